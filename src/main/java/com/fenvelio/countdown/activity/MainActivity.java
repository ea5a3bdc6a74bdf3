/*
 * Home screen that lists stored reminders, split into upcoming and past by comparing each row's
 * stored epoch milliseconds with the current time. On the first launch it seeds New Year and
 * Christmas rows into the database and schedules a repeating alarm to MyBroadCastReceiver for
 * each. The two tab text views choose which list the two-column grid shows, and each choice builds
 * a fresh adapter. A tapped item is handed over through Constant.remiderItem before ViewActivity
 * opens, and a RESULT_OK from that screen or the create screen triggers a full reload from the
 * database.
 */
package com.fenvelio.countdown.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.fenvelio.countdown.R;
import com.fenvelio.countdown.adapter.EventsAdapter;
import com.fenvelio.countdown.listeners.OnItemClickListener;
import com.fenvelio.countdown.model.RemiderItem;
import com.fenvelio.countdown.service.MyBroadCastReceiver;
import com.fenvelio.countdown.util.AdsNetwork;
import com.fenvelio.countdown.util.Constant;
import com.fenvelio.countdown.util.DatabaseHelper;
import com.fenvelio.countdown.util.GridSpacingItemDecoration;
import com.fenvelio.countdown.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private RecyclerView rv_events;
    private MaterialCardView mcv_add_event;
    /**
     * Used for both the create screen and the view screen, so a RESULT_OK from either one reloads
     * the lists in onActivityResult.
     */
    private static final int REQ_ADD_EVENTS = 200;

    private EventsAdapter eventsAdapter;
    TextView txt_pastevent, txt_upcoming;
    /**
     * Both lists are replaced with new instances on each reload, so an adapter built earlier keeps
     * the old list it was given.
     */
    ArrayList<RemiderItem> upcomingArryList = new ArrayList<>();
    ArrayList<RemiderItem> pastArrayList = new ArrayList<>();
    AlarmManager alarmManager;
    public Preferences pref;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        initViews();
        setListeners();
        AdsNetwork.setNativeAd(MainActivity.this);

    }


    @Override
    public void findViews() {
        databaseHelper = new DatabaseHelper(this);
        rv_events = findViewById(R.id.rv_events);
        mcv_add_event = findViewById(R.id.mcv_add_event);
        txt_pastevent = findViewById(R.id.txt_pastevent);
        txt_upcoming = findViewById(R.id.txt_upcoming);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        pref = new Preferences(MainActivity.this);
        // Added once here rather than in setAdepter, which runs on every tab switch and reload;
        // adding it there would stack the spacing each time.
        rv_events.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        // Both tabs route to the same onClick as the add button.
        txt_upcoming.setOnClickListener(this::onClick);
        txt_pastevent.setOnClickListener(this::onClick);
    }


    @Override
    public void initViews() {

        // The flag defaults to false, so seeding runs whenever the key has never been stored; each
        // seed method sets it to true.
        if (!pref.getBoolean("isFirstTime", false)) {
            addDefaultEventNewYaer();
            addDefaultEventChristmas();
        }
        // Runs after seeding so the new rows are already in the database when it is read.
        setDataOnRecycleView();
    }

    /**
     * Schedules the next December 25 at local midnight. If that moment has passed this year (for
     * example, run on December 26 of year Y), December 25 of Y+1 is used instead, and the event is
     * named for that year.
     */
    public void addDefaultEventChristmas() {
        // The flag is written before the insert, so a failure later in this method still stops
        // seeding on the next launch.
        pref.putBoolean("isFirstTime", true);
        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);
        long christmastime = getMilisecound(Calendar.DECEMBER, 25, currentYear);
        if (christmastime <= currentDate.getTimeInMillis())
            christmastime = getMilisecound(Calendar.DECEMBER, 25, ++currentYear);
        else
            christmastime = getMilisecound(Calendar.DECEMBER, 25, currentYear);

        // The new row id is reused as the PendingIntent request code, giving each reminder its own
        // broadcast; the intent extras repeat the values stored in the row.
        int id = databaseHelper.insertRemiderItem("Christmas " + currentYear, getDate(christmastime, "EEEE, MMMM d, yyyy"), getDate(christmastime, "hh:mm a"), String.valueOf(christmastime), "Annually", "Christmas", "None");
        Intent intent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("eventname", "Christmas " + currentYear);
        intent.putExtra("eventdate", getDate(christmastime, "EEEE, MMMM d, yyyy"));
        intent.putExtra("eventtime", getDate(christmastime, "hh:mm a"));
        intent.putExtra("eventLongtime", String.valueOf(christmastime));
        intent.putExtra("eventRepeat", "Annually");
        intent.putExtra("eventType", "Christmas");
        intent.putExtra("eventTimeAgoAlarm", "None");

        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every 365 days
        // from the first Christmas.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, christmastime, AlarmManager.INTERVAL_DAY * 365, PendingIntent.getBroadcast(MainActivity.this, id, intent, 0));


    }

    /**
     * Same steps as the Christmas seed, but the stored name carries no year. For example, run on
     * March 3 of year Y, January 1 of Y is already past, so January 1 of Y+1 at local midnight is
     * used.
     */
    public void addDefaultEventNewYaer() {

        pref.putBoolean("isFirstTime", true);
        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);
        long newYearTime = getMilisecound(Calendar.JANUARY, 1, currentYear);
        if (newYearTime <= currentDate.getTimeInMillis())
            newYearTime = getMilisecound(Calendar.JANUARY, 1, currentYear + 1);
        else
            newYearTime = getMilisecound(Calendar.JANUARY, 1, currentYear);


        int id = databaseHelper.insertRemiderItem("New Year", getDate(newYearTime, "EEEE, MMMM d, yyyy"), getDate(newYearTime, "hh:mm a"), String.valueOf(newYearTime), "Annually", "New Year", "None");
        Intent intent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("eventname", "New Year");
        intent.putExtra("eventdate", getDate(newYearTime, "EEEE, MMMM d, yyyy"));
        intent.putExtra("eventtime", getDate(newYearTime, "hh:mm a"));
        intent.putExtra("eventLongtime", String.valueOf(newYearTime));
        intent.putExtra("eventRepeat", "Annually");
        intent.putExtra("eventType", "New Year");
        intent.putExtra("eventTimeAgoAlarm", "None");

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, newYearTime, AlarmManager.INTERVAL_DAY * 365, PendingIntent.getBroadcast(MainActivity.this, id, intent, 0));


    }

    /**
     * Formats with the default locale and time zone, so the same instant can produce different
     * text on different devices.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * month is the zero-based Calendar constant. Hour, minute and second are set to zero in the
     * local time zone, but the millisecond field keeps the value it had at getInstance, so the
     * result can be up to 999 ms past midnight.
     */
    public long getMilisecound(int month, int date, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Reads every row, turns it into a RemiderItem and sorts it into past or upcoming, then always
     * ends on the upcoming tab.
     */
    public void setDataOnRecycleView() {
        Cursor res = databaseHelper.SelectData();
        upcomingArryList = new ArrayList<>();
        pastArrayList = new ArrayList<>();
        // With no rows, both lists stay empty and the grid shows nothing.
        if (res.getCount() > 0) {
            if (res.moveToFirst()) {
                do {
                    int id = res.getInt(res.getColumnIndex("id"));
                    String eventdate = res.getString(res.getColumnIndex("eventdate"));
                    String eventtime = res.getString(res.getColumnIndex("eventtime"));
                    String eventLongtime = res.getString(res.getColumnIndex("eventLongtime"));
                    String eventname = res.getString(res.getColumnIndex("eventname"));
                    String eventRepeat = res.getString(res.getColumnIndex("eventRepeat"));
                    String eventType = res.getString(res.getColumnIndex("eventType"));
                    String eventTimeAgoAlarm = res.getString(res.getColumnIndex("eventTimeAgoAlarm"));

                    RemiderItem remiderItem = new RemiderItem();
                    remiderItem.setReminderId(id);
                    remiderItem.setEventDate(eventdate);
                    remiderItem.setEventTime(eventtime);
                    remiderItem.setEventLongTime(eventLongtime);
                    remiderItem.setEventName(eventname);
                    remiderItem.setEventRepeat(eventRepeat);
                    remiderItem.setTimeAgoAlarm(eventTimeAgoAlarm);
                    remiderItem.setEventType(eventType);
                    Calendar calendar = Calendar.getInstance();
                    // An event whose time equals now counts as past. A stored value that is not a
                    // number makes parseLong throw NumberFormatException.
                    if (Long.parseLong(remiderItem.getEventLongTime()) <= calendar.getTimeInMillis())
                        pastArrayList.add(remiderItem);
                    else
                        upcomingArryList.add(remiderItem);

                } while (res.moveToNext());
            }
        }
        // The cursor is closed before the UI update below, which does not use it.
        res.close();
        // Goes through onClick, so after every reload the upcoming tab is selected and shown,
        // whichever tab was active before.
        txt_upcoming.performClick();

    }


    /**
     * pos tells the adapter which list it shows: 1 for upcoming, 2 for past. A new two-column
     * GridLayoutManager is made on each call, matching the span of 2 in the decoration.
     */
    public void setAdepter(ArrayList<RemiderItem> arrayList, int pos) {
        RecyclerView.LayoutManager llm = new GridLayoutManager(this, 2);
        eventsAdapter = new EventsAdapter(arrayList, pos, this, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, RemiderItem remiderItemModel) {
                // ViewActivity reads the item from this static field in its initViews, so it must
                // be set before the activity starts.
                Constant.remiderItem = remiderItemModel;
                Intent intent = new Intent(MainActivity.this, ViewActivity.class);
                startActivityForResult(intent, REQ_ADD_EVENTS);

            }

            @Override
            public void onItemLongClick(View v, int position) {
                // The handler is built on the main thread, so the reload runs there 1500 ms after
                // the long press.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setDataOnRecycleView();
                    }
                }, 1500);
            }
        });
        rv_events.setLayoutManager(llm);
        rv_events.setAdapter(eventsAdapter);
    }

    @Override
    public void setListeners() {
        mcv_add_event.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mcv_add_event:
                Intent intent = new Intent(this, CreateEventActivity.class);
                startActivityForResult(intent, REQ_ADD_EVENTS);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.txt_pastevent:
                txt_pastevent.setBackgroundResource(R.color.colorPrimary);
                txt_pastevent.setTextColor(getResources().getColor(R.color.white));
                txt_upcoming.setBackgroundResource(R.color.white);
                txt_upcoming.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Rebuilds the adapter from the past list as it stood at the last reload.
                setAdepter(pastArrayList, 2);


                break;

            case R.id.txt_upcoming:
                txt_upcoming.setBackgroundResource(R.color.colorPrimary);
                txt_upcoming.setTextColor(getResources().getColor(R.color.white));
                txt_pastevent.setBackgroundResource(R.color.white);
                txt_pastevent.setTextColor(getResources().getColor(R.color.colorPrimary));
                setAdepter(upcomingArryList, 1);
                break;

        }
    }


    /**
     * Recycles the rows, which cancels their countdown timers.
     */
    @Override
    protected void onDestroy() {
        rv_events.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result leaves the lists as they are.
        if (requestCode == REQ_ADD_EVENTS && resultCode == RESULT_OK) {
            setDataOnRecycleView();

        }
    }


}
