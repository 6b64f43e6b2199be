/*
 * Draws its text itself and then an UnderlineDrawable beneath it, while reporting the plain text
 * width so line layout is unchanged. A link that wraps is drawn as one piece per line, and each
 * piece's start and end are compared with the link's full range. Only the piece that begins the
 * link gets a rounded left end, and only the piece that ends it gets a rounded right end. create
 * uses the underline colour resource, a 1dp stroke and a 3dp radius.
 */
package com.zenvelix.chinese.util.Span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class UnderlineReplacementSpan extends ReplacementSpan {

    public static UnderlineReplacementSpan create(Context context, int startPos, int endPos) {
        return new UnderlineReplacementSpan(context, startPos, endPos, context.getResources().getColor(R.color.qa_txt_underline_color), DensityUtil.dpToPx(context, 1.0f), DensityUtil.dpToPx(context, 3.0f));
    }

    private UnderlineDrawable underline;

    private int startPos = 0;
    private int endPos = 0;

    /**
     * Gap of 1dp between the font's descent and the underline.
     */
    private int offset;

    public UnderlineReplacementSpan(Context context, int startPos, int endPos, int color, int strokeWidth, int radius) {
        underline = new UnderlineDrawable(color, strokeWidth,radius);
        this.startPos = startPos;
        this.endPos = endPos;
        this.offset = DensityUtil.dpToPx(context, 1.0f);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas,
            CharSequence text, int start, int end,
            float x, int top, int y, int bottom,
            @NonNull Paint paint
    ) {
        // The box starts at the span's x position and is as wide as the measured text.
        RectF rect = new RectF(x, top, x + measureTextWidth(paint, text, start, end), bottom);
        canvas.drawText(text, start, end, x, y, paint);
        // The underline sits below the glyphs: with baseline y=40, descent 8 and a 3px offset it
        // ends at 51.
        float underlineBottom = y + paint.getFontMetrics().descent + offset;

        // Compared with the link's own range, so a continuation piece on a new line keeps square
        // ends.
        if(start == startPos){
            underline.setRoundLeft(true);
        }else{
            underline.setRoundLeft(false);
        }

        if(end == endPos){
            underline.setRoundRight(true);
        }else{
            underline.setRoundRight(false);
        }

        // Set after the rounding flags so that onBoundsChange builds the path from them.
        underline.setBounds((int) rect.left, (int) rect.top, (int) (rect.right), (int) underlineBottom);
        underline.draw(canvas);
    }

    @Override
    public int getSize(
            @NonNull Paint paint,
            CharSequence text, int start, int end,
            Paint.FontMetricsInt fm
    ) {
        // Matches the width used in draw, so the reserved space equals the drawn text.
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
