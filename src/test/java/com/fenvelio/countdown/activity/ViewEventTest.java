/*
 * Drives the event detail screen under Robolectric, from its live countdown through edit, delete
 * and share. Most tests save two events through the create screen and build the home list, then
 * click a row to start the detail screen from the captured intent. The detail screen reads the
 * opened item from the static Constant.remiderItem, so the countdown test sets that field directly
 * instead of passing an intent. Results flow back by hand: each test passes the detail or edit
 * screen's result to receiveResult with the intent that started it. The test then checks that the
 * screen, the database rows and the scheduled alarms agree.
 */
package com.fenvelio.countdown.activity;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static com.fenvelio.countdown.Screens.text;
import static com.fenvelio.countdown.Screens.tomorrowAtHalfPastTen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.Screens;
import com.fenvelio.countdown.model.RemiderItem;
import com.fenvelio.countdown.service.MyBroadCastReceiver;
import com.fenvelio.countdown.util.Constant;
import com.fenvelio.countdown.util.DatabaseHelper;
import com.fenvelio.countdown.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewEventTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same database the screens write to, so row counts and column values can be checked
     * after each click.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /** Home with the two events that the create screen saved, the second one opened. */
    private MainActivity home;
    /**
     * Set by openRow and reused when the detail screen's result is handed back to home, so it
     * always matches the most recently opened row.
     */
    private Intent viewRequest;

    private ViewActivity openSecondOfTwoEvents() {
        new Preferences(app).putBoolean("isFirstTime", true);
        Screens.fill("Gym", "Daily", "None").findViewById(R.id.mcv_create_event).performClick();
        Screens.fill("Party", "Weekly", "None").findViewById(R.id.mcv_create_event).performClick();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows must keep the order in which the events were saved, so row 1 is the "Party" event
        // that the tests expect.
        assertEquals(Arrays.asList("Gym", "Party"), Screens.rows(home, R.id.rv_events, R.id.tv_event_title));
        return openRow(1);
    }

    private ViewActivity openRow(int row) {
        // getChildAt indexes laid-out children, so row is a position among the rows the list has
        // bound, and clicking its ll_event starts the detail screen.
        home.<RecyclerView>findViewById(R.id.rv_events).getChildAt(row).findViewById(R.id.ll_event).performClick();
        viewRequest = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ViewActivity.class, viewRequest).setup().get();
    }

    private void answerDelete(ViewActivity view, int button) {
        view.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the dialog button posted to the main looper, so a delete has finished
        // before the caller counts rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void countdownShowsDaysToHoursAndThePastEventItsDate() {
        RemiderItem item = new RemiderItem();
        item.setEventName("Trip");
        // The target is now plus 2 days, 3 hours and 30 minutes, so the screen should show Days 2
        // and Hours 3; minutes read 30, or 29 if time passed before the first tick.
        item.setEventLongTime(String.valueOf(System.currentTimeMillis() + 2 * DAY_IN_MILLIS + 3 * HOUR_IN_MILLIS + 30 * MINUTE_IN_MILLIS));
        Constant.remiderItem = item;
        ActivityController<ViewActivity> screen = Robolectric.buildActivity(ViewActivity.class).setup();
        ViewActivity view = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trip", text(screen(view), R.id.tv_title));
        assertEquals("Days: 2", text(screen(view), R.id.txt_day));
        assertEquals("Hours: 3", text(screen(view), R.id.txt_hour));
        assertTrue(text(screen(view), R.id.txt_minute).matches("Minutes: (29|30)"));
        assertTrue(text(screen(view), R.id.txt_second).startsWith("Seconds: "));
        // Captures the seconds text, closes and destroys the screen, then advances the clock 3
        // seconds; an unchanged value shows the countdown stopped ticking once the screen was
        // gone.
        String seconds = text(screen(view), R.id.txt_second);
        view.findViewById(R.id.iv_back).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seconds, text(screen(view), R.id.txt_second));

        // The same item, still held in Constant.remiderItem, is moved a day into the past. A
        // rebuilt screen then shows the stored date and time in the day field and hides the hour
        // field.
        item.setEventLongTime(String.valueOf(System.currentTimeMillis() - DAY_IN_MILLIS));
        item.setEventDate("Monday, January 5, 2026");
        item.setEventTime("09:00 AM");
        view = Robolectric.buildActivity(ViewActivity.class).setup().get();
        assertEquals("Monday, January 5, 2026 09:00 AM", text(screen(view), R.id.txt_day));
        assertEquals(View.GONE, view.findViewById(R.id.txt_hour).getVisibility());
    }

    @Test
    public void editUpdatesTheSameRowAndMovesItsAlarm() {
        ViewActivity view = openSecondOfTwoEvents();
        // Opening the row is what puts the item into Constant.remiderItem, so the id is read only
        // after openSecondOfTwoEvents returns.
        int id = Constant.remiderItem.getReminderId();
        view.findViewById(R.id.img_edit).performClick();
        Intent editRequest = shadowOf(view).getNextStartedActivity();
        CreateEventActivity edit = Robolectric.buildActivity(CreateEventActivity.class, editRequest).setup().get();
        assertEquals("Update Event", text(screen(edit), R.id.txtEventlbl));
        assertEquals("Party", ((EditText) edit.findViewById(R.id.edt_event_name)).getText().toString());
        assertEquals(MainActivity.getDate(tomorrowAtHalfPastTen(), "EEEE, MMMM d, yyyy"), text(screen(edit), R.id.tv_date));

        ((EditText) edit.findViewById(R.id.edt_event_name)).setText("Dinner");
        // With the date left at tomorrow, 08:15 PM is 9 h 45 min after the saved 10:30 AM, which
        // gives the trigger time expected below.
        Screens.pick(edit, R.id.ll_time, "KEY_SELECTED_TIME", "08:15 PM");
        Screens.choose(edit, R.id.rl_repeat, R.id.toggle_button_repeat, "Monthly");
        edit.findViewById(R.id.mcv_create_event).performClick();

        Cursor rows = db.SelectData();
        // Still two rows, and the last one keeps its id, so the edit updated the row rather than
        // inserting a new one.
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        assertEquals(id, rows.getInt(rows.getColumnIndex("id")));
        assertEquals("Dinner", rows.getString(rows.getColumnIndex("eventname")));
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // The count stays at two, so moving the alarm did not leave a third one behind.
        assertEquals(2, alarms.size());
        // Alarm order is not assumed; the one whose request code equals the row id is taken as the
        // moved alarm.
        ScheduledAlarm moved = shadowOf(alarms.get(0).operation).getRequestCode() == id ? alarms.get(0) : alarms.get(1);
        assertEquals(id, shadowOf(moved.operation).getRequestCode());
        // tomorrowAtHalfPastTen plus 585 minutes lands on 20:15 the same day; with the alarm set
        // to None there is no earlier offset.
        assertEquals(tomorrowAtHalfPastTen() + (9 * 60 + 45) * MINUTE_IN_MILLIS, moved.getTriggerAtMs());
        Intent fired = shadowOf(moved.operation).getSavedIntent();
        assertEquals("Dinner", fired.getStringExtra("eventname"));
        assertEquals("Monthly", fired.getStringExtra("eventRepeat"));

        // A RESULT_OK from the edit screen makes the detail screen show the new name.
        shadowOf(view).receiveResult(editRequest, Activity.RESULT_OK, null);
        assertEquals("Dinner", text(screen(view), R.id.tv_title));

        // Runs the receiver on the moved alarm's own intent; the row must still carry the edited
        // name afterwards.
        new MyBroadCastReceiver().onReceive(app, fired);
        rows = db.SelectData();
        rows.moveToLast();
        assertEquals("Dinner", rows.getString(rows.getColumnIndex("eventname")));
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheRowDownToAnEmptyList() {
        ViewActivity view = openSecondOfTwoEvents();
        // Cancelling the confirmation must leave both rows in place.
        answerDelete(view, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.SelectData().getCount());

        answerDelete(view, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db.SelectData().getCount());
        assertTrue(view.isFinishing());
        // Feeding the detail screen's result code back to home makes the list reload from the
        // database.
        shadowOf(home).receiveResult(viewRequest, shadowOf(view).getResultCode(), null);
        assertEquals(Collections.singletonList("Gym"), Screens.rows(home, R.id.rv_events, R.id.tv_event_title));

        // openRow replaces viewRequest, so the result below is matched to this second detail
        // screen.
        view = openRow(0);
        answerDelete(view, DialogInterface.BUTTON_POSITIVE);
        shadowOf(home).receiveResult(viewRequest, shadowOf(view).getResultCode(), null);
        assertEquals(Collections.emptyList(), Screens.rows(home, R.id.rv_events, R.id.tv_event_title));
    }

    @Test
    public void shareSendsNameDateAndTimeThroughTheChooser() {
        ViewActivity view = openSecondOfTwoEvents();
        view.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the name, the formatted date and the time, each separated by one
        // space.
        assertEquals("Party " + MainActivity.getDate(tomorrowAtHalfPastTen(), "EEEE, MMMM d, yyyy") + " 10:30 AM", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
