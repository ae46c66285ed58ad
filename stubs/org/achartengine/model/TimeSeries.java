// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A series of (x, y) points kept in the order they were added. Dates are stored as their epoch
 * milliseconds.
 */
public class TimeSeries {

    /**
     * Only raw points are kept; AChartEngine's XYSeries also tracks the x and y minimum and
     * maximum.
     */
    private final List<double[]> points = new ArrayList<>();

    /**
     * The title would only appear in a legend, which this stand-in does not draw, so it is not kept.
     */
    public TimeSeries(String title) {
    }

    public void add(Date x, double y) {
        add((double) x.getTime(), y);
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
