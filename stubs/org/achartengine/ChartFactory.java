// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views.
 */
public final class ChartFactory {

    private ChartFactory() {
    }

    /**
     * @param format a java.text.SimpleDateFormat pattern for the x labels, whose values are
     *        epoch milliseconds
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, format);
    }
}
