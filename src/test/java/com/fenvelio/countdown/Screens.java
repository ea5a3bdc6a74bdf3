/*
 * Test helpers that act on the app's screens as a tap would. fill opens the create screen and
 * answers each picker it launches with a chosen value instead of running that picker. choose opens
 * an expanding chooser and taps a labelled button, while rows and text read what a list shows.
 * Under Robolectric a started activity is only recorded, so each result is handed back by hand
 * through the screen's shadow.
 */
package com.fenvelio.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.countdown.activity.CreateEventActivity;
import com.fenvelio.countdown.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Drives and reads the app's screens as a user would. */
public class Screens {

    /** Tomorrow at 10:30 AM, the moment that {@link #fill} enters. */
    public static long tomorrowAtHalfPastTen() {
        // Calendar.add rolls over into the next month or year, so the last day of a month still
        // gives the next calendar day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Opens the create screen and enters the name and, through each picker's result, the rest. */
    public static CreateEventActivity fill(Intent intent, String name, String type, String date, String time) {
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edt_event_name)).setText(name);
        pick(create, R.id.ll_event_type, "KEY_SELECTED_TYPE", type);
        pick(create, R.id.ll_date, "KEY_SELECTED_DATE", date);
        pick(create, R.id.ll_time, "KEY_SELECTED_TIME", time);
        return create;
    }

    /**
     * Uses a fixed type, date and time, so tests that save this form can expect the stored moment
     * to equal tomorrowAtHalfPastTen.
     */
    public static CreateEventActivity fill(String name, String repeat, String alarm) {
        CreateEventActivity create = fill(new Intent(), name, "Birth Day",
                MainActivity.getDate(tomorrowAtHalfPastTen(), "EEEE, MMMM d, yyyy"), "10:30 AM");
        choose(create, R.id.rl_repeat, R.id.toggle_button_repeat, repeat);
        choose(create, R.id.rl_alarm, R.id.toggle_button_alarm, alarm);
        return create;
    }

    public static void pick(Activity screen, int field, String key, String value) {
        // The click is expected to start a picker; getNextStartedActivity takes that recorded
        // request, and receiveResult delivers RESULT_OK with the value under key, as the picker
        // would.
        screen.findViewById(field).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /** Opens a chooser section by its row and clicks the button with exactly that label. */
    public static void choose(Activity screen, int row, int group, String label) {
        screen.findViewById(row).performClick();
        ViewGroup buttons = screen.findViewById(group);
        // Reads every child as a TextView; each child whose label matches exactly is clicked, and
        // none is clicked when no label matches.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    public static List<String> rows(Activity screen, int list, int field) {
        // Idles the main looper first so posted adapter updates and layout finish; only attached
        // row views are read, so rows outside the laid-out area are missing.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), field));
        }
        return texts;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
