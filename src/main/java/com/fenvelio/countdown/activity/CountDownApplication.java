/*
 * Keeps the running Application in a static field, which its constructor sets. On startup it
 * replaces the SERIF typeface with a bundled font file through TypefaceUtil.
 */
package com.fenvelio.countdown.activity;

import android.app.Application;
import android.content.Context;

import com.fenvelio.countdown.util.TypefaceUtil;

public class CountDownApplication extends Application {

    private static CountDownApplication singleton;
    public CountDownApplication() {
        singleton = this;
    }
    public void onCreate() {
        super.onCreate();
       TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Quicksand-Regular.ttf");
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public static CountDownApplication getInstance() {
        return singleton;
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    /**
     * Falls back to constructing an instance when none exists yet; that constructor call then
     * fills singleton itself.
     */
    public static Context getAppContext() {
        if (singleton == null) singleton = new CountDownApplication();
        return singleton;
    }
}
