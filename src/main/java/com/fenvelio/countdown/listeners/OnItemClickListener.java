/*
 * Callbacks the adapters invoke: onItemClick on row taps, onItemLongClick when an EventsAdapter
 * countdown finishes.
 */
package com.fenvelio.countdown.listeners;

import android.view.View;

import com.fenvelio.countdown.model.RemiderItem;

public interface OnItemClickListener {
    void onItemClick(View view, int position, RemiderItem remiderItem);
    void onItemLongClick(View view, int position);

}
