/*
 * Gives the app's activities shared helpers: one joins hours, minutes and seconds into a
 * colon-separated clock string, and the other moves an epoch-millisecond alarm time earlier by a
 * labelled amount. Subclasses implement findViews, initViews and setListeners.
 * CreateEventActivity's onCreate calls these in that order.
 */
package com.fenvelio.countdown.activity;

import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    //hour , minutes and second formating
    public String hourMinutesSeconDFormating(int hours, int minutes, int seconds) {
        // Pads a value to two digits only when its decimal string is one character long. For
        // example, 5, 7 and 30 give "05:07:30", and 123 hours stays "123". A negative value such
        // as -5 has two characters, so it is left unpadded.
        String fsHours = "", fsMin = "", fsSec = "";
        if (String.valueOf(hours).length() == 1) {
            fsHours = "0" + hours;
        } else {
            fsHours = hours + "";
        }
        if (String.valueOf(minutes).length() == 1) {
            fsMin = "0" + minutes;
        } else {
            fsMin = minutes + "";
        }
        if (String.valueOf(seconds).length() == 1) {
            fsSec = "0" + seconds;
        } else {
            fsSec = seconds + "";
        }

        if (String.valueOf(hours).length() == 1 && String.valueOf(minutes).length() == 1 && String.valueOf(seconds).length() == 1) {
            fsHours = "0" + hours;
            fsMin = "0" + minutes;
            fsSec = "0" + seconds;
        } else if (String.valueOf(hours).length() == 1 && String.valueOf(minutes).length() == 1) {
            fsHours = "0" + hours;
            fsMin = "0" + minutes;
            fsSec = "" + seconds;
        } else if (String.valueOf(hours).length() == 1 && String.valueOf(seconds).length() == 1) {
            fsHours = "0" + hours;
            fsMin = minutes + "";
            fsSec = "0" + seconds;
        } else if (String.valueOf(minutes).length() == 1 && String.valueOf(seconds).length() == 1) {
            fsHours = hours + "";
            fsMin = "0" + minutes;
            fsSec = "0" + seconds;
        }
        return fsHours + ":" + fsMin + ":" + fsSec;
    }

    /**
     * A subclass's onCreate calls this first to bind its view fields, so initViews and
     * setListeners, which run after it, can rely on those fields.
     */
    public abstract void findViews();

    public abstract void initViews();

    public abstract void setListeners();

    /**
     * Moves an epoch-millisecond time earlier by the offset named in timeAgoAlarm. The label match
     * ignores case, and any other label returns time unchanged. For example, "1 Day Before"
     * subtracts one day.
     */
    public long setTimeAgoAlarm(long time, String timeAgoAlarm) {
        // A null label throws NullPointerException, because equalsIgnoreCase is invoked on it
        // rather than on the constant.
        if (timeAgoAlarm.equalsIgnoreCase("1 Minute Before")) {
            time = time - DateUtils.MINUTE_IN_MILLIS;
        } else if (timeAgoAlarm.equalsIgnoreCase("5 Minutes Before")) {
            time = time - (5 * DateUtils.MINUTE_IN_MILLIS);
        } else if (timeAgoAlarm.equalsIgnoreCase("15 Minutes Before")) {
            time = time - (15 * DateUtils.MINUTE_IN_MILLIS);
        } else if (timeAgoAlarm.equalsIgnoreCase("30 Minutes Before")) {
            time = time - (30 * DateUtils.MINUTE_IN_MILLIS);
        } else if (timeAgoAlarm.equalsIgnoreCase("1 Day Before")) {
            time = time - DateUtils.DAY_IN_MILLIS;
        }

        return time;
    }
}
