// Stand-in for AChartEngine (org.achartengine), written for this app.
// Chart-wide style, plus one SimpleSeriesRenderer per series or slice.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private int mBackgroundColor = 0xFF000000;
    private boolean mApplyBackgroundColor;
    private int mLabelsColor = 0xFFAAAAAA;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private float mStartAngle;
    private boolean mDisplayValues;
    private boolean mShowLegend = true;
    private boolean mZoomEnabled = true;
    private boolean mPanEnabled = true;
    private boolean mClickEnabled;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void removeAllRenderers() {
        mRenderers.clear();
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getBackgroundColor() { return mBackgroundColor; }
    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
    public int getLabelsColor() { return mLabelsColor; }
    public void setLabelsColor(int color) { mLabelsColor = color; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getLegendTextSize() { return mLegendTextSize; }
    public void setLegendTextSize(float size) { mLegendTextSize = size; }
    public float getStartAngle() { return mStartAngle; }
    public void setStartAngle(float angle) { mStartAngle = angle; }
    public boolean isDisplayValues() { return mDisplayValues; }
    public void setDisplayValues(boolean display) { mDisplayValues = display; }
    public boolean isShowLegend() { return mShowLegend; }
    public void setShowLegend(boolean show) { mShowLegend = show; }
    public boolean isZoomEnabled() { return mZoomEnabled; }
    public void setZoomEnabled(boolean enabled) { mZoomEnabled = enabled; }
    public boolean isPanEnabled() { return mPanEnabled; }
    public void setPanEnabled(boolean enabled) { mPanEnabled = enabled; }
    public boolean isClickEnabled() { return mClickEnabled; }
    public void setClickEnabled(boolean enabled) { mClickEnabled = enabled; }
}
