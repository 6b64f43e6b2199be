/*
 * Glide transformation that redraws a bitmap in gray at 40% opacity into a same-size bitmap, taken
 * from the pool when one is available. The Context constructor uses Glide's shared pool, and the
 * result is wrapped so it goes back to that pool when released.
 */
package com.zenvelix.chinese.view.widget.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayscaleTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    public GrayscaleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap.Config config = source.getConfig() != null ?
                source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = this.bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(result);
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0.0F);
        ColorMatrix alpha = new ColorMatrix();
        alpha.setScale(1.0F, 1.0F, 1.0F, 0.4F);
        // postConcat applies the alpha scale after desaturation, so colour is removed first and
        // then every alpha value is multiplied by 0.4; for example, 255 becomes 102.
        saturation.postConcat(alpha);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        return BitmapResource.obtain(result, this.bitmapPool);
    }

    @Override
    public String getId() {
        // Every instance shares this fixed cache key, and the output depends on no field.
        return "GrayscaleTransformation()";
    }
}
