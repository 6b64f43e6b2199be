/** Stand-in for MultiItem's OnItemDragListener (com.freelib.multiitem, JitPack only, not served). */
package com.freelib.multiitem.listener;

import android.support.v7.widget.RecyclerView;

public abstract class OnItemDragListener {

    /** The dragged item, the position of its inner list in the outer list and its position in that inner list. */
    protected Object originalItem;
    protected int originalRecyclerPos;
    protected int originalItemPos;

    public void onDragStart(Object item, int recyclerPos, int itemPos) {
        originalItem = item;
        originalRecyclerPos = recyclerPos;
        originalItemPos = itemPos;
    }

    /** The item was dropped at itemPos of the inner list at recyclerPos of the outer list. */
    public void onDragFinish(RecyclerView recyclerView, int recyclerPos, int itemPos) {
    }

    /** The scale the dragged item is drawn at. */
    public float getScale() {
        return 1f;
    }
}
