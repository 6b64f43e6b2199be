package com.zenvelix.chinese.view.widget.image;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Plain data holder for the state of an image view: its rects, pivot, scale, rotation and scale type.
 */
public class ViewState {
    PointF pivot = new PointF();
    RectF viewRect = new RectF();
    float rotation;
    RectF imageRect = new RectF();
    RectF baseRect = new RectF();
    RectF cropRect = new RectF();
    float scale;
    ImageView.ScaleType scaleType;

    /**
     * Each value is copied into this object's own instances. Later changes to the arguments do not
     * alter this state.
     */
    public ViewState(RectF viewRect, RectF imageRect, RectF baseRect, RectF cropRect, PointF pivot, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.viewRect.set(viewRect);
        this.imageRect.set(imageRect);
        this.baseRect.set(baseRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.cropRect.set(cropRect);
        this.pivot.set(pivot);
    }
}
