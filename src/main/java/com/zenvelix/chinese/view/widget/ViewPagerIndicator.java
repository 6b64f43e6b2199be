/*
 * Draws a faint full-width track and a teal segment one page wide, placed by a fractional page
 * position that a listener added in setViewPager updates as the pager scrolls.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line split into one segment per page; the highlighted segment follows the pager as it scrolls.
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private float position;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Seeds the position so the segment is right before the first scroll callback arrives.
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                position = page + offset;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager, no adapter or zero pages nothing is drawn, which also avoids dividing by
        // zero.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count == 0) return;
        float segment = (float) getWidth() / count;
        paint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF44C3C7);
        // Example: 4 pages on a 400px view give 100px segments; halfway from page 1 to page 2
        // (position 1.5) the segment spans 150 to 250.
        canvas.drawRect(position * segment, 0, (position + 1) * segment, getHeight(), paint);
    }
}
