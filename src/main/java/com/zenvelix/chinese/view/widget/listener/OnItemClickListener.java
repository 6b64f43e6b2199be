package com.zenvelix.chinese.view.widget.listener;

import android.view.View;

/**
 * Callback for a click on a list item view, with the item's position.
 */
public interface OnItemClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v 接口回调的view,就是点击的view
     * @param position 回调的view的位置
     */
    void onItemClick(View v, int position);
}
