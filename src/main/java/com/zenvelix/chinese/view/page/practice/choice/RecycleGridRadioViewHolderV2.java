/*
 * Binds one picture-choice cell. The constructor looks up the root, photo, pinyin and Chinese
 * views once. bind fills them from a StringSelectedBean, and setRootBackground lets the caller
 * repaint the cell, for example to mark it selected.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;

/**
 * 单选holder
 */

public class RecycleGridRadioViewHolderV2 extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;

    private TextView chineseView;
    private TextView pinyinView;
    private ImageView photoView;

    public RecycleGridRadioViewHolderV2(View root) {
        super(root);
        this.rootLayout = (LinearLayout) root.findViewById(R.id.root_ll);
        this.photoView = (ImageView) root.findViewById(R.id.photo_iv);
        this.pinyinView = (TextView) root.findViewById(R.id.pinyin_tv);
        this.chineseView = (TextView) root.findViewById(R.id.chinese_tv);
    }


    /**
     * Loads the photo through Glide as a bitmap, showing a tenth-size thumbnail first and the
     * launcher icon until the image arrives. The two text views are null-checked so a layout may
     * omit them, but the photo view may not.
     */
    void bind(Context context, StringSelectedBean obj) {
        Glide.with(context).load(obj.getPhoto()).asBitmap().thumbnail(0.1f).placeholder(R.drawable.ic_launcher_round).into(this.photoView);
        if (this.pinyinView != null) {
            this.pinyinView.setText(obj.getPinyin());
        }
        if (this.chineseView != null) {
            this.chineseView.setText(obj.getInfo());
        }
    }

    void setRootBackground(@DrawableRes int resId) {
        this.rootLayout.setBackgroundResource(resId);
    }

}
