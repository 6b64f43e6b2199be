/*
 * Draws a run of cells, each pairing a Chinese string with its pinyin, packed left to right and
 * wrapped onto a new row when the next cell would reach the view width. setTexts stores two
 * parallel lists, onMeasure calls layoutLines with the parent's width to rebuild the TextLine runs
 * and the content size, and onDraw paints those runs in order. The lines list, contentWidth and
 * contentHeight are shared state that each layout pass replaces. With useConfig on,
 * AppConfig.textDisplay picks Chinese only (1), pinyin only (2) or, for any other value, pinyin
 * stacked above Chinese, and AppConfig.textFont sets the Chinese size.
 */
package com.zenvelix.chinese.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.StringUtils;

import java.util.ArrayList;

/**
 * 中文拼音并排的View
 */

public class CChPyTextView extends AppCompatTextView {
    /**
     * Namespace for the custom attributes read in the two-argument constructor; an attribute
     * missing there falls back to the default given in its read.
     */
    private final String namespace = "http://www.gholl.com";
    private String text;
    private float textSize;
    private int textColor;
    private int extraOffset = 0;

    private Paint pyPaint = new Paint();
    private Paint chPaint = new Paint();

    private int pyTextColor;
    /**
     * Read from the custom attributes and only combined into availableWidth; they do not shift
     * where cells are drawn.
     */
    private float paddingLeft, paddingRight, marginLeft, marginRight;
    private float pyTextSize;
    private float availableWidth;
    /**
     * Filled by layoutLines. contentWidth sums the first-row cell widths plus textSpace after
     * each, and contentHeight is the row height times the row count; onMeasure reads both right
     * after.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Horizontal gap in pixels between cells: 10 by default when built from XML, 0 with the
     * one-argument constructor.
     */
    private int textSpace = 0;
    private boolean useConfig = true;

    /**
     * sentences and pinyinList are parallel, so index i of both forms one cell; setTexts keeps
     * them the same length.
     */
    ArrayList<String> sentences = new ArrayList<>();      // 中文句子
    ArrayList<String> pinyinList = new ArrayList<>();     // 拼音句子
    /**
     * A cell whose Chinese text is in this list is drawn highlighted in red.
     */
    ArrayList<String> punctuations = new ArrayList<>();   // 标点符号
    /**
     * Runs to draw, rebuilt from scratch by each layoutLines pass; in stacked mode each cell adds
     * its pinyin run and then its Chinese run.
     */
    ArrayList<TextLine> lines = new ArrayList<>();

    public void setUseConfig(boolean useConfig) {
        this.useConfig = useConfig;
    }

    int lineOffset = 0;

    /**
     * 参数一：中文
     * 参数二：拼音
     */
    public void setTexts(ArrayList<String> chList, ArrayList<String> pyList) throws Exception {
        // Pads the shorter list with empty strings so the lists line up. For example, three
        // Chinese entries and one pinyin entry give pinyin [p, "", ""]. The caller's lists are
        // changed in place and kept as the view's own, so later edits to them show on the next
        // layout.
        if (chList.size() > pyList.size()){
            while (chList.size() != pyList.size()){
                pyList.add("");
            }
        } else if (pyList.size() > chList.size()){
            while (chList.size() != pyList.size()){
                chList.add("");
            }
        }

        if (chList.size() != pyList.size()) throw new Exception("PyList、ChList not same size");
        sentences = chList;
        pinyinList = pyList;
        // relayout builds lines here only if the view already has a width; setText then gives the
        // TextView the joined Chinese as its own text.
        relayout();
        setText(StringUtils.join(chList));
    }

    public CChPyTextView(Context context) {
        super(context);
    }

    /**
     * attrs is dereferenced directly, so a non-null set is needed. The context must be an Activity
     * for the screen-width read at the end.
     */
    public CChPyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        // Sizes here are in sp and become pixels through spToPx when the paints are set up.
        textSize = attrs.getAttributeIntValue(namespace, "textSize", 30);
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);
        pyTextColor = attrs.getAttributeIntValue(namespace, "pyTextColor", Color.BLACK);
        paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
        paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
        marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
        marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
        pyTextSize = attrs.getAttributeIntValue(namespace, "pyTextSize", 30);
        textSpace = attrs.getAttributeIntValue(namespace, "textSpace", 10);
        useConfig = attrs.getAttributeBooleanValue(namespace, "config", true);

        // 设置拼音文本
        pyPaint.setColor(pyTextColor);
        pyPaint.setAntiAlias(true);
        pyPaint.setStrokeWidth(3);
        // Centre alignment makes the x passed to drawText the horizontal centre of a cell, which
        // TextLine.draw relies on.
        pyPaint.setTextAlign(Paint.Align.CENTER);
        pyPaint.setTextSize(spToPx(context, pyTextSize));

        // 设置字体
        if (useConfig){
            chPaint.setTextSize(spToPx(context, AppConfig.textFont));
        } else {
            chPaint.setTextSize(spToPx(context, textSize));
        }

        chPaint.setColor(textColor);
        chPaint.setAntiAlias(true);
        chPaint.setStrokeWidth(3);
        chPaint.setTextAlign(Paint.Align.CENTER);

        // 可用宽度：屏幕宽度减去内外边距
        availableWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
    }

    /**
     * Colours both the pinyin and Chinese paints instead of the TextView's own text colour,
     * without calling super, then rebuilds the lines.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        pyPaint.setColor(color);
        chPaint.setColor(color);
        relayout();
    }

    /**
     * Drops the old runs and asks for a redraw. Runs are rebuilt at once only when a width is
     * known; otherwise the next onMeasure builds them.
     */
    private void relayout() {
        lines.clear();
        invalidate();
        if (getWidth() != 0) {
            layoutLines(getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Chinese size is reapplied from AppConfig on every draw, while cell widths come from
        // the last layout pass.
        if (useConfig) {
            chPaint.setTextSize(spToPx(PandaApplication.getInstance(), AppConfig.textFont));
        }

        for (TextLine line : lines) {
            if (line != null) line.draw(canvas);
        }
    }

    /**
     * One text run placed in a rectangle. emphasized marks pinyin runs, and highlighted turns the
     * run's paint red when drawn.
     */
    public class TextLine {
        private boolean emphasized = false;
        private boolean highlighted;
        private Paint paint;
        private Rect bounds;
        private String text;
        private int index;

        /**
         * 句子在句子列表中的index
         * 句子
         * 句子对应的Paint
         * 句子对应的Rect
         * 是否为拼音
         * 是否高亮
         */
        TextLine(int index, String text, Paint paint, Rect bounds, boolean emphasized, boolean highlighted) {
            this.index = index;
            this.text = text;
            this.paint = paint;
            this.bounds = bounds;
            this.emphasized = emphasized;
            this.highlighted = highlighted;
        }

        public void draw(Canvas canvas) {
            Paint.FontMetricsInt fms = paint.getFontMetricsInt();
            if (highlighted) {
                paint.setColor(Color.RED);
            }
            // Places the baseline so the font's top-to-bottom extent is centred in the rectangle.
            // With bounds 0..40, fms.top -30 and fms.bottom 8, y = (40 + 0 - 8 + 30) / 2 = 31, so
            // the glyphs span 1..39.
            int y = (bounds.bottom + bounds.top - fms.bottom - fms.top) / 2;
            canvas.drawText(text, bounds.centerX(), y, paint);
        }
    }

    //获取自适应的布局
    public void layoutLines(int width) {
        // Greedy wrap: each cell is as wide as the wider of its pinyin and Chinese, and every row
        // is as tall as the first cell. Example with width 100, textSpace 10 and three 40-px
        // cells: cell 0 sits at 0..40 and cell 1 at 50..90. Cell 2 would start at 100, and 100 +
        // 40 >= 100 moves it to row 1 at x 0. contentWidth becomes 100 and contentHeight two row
        // heights.
        int lastLineHeight = 0;
        int left = textSpace;
        int right = 0;
        int line = 0;
        lines.clear();
        contentWidth = 0;
        contentHeight = 0;

        Log.e("width=getWidth()", "" + getWidth());
        for (int i = 0; i < sentences.size(); i++) {
            String ssi = sentences.get(i);
            String ppi = pinyinList.get(i);
            int ps = measureWidth(ppi, pyPaint);
            int cs = measureWidth(ssi, chPaint);
            int max = Math.max(ps, cs);
            // The first cell is placed at the origin without a wrap check, and its height becomes
            // the height of every row.
            if (i == 0) {
                Rect cr = buildLine(i, ssi, ppi, max, 0, 0);
                lastLineHeight = cr.bottom - cr.top;
                left = cr.right;
                right = left;
            } else {
                // The test uses >=, so a cell whose right edge would land exactly on width also
                // moves to the next row.
                if (left + max >= width) {
                    line++;
                    left = 0;
                }
            }

            // 累加内容宽度（只有一行情况下使用）
            if (line == 0) {
                contentWidth += Math.max(ps, cs);
                contentWidth += textSpace;
            }

            if (i != 0) {
                Rect cr = buildLine(i, ssi, ppi, max, left, lastLineHeight * line);
                right = cr.right;
            }
            // The next cell starts textSpace past this cell's right edge; this step runs for the
            // first cell too.
            right += textSpace;
            left = right;
        }
        contentHeight = lastLineHeight * (line + 1);
    }

    private int getContentWidth() {
        return contentWidth;
    }

    /**
     * Ignores its argument and returns the height from the last layout pass.
     */
    private int getContentHeight(int widthMeasureSpec) {
        return contentHeight;
    }

    /**
     * Runs layoutLines itself before choosing a size, so lines and content size match the width
     * the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        com.socks.library.KLog.e("--------CChPyTV---onMeasure---------------onMeasure()start-------------------------");
        int desiredWidth = 0;
        int desiredHeight = 0;

        // 测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 宽高尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 父容器测量的宽度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);// 父容器测量的高度

        Log.v("CChPyTextView", "宽的模式:" + widthMode);
        Log.v("CChPyTextView", "高的模式:" + heightMode);
        Log.v("CChPyTextView", "宽的尺寸:" + widthSize);
        Log.v("CChPyTextView", "高的尺寸:" + heightSize);

        // 重新分行计算高度
        layoutLines(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize);


        // Relies on layoutLines having just run with the parent's width size (no limit when
        // unspecified), which replaced lines, contentWidth and contentHeight.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:// wrap_content
                // 根据子View计算大小
                // 在这个实例中最终宽度应该是TextView需要分行的宽度
                // 所以在这个模式下将desiredWidth 设置为 需要分行的宽度
                desiredWidth = getContentWidth() + getPaddingLeft() + getPaddingRight();
                // Never wider than the parent allows; the content width includes a trailing
                // textSpace after the last first-row cell.
                desiredWidth = Math.min(widthSize, desiredWidth);
                break;
            case MeasureSpec.EXACTLY:// match_parent
                desiredWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:// 不指定大小测量
                desiredWidth = getContentWidth() + getPaddingLeft() + getPaddingRight();
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:// wrap_content
                // 同理
                desiredHeight = getContentHeight(desiredWidth) + getPaddingTop() + getPaddingBottom();
                // Height is capped the same way, using the standard View padding rather than the
                // custom padding fields.
                desiredHeight = Math.min(heightSize, desiredHeight);
                break;
            case MeasureSpec.EXACTLY:// match_parent
                // 如果是其他模式(例如match_parent)设置TextView大小为父容器中当前可用的大小
                desiredHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:// 不指定大小测量
                // Unlike the AT_MOST case, no vertical padding is added here.
                desiredHeight = getContentHeight(desiredWidth);
                break;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
        com.socks.library.KLog.e("--------------------------onMeasure()stop-------------------------");
    }

    /**
     * Only logs the bounds and texts; run positions come from layoutLines, not from this call.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        com.socks.library.KLog.e("--------------------------onLayout()start-------------------------");
        com.socks.library.KLog.e("Sentence:"+sentences.toString()+";pinyin:"+pinyinList.toString());
        com.socks.library.KLog.e("changed:"+changed);
        com.socks.library.KLog.e("left:"+left);
        com.socks.library.KLog.e("top:"+top);
        com.socks.library.KLog.e("right:"+right);
        com.socks.library.KLog.e("bottom:"+bottom);

        com.socks.library.KLog.e("--------------------------onLayout()stop-------------------------");
    }

    /**
     * Adds one cell's runs to lines and returns the cell's rectangle; s1 is Chinese and s2 is
     * pinyin. The right edge is x + maxEmphasisWidth so the next cell clears the wider run. When
     * stacked, the Chinese rectangle starts at the pinyin rectangle's bottom, making a cell two
     * font heights tall.
     */
    private Rect buildLine(int pos, String s1, String s2, int maxEmphasisWidth, int x, int y) {
        TextLine pyText;
        TextLine chText;
        // Punctuation cells are passed as highlighted, not as emphasized.
        boolean isPun = isPunctuation(s1);

        if (useConfig){
            if (AppConfig.textDisplay == 1){
                chText = new TextLine(pos, s1, chPaint, measureRect(maxEmphasisWidth, x, y, chPaint), false, isPun);
                lines.add(chText);

                return new Rect(chText.bounds.left, chText.bounds.top, x + maxEmphasisWidth, chText.bounds.bottom);
            } else if (AppConfig.textDisplay == 2){
                pyText = new TextLine(pos, s2, pyPaint, measureRect(maxEmphasisWidth, x, y, pyPaint), true, isPun);
                lines.add(pyText);

                return new Rect(pyText.bounds.left, pyText.bounds.top, x + maxEmphasisWidth, pyText.bounds.bottom);
            }
        }

        // Reached when useConfig is off or textDisplay is neither 1 nor 2.
        pyText = new TextLine(pos, s2, pyPaint, measureRect(maxEmphasisWidth, x, y, pyPaint), true, isPun);
        lines.add(pyText);

        chText = new TextLine(pos, s1, chPaint, measureRect(maxEmphasisWidth, x, pyText.bounds.bottom, chPaint), false, isPun);
        lines.add(chText);

        return new Rect(pyText.bounds.left, pyText.bounds.top, x + maxEmphasisWidth, chText.bounds.bottom);
    }

    private static int measureWidth(String text, Paint paint) {
        return (int) paint.measureText(text);
    }

    public boolean isPunctuation(String sentance) {
        return punctuations.contains(sentance);
    }

    /**
     * Height is the font's full extent: fms.top -30 and fms.bottom 8 give a 38-px rectangle at (x,
     * y) of the given width.
     */
    private Rect measureRect(int width, int x, int y, Paint paint) {
        paint.setStrokeWidth(3);
        int height = 0;
        Paint.FontMetricsInt fms = paint.getFontMetricsInt();
        height += fms.bottom - fms.top;
        return new Rect(x, y, x + width, y + height);
    }

    //region 文本转换
    public static int spToPx(Context context, float spValue) {
        // Rounds to the nearest pixel for positive values: 12 sp at scaledDensity 1.5 gives 18 +
        // 0.5 = 18.5, truncated to 18.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    //endregion

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
