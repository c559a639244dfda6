/*
 * Gives each RecyclerView item offsets so grid columns come out evenly spaced, with or without
 * spacing on the outer edges. The column comes from the staggered span index when the item has
 * staggered layout params. Otherwise it is the adapter position modulo the span count.
 */
package com.pelradex.simplekey.ui.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 描述：网格列表的等距间隔
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Clamped to 0 because getChildAdapterPosition returns NO_POSITION (-1) for a view that is
        // being removed.
        int position = Math.max(parent.getChildAdapterPosition(view), 0);
        int count = spanCount;
        int column = -1;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A staggered grid places items by span, not by position, and its span count may change.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                count = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
        }
        // Keeps the divisions below from dividing by a zero span count.
        count = Math.max(count, 1);
        if (column < 0) {
            column = position % count;
        }
        if (includeEdge) {
            // With spacing 30 and 3 columns, left/right come out as 30/10, 20/20 and 10/30, so
            // each edge and each inner gap (10+20, 20+10) totals 30.
            outRect.left = spacing - column * spacing / count;
            outRect.right = (column + 1) * spacing / count;
            if (position < count) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spacing 30 and 3 columns, left/right come out as 0/20, 10/10 and 20/0, so inner
            // gaps total 30 and the outer edges get nothing.
            outRect.left = column * spacing / count;
            outRect.right = spacing - (column + 1) * spacing / count;
            if (position >= count) {
                outRect.top = spacing;
            }
        }
    }
}
