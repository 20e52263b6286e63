/*
 * Counts down a session by one on each timer tick, and finishes the ChatMainActivity when the
 * count runs out.
 */
package com.daldadex.messenger.ui.task;

import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.ui.ChatMainActivity;

import java.util.TimerTask;

public class SessionTimerTask extends TimerTask{
    private final ChatMainActivity activity;
    private long timeout;

    public SessionTimerTask(ChatMainActivity activity, long timeout) {
        this.activity = activity;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // With timeout 2, the activity finishes on the third run (2, 1, 0). At zero the task
        // cancels even when there is no activity.
        if (timeout <= 0) {
            if(activity != null){
                LogItau.e("Sessão expirada - finalizando ChatMainActivity");
                this.activity.finish();
            }
            cancel();
        }

        timeout--;
    }
}
