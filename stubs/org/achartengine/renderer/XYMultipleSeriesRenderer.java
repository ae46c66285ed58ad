// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart-wide settings: titles, text sizes, background, grid, margins and axis labels, plus
 * one XYSeriesRenderer per series (matched to the dataset's series by index). The chart is
 * static: legend, pan and zoom settings are accepted but have no effect.
 */
public class XYMultipleSeriesRenderer {

    /**
     * AChartEngine's renderer also lets renderers be removed; this list only grows.
     */
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private float chartTitleTextSize = 15;
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private boolean applyBackgroundColor;
    private int backgroundColor = 0xFF000000;
    private boolean showGrid;
    private int gridColor = 0xFF808080;
    private int[] margins = {20, 30, 10, 20};
    private int xLabels = 5;
    private int yLabels = 5;
    /**
     * AChartEngine keeps the y minimum per scale; this stub holds a single value, with NaN meaning
     * unset.
     */
    private double yAxisMin = Double.NaN;
    private float xLabelsAngle;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * No effect: this stand-in draws no legend.
     */
    public void setShowLegend(boolean show) {
    }

    /**
     * No effect: the chart does not pan.
     */
    public void setPanEnabled(boolean x, boolean y) {
    }

    /**
     * No effect: the chart does not zoom.
     */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setShowGrid(boolean show) {
        this.showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /**
     * @param margins {top, left, bottom, right} in pixels
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    /**
     * @param count the number of steps the x axis is divided into for labels and grid lines
     */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    /**
     * @param count the number of steps the y axis is divided into for labels and grid lines
     */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    /**
     * @return the y axis minimum, or NaN when none is set and the data minimum is used
     */
    public double getYAxisMin() {
        return yAxisMin;
    }

    /**
     * @param angle the rotation of the x labels in degrees, clockwise
     */
    public void setXLabelsAngle(float angle) {
        this.xLabelsAngle = angle;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }
}
