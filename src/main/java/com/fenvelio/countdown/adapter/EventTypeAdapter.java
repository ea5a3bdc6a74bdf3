/*
 * Shows a list of event-type names as selectable rows. Each row has an icon looked up from the
 * name and a check or uncheck mark. The adapter holds the selected name. Tapping a row replaces
 * that name, redraws every row so the check moves to the match, and tells the listener the tapped
 * position.
 */
package com.fenvelio.countdown.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.List;

public class EventTypeAdapter extends RecyclerView.Adapter<EventTypeAdapter.SimpleViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Rows come from this list. The constructor turns a null list into an empty one, so
     * getItemCount returns 0 instead of throwing.
     */
    private List<String> al_event_types = new ArrayList<>();
    /**
     * Each row's name is compared to this without regard to case. If it is null, bindData throws
     * inside its try, and that row is left without text, icon or click listener.
     */
    private String selectedType;
    private static final String TAG = EventTypeAdapter.class.getName();

    public EventTypeAdapter(List<String> al_event_types, Context context, OnItemClickListener listener, String selectedType) {
        this.al_event_types = al_event_types != null ? al_event_types : new ArrayList<>();
        this.mContext = context;
        this.onItemClickListener = listener;
        this.selectedType = selectedType;

    }


    @Override
    public EventTypeAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_type, parent, false);

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        holder.bindData(al_event_types.get(position),position);
    }

    @Override
    public int getItemCount() {
        return al_event_types.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_event_tp;
        private CircleImageView civ_events_img;
        private TextView tv_event_type;
        private ImageView iv_checked;

        public SimpleViewHolder(View view) {
            super(view);
            civ_events_img = view.findViewById(R.id.civ_events_img);
            ll_event_tp = view.findViewById(R.id.ll_event_tp);
            tv_event_type = view.findViewById(R.id.tv_event_type);
            iv_checked = view.findViewById(R.id.iv_checked);
        }

        public void bindData(final String event_type, final int position) {

            try {
                if(selectedType.equalsIgnoreCase(event_type)) {
                    iv_checked.setImageResource(R.drawable.ic_check);
                } else {
                    iv_checked.setImageResource(R.drawable.ic_uncheck);
                }

                tv_event_type.setText(event_type);

                // The drawable name is "ic_" plus the type in lower case with spaces turned into
                // underscores, so "Birthday Party" becomes ic_birthday_party. getIdentifier
                // returns 0 when no drawable has that name.
                int id = mContext.getResources().getIdentifier("ic_"+event_type.toLowerCase().replace(" ", "_"), "drawable", mContext.getPackageName());

                Glide.with(mContext)
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(civ_events_img);

                // The click uses the event_type and position captured at bind time.
                // notifyDataSetChanged makes every row bind again, which is what moves the check
                // mark. The listener gets a new, empty RemiderItem, not stored reminder data.
                ll_event_tp.setOnClickListener(v -> {
                        selectedType = event_type;
                        notifyDataSetChanged();
                        onItemClickListener.onItemClick(v, position, new RemiderItem());
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
