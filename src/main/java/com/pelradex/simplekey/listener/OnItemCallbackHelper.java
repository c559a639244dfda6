/*
 * Turns ItemTouchHelper gestures into calls on an OnItemCallbackListener. A long-press drag in any
 * of four directions becomes onMove with the dragged and target adapter positions. A horizontal
 * swipe becomes onSwipe with the swiped row's position.
 */
package com.pelradex.simplekey.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class OnItemCallbackHelper extends ItemTouchHelper.Callback {

    private OnItemCallbackListener listener;

    public OnItemCallbackHelper(OnItemCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allowing all four directions lets rows be dragged in a grid as well as in a vertical
        // list.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // START and END follow the layout direction, so swipes stay horizontal in right-to-left
        // layouts too.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Always reports the move as accepted, whatever the listener did with the positions.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
