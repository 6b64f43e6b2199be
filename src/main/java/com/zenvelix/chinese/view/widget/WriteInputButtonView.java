/*
 * A compound control that inflates an input-switch layout holding a button image and a triangle
 * marker, shows the icon given by the wib_icon attribute, and lets callers swap the button between
 * two drawables and show or hide the triangle. It takes every touch for itself, so the inner
 * images never receive touch events.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.chinese.R;

public class WriteInputButtonView extends LinearLayout {

    private Context context;
    private Drawable icon;
    private ImageView writeButton;
    private ImageView triangleView;
    private int selfState;

    public WriteInputButtonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WriteInputButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WriteInputButtonView);
        icon = arr.getDrawable(R.styleable.WriteInputButtonView_wib_icon);
        arr.recycle();
        initView();
    }

    public WriteInputButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WriteInputButtonView);
        icon = arr.getDrawable(R.styleable.WriteInputButtonView_wib_icon);
        arr.recycle();
        initView();

    }

    /**
     * Inflated without attaching and then added, so the layout's root becomes a child of this
     * view; in the one-argument constructor icon is still null here, so the button starts without
     * an image.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainLayout = inflater.inflate(R.layout.custom_input_method_switch, this, false);
        writeButton = (ImageView) mainLayout.findViewById(R.id.bt_write);
        triangleView = (ImageView) mainLayout.findViewById(R.id.iv_triangle);
        writeButton.setImageDrawable(icon);
        addView(mainLayout);
    }

    public void setTriangleVisibleState(boolean isVisibl) {
        if (isVisibl) {
            triangleView.setVisibility(VISIBLE);
        } else {
            triangleView.setVisibility(GONE);
        }
    }

    /**
     * State 1 shows the write drawable and every other value the keyboard drawable; the value is
     * kept for getSelfState.
     */
    public void setImageIcon(int state) {
        this.selfState = state;
        if (state == 1) {
            writeButton.setImageResource(R.drawable.dictionary_search_write);
        } else {
            writeButton.setImageResource(R.drawable.dictionary_search_keyboard);

        }
    }

    public int getSelfState() {
        return selfState;
    }

    /**
     * Always intercepting routes every touch to this view's own handling, so clicks register on
     * the whole control rather than on the inner button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
