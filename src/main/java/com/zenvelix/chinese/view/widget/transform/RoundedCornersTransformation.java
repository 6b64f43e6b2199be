/*
 * Glide transformation that redraws a bitmap at its own size with every corner rounded by a radius
 * given in dp. The source fills the rounded rectangle through a clamped shader, and the output
 * comes from the bitmap pool when one of that size is available.
 */
package com.zenvelix.chinese.view.widget.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation{
    private float radius;
    public RoundedCornersTransformation(Context context ,int dp){
        super(context);
        // Converts dp using the system display density; 5 dp at density 1.5 gives 7.5 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createRoundedBitmap(pool,toTransform);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if(source == null){
            return null;
        }
        Bitmap result = pool.get(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
        if(result == null){
            result = Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f,0f,source.getWidth(),source.getHeight());
        canvas.drawRoundRect(rectF,radius,radius,paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded and appended with no separator, so a 7.5 px radius yields an id
        // ending in "8".
        return getClass().getName() + Math.round(radius);
    }
}
