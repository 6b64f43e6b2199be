/*
 * Two stacked WriteInputButtonView toggles used to pick between input method 1 (handwriting) and
 * input method 2 (keyboard). When only one button shows, tapping it reveals the other and hides
 * the triangles. When both show, tapping one reads its state, tells the listener, turns triangles
 * on and collapses through setMethod, which hides the top button. The listener must be set before
 * the first choice, because the click handlers call it directly.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class InputMethodView extends LinearLayout {

    /**
     * Hidden by setMethod and hideTopButton; its visibility together with the bottom button's
     * decides whether a tap chooses or expands.
     */
    private WriteInputButtonView topButton;
    private WriteInputButtonView bottomButton;

    /**
     * Set once through setOnInputMothodListener; called on every choice made while both buttons
     * are visible.
     */
    private OnInputMethodListener methodListener;

    public InputMethodView(Context context) {
        super(context);
        initView(context);
    }

    public InputMethodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputMethodView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void initView(Context context) {
        // Inflated without attaching so the buttons can be wired up first; the view is added at
        // the end of initView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_input_method_button, this, false);
        topButton = (WriteInputButtonView) view.findViewById(R.id.wb_top);
        bottomButton = (WriteInputButtonView) view.findViewById(R.id.wb_bottom);
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both visible means the user is choosing: the tapped button's state decides the
                // method. Otherwise the tap only reveals the other button.
                if (topButton.getVisibility() == View.VISIBLE &&
                        bottomButton.getVisibility() == View.VISIBLE) {
                    setTriangleVisible(true);
                    // A state of 1 maps to handwriting and any other state to keyboard, and the
                    // same value is passed on to setMethod.
                    if (topButton.getSelfState() == 1) {
                        methodListener.onHandwritingSelected();
                        setMethod(1);
                    } else {
                        methodListener.onKeyboardSelected();
                        setMethod(2);
                    }
                } else {
                    bottomButton.setVisibility(View.VISIBLE);
                    setTriangleVisible(false);
                }
            }
        });

        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topButton.getVisibility() == View.VISIBLE &&
                        bottomButton.getVisibility() == View.VISIBLE) {
                    setTriangleVisible(true);
                    if (bottomButton.getSelfState() == 1) {
                        methodListener.onHandwritingSelected();
                        setMethod(1);
                    } else {
                        methodListener.onKeyboardSelected();
                        setMethod(2);
                    }
                } else {
                    // Triangles are hidden while both buttons are shown; they return once a choice
                    // collapses the pair.
                    setTriangleVisible(false);
                    topButton.setVisibility(View.VISIBLE);
                }
            }
        });

        setBackgroundResource(R.drawable.bg_search_switch);

        // Elevation only exists from API 21, so older versions draw without the 4dp shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(DensityUtil.dpToPx(4));
        addView(view);
    }


    public static interface OnInputMethodListener {
        void onHandwritingSelected();

        void onKeyboardSelected();
    }

    public void setOnInputMothodListener(OnInputMethodListener listener) {
        // Only the first non-null listener is kept; later calls are ignored once one is set.
        if (methodListener == null) methodListener = listener;
    }

    // 1 and 2 are the two input methods; the buttons show the icon of the other one
    public void setMethod(int m) {
        // Collapses the pair so only the bottom button stays. It gets icon m and the top gets the
        // other one; any m other than 1 is handled like 2.
        topButton.setVisibility(GONE);
        if (m == 1) {
            topButton.setImageIcon(2);
            bottomButton.setImageIcon(1);
        } else {
            topButton.setImageIcon(1);
            bottomButton.setImageIcon(2);
        }
    }

    private void setTriangleVisible(boolean isVisible) {
        if (isVisible) {
            topButton.setTriangleVisibleState(true);
            bottomButton.setTriangleVisibleState(true);
        } else {
            topButton.setTriangleVisibleState(false);
            bottomButton.setTriangleVisibleState(false);
        }
    }

    /**
     * Reads the bottom button, which is the one left visible after setMethod.
     */
    public int getSwitchMethod() {
        return bottomButton.getSelfState();
    }


    public boolean isBothVisible() {
        return topButton.getVisibility() == View.VISIBLE &&
                bottomButton.getVisibility() == VISIBLE;
    }

    /**
     * Collapses to the bottom button alone, with triangles shown, without telling the listener.
     */
    public void hideTopButton() {
        setTriangleVisible(true);
        topButton.setVisibility(GONE);
    }
}
