/*
 * An EditText that tells an optional BackListener when the Back key is released, catching it
 * before the input method does, so its owner learns of Back even while the soft keyboard is open.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.socks.library.KLog;

/**
 * 评论编辑框，监听返回事件
 */
public class QaCommentEditText extends AppCompatEditText {
    public QaCommentEditText(Context context) {
        super(context);
        init(context);
    }

    public QaCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QaCommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {


        KLog.e("keyCode : " + keyCode + ";onKeyPreIme");
        // The listener fires only on ACTION_UP, once per press. False is returned in every case,
        // so the normal Back handling, such as the IME hiding the keyboard, still happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backListener != null) backListener.onBack(this);
            }
            return false;
        }
        return false;
    }

    public interface BackListener {
        void onBack(TextView textView);
    }
}
