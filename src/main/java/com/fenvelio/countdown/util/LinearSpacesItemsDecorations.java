package com.fenvelio.countdown.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap around every row of a vertical list, without doubling it between rows.
 */
public class LinearSpacesItemsDecorations extends RecyclerView.ItemDecoration {

    private final int space;

    public LinearSpacesItemsDecorations(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
