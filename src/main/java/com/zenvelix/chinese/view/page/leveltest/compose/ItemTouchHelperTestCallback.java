/*
 * Lets a list be reordered by long-press drag in any of the four directions, with swiping turned
 * off. Each move goes to the adapter's moveItem, which ignores moves between items of different
 * types.
 */
package com.zenvelix.chinese.view.page.leveltest.compose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperTestCallback extends ItemTouchHelper.Callback {
    private SentenceRecycleComplexTestAdapter adapter;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The adapter is cached here for onMove to use, which assumes the RecyclerView's adapter
        // is a SentenceRecycleComplexTestAdapter.
        adapter = (SentenceRecycleComplexTestAdapter) recyclerView.getAdapter();
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        com.socks.library.KLog.d("onMove");
        // Adapter positions are used so the indices match the list as it stands after earlier
        // moves.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface ChannelDragListener {
    }
}
