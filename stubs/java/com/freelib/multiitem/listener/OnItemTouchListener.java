/** Stand-in for MultiItem's item touch listener (com.freelib.multiitem, JitPack only, not served). */
package com.freelib.multiitem.listener;

import android.view.MotionEvent;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;

public abstract class OnItemTouchListener {

    protected abstract void onItemTouch(BaseViewHolder holder, MotionEvent event);

    /** Passes a touch on the holder's item view on; the touch is not consumed. */
    public final boolean onTouch(BaseViewHolder holder, MotionEvent event) {
        onItemTouch(holder, event);
        return false;
    }
}
