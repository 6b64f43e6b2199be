/*
 * Holds one photo option cell in the grid, loading the option's photo with Glide and swapping the
 * square root view's background to show whether it is selected.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.StringSelectedTestBean;
import com.zenvelix.chinese.view.widget.SquareView;

public class RecycleGridRadioTestViewHolder extends RecyclerView.ViewHolder {

    public ImageView photoView;
    private SquareView rootView;

    public RecycleGridRadioTestViewHolder(View itemView) {
        super(itemView);
        rootView = (SquareView) itemView.findViewById(R.id.root_ll);
        photoView = (ImageView) itemView.findViewById(R.id.photo_iv);

    }

    void setItemColor(@ColorRes int color) {

    }

    void loadPhoto(Context context, StringSelectedTestBean data) {
        // The photo value goes to Glide unchanged, so it must already be a path or URL Glide can
        // load; the placeholder stays until a tenth-size thumbnail and then the full bitmap
        // arrive.
        String photoFileUrl = data.getPhoto();
        Log.d("RecycleGridViewHolder","img file:" + photoFileUrl);
        Glide.with(context).load(photoFileUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_launcher_round)
                .into(photoView);
    }

    void setBackgroundRes(@DrawableRes int res) {
        this.rootView.setBackgroundResource(res);
    }
}
