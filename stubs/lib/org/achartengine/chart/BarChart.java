// Stand-in for AChartEngine (org.achartengine), written for this app.
// Bars on x/y axes. DEFAULT puts the series side by side at each x; STACKED and HEAPED draw
// them at the same x (later series over earlier ones). Axis ranges not set on the renderer
// are taken from the data.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class BarChart extends AbstractChart {
    public enum Type { DEFAULT, STACKED, HEAPED }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        mType = type == null ? Type.DEFAULT : type;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float labelSize = mRenderer.getLabelsTextSize();
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int left = x + (int) (labelSize * 3.5f), right = x + width - (int) labelSize;
        int top = y + (int) Math.max(labelSize, mRenderer.getChartValuesTextSize()) * 2, bottom = y + height - (int) (labelSize * 2.2f);
        if (right <= left || bottom <= top) return;
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        int maxPoints = 0;
        int seriesCount = mDataset.getSeriesCount();
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            maxPoints = Math.max(maxPoints, series.getItemCount());
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (maxPoints == 0) { minX = 0; maxX = 1; }
        double xMin = pick(mRenderer.getXAxisMin(), minX - 0.5), xMax = pick(mRenderer.getXAxisMax(), maxX + 0.5);
        double yMin = pick(mRenderer.getYAxisMin(), minY), yMax = pick(mRenderer.getYAxisMax(), maxY);
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        double sx = (right - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);

        // axes and labels
        paint.setColor(mRenderer.getLabelsColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextSize(labelSize);
        paint.setColor(mRenderer.getYLabelsColor(0));
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int t = 0; t <= 4; t++) {
            double v = yMin + (yMax - yMin) * t / 4;
            float py = (float) (bottom - (v - yMin) * sy);
            canvas.drawLine(left - 4, py, left, py, paint);
            canvas.drawText(format(null, Math.round(v * 100) / 100.0), left - 6, py + labelSize / 3, paint);
        }
        paint.setColor(mRenderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        int xLabels = mRenderer.getXLabels();
        for (int t = 0; xLabels > 0 && t <= xLabels; t++) {
            double v = xMin + (xMax - xMin) * t / xLabels;
            canvas.drawText(format(null, Math.round(v * 100) / 100.0), (float) (left + (v - xMin) * sx), bottom + labelSize * 1.4f, paint);
        }
        for (Map.Entry<Double, String> e : mRenderer.getXTextLabels().entrySet()) {
            double v = e.getKey();
            if (v < xMin || v > xMax) continue;
            canvas.drawText(e.getValue(), (float) (left + (v - xMin) * sx), bottom + labelSize * 1.4f, paint);
        }

        // bars
        int groups = mType == Type.DEFAULT ? Math.max(1, seriesCount) : 1;
        float barWidth = mRenderer.getBarWidth();
        if (barWidth <= 0) {
            float slot = (float) ((right - left) / Math.max(1, (xMax - xMin)));
            barWidth = slot / groups / (float) (1 + Math.max(0, mRenderer.getBarSpacing()));
        }
        int renderers = mRenderer.getSeriesRendererCount();
        canvas.save();
        canvas.clipRect(left, y, right, bottom);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer r = renderers == 0 ? new SimpleSeriesRenderer() : mRenderer.getSeriesRendererAt(s % renderers);
            float shift = mType == Type.DEFAULT ? (s - (groups - 1) / 2f) * barWidth : 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float cx = (float) (left + (series.getX(i) - xMin) * sx) + shift;
                float py = (float) (bottom - (series.getY(i) - yMin) * sy);
                float base = (float) (bottom - (Math.max(0, yMin) - yMin) * sy);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.getColor());
                canvas.drawRect(cx - barWidth / 2, Math.min(py, base), cx + barWidth / 2, Math.max(py, base), paint);
                if (mRenderer.isDisplayChartValues()) {
                    paint.setTextSize(mRenderer.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(r.getChartValuesFormat(), series.getY(i)), cx, Math.min(py, base) - 4, paint);
                }
            }
        }
        canvas.restore();
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static double pick(double set, double fallback) {
        return Double.isNaN(set) ? fallback : set;
    }
}
