// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series plotted by one chart, in the order they were added.
 */
public class XYMultipleSeriesDataset {

    private final List<TimeSeries> series = new ArrayList<>();

    /**
     * AChartEngine also offers inserting at an index and removing series, which this stub lacks.
     */
    public void addSeries(TimeSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
