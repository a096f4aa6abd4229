// Stand-in for AChartEngine (org.achartengine), written for this app.
// Style of an XY chart: axis ranges, labels, bar size and value text.
package org.achartengine.renderer;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
    private int mXLabels = 5;
    private int mXLabelsColor = 0xFFAAAAAA;
    private int mYLabelsColor = 0xFFAAAAAA;
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private double mBarSpacing;
    private float mBarWidth = -1;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;
    private float mAxisTitleTextSize = 12;
    private int mMarginsColor;
    private boolean mMarginsColorSet;

    public double getXAxisMin() { return mXMin; }
    public void setXAxisMin(double min) { mXMin = min; }
    public double getXAxisMax() { return mXMax; }
    public void setXAxisMax(double max) { mXMax = max; }
    public double getYAxisMin() { return mYMin; }
    public void setYAxisMin(double min) { mYMin = min; }
    public double getYAxisMax() { return mYMax; }
    public void setYAxisMax(double max) { mYMax = max; }

    /** Approximate number of numeric x labels; 0 shows only the text labels. */
    public int getXLabels() { return mXLabels; }
    public void setXLabels(int count) { mXLabels = count; }
    public int getXLabelsColor() { return mXLabelsColor; }
    public void setXLabelsColor(int color) { mXLabelsColor = color; }
    public int getYLabelsColor(int scale) { return mYLabelsColor; }
    public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    /** Gap between bars, as a fraction of a bar's width. */
    public double getBarSpacing() { return mBarSpacing; }
    public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
    /** Bar width in pixels; negative means "fit to the space". */
    public float getBarWidth() { return mBarWidth; }
    public void setBarWidth(float width) { mBarWidth = width; }
    public boolean isDisplayChartValues() { return mDisplayChartValues; }
    public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
    public float getChartValuesTextSize() { return mChartValuesTextSize; }
    public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
    public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
    public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }

    public int getMarginsColor() { return mMarginsColorSet ? mMarginsColor : getBackgroundColor(); }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
        mMarginsColorSet = true;
    }

    public void setZoomEnabled(boolean x, boolean y) { setZoomEnabled(x || y); }
    public void setPanEnabled(boolean x, boolean y) { setPanEnabled(x || y); }
}
