/*
 * A RelativeLayout, inflated from item_qa_user_photo, holding a circular avatar plus a goal image
 * and a blank view; callers load the avatar through getUserIv and show or hide the other two with
 * setGoal.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.chinese.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class QaUserPhotoView extends RelativeLayout {

    private View blankView;
    private ImageView goalIv;
    private CircleImageView avatarView;

    /**
     * Only the XML constructor exists, so this view can be inflated from a layout but not built
     * from a Context alone.
     */
    public QaUserPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_qa_user_photo, this);
        goalIv = findViewById(R.id.iv_goal);
        blankView = findViewById(R.id.blank);
        avatarView = findViewById(R.id.iv_avatar);
    }

    public ImageView getUserIv() {
        return avatarView;
    }


    /**
     * The avatar is visible in both branches; GONE removes the goal image and blank view from
     * layout entirely.
     */
    public void setGoal(boolean isGoal) {
        if (isGoal) {
            goalIv.setVisibility(VISIBLE);
            blankView.setVisibility(VISIBLE);
            avatarView.setVisibility(VISIBLE);
        } else {
            goalIv.setVisibility(GONE);
            blankView.setVisibility(GONE);
            avatarView.setVisibility(VISIBLE);
        }
    }
}
