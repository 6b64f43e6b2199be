/*
 * Holds the views of one photo option cell and fills them from a StringSelectedBean. Glide loads
 * the photo as a grayscale bitmap, first showing a tenth-size thumbnail and a placeholder. The
 * pinyin and Chinese text are set directly. The adapter changes how a selected cell looks through
 * setBackgroundRes and setTextColorRes.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;
import com.zenvelix.chinese.view.widget.transform.GrayscaleTransformation;

public class RecycleGridRadioViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;
    private ImageView photoView;
    private TextView pinyinText;
    private TextView chineseText;

    public RecycleGridRadioViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.root_ll);
        photoView = itemView.findViewById(R.id.photo_iv);
        pinyinText = itemView.findViewById(R.id.pinyin_tv);
        chineseText = itemView.findViewById(R.id.chinese_tv);

    }

    /**
     * The color is looked up through the application's resources, so no context is needed. Each
     * text view is skipped when the layout lacks it.
     */
    void setTextColorRes(@ColorRes int colorRes){
        if(pinyinText!=null)
        pinyinText.setTextColor(PandaApplication.getInstance().getResources().getColor(colorRes));
        if(chineseText!=null)
        chineseText.setTextColor(PandaApplication.getInstance().getResources().getColor(colorRes));
    }

    void bind(Context context, StringSelectedBean bean){
        // thumbnail(0.1f) first shows a version at 10% of full size while the full image loads.
        // The placeholder is shown until any image arrives.
        Glide.with(context)
                .load(bean.getPhoto())
                .asBitmap()
                .transform(new Transformation[]{new GrayscaleTransformation(context)})
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_launcher_round)
                .into(photoView);
        pinyinText.setText(bean.getPinyin());
        chineseText.setText(bean.getInfo());
    }

    /**
     * Called on every bind, so a reused cell always gets the background that matches its current
     * selection.
     */
    void setBackgroundRes(@DrawableRes int drawableRes){
        rootLayout.setBackgroundResource(drawableRes);
    }
}
