/*
 * The same structure as CProgressBar, but it inflates test_progressbar: the layout's children join
 * this LinearLayout, and the bar, close image and two number labels are found by id. setMax and
 * setProgress update the bar and show the number as text, returning this for chaining. A close
 * click calls the listener only if one was set.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvelix.chinese.R;

/**
 * 测试顶部进度条
 */

public class CTestProgressBar extends LinearLayout {
    private Context context;

    private ProgressBar progressBar;
    private ImageView closeButton;
    private TextView progressText;
    private TextView maxText;

    private OnCloseListener listener;

    public CTestProgressBar(Context context) {
        this(context, null);
    }

    public CTestProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context);
    }

    /**
     * Runs from the constructor, so the views used by setMax and setProgress exist before any
     * setter call; the layout must contain these ids.
     */
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.test_progressbar, this, true);
        progressBar = (ProgressBar) findViewById(R.id.answer_pbar);
        closeButton = (ImageView) findViewById(R.id.close_ibtn);
        progressText = (TextView)findViewById(R.id.prograss_tv);
        maxText = (TextView)findViewById(R.id.max_tv);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setListener do nothing.
                if (listener != null){
                    listener.onClose();
                }
            }
        });
    }

    public CTestProgressBar setListener(OnCloseListener listener){
        this.listener = listener;
        return this;
    }

    public CTestProgressBar setMax(int max){
        progressBar.setMax(max);
        maxText.setText(String.valueOf(max));
        return this;
    }

    public CTestProgressBar setProgress(int progress){
        progressBar.setProgress(progress);
        progressText.setText(String.valueOf(progress));
        return  this;
    }

    public interface OnCloseListener{
        void onClose();
    }
}
