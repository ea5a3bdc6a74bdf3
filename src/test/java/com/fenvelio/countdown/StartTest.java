/*
 * Checks that the launch intent opens SplashActivity, which at once starts MainActivity, and that
 * a first start of the home screen lists the two seeded events with its heading in the Quicksand
 * font. The expected Christmas title depends on today's date and is worked out from the date a
 * week ahead.
 */
package com.fenvelio.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvelio.countdown.activity.MainActivity;
import com.fenvelio.countdown.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeListingSeededEventsInAppFont() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Christmas is named for the year of its next December 25, which from that day on is a
        // week or less before next year.
        Calendar weekOn = Calendar.getInstance();
        // For example, on December 26 a week ahead falls in the next year, which is also the year
        // of the next December 25. On December 20 it is still this year, and so is that Christmas.
        weekOn.add(Calendar.DAY_OF_MONTH, 7);
        int year = weekOn.get(Calendar.YEAR);
        assertEquals(Arrays.asList("New Year", "Christmas " + year), Screens.rows(main, R.id.rv_events, R.id.tv_event_title));
        TextView title = main.findViewById(R.id.txt_upcoming);
        // Robolectric's legacy typeface shadow keeps a description of how the typeface was made;
        // for an asset font, its family name is the asset path compared below.
        ShadowLegacyTypeface font = Shadow.extract(title.getTypeface());
        assertEquals("fonts/Quicksand-Regular.ttf", font.getFontDescription().getFamilyName());
    }
}
