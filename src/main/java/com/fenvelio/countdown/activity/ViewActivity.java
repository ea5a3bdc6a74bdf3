/*
 * Shows a live countdown to the reminder that MainActivity placed in Constant.remiderItem. A
 * CountDownTimer ticks once a second, splitting the time left into days, hours, minutes and
 * seconds, and when it finishes it shows the event's date and time. Edit opens the create screen
 * in edit mode, and a RESULT_OK reruns initViews to restart the countdown. Delete asks for
 * confirmation, removes the row and returns RESULT_OK; back does the same without deleting, so the
 * home screen reloads.
 */
package com.fenvelio.countdown.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.model.RemiderItem;
import com.fenvelio.countdown.util.AdsNetwork;
import com.fenvelio.countdown.util.Constant;
import com.fenvelio.countdown.util.DatabaseHelper;

import java.util.Calendar;

public class ViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, img_edit, img_delete, img_share;
    private TextView tv_title;
    private TextView txtHour, txtMinute, txtSecond, txtDay;
    DatabaseHelper databaseHelper;

    RemiderItem remiderItem;


    CountDownTimer timer;


    /**
     * Only the edit screen is started with this code, so onActivityResult reacts to it alone.
     */
    private static final int REQ_EDIT_EVENT = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_event);
        findViews();
        initViews();
        setListeners();
        AdsNetwork.googleBannerAds(ViewActivity.this);

    }

    @Override
    public void findViews() {
        databaseHelper = new DatabaseHelper(this);
        txtDay = findViewById(R.id.txt_day);
        txtHour = findViewById(R.id.txt_hour);
        txtMinute = findViewById(R.id.txt_minute);
        txtSecond = findViewById(R.id.txt_second);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        img_edit = findViewById(R.id.img_edit);
        img_delete = findViewById(R.id.img_delete);
        img_share = findViewById(R.id.img_share);


    }

    @Override
    public void initViews() {


        // Precondition: Constant.remiderItem is not null. It is read again on each initViews, so a
        // rerun after editing uses whatever the field holds at that time.
        remiderItem = Constant.remiderItem;
        tv_title.setText(remiderItem.getEventName());
        Calendar currentDate = Calendar.getInstance();
        // diff is zero or negative for an event in the past; CountDownTimer then calls onFinish
        // right away, with no tick.
        long diff = Long.parseLong(remiderItem.getEventLongTime()) - currentDate.getTimeInMillis();

        // Stops the previous timer when initViews reruns after an edit, so two timers never write
        // to the same views.
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. Each
                // quotient is taken on the long before the cast.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                // Each unit is taken from the whole milliseconds and reduced modulo the next
                // larger unit; days are not wrapped, so a far date shows a large day count.
                int minutes = (int) ((millisUntilFinished / DateUtils.MINUTE_IN_MILLIS) % 60);
                int hours = (int) ((millisUntilFinished / DateUtils.HOUR_IN_MILLIS) % 24);
                int days = (int) (millisUntilFinished / DateUtils.DAY_IN_MILLIS);
                txtHour.setText("Hours: " + hours);
                txtMinute.setText("Minutes: " + minutes);
                txtDay.setText("Days: " + days);
                txtSecond.setText("Seconds: " + seconds);
                // Restores the three views that onFinish hides; txtDay is left as it is.
                txtHour.setVisibility(View.VISIBLE);
                txtMinute.setVisibility(View.VISIBLE);
                txtSecond.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

                // After the event time, the day view shows the stored date and time text instead
                // of a count.
                txtDay.setText(remiderItem.getEventDate() + " " + remiderItem.getEventTime());
                txtHour.setVisibility(View.GONE);
                txtMinute.setVisibility(View.GONE);
                txtSecond.setVisibility(View.GONE);
                txtDay.setVisibility(View.VISIBLE);


            }
        }.start();
    }


    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // No result is set, so the caller gets RESULT_CANCELED and MainActivity does not
                // reload.
                finish();
                break;

            case R.id.img_edit:
                Intent intent = new Intent(getApplicationContext(), CreateEventActivity.class);
                // Only the flag is sent; the event being edited is the one in
                // Constant.remiderItem.
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, REQ_EDIT_EVENT);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.img_delete:
                new AlertDialog.Builder(ViewActivity.this)
                        .setMessage("Are you sure you want to delete this event?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only when the user confirms; RESULT_OK then makes
                                // MainActivity reload its lists.
                                databaseHelper.deleteEvent(remiderItem.reminderId);
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


                break;

            case R.id.img_share:
                // The shared text is the name, date and time joined by spaces.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, remiderItem.getEventName() + " " + remiderItem.getEventDate() + " " + remiderItem.getEventTime());
                startActivity(Intent.createChooser(share, "Share"));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_EDIT_EVENT && resultCode == RESULT_OK) {
            // Reruns initViews, which cancels the running timer and starts a new one.
            initViews();
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so finishing happens here, and RESULT_OK makes MainActivity reload
        // even when nothing changed.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        // onCreate always runs initViews, which creates the timer, so it is set here.
        timer.cancel();
        super.onDestroy();
    }
}
