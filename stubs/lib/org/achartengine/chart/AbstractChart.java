// Stand-in for AChartEngine (org.achartengine), written for this app.
// A chart draws itself into a rectangle of a Canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Writes a value with the series' format, or as a plain number without a needless ".0". */
    protected static String format(NumberFormat format, double value) {
        if (format != null) return format.format(value);
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return String.valueOf((long) value);
        return String.valueOf(value);
    }
}
