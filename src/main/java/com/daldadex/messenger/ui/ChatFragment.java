/*
 * Runs a chat screen that shows a message list, lets the customer type and send, and exchanges
 * events with a socket manager that it builds with itself as the ChatCallback. Local history from
 * HistoryManager is shown first, then the server is asked for newer or older messages, and
 * updateMessagesList merges the server reply into the same list the adapter draws. Timeout,
 * resend, reconnect and typing Timers move sent messages between waiting, failed and later
 * statuses. A scripted Model walks Steps (subjects, options, cards, agent and customer messages,
 * session start and end), locking and unlocking the input bar between user choices. onViewCreated
 * must build the views, the list and the adapter before reconnect creates the socket.
 */
package com.daldadex.messenger.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.messenger.dao.ChatMessageDAO;
import com.daldadex.messenger.dao.network.NetworkUtils;
import com.daldadex.messenger.entity.CardList;
import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Model;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.entity.Option;
import com.daldadex.messenger.entity.Step;
import com.daldadex.messenger.entity.Subject;
import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.infraestructure.OperationError;
import com.daldadex.messenger.infraestructure.OperationListener;
import com.daldadex.messenger.manager.ChatCallback;
import com.daldadex.messenger.manager.HistoryManager;
import com.daldadex.messenger.manager.SocketManager;
import com.daldadex.messenger.manager.SocketManagerBuilder;
import com.daldadex.messenger.ui.adapter.ChatMessageAdapter;
import com.daldadex.messenger.ui.adapter.DialogSubjectsAdapter;
import com.daldadex.messenger.ui.dialog.PopupUtils;
import com.daldadex.messenger.ui.task.CustomerTypingTimerTask;
import com.daldadex.messenger.ui.task.InfoNetworkTimerTask;
import com.daldadex.messenger.ui.task.MessageResendTimerTask;
import com.daldadex.messenger.ui.task.MessageTimeoutTimerTask;
import com.daldadex.messenger.ui.task.ReconnectTimerTask;
import com.daldadex.messenger.util.FormatUtils;
import com.daldadex.messenger.util.ListUtils;
import com.daldadex.messenger.util.NotificationUtil;
import com.norlevik.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as the socket manager's chat callback, so receive, updateMessagesList, verifyTimeout and
 * reconnect are its entry points for socket events; the timer tasks created below are also handed
 * this fragment.
 */
public class ChatFragment extends Fragment implements
        ChatCallback {

    protected ListView listMessages;
    /**
     * Supplies cards, environment, socket URL, user name, cpf, tenant id and segment;
     * loadAndCustomViews reads it as soon as the view exists, so the fragment must have been built
     * with the one-argument constructor.
     */
    private ModelParams modelParams;
    /**
     * Created once by configSocket and kept until the fragment goes away; later configSocket calls
     * reuse it.
     */
    private SocketManager socketManager;

    /**
     * Returns the live list rather than a copy, so it is the same list the adapter holds.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Shared by reference with ChatMessageAdapter; overrideMessagesList refills it in place
     * instead of replacing it, so the adapter and this fragment keep seeing one list.
     */
    private List<ChatMessage> messages;
    /**
     * Stays null until the first resend pass or the first addMessageToFailQueue call creates it;
     * holds failed messages waiting for the resend task.
     */
    private List<ChatMessage> messagesFailed;
    private ChatMessageDAO chatMessageDAO;

    /**
     * True from initAndConfigureObjects until the first local history load succeeds; while true,
     * configSocket and a loss of network both reload local history.
     */
    private boolean isStartChat;
    /**
     * Set when the user taps the load-earlier row; while set, adapter updates keep the current
     * scroll position instead of jumping.
     */
    private boolean isExplicitCall;

    private ChatMessageAdapter chatMessageAdapter;

    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Set by reconnect and by the connectivity receiver when the network comes back; cleared by
     * the joined and disconnect events.
     */
    private boolean isConnecting;

    private LinearLayout dialogSubjectsView;
    private ChatMessage lastPosition;
    private TextView txtDataMsg;
    private FrameLayout containerDataMsg;
    /**
     * Starts at 0 in initAndConfigureObjects and is passed to findItensFromHistory with every
     * local history request.
     */
    private int contadorHistorico;
    private Timer timeoutTimer;
    private Timer resendTimer;
    private Timer reconnectTimer;
    private boolean sessionStarted;
    private RelativeLayout layoutEditMessage;
    private RelativeLayout layoutProgressBar;
    private Model model;
    private String typeContent;
    private boolean isInvalidSession;
    /**
     * Shared by the timeout and resend timers; when true, the next schedule builds a new Timer,
     * because a cancelled java.util.Timer refuses new tasks.
     */
    private boolean isTaskCompleted;
    private boolean runningApi;
    /**
     * Counts resend passes; resendWaitingOrFailedMessages runs at most two per fragment instance
     * because the counter only goes up.
     */
    private int resendCount;

    /**
     * Guards sendStartTyping so that a burst of keystrokes sends one start notice until
     * sendStopTyping clears it.
     */
    private boolean isTyping;
    private Timer typingTimer;
    private CardList cardList;
    private TextView sendMessageButton;
    private LinearLayout linearSendButtonMsg ;
    private EditText senderTextview;
    private View viewEmptyChat;
    private TextView txtEmptyChat;
    /**
     * messageStatus, statusInt and messageStatusInt are scratch values for mustUpdate, reset on
     * each call.
     */
    private String messageStatus;
    private int statusInt;
    private int messageStatusInt;
    /**
     * Reset to 0 on every non-blank edit and incremented by recuperaFlagKeyUp, so it counts calls
     * since the last keystroke.
     */
    private int flagKeyUp;


    /**
     * Needed by the framework to recreate the fragment; it leaves modelParams null.
     */
    public ChatFragment() {
    }

    /**
     * Lint flags non-default fragment constructors because the system recreates fragments through
     * the empty one, so parameters passed here are not restored after a recreation.
     */
    @SuppressLint("ValidFragment")
    public ChatFragment(ModelParams modelParams) {

        this.modelParams = modelParams;
    }



    public SocketManager getSocketManager() {
        return socketManager;
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    @Override
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    /**
     * Reports connected when no socket has been built yet, so callers only see false from a socket
     * that exists and is down.
     */
    @Override
    public boolean isConnected() {
        return socketManager == null || socketManager.isConnected();
    }

    public List<ChatMessage> getMessagesFailed() {
        return messagesFailed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_chat_messenger, container,
                false);


    }

    /**
     * The order matters: views must be found before initAndConfigureObjects sets the adapter on
     * listMessages, and the adapter must exist before reconnect calls hideTyping on it.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        loadAndCustomViews(v);
        initAndConfigureObjects();

        initializeListViewAdapter();

        onClickListerLinearSendMessageButton();
        onClickListenerSendTextView();
        onItemClickListenerListMessages();
        onScrollListenerListMessages();

        closeKeyboard();
        sendPositionListViewToFirst();
        showPositionVisibleItemListViewMessages("last");
        // Hides the input bar until a joined event decides whether free typing or a scripted
        // choice comes first.
        liberarTeclado(false,false);
        reconnect();
        // Runs after reconnect so that socketManager exists when a history request is made.
        getLastMsgFailedIdOnListAndRefresh();

    }


    /**
     * Sets the same adapter that initAndConfigureObjects already attached.
     */
    private void initializeListViewAdapter() {
        listMessages.setAdapter(chatMessageAdapter);
    }

    public void loadAndCustomViews(View v) {


        cardList = modelParams.getCards();


        View viewChat = v.getRootView();

        // Looked up from the window's root view rather than the fragment view, so the empty-chat
        // text may live outside this fragment's layout.
        txtEmptyChat = (TextView) viewChat
                .findViewById(R.id.txt_empty_chat );

        layoutEditMessage = (RelativeLayout) v
                .findViewById(R.id.chat_bottom_layout_id);

        senderTextview = (EditText) v.findViewById(R.id.chat_edittext_send_id);
        // The watcher drives typing notices and the empty-chat view; see loadTextWatcher.
        senderTextview.addTextChangedListener(loadTextWatcher());
        senderTextview.setCursorVisible(true);

        viewEmptyChat = v.findViewById(R.id.chat_view_not_used);

        sendMessageButton = (TextView) v
                .findViewById(R.id.chat_button_send_id);

        linearSendButtonMsg = (LinearLayout) v
                .findViewById(R.id.linear_button_send_id);


        FormatUtils.setIcon(sendMessageButton, getString(R.string.icon_ico_enviar), false);

        containerDataMsg = (FrameLayout) v.findViewById(R.id.layout_msg_data);
        txtDataMsg = (TextView) v.findViewById(R.id.txt_data_msg);
        listMessages = (ListView) v.findViewById(R.id.chat_listview_messages_id);

        dialogSubjectsView = (LinearLayout) v.findViewById(R.id.dialog_subjects);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the connectivity receiver; configClose unregisters it on pause, so
        // registration happens on every resume.
        networkChangeListener(true);
        // A one-off Timer fires the network info task three seconds after each resume.
        new Timer().schedule(new InfoNetworkTimerTask (this), 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // configClose already ran in onPause; the receiver field is null by then, so the
        // unregister step is skipped here.
        configClose();
    }

    @Override
    public void onPause() {
        super.onPause();
        configClose();

        // Both timers are cancelled and nulled and isTaskCompleted is set, so the next
        // startTimetout or startResendTask builds a new Timer.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            isTaskCompleted = true;
        }

        if (null != resendTimer) {
            resendTimer.cancel();
            resendTimer = null;
            isTaskCompleted = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The Up/home item closes the socket and receiver and is consumed by returning true; other
        // items go to the default handling.
        if (android.R.id.home != item.getItemId()) {
            result = super.onOptionsItemSelected(item);
        } else {
            configClose();
            result = true;
        }

        return result;
    }

    private TextWatcher loadTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                // Only non-blank text counts as typing: it resets flagKeyUp, sends one
                // start-typing notice per burst and hides the empty-chat view through
                // enableSendButton(true).
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    flagKeyUp = 0;
                    if (!isTyping) {
                        sendStartTyping();
                    }
                    enableSendButton(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Once the field is blank again the empty-chat view may reappear, but
                // showEmptyChatMessage only shows it when the list has no messages.
                if (TextUtils.isEmpty(e.toString().trim())) {
                    enableSendButton(false);
                }
            }
        };
    }

    public void onClickListenerSendMessageButton() {
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the script's last step opened free input and the field holds text, the text
                // feeds the script through executeStep; otherwise it is sent as a plain message.
                // emptyEditText also clears whitespace-only input as a side effect.
                if (null != model && null != model.getLastStep() && "enable_message_input".equals(model.getLastStep().getEvent())
                        && !emptyEditText(senderTextview)) {
                    executeStep();
                } else {
                    addCustomerMessage();
                }
            }
        });
    }

    private void onClickListerLinearSendMessageButton() {
        linearSendButtonMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the send button, attached to the larger container around it;
                // this is the handler onViewCreated installs.
                if (null != model && null != model.getLastStep() && "enable_message_input".equals(model.getLastStep().getEvent())
                        && !emptyEditText(senderTextview)) {
                    executeStep();
                } else {
                    addCustomerMessage();
                }
            }
        });
    }


    private void onClickListenerSendTextView () {
        senderTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal transcript mode only auto-scrolls when the last row is already visible,
                // so tapping the field does not yank the list to the bottom.
                disableTranscriptModeListViewMessages(listMessages);
            }
        });
    }

    private void onItemClickListenerListMessages() {
        listMessages
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Only the load-earlier row, with user type btn_type, reacts: it takes the
                        // message just after that row as lastPosition and requests more local
                        // history.
                        if ("btn_type".equals(messages.get(
                                position).getUserType())) {
                            lastPosition = messages.get(position + 1);
                            isStartChat = false;
                            // isExplicitCall makes the coming adapter updates keep the reader's
                            // place instead of scrolling.
                            isExplicitCall = true;
                            requestLocalMessages();
                            senderTextview.setCursorVisible(true);
                            showPositionVisibleItemListViewMessages("first");
                        }
                    }
                });
    }

    private void onScrollListenerListMessages() {

        listMessages
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView v,
                                                     int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView v,
                                         int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        int pFirst = v.getFirstVisiblePosition();

                        // Logs the first visible message's text and formatted date when the
                        // position is past the list size.
                        if (pFirst > messages.size()) {
                            LogItau.d(messages.get(pFirst).getText() + " - "
                                    + FormatUtils.formatDate(
                                    "dd 'de' MMMM 'de' yyyy",
                                    messages.get(pFirst).getDateDevice()));
                        }

                        // The top padding is 0 when the first visible row is the load-earlier row
                        // and 45 pixels otherwise, leaving room for the floating date banner,
                        // whose container hides when the formatted date is empty.
                        if (pFirst != -1 && pFirst < messages.size()) {

                            ChatMessage msg = messages.get(pFirst);
                            listMessages
                                    .setPadding(
                                            0,
                                            ("btn_type"
                                                    .equals(msg.getUserType())) ? 0
                                                    : 45, 0, 5);
                            String data = FormatUtils.formatDateToShow(msg
                                    .getDateDevice());
                            containerDataMsg
                                    .setVisibility(((TextUtils
                                            .isEmpty(data)) ? View.GONE
                                            : View.VISIBLE));
                            txtDataMsg.setText(data);

                        } else {
                            // With no valid first row, for example an empty list where the
                            // position is -1, the date banner is cleared and hidden.
                            txtDataMsg.setText("");
                            containerDataMsg.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Creates the message list, the DAO and an adapter bound to that same list, then sets
     * isStartChat so that the first configSocket call loads local history.
     */
    protected void initAndConfigureObjects() {

        contadorHistorico = 0;

        messages = new ArrayList<>();

        chatMessageDAO = new ChatMessageDAO(getContext(), modelParams);
        chatMessageAdapter = new ChatMessageAdapter(messages,
                this);
        listMessages.setAdapter(chatMessageAdapter);

        isStartChat = true;
    }

    private SocketManager configSocket() {


        // A default socket URL is filled in per environment only when none was supplied, so an
        // explicit URL always wins.
        if ("DEV".equals(modelParams.getAmbiente())) {
            if (TextUtils.isEmpty(modelParams.getSocketUrl())) {
                modelParams.setSocketUrl("http://203.0.113.10:3008");
            }
        } else if ("DEV_MOCK".equals(modelParams.getAmbiente())) {

            if (TextUtils.isEmpty(modelParams.getSocketUrl())) {
                modelParams.setSocketUrl("http://203.0.113.10:3008");
            }
        } else {
            if (TextUtils.isEmpty(modelParams.getSocketUrl())) {
                modelParams.setSocketUrl("https://messenger.bank.example:443");
            }
        }

        // The manager is built only once; the builder receives this fragment as callback plus the
        // activity and parameters.
        if (null == socketManager) {
            socketManager = new SocketManagerBuilder().setChatCallback(this)
                    .setActivity(getActivity()).setModelParams(modelParams)
                    .createSocketManager();
        }

        // configClose also goes through configSocket, so while isStartChat is still true closing
        // the screen also starts a local history lookup.
        if (isStartChat) {
            this.requestLocalMessages();

        }
        return socketManager;
    }

    /**
     * Marks the fragment as connecting and makes sure the socket exists; isConnecting stays true
     * until a joined or disconnect event resets it.
     */
    @Override
    public void reconnect() {
        LogItau.d("reconnect");
        setConnecting(true);
        configSocket();

        // Any typing indicator shown before the reconnect is stale, so it is hidden first.
        chatMessageAdapter.hideTyping();

        // Connects only while attached to an activity, with network available and the socket not
        // already connected; otherwise it waits for the connectivity receiver or the reconnect
        // task.
        if (null != getContext() && NetworkUtils.isAvailable(getContext()) && !socketManager.isConnected()) {
            socketManager.connect();
        }
    }



    /**
     * Goes through configSocket so that a manager exists to disconnect even if none was built yet.
     */
    private void configClose() {

        networkChangeListener(false);

        closeKeyboard();

        configSocket().disconnect(true);
    }

    private void closeKeyboard() {


        if (getActivity().getWindow() != null) {
            // ALWAYS_HIDDEN asks the window to keep the soft keyboard hidden when it gains focus;
            // it needs the fragment to be attached, since getActivity is dereferenced.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    // registra ou remove o receiver de mudança de conectividade
    private void networkChangeListener(boolean isRegister) {

        // Registers only while the field is null, so repeated resumes add one receiver;
        // unregistering nulls the field so a later resume can register again. Any exception from
        // either call is swallowed.
        try {
            if (isRegister && null == connectionChangeReceiver) {
                connectionChangeReceiver = new ConnectionChangeReceiver();
                if (isRegister) {
                    getActivity().registerReceiver(connectionChangeReceiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }

            if (!isRegister && null != connectionChangeReceiver) {
                getActivity().unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
            }

        } catch (Exception e) {

        }

    }

    /**
     * Does not touch the button itself; it only toggles the empty-chat view, hiding it when enable
     * is true.
     */
    private void enableSendButton(boolean enable) {
        showEmptyChatMessage(!enable);
    }


    protected void showEmptyChatMessage(boolean show) {
        // Example: show true with two messages in the list keeps the view gone; only an empty list
        // can show it.
        viewEmptyChat.setVisibility((show && messages.size() <= 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the date of the first non-button message, the oldest one shown, as the anchor for older
     * history; with nothing shown the anchor stays an empty string. Results arrive in
     * HistoryListener.
     */
    private void requestLocalMessages() {

        String data = "";


        if (!messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                if (!"btn_type".equals(messages.get(i)
                        .getUserType())) {
                    data = FormatUtils.formatFullDB(messages.get(i)
                            .getDateDevice());
                    break;
                }

            }
        }

        new HistoryManager(getContext(), modelParams)
                .findItensFromHistory(data, contadorHistorico,
                        new HistoryListener());
    }

    private class HistoryListener extends
            OperationListener<List<ChatMessage>> {

        @Override
        public void onSuccess(List<ChatMessage> result) {
            // Clearing isStartChat stops configSocket and the connectivity receiver from reloading
            // local history again.
            isStartChat = false;

            // remove o primeiro item de carregar histórico da lista
            if (messages.size() > 0) {
                // Removes only the first load-earlier row; the adapter is expected to add a new
                // one with the older page.
                for (int i = 0; i < messages.size(); i++) {
                    if ("btn_type".equals(messages.get(i)
                            .getUserType())) {
                        messages.remove(i);
                        break;
                    }
                }
            }

            if (result.size() > 0) {

                // isBottom false puts the local history at the start of the list, above anything
                // already shown.
                notifyAdapter(false, result);
            }


            // With 20 or more local rows the server is asked for messages after the newest read
            // one; with fewer, for messages before the oldest shown. Example: 7 rows lead to a
            // before request anchored at the first message id.
            if (result.size() >= 20) {

                requestOldMessages(getLastViewMsgID(), "after");

            } else {
                requestOldMessages(getLastMsgIdOnList(), "before");
            }
        }

        @Override
        public void onError(OperationError e) {
            // Errors are shown in the shared popup rather than in the list.
            showMessage(e.getErrorMessage(), true);
        }
    }

    private void requestOldMessages(String msgId, String direction) {

        // History inserts should not force the list to the bottom, so always-scroll mode is turned
        // off first.
        disableTranscriptModeListViewMessages(listMessages);

        // A blank direction falls back to before; with no socket yet the request is dropped.
        if (TextUtils.isEmpty(direction)) {
            direction = "before";
        }


        if (null != socketManager) {
            socketManager.callHistory(modelParams.getCpf(), modelParams.getTenantId(), msgId, direction);
        }
    }

    /**
     * The lock only covers handing out the reference; callers then iterate the live list outside
     * it.
     */
    private synchronized List<ChatMessage> getSyncronizedMessagesList() {
        return messages;
    }

    private synchronized void overrideMessagesList(List<ChatMessage> ms) {
        // An empty input is ignored, so this never clears the list down to nothing; otherwise the
        // contents are replaced but the list object stays the one the adapter holds.
        if (ms.size() > 0) {
            messages.clear();
            messages.addAll(0, ms);
        }
    }

    /**
     * Installs on the view and, recursively, every descendant a touch listener that returns
     * disable; returning true consumes the touch, so the subtree ignores input.
     */
    private void disableTouch(View v, final boolean disable) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return disable;
            }
        });

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                disableTouch(((ViewGroup) v).getChildAt(i), disable);
            }
        }
    }

    private void addCustomerMessage() {


        // Whitespace-only input is cleared and not sent; a sent message turns on always-scroll so
        // the new bubble stays in view.
        if (!emptyEditText(senderTextview)) {
            addCustomerMessage(senderTextview.getText().toString(), false);
            enableTranscriptModeListViewMessages(listMessages);
            showPositionVisibleItemListViewMessages("last");
            sendPositionListViewToFirst();
        }
    }

    private void enableTranscriptModeListViewMessages(ListView v) {
        v.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    private void disableTranscriptModeListViewMessages(ListView v) {
        v.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    private void showPositionVisibleItemListViewMessages(String position) {
        // Scrolls to whatever row is currently last or first visible; any other string does
        // nothing.
        if ("last".equals(position)) {
            listMessages.smoothScrollToPosition(listMessages.getLastVisiblePosition());
        } else if ("first".equals(position)) {
            listMessages.smoothScrollToPosition(listMessages.getFirstVisiblePosition());
        }
    }

    private void addCustomerMessage(String msg, boolean sleep) {
        if (!TextUtils.isEmpty(msg)) {
            ChatMessage chatMessage = Model.createChatMessage(msg);

            // persist writes to the DAO and the list before the adapter sync, and the typing
            // notice is stopped so the other side stops showing the indicator once the message is
            // out.
            persist(chatMessage);
            // encerra o indicador de digitação ao enviar a mensagem
            sendStopTyping();

            lastPosition = null;
            notifyAdapter(true, chatMessage);

            // The message is shown and its timeout started even when the socket check fails, so an
            // unsent message that is still waiting gets marked failed by verifyTimeout.
            if (NetworkUtils.validateSocketConnection(socketManager)) {
                if (sleep) {
                    sleep();
                }

                socketManager.send(chatMessage);

            }
            senderTextview.setCursorVisible(true);
            senderTextview.setText("");

            // The timeout runs three seconds after sending; verifyTimeout then decides whether the
            // message failed.
            startTimetout(chatMessage);
        }
    }

    private void startTimetout(ChatMessage m) {
        //reset quando termina
        if (null == timeoutTimer || isTaskCompleted) {
            timeoutTimer = new Timer();
            isTaskCompleted = false;
        }
        timeoutTimer.schedule(new MessageTimeoutTimerTask(getActivity(), this, m), 3000);


    }

    private void addCustomerCardMessage(boolean sleep) {
        // Builds a card bubble from the card stored by chooseCard; sub_text is the lbl_final
        // format string filled with the card's final digits.
        ChatMessage chatMessage = Model.createChatMessage("");

        Map<String, String> data = new HashMap<>();
        data.put("card_id", model.getCard().get("idCartao"));
        data.put("img_url", model.getCard().get("urlImgCartao"));
        data.put("text", model.getCard().get("nomeCartao"));
        data.put("bandeira", model.getCard().get("bandeiraCartao"));

        String strSubtext = getString(R.string.lbl_final);
        String finalCartao = String.format(strSubtext, model.getCard().get("numeroFinalCartao"));
        data.put("sub_text", finalCartao);

        chatMessage.setData(data);
        chatMessage.setType("card");


        persist(chatMessage);
        // The flag is set on the same object after it was persisted and appended.
        chatMessage.setIgnoreResend(true);
        notifyAdapter(true, chatMessage);

        if (NetworkUtils.validateSocketConnection(socketManager)) {
            if (sleep) {
                sleep();
            }

            socketManager.send(chatMessage);

        }
        startTimetout(chatMessage);

    }

    /**
     * Script-driven agent text is created locally as already read, stored, shown and then also
     * sent through the socket after a 50 ms pause.
     */
    private void addAgentMessage(String msg, String from) {
        if (!TextUtils.isEmpty(msg)) {
            ChatMessage chatMessage = Model.createChatMessage(msg);


            if (!TextUtils.isEmpty(from)) {
                chatMessage.setFrom(from);
            }

            chatMessage.setUserType("agent");
            chatMessage.setStatus("read");

            persist(chatMessage);
            notifyAdapter(true, chatMessage);

            if (NetworkUtils.validateSocketConnection(socketManager)) {
                sleep();

                socketManager.send(chatMessage);

            }

        }
    }

    private boolean emptyEditText(EditText editText) {
        boolean is = false;

        // Checks senderTextview whatever field is passed, and clears the passed field when the
        // text is blank, so callers see an empty field afterwards.
        if (senderTextview.getText().toString().trim().length() == 0) {
            editText.setText(null);
            is = true;
        }

        return is;
    }

    /**
     * Merges server history through the adapter, appending when isBottom and prepending otherwise,
     * then refills the shared list with what the adapter returns.
     */
    private void notifyAdapterFromTask(boolean isBottom, List<ChatMessage> list) {

        showEmptyChatMessage(list.size() <= 0);

        overrideMessagesList(isBottom ? chatMessageAdapter.addToEnd(list)
                : chatMessageAdapter.addToStart(false, list));

        chatMessageAdapter.notifyDataSetChanged();

        // Any server merge that was not started by the load-earlier row ends the start phase.
        if (!isExplicitCall && isStartChat) {
            isStartChat = false;
        }

        if (isExplicitCall) {
            refreshListViewLoadEarlierMessages(list);
        }

        if (listMessages.getVisibility() == View.VISIBLE) {
            // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, announcing the updated list to
            // accessibility services when it is on screen.
            listMessages.sendAccessibilityEvent(8);
        }
    }

    private void notifyAdapter(boolean isBottom, ChatMessage m) {
        // Wraps one message so single and batch updates share the same adapter sync path.
        List<ChatMessage> lista = new ArrayList<ChatMessage>();
        lista.add(m);
        notifyAdapter(isBottom, lista);
    }

    private void notifyAdapter(boolean isBottom, List<ChatMessage> alterados) {

        showEmptyChatMessage(alterados.size() <= 0);

        // syncList merges the changed messages into the adapter's data, and its result becomes the
        // fragment's list contents.
        overrideMessagesList(chatMessageAdapter.syncList(true,
                isBottom, alterados));

        chatMessageAdapter.notifyDataSetChanged();

        if (isExplicitCall) {
            refreshListViewLoadEarlierMessages(alterados);
        }

        if (listMessages.getVisibility() == View.VISIBLE) {
            listMessages.sendAccessibilityEvent(8);
        }
    }

    /**
     * exibe false hides the bar and ignores libera; exibe true shows it and then either unlocks it
     * or locks it for a choice above. Example: the user has typed oi when an options step locks
     * the bar, so oi is kept in typeContent and restored on the next unlock.
     */
    protected void liberarTeclado(boolean libera, boolean exibe) {

        if (!exibe) {
            layoutEditMessage.setVisibility(RelativeLayout.GONE);
        } else {
            layoutEditMessage.setVisibility(RelativeLayout.VISIBLE);
            if (libera) {
                senderTextview.setText(typeContent);
                senderTextview.setHint(R.string.type_your_message);
                senderTextview.setEnabled(true);
                sendMessageButton.setEnabled(true);
                FormatUtils.changeButtonColor(getContext(), modelParams.getSegmento(), sendMessageButton);
            } else {
                typeContent = senderTextview.getText().toString();
                senderTextview.setText("");
                senderTextview.setHint(R.string.choose_above);
                senderTextview.setEnabled(false);
                sendMessageButton.setEnabled(false);
                sendMessageButton.setTextColor(getResources().getColor(R.color.chat_itau_gray_light));
            }
        }
    }

    @Override
    public void receive(String event, Model m) {
        boolean isNotify = false;

        // Incoming chat text: any typing indicator is hidden, and the message is kept unless it is
        // a text message whose body is empty, null or undefined.
        if ("message".equals(event)) {

            ChatMessage chatMessage = m.getChatMessage();
            chatMessageAdapter.hideTyping();

            if (null != chatMessage
                    && ("text".equals(chatMessage.getType())
                    && (TextUtils.isEmpty(chatMessage.getText()) ||
                    "null".equals(chatMessage.getText())
                    || "undefined".equals(chatMessage.getText())) ?
                    false : true)) {
                persist(chatMessage);

                if ("agent".equals(chatMessage.getUserType())) {
                    // Agent messages are acknowledged as read right away, since they are on
                    // screen.
                    sendReadedEvent(chatMessage.getMsgId());
                }
                isNotify = true;

                m.setChatMessage(chatMessage);
            }

        } else if ("stop_typing".equals(event)) {

            chatMessageAdapter.hideTyping();

        } else if ("start_typing".equals(event)) {

            chatMessageAdapter.showTyping(m.getChatMessage());

        } else if ("joined".equals(event)) {

            // A join means the socket is up: the popup is hidden and any pending reconnect timer
            // is cancelled.
            isConnecting = false;

            showMessage("", false);

            if (null != reconnectTimer) {
                reconnectTimer.cancel();
            }

            reconnectTimer = null;


            // When messages are already on screen, the server is asked for what came after the
            // newest read message, without keeping the load-earlier scroll position.
            if (messages.size() > 0) {

                isExplicitCall = false;

                requestOldMessages(getLastViewMsgID(), "after");
            }

            // The model is taken only from the first join, so a rejoin does not restart the
            // script: a subject list locks the input and runs the first step, while a join object
            // unlocks free typing.
            if ("subject_list".equals(m.getModelType())) {
                if (null == model) {
                    model = m;
                    liberarTeclado(false, false);
                    executeStep();
                }
            } else if ("join_object".equals(m.getModelType())) {
                if (null == model) {
                    model = m;
                    sessionStarted = true;
                    liberarTeclado(true, true);
                }

            }
        } else if ("end_session".equals(event)) {

            // The end-of-session model replaces the current one and its step runs straight away.
            model = m;
            executeStep();

        } else if ("session_started".equals(event)) {

            sessionStarted = true;

        } else if ("disconnect".equals(event)) {

            isConnecting = false;

            // After invalid_session no reconnect is scheduled, and stopReconnectTask has already
            // cancelled any pending one.
            if (!isInvalidSession) {
                startReconnectTask();
            }

        } else if ("invalid_session".equals(event)) {
            stopReconnectTask();
            isInvalidSession = true;


            NotificationUtil
                    .showAlert(
                            getActivity(),
                            getString(R.string.no_infra_connection_available));

        } else if (!"connect".equals(event) && null != m) {

            // Any other event apart from connect is read as a status change for a message already
            // on screen; the list refreshes only if one matched.
            isNotify = updateStatus(m.getChatMessage());
        }


        if (isNotify) {
            notifyAdapter(true, m.getChatMessage());
        }
    }

    /**
     * Scans from the newest message back and returns the id of the newest non-button message whose
     * status is read, or an empty string. Example: btn, A read, B delivered gives A.
     */
    private String getLastViewMsgID() {
        String msgId = "";
        List<ChatMessage> messages = getSyncronizedMessagesList();

        if (messages.size() > 0) {
            for (int i = messages.size() - 1; i > -1; i--) {
                ChatMessage message = messages.get(i);
                if (!"btn_type".equals(message.getUserType())) {

                    if (message.getStatus().equals("read")) {
                        msgId = message.getMsgId();
                        break;
                    }
                }
            }
        }
        return msgId;
    }

    /**
     * Returns the id of the first non-button message, the oldest on screen, or an empty string
     * when there is none.
     */
    private String getLastMsgIdOnList() {
        String msgId = "";
        List<ChatMessage> messages = getSyncronizedMessagesList();

        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage message = messages.get(i);
                if (!"btn_type".equals(message.getUserType())) {

                    msgId = message.getMsgId();
                    break;

                }
            }
        }
        return msgId;
    }

    @Override
    public void verifyTimeout(ChatMessage m) {

        // The message is looked up by equals, so only the same message still in the list is
        // checked.
        int index = getMessageIndex(m);

        if (index >= 0) {
            ChatMessage message = messages.get(index);

            // Only a message still waiting and dated more than 3000 ms ago becomes failed.
            // Example: sent 3200 ms before the check, it fails; exactly 3000 ms before, it stays
            // waiting.
            if (message.getStatus().equals("waiting")) {

                if (new Date().getTime() -
                        m.getDateDevice().getTime()
                        > 3000) {

                    message.setStatus("failed");
                    chatMessageDAO.updateStatusAndMsgIdByClientControl(message);
                    notifyAdapter(true, message);
                }
            }
        }
    }

    /**
     * Merges a server history page into the local list: new remote messages are collected,
     * statuses of matching local ones are copied, and the new ones are stored, removed from the
     * fail queue, shown on the UI thread and followed by a resend pass.
     */
    @Override
    public synchronized void updateMessagesList(List<ChatMessage> messagesRemote, boolean error,
                                                final boolean isBottom) {

        final List<ChatMessage> alterados = new ArrayList<>();

        List<ChatMessage> messagesLocalList = getSyncronizedMessagesList();

        if (error) {
            // On error nothing is merged, but the fail-queue cleanup, UI refresh and resend pass
            // below still run with an empty change list.
            showMessage(getString(R.string.error_backend_error), true);
        } else {
            if (messagesRemote.size() > 0) {

                int count = messagesRemote.size() - 1;
                int index = -1;

                if (messagesLocalList.size() > 0) {


                    // The newest remote message is looked up in the local list first; the loop
                    // below walks backwards until a remote message is found locally.
                    index = ListUtils.findIndexOnList(messagesLocalList,
                            messagesRemote
                                    .get(count));


                    // Each remote message not found locally is collected in its original order.
                    // Example: local X,Y and remote Y,Z,W give W then Z collected, and the walk
                    // stops at Y, so the change list is Z,W.
                    while (index == -1 && count > -1) {
                        ChatMessage remoteMessage = messagesRemote.get(count);

                        // New agent messages get a read receipt and are stored as read.
                        if ("agent".equals(remoteMessage.getUserType())) {
                            sendReadedEvent(remoteMessage.getMsgId());
                            remoteMessage.setStatus("read");
                        }
                        alterados.add(0, messagesRemote.get(count));

                        count--;

                        if (count > -1) {
                            index = ListUtils.findIndexOnList(messagesLocalList,
                                    messagesRemote
                                            .get(count));
                        } else {
                            index = -1;
                        }

                    }

                    // From the matched local index on, local messages are paired with remote ones
                    // taken from the newest backwards; when no match was found, index is -1 and
                    // the loop stops at once because count is already -1.
                    count = messagesRemote.size() - 1;

                    for (int i = index; i < messagesLocalList.size(); i++) {

                        ChatMessage localMessage = null;

                        if (i <= -1) {
                            localMessage = new ChatMessage();
                        } else {
                            localMessage = messagesLocalList.get(i);
                        }

                        if (count < 0) {
                            break;
                        }

                        ChatMessage remoteMessage = messagesRemote.get(count--);

                        if ("agent".equals(remoteMessage.getUserType())) {
                            sendReadedEvent(remoteMessage.getMsgId());
                            remoteMessage.setStatus("read");
                        }

                        // A pair matches by clientControl first and by msgId otherwise; on a
                        // status difference the local copy is updated and the remote copy is saved
                        // under the local primary key so the stored row is overwritten.
                        if (localMessage.getClientControl() != null
                                && localMessage.getClientControl().equals(remoteMessage.getClientControl())) {
                            if (!localMessage.getStatus().equals(remoteMessage.getStatus())) {
                                localMessage.setStatus(remoteMessage.getStatus());

                                remoteMessage.setPkey(localMessage.getPkey());
                                chatMessageDAO.save(remoteMessage);
                            }
                        } else if (localMessage.getMsgId() != null
                                && localMessage.getMsgId().equals(remoteMessage.getMsgId())) {

                            if (!localMessage.getStatus().equals(remoteMessage.getStatus())) {
                                localMessage.setStatus(remoteMessage.getStatus());
                                remoteMessage.setPkey(localMessage.getPkey());
                                chatMessageDAO.save(remoteMessage);
                            }

                        }
                    }

                    chatMessageDAO.save(alterados);

                } else {
                    // With nothing local every remote message is new.
                    alterados.addAll(messagesRemote);
                }

                chatMessageDAO.save(alterados);
            }
        }

        // Newly received messages that are also waiting in the fail queue leave it, so the resend
        // task will not send them again.
        if (null != messagesFailed && messagesFailed.size() > 0) {

            int i;
            for (ChatMessage m : alterados) {
                i = ListUtils.findIndexOnList(messagesFailed, m);

                if (i != -1) {
                    removeMessageFromFailQueue(i);
                }
            }

        }

        if (null != getActivity()) {
            // Adapter and view changes have to run on the main thread; when the fragment is
            // detached the UI update is skipped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyAdapterFromTask(isBottom, alterados);
                }
            });
        }

        // reenvia as mensagens em espera ou com falha
        resendWaitingOrFailedMessages();
    }

    private synchronized void resendWaitingOrFailedMessages() {

        // Creates the queue on first use, then scans from newest to oldest: failed messages are
        // queued, and waiting ones are marked failed, saved by primary key and queued.
        if (null == messagesFailed) {
            messagesFailed = new ArrayList<>();
        }

        LogItau.d("resendCount:" + resendCount);

        // Only the first two passes do anything; later calls just log the counter.
        if (resendCount < 2) {

            resendCount++;

            List<ChatMessage> msgList = getSyncronizedMessagesList();

            if (msgList.size() != 0) {
                ChatMessage m;
                for (int i = msgList.size() - 1; i > -1; i--) {
                    m = msgList.get(i);
                    if (m != null && !"btn_type".equals(m.getUserType())) {
                        if (m.getStatus().equals("failed")) {
                            addMessageToFailQueue(m);
                        }
                        if (m.getStatus().equals("waiting")) {
                            m.setStatus("failed");
                            chatMessageDAO.updateStatusByPKey(m);
                            addMessageToFailQueue(m);

                        }
                    }
                }

                // The resend task runs three seconds later, and only if something was queued.
                if (messagesFailed.size() > 0) {
                    startResendTask();
                }
            }
        }
    }

    private void startResendTask() {
        // Without a socket nothing is scheduled; the Timer reuse rule is the same as in
        // startTimetout and shares the isTaskCompleted flag with it.
        if (null != socketManager) {
            //reset quando termina
            if (null == resendTimer || isTaskCompleted) {
                resendTimer = new Timer();
                isTaskCompleted = false;
            }
            resendTimer.schedule(new MessageResendTimerTask(this), 3000);
        }
    }

    private void startReconnectTask() {

        // Each disconnect adds one more ReconnectTimerTask three seconds out on the same Timer
        // until it is cancelled.
        if (null == reconnectTimer) {
            reconnectTimer = new Timer();
        }
        reconnectTimer.schedule(new ReconnectTimerTask(this), 3000);
    }

    private void stopReconnectTask() {
        // Cancel and null together, so the next disconnect gets a fresh Timer.
        if (null != reconnectTimer) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Returns the index of the last element equal to m, or -1, relying on ChatMessage.equals.
     */
    private int getMessageIndex(ChatMessage m) {
        int index = -1;
        for (int i = messages.size() - 1; i > -1; i--) {
            if (messages.get(i).equals(m)) {
                index = i;
                break;
            }
        }

        return index;
    }

    private synchronized void addMessageToFailQueue(ChatMessage m) {

        if (null == messagesFailed) {
            messagesFailed = new ArrayList<>();
        }

        // Duplicates are skipped using ListUtils.findIndexOnList, so two resend passes do not
        // queue the same message twice.
        int index = ListUtils.findIndexOnList(messagesFailed, m);

        if (index == -1) {
            messagesFailed.add(m);
        }
    }

    /**
     * The index must be valid for the queue.
     */
    public synchronized void removeMessageFromFailQueue(int index) {
        messagesFailed.remove(index);
    }

    /**
     * Returns an index rather than a boolean: the last queue position equal to m, or -1.
     */
    private synchronized int isMessageOnFailMessageQueue(ChatMessage m) {
        int index = -1;
        for (int i = messagesFailed.size() - 1; i > -1; i--) {
            if (messagesFailed.get(i).equals(m)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Saves and appends without notifying the adapter; callers follow with notifyAdapter.
     */
    private void persist(ChatMessage m) {

        chatMessageDAO.save(m);
        messages.add(m);
    }

    // atualiza o status da mensagem exibida que corresponde ao clientControl ou msgId recebido
    private boolean updateStatus(ChatMessage changeStatus) {
        boolean updated = false;

        for (int i = messages.size() - 1; i > -1; i--) {
            ChatMessage displayMessage = messages.get(i);

            // Missing ids on the incoming update are turned into empty strings so the equals calls
            // below cannot throw on them.
            changeStatus.setClientControl(
                    (changeStatus.getClientControl() == null)
                            ? "" : changeStatus.getClientControl());
            changeStatus.setMsgId(
                    (changeStatus.getMsgId() == null)
                            ? "" : changeStatus.getMsgId());

            if (changeStatus.getClientControl()
                    .equals(displayMessage.getClientControl())
                    || changeStatus.getMsgId()
                    .equals(displayMessage.getMsgId())
            ) {

                // The first match from the newest end counts as updated even when its status does
                // not advance, so the caller still refreshes the list.
                updated = true;
                if (mustUpdate(displayMessage, changeStatus.getStatus())) {
                    // Only a received status carries the server date; status and msgId are copied
                    // and stored by client control, and a message that advanced leaves the fail
                    // queue.
                    if (changeStatus.getStatus().equals("received")) {
                        displayMessage.setDateServer(changeStatus.getDateServer());
                    }

                    displayMessage.setStatus(changeStatus.getStatus());
                    displayMessage.setMsgId(changeStatus.getMsgId());
                    chatMessageDAO.updateStatusAndMsgIdByClientControl(displayMessage);

                    int index = isMessageOnFailMessageQueue(displayMessage);

                    if (index > -1) {
                        removeMessageFromFailQueue(index);
                    }
                }
                break;
            }

        }

        return updated;
    }

    //converte o status da mensagem em valor numérico
    private void statusSwitchUpdateMessage(String status){
        switch (status){
            case "failed": statusInt = 0; break;
            case "waiting": statusInt = 1; break;
            case "received": statusInt = 2; break;
            case "delivered": statusInt = 3; break;
            case "read": statusInt = 4; break;
            default: statusInt = 1; break;
        }
    }

    //só atualiza se o novo status for mais avançado que o atual da mensagem
    private boolean mustUpdate(ChatMessage m, String status) {
        boolean must = false;
        statusInt = 0;
        messageStatusInt = 0;
        messageStatus = m.getStatus();

        if (!status.isEmpty()) {
                statusSwitchUpdateMessage(status);

            if (!messageStatus.isEmpty()) {

                switch (messageStatus) {
                    case "failed": messageStatusInt = 0; break;
                    case "waiting": messageStatusInt = 1; break;
                    case "received": messageStatusInt = 2; break;
                    case "delivered": messageStatusInt = 3; break;
                    case "read": messageStatusInt = 4; break;
                    default: messageStatusInt = 1; break;
                }

                must = statusInt > messageStatusInt;
            }
        }

        return must;
    }

    public void showMessage(final String s, final boolean isShow) {

        // Always posts to the UI thread; hiding ignores the text, and showing also hides the
        // typing indicator.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (!isShow) {

                    PopupUtils.getInstance(getActivity()).hide();
                    LogItau.d("PopupUtils.hide()");
                } else {


                    PopupUtils.getInstance(getActivity()).show(s);
                    chatMessageAdapter.hideTyping();
                    LogItau.d("PopupUtils.show() - " + s);
                }
            }
        });
    }

    public int recuperaFlagKeyUp() {

        // Pre-increments, so the first call after a keystroke returns 1.
        return ++flagKeyUp;
    }

    public void chooseOption(Object tag) {

        // The tag must box an int index into the model's option list; the chosen option's next
        // step then runs after the interactive items are removed from the option bubble.
        int index = (int) tag;
        Option option = model.getOptionList().get(index);
        model.setOption(option);

        removeItensFromMessage();

        model.setStep(option.getNextStep());
        executeStep();
    }

    public void chooseCard(String idCard) {

        // Looks the card up by its idCartao entry; an unknown id does nothing.
        for (int i = 0; i < cardList.size(); i++) {
            Map<String, String> card = cardList.get(i);

            if (idCard.equals(card.get("idCartao"))) {
                chooseCard(card);
                break;
            }
        }
    }

    private void removeItensFromMessage() {
        for (int i = messages.size() - 1; i > -1; i--) {
            ChatMessage message = messages.get(i);

            // Finds the newest non-button message that still carries subjects, cards or options,
            // clears all three and has the adapter redraw only that bubble.
            if (!"btn_type".equals(message.getUserType())
                    && !(null == message.getSubjects()
                    && null == message.getCardList() && null == message
                    .getOptionList())) {
                message.setSubjects(null);
                message.setCardList(null);
                message.setOptionList(null);

                chatMessageAdapter.invalidateItensLayout(message);
                break;
            }
        }
    }

    private void chooseSubject(int index) {

        Subject s = model.getSubjectList().get(index);
        model.setSubject(s);
        removeItensFromMessage();

        // The next step comes from the subject's own step, not from the model's current step; the
        // message list hidden by the subjects dialog is shown again before it runs.
        Step nextStep = s.getStep().getNextStep();
        model.setStep(nextStep);

        this.listMessages.setVisibility(ListView.VISIBLE);

        executeStep();
    }

    private void chooseCard(Map<String, String> card) {
        // The stored card is what addCustomerCardMessage later reads when a card message step
        // runs.
        model.setCard(card);

        removeItensFromMessage();

        Step nextStep = model.getStep().getNextStep();
        model.setStep(nextStep);

        executeStep();
    }

    public void openOtherCards(int position) {

        chatMessageAdapter.expandCardsOnBubble(position);
    }

    private void sendReadedEvent(String msgId) {

        if (null != socketManager) {
            socketManager.notifyReadedMessage(msgId);
        }
    }

    private void sendStartTyping() {

        // isTyping is set even when there is no socket, so later keystrokes do not retry until
        // sendStopTyping; with a socket the typing task repeats every 1000 ms after a 1000 ms
        // delay.
        isTyping = true;
        if (typingTimer == null) {
            typingTimer = new Timer();
        }
        if (null != socketManager) {
            typingTimer.schedule(new CustomerTypingTimerTask(this), 1000, 1000);
            socketManager.notifyStartTyping(modelParams.getUserName());
        }

    }

    public void sendStopTyping() {

        isTyping = false;
        // The Timer is cancelled and dropped so the next start builds a fresh one, since a
        // cancelled Timer cannot take new tasks.
        if (typingTimer != null) {
            typingTimer.cancel();
        }
        typingTimer = null;


        if (NetworkUtils.validateSocketConnection(socketManager)) {
            socketManager.notifyStopTyping(modelParams.getUserName());
        }

    }

    public String getSegmento() {
        return modelParams.getSegmento();
    }

    private void refreshListViewLoadEarlierMessages(List<ChatMessage> alterados) {
        // Keeps the row the user was reading in place after rows are inserted above it. Example:
        // first visible position 2 at offset -10 with 5 rows added gives selection 7 at offset
        // -10.
        final int firstVisPos = listMessages.getFirstVisiblePosition();
        final View firstVisView = listMessages.getChildAt(0);
        final int i = (firstVisView != null) ? firstVisView.getTop() : 0;
        final int itemsAddedBeforeFirstVisible = alterados.size();
        chatMessageAdapter.notifyDataSetChanged();
        listMessages.setSelectionFromTop(firstVisPos + itemsAddedBeforeFirstVisible, i);
    }

    private void sendPositionListViewToFirst() {
        chatMessageAdapter.notifyDataSetChanged();
        // Scrolls to index size-1, the newest message.
        listMessages.smoothScrollToPosition(messages.size() - 1);
    }

    protected void executeStep() {
        Step step = model.getStep();

        // A null step leaves the script idle and only the always-scroll mode below is set.
        if (null == step) {
            model.setStep(null);
        } else {
            LogItau.d("executing step : " + step.getEvent() + ":" + step.getType());
            // Only message steps, and cards steps with no cards, go on to further steps by
            // themselves; the other steps stop and wait for a click, a choice or a server event.
            // Unknown events do nothing.
            switch (step.getEvent()) {
                case "message":
                    executeStepMessage(step);

                    break;
                case "cards":
                    executeStepCards(step);

                    break;
                case "subjects":
                    executeStepSubjects(step);
                    break;
                case "start_session":
                    executeStepStartSession(step);
                    break;
                case "end_session":
                    executeStepEndSession(step);
                    break;
                case "options":
                    executeStepOptions(step);
                    break;
                case "enable_message_input":
                    executeStepEnableMessageInput(step);
            }
        }
        enableTranscriptModeListViewMessages(listMessages);
    }

    private void executeStepEnableMessageInput(Step s) {
        // Unlocks the input and advances the step without running it, so the next step waits for
        // the send click handlers to call executeStep.
        liberarTeclado(true, true);
        model.setStep(s.getNextStep());
    }

    private void executeStepOptions(Step s) {

        liberarTeclado(false, true);

        // Any earlier options bubble is removed so only one set of choices is on screen.
        overrideMessagesList(chatMessageAdapter.removeMessageWithType("options"));

        ChatMessage chatMessage = Model.createChatMessage(s.getText());
        chatMessage.setUserType("agent");
        chatMessage.setType("options");
        chatMessage.setAgentName(s.getFrom());
        chatMessage.setFrom(s.getFrom());
        chatMessage.setStatus("read");

        // The bubble becomes the model's chat message so a later message step can remove it when
        // the script moves on.
        model.setOptionList(s.getOptionList());
        chatMessage.setOptionList(model.getOptionList());
        model.setChatMessage(chatMessage);

        notifyAdapter(true, chatMessage);
    }

    private void executeStepEndSession(Step s) {

        // The chosen option must be set on the model here; an option labelled não keeps the chat
        // open with typing enabled.
        socketManager.endSession(s.getData());

        if ("não".equals(model.getOption().getLabel())) {
            liberarTeclado(true, true);
        } else {
            // Any other answer hides the input and drops the session and model, so the next joined
            // event can start a new script.
            liberarTeclado(false, false);
            sessionStarted = false;
            model = null;
        }
    }

    private void executeStepStartSession(Step s) {

        // The typed text becomes the first customer message of the session and is excluded from
        // resend, since startSession already carries it.
        ChatMessage chatMessage = Model.createChatMessage(senderTextview.getText().toString());

        chatMessage.setIgnoreResend(true);
        persist(chatMessage);

        model.setChatMessage(chatMessage);
        // envia ao backend
        socketManager.startSession(s.getData(), model);

        notifyAdapter(true, chatMessage);
        senderTextview.setCursorVisible(true);
        senderTextview.setText("");

        startTimetout(chatMessage);

        liberarTeclado(true, true);

        model.setStep(s.getNextStep());
    }

    private void executeStepSubjects(Step s) {

        // Shows the subjects dialog in place of the message list; picking a subject runs
        // chooseSubject and hides the dialog again.
        model.setSubjectList(s.getSubjects());
        dialogSubjectsView.setVisibility(View.VISIBLE);
        ListView subjectsList = (ListView) dialogSubjectsView.findViewById(R.id.dialog_subjects_list_view);
        TextView textViewWelcome = (TextView) dialogSubjectsView.findViewById(R.id.textWelcome);
        // Only this path tints the welcome text for the segment; openSubjectsDialog reuses the
        // dialog without it.
        FormatUtils.changeButtonColor(getContext(), modelParams.getSegmento(), textViewWelcome);
        DialogSubjectsAdapter subjectsAdapter = new DialogSubjectsAdapter(model.getSubjectList(), this);
        subjectsList.setAdapter(subjectsAdapter);
        subjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                chooseSubject(position);
                dialogSubjectsView.setVisibility(View.GONE);
            }
        });

        dialogSubjectsView.sendAccessibilityEvent(8);

        listMessages.setVisibility(ListView.GONE);

    }

    public void openSubjectsDialog() {
        // Reopens the dialog only when the model already has a non-empty subject list.
        if (model.getSubjectList() != null && model.getSubjectList().size() > 0) {
            dialogSubjectsView.setVisibility(View.VISIBLE);
            ListView subjectsList = (ListView) dialogSubjectsView.findViewById(R.id.dialog_subjects_list_view);
            DialogSubjectsAdapter subjectsAdapter = new DialogSubjectsAdapter(model.getSubjectList(), this);
            subjectsList.setAdapter(subjectsAdapter);
            subjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    chooseSubject(position);
                    dialogSubjectsView.setVisibility(View.GONE);
                }
            });

            dialogSubjectsView.sendAccessibilityEvent(8);

            listMessages.setVisibility(ListView.GONE);
        }
    }

    private void executeStepCards(Step s) {

        // Without cards the script jumps three steps ahead. Example: cards then A, B, C sets the
        // step to A, B and then C, and executeStep runs C.
        if (null == cardList || cardList.size() == 0) {

            executeHops(s, 3);

        } else {
            ChatMessage chatMessage = Model.createChatMessage(s.getText());

            chatMessage.setUserType("agent");
            chatMessage.setType("card");
            chatMessage.setAgentName(s.getFrom());
            chatMessage.setFrom(s.getFrom());
            chatMessage.setStatus("read");
            chatMessage.setCardList(cardList);

            model.setChatMessage(chatMessage);

            notifyAdapter(true, chatMessage);

            // With cards, a card bubble is shown and the input is hidden until chooseCard advances
            // the script.
            liberarTeclado(false, false);
        }

    }

    private void executeHops(Step s, Integer hops) {

        // Each hop moves the model one step forward; at zero the current model step runs.
        if (hops <= 0) {
            executeStep();
        } else {
            Step nextStep = s.getNextStep();
            model.setStep(nextStep);

            executeHops(nextStep, --hops);
        }
    }

    private void executeStepMessage(Step s) {

        // When the previous step showed cards, subjects or options, that bubble is removed before
        // the message is added.
        String lastEvent = model.getLastStep().getEvent();

        if ("cards".equals(lastEvent) || "subjects".equals(lastEvent)
                || "options".equals(lastEvent)) {

            overrideMessagesList(
                    chatMessageAdapter.removeMessage(model.getChatMessage()));
        }

        // Messages not from the customer's cpf are added as agent messages; otherwise a card-typed
        // step sends the chosen card, and anything else sends the step's text.
        if (!s.getFrom().equals(modelParams.getCpf())) {
            addAgentMessage(s.getText(), s.getFrom());

        } else if (!TextUtils.isEmpty(s.getType()) && "card".equals(s.getType())) {
            addCustomerCardMessage(true);
        } else {
            addCustomerMessage(s.getText(), true);
        }

        model.setStep(s.getNextStep());

        // Recursion plays consecutive message steps in one go until a non-message or null step.
        executeStep();
    }

    private void sleep() {
        try {
            // Blocks the calling thread for 50 ms; an interruption only ends the pause early.
            Thread.sleep(50L);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity, so it is null while the fragment is detached; reconnect checks
        // this before using it.
        return this.getActivity();
    }

    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isNetwork = NetworkUtils.isAvailable(getContext());

            // Offline shows the no-network popup and online hides it; the socket manager is told
            // either way.
            showMessage(getString(R.string.no_network_connection_available), ((isNetwork) ? false : true));

            if (null != socketManager) {
                socketManager.deviceHasNetwork(isNetwork);
            }

            if (isNetwork) {
                // Coming back online only flags a connection attempt; the connect itself is left
                // to reconnect.
                if (!isConnecting) {
                    isConnecting = true;
                }
            } else {
                // Offline during the start phase loads local history so the screen is not empty.
                if (isStartChat) {
                    requestLocalMessages();
                }

                isConnecting = false;
            }
        }
    }

    private void getLastMsgFailedIdOnListAndRefresh() {
        String msgId = "";
        // Looks for the newest non-button message that is not read and, when its id is non-empty,
        // asks the server for messages before it.
        synchronized (msgId) {
            List<ChatMessage> messages = getSyncronizedMessagesList();
            int size = messages.size();
            if (size > 0) {
                for (int i = size - 1; i > -1; i--) {
                    ChatMessage message = messages.get(i);

                    if (!"btn_type".equals(message.getUserType())) {
                        if (!message.getStatus().equals("read")) {
                            msgId = message.getMsgId();
                            break;
                        }
                    }
                }
            }

            if (!msgId.isEmpty()) {
                requestOldMessages(msgId, "before");
            }
        }
    }

    public String getClientName() {
        // Trims the user name from the parameters.
        return modelParams.getUserName().trim();
    }


}
