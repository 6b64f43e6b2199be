/*
 * Draws an image on top of a filled circle and can animate around it either expanding, fading
 * rings or a rotating arc with a text label. In the WAVING state a self-reposting runnable adds a
 * ring every speed milliseconds, and onDraw grows each ring from initialRadius toward maxRadius
 * over duration milliseconds, dropping it when its time is up. The ROTATING state replaces the
 * image with the label and an arc whose start and length come from two looping animators.
 * setStatus switches between these states and allows rotation only from waving.
 */
package com.zenvelix.chinese.view.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class WaveImageView extends ImageView {
    private RectF rect;
    private Paint paint;
    private long duration = 2000;
    private int color;
    private float initialRadius;
    private float maxRadius;
    private long lastWaveTime;
    private int speed = 500;
    private int ringCount;
    private boolean maxRadiusSet;
    private float maxRadiusRate = 0.85f;
    private List<WaveCircle> waves = new ArrayList<>();
    private WaveState state;
    private ValueAnimator sweepAnimator;
    private ValueAnimator strokeAnimator;
    private String text = "";
    private float textSize = 24;
    /**
     * Adds a ring and reposts itself every speed milliseconds only while the state is WAVING, so
     * changing the state ends the loop at its next run.
     */
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == WaveState.WAVING) {
                addWave();
                postDelayed(waveRunnable, speed);
            }
        }
    };
    private Interpolator interpolator = new LinearInterpolator();

    public WaveImageView(Context context) {
        this(context, null);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveImage);
        try {
            initialRadius = a.getDimensionPixelSize(R.styleable.WaveImage_wave_c_initial_radius, 0);
            if (initialRadius < 0) {
                initialRadius = 0;
            }
            maxRadius = a.getDimensionPixelSize(R.styleable.WaveImage_wave_b_max_radius, 0);
            if (maxRadius < 0) {
                maxRadius = 0;
            }
            // The ring count read from attributes is clamped to the range 2 to 10, with 5 as the
            // default.
            ringCount = a.getInt(R.styleable.WaveImage_wave_d_ring_count, 5);
            if (ringCount < 2) {
                ringCount = 2;
            } else if (ringCount > 10) {
                ringCount = 10;
            }
            text = a.getString(R.styleable.WaveImage_wave_e_text);
            if (text == null) {
                text = "";
            }
            textSize = a.getDimension(R.styleable.WaveImage_wave_f_text_size, textSize);
            color = a.getColor(R.styleable.WaveImage_wave_a_color, 0x58C1CD);
            waves = new ArrayList<>();
        } catch (Exception ex) {
            com.socks.library.KLog.e(ex);
        } finally {
            a.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        state = WaveState.NORMAL;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maxRadius <= 0) {
            // Without a positive maxRadius the rings stop at half the shorter side, for example
            // 100 px for a 200 by 300 view.
            maxRadius = (w < h ? w / 2 : h / 2);
        }
        // The square bounding the inner circle; drawRotating draws its arc on it, so the arc hugs
        // the filled circle.
        rect = new RectF(w / 2 - initialRadius, h / 2 - initialRadius, w / 2 + initialRadius,
                h / 2 + initialRadius);
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void startWaving() {
        if (state != WaveState.WAVING) {
            state = WaveState.WAVING;
            // Running the runnable directly adds the first ring at once instead of after one speed
            // delay.
            waveRunnable.run();
        }
    }

    public void stopWaving() {
        // Only the state changes; rings already on screen keep expanding until their duration
        // ends.
        state = WaveState.NORMAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The core circle is drawn fully opaque each time, since the previous frame left the paint
        // at a ring's alpha.
        paint.setAlpha(255);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, initialRadius, paint);
        Iterator<WaveCircle> iterator = waves.iterator();
        while (iterator.hasNext()) {
            WaveCircle circle = iterator.next();
            float radius = circle.getRadius();
            // Rings older than duration are removed through the iterator, which allows removal
            // during the loop.
            if (System.currentTimeMillis() - circle.startTime < duration) {
                paint.setAlpha(circle.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (waves.size() > 0) {
            // While rings remain, another frame is requested about every 10 ms, which drives the
            // animation; once the list is empty drawing stops until addWave invalidates again.
            postInvalidateDelayed(10);
        }
        if (state == WaveState.ROTATING) {
            drawRotating(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setDuration(long millis) {
        this.duration = millis;
    }

    public void setMaxRadius(float radius) {
        this.maxRadius = radius;
        maxRadiusSet = true;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private void addWave() {
        long time = System.currentTimeMillis();
        // Drops a ring that would come less than speed ms after the last one, so a second posting
        // loop, as after a quick stop and restart, cannot double the ring rate.
        if (time - lastWaveTime < speed) {
            return;
        }
        WaveCircle circle = new WaveCircle();
        waves.add(circle);

        invalidate();
        lastWaveTime = time;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private class WaveCircle {
        private long startTime;

        WaveCircle() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // Fades with distance travelled: with initialRadius 20, maxRadius 100 and a linear
            // interpolator, a ring at radius 40 gives percent 0.25 and alpha 255 - 63.75, cast to
            // 191.
            float percent =
                    (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(percent) * 255);
        }

        float getRadius() {
            long now = System.currentTimeMillis();
            // Fraction of duration elapsed; at 500 ms of 2000 this is 0.25, giving radius 20 +
            // 0.25 × 80 = 40 for the values above.
            float percent = (now - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent) *
                    (maxRadius - initialRadius);
        }
    }

    public static enum WaveState {
        NORMAL,
        WAVING,
        ROTATING
    }

    private ValueAnimator createSweepAnimator(float... values) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1600);
        valueAnimator.start();
        return valueAnimator;
    }

    private ValueAnimator createStrokeAnimator(float... values) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1600);
        valueAnimator.start();
        return valueAnimator;
    }

    private void startRotating() {
        if (sweepAnimator == null) {
            // The arc start runs from -73 to 285 degrees and the arc length from 30 up to 80 and
            // back to 30, each over 1600 ms with ease-in-out.
            sweepAnimator = createSweepAnimator(-73f, 285f);
        } else {
            sweepAnimator.start();
        }
        if (strokeAnimator == null) {
            strokeAnimator = createStrokeAnimator(30f, 80f, 30f);
        } else {
            strokeAnimator.start();
        }
        // restart both animations once a cycle has finished
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRotating();
                invalidate();
            }
        }, sweepAnimator.getDuration());
    }

    private void drawRotating(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        // Adding a third of the text size to the baseline moves the text down so it sits roughly
        // centred vertically.
        canvas.drawText(text, getWidth() / 2, getHeight() / 2 + textSize / 3,
                textPaint);
        // The animators are created on the first rotating frame, which also starts the repeating
        // restart cycle.
        if (sweepAnimator == null) {
            startRotating();
        }
        float sweepAngle = (float) sweepAnimator.getAnimatedValue();
        float strokeAngle = (float) strokeAnimator.getAnimatedValue();
        textPaint.reset();
        textPaint.setColor(0xFF13909C);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 3f));
        // The negative sweep draws the arc counter-clockwise from sweepAngle; rect comes from
        // onSizeChanged, so this needs a laid-out view.
        canvas.drawArc(rect, sweepAngle, -strokeAngle, false, textPaint);
        if (sweepAnimator.isRunning()) {
            invalidate();
        }
    }

    public void setStatus(WaveState state) {
        // Transitions depend on the current state: from ROTATING any other request returns to
        // NORMAL and WAVING then starts waving; from WAVING any other request stops waving and
        // ROTATING switches to rotation; from NORMAL only WAVING has an effect, since a ROTATING
        // request leaves it NORMAL.
        switch (this.state) {
            case ROTATING:
                if (state != WaveState.ROTATING) {
                    this.state = WaveState.NORMAL;
                }
                if (state == WaveState.WAVING) {
                    startWaving();
                }
                break;
            case WAVING:
                if (state != WaveState.WAVING) {
                    stopWaving();
                }
                if (state == WaveState.ROTATING) {
                    this.state = WaveState.ROTATING;
                }
                break;
            default:
                if (state == WaveState.WAVING) {
                    startWaving();
                } else if (state == WaveState.ROTATING) {
                    this.state = WaveState.NORMAL;
                }
        }
    }
}
