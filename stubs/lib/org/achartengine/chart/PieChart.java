// Stand-in for AChartEngine (org.achartengine), written for this app.
// Slices sized by value, starting at the renderer's start angle, coloured by the slice
// renderers in order; with display values on, each slice is labelled "name value" outside.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {
    private final CategorySeries mSeries;
    private final DefaultRenderer mRenderer;

    public PieChart(CategorySeries series, DefaultRenderer renderer) {
        mSeries = series;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int count = mSeries.getItemCount();
        int renderers = mRenderer.getSeriesRendererCount();
        double total = 0;
        for (int i = 0; i < count; i++) total += Math.max(0, mSeries.getValue(i));
        if (count == 0 || total <= 0 || renderers == 0) return;

        float cx = x + width / 2f, cy = y + height / 2f;
        float radius = Math.min(width, height) * (mRenderer.isDisplayValues() ? 0.32f : 0.45f);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        float angle = mRenderer.getStartAngle();
        for (int i = 0; i < count; i++) {
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(i % renderers);
            float sweep = (float) (Math.max(0, mSeries.getValue(i)) / total * 360);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getColor());
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (mRenderer.isDisplayValues() && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float ex = cx + (float) Math.cos(mid) * radius, ey = cy + (float) Math.sin(mid) * radius;
                float lx = cx + (float) Math.cos(mid) * radius * 1.15f, ly = cy + (float) Math.sin(mid) * radius * 1.15f;
                paint.setColor(mRenderer.getLabelsColor());
                paint.setStrokeWidth(1);
                canvas.drawLine(ex, ey, lx, ly, paint);
                String label = mSeries.getCategory(i) + " " + format(r.getChartValuesFormat(), mSeries.getValue(i));
                boolean right = Math.cos(mid) >= 0;
                paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, lx + (right ? 4 : -4), ly + paint.getTextSize() / 3, paint);
            }
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
