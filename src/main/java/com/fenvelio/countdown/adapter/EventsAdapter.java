/*
 * Binds reminders to rows that show the name, the date and time, a type icon, and a countdown to
 * the reminder's stored millisecond time. onBindViewHolder fills the fixed fields through
 * bindData. It then builds the row's timer from the gap between eventLongTime and the current
 * clock. Each tick writes the number of days plus hh:mm:ss from hourMinutesSeconDFormating. When a
 * timer ends, the row reads "Expired!" and, unless type is 2, the listener's onItemLongClick is
 * called.
 */
package com.fenvelio.countdown.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvelio.countdown.R;
import com.fenvelio.countdown.listeners.OnItemClickListener;
import com.fenvelio.countdown.model.RemiderItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists reminders with a live countdown per row. Each holder owns one CountDownTimer, which is
 * replaced on every bind and cancelled when the holder is recycled.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.SimpleViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private ArrayList<RemiderItem> al_events = new ArrayList<>();
    private static final String TAG = EventsAdapter.class.getName();
    /**
     * Only the value 2 stops a finished countdown from calling onItemLongClick.
     */
    int type;

    public EventsAdapter(ArrayList<RemiderItem> al_events, int type, Context context, OnItemClickListener listener) {
        this.al_events = al_events != null ? al_events : new ArrayList<>();
        this.mContext = context;
        this.type = type;
        this.onItemClickListener = listener;

    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_evenst, parent, false);

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        holder.bindData(al_events.get(position));


        // A recycled holder may still run a timer from an earlier row. Cancelling it first stops
        // two timers from writing to the same TextView.
        if (holder.timer != null)
            holder.timer.cancel();

        String time = al_events.get(position).getEventLongTime();
        Log.d(TAG, "called with = [" + time);

        Calendar rightNow = Calendar.getInstance();


        // eventLongTime must be a decimal string of epoch milliseconds, or Long.parseLong throws
        // here with no catch. A time in the past gives zero or less, and CountDownTimer then
        // finishes at start without ticking.
        long timeDiff = Long.parseLong(al_events.get(position).getEventLongTime()) - rightNow.getTimeInMillis();
        Log.d(TAG, "time: " + timeDiff);

        // The 1000 ms interval refreshes the text once a second.
        holder.timer = new CountDownTimer(timeDiff, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "timeDiff: " + timeDiff);

                // Splits the remaining time. For example, 90061000 ms gives 1 day, 1 h, 1 min, 1
                // s.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / DateUtils.MINUTE_IN_MILLIS) % 60);
                int hours = (int) ((millisUntilFinished / DateUtils.HOUR_IN_MILLIS) % 24);
                // Days are not wrapped, so a 40-day gap shows as 40 Days.
                int days = (int) (millisUntilFinished / DateUtils.DAY_IN_MILLIS);

                holder.tv_event_remain_time.setText(days+" Days "+hourMinutesSeconDFormating(hours, minutes, seconds));


            }

            public void onFinish() {
                holder.tv_event_remain_time.setText("Expired!");
                if(type!=2) {
                    // The listener receives a new View that is not in the layout and position 0,
                    // so these arguments do not identify the row that expired.
                    onItemClickListener.onItemLongClick(new View(mContext), 0);
                }
            }
        }.start();


    }

    @Override
    public void onViewRecycled(SimpleViewHolder holder) {
        // Every bind assigns timer, so a bound holder always has one to cancel here. This stops
        // ticks on a view that is leaving the screen.
        holder.timer.cancel();
    }

    @Override
    public int getItemCount() {
        return al_events.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ_events;
        private TextView tv_event_title, tv_event_date, tv_event_remain_time;
        /**
         * Left package-private so onBindViewHolder and onViewRecycled can replace and cancel it.
         */
        CountDownTimer timer;
        private LinearLayout ll_event;

        public SimpleViewHolder(View view) {
            super(view);
            civ_events = view.findViewById(R.id.civ_events);
            ll_event = view.findViewById(R.id.ll_event);
            tv_event_title = view.findViewById(R.id.tv_event_title);
            tv_event_remain_time = view.findViewById(R.id.tv_event_remain_time);
            tv_event_date = view.findViewById(R.id.tv_event_date);

        }

        public void bindData(final RemiderItem remiderItem) {

            try {

                // getAdapterPosition is read when the click happens, so the position follows later
                // moves. The reminder is the one captured at bind.
                ll_event.setOnClickListener(view -> onItemClickListener.onItemClick(view, getAdapterPosition(), remiderItem));

            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_event_date.setText(remiderItem.getEventDate() + " " + remiderItem.getEventTime());
            tv_event_title.setText(remiderItem.getEventName());
            // Uses the same icon naming as EventTypeAdapter: a type "Anniversary" looks up
            // ic_anniversary. A null event type throws here, because this part is outside the try.
            int id = mContext.getResources().getIdentifier("ic_"+remiderItem.getEventType().toLowerCase().replace(" ", "_"), "drawable", mContext.getPackageName());

            Glide.with(mContext)
                    .load(id)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(civ_events);
            
        }
    }


    /**
     * Pads each single-digit value with a leading zero. The eight branches cover every mix of one-
     * and two-digit parts. For example, (1,1,1) gives "01:01:01" and (12,5,30) falls to the
     * minutes-only branch, giving "12:05:30".
     */
    public String hourMinutesSeconDFormating(int hours, int minutes, int seconds) {
        String finalTime;
        if ((String.valueOf(hours).length() == 1) && (String.valueOf(minutes).length() == 1) && (String.valueOf(seconds).length() == 1)) {
            finalTime = "0" + hours + ":" + "0" + minutes + ":" + "0" + seconds;
        } else if ((String.valueOf(hours).length() == 1) && (String.valueOf(minutes).length() == 1)) {
            finalTime = "0" + hours + ":" + "0" + minutes + ":" + seconds;
        } else if ((String.valueOf(hours).length() == 1) && (String.valueOf(seconds).length() == 1)) {
            finalTime = "0" + hours + ":" + minutes + ":" + "0" + seconds;
        } else if ((String.valueOf(minutes).length() == 1) && (String.valueOf(seconds).length() == 1)) {
            finalTime = hours + ":" + "0" + minutes + ":" + "0" + seconds;
        } else if ((String.valueOf(hours).length() == 1)) {
            finalTime = "0" + hours + ":" + minutes + ":" + seconds;
        } else if ((String.valueOf(minutes).length() == 1)) {
            finalTime = hours + ":" + "0" + minutes + ":" + seconds;
        } else if ((String.valueOf(seconds).length() == 1)) {
            finalTime = hours + ":" + minutes + ":" + "0" + seconds;
        } else {
            finalTime = hours + ":" + minutes + ":" + seconds;
        }
        return finalTime;
    }

}
