/*
 * Shows a full-screen popup whose root view is an ImageView, loads an image URL into it with Glide
 * and dims the host activity's window while it is open. The constructor inflates the layout and
 * calls initView, so loadImage or show can be called right after construction. A tap anywhere on
 * the image dismisses the popup and then notifies the optional CloseListener. The dismiss listener
 * restores the window alpha, so every way of closing the popup undims the activity.
 */
package com.zenvelix.chinese.view.page.pinyin.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class ImagePopup {
    private PopupWindow popupWindow;
    private Activity activity;
    private View anchorView;
    private CloseListener closeListener;
    private ImageView imageView;

    public ImagePopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        // Inflated without a parent because the view becomes the PopupWindow's content rather than
        // part of the activity's view tree.
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popwindow_image, null);
        initView(contentView);
    }

    void initView(View contentView) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Only this tap path calls onClose; dismiss() and other dismissals restore the
                // alpha but do not notify the listener.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // The cast requires the root element of popwindow_image to be an ImageView.
        imageView = (ImageView) contentView;

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        popupWindow.setAnimationStyle(R.style.PopupWindowFade);
    }

    public void loadImage(String url) {
        Glide.with(activity)
                .load(url)
                .into(imageView);
        // Glide loads asynchronously, so show() runs as soon as the request is queued and the
        // popup can appear before the image does.
        show();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ImagePopup setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, DensityUtil.getNavigationBarHeight(activity));
        // The 0.5 alpha stays in effect until the dismiss listener set in initView puts it back to
        // 1.0.
        setWindowAlpha(0.5f);
    }

    public interface CloseListener {
        void onClose();
    }
}
