/*
 * Lets the user reorder sentence blocks by long-press drag in all four directions, with swiping
 * turned off. getMovementFlags caches the RecyclerView's adapter, which must be a
 * SentenceRecycleComplexAdapter, and onMove hands each step of a drag to that adapter's moveItem.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private SentenceRecycleComplexAdapter adapter;

    @Override
    public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
        // The cast fails unless the list uses SentenceRecycleComplexAdapter. onMove relies on this
        // field being set here first, which holds because ItemTouchHelper asks for movement flags
        // before it starts a drag.
        adapter = (SentenceRecycleComplexAdapter) view.getAdapter();
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    //告诉系统 手指左右面滑(左右滑动) 不可以用
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    //告诉系统 是否启动长按 拖拽
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        com.socks.library.KLog.d("onMove");
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 通道拖拽事件监听
     */
    public interface ChannelDragListener {

    }

}
