package com.zenvelix.chinese.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.StrokeDataLoader;
import com.zenvelix.chinese.view.widget.path.BezierCurve;
import com.zenvelix.chinese.view.widget.path.ControlPoints;
import com.zenvelix.chinese.view.widget.path.TimedPoint;

import java.util.ArrayList;
import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * <p>
 * WriteGrid is an View which can be use in a hanzi-writer. The major features are:
 * <ul>
 *     <li>support various grid styles by custom attributes</li>
 *     <li>demonstrate chinese characters by pen-style animation</li>
 *     <li>support copy mode, silence write mode and handwriting mode</li>
 * </ul>
 */
public final class WriteGrid extends View {
    /**
     * Interface to let the host stay aware of relative events.
     */
    public static interface WriteListener {
        /**
         * When the current character has been copied completely by the user, this will be called.
         */
        void onWriteComplete();

        void onStrokeMatched();

        /**
         * When the current character demonstration has been completed, this will be called.
         */
        void onShowComplete();
    }

    /**
     * These values decide what is drawn and how touch events are handled.
     */
    public static enum WriteMode {
        /**
         * Used when this view just initiated or only draw some guid line.
         */
        NORMAL,
        /**
         * Show precedent stroke for user to write.
         */
        SHOW,
        /**
         * The user traces the current stroke along its centerline.
         */
        COPY,
        /**
         * Write a stroke without the filled outline and check its correctness
         */
        SILENCE,
        /**
         * Free handwriting over a hint character
         */
        HANDWRITING,
        /**
         * show the show character's answer
         */
        SHOW_ANSWER,
        /**
         * learn the first stroke
         */
        SHOW_FIRST_STROKE
    }

    /**
     * Minimum width of the pen's stroke
     */
    private int minStrokeWidth = 3;

    private int maxStrokeWidth = 7;

    private final int defaultColor = Color.BLACK;

    /**
     * Used for interpolate new draw width
     */
    private float smoothing = 0.3f;

    private float lastWidth;

    private float touchDownX;

    private float touchDownY;

    private float lastSpeed;

    private boolean animating;

    private Paint gridPaint;

    private Path gridPath;

    private Paint strokePaint;

    /**
     * The path of the user's current stroke, built from the touch events.
     */
    private Path userPath;

    private int gridStyle;

    private String label;

    private int gridLeft = 0;

    private int gridTop = 0;

    private int gridRight = 0;

    private int gridBottom = 0;

    private float borderWidth = 0;

    private float crossWidth = 0;

    private int borderColor = 0;

    private int textColor = 0;

    private int backgroundColor = Color.WHITE;

    private int fillColor;

    private int strokeColor = Color.BLACK;

    private int arrowColor = Color.RED;

    private boolean showStrokeIndex = false;

    private final RectF dirtyRect = new RectF();

    float[] pos = new float[2];

    float[] tan = new float[2];

    ArrayList<Path> outlines;

    ArrayList<Path> centerlines;

    ArrayList<Path> rawOutlines;

    ArrayList<Path> rawCenterlines;

    /**
     * Used for storing temporary {@link TimedPoint}
     */
    private List<TimedPoint> pointPool = new ArrayList<>();

    private ControlPoints pairBuilder = new ControlPoints();


    private BezierCurve curveBuilder = new BezierCurve();

    PathMeasure pathMeasure;

    private int shownStrokeWidth = 100;

    private List<TimedPoint> touchPoints;

    private WriteMode mode;

    WriteListener listener;

    /**
     * Max distance between the touch and the current point of the stroke in copy mode
     *
     * @see #onCopyTouch(MotionEvent)
     */
    float touchTolerance = 80;

    public WriteGrid(Context context) {
        this(context, null);
    }

    public WriteGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        minStrokeWidth = DensityUtil.dpToPx(context, minStrokeWidth);
        maxStrokeWidth = DensityUtil.dpToPx(context, maxStrokeWidth);

        // load custom attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WriteGrid);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPath = new Path();
        strokePaint = new Paint();
        userPath = new Path();

        initStrokePaint();

        try {
            gridStyle = a.getInt(R.styleable.WriteGrid_wg_n_grid_style, 0);
            borderWidth = a.getDimension(R.styleable.WriteGrid_wg_b_border_width, 3.0f);
            borderColor = a.getColor(R.styleable.WriteGrid_wg_a_border_color, Color.GRAY);
            crossWidth = a.getDimension(R.styleable.WriteGrid_wg_g_cross_width, 1.0f);
            textColor = a.getColor(R.styleable.WriteGrid_wg_f_text_color, Color.GRAY);
            label = a.getText(R.styleable.WriteGrid_wg_h_label) == null ? "" : "" + a.getText(R.styleable.WriteGrid_wg_h_label);
            // These replace the dip values computed above. When the attribute is absent, the
            // defaults 3 and 10 are taken as pixels.
            minStrokeWidth = a.getDimensionPixelSize(R.styleable.WriteGrid_wg_l_min_stroke_width, 3);
            maxStrokeWidth = a.getDimensionPixelSize(R.styleable.WriteGrid_wg_k_max_stroke_width, 10);
            strokePaint.setColor(a.getColor(R.styleable.WriteGrid_wg_j_pen_color, defaultColor));
            smoothing = a.getFloat(R.styleable.WriteGrid_wg_o_smoothing, smoothing);
            fillColor = a.getColor(R.styleable.WriteGrid_wg_c_fill_color, 0xFFDFDFDF);
            strokeColor = a.getColor(R.styleable.WriteGrid_wg_d_stroke_color, Color.BLACK);
            arrowColor = a.getColor(R.styleable.WriteGrid_wg_i_arrow_color, Color.RED);
            showStrokeIndex = a.getBoolean(R.styleable.WriteGrid_wg_m_show_stroke_index, false);

        } finally {
            a.recycle();
        }
        // we draw our own background, so take its color and remove the drawable
        Drawable background = getBackground();
        // Only a ColorDrawable background is absorbed. Any other background stays, and View draws
        // it.
        if (background instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) background;
            backgroundColor = cd.getColor();
            setBackgroundDrawable(null);
        }
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        pathMeasure = new PathMeasure();
        outlines = new ArrayList<>();
        centerlines = new ArrayList<>();

        initShowAnimator();
        initFirstStrokeAnimator();
        mode = WriteMode.NORMAL;
        touchPoints = new ArrayList<>();
        // drawPenTip switches to a software layer on API 11 to 17 because it uses clipPath.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 重置
     */
    public void reset() {
        touchPoints = new ArrayList<>();
        lastSpeed = 0;
        progress = 0;
        lastWidth = maxStrokeWidth;
        // Setting the bitmap to null makes ensureCacheBitmap allocate a blank one, which drops
        // earlier ink before the hint is drawn again. Nothing is allocated if no cache existed
        // yet.
        if (cacheBitmap != null) {
            cacheBitmap = null;
            ensureCacheBitmap();
            drawHint(cacheCanvas, new Paint(), hintString);
        }
        invalidate();
    }

    /**
     * The parsed paths reach outlines and centerlines, scaled to the view, only in onSizeChanged.
     * Until then drawing uses the previous lists.
     */
    public void setCharacterStroke(String json) {
        StrokeDataLoader strokeDataLoader = StrokeDataLoader.getInstance();
        rawOutlines = strokeDataLoader.parseJson(json).getStrokes();


        // The medians are read after parseJson, from the same loader instance.
        rawCenterlines = strokeDataLoader.getMedians();


        if (rawCenterlines != null) {
            for (int i = 0; i < rawCenterlines.size(); i++) {
                // setPath measures the path as it is at this moment, so the same Path can be reset
                // and then refilled with its own segment. Each centerline keeps only 4% to 90% of
                // its length. Example: a 1000-unit median becomes the stretch from 40 to 900.
                pathMeasure.setPath(rawCenterlines.get(i), false);
                rawCenterlines.get(i).reset();
                pathMeasure.getSegment(pathMeasure.getLength() * 0.04f, pathMeasure.getLength() * 0.9f, rawCenterlines.get(i), true);
            }
        }
    }

    private String hintString = "";

    public void setHandwritingHint(String text) {
        hintString = text;
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Called during layout when the size of this view has changed. If you were just added to the view
     * hierarchy, you're called with the old values of 0.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square centred along the longer side. Example: w=800 and h=600 give start
        // 100, so the grid runs from 100 to 700 across before padding.
        if (w > h) {
            int start = (w - h) / 2;
            gridLeft = start + getPaddingLeft();
            gridRight = w - start - getPaddingRight();
            gridTop = getPaddingTop();
            gridBottom = h - getPaddingBottom();
        } else {
            int start = (h - w) / 2;
            gridLeft = getPaddingLeft();
            gridRight = w - getPaddingRight();
            gridTop = start + getPaddingTop();
            gridBottom = h - start - getPaddingBottom();
        }

        // stroke data is laid out on a 1024 x 1024 canvas
        Matrix matrix = new Matrix();
        // The stroke data lives on a 1024 x 1024 square. It is moved so that its centre lands on
        // the view's centre, then scaled around that centre to the grid width. Example: a 600 px
        // grid gives scale 0.586, shownStrokeWidth 70 and touchTolerance 46.9.
        matrix.setTranslate(getWidth() / 2 - 512, getHeight() / 2 - 512);
        float scale = (gridRight - gridLeft) / 1024.0f;
        shownStrokeWidth = (int) (120.0f * scale);
        touchTolerance = 80.0f * scale;
        matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

        if (rawOutlines != null) {
            outlines.clear();
            for (Path rawOutline : rawOutlines) {
                outlines.add(new Path(rawOutline));
            }
        }
        // Path.transform with one argument changes each path in place. The lists hold copies of
        // the raw paths, so the raw paths stay untransformed.
        for (Path outline : outlines) {
            outline.transform(matrix);
        }
        if (rawCenterlines != null) {
            centerlines.clear();
            for (Path rawCenterline : rawCenterlines) {
                centerlines.add(new Path(rawCenterline));
            }
        }
        for (Path centerline : centerlines) {
            centerline.transform(matrix);
        }

        if (mode == WriteMode.HANDWRITING) {
            ensureCacheBitmap();
            drawHint(cacheCanvas, new Paint(), hintString);
        }
    }

    /**
     * Called from layout when this view should
     * assign a size and position to each of its children.
     *
     * @param changed This is a new size or position for this view
     * @param left    Left position, relative to parent
     * @param top     Top position, relative to parent
     * @param right   Right position, relative to parent
     * @param bottom  Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Start to draw!
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackground(canvas);

        drawGuide(gridPaint, canvas);

        gridPaint.reset();
        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(textColor);
        gridPaint.setTextSize(35);
        gridPaint.setAntiAlias(true);
        canvas.drawText(label, (gridLeft + gridRight) / 2, gridBottom - 30, gridPaint);

        switch (mode) {
            case SHOW:
            case COPY:
                drawFilledStrokes(canvas);
                drawPenTip(canvas);
                drawAnimatedStroke(canvas);
                break;
            case SHOW_FIRST_STROKE:
                drawFilledStrokes(canvas);
                drawPenTip(canvas);
                drawFirstStroke(canvas);
                break;
            case NORMAL:
                drawFilledStrokes(canvas);
                break;
            case SILENCE:
                drawPenTip(canvas);
                if (cacheBitmap != null)
                    canvas.drawBitmap(cacheBitmap, gridLeft, gridTop, strokePaint);
                drawAnimatedStroke(canvas);
                break;
            case HANDWRITING:
                drawFilledStrokes(canvas);
                if (cacheBitmap != null)
                    canvas.drawBitmap(cacheBitmap, gridLeft, gridTop, strokePaint);
                break;
            case SHOW_ANSWER:
                drawFilledStrokes(canvas);
                drawAllStrokes(canvas);
                break;
            default:
                break;
        }
    }

    public void drawBackground(Canvas canvas) {
        int round = DensityUtil.dpToPx(getContext(), 7.0f);
        gridPaint.setColor(backgroundColor);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (Build.VERSION.SDK_INT >= 21) {
            // The drawRoundRect overload that takes float coordinates needs API 21, so older
            // versions get square corners.
            canvas.drawRoundRect(gridLeft, gridTop, gridRight, gridBottom, round, round, gridPaint);
        } else {
            canvas.drawRect(gridLeft, gridTop, gridRight, gridBottom, gridPaint);
        }
    }

    /**
     * Draws the grid border, then the cross or the overlay depending on the grid style.
     *
     * @see #drawCross(Paint, Canvas)
     * @see #drawOverlay(Paint, Canvas)
     */
    private void drawGuide(Paint paint, Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        gridPath.reset();
        int halfCrossWidth = (int) (crossWidth / 2);
        gridPath.moveTo(gridLeft + halfCrossWidth, gridTop + halfCrossWidth);
        gridPath.lineTo(gridRight - halfCrossWidth, gridTop + halfCrossWidth);
        gridPath.lineTo(gridRight - halfCrossWidth, gridBottom - halfCrossWidth);
        gridPath.lineTo(gridLeft + halfCrossWidth, gridBottom - halfCrossWidth);
        gridPath.close();
        canvas.drawPath(gridPath, paint);

        // Style 0 draws the dashed cross, style 1 the overlay, and any other value only the
        // border.
        if (gridStyle == 0) {
            drawCross(paint, canvas);
        } else if (gridStyle == 1) {
            drawOverlay(paint, canvas);
        }
    }

    protected void drawOverlay(Paint paint, Canvas canvas) {
        // stay open
    }

    protected void drawCross(Paint paint, Canvas canvas) {
        // The dash effect stays on gridPaint until onDraw resets that paint after drawGuide.
        paint.setPathEffect(new DashPathEffect(new float[]{50, 20}, 0));

        gridPath.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(crossWidth);

        gridPath.moveTo(gridLeft, (gridTop + gridBottom) / 2);
        gridPath.lineTo(gridRight, (gridTop + gridBottom) / 2);
        gridPath.moveTo((gridLeft + gridRight) / 2, gridTop);
        gridPath.lineTo((gridLeft + gridRight) / 2, gridBottom);
        canvas.drawPath(gridPath, paint);
    }

    protected void initStrokePaint() {
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(5.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == WriteMode.COPY) {
            return onCopyTouch(event);
        } else if (mode == WriteMode.SILENCE || mode == WriteMode.HANDWRITING) {
            return onWriteTouch(event);
        } else {
            return false;
        }
    }

    /**
     * Make the bound of the invalidate loose.
     *
     * @param x new x value
     * @param y new y value
     * @see #resetDirty(float, float)
     */
    private void expandDirty(float x, float y) {
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }

        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
    }

    /**
     * Just reset the bound when user touch the screen.
     *
     * @param eventX x value in touch event
     * @param eventY y value in touch event
     */
    private void resetDirty(float eventX, float eventY) {
        dirtyRect.left = Math.min(touchDownX, eventX);
        dirtyRect.right = Math.max(touchDownX, eventX);
        dirtyRect.top = Math.min(touchDownY, eventY);
        dirtyRect.bottom = Math.max(touchDownY, eventY);
    }

    public WriteGrid resetChain() {
        reset();
        return this;
    }

    /**
     * Returns a point from the pool, or a new one if the pool is empty, to reduce GC.
     *
     * @param x new point x value
     * @param y new point y value
     * @return the point set to (x, y)
     * @see #recyclePoint(TimedPoint)
     */
    private TimedPoint obtainPoint(float x, float y) {
        int size = pointPool.size();
        // Taking from the end of the list avoids shifting the pool.
        TimedPoint point = size == 0 ? new TimedPoint() : pointPool.remove(size - 1);
        return point.set(x, y);
    }

    /**
     * Puts a point that is no longer used back into the pool.
     *
     * @param point current point
     */
    private void recyclePoint(TimedPoint point) {
        pointPool.add(point);
    }

    private void addPoint(TimedPoint newPoint) {
        // Set our new point as the last touch point
        touchPoints.add(newPoint);
        // If we have enough points, create a curve and draw it
        int pointCount = touchPoints.size();
        // A curve is drawn only between points 1 and 2, using 0 and 3 to shape its ends. The
        // oldest point is then dropped, so the four-point window slides by one on each new point.
        if (pointCount > 3) {
            ControlPoints pair1 = computeControlPoints(touchPoints.get(0), touchPoints.get(1), touchPoints.get(2));
            TimedPoint c1 = pair1.end;
            // c1 is read from pair1 before the second computeControlPoints call, because both
            // calls go through the same pairBuilder. The control points that are not used go back
            // to the pool.
            recyclePoint(pair1.start);

            ControlPoints pair2 = computeControlPoints(touchPoints.get(1),
                    touchPoints.get(2), touchPoints.get(3));
            TimedPoint c2 = pair2.start;
            recyclePoint(pair2.end);

            BezierCurve curve = curveBuilder.setControlPoints(touchPoints.get(1), c1, c2, touchPoints.get(2));
            TimedPoint startPoint = curve.startPoint;
            float speed = curve.endPoint.velocityFrom(startPoint);
            // A NaN speed would make every following width NaN. Zero speed is used instead, which
            // gives the widest line.
            if (Float.isNaN(speed)) {
                speed = 0;
            }
            float width = computeWidth(speed);
            drawCurve(curve, lastWidth, width);

            lastSpeed = speed;
            lastWidth = width;

            recyclePoint(touchPoints.remove(0));
            recyclePoint(c1);
            recyclePoint(c2);
        } else if (pointCount == 1) {
            // To reduce the initial lag make it work with 3 points
            // by duplicating the first point
            TimedPoint firstPoint = touchPoints.get(0);
            // ACTION_DOWN adds one point and then falls through to ACTION_MOVE, which adds the
            // same point again. With this duplicate the list holds three copies of the down point,
            // so the very next move already draws a curve.
            touchPoints.add(obtainPoint(firstPoint.x, firstPoint.y));
        }
    }

    /**
     * Builds the two Bezier control points around s2. m1 and m2 are the midpoints of s1-s2 and
     * s2-s3. cm divides m1-m2 in the ratio of the two segment lengths. Both midpoints are then
     * shifted by s2 - cm, so the control line passes through s2. Example: s1=(0,0), s2=(10,0),
     * s3=(10,10) gives k=0.5, cm=(7.5,2.5) and controls (7.5,-2.5) and (12.5,2.5).
     */
    private ControlPoints computeControlPoints(TimedPoint s1, TimedPoint s2, TimedPoint s3) {
        float dx1 = s1.x - s2.x;
        float dy1 = s1.y - s2.y;
        float dx2 = s2.x - s3.x;
        float dy2 = s2.y - s3.y;

        float m1x = (s1.x + s2.x) / 2.0f;
        float m1y = (s1.y + s2.y) / 2.0f;
        float m2x = (s2.x + s3.x) / 2.0f;
        float m2y = (s2.y + s3.y) / 2.0f;

        float l1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float l2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

        float dxm = (m1x - m2x);
        float dym = (m1y - m2y);
        float k = l2 / (l1 + l2);
        // k is NaN when all three points coincide, as with the duplicated touch-down point, and
        // zero then makes both controls equal s2.
        if (Float.isNaN(k)) k = 0.0f;
        float cmx = m2x + dxm * k;
        float cmy = m2y + dym * k;

        float tx = s2.x - cmx;
        float ty = s2.y - cmy;

        return pairBuilder.setPoints(obtainPoint(m1x + tx, m1y + ty), obtainPoint(m2x + tx, m2y + ty));
    }

    private float computeWidth(float speed) {
        // The blended speed divides maxStrokeWidth, the result is floored at minStrokeWidth, and
        // then it is averaged with the last width. Example: max 10, min 3, smoothing 0.3, speed 2,
        // lastSpeed 1 gives 10 / 2.3 = 4.35, and with a last width of 10 the result is 7.17.
        float newWidth = Math.max(maxStrokeWidth / (speed * smoothing + (1 - smoothing) * lastSpeed + 1), minStrokeWidth);
        return (lastWidth + newWidth) / 2.0f;
    }

    /**
     * <b>Draw the real curve</b>
     * <p>
     * Draws the estimated curve to the cache bitmap using strokePaint to render the line.
     * The width is gradually adjusted to give velocity effects.
     *
     * @param curve    current drawn curve
     * @param strokeW1 the width at the start of the curve
     * @param strokeW2 the width at the end of the curve
     */
    private void drawCurve(BezierCurve curve, float strokeW1, float strokeW2) {
        ensureCacheBitmap();
        final float originalWidth = strokePaint.getStrokeWidth();
        float widthDelta = strokeW2 - strokeW1;
        // One dot is drawn per unit of curve length, so a curve shorter than 1 draws nothing. t
        // never reaches 1, because the end point is drawn as the start of the next curve.
        final float drawSteps = (float) Math.floor(curve.getLength());
        for (int i = 0; i < drawSteps; i++) {
            // Calculate the point of the cubic Bezier curve for this step,
            // interpolating between the beginning and the end as it goes along
            float t = ((float) i) / drawSteps;
            float tt = t * t;
            float ttt = tt * t;
            float u = 1 - t;
            float uu = u * u;
            float uuu = uu * u;

            float x = uuu * curve.startPoint.x;
            x += 3 * uu * t * curve.controlPoint1.x;
            x += 3 * u * tt * curve.controlPoint2.x;
            x += ttt * curve.endPoint.x;

            float y = uuu * curve.startPoint.y;
            y += 3 * uu * t * curve.controlPoint1.y;
            y += 3 * u * tt * curve.controlPoint2.y;
            y += ttt * curve.endPoint.y;

            // Set the incremental stroke width and draw.
            strokePaint.setStrokeWidth(strokeW1 + ttt * widthDelta);
            // The cache bitmap covers only the grid, so its origin is at (gridLeft, gridTop).
            // expandDirty still gets view coordinates.
            cacheCanvas.drawPoint(x - gridLeft, y - gridTop, strokePaint);
            expandDirty(x, y);
        }


        // strokePaint is shared with onDraw and the other pen code, so the width set before this
        // call is put back.
        strokePaint.setStrokeWidth(originalWidth);
    }

    private void ensureCacheBitmap() {
        if (cacheBitmap == null) {
            // This needs onSizeChanged to have set a grid of non-zero size, because
            // Bitmap.createBitmap throws for a zero width or height.
            cacheBitmap = Bitmap.createBitmap(gridRight - gridLeft, gridBottom - gridTop, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
    }

    /**
     * Bitmap caching the user's handwriting
     */
    private Bitmap cacheBitmap = null;

    private Canvas cacheCanvas = null;

    protected int animationDuration = 1000;

    ValueAnimator showAnimator;

    ValueAnimator firstStrokeAnimator;

    public WriteGrid initShowAnimator() {
        // animationDuration is read only here, and calling this again builds a new animator.
        showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(animationDuration);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        showAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each run of showAnimator traces one stroke. On its end the next stroke is
                // requested through the handler, and after the last one the view resets to the
                // first stroke and reports completion.
                currentStroke += 1;
                progress = 0f;
                if (currentStroke < centerlines.size()) {
                    handler.sendEmptyMessage(0);
                } else {
                    animating = false;
                    currentStroke = 0;
                    if (!cancelled && listener != null) {
                        listener.onShowComplete();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return this;
    }

    public WriteGrid initFirstStrokeAnimator() {
        // This animator reports onShowComplete as well, so the listener receives it from either
        // demo.
        firstStrokeAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(2500);
        firstStrokeAnimator.setInterpolator(new DecelerateInterpolator());
        firstStrokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                firstStrokeProgress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        firstStrokeAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onShowComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return this;
    }

    int currentStroke = 0;
    float progress = 0f;
    float firstStrokeProgress = 0f;

    /**
     * Set call back
     *
     * @param listener a listener which implement {@link WriteListener}'s interface
     */
    public void setWriteListener(@NonNull WriteListener listener) {
        // checkNotNull throws NullPointerException for a null listener.
        this.listener = checkNotNull(listener);
    }

    public void startShow() {
        animating = true;
        mode = WriteMode.SHOW;
        showAnimator.start();
    }

    public void startFirstStroke() {
        animating = true;
        mode = WriteMode.SHOW_FIRST_STROKE;
        firstStrokeAnimator.start();

    }

    public void stopFirstStroke() {
        animating = false;
        if (firstStrokeAnimator.isStarted()) {
            firstStrokeAnimator.cancel();
        }
        currentStroke = 0;
    }

    public void stopShow() {
        animating = false;
        if (showAnimator.isStarted()) {
            showAnimator.cancel();
        }
        currentStroke = 0;
    }

    protected void drawFilledStrokes(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(fillColor);
        for (Path strokePath : outlines) {
            canvas.drawPath(strokePath, paint);
        }
    }

    protected void drawAllStrokes(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setColor(strokeColor);
        for (int i = 0; i < outlines.size(); i++) {
            canvas.drawPath(outlines.get(i), paint);
        }
    }

    protected void drawAnimatedStroke(Canvas canvas) {
        // Nothing is drawn once currentStroke is past either list, for example when no stroke data
        // is loaded.
        if (currentStroke < outlines.size() && currentStroke < centerlines.size()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setColor(strokeColor);


            // Strokes that are already finished are drawn whole with the default fill style,
            // before the paint switches to STROKE.
            for (int i = 0; i < currentStroke; i++) {
                canvas.drawPath(outlines.get(i), paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(shownStrokeWidth);
            paint.setDither(false);

            // The wide centerline stroke is clipped to the stroke outline, so it only fills the
            // stroke's shape. The clip is not restored, so this must stay the last drawing in
            // onDraw for these modes.
            canvas.clipPath(outlines.get(currentStroke));

            Path strokePath = centerlines.get(currentStroke);

            pathMeasure.setPath(strokePath, false);
            Path centerlineSegment = new Path();

            pathMeasure.getSegment(0, pathMeasure.getLength() * progress, centerlineSegment, true);
            canvas.drawPath(centerlineSegment, paint);
        }
    }

    protected void drawFirstStroke(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(shownStrokeWidth);
        paint.setDither(false);

        // This assumes at least one outline and one centerline, because index 0 is not checked.
        // The clip stays in force for the rest of onDraw.
        canvas.clipPath(outlines.get(0));

        Path strokePath = centerlines.get(0);

        pathMeasure.setPath(strokePath, false);
        Path centerlineSegment = new Path();

        // The first-stroke demo traces only 60% of the centerline.
        pathMeasure.getSegment(0, pathMeasure.getLength() * firstStrokeProgress * 0.6f, centerlineSegment, true);
        canvas.drawPath(centerlineSegment, paint);
    }

    private void drawPenTip(Canvas canvas) {
        if (currentStroke < centerlines.size() && currentStroke < outlines.size()) {
            // save and restore enclose the clip, translate and rotate, so none of them leak into
            // later drawing.
            canvas.save();
            pathMeasure.setPath(centerlines.get(currentStroke), false);
            Paint arrowPaint = new Paint();
            arrowPaint.setColor(arrowColor);
            arrowPaint.setAntiAlias(true);
            arrowPaint.setStyle(Paint.Style.STROKE);
            arrowPaint.setStrokeWidth(5);
            // clipPath is not supported with hardware acceleration before API 18, use a software layer there
            if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            try {
                canvas.clipPath(outlines.get(currentStroke));
            } catch (UnsupportedOperationException e) {
                // clipping may be unsupported with hardware acceleration
            }
            canvas.drawPath(centerlines.get(currentStroke), arrowPaint);
            if (showStrokeIndex) {
                pathMeasure.getPosTan(0, pos, tan);
                drawStrokeIndex(canvas, currentStroke, (int) pos[0], (int) pos[1]);
            }

            // The arrowhead sits at the end of the centerline, turned to the tangent there. Its
            // two 30x10 lines point back along the stroke and are clipped to the outline as well.
            pathMeasure.getPosTan(pathMeasure.getLength(), pos, tan);
            float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
            canvas.translate(pos[0], pos[1]);
            canvas.rotate(degrees);
            canvas.drawLine(0, 0, -30, 10, arrowPaint);
            canvas.drawLine(0, 0, -30, -10, arrowPaint);
            canvas.restore();
        }
    }

    public void setWriteMode(WriteMode mode) {
        this.mode = mode;
    }

    protected boolean onCopyTouch(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float xy[] = new float[2];
                // pathMeasure holds the centerline of currentStroke. The last onDraw in COPY mode
                // set it through drawPenTip and drawAnimatedStroke, and the invalidate after each
                // step refreshes it.
                pathMeasure.getPosTan(pathMeasure.getLength() * progress, xy, null);
                double dis = distance(eventX, eventY, xy[0], xy[1]); // if the euclid distance at the current touch point is < touchTolerance, let it update touch progress
                if (dis <= touchTolerance) {
                    float len = pathMeasure.getLength();
                    if (progress < 1) {
                        if (len != 0) {
                            // Each touch within tolerance advances the trace by half the tolerance
                            // along the centerline. Example: length 300 and tolerance 47 move
                            // progress from 0 to 0.078.
                            progress = (progress * len + 0.5f * touchTolerance) / len;
                        }
                        float lastLen = len * (1 - progress);
                        // if last len is less than the 20% of touchTolerance, just let the progress be 1
                        if (lastLen < touchTolerance * 0.2f) {
                            progress = 1;
                        }
                    }
                    if (progress >= 1) {
                        // The handler restarts showAnimator only while animating is set, so during
                        // plain copying this message has no effect.
                        handler.sendEmptyMessage(0);
                        progress = 0f;
                        currentStroke += 1;
                        if (currentStroke >= centerlines.size()) {
                            if (listener != null) {
                                listener.onWriteComplete();
                            }
                            currentStroke = 0;
                        }
                    }
                }
                break;
            }
            // UP, CANCEL and other actions are consumed without a redraw.
            default:
                return true;

        }
        invalidate();
        return true;
    }

    private double distance(double x1, double y1, double x2, double y2) {
        double xLen = Math.abs(x1 - x2);
        double yLen = Math.abs(y1 - y2);
        return Math.sqrt(xLen * xLen + yLen * yLen);
    }

    protected boolean onWriteTouch(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // We don't want the parent scroll view hijacking
                // our touch events once we have begun writing on
                // the canvas.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Release previous pointer points
                touchPoints.clear();

                // userPath is the raw polyline of the current stroke. matchesStroke measures it
                // against the expected centerline.
                userPath.reset();
                userPath.moveTo(eventX, eventY);

                touchDownX = eventX;
                touchDownY = eventY;

                addPoint(obtainPoint(eventX, eventY));
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The dirty rect is rebuilt from the touch-down point to the current point and
                // then widened by every dot drawCurve puts down.
                resetDirty(eventX, eventY);
                addPoint(obtainPoint(eventX, eventY));
                userPath.lineTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                resetDirty(eventX, eventY);
                addPoint(obtainPoint(eventX, eventY));
                getParent().requestDisallowInterceptTouchEvent(true);

                userPath.lineTo(eventX, eventY);
                // Only SILENCE mode judges the stroke when the finger lifts, and its ink is
                // cleared whatever the result. In HANDWRITING mode the ink stays in the cache.
                if (mode == WriteMode.SILENCE) {
                    matchesStroke();
                    reset();
                }
                break;
            default:
                return false;
        }
        // The redraw area is padded by maxStrokeWidth, so dots at the edge of the rect are not cut
        // off.
        invalidate((int) (dirtyRect.left - maxStrokeWidth), (int) (dirtyRect.top - maxStrokeWidth),
                (int) (dirtyRect.right + maxStrokeWidth), (int) (dirtyRect.bottom + maxStrokeWidth));

        return true;
    }

    protected boolean matchesStroke() {
        boolean needClean = false;
        if (currentStroke < centerlines.size()) {
            // Check if we're going in the correct direction
            // and if the drawn stroke has about the length of the ideal stroke
            float[] startDirectionGiven, endDirectionGiven, startDirectionActual, endDirectionActual;
            startDirectionGiven = new float[2];
            endDirectionGiven = new float[2];
            startDirectionActual = new float[2];
            endDirectionActual = new float[2];

            pathMeasure.setPath(centerlines.get(currentStroke), false);
            float lenGiven = pathMeasure.getLength();
            // The tangents are sampled at 25% and 95% of each path's own length, so a short or
            // long drawing is compared at matching relative points.
            pathMeasure.getPosTan((float) (lenGiven * 0.25), null, startDirectionGiven);
            pathMeasure.getPosTan((float) (lenGiven * 0.95), null, endDirectionGiven);

            pathMeasure.setPath(userPath, false);
            float lenActual = pathMeasure.getLength();
            pathMeasure.getPosTan((float) (lenActual * 0.25), null, startDirectionActual);
            pathMeasure.getPosTan((float) (lenActual * 0.95), null, endDirectionActual);

            // Check the start and end angles
            double startAngle = Math.atan2(startDirectionGiven[1], startDirectionGiven[0])
                    - Math.atan2(startDirectionActual[1], startDirectionActual[0]);
            double endAngle = Math.atan2(endDirectionGiven[1], endDirectionGiven[0])
                    - Math.atan2(endDirectionActual[1], endDirectionActual[0]);

            // A stroke is accepted when both angle differences are under 0.8 radians and its
            // length is within 50% of the expected one. Example: an expected length of 400 needs a
            // drawn length between 200 and 600. A zero expected length is never accepted, which
            // also avoids the division by zero.
            if (Math.abs(startAngle) < 0.8
                    && Math.abs(endAngle) < 0.8
                    && lenGiven != 0
                    && Math.abs(lenActual - lenGiven) / lenGiven < 0.5
                    ) {
                // stroke accurate
                needClean = true;
                currentStroke += 1;
                // onStrokeMatched fires only after the last stroke has matched, and then the count
                // wraps to the first stroke.
                if (currentStroke >= centerlines.size()) {
                    if (listener != null) {
                        listener.onStrokeMatched();
                    }
                    currentStroke = 0;
                }
            }

        }

        return needClean;
    }


    protected void drawHint(Canvas canvas, Paint paint, String hint) {
        paint.reset();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.dpToPx(getContext(), 150.0f));
        // The font is loaded from assets on every call.
        paint.setTypeface(Typeface.createFromAsset(PandaApplication.getInstance().getAssets(), "fonts/kaiti_GB2312.ttf"));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + hint, (gridRight - gridLeft) / 2, (gridBottom - gridTop) / 2 + DensityUtil.dpToPx(getContext(), 50.0f), paint);

    }

    protected void drawStrokeIndex(Canvas canvas, int index, int posx, int posy) {
        int cRadius = DensityUtil.dpToPx(getContext(), 5.0f);
        Paint backPaint = new Paint();
        backPaint.setColor(Color.BLACK);
        backPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(posx, posy, cRadius, backPaint);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 7.0f));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This baseline centres the digit on posy: top is negative and bottom positive. Example:
        // top -10 and bottom 3 put the baseline at posy + 3.5.
        int baseY = (int) (posy - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText("" + (index + 1), posx, baseY, textPaint);
    }

    @Override
    public void onDetachedFromWindow() {
        // The show animation is cancelled and animating cleared, so the handler cannot restart it
        // after detach.
        stopShow();
        super.onDetachedFromWindow();
    }

    /**
     * Restarts the show animation for the next stroke while animating
     *
     * @see #showAnimator
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stopShow and stopFirstStroke clear animating, so a restart message that is still
            // queued does nothing.
            if (animating) {
                showAnimator.start();
            }
        }
    };

}
