/*
 * Wraps an AChartEngine time chart with one filled line series. The constructor places that series
 * in a dataset and sets up the renderer styling and titles. Callers add points, then
 * getGraphicalView builds a view from the same dataset and renderer.
 */
package com.beldeno.workit.graph;

import android.content.Context;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TimeGraph {
	
	private TimeSeries series;
	private XYMultipleSeriesDataset dataset;
	private XYSeriesRenderer renderer;
	private XYMultipleSeriesRenderer mRenderer;
	
	public void addDataPoint(Date x, double y) {
		series.add(x, y);
	}
	
	public void addDataPoint(double x, double y) {
		series.add(x, y);
	}
	
	public int getNumPoints() {
		return series.getItemCount();
	}
	
	public GraphicalView getGraphicalView(Context context) {
		// "MM/dd/yy" is the date format for the x-axis labels.
		GraphicalView gv = ChartFactory.getTimeChartView(context, dataset, mRenderer, "MM/dd/yy");
		return gv;
	}
	
	public TimeGraph(String title, String xTitle, String yTitle) {
		this.series = new TimeSeries("Line1");
		this.dataset = new XYMultipleSeriesDataset();
		this.dataset.addSeries(series);
		
		mRenderer = new XYMultipleSeriesRenderer();
		renderer = new XYSeriesRenderer();
		
		mRenderer.addSeriesRenderer(renderer);
		renderer.setFillBelowLine(true);
		// A yellow line with the same yellow at partial alpha (0x55) filled beneath it.
		renderer.setFillBelowLineColor(0x55FFFF00);
		renderer.setColor(0xFFFFFF00);
		renderer.setPointStyle(PointStyle.DIAMOND);
		renderer.setFillPoints(true);
		
		mRenderer.setXTitle(xTitle);
		mRenderer.setYTitle(yTitle);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(0xFF000000);
		mRenderer.setShowLegend(false);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false,  false);
		mRenderer.setChartTitle(title);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setShowGrid(true);
		mRenderer.setGridColor(0x66D6D6D6);
		mRenderer.setMargins(new int[]{50, 50, 100, 50});
		mRenderer.setXLabels(12);
        mRenderer.setYLabels(12);
        // The y axis always starts at 0.
        mRenderer.setYAxisMin(0);
        // X labels are drawn at a 45-degree angle.
        mRenderer.setXLabelsAngle(45);
	}
}
