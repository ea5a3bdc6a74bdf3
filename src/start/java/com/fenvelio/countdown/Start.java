/*
 * Runs as a plain program that executes its one Robolectric test through JUnit, prints each
 * failure's trace, and exits with 0 only when the test passed. The test follows the launch intent
 * through every activity that the previous one started, stopping at the first one that starts
 * nothing. It then prints that screen's class name and the app name, followed by the title, date
 * and remaining time of each event row it shows.
 */
package com.fenvelio.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher would: the activity that the manifest marks
 * MAIN/LAUNCHER, then each activity it starts until the home screen, whose rows it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // The started intent names its component only by class name, so that class is loaded
            // to let Robolectric build the same activity with the same intent.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Runs posted main-thread work, so activities started after setup and any list loading
            // are done before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println(screen.getClass().getSimpleName() + ": " + app.getString(R.string.app_name));
        // Expects the last screen to have an rv_events list; getChildCount counts only the row
        // views laid out, not every adapter item.
        RecyclerView rows = screen.findViewById(R.id.rv_events);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + Screens.text(rows.getChildAt(i), R.id.tv_event_title) + " | "
                    + Screens.text(rows.getChildAt(i), R.id.tv_event_date) + " | "
                    + Screens.text(rows.getChildAt(i), R.id.tv_event_remain_time));
        }
    }
}
