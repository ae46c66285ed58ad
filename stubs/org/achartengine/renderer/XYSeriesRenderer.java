// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: its line colour, the fill below the line and the point markers.
 * Colours are ARGB ints.
 */
public class XYSeriesRenderer {

    private int color = 0xFF0000FF;
    private boolean fillBelowLine;
    private int fillBelowLineColor = 0xFF0000FF;
    /**
     * This stub starts with null, so no markers are drawn by default, whereas AChartEngine's
     * XYSeriesRenderer defaults to PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }

    /**
     * A null style (the default) draws no point markers.
     */
    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }
}
