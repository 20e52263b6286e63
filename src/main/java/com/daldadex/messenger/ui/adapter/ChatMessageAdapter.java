/*
 * Renders a chat conversation for a list view, keeping its own copy of the message list and giving
 * each message one of four row kinds: a customer bubble (plain text or a chosen card), an agent
 * bubble (text, a yes/no question or a card picker), a button for older history, or an animated
 * typing indicator. getView dispatches on getItemViewType. Agent rows are built by createRowAgent
 * and its helpers, which pass the chosen view and holder back through the agentView and
 * agentViewHolder fields, and checkHolderNotNull then fills the name, text and tag. Taps are
 * forwarded to the owning ChatFragment. syncList, addToStart, addToEnd and the remove methods
 * change the list without notifying, so callers must call notifyDataSetChanged, while the typing,
 * expand and invalidate methods notify themselves.
 */
package com.daldadex.messenger.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.messenger.entity.CardList;
import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.ui.ChatFragment;
import com.daldadex.messenger.ui.task.DotsTimerTaks;
import com.daldadex.messenger.util.FormatUtils;
import com.daldadex.messenger.util.ListUtils;
import com.norlevik.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatMessageAdapter extends BaseAdapter {

    private final ChatFragment activity;
    /**
     * The adapter's own list. It is built in the constructor and changed only through this class's
     * public methods.
     */
    private final List<ChatMessage> messages;

    /**
     * The view-type codes must stay in 0..3, because the list view requires every value from
     * getItemViewType to be below getViewTypeCount.
     */
    private final int CUSTOMER = 0;
    private final int AGENT = 1;
    private final int BTN = 2;
    private final int TYPING = 3;

    /**
     * Scratch state for building one agent row. createRowAgent, checkMessageTypeCard and
     * verifyDpAgent overwrite these fields, and createRowAgent reads them back before returning.
     * They only hold meaning within a single getView call.
     */
    private AgentViewHolder agentViewHolder;
    private View agentView;
    /**
     * This one timer drives the typing dots. It is created lazily in createTypingView, and
     * hideTyping cancels it and clears the field.
     */
    private Timer dotsTimer;

    /**
     * Written by changeBallonColor from the fragment's segment on every customer row. An
     * unrecognised segment is replaced with "UNICLASS".
     */
    String segmento;

    public ChatMessageAdapter(List<ChatMessage> messages, ChatFragment activity) {
        // The list container is copied, so later adds or removes on the caller's list do not reach
        // the adapter. The ChatMessage objects themselves are shared, so status updates made here
        // are visible to the caller.
        this.messages = new ArrayList<>();
        this.messages.addAll(messages);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted at the
        // start, for example by addToStart.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct codes returned by getItemViewType. The list view only
        // hands back a convertView that was created for the same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        int result = CUSTOMER;
        // The order of checks matters. A message of type "typing_type" is a typing row whatever
        // its user type. Otherwise the user type decides, and anything that is not "btn_type" or
        // "agent", including null, is treated as a customer message.
        if (!TextUtils.isEmpty(message.getType()) && "typing_type".equals(message.getType())){
            result = TYPING;
        }else if("btn_type".equals(message.getUserType())){
            result = BTN;
        }else if("agent".equals(message.getUserType())){
            result = AGENT;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        int type = getItemViewType(position);
        ChatMessage msg = getItem(position);

        if (type == CUSTOMER) {
            // Customer rows pass convertView on, but only the card layout can reuse it. Agent rows
            // below ignore convertView and always inflate a fresh view.
            result = createRowCustomer(position, result, parent.getContext());

            String nome = activity.getClientName();
            String texto = msg.getText();
            String sendTime = FormatUtils.formatTimeAbbrev(msg.getDateDevice());
            // The accessibility text combines the client name, the message, the abbreviated send
            // time and a spoken status word. Card messages use their data map instead of the text,
            // with the keys "text", "sub_text" and "bandeira".
            String status = recuperaStatus(msg);

            String contentDescription;
            if (!"card".equals(msg.getType())) {
                contentDescription = activity.getString(R.string.message_description_cliente,nome,texto,sendTime,status);
            } else {
                Map<String, String> data = msg.getData();
                String ultimosDigitos = data.get("sub_text");
                String numero = data.get("text");
                String bandeira = data.get("bandeira");
                contentDescription = activity.getString(R.string.message_description_cliente_card, nome, numero, bandeira, ultimosDigitos, sendTime,status);
            }

            result.setContentDescription(contentDescription);
        } else if(type == AGENT) {
            result = createRowAgent(position, parent.getContext());

            // The string resource is chosen by whether the message carries items. The spacing
            // padding is then applied by comparing neighbouring messages.
            result.setContentDescription(activity.getString(!msg.hasItens() ? R.string.message_description_atendimento : R.string.message_description_atendimento_acao, "Especialista Cartões", msg.getText()));
            checkMessageTypeForLayout(position, result);

        }
        else if (type == BTN){
            // The button and typing rows reuse convertView when one is given. This is only valid
            // because their layouts have no per-message content except the dots.
            result = createRowButton(result, parent.getContext());
        }

        else if (type == TYPING){
            result = createTypingView(result, parent.getContext());
        }

        return result;
    }

    private View createTypingView(View v, Context c) {
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(c);
            // Inflated only when no view is recycled. The TextView holding the dots is looked up
            // again on each call.
            v = inflater.inflate(R.layout.item_typing_chat, null);
        }

        TextView text = (TextView) v.findViewById(R.id.chat_textview_agent_typing_dots_id);

        if (dotsTimer == null)
            dotsTimer = new Timer();

        FormatUtils.changeColor(c, activity.getSegmento(), text);

        // A new repeating task, first run after 500 ms and then every 500 ms, is added on each
        // call. A Timer cannot accept tasks after cancel, which is why hideTyping also nulls the
        // field so that a fresh Timer is made here next time.
        dotsTimer.schedule(new DotsTimerTaks(activity.getActivity(), text), 500, 500);

        return v;
    }

    /**
     * Maps the delivery status key to the spoken word used in the customer content description. A
     * null or unknown status gives the empty string.
     */
    private String recuperaStatus(ChatMessage msg) {
        String status = "";
        if ("waiting".equals(msg.getStatus())){
            status = "enviando";
        }else if("received".equals(msg.getStatus())) {
            status = "enviada";
        } else if("delivered".equals(msg.getStatus())){
            status = "entregue";
        } else if("read".equals(msg.getStatus())){
            status = "lida";
        } else if("failed".equals(msg.getStatus())){
            status = "re-enviando";
        }
        return status;
    }

    private View createRowButton(View rowView, Context context) {
        View result = rowView;
        if (result == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            result = inflater.inflate(R.layout.item_btn_old_messages, null);
        }
        return result;
    }

    private View createRowAgent(int position, Context context) {
        ChatMessage message = getItem(position);
        CardList cardList = message.getCardList();
        // The single-line layout is the default. It is kept for "text" messages that carry cards
        // and for any type not matched below.
        agentView = LayoutInflater.from(context).inflate(R.layout.item_chat_agent_single_line, null);
        agentViewHolder = new AgentViewHolder(agentView);

        if("options".equalsIgnoreCase(message.getType())){
            LayoutInflater inflater = LayoutInflater.from(context);
            agentView = inflater.inflate(R.layout.item_chat_agent_question_yes_or_no, null);
            agentViewHolder = new AgentViewHolder(agentView);

            // The server timestamp is preferred, and the device timestamp is used only when the
            // server one is null.
            Date dateTime = (message.getDateServer() == null) ? message.getDateDevice() : message.getDateServer();
            String time = FormatUtils.formatTimeAbbrev(dateTime);
            agentViewHolder.time.setText(time);

            agentViewHolder.yesOption.setText("sim");
            // The tags 0 and 1 identify the answer. Both listeners pass the clicked view's tag to
            // chooseOption rather than a hard-coded value.
            agentViewHolder.yesOption.setTag(0);
            agentViewHolder.noOption.setText("não");
            agentViewHolder.noOption.setTag(1);

            agentViewHolder.yesOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.chooseOption(v.getTag());
                }
            });

            agentViewHolder.noOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.chooseOption(v.getTag());
                }
            });

        }
        else if("text".equalsIgnoreCase(message.getType())) {
            // Only text messages without cards are measured. The first inflation here exists just
            // to get a TextView whose paint measures the message.
            if (cardList == null || cardList.size() <= 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                agentView = inflater.inflate(R.layout.item_chat_agent_single_line, null);
                agentView.setTop(60);
                agentViewHolder = new AgentViewHolder(agentView);

                Rect dims = new Rect();
                TextView tv = agentViewHolder.message;
                Paint textPaint = tv.getPaint();
                textPaint.getTextBounds(message.getText(), 0, message.getText().length(), dims);
                int textWidth = dims.width();

                Resources r = context.getResources();
                DisplayMetrics metrics = r.getDisplayMetrics();
                // Pixels are converted to dp by dividing by densityDpi/160. For example, 450 px at
                // 320 dpi gives 450 / 2.0 = 225 dp, which is at least 200, so verifyDpAgent picks
                // the multi-line layout.
                float dpText = textWidth / (metrics.densityDpi / 160f);

                verifyDpAgent(dpText, agentViewHolder, agentView, context, message);

            }
        }
        else if("card".equalsIgnoreCase(message.getType())) {
            // The card helper replaces agentView and agentViewHolder through the fields, and the
            // code below picks those values up.
            checkMessageTypeCard(position, cardList, message, context);
        }

        // The name, message text, accessibility text and holder tag are filled for every agent
        // layout. Each agent layout must therefore contain the name and message views.
        checkHolderNotNull(agentView, agentViewHolder, message, context);
        return agentView;
    }

    private void checkMessageTypeCard(final int position, final CardList cardList, ChatMessage message, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        agentView = inflater.inflate(R.layout.item_chat_agent_cards, null);
        agentViewHolder = new AgentViewHolder(agentView);

        Date dateTime = (message.getDateServer() == null) ? message.getDateDevice() : message.getDateServer() ;
        String time = FormatUtils.formatTimeAbbrev(dateTime);
        agentViewHolder.time.setText(time);

        // The limit comes from the card list's visible-card counter. expandCardsOnBubble raises
        // that counter and the "other subject" tap resets it.
        int limit = cardList == null ? 0 : cardList.getVisibleCardsCount();

        // Shows the smaller of the visible count and the list size. A divider follows every card
        // except the last one in the whole list, so when the limit cuts the list short, the last
        // shown card is still followed by a divider. A null cardList shows no cards.
        for (int i = 0; i < limit && i < cardList.size(); i++) {
            Map<String, String> cardData = cardList.get(i);
            LinearLayout linearLayoutCard = createCardLayout(context, cardData);
            agentViewHolder.linearCards.addView(linearLayoutCard);
            if (cardList.size() != 0 && i != cardList.size()-1)
                agentViewHolder.linearCards.addView(createDivider(context));
        }

        agentViewHolder.otherSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the message at the captured position when the tap happens, not the
                // cardList parameter. It resets the visible count before opening the subjects
                // dialog.
                if (messages.get(position).getCardList() != null)
                    messages.get(position).getCardList().resetVisibleCardsCount();
                activity.openSubjectsDialog();
            }
        });
        agentViewHolder.moreCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openOtherCards(position);
            }
        });

        // The "more cards" control stays visible only when there are more than four cards. With
        // four or fewer, or no list, it is removed from the layout with GONE.
        if (cardList == null || cardList.size() <= 4)
            agentViewHolder.moreCards.setVisibility(View.GONE);
    }

    /**
     * The parameters shadow the fields of the same name. Callers pass the field values, so this
     * works on whatever view the last helper chose.
     */
    private void checkHolderNotNull(View agentView, AgentViewHolder agentViewHolder, ChatMessage message, Context context) {
        if(agentView != null && agentViewHolder != null){
            agentViewHolder.agentName.setText("Especialista Cartões");
            agentViewHolder.message.setText(message.getText());

            CharSequence agentName = agentViewHolder.agentName.getText();
            String chat = message.getText();

            String contentDescription = context.getString(R.string.message_description_atendimento, agentName, chat);

            agentViewHolder.message.setContentDescription(contentDescription);

            FormatUtils.changeColor(context, activity.getSegmento(), agentViewHolder.agentName);

            // The holder is stored as the view tag. getView never reads it back for agent rows,
            // because they are always freshly inflated.
            agentView.setTag(agentViewHolder);
        }
    }

    private View createDivider(Context c) {
        // A full-width line one dp tall. convertPixelsToDp turns 1 dp into pixels, for example 3
        // px at density 3.0.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertPixelsToDp(c,1));
        View view = new View(c);
        view.setLayoutParams(params);
        view.setBackgroundColor(c.getResources().getColor(R.color.chat_itau_gray_light));
        return view;
    }

    private int convertPixelsToDp(Context c, int pixels) {
        Resources r = c.getResources();
        // applyDimension with COMPLEX_UNIT_DIP treats the argument as dp and returns pixels, and
        // the cast truncates the result, so 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, r.getDisplayMetrics());
    }

    private LinearLayout createCardLayout(Context c, Map<String, String> cardData) {
        LayoutInflater inflater = activity.getActivity().getLayoutInflater();

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_card, null);
        linearLayout.setVisibility(View.VISIBLE);

        ImageView imgCartao = (ImageView)linearLayout.findViewById(R.id.imgViewCartao);
        String bandeiraStr = cardData.get("bandeiraCartao");
        Bitmap bandeira = null;
        // Only "mastercard" and "visa" (ignoring case) get an image. Any other or missing brand
        // sets a null bitmap, which clears the image.
        if ("mastercard".equalsIgnoreCase(bandeiraStr)){
            bandeira = BitmapFactory.decodeResource(c.getResources(), R.drawable.bandeira_master);
        }else if ("visa".equalsIgnoreCase(bandeiraStr)){
            bandeira = BitmapFactory.decodeResource(c.getResources(), R.drawable.bandeira_visa_azul);
        }
        imgCartao.setImageBitmap(bandeira);

        TextView txtText = (TextView)linearLayout.findViewById(R.id.txtViewText);
        String nomeCartao = cardData.get("nomeCartao");
        txtText.setText(nomeCartao);

        TextView txtSubtext = (TextView)linearLayout.findViewById(R.id.txtViewSubText);
        String strSubtext = activity.getResources().getString(R.string.lbl_final);
        String finalCartao = cardData.get("numeroFinalCartao");

        // lbl_final is used as a format pattern with the card's final digits as its argument.
        finalCartao = String.format(strSubtext, finalCartao);
        txtSubtext.setText(finalCartao);

        TextView txtHidden = (TextView)linearLayout.findViewById(R.id.hiddenNumCard);
        String idCard = cardData.get("idCartao");
        // The card id is kept in a hidden TextView so that the click listener can read it back
        // from the clicked view and pass it to chooseCard.
        txtHidden.setText(idCard);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView t = (TextView) v.findViewById(R.id.hiddenNumCard);
                String num = t.getText().toString();
                activity.chooseCard(num);
            }
        });

        return linearLayout;
    }

    private View createRowCustomer(int position, View rowView, Context context) {
        View result;
        ChatMessage message = getItem(position);

        // getType must not be null here, since equals is called on it. Any type other than "card"
        // takes the text layout.
        if (!message.getType().equals("card")){
            result = createRowCustomerText(position, context);
        }else{
            result = createRowCustomerCard(position, rowView, context);
        }

        // Both customer layouts must contain the arrow and bubble FrameLayouts that
        // changeBallonColor looks up.
        changeBallonColor(result);

        return result;
    }

    private View createRowCustomerCard(int position, View rowView, Context context) {
        View result = rowView;
        ChatMessage message = getItem(position);
        CustomerCardViewHolder holder;

        // A recycled view is reused only when its tag shows that it was built as a card row. Text
        // rows carry a CustomerTextViewHolder tag and are re-inflated instead.
        if (result == null || !(result.getTag() instanceof CustomerCardViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            result = inflater.inflate(R.layout.item_customer_chat_card, null);
            holder = new CustomerCardViewHolder(result);
        } else {
            holder = (CustomerCardViewHolder) result.getTag();
        }

        Map<String, String> data = message.getData();
        String idCartao = data.get("card_id");
        String nomeCartao = data.get("text");
        String finalCartao = data.get("sub_text");
        String bandeira = data.get("bandeira");


        holder.hidden.setText(idCartao);

        // Colours and the brand image are set on every bind, so a reused view never keeps values
        // from a previous card.
        holder.title.setTextColor(activity.getResources().getColor(R.color.chat_itau_white));
        holder.title.setText(nomeCartao);

        holder.subTitle.setTextColor(activity.getResources().getColor(R.color.chat_itau_white));
        holder.subTitle.setText(finalCartao);

        Bitmap bandeiraBitmap = null;
        if ("mastercard".equalsIgnoreCase(bandeira)){
            bandeiraBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bandeira_master);
        }else if ("visa".equalsIgnoreCase(bandeira)){
            // The customer bubble uses the white visa drawable, while agent card rows use the blue
            // one.
            bandeiraBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bandeira_visa_branco);
        }
        holder.image.setImageBitmap(bandeiraBitmap);

        setupTimeStatus(holder, message);

        result.setTag(holder);

        return result;

    }

    private View createRowCustomerText(int position, Context context) {
        ChatMessage message = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Text rows never reuse convertView. This first inflation only supplies the TextView used
        // for measuring before the final layout is chosen.
        View result = layoutInflater.inflate(R.layout.item_customer_chat_text, null);

        TextView txtViewMessage = (TextView)result.findViewById(R.id.chat_client_message_text);

        Rect dims = getTextViewDimensions(txtViewMessage, message.getText());
        // For example, a 400 px wide message at density 2.0 measures 200 dp, which is above 174,
        // so the multiline layout is used.
        int textWidthInPixels = dims.width();

        // The measured width in pixels is divided by density, giving dp, before being compared
        // with 174. Any text containing a newline always gets the
        // multiline layout. The first inflation only supplies a TextView whose paint is used for
        // measuring.
        if(textWidthInPixels / context.getResources().getDisplayMetrics().density > 174 || message.getText().contains("\n")){
            result = layoutInflater.inflate(R.layout.item_customer_chat_multiline, null);
        }else{
			result = layoutInflater.inflate(R.layout.item_customer_chat_text, null);
        }

        CustomerTextViewHolder holder = new CustomerTextViewHolder(result);


        String fullMessage = message.getText();
        holder.message.setText(fullMessage);
        setupTimeStatus(holder, message);
        result.setTag(holder);
        return result;
    }

    private Rect getTextViewDimensions(TextView tv, String txt) {
        Rect dims = new Rect();
        Paint textPaint = tv.getPaint();
        // getTextBounds returns the tight pixel box of the glyphs drawn on one line, so its width
        // ignores wrapping.
        textPaint.getTextBounds(txt, 0, txt.length(), dims);
        return dims;
    }

    /**
     * The defaults are set first because card holders are reused: without them a row could keep
     * the size or colour of an earlier status. A null or unknown status ends up as the clock icon
     * at 20sp in light grey.
     */
    private void setupTimeStatus(CustomerViewHolder holder, ChatMessage message) {
        String statusIcon = activity.getString(R.string.icon_ico_relogio);
        holder.status.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);
        holder.status.setTextColor(activity.getResources().getColor(R.color.chat_itau_gray_light));

        if ("waiting".equals(message.getStatus())){
            statusIcon = activity.getString(R.string.icon_ico_relogio);
            // Only the waiting clock uses 18sp. Every other status keeps 20sp, and only "read"
            // turns the icon white.
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_SP , 18);
            holder.status.setTextColor(activity.getResources().getColor(R.color.chat_itau_gray_light));
        }else if("failed".equals(message.getStatus())){
            statusIcon = activity.getString(R.string.icon_ico_failed);
        }else if("received".equals(message.getStatus())) {
            statusIcon = activity.getString(R.string.icon_ico_received);
            holder.status.setTextColor(activity.getResources().getColor(R.color.chat_itau_gray_light));
        } else if("delivered".equals(message.getStatus())){
            statusIcon = activity.getString(R.string.icon_ico_delivered_read);
            holder.status.setTextColor(activity.getResources().getColor(R.color.chat_itau_gray_light));
        } else if("read".equals(message.getStatus())){
            statusIcon = activity.getString(R.string.icon_ico_delivered_read);
            holder.status.setTextColor(activity.getResources().getColor(R.color.chat_itau_white));
        }
        FormatUtils.setIcon(holder.status, statusIcon, false);
        String timeStr = FormatUtils.formatTimeAbbrev(message.getDateDevice());
        holder.time.setText(timeStr);
    }

    /**
     * The incoming list is walked from its last element to its first. Messages already present
     * only get their status copied, and new ones are collected in reverse order: if a, b and c are
     * all new, they are added as c, b, a. Nothing is notified, and the adapter's own list is
     * returned.
     */
    public List<ChatMessage> syncList(boolean isLocal, boolean isBottomAdded, List<ChatMessage> ms){
        List<ChatMessage> alteradas = new ArrayList<>();
        for (int i = ms.size() - 1; i > -1; i--) {
            ChatMessage m = ms.get(i);
            int index = ListUtils.findIndexOnList(messages, m);
            if (index == -1){
                alteradas.add(m);
            }else {
                ChatMessage messageToUpdate = messages.get(index);
                messageToUpdate.setStatus(m.getStatus());
                messages.get(index).update(messageToUpdate);
            }
        }

        // A bottom add appends the new messages as they are. Otherwise they go to the start, where
        // addToStart may put the older-messages button above them.
        if (isBottomAdded)
            addToEnd(alteradas);
        else
            addToStart(isLocal, alteradas);

        return messages;
    }

    /**
     * Clearing the subjects and card list makes the next bind draw the card bubble with no cards
     * and no "more cards" control. The adapter notifies even when the message is not found.
     */
    public void invalidateItensLayout(ChatMessage m){
        int i = ListUtils.findIndexOnList(messages, m);
        if (i != -1){
            ChatMessage chatMessage = messages.get(i);
            chatMessage.setSubjects(null);
            chatMessage.setCardList(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first matching entry is removed, and no notification is sent.
     */
    public List<ChatMessage> removeMessage(ChatMessage m){
        int i = ListUtils.findIndexOnList(messages, m);
        if (i != -1)
            messages.remove(i);
        return messages;
    }

    public List<ChatMessage> removeMessageWithType(String type){
        int i = ListUtils.findIndexOnListByType(messages, type);
        if (i != -1)
            messages.remove(i);

        return messages;
    }

    /**
     * Raises how many cards the bubble at this position shows and redraws the list. A message
     * without a card list only triggers the redraw.
     */
    public void expandCardsOnBubble(int position){
        ChatMessage message = messages.get(position);
        if (message.getCardList() != null)
            message.getCardList().incrementVisibleCardsCount();
        notifyDataSetChanged();
    }

    public List<ChatMessage> addToEnd(List<ChatMessage> retrieved){
        // Appends to the end of the list and does not notify.
        messages.addAll(messages.size(), retrieved);
        return messages;
    }

    public List<ChatMessage> addToStart(boolean isLocalTrigger, List<ChatMessage> retrieved){
        // Any button already on top is removed first, so there is at most one button, and the size
        // check below sees the list without it.
        removeBtnFromList();
        // No button is added only when fewer than 20 messages arrived and either the load was not
        // local or the list holds fewer than 20. For example, 20 retrieved gives a button, and 5
        // retrieved locally onto a list of 30 also gives one.
        if (retrieved.size() < 20 && (!isLocalTrigger || messages.size() < 20)){
            messages.addAll(0, retrieved);
        }else{
            // More history may exist: put the "older messages" button on top
            ChatMessage messageBtn = new ChatMessage();
            messageBtn.setUserType("btn_type");
            messages.add(0, messageBtn);
            messages.addAll(1, retrieved);
        }
        return messages;
    }

    private void removeBtnFromList() {
        if (messages.size() > 0){
            ChatMessage m = messages.get(0);
            if ("btn_type".equals(m.getUserType())){
                messages.remove(0);
            }
        }
    }

    public void showTyping(final ChatMessage message) {
        // The caller's message object is changed to the typing type and appended, so it renders at
        // the bottom as a typing row.
        message.setType("typing_type");
        messages.add(message);
        notifyDataSetChanged();
    }

    public void hideTyping() {
        // Removes the first typing row, if any, and cancels the dots timer, so no task keeps
        // updating a view that is no longer shown.
        int i = ListUtils.findIndexOnListByType(messages, "typing_type");
        if (i != -1){
            messages.remove(i);
        }
        if (dotsTimer != null) {
            dotsTimer.cancel();
            dotsTimer = null;
        }
        notifyDataSetChanged();
    }

    public boolean checkPreviousMessageUserType(int position){
        // The first position always counts as matching. Otherwise, both user types compared must
        // be non-null on the left side, since equalsIgnoreCase is called on it.
        return position == 0 ? true : messages.get(position).getUserType().equalsIgnoreCase(messages.get(position - 1).getUserType());
    }

    public boolean checkFurtherMessageUserType(int position) {
        // The last position always counts as matching its following neighbour.
        return position == messages.size() - 1 ? true : messages.get(position).getUserType().equalsIgnoreCase(messages.get(position + 1).getUserType());
    }

    public int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.625 gives 26.75, which becomes 26.
        return (int) (dp * density + 0.5f);
    }

    public void changeBallonColor(View view){

        segmento = activity.getSegmento();

        FrameLayout frameLayoutArrow = (FrameLayout)view.findViewById(R.id.chat_customer_arrow);
        FrameLayout frameLayoutBallon = (FrameLayout)view.findViewById(R.id.outgoing_layout_bubble);

        // A switch on a String throws NullPointerException when the value is null, so getSegmento
        // must return a non-null segment. Several cases share the default drawables.
        switch (segmento) {
            case "VAREJO":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer);
                break;
            case "UNICLASS":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer);
                break;
            case "EMPRESAS":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer);
                break;
            case "NORLEVIK":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer);
                break;
            case "PERSONNALITE":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right_person);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer_person);
                break;
            case "CREDICARD_ATUAL":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right_credicard);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer_credicard);
                break;
            case "CREDICARD_NOVO":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right_credicard);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer_credicard);
                break;
            case "HIPERCARD":
                frameLayoutArrow.setBackgroundResource(R.drawable.chat_arrow_right_hipercard);
                frameLayoutBallon.setBackgroundResource(R.drawable.chat_ballon_customer_hipercard);
                break;
            default:
                // Unknown segments leave the inflated backgrounds unchanged and only store the
                // fallback name in the field.
                segmento ="UNICLASS";
                break;
        }

    }

    private void checkMessageTypeForLayout(int position, View result) {
        // A message whose user type differs from both neighbours gets 10 dp above and below. The
        // first of a run gets only the top gap, and the last of a run only the bottom gap.
        // Messages in the middle keep the layout's own padding.
        if (!checkPreviousMessageUserType(position) && !checkFurtherMessageUserType(position)) {
            RelativeLayout mrl = (RelativeLayout) result.findViewById(R.id.relative_master_item_agent);
            mrl.setPadding(dpToPx(5), dpToPx(10), dpToPx(55), dpToPx(10));
        } else if (!checkPreviousMessageUserType(position)) {
            RelativeLayout mrl = (RelativeLayout) result.findViewById(R.id.relative_master_item_agent);
            mrl.setPadding(dpToPx(5), dpToPx(10), dpToPx(55), 0);
        } else if (!checkFurtherMessageUserType(position)) {
            RelativeLayout mrl = (RelativeLayout) result.findViewById(R.id.relative_master_item_agent);
            mrl.setPadding(dpToPx(5), 0, dpToPx(55), dpToPx(10));
        }

    }

    /**
     * The measured dp decides the layout: 200 or more inflates the multi-line view, anything less
     * the single-line one. The result goes out through the agentView and agentViewHolder fields.
     */
    private void verifyDpAgent(float dp, AgentViewHolder holder, View v, Context context, ChatMessage message) {
        agentView = v;
        agentViewHolder = holder;
        if(dp >= 200 ) {
            LayoutInflater inflater = LayoutInflater.from(context);
            agentView = inflater.inflate(R.layout.item_chat_agent_multiple_line, null);
            agentViewHolder = new AgentViewHolder(agentView);

            Date dateTime = (message.getDateServer() == null) ? message.getDateDevice() : message.getDateServer() ;
            String time = FormatUtils.formatTimeAbbrev(dateTime);
            agentViewHolder.time.setText(time);

        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            agentView = inflater.inflate(R.layout.item_chat_agent_single_line, null);
            agentViewHolder = new AgentViewHolder(agentView);

            Date dateTime = (message.getDateServer() == null) ? message.getDateDevice() : message.getDateServer();
            String time = FormatUtils.formatTimeAbbrev(dateTime);
            agentViewHolder.time.setText(time);

        }

    }

    /**
     * Base holder read by setupTimeStatus, so both customer layouts must contain the time and
     * status ids looked up here.
     */
    private class CustomerViewHolder {
        final TextView time;
        final TextView status;

        public CustomerViewHolder(View view) {
            this.time = (TextView)view.findViewById(R.id.chat_client_message_time);
            this.status = (TextView)view.findViewById(R.id.chat_client_message_status);
        }

    }

    private class CustomerTextViewHolder extends CustomerViewHolder {
        final TextView message;
        /**
         * These fields hide the base ones but look up the same ids, so both sets refer to the same
         * views and setupTimeStatus works on this holder.
         */
        final TextView time;
        final TextView status;
        final LinearLayout layoutTimeStatus;

        public CustomerTextViewHolder(View view) {
            super(view);
            this.message = (TextView)view.findViewById(R.id.chat_client_message_text);
            this.time = (TextView)view.findViewById(R.id.chat_client_message_time);
            this.status = (TextView)view.findViewById(R.id.chat_client_message_status);
            this.layoutTimeStatus = (LinearLayout) view.findViewById(R.id.chat_client_message_time_container);
        }
    }

    private class CustomerCardViewHolder extends CustomerViewHolder {

        final LinearLayout container;
        final TextView hidden;
        final TextView title;
        final TextView subTitle;
        final ImageView image;
        /**
         * These also look up the same ids as the base class, so setupTimeStatus updates the same
         * views that this holder exposes.
         */
        final TextView time;
        final TextView status;

        private CustomerCardViewHolder(View view) {
            super(view);
            this.container = (LinearLayout)view.findViewById(R.id.item_card_layout);
            this.hidden = (TextView)view.findViewById(R.id.hiddenNumCard);
            this.title = (TextView)view.findViewById(R.id.txtViewText);
            this.subTitle = (TextView)view.findViewById(R.id.txtViewSubText);
            this.image = (ImageView)view.findViewById(R.id.imgViewCartao);
            this.time = (TextView)view.findViewById(R.id.chat_client_message_time);
            this.status = (TextView)view.findViewById(R.id.chat_client_message_status);
        }

    }

    /**
     * One holder serves every agent layout. findViewById returns null for ids a layout lacks, so
     * only the fields present in the inflated layout may be used: the yes/no views for questions,
     * and the card container and controls for card rows.
     */
    private class AgentViewHolder {

        final TextView agentName;
        final TextView message;
        final TextView time;

        final TextView yesOption;
        final TextView noOption;

        final LinearLayout linearCards;

        final TextView otherSubject;
        final TextView moreCards;

        public AgentViewHolder(View view) {
            this.agentName = (TextView)view.findViewById(R.id.chat_agent_message_name);
            this.message = (TextView)view.findViewById(R.id.chat_agent_message_text);
            this.time = (TextView)view.findViewById(R.id.chat_agent_message_time);
            this.yesOption = (TextView)view.findViewById(R.id.txt_yes);
            this.noOption = (TextView)view.findViewById(R.id.txt_no);
            this.linearCards = (LinearLayout)view.findViewById(R.id.linear_cards);
            this.otherSubject = (TextView)view.findViewById(R.id.txt_other_subject);
            this.moreCards = (TextView)view.findViewById(R.id.txt_more_cards);
        }
    }

}
