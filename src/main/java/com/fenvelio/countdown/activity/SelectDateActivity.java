/*
 * Lets the user pick a day on a CalendarView that starts at today and returns it as formatted
 * text. The label tv_date starts with today's date and is rewritten on each day change using the
 * same pattern. Saving returns the label's text under KEY_SELECTED_DATE with RESULT_OK, and back
 * leaves without a result.
 */
package com.fenvelio.countdown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.fenvelio.countdown.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectDateActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnDateChangeListener {

    private ImageView iv_back;
    private TextView tv_title;
    private MaterialCardView mcv_save_date;
    private CalendarView calendarView;
    private TextView tv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        findViews();
        initViews();
        setListeners();
    }

    @Override
    public void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        mcv_save_date = findViewById(R.id.mcv_save_date);
        calendarView = findViewById(R.id.calendarView);
        tv_date = findViewById(R.id.tv_date);
    }


    @Override
    public void initViews() {
        tv_title.setText(getResources().getString(R.string.date));

        // Days before the current moment cannot be picked.
        calendarView.setMinDate(Calendar.getInstance().getTimeInMillis());

        // If the user never changes the day, today's date in this pattern is what gets returned.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
        String selectedDate = sdf.format(cal.getTime());
        tv_date.setText(selectedDate);
    }


    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        mcv_save_date.setOnClickListener(this);
        calendarView.setOnDateChangeListener(this);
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

            case R.id.mcv_save_date:

                Intent intent = new Intent();
                // The returned value is the label text itself, so the patterns used here and in
                // onSelectedDayChange must stay the same.
                intent.putExtra("KEY_SELECTED_DATE", tv_date.getText().toString().trim());
                setResult(RESULT_OK, intent);
                // The result set just above is kept; onBackPressed only finishes the screen and
                // plays the slide animation.
                onBackPressed();
                break;

        }
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

        // getInstance keeps the current time of day, and only the date fields change. CalendarView
        // gives a zero-based month, the same as Calendar.MONTH.
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
        String updatedDate = sdf.format(myCalendar.getTime());
        tv_date.setText(updatedDate);
    }
}
