/*
 * Wraps the app's private SharedPreferences file named countdown for boolean flags. putBoolean
 * writes with apply, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package com.fenvelio.countdown.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
