/*
 * Plots seven integer values as points joined by a line over a dashed grid, with score labels on
 * the right and weekday labels below. Sizes, labels and paints are computed from the canvas in
 * initLayout on the first draw where both chart sizes are zero. reset zeroes them so the next draw
 * recomputes everything, including the dates. The setters only store values and request no redraw,
 * and a new maxValue reaches the scale and labels only after reset.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 练习数据的表格
 */

public class Chart extends View {
    private Context context;

    /**
     * Pixel sizes once initLayout converts them from dp; the starting numbers are replaced on the
     * first draw.
     */
    private int bottomMargin = 36,  // 底部刻度行空间
            rightMargin = 27;      // 右边刻度行空间

    /**
     * After initLayout, gridStep is chartHeight / 6, columnWidth is chartWidth / 7, and yScale is
     * the pixels per value unit.
     */
    private float chartWidth = 0,   // 图像宽度
            chartHeight = 0,        // 图像高度
            gridStep = 0,            // 每条线之间的距离
            columnWidth = 0,        // 每一列的宽度
            halfColumn = 0,
            labelTextSize = 12,    // 底部文字大小(px)
            valueTextSize = 12,    // 右边文字大小(px)
            lineWidth = 2,        // 坐标轴线宽(px)
            gridWidth = 0.5f,       // 网格线宽(px)
            yScale = 0;         // 比例

    private String[] dayLabels = new String[7];     //底部文字信息
    private String[] valueLabels = new String[6];   //右边文字信息
    /**
     * Read at indexes 0 to 6, so an array passed to setValues needs at least seven entries;
     * values[0] is plotted in the leftmost column.
     */
    int[] values = new int[]{0, 0, 0, 0, 0, 0, 0};  //数据
    /**
     * Top of the scale: a value equal to it is drawn on the highest grid line, one gridStep below
     * the top.
     */
    private int maxValue = 75;    //最大分数

    private Paint pointPaint;
    private Paint linePaint;
    private Paint gridPaint;
    private Paint valueLabelPaint;
    private Paint dayLabelPaint;
    private Paint axisPaint;

    public Chart(Context context) {
        super(context);

        this.context = context;
    }

    public Chart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public Chart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 尚未初始化（或已重置）时计算布局
        if (chartHeight == 0 && chartWidth == 0) {
            initLayout(canvas);
        }

        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        drawGrid(canvas);

        drawValueLabels(canvas);

        drawDayLabels(canvas);

        drawPoints(canvas);
    }

    private void drawPoints(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                // Example with chartWidth 700 and chartHeight 600: columnWidth 100 and halfColumn
                // 50 put point 2 at x = 100 + 200 - 50 = 250. With maxValue 75, yScale = (600 -
                // 100) / 75, so a value of 75 lands at y = 100, the first grid line.
                path.moveTo(columnWidth + i * columnWidth - halfColumn, chartHeight - yScale * values[i]);
            } else {
                path.lineTo(columnWidth + i * columnWidth - halfColumn, chartHeight - yScale * values[i]);
            }

            canvas.drawCircle(columnWidth + i * columnWidth - halfColumn, chartHeight - yScale * values[i], 10, pointPaint);
        }

        canvas.drawPath(path, linePaint);
    }

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas canvas) {
        Path path = new Path();
        //X轴
        path.moveTo(0,chartHeight);
        path.lineTo(chartWidth,chartHeight);
        canvas.drawPath(path, axisPaint);

        //网格线
        path.reset();
        // Five dashed lines at 1 to 5 grid steps; the sixth step is the axis at chartHeight.
        for(int x = 1; x < 6; x++) {
            path.moveTo(0,gridStep*x);
            path.lineTo(chartWidth,gridStep*x);
        }
        canvas.drawPath(path,gridPaint);
    }

    /**
     * 渲染x轴信息
     */
    private void drawDayLabels(Canvas canvas) {
        for (int i = 1; i < 8; i++) {
            Rect bounds = new Rect();
            String text = dayLabels[i-1];
            dayLabelPaint.getTextBounds(text, 0, text.length(), bounds);
            float px = bounds.width() / 2;
            float py = bounds.height() / 2;
            // Column i is counted from the right, so dayLabels[0], today, sits in the rightmost
            // column. The x offset centres the text in its column, and y puts it halfway down the
            // bottom margin.
            canvas.drawText(text, chartWidth-i* columnWidth +(columnWidth /2-px), chartHeight + bottomMargin /2+ py, dayLabelPaint);
        }
    }

    /**
     * 渲染y轴信息
     */
    private void drawValueLabels(Canvas canvas) {
        for(int i = 0;i < 6; i++) {
            Rect bounds = new Rect();
            valueLabelPaint.getTextBounds(valueLabels[i], 0, valueLabels[i].length(), bounds);
            float py = bounds.height() / 2;
            // Label i sits on the line i grid steps above the axis, 10 px into the right margin,
            // with half its height added to centre it vertically.
            canvas.drawText(valueLabels[i], chartWidth + 10, chartHeight - gridStep * i + py, valueLabelPaint);
        }
    }

    //region 数据设置

    /**
     * 设置最大分数
     */
    public Chart setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * 设置数据值
     */
    public Chart setValues(int[] values){
        // Stores the array itself and does not redraw; call invalidate or reset to show new data.
        this.values = values;
        return this;
    }
    //endregion

    /**
     * 重置
     */
    public void reset() {
        // Zeroing both sizes makes the next onDraw run initLayout again.
        chartHeight = 0;
        chartWidth = 0;
        invalidate();
    }

    private void buildValueLabels() {
        // The step is an integer: 75 gives 15 and labels 0, 15, ..., 75, while 72 gives 14 and a
        // top label of 70 even though yScale still uses 72.
        int step = maxValue / 5;
        for (int i = 0; i < 6; i++) {
            valueLabels[i] = i * step + "";
        }
    }

    private void buildDayLabels() {
        // The "E" pattern with Locale.US yields short English weekday names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.US);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // Steps back whole 24-hour periods from now; the long literal keeps the millisecond
            // product from overflowing int.
            Date date = new Date(now - i * (1000 * 60 * 60 * 24L));
            dayLabels[i] = dateFormat.format(date);
        }
    }

    private void initLayout(Canvas canvas) {
        buildDayLabels();
        buildValueLabels();
        this.bottomMargin = DensityUtil.dpToPx(this.context, 36);
        this.rightMargin = DensityUtil.dpToPx(this.context, 27);
        this.labelTextSize = DensityUtil.dpToPx(this.context, 12);
        this.valueTextSize = DensityUtil.dpToPx(this.context, 12);
        this.lineWidth = DensityUtil.dpToPx(this.context, 2);
        this.gridWidth = DensityUtil.dpToPx(this.context, 0.5f);
        // The chart area is the canvas minus the bottom and right label margins.
        this.chartHeight = canvas.getHeight() - bottomMargin;
        this.chartWidth = canvas.getWidth() - rightMargin;
        this.gridStep = chartHeight / 6F;
        this.columnWidth = chartWidth / 7F;
        this.halfColumn = columnWidth / 2F;
        this.yScale = (chartHeight - gridStep) / maxValue;
        // Paints are made after the sizes because the grid and axis widths and the text sizes come
        // from them.
        initPaints();
    }

    private void initPaints() {
        this.pointPaint = new Paint();
        this.pointPaint.setColor(Color.parseColor("#40c6cd"));
        this.pointPaint.setAntiAlias(true);
        this.pointPaint.setStrokeWidth(5);

        this.linePaint = new Paint();
        this.linePaint.setColor(Color.parseColor("#40c6cd"));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(3);

        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(gridWidth);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setAntiAlias(true);
        // Dashes of 20 px drawn and 5 px skipped.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{20, 5}, 1);
        this.gridPaint.setPathEffect(dashPathEffect);
        this.gridPaint.setColor(Color.parseColor("#f0f0f0"));

        this.valueLabelPaint = new Paint();
        this.valueLabelPaint.setColor(Color.parseColor("#8a000000"));
        this.valueLabelPaint.setAntiAlias(true);
        this.valueLabelPaint.setStyle(Paint.Style.STROKE);
        this.valueLabelPaint.setTextSize(valueTextSize);

        this.dayLabelPaint = new Paint();
        this.dayLabelPaint.setColor(Color.parseColor("#8a000000"));
        this.dayLabelPaint.setAntiAlias(true);
        this.dayLabelPaint.setStyle(Paint.Style.STROKE);
        this.dayLabelPaint.setTextSize(labelTextSize);

        this.axisPaint = new Paint();
        this.axisPaint.setColor(Color.parseColor("#58c1cd"));
        this.axisPaint.setAntiAlias(true);
        this.axisPaint.setStyle(Paint.Style.STROKE);
        this.axisPaint.setStrokeWidth(lineWidth);
    }
}
