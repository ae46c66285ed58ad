// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine.chart;

/**
 * The shape drawn at each data point. Only the style the app uses is provided.
 */
public enum PointStyle {
    /**
     * AChartEngine's own enum also defines X, CIRCLE, TRIANGLE, SQUARE and POINT.
     */
    DIAMOND
}
