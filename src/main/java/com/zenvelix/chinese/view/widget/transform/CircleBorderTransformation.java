/*
 * Glide transformation that crops the image to a centered square, draws it as a circle and can add
 * a stroked ring. The border width is given in dp and converted to pixels. The one-argument
 * constructor leaves no border paint and a width of 0, so only the circle is drawn.
 */
package com.zenvelix.chinese.view.widget.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransformation extends BitmapTransformation {
    private float borderWidth;
    private Paint borderPaint;
    public CircleBorderTransformation(Context context) {
        super(context);
    }

    public CircleBorderTransformation(Context context, int borderWidth, int borderColor){
        super(context);
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createCircularBitmap(pool,toTransform);
    }

    private Bitmap createCircularBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The square's side is the shorter edge minus half the border, truncated. A 200×300 image
        // with a 6 px border gives 197, cropped from (1, 51).
        int size = (int)(Math.min(source.getWidth()
                ,source.getHeight()) - (borderWidth / 2));
        Bitmap squared = Bitmap.createBitmap(source,(source.getWidth() - size) / 2
                ,(source.getHeight() - size) / 2,size,size);
        // Reuses a pooled bitmap of this size when one exists and allocates a new one otherwise.
        Bitmap result = pool.get(size,size, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r,r,r,paint);
        if (borderPaint != null){
            // A stroke is centered on its path, so shrinking the radius by half the width keeps
            // the whole ring inside the bitmap.
            canvas.drawCircle(r,r,r - borderWidth / 2,borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Width and colour are part of the id so Glide caches results with different borders
        // separately.
        return getClass().getName() + "." + borderWidth + "."
                + (borderPaint != null ? String.valueOf(borderPaint.getColor()) : "none");
    }
}
