/*
 * Lets the user create or edit a countdown event: it gathers the name, type, date and time, stores
 * the event through DatabaseHelper, and schedules an AlarmManager broadcast to
 * MyBroadCastReceiver. onCreate reads the isEdit extra before findViews, initViews and
 * setListeners run, because setListeners pre-fills the form from Constant.remiderItem only in edit
 * mode. Type, date and time picks come back through onActivityResult, keyed by the REQ_ codes. The
 * repeat and alarm labels are chosen in two collapsible toggle groups. Tapping the create card
 * runs addEvent, which validates, saves and schedules the event, then finishes with RESULT_OK.
 */
package com.fenvelio.countdown.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.fenvelio.countdown.R;
import com.fenvelio.countdown.model.RemiderItem;
import com.fenvelio.countdown.service.MyBroadCastReceiver;
import com.fenvelio.countdown.util.AdsNetwork;
import com.fenvelio.countdown.util.Constant;
import com.fenvelio.countdown.util.DatabaseHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CreateEventActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "CreateEventActivity";
    /**
     * onClick passes these request codes to startActivityForResult, and onActivityResult matches
     * them to tell which pick screen returned.
     */
    private static final int REQ_EVENTS_TYPE = 201;
    private static final int REQ_SELECT_DATE = 202;
    private static final int REQ_SELECT_TIME = 203;
    /**
     * Set from the "isEdit" intent extra in onCreate. When true, addEvent cancels the old alarm
     * and updates the stored row instead of inserting a new one.
     */
    boolean isEdit = false;
    TextView txtEventlbl;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    MaterialButton daily;
    DatabaseHelper databaseHelper;
    /**
     * Holds the row id returned by the database call in addEvent. It is reused as the
     * PendingIntent request code and as the "id" extra for the receiver.
     */
    int insertedId;
    private ImageView iv_back;
    private TextView tv_title;
    private ScrollView sc_create_eve;
    private EditText edt_event_name;
    private CircleImageView civ_events_img;
    private LinearLayout ll_event_type;
    private TextView tv_event_type;
    private LinearLayout ll_date;
    private TextView tv_date;
    private LinearLayout ll_time;
    private TextView tv_time;
    private RelativeLayout rl_repeat;
    private RelativeLayout rl_alarm;
    private TextView tv_repeat;
    private LinearLayout ll_alarm;
    private TextView tv_alarm;
    private ExpandableLayout expandable_repeat;
    private MaterialButtonToggleGroup toggle_button_repeat;
    private ExpandableLayout expandable_alarm;
    private MaterialButtonToggleGroup toggle_button_alarm;
    private ImageView iv_expand_repeat;
    private ImageView iv_expand_alarm;
    private MaterialCardView mcv_create_event;
    /**
     * Only assigned in edit mode, from Constant.remiderItem. addEvent writes the saved values back
     * into this same object.
     */
    RemiderItem remiderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // Must be read before setListeners runs, since that method uses it to decide whether to
        // pre-fill the form.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        findViews();
        initViews();
        setListeners();
        AdsNetwork.googleBannerAds(this);
    }

    @Override
    public void findViews() {
        // Besides binding views, this creates the AlarmManager and the DatabaseHelper that
        // addEvent later uses.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        databaseHelper = new DatabaseHelper(this);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        mcv_create_event = findViewById(R.id.mcv_create_event);
        edt_event_name = findViewById(R.id.edt_event_name);
        txtEventlbl = findViewById(R.id.txtEventlbl);
        civ_events_img = findViewById(R.id.civ_events_img);
        tv_event_type = findViewById(R.id.tv_event_type);
        ll_event_type = findViewById(R.id.ll_event_type);
        ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        ll_time = findViewById(R.id.ll_time);
        tv_time = findViewById(R.id.tv_time);
        rl_repeat = findViewById(R.id.rl_repeat);
        rl_alarm = findViewById(R.id.rl_alarm);
        tv_repeat = findViewById(R.id.tv_repeat);
        ll_alarm = findViewById(R.id.ll_alarm);
        tv_alarm = findViewById(R.id.tv_alarm);
        expandable_repeat = findViewById(R.id.expandable_repeat);
        daily = findViewById(R.id.daily);
        toggle_button_repeat = findViewById(R.id.toggle_button_repeat);
        toggle_button_alarm = findViewById(R.id.toggle_button_alarm);
        expandable_alarm = findViewById(R.id.expandable_alarm);
        iv_expand_repeat = findViewById(R.id.iv_expand_repeat);
        iv_expand_alarm = findViewById(R.id.iv_expand_alarm);
        sc_create_eve = findViewById(R.id.sc_create_eve);
    }

    @Override
    public void initViews() {
        tv_title.setText(getResources().getString(R.string.create_event));
    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        mcv_create_event.setOnClickListener(this);
        ll_event_type.setOnClickListener(this);
        rl_repeat.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        // The listener fires on both check and uncheck. Only a check copies the chosen button's
        // label into tv_repeat and closes the panel; addEvent later reads that label as the repeat
        // rule.
        toggle_button_repeat.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                Log.d(TAG, " checkedId = [" + checkedId + "], isChecked = [" + isChecked + "]");
                if (isChecked) {
                    MaterialButton materialButton = findViewById(checkedId);
                    tv_repeat.setText(materialButton.getText());
                    expandable_repeat.collapse();
                }
            }
        });
        // Same pattern for the alarm offset. The button text lands in tv_alarm and later reaches
        // setTimeAgoAlarm, so it must match one of the labels that method recognizes, or the time
        // is not shifted.
        toggle_button_alarm.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                Log.d(TAG, " checkedId = [" + checkedId + "], isChecked = [" + isChecked + "]");
                if (isChecked) {
                    MaterialButton materialButton = findViewById(checkedId);
                    tv_alarm.setText(materialButton.getText());
                    expandable_alarm.collapse();
                }
            }
        });

        // Edit mode copies the stored event into the form, so saving without changes writes the
        // same values back.
        if (isEdit) {
            remiderItem = Constant.remiderItem;
            edt_event_name.setText(remiderItem.getEventName());
            tv_alarm.setText(remiderItem.getTimeAgoAlarm());
            tv_repeat.setText(remiderItem.getEventRepeat());
            tv_date.setText(remiderItem.getEventDate());
            tv_time.setText(remiderItem.getEventTime());
            tv_event_type.setText(remiderItem.getEventType());

            // Builds a drawable name from the type; for example, "Birthday Party" becomes
            // "ic_birthday_party". getIdentifier returns 0 when no drawable has that name.
            int typeResId = getApplication().getResources().getIdentifier("ic_" + remiderItem.getEventType().toLowerCase().replace(" ", "_"), "drawable", getApplication().getPackageName());
            Glide.with(getApplicationContext()).load(typeResId).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(civ_events_img);
            txtEventlbl.setText("Update Event");
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK even when nothing was saved. After finishing, it plays the reverse
        // slide animation.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Formats an epoch-millisecond value with the given SimpleDateFormat pattern in the device's
     * default time zone. For example, the pattern "hh:mm a" yields a 12-hour time with AM or PM.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @SuppressLint("NewApi")
    public void addEvent() {
        // Every field is read from the on-screen text, so in edit mode the pre-filled values are
        // used unless the user changed them.
        String event_name = edt_event_name.getText().toString().trim();
        String event_type = tv_event_type.getText().toString().trim();
        String event_date = tv_date.getText().toString().trim();
        String event_time = tv_time.getText().toString().trim();
        String event_repeat = tv_repeat.getText().toString().trim();
        String event_alarm = tv_alarm.getText().toString().trim();


        Calendar c = Calendar.getInstance();
        long createtime = c.getTimeInMillis();
        long time = 0;
        try {
            // The pattern expects the date text as weekday, month name, day and year, and the time
            // text as 12-hour hours and minutes with AM or PM, joined by one space. A mismatch
            // throws ParseException and leaves time at 0.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy hh:mm a");
            Date mDate = dateFormat.parse(event_date + " " + event_time);
            time = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (event_name.isEmpty()) {
            Toast.makeText(this, "Enter Event Name", Toast.LENGTH_SHORT).show();
        } else if (event_type.isEmpty()) {
            Toast.makeText(this, "Select Event Type", Toast.LENGTH_SHORT).show();
        } else if (event_date.isEmpty()) {
            Toast.makeText(this, "Select Event Date", Toast.LENGTH_SHORT).show();
        } else if (event_time.isEmpty()) {
            Toast.makeText(this, "Select Event time", Toast.LENGTH_SHORT).show();
        } else if (time <= createtime) {
            Toast.makeText(this, "Invalid Time", Toast.LENGTH_SHORT).show();
        } else {
            if (isEdit) {
                try {
                    // Rebuilds a PendingIntent with the same receiver and the stored reminder id
                    // as request code. That is enough for AlarmManager to match and cancel the
                    // earlier alarm, because extras are not part of the match.
                    Intent cancelIntent = new Intent(CreateEventActivity.this, MyBroadCastReceiver.class);
                    PendingIntent pIntent = PendingIntent.getBroadcast(this, remiderItem.getReminderId(), cancelIntent, 0);
                    AlarmManager amNew = (AlarmManager) getSystemService(ALARM_SERVICE);
                    amNew.cancel(pIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                insertedId = databaseHelper.updateRemiderItem(remiderItem.getReminderId(), event_name, event_date, event_time, String.valueOf(time), event_repeat, event_type, event_alarm);
                // Writes the new values into the same object that Constant.remiderItem refers to,
                // so any code reading that reference sees the edit.
                remiderItem.setEventName(event_name);
                remiderItem.setEventLongTime(String.valueOf(time));
                remiderItem.setEventType(event_type);
                remiderItem.setEventDate(event_date);
                remiderItem.setEventTime(event_time);
                remiderItem.setTimeAgoAlarm(event_alarm);
                remiderItem.setEventRepeat(event_repeat);

            } else {
                insertedId = databaseHelper.insertRemiderItem(event_name, event_date, event_time, String.valueOf(time), event_repeat, event_type, event_alarm);
            }
            // The extras carry the whole event to MyBroadCastReceiver when the alarm fires. The
            // long time is sent as a string, the same form in which it was stored.
            Intent myIntent = new Intent(CreateEventActivity.this, MyBroadCastReceiver.class);
            myIntent.putExtra("id", insertedId);
            myIntent.putExtra("eventname", event_name);
            myIntent.putExtra("eventdate", event_date);
            myIntent.putExtra("eventtime", event_time);
            myIntent.putExtra("eventLongtime", String.valueOf(time));
            myIntent.putExtra("eventRepeat", event_repeat);
            myIntent.putExtra("eventType", event_type);
            myIntent.putExtra("eventTimeAgoAlarm", event_alarm);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
            // these new extras instead of keeping the old ones.
            pendingIntent = PendingIntent.getBroadcast(CreateEventActivity.this, insertedId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // A one-time event fires exactly at the event time, with no alarm offset applied. The
            // other rules start from setTimeAgoAlarm's shifted time; for example, "15 Minutes
            // Before" moves it back 900,000 ms.
            if (event_repeat.equalsIgnoreCase("None")) {
                // setExact exists from KITKAT onward, and older releases fall back to set.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else
                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (event_repeat.equalsIgnoreCase("Daily")) {
                // Interval one day, starting at the offset time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), AlarmManager.INTERVAL_DAY, pendingIntent);
            } else if (event_repeat.equalsIgnoreCase("Weekly")) {
                // Weekly repeats every 7 days, which is 604,800,000 ms.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            } else if (event_repeat.equalsIgnoreCase("Monthly")) {
                // Monthly and Quarterly schedule a single shot at the offset time rather than a
                // repeating alarm.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), pendingIntent);
                } else
                    alarmManager.set(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), pendingIntent);
            } else if (event_repeat.equalsIgnoreCase("Quarterly")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), pendingIntent);
                }
            } else if (event_repeat.equalsIgnoreCase("Annually")) {
                // Annually repeats every 365 days, which is 31,536,000,000 ms. A repeat label that
                // none of these branches matches schedules no alarm at all.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setTimeAgoAlarm(time, event_alarm), AlarmManager.INTERVAL_DAY * 365, pendingIntent);
            }
            // Only the success branch sets the result and closes the screen. Validation failures
            // leave the screen open and show a toast.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every registered click. The three pick rows hand control to child screens, whose
        // answers arrive in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.mcv_create_event:
                addEvent();
                break;
            case R.id.ll_event_type:
                // Passes the currently shown type under the same key the result later uses to
                // return the pick.
                startActivityForResult(new Intent(CreateEventActivity.this, EventTypeActivity.class).putExtra("KEY_SELECTED_TYPE", tv_event_type.getText().toString()), REQ_EVENTS_TYPE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.ll_date:
                startActivityForResult(new Intent(CreateEventActivity.this, SelectDateActivity.class), REQ_SELECT_DATE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.ll_time:
                startActivityForResult(new Intent(CreateEventActivity.this, SelectTimeActivity.class), REQ_SELECT_TIME);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_repeat:

                try {
                    if (expandable_repeat.isExpanded()) {
                        expandable_repeat.collapse();
                        iv_expand_repeat.setImageResource(R.drawable.ic_down);
                    } else {
                        expandable_repeat.expand();
                        iv_expand_repeat.setImageResource(R.drawable.ic_up);
                        // post waits until the ScrollView is next processed. The 500 ms delay then
                        // gives the expansion time to grow before the view scrolls down to the
                        // bottom edge of the alarm row.
                        sc_create_eve.post(() -> new Handler().postDelayed(() -> sc_create_eve.smoothScrollTo(0, rl_alarm.getBottom()), 500));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rl_alarm:

                try {
                    if (expandable_alarm.isExpanded()) {
                        expandable_alarm.collapse();

                        iv_expand_alarm.setImageResource(R.drawable.ic_down);
                    } else {
                        expandable_alarm.expand();
                        iv_expand_alarm.setImageResource(R.drawable.ic_up);
                        // Scrolls to the very bottom of the ScrollView after the same
                        // post-then-delay sequence.
                        sc_create_eve.post(() -> new Handler().postDelayed(() -> sc_create_eve.fullScroll(ScrollView.FOCUS_DOWN), 500));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs the matching request code, RESULT_OK and a non-null intent. Cancelled
        // picks and missing extras leave the form unchanged.
        if (requestCode == REQ_EVENTS_TYPE && resultCode == RESULT_OK && data != null) {
            // get String data from Intent
            if (data.hasExtra("KEY_SELECTED_TYPE")) {
                String event_type = data.getStringExtra("KEY_SELECTED_TYPE");
                tv_event_type.setText(event_type);
                // Uses the same name derivation as edit mode, so the icon follows the newly picked
                // type.
                int typeResId = getResources().getIdentifier("ic_" + event_type.toLowerCase().replace(" ", "_"), "drawable", getPackageName());
                Glide.with(this).load(typeResId).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(civ_events_img);
            }
        } else if (requestCode == REQ_SELECT_DATE && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("KEY_SELECTED_DATE")) {
                String event_date = data.getStringExtra("KEY_SELECTED_DATE");
                tv_date.setText(event_date);
            }
        } else if (requestCode == REQ_SELECT_TIME && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("KEY_SELECTED_TIME")) {
                String event_time = data.getStringExtra("KEY_SELECTED_TIME");
                tv_time.setText(event_time);
            }
        }
    }

}
