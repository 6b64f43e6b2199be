/** Stand-in for shape-ripple's BaseShape (com.rodolfonavalon.shaperipplelibrary, not served): the shape one ripple is drawn with. */
package com.rodolfonavalon.shaperipplelibrary.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class BaseShape {

    public abstract void draw(Canvas canvas, float x, float y, float radius, Paint paint);
}
