// Stand-in for AChartEngine (org.achartengine), written for this app.
// The view that shows a chart: it draws the chart over its whole area with a Canvas.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
    private final AbstractChart mChart;
    private final Paint mPaint = new Paint();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w > 0 && h > 0) {
            mPaint.reset();
            mChart.draw(canvas, getPaddingLeft(), getPaddingTop(), w, h, mPaint);
        }
    }
}
