/*
 * On each start, sets an inexact repeating RTC_WAKEUP alarm that broadcasts an intent without
 * extras to MyBroadCastReceiver. The alarm starts at time 0, which is already past, and repeats
 * about every 10000 ms.
 */
package com.fenvelio.countdown.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MyService  extends IntentService {

    public MyService() {
        super("MyService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


        Intent intent1 = new Intent(this, MyBroadCastReceiver.class);


        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0, intent1, 0);


        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0, 10000, pendingIntent );
    }

}
