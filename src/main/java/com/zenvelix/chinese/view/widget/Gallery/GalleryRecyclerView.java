/*
 * Caps fling speed on both axes to ±8000 before the normal fling runs, which limits how far one
 * fling carries the list.
 */
package com.zenvelix.chinese.view.widget.Gallery;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * fling函数中的 velocityX ，velocityY 都是惯性作用后的速度，数值越大，惯性越大，
 * 这里将其限制在 ±8000 以内
 */
public class GalleryRecyclerView extends RecyclerView {

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = clampFling(velocityX);
        velocityY = clampFling(velocityY);
        return super.fling(velocityX, velocityY);
    }

    /**
     * A velocity of 0 takes the second branch and stays 0. For example, 12000 becomes 8000 and
     * -9500 becomes -8000.
     */
    private int clampFling(int velocity){
        if (velocity > 0){
            return Math.min(velocity ,8000);
        } else {
            return Math.max(velocity,-8000);
        }
    }
}
