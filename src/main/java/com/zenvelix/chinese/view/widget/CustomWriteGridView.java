/*
 * Hosts a WriteGrid for one character and turns its events into three outer callbacks. setData
 * loads the strokes and plays them in SHOW mode. When the show ends, the grid resets into COPY
 * mode; a matched stroke resets it into NORMAL mode, and a finished writing pass reports progress.
 * The outer listener must be set before any of these events fire, or the callbacks throw.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.chinese.R;

public class CustomWriteGridView extends RelativeLayout {
    private WriteGrid writeGrid;
    private OuterWriteListener outerListener;

    public interface OuterWriteListener {
        void onWriteSuccess();

        void onWriteProgress();

        void onWriteReset();
    }

    public CustomWriteGridView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWriteGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomWriteGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the inflated root's layout params are dropped, so addView gives it
        // RelativeLayout's default wrap-content params.
        View view = LayoutInflater.from(context).inflate(R.layout.write_grid_custom, null, false);
        writeGrid = (WriteGrid) view.findViewById(R.id.write_panel_wg_word);
        addView(view);
    }

    public void setData(String strokeStr) {
        writeGrid.setCharacterStroke(strokeStr);
        writeGrid.setWriteListener(new WriteGrid.WriteListener() {
            @Override
            public void onShowComplete() {
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
                outerListener.onWriteReset();
            }

            @Override
            public void onWriteComplete() {
                outerListener.onWriteProgress();
            }

            @Override
            public void onStrokeMatched() {
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.NORMAL);
                outerListener.onWriteReset();
            }
        });
        writeGrid.setWriteMode(WriteGrid.WriteMode.SHOW);
        writeGrid.startShow();
    }

    public void setOnOuterWriteListener(OuterWriteListener listener) {
        this.outerListener = listener;
    }

    /**
     * Replays the demonstration without setting a mode, so the grid keeps whatever write mode it
     * last had.
     */
    public void resetGrid() {
        writeGrid.stopShow();
        writeGrid.resetChain();
        writeGrid.startShow();
    }

    public void showCopyMode() {
        // Unlike resetGrid, this skips the demonstration and lets the user trace straight away.
        writeGrid.stopShow();
        writeGrid.resetChain();
        writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
    }

}
