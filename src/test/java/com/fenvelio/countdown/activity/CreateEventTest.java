/*
 * Checks the create screen end to end against the real database and Robolectric's AlarmManager
 * shadow. A full save stores a row, schedules the reminder alarm and lets home reload, and each
 * repeat choice maps to a trigger and an interval. Each missing field, or a past time, is refused
 * with its own toast, and the repeat and alarm rows expand and collapse. Robolectric gives each
 * test a fresh application and database, so row and alarm counts start at zero.
 */
package com.fenvelio.countdown.activity;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static com.fenvelio.countdown.Screens.fill;
import static com.fenvelio.countdown.Screens.tomorrowAtHalfPastTen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.Screens;
import com.fenvelio.countdown.util.DatabaseHelper;
import com.fenvelio.countdown.util.Preferences;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);
    /**
     * The shadow records alarms instead of firing them, and getNextScheduledAlarm removes the
     * alarm it returns.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void saveStoresRowSchedulesAlarmAndHomeReloads() {
        // Setting isFirstTime to true keeps home from seeding its two yearly events, so the saved
        // event is the only row.
        new Preferences(app).putBoolean("isFirstTime", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mcv_add_event).performClick();
        // Keeps the add button's start request so its result can be fed back to home at the end.
        Intent request = shadowOf(main).getNextStartedActivity();

        CreateEventActivity create = fill(request, "Party", "Christmas", MainActivity.getDate(tomorrowAtHalfPastTen(), "EEEE, MMMM d, yyyy"), "10:30 AM");
        Screens.choose(create, R.id.rl_repeat, R.id.toggle_button_repeat, "Monthly");
        Screens.choose(create, R.id.rl_alarm, R.id.toggle_button_alarm, "5 Minutes Before");
        create.findViewById(R.id.mcv_create_event).performClick();

        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Cursor row = db.SelectData();
        assertTrue(row.moveToFirst());
        assertEquals("Party", row.getString(row.getColumnIndex("eventname")));
        assertEquals("Monthly", row.getString(row.getColumnIndex("eventRepeat")));
        // Stored as the decimal text of the epoch milliseconds of tomorrow at 10:30 AM, rebuilt
        // from the picked date and time text.
        assertEquals(String.valueOf(tomorrowAtHalfPastTen()), row.getString(row.getColumnIndex("eventLongtime")));
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 5 Minutes Before moves the trigger 300000 ms ahead of the event, and a Monthly repeat is
        // expected to leave the interval at 0.
        assertEquals(tomorrowAtHalfPastTen() - 5 * MINUTE_IN_MILLIS, alarm.getTriggerAtMs());
        assertEquals(0, alarm.getIntervalMs());
        // The alarm's PendingIntent uses the new row id as its request code, so each reminder has
        // its own pending intent.
        assertEquals(row.getInt(row.getColumnIndex("id")), shadowOf(alarm.operation).getRequestCode());
        assertEquals("Party", shadowOf(alarm.operation).getSavedIntent().getStringExtra("eventname"));

        // Nothing delivers the create screen's result to home here, so it is handed back by hand,
        // which is expected to make home reload from the database.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("Party"), Screens.rows(main, R.id.rv_events, R.id.tv_event_title));
    }

    @Test
    public void eachRepeatSchedulesItsAlarm() {
        long at = tomorrowAtHalfPastTen();
        String[] repeats = {"None", "Daily", "Weekly", "Quarterly", "Annually"};
        // With 1 Day Before, every repeat except None triggers 86400000 ms early; None keeps the
        // event moment itself.
        long[] triggers = {at, at - DAY_IN_MILLIS, at - DAY_IN_MILLIS, at - DAY_IN_MILLIS, at - DAY_IN_MILLIS};
        // Daily repeats every day and Weekly every seven days; Annually repeats every 365 days,
        // which is 31536000000 ms. Quarterly, like Monthly above, is expected to have interval 0.
        long[] intervals = {0, DAY_IN_MILLIS, 7 * DAY_IN_MILLIS, 0, 365 * DAY_IN_MILLIS};
        for (int i = 0; i < repeats.length; i++) {
            // Each pass saves a new event named after its repeat; because each earlier alarm was
            // already removed by getNextScheduledAlarm, the alarm read is the one this save
            // scheduled.
            fill(repeats[i], repeats[i], "1 Day Before").findViewById(R.id.mcv_create_event).performClick();
            ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(repeats[i], triggers[i], alarm.getTriggerAtMs());
            assertEquals(repeats[i], intervals[i], alarm.getIntervalMs());
        }
    }

    @Test
    public void eachEmptyFieldAndAPastTimeStoreNothing() {
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        View save = create.findViewById(R.id.mcv_create_event);
        save.performClick();
        // The checks run in this order, and each stops the save at the first empty field, so one
        // more field is filled before every click.
        assertEquals("Enter Event Name", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_event_name)).setText("Party");
        save.performClick();
        assertEquals("Select Event Type", ShadowToast.getTextOfLatestToast());
        Screens.pick(create, R.id.ll_event_type, "KEY_SELECTED_TYPE", "Christmas");
        save.performClick();
        assertEquals("Select Event Date", ShadowToast.getTextOfLatestToast());
        Screens.pick(create, R.id.ll_date, "KEY_SELECTED_DATE", MainActivity.getDate(System.currentTimeMillis(), "EEEE, MMMM d, yyyy"));
        save.performClick();
        assertEquals("Select Event time", ShadowToast.getTextOfLatestToast());
        // 12:00 AM today has already passed, so the otherwise complete form is still refused, with
        // Invalid Time.
        Screens.pick(create, R.id.ll_time, "KEY_SELECTED_TIME", "12:00 AM");
        save.performClick();
        assertEquals("Invalid Time", ShadowToast.getTextOfLatestToast());

        // After all five refused saves there is no row and no alarm, and the screen stays open.
        assertEquals(0, db.SelectData().getCount());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(create.isFinishing());
    }

    @Test
    public void repeatAndAlarmRowsOpenTheirChoicesAndACheckSetsTheLabel() {
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        ExpandableLayout repeat = create.findViewById(R.id.expandable_repeat);
        ExpandableLayout alarm = create.findViewById(R.id.expandable_alarm);
        // Repeat starts at None with its chooser collapsed.
        assertEquals("None", ((TextView) create.findViewById(R.id.tv_repeat)).getText().toString());
        assertFalse(repeat.isShown());

        create.findViewById(R.id.rl_repeat).performClick();
        assertTrue(repeat.isShown());
        // Tapping a choice sets the label and collapses the chooser again.
        create.findViewById(R.id.daily).performClick();
        assertEquals("Daily", ((TextView) create.findViewById(R.id.tv_repeat)).getText().toString());
        assertFalse(repeat.isShown());

        Screens.choose(create, R.id.rl_alarm, R.id.toggle_button_alarm, "15 Minutes Before");
        assertEquals("15 Minutes Before", ((TextView) create.findViewById(R.id.tv_alarm)).getText().toString());
        assertFalse(alarm.isShown());
    }
}
