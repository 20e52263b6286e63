package com.norlevik.localnotification.alarmMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the daily alarm set by LocalNotificationManager.addScheduleEveryDay: it starts
 * IntentServices, which posts the invoice notifications stored for today.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, IntentServices.class));
    }
}
