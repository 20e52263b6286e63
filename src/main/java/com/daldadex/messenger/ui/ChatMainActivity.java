/*
 * Hosts the chat screen. onCreate sets up the action bar and layout, clears the chat notification,
 * and starts GCM registration when Play Services are available. It then decides from the
 * MODEL_PARAMS extra whether to show a ChatFragment. With no params, as when opened from a push
 * notification, it hands off to OpenMessengerHelper with the logged-in session and finishes;
 * invalid params just finish. Valid params start a once-per-second session timer before the
 * fragment is added, and onDestroy cancels that timer and clears the user-in-chat preference.
 */
package com.daldadex.messenger.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.ui.task.RegistraGcmAsyncTask;
import com.daldadex.messenger.ui.task.SessionTimerTask;
import com.daldadex.messenger.util.Const;
import com.daldadex.messenger.util.OpenMessengerHelper;
import com.daldadex.security.Utilities;
import com.norlevik.activity.R;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;

import java.util.Timer;

/**
 * Manages the real-time chat ui and service.
 *
 */
public class ChatMainActivity extends BaseMenuDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Up navigation from the home icon is handled in onOptionsItemSelected as a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_action_voltar);
        getSupportActionBar().setTitle(getString(R.string.chat_app_name));
        setContentView(R.layout.activity_chat_main);
        Utilities.setDeviceID(getApplicationContext());
        // Deal with notifications manager
        clearActiveNotificationChatMessenger();

        //validate the GCM device registration
        if (checkPlayServices()) {
            // Started only after checkPlayServices succeeds. execute runs the task's background
            // step off the UI thread, so onCreate carries on at once.
            new RegistraGcmAsyncTask(getContext()).execute();
        }

        //checks the parameters
            ModelParams modelParams = (ModelParams) getIntent().getSerializableExtra("MODEL_PARAMS");
        // Aberta pela notificação do push: os parâmetros vêm da sessão logada (ou do login)
        if (modelParams == null) {
            OpenMessengerHelper.openChat(SingletonLogin.getInstance(), this);
            finish();
            return;
        }
        // Params that fail their own validation close the activity with no session timer and no
        // fragment.
        if (!modelParams.isValid()) {
            finish();
            return;
        }

        //start session timeout
        startSessionTask(modelParams.getTimeoutSession());

        //start chat fragment
        ChatFragment chatFragment = new ChatFragment(modelParams);
        android.support.v4.app.FragmentManager chatFragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = chatFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.chat_activity_content_id, chatFragment);
        fragmentTransaction.commit();
    }

    //session timeout mechanism
    private Timer sessionTimer;

    /**
     * Starts the timeout task.
     * @param minutesSessionTimeOut user defined session time out
     */
    private void startSessionTask(long minutesSessionTimeOut){
        // Zero means no timeout was given and falls back to 30 minutes. For example, 0 gives 1800
        // seconds, while 15 gives 900.
        long secondsSessionTimeOut = minutesSessionTimeOut == 0 ? 30 * 60 : minutesSessionTimeOut * 60;

        // The timer is created lazily and reused. onDestroy cancels it and sets it back to null.
        if(sessionTimer == null){
            sessionTimer = new Timer();
        }
        // SessionTimerTask runs every second, starting one second from now, and receives the total
        // number of seconds allowed.
        sessionTimer.schedule(new SessionTimerTask(this, secondsSessionTimeOut), 1000L, 1000L);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu m){
        // Items are cleared first so menu entries from earlier preparations are gone before super
        // runs.
        m.clear();

        return super.onPrepareOptionsMenu(m);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i){
        // The action bar home icon behaves like the back button.
        if (i.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(i);
        }
    }

    private Context getContext() {
        return this;
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The text is prefixed with "Info:
     * ".
     */
    private void toast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "Info: " + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when Play Services report SUCCESS. A recoverable problem shows the
     * platform's error dialog with request code 9000. An unrecoverable one shows a toast and
     * finishes the activity. Both return false, so no GCM registration starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                toast("Este aparelho não suporta o Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Remove active Messenger notification in Notification Manager
     */
    private void clearActiveNotificationChatMessenger(){
        NotificationManager nMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id Const.Push.NOTIFICATION_ID; chat notifications must
        // be posted with that id to be cleared here.
        nMgr.cancel(Const.Push.NOTIFICATION_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers paths that finished before startSessionTask ran, such as missing
        // or invalid params.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        // Recorded on every destroy, including the early finish paths.
        PrefUtils.setUserIntoChat(getBaseContext(), false);
    }
}
