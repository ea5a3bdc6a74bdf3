/*
 * Shows the event type names from a string array resource in a list and returns the tapped name to
 * the calling screen. Any type passed in under KEY_SELECTED_TYPE is handed to the adapter along
 * with the list. A tap puts the chosen name under the same key, sets RESULT_OK and closes the
 * screen with a slide animation. onCreate runs findViews, initViews and setListeners in that
 * order, because the later two use the views found first.
 */
package com.fenvelio.countdown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.countdown.R;
import com.fenvelio.countdown.adapter.EventTypeAdapter;
import com.fenvelio.countdown.listeners.OnItemClickListener;
import com.fenvelio.countdown.model.RemiderItem;
import com.fenvelio.countdown.util.LinearSpacesItemsDecorations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventTypeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_event_types;

    private static final int REQ_EVENTS_TYPE = 201;
    private List<String> al_event_types = new ArrayList<>();
    private EventTypeAdapter eventTypeAdapter;
    /**
     * Starts empty and is replaced by the incoming extra; getString gives null when the bundle
     * lacks the key, so the adapter can receive null.
     */
    private String selectedType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_type);
        findViews();
        initViews();
        setListeners();
    }

    @Override
    public void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        rv_event_types = findViewById(R.id.rv_event_types);
    }


    @Override
    public void initViews() {

        // Any exception while reading the extras is only printed, and selectedType keeps its
        // previous value.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                selectedType = b.getString("KEY_SELECTED_TYPE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_title.setText(getResources().getString(R.string.event_type));

        // Arrays.asList gives a fixed-size list backed by the resource array, replacing the empty
        // ArrayList set at the field.
        al_event_types = Arrays.asList(getResources().getStringArray(R.array.event_types));

        LinearLayoutManager llm = new LinearLayoutManager(this);
        LinearSpacesItemsDecorations llsd = new LinearSpacesItemsDecorations(20);
        eventTypeAdapter = new EventTypeAdapter(al_event_types, this, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, RemiderItem remiderItemModel) {

                Intent intent = new Intent();
                // The position indexes al_event_types directly, so the adapter's rows must follow
                // the same order as this list.
                intent.putExtra("KEY_SELECTED_TYPE", al_event_types.get(position));
                setResult(RESULT_OK, intent);
                finish();
                // Called after finish so the slide animation applies to this screen leaving.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        }, selectedType);

        rv_event_types.addItemDecoration(llsd);
        rv_event_types.setLayoutManager(llm);
        rv_event_types.setAdapter(eventTypeAdapter);
    }


    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the back icon is registered with this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps in the slide-out animation for the exit that super.onBackPressed started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
