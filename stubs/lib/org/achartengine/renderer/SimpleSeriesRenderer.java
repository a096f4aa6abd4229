// Stand-in for AChartEngine (org.achartengine), written for this app.
// Style of one series (or one pie slice): its colour and how its values are written.
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int mColor = 0xFF0000FF;
    private NumberFormat mChartValuesFormat;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public NumberFormat getChartValuesFormat() {
        return mChartValuesFormat;
    }

    public void setChartValuesFormat(NumberFormat format) {
        mChartValuesFormat = format;
    }
}
