/*
 * Lets the user pick a time of day and returns it as 12-hour text under KEY_SELECTED_TIME.
 * timeSelected starts as the current time and is rebuilt on each picker change. The save button
 * sets RESULT_OK with that value and closes the screen; back closes it without a result.
 */
package com.fenvelio.countdown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.card.MaterialCardView;
import com.fenvelio.countdown.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener, TimePicker.OnTimeChangedListener {

    private static final String TAG = SelectTimeActivity.class.getSimpleName();
    private ImageView iv_back;
    private TextView tv_title;
    private MaterialCardView mcv_save_timer;
    private TimePicker timePicker;

    String timeSelected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        findViews();
        initViews();
        setListeners();
    }


    @Override
    public void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        mcv_save_timer = findViewById(R.id.mcv_save_timer);
        timePicker = findViewById(R.id.timePicker);
    }


    @Override
    public void initViews() {
        tv_title.setText(getResources().getString(R.string.time));

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // Used only if the picker is never moved. Unlike the value built in onTimeChanged, this
        // one has no leading space, and its AM/PM marker comes from the default locale.
        timeSelected = sdf.format(cal.getTime());

    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        mcv_save_timer.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.mcv_save_timer:

                Intent intent = new Intent();
                intent.putExtra("KEY_SELECTED_TIME", timeSelected);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }


    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        boolean isPM;

        // Hours 12 through 23 are PM, and 0 through 11 are AM.
        if (hourOfDay >= 12) {
            isPM = true;
        } else {
            isPM = false;
        }
        // Convert the 24-hour value to a 12-hour clock
        hourOfDay = hourOfDay != 12 && hourOfDay != 0 ? hourOfDay % 12 : 12;
        // For example, 13:05 gives 13 % 12 = 1 and " 01:05 PM", hour 0 gives " 12:00 AM", and hour
        // 12 stays 12 with PM.
        timeSelected = " "+ String.format("%02d:%02d %s", hourOfDay, minute, isPM ? "PM" : "AM");
    }
}
