/*
 * Checks the three pickers the create screen starts. The type list marks the type passed in and
 * returns the tapped one, and the date picker starts today, allows no earlier day and returns the
 * chosen day as text. The time picker returns 12-hour text that the create screen turns back into
 * the right epoch time. Each result is read from the picker's shadow and, where it matters, fed to
 * the create screen through Screens.
 */
package com.fenvelio.countdown.activity;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.Screens;
import com.fenvelio.countdown.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void typePickerMarksCurrentTypeAndReturnsTheTappedOne() {
        Intent request = new Intent().putExtra("KEY_SELECTED_TYPE", "Christmas");
        EventTypeActivity types = Robolectric.buildActivity(EventTypeActivity.class, request).setup().get();
        // Types are listed in this order, so Christmas is row 1 and New Year is row 2.
        assertEquals(Arrays.asList("Birth Day", "Christmas", "New Year"), Screens.rows(types, R.id.rv_event_types, R.id.tv_event_type));
        RecyclerView rows = types.findViewById(R.id.rv_event_types);
        ImageView checked = rows.getChildAt(1).findViewById(R.id.iv_checked);
        ImageView unchecked = rows.getChildAt(2).findViewById(R.id.iv_checked);
        // getCreatedFromResId names the drawable resource each icon was loaded from, which tells
        // the check mark from the empty box.
        assertEquals(R.drawable.ic_check, shadowOf(checked.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_uncheck, shadowOf(unchecked.getDrawable()).getCreatedFromResId());

        // Tapping a row sets RESULT_OK with that type under the same key that passed the current
        // type in.
        rows.getChildAt(2).findViewById(R.id.ll_event_tp).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        String chosen = shadowOf(types).getResultIntent().getStringExtra("KEY_SELECTED_TYPE");
        assertEquals("New Year", chosen);
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        Screens.pick(create, R.id.ll_event_type, "KEY_SELECTED_TYPE", chosen);
        // The returned text is read from the whole window's views on the create screen.
        assertEquals("New Year", Screens.text(create.getWindow().getDecorView(), R.id.tv_event_type));
    }

    @Test
    public void datePickerStartsTodayAllowsNoEarlierDayAndReturnsTheChosenDay() {
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        TextView shown = picker.findViewById(R.id.tv_date);
        assertEquals(MainActivity.getDate(System.currentTimeMillis(), "EEEE, MMMM d, yyyy"), shown.getText().toString());
        CalendarView calendar = picker.findViewById(R.id.calendarView);
        Calendar today = Calendar.getInstance();
        // This gives today at 00:00:00, but the milliseconds keep their current value, up to 999,
        // which is why the check allows a one-second margin.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        assertTrue(calendar.getMinDate() >= today.getTimeInMillis() - 1000);

        Calendar chosen = Calendar.getInstance();
        // Forty days on crosses at least one month end and is picked through the same listener
        // method that the CalendarView calls.
        chosen.setTimeInMillis(System.currentTimeMillis() + 40 * DAY_IN_MILLIS);
        picker.onSelectedDayChange(calendar, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.mcv_save_date).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(MainActivity.getDate(chosen.getTimeInMillis(), "EEEE, MMMM d, yyyy"), shadowOf(picker).getResultIntent().getStringExtra("KEY_SELECTED_DATE"));
    }

    @Test
    public void timePickerReturnsTwelveHourTextThatTheCreateScreenSaves() {
        SelectTimeActivity picker = Robolectric.buildActivity(SelectTimeActivity.class).setup().get();
        TimePicker clock = picker.findViewById(R.id.timePicker);
        // The clock is set in 24-hour form to 15:05, and the result must read 03:05 PM; it is
        // trimmed, so surrounding spaces are allowed.
        clock.setHour(15);
        clock.setMinute(5);
        picker.findViewById(R.id.mcv_save_timer).performClick();
        String time = shadowOf(picker).getResultIntent().getStringExtra("KEY_SELECTED_TIME");
        assertEquals("03:05 PM", time.trim());

        long tomorrow = System.currentTimeMillis() + DAY_IN_MILLIS;
        // Saving that text with tomorrow's date must store tomorrow at 15:05:00.000 as epoch
        // milliseconds, so the text must parse back as afternoon.
        Screens.fill(new Intent(), "Tea", "Birth Day", MainActivity.getDate(tomorrow, "EEEE, MMMM d, yyyy"), time)
                .findViewById(R.id.mcv_create_event).performClick();
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(tomorrow);
        expected.set(Calendar.HOUR_OF_DAY, 15);
        expected.set(Calendar.MINUTE, 5);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // A new helper reads the same application database, where this save is the only row.
        android.database.Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).SelectData();
        assertTrue(row.moveToFirst());
        assertEquals(String.valueOf(expected.getTimeInMillis()), row.getString(row.getColumnIndex("eventLongtime")));
    }
}
