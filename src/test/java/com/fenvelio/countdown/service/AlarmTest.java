/*
 * Saves events through the create screen, fires the alarm each save scheduled, and checks what the
 * alarm receiver does. The tests cover rolling the database row forward by its repeat type,
 * scheduling the next alarm under the same request code, and posting a notification that opens the
 * splash screen. A separate test checks that the service schedules a repeating broadcast. The
 * request code returned by createAndFire is used as the row id, so alarms, rows and notifications
 * are all looked up by it.
 */
package com.fenvelio.countdown.service;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static com.fenvelio.countdown.Screens.tomorrowAtHalfPastTen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.Screens;
import com.fenvelio.countdown.activity.MainActivity;
import com.fenvelio.countdown.activity.SplashActivity;
import com.fenvelio.countdown.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Gives the tests Robolectric's view of the scheduled alarms, so they can fire and inspect
     * alarms without real time passing.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Saves the event on the create screen, then fires the alarm that it set. */
    private int createAndFire(String name, String repeat, String alarm) {
        Screens.fill(name, repeat, alarm).findViewById(R.id.mcv_create_event).performClick();
        // Peeks rather than removes; fireAlarm then delivers that alarm's PendingIntent to the
        // receiver.
        ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(scheduled);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(scheduled.operation).getRequestCode();
    }

    private Map<Integer, String[]> rows() {
        Map<Integer, String[]> rows = new HashMap<>();
        Cursor cursor = new DatabaseHelper(app).SelectData();
        while (cursor.moveToNext()) {
            // Keys each row by column 0, the same value the tests get as a request code. Slot 0
            // holds the name, slot 1 the date text and slot 2 the event time in milliseconds, from
            // columns 1, 2 and 4.
            rows.put(cursor.getInt(0), new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(4)});
        }
        return rows;
    }

    /** The last day of the month that many months on. */
    private static String endOfMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 before adding months keeps the month from overflowing. Starting from
        // January 31, this gives February 1, then February 28 or 29, instead of a date in March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return MainActivity.getDate(calendar.getTimeInMillis(), "EEEE, MMMM d, yyyy");
    }

    @Test
    public void monthlyAndQuarterlyRollTheRowAndSetTheNextAlarmUnderItsId() {
        int rent = createAndFire("Rent", "Monthly", "5 Minutes Before");
        int tax = createAndFire("Tax", "Quarterly", "None");

        Map<Integer, String[]> rows = rows();
        assertEquals(endOfMonth(1), rows.get(rent)[1]);
        assertEquals(endOfMonth(3), rows.get(tax)[1]);
        List<ScheduledAlarm> next = alarms.getScheduledAlarms();
        assertEquals(2, next.size());
        for (ScheduledAlarm alarm : next) {
            int id = shadowOf(alarm.operation).getRequestCode();
            // Rent was saved with a 5-minute reminder, so its alarm is expected 5 minutes before
            // the row's time. Tax has none, and both are checked with a one-second tolerance.
            long offset = id == rent ? 5 * MINUTE_IN_MILLIS : 0;
            assertEquals(Long.parseLong(rows.get(id)[2]) - offset, alarm.getTriggerAtMs(), 1000);
            // The next alarm's intent must carry the rolled date, not the original one.
            assertEquals(rows.get(id)[1], shadowOf(alarm.operation).getSavedIntent().getStringExtra("eventdate"));
        }
    }

    @Test
    public void dailyWeeklyAndAnnuallyRollTheRowAndChristmasTakesNextYear() {
        int gym = createAndFire("Gym", "Daily", "None");
        int club = createAndFire("Club", "Weekly", "None");
        // The current year is read at run time, because an annual roll is expected to rewrite the
        // year in the title to the next year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int christmas = createAndFire("Christmas " + year, "Annually", "None");

        Map<Integer, String[]> rows = rows();
        assertEquals(String.valueOf(tomorrowAtHalfPastTen() + DAY_IN_MILLIS), rows.get(gym)[2]);
        assertEquals(String.valueOf(tomorrowAtHalfPastTen() + 7 * DAY_IN_MILLIS), rows.get(club)[2]);
        // Annual repeats advance by a flat 365 days in milliseconds, not by a calendar year.
        assertEquals(String.valueOf(tomorrowAtHalfPastTen() + 365 * DAY_IN_MILLIS), rows.get(christmas)[2]);
        assertEquals("Christmas " + (year + 1), rows.get(christmas)[0]);
        assertEquals(MainActivity.getDate(tomorrowAtHalfPastTen() + DAY_IN_MILLIS, "EEEE, MMMM d, yyyy"), rows.get(gym)[1]);
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensSplash() {
        int id = createAndFire("Gym", "Daily", "None");

        // The notification is posted under the alarm's request code, the same id as the row.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("channel-01", notification.getChannelId());
        String date = MainActivity.getDate(tomorrowAtHalfPastTen(), "EEEE, MMMM d, yyyy");
        // The custom content view is inflated into a throwaway FrameLayout so its text view can be
        // read.
        assertEquals("You have Event type Birth Day from Gym on " + date + " 10:30 AM",
                Screens.text(notification.contentView.apply(app, new FrameLayout(app)), R.id.text));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Gym", open.getStringExtra("eventname"));
        assertEquals(id, open.getIntExtra("id", 0));
    }

    @Test
    public void startedServiceSchedulesTheRepeatingBroadcast() {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // Calls onHandleIntent directly with an empty intent. The alarm it sets should repeat
        // every 10000 ms and target MyBroadCastReceiver.
        service.onHandleIntent(new Intent());

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        assertEquals(MyBroadCastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
