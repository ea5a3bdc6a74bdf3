/*
 * Handles each alarm broadcast in two steps. First it moves the reminder to its next occurrence by
 * its repeat rule. Then it posts a notification built from the broadcast's extras. Monthly and
 * quarterly reminders get a new date worked out from today and arm their own next alarm. Daily,
 * weekly and annual ones only update the database row, by adding a fixed span to the previous
 * time. The notification opens SplashActivity with the same extras.
 */
package com.fenvelio.countdown.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.activity.SplashActivity;
import com.fenvelio.countdown.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBroadCastReceiver";
    /**
     * Reassigned on every setNotification call.
     */
    PendingIntent contentIntent;
    private NotificationUtils mNotificationUtils;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        // Both steps read the same incoming intent. setNextAlarm writes new values only into a
        // copy, so the notification still shows the occurrence that just fired.
        setNextAlarm(context, intent);
        setNotification(context, intent);

    }

    public void setNextAlarm(Context context, Intent intent) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // A null repeat value throws in the first equalsIgnoreCase and is caught below, so nothing
        // is updated. A value that matches no branch also does nothing.
        String eventRepeat = intent.getStringExtra("eventRepeat");
        // A missing id falls back to 0, which is then used as both the alarm request code and the
        // database key.
        int id = intent.getIntExtra("id", 0);
        try {
            if (eventRepeat.equalsIgnoreCase("Monthly")) {


                Intent intent1 = new Intent(context, MyBroadCastReceiver.class);
                // Copies every incoming extra, then overrides the date, time and millisecond
                // value, so the next broadcast carries the new occurrence.
                intent1.putExtras(intent);
                intent1.putExtra("eventdate", getDate(getNextMonthMilisecond(), "EEEE, MMMM d, yyyy"));
                intent1.putExtra("eventtime", getDate(getNextMonthMilisecond(), "hh:mm a"));
                intent1.putExtra("eventLongtime", String.valueOf(getNextMonthMilisecond()));

                // The reminder id is the request code and FLAG_UPDATE_CURRENT is set, so each
                // reminder keeps one pending broadcast, whose extras are replaced.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The alarm fires at the new occurrence minus the chosen lead time. If
                // "eventTimeAgoAlarm" is missing, setTimeAgoAlarm throws here, and the database
                // update on the next line is skipped.
                am.set(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(getNextMonthMilisecond(), intent.getStringExtra("eventTimeAgoAlarm")), pendingIntent);

                // Writes the new date, time and millisecond value. Name, repeat, type and lead
                // time are taken unchanged from the extras.
                databaseHelper.updateRemiderItem(id, intent.getStringExtra("eventname"), getDate(getNextMonthMilisecond(), "EEEE, MMMM d, yyyy"), getDate(getNextMonthMilisecond(), "hh:mm a"), String.valueOf(getNextMonthMilisecond()), intent.getStringExtra("eventRepeat"), intent.getStringExtra("eventType"),intent.getStringExtra("eventTimeAgoAlarm"));
            } else if (eventRepeat.equalsIgnoreCase("Quarterly")) {

                Intent intent1 = new Intent(context, MyBroadCastReceiver.class);
                intent1.putExtras(intent);
                intent1.putExtra("eventdate", getDate(getNextThreeMonthMilisecond(), "EEEE, MMMM d, yyyy"));
                intent1.putExtra("eventtime", getDate(getNextThreeMonthMilisecond(), "hh:mm a"));
                intent1.putExtra("eventLongtime", String.valueOf(getNextThreeMonthMilisecond()));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(getNextThreeMonthMilisecond(), intent.getStringExtra("eventTimeAgoAlarm")), pendingIntent);

                databaseHelper.updateRemiderItem(id, intent.getStringExtra("eventname"), getDate(getNextThreeMonthMilisecond(), "EEEE, MMMM d, yyyy"), getDate(getNextThreeMonthMilisecond(), "hh:mm a"), String.valueOf(getNextThreeMonthMilisecond()), intent.getStringExtra("eventRepeat"), intent.getStringExtra("eventType"),intent.getStringExtra("eventTimeAgoAlarm"));
            } else if (eventRepeat.equalsIgnoreCase("Daily")) {
                // The next time is the previous "eventLongtime" plus 24 hours, so 1000000000000
                // becomes 1000086400000. Only the database row changes here; no alarm is armed in
                // this branch.
                databaseHelper.updateRemiderItem(id, intent.getStringExtra("eventname"), getDate(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS, "EEEE, MMMM d, yyyy"), getDate(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS, "hh:mm a"), String.valueOf(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS), intent.getStringExtra("eventRepeat"), intent.getStringExtra("eventType"),intent.getStringExtra("eventTimeAgoAlarm"));
            } else if (eventRepeat.equalsIgnoreCase("Weekly")) {
                databaseHelper.updateRemiderItem(id, intent.getStringExtra("eventname"), getDate(getMilisecoundFromIntent(intent) + DateUtils.WEEK_IN_MILLIS, "EEEE, MMMM d, yyyy"), getDate(getMilisecoundFromIntent(intent) + DateUtils.WEEK_IN_MILLIS, "hh:mm a"), String.valueOf(getMilisecoundFromIntent(intent) + DateUtils.WEEK_IN_MILLIS), intent.getStringExtra("eventRepeat"), intent.getStringExtra("eventType"),intent.getStringExtra("eventTimeAgoAlarm"));
            } else if (eventRepeat.equalsIgnoreCase("Annually")) {
                String eventName = intent.getStringExtra("eventname");
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // A name exactly equal, ignoring case, to "Christmas " followed by the current
                // year is renamed with the next year. Any other name is kept.
                if(intent.getStringExtra("eventname").equalsIgnoreCase("Christmas "+year)){
                    eventName = "Christmas "+(year+1);
                }
                // Adds a flat 365 days, so the clock time stays the same but the calendar date
                // moves back a day across a 29 February.
                databaseHelper.updateRemiderItem(id, eventName, getDate(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS * 365, "EEEE, MMMM d, yyyy"), getDate(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS * 365, "hh:mm a"), String.valueOf(getMilisecoundFromIntent(intent) + DateUtils.DAY_IN_MILLIS * 365), intent.getStringExtra("eventRepeat"), intent.getStringExtra("eventType"),intent.getStringExtra("eventTimeAgoAlarm"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getMilisecoundFromIntent(Intent intent) {
        // Throws if the extra is missing or not a number. In setNextAlarm that exception is
        // caught, so the row is left as it was.
        return Long.parseLong(intent.getStringExtra("eventLongtime"));
    }

    public void setNotification(Context context, Intent intent) {

        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        int id = intent.getIntExtra("id", 0);
        String eventname = intent.getStringExtra("eventname");
        String eventdate = intent.getStringExtra("eventdate");
        String eventtime = intent.getStringExtra("eventtime");
        String eventRepeat = intent.getStringExtra("eventRepeat");
        String eventType = intent.getStringExtra("eventType");
        String eventTimeAgoAlarm = intent.getStringExtra("eventTimeAgoAlarm");
        String eventLongTime = intent.getStringExtra("eventLongtime");
        customView.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name));
        customView.setTextColor(R.id.title, context.getResources().getColor(R.color.black));
        // String concatenation turns a missing extra into the text "null".
        customView.setTextViewText(R.id.text, "You have Event type " + eventType + " from " + eventname + " on " + eventdate + " " + eventtime);
        customView.setTextColor(R.id.text, context.getResources().getColor(R.color.Lightblack));


        mNotificationUtils = new NotificationUtils(context);
        Intent resultIntent = new Intent(context, SplashActivity.class);
        // An activity started from a receiver's context needs NEW_TASK.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtras(intent);

        try {
            resultIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 1 is shared by every notification, and FLAG_UPDATE_CURRENT is set. Tapping
        // any of them therefore opens with the extras of the most recent one.
        contentIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android O on, a notification needs a channel. Creating one again with the
                // same id does not make a duplicate.
                NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
                // The reminder id is the notification id, so a later notification for the same
                // reminder replaces the earlier one.
                notificationManager.notify(id, mNotificationUtils.getAndroidChannelNotification(contentIntent, "channel-01", customView).build());

            } else {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(id, mNotificationUtils.getAndroidNotification(contentIntent, customView).build());

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last day of next month at the current time of day. Setting the day to 1 first
     * stops a change of month from spilling over: the 31st moved into a 30-day month would roll on
     * into the month after. Calendar.DECEMBER is 11, so in December nextMonth becomes 12, which
     * switches to January of the next year, giving 31 January.
     */
    private long getNextMonthMilisecond() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int nextMonth = calendar.get(Calendar.MONTH) + 1;
        if (nextMonth > Calendar.DECEMBER) {
            nextMonth = Calendar.JANUARY;
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        }
        calendar.set(Calendar.MONTH, nextMonth);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Last day of the month three months on, at the current time of day.
     */
    private long getNextThreeMonthMilisecond() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // add carries into the next year, so a call in November gives the last day of February of
        // the following year.
        calendar.add(Calendar.MONTH, 3);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Subtracts the lead time named by the label and returns the alarm time unchanged for any
     * other label. For example, "15 Minutes Before" with 1000000000000 gives 999999100000. A null
     * label throws.
     */
    public long setTimeAgoAlarm(long alarmtime, String alarmTimeAmount) {
        long newAlarm = 0;

        if (alarmTimeAmount.equalsIgnoreCase("1 Minute Before")) {
            newAlarm = alarmtime - (1 * DateUtils.MINUTE_IN_MILLIS);
        } else if (alarmTimeAmount.equalsIgnoreCase("5 Minutes Before")) {
            newAlarm = alarmtime - (5 * DateUtils.MINUTE_IN_MILLIS);
        } else if (alarmTimeAmount.equalsIgnoreCase("15 Minutes Before")) {
            newAlarm = alarmtime - (15 * DateUtils.MINUTE_IN_MILLIS);
        } else if (alarmTimeAmount.equalsIgnoreCase("30 Minutes Before")) {
            newAlarm = alarmtime - (30 * DateUtils.MINUTE_IN_MILLIS);
        } else if (alarmTimeAmount.equalsIgnoreCase("1 Day Before")) {
            newAlarm = alarmtime - (24 * DateUtils.HOUR_IN_MILLIS);
        } else {
            newAlarm = alarmtime;
        }
        return newAlarm;
    }

    /**
     * Formats with the device's default locale and time zone. "hh:mm a" is a 12-hour clock with an
     * AM/PM marker.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
