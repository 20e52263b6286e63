package com.norlevik.localnotification.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norlevik.activity.LoginActivity;
import com.norlevik.localnotification.alarmMessage.AlarmReceiver;

import java.util.Calendar;

public class LocalNotificationManager {

    public static void addScheduleEveryDay(Context context){

        // Request code 0 and the same intent return the same PendingIntent, so calling this again
        // replaces the earlier alarm.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Calendar alarmStartTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        alarmStartTime.set(Calendar.HOUR_OF_DAY, 10);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);

        // This compares against 10:00 without the card offset added below.
        if (now.after(alarmStartTime)) {
            alarmStartTime.add(Calendar.DATE, 1);
        }

        String finalCartaoLogado = LoginActivity.getFinalCartaoLogado();
        // Needs at least two numeric characters, or this throws.
        String ultimosDigitosFinalCartao = finalCartaoLogado.substring(finalCartaoLogado.length() - 2 );

        int finalCartao = Integer.parseInt(ultimosDigitosFinalCartao);
        // Digits 00 to 99 give 0 to 495 minutes, so the alarm falls between 10:00 and 18:15. For
        // example, "37" gives 185 minutes, which is 13:05.
        int minutes = finalCartao * 5;

        //Somar o tanto de minutos baseado em cada final de cartao, assim sendo diretamente conforme o final do cartao
        //formula [ * 5] para ter o tempo de execucao de 5 em 5 minutos sem ficar junto.

        alarmStartTime.add(Calendar.MINUTE, minutes);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
