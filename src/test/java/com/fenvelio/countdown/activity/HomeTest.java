/*
 * Checks the home screen. The first start seeds two yearly events once, and the upcoming and past
 * tabs split rows by whether their time has passed. An upcoming row shows days and a clock
 * countdown, and its view stops changing once the tab changes or the screen is destroyed. Tapping
 * a row opens the view screen with that reminder in Constant.remiderItem, and an upcoming row
 * moves to past once its time goes by.
 */
package com.fenvelio.countdown.activity;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static com.fenvelio.countdown.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.util.Constant;
import com.fenvelio.countdown.util.DatabaseHelper;
import com.fenvelio.countdown.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Stores a row in the same text form the create screen uses: date and 12-hour time text from
     * the same millis, repeat None, type Birth Day and alarm None.
     */
    private void insert(String name, long at) {
        db.insertRemiderItem(name, MainActivity.getDate(at, "EEEE, MMMM d, yyyy"), MainActivity.getDate(at, "hh:mm a"), String.valueOf(at), "None", "Birth Day", "None");
    }

    @Test
    public void firstStartSeedsTheYearlyEventsOnce() {
        // Home is built twice: the first start seeds, and the second must add nothing, so two rows
        // and two alarms remain.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(2, db.SelectData().getCount());
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // Seeded events repeat yearly, every 365 days, which is 31536000000 ms.
        assertEquals(365 * DAY_IN_MILLIS, alarms.get(0).getIntervalMs());
    }

    @Test
    public void tabsSwapListsRowsCountDownAndTapOpensViewScreen() {
        new Preferences(app).putBoolean("isFirstTime", true);
        // 2 days, 3 hours and 30 minutes ahead comes to 172800000 + 10800000 + 1800000 = 185400000
        // ms.
        long trip = System.currentTimeMillis() + 2 * DAY_IN_MILLIS + 3 * HOUR_IN_MILLIS + 30 * MINUTE_IN_MILLIS;
        insert("Trip", trip);
        insert("Exam", System.currentTimeMillis() - DAY_IN_MILLIS);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();

        assertEquals(Collections.singletonList("Trip"), rows(main, R.id.rv_events, R.id.tv_event_title));
        assertEquals(MainActivity.getDate(trip, "EEEE, MMMM d, yyyy hh:mm a"), rows(main, R.id.rv_events, R.id.tv_event_date).get(0));
        // Seconds pass between the insert and the layout, so the minutes may already read 29; days
        // and hours must still be 2 and 03.
        assertTrue(rows(main, R.id.rv_events, R.id.tv_event_remain_time).get(0).matches("2 Days 03:(29|30):\\d\\d"));
        TextView tripRow = main.<RecyclerView>findViewById(R.id.rv_events).getChildAt(0).findViewById(R.id.tv_event_remain_time);
        String shown = tripRow.getText().toString();
        main.findViewById(R.id.txt_pastevent).performClick();
        // Three idle seconds are enough for a running countdown to change its text, so unchanged
        // text shows that the Trip row stopped updating when the tab switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, tripRow.getText().toString());
        assertEquals(Collections.singletonList("Exam"), rows(main, R.id.rv_events, R.id.tv_event_title));
        // Past rows show Expired! in place of a countdown.
        assertEquals(Collections.singletonList("Expired!"), rows(main, R.id.rv_events, R.id.tv_event_remain_time));
        main.findViewById(R.id.txt_upcoming).performClick();
        assertEquals(Collections.singletonList("Trip"), rows(main, R.id.rv_events, R.id.tv_event_title));

        View row = main.<RecyclerView>findViewById(R.id.rv_events).getChildAt(0);
        row.findViewById(R.id.ll_event).performClick();
        assertEquals(ViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tapped row's reminder is expected in the static Constant.remiderItem when the view
        // screen starts.
        assertEquals("Trip", Constant.remiderItem.getEventName());

        tripRow = row.findViewById(R.id.tv_event_remain_time);
        shown = tripRow.getText().toString();
        // After destroy, the row view's countdown text must not change while the looper runs on.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, tripRow.getText().toString());
    }

    @Test
    public void upcomingRowMovesToPastWhenItExpires() throws InterruptedException {
        new Preferences(app).putBoolean("isFirstTime", true);
        // One second ahead, so a short real wait is enough to let it expire.
        insert("Soon", System.currentTimeMillis() + 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Collections.singletonList("Soon"), rows(main, R.id.rv_events, R.id.tv_event_title));

        // A real sleep is needed because idleFor advances only Robolectric's clock, while the
        // row's time was taken from System.currentTimeMillis; the idle afterwards lets the
        // scheduled refresh run.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The expired row leaves the upcoming tab without any tab change.
        assertEquals(Collections.emptyList(), rows(main, R.id.rv_events, R.id.tv_event_title));
        main.findViewById(R.id.txt_pastevent).performClick();
        assertEquals(Arrays.asList("Soon"), rows(main, R.id.rv_events, R.id.tv_event_title));
    }
}
