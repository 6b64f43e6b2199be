/*
 * An image view drawn over a faint circular backdrop, with a white ring around it. When idle the
 * ring is a dashed full circle; when loading it is a 100-degree arc that turns 30 degrees every
 * 100ms. setLoading changes the state and invalidates. onDraw paints the backdrop, then the ring,
 * then the image on top via super. Each loading draw posts one delayed tick that advances the
 * angle and redraws, and tickPending keeps at most one tick queued.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenvelix.chinese.util.DensityUtil;

public class ImageViewWithProgress extends AppCompatImageView{

    /**
     * 2dp in pixels. It has to be set before initPaints, which reads it into the stroke paints.
     */
    int strokeWidth;

    /**
     * Black at alpha 20 out of 255, giving a faint circle behind the image.
     */
    Paint shadowPaint;

    Paint progressPaint;

    Paint dashedPaint;

    /**
     * Start angle of the arc in degrees. It grows by 30 on each tick and is never reset.
     */
    int progressAngle;

    private boolean tickPending = false;

    private boolean loading = false;


    public ImageViewWithProgress(Context context) {
        super(context);
        strokeWidth = DensityUtil.dpToPx(context,2.0F);
        initPaints();
    }

    public ImageViewWithProgress(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtil.dpToPx(context,2.0F);
        initPaints();
    }

    public ImageViewWithProgress(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DensityUtil.dpToPx(context,2.0F);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width, centred in the view.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2, shadowPaint);
        drawProgress(canvas,loading);
        // Called after the backdrop and ring so the image is painted over them.
        super.onDraw(canvas);
    }

    private void initPaints(){
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(20);
        shadowPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);

        dashedPaint = new Paint();
        dashedPaint.setStrokeWidth(strokeWidth);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setAntiAlias(true);
        // One dash period is 20 on, 15 off, 10 on, 5 off, so the pattern repeats every 50px.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{20, 15, 10, 5}, 0));
    }

    private void drawProgress(Canvas canvas,boolean isLoading){
        if (!isLoading){
            // The circle is inset 5px so the dashed stroke stays inside the backdrop.
            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2-5,dashedPaint);
        }else {
            Path path = new Path();
            // The oval is inset by the stroke width so the arc is not cut off. For a 100px view
            // with a 4px stroke it spans 4..96.
            RectF rectF = new RectF(strokeWidth,strokeWidth,getWidth()-strokeWidth,getHeight()-strokeWidth);
            // Sweeps 100 degrees clockwise from progressAngle; 0 degrees is the 3 o'clock
            // position.
            path.addArc(rectF,progressAngle,100);
            canvas.drawPath(path, progressPaint);
            // onDraw can run several times between ticks; without this guard each draw would queue
            // another tick and the spin would speed up.
            if (tickPending) return;
            // The Handler is created on the drawing (UI) thread, so the tick runs there too.
            tickPending = true;
            //UI线程延时100毫秒执行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before invalidate, so the draw that follows can queue
                    // the next tick. After setLoading(false), an already queued tick still fires
                    // once but queues nothing more.
                    tickPending = false;
                    progressAngle += 30;
                    //重新绘制
                    invalidate();
                }
            }, 100L);
        }
    }

    public void setLoading(boolean loading){
        this.loading = loading;
        invalidate();
    }

}
