/*
 * A View configured from XML with two colors, a bar width and a gap between bars. The constructor
 * reads those attributes once. onMeasure keeps the default View sizing and logs the measure spec's
 * mode and size for each dimension, while layout and drawing add nothing to what View does.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zenvelix.chinese.R;

public class CustomVoicePrint extends View {
    /**
     * Colors are kept as packed ARGB ints, as the annotation marks.
     */
    @ColorInt private int primaryColor;
    @ColorInt private int secondaryColor;

    private int barWidth;
    private int barGap;

    public CustomVoicePrint(Context context) {
        this(context,null);
    }

    public CustomVoicePrint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomVoicePrint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values come from the layout attributes and the given default style attribute; the final
        // 0 means no default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomVoicePrint,defStyleAttr,0);

        int count = typedArray.getIndexCount();

        for (int i=0; i< count;i++){
            int index = typedArray.getIndex(i);

            // getIndex returns only attributes that are set, so an absent attribute leaves its
            // field at 0 rather than at the default below.
            switch (index){
                case R.styleable.CustomVoicePrint_cvp_d_primary_color:
                    primaryColor = typedArray.getColor(index, Color.RED);
                    break;
                case R.styleable.CustomVoicePrint_cvp_e_secondary_color:
                    secondaryColor = typedArray.getColor(index, Color.BLUE);
                    break;
                case R.styleable.CustomVoicePrint_cvp_b_bar_width:
                    // The fallback is 20 sp converted to pixels and truncated; at a scaled density
                    // of 2.0 that is 40 px. The gap fallback below works the same way with 5 sp.
                    barWidth = typedArray.getDimensionPixelSize(index, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,20f,getResources().getDisplayMetrics()));
                    break;
                case R.styleable.CustomVoicePrint_cvp_c_bar_gap:
                    barGap = typedArray.getDimensionPixelSize(index, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,5f,getResources().getDisplayMetrics()));
                    break;
            }

        }

        // A TypedArray must be recycled once read, so it is released right after the loop.
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured size, so the lines below only read the specs for logging.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        com.socks.library.KLog.e("-------- CustomVoicePrint --- onMeasure.start -------------------------");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.v("CustomVoicePrint", "宽的模式:" + widthMode);
        Log.v("CustomVoicePrint", "高的模式:" + heightMode);
        Log.v("CustomVoicePrint", "宽的尺寸:" + widthSize);
        Log.v("CustomVoicePrint", "高的尺寸:" + heightSize);


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }




}
