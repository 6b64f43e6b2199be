/*
 * Adds spacing for a two-column grid by giving each item half the gap on its inner side, and half
 * a gap vertically.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * The 10 is always replaced by the constructor; after that the value is in pixels.
     */
    private int spacing = 10;//item中间的间距

    public GridSpacesItemDecoration(Context context,int spacing){
        // The spacing argument is in dp; at density 2, a value of 10 becomes 20px.
        this.spacing = DensityUtil.dpToPx(context,spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //偶数位置在右边留间距，奇数位置在左边留间距
        if (parent.getChildAdapterPosition(view)%2==0){
            outRect.right = spacing/2;
        }else {
            outRect.left = spacing/2;
        }
        //前两个在下方留间距，其余在上方留间距
        if (parent.getChildAdapterPosition(view)<2){
            outRect.bottom = spacing/2;
        }else {
            outRect.top = spacing/2;
        }
    }
}
