// A small stand-in for the AChartEngine charting library, written for this app from its callers;
// it is not the library itself.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A static line chart over time. The plot area is the view minus the renderer's margins, widened
 * where the labels need more room; x runs from the smallest to the largest x in the data, y from
 * the renderer's y minimum (or the data minimum when none is set) to the largest y.
 */
public class GraphicalView extends View {

    private static final float POINT_SIZE = 6;
    private static final float LINE_WIDTH = 2;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final SimpleDateFormat dateFormat;
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path fillPath = new Path();

    private float left;
    private float top;
    private float right;
    private float bottom;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    private int xLabelEvery;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = new SimpleDateFormat(format);
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    /**
     * Only drawing is implemented here. This stub handles no touch events, whereas the library's
     * view pans and zooms on touch when the renderer allows it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        computeRanges();
        fitPlotArea();
        drawTitles(canvas);
        if (right <= left || bottom <= top) {
            return;
        }
        drawGridAndLabels(canvas);
        canvas.save();
        canvas.clipRect(left - POINT_SIZE, top - POINT_SIZE, right + POINT_SIZE, bottom + POINT_SIZE);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        }
        canvas.restore();
    }

    private void drawTitles(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float size = renderer.getChartTitleTextSize();
        paint.setTextSize(size);
        canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, top / 2f + size / 3, paint);

        size = renderer.getAxisTitleTextSize();
        paint.setTextSize(size);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - size / 2, paint);
        float x = size;
        float y = (top + bottom) / 2;
        canvas.save();
        canvas.rotate(-90, x, y);
        canvas.drawText(renderer.getYTitle(), x, y, paint);
        canvas.restore();
    }

    /**
     * Places the plot area inside the renderer's margins, widened where needed so that the y
     * title, the y labels and the (rotated) x labels are drawn whole inside the view.
     */
    private void fitPlotArea() {
        int[] margins = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        float titleSize = renderer.getAxisTitleTextSize();
        paint.setTextSize(labelSize);
        float yLabelWidth = 0;
        int ySteps = renderer.getYLabels();
        for (int i = 0; ySteps > 0 && i <= ySteps; i++) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabel(i)));
        }
        float xLabelWidth = 0;
        int xSteps = renderer.getXLabels();
        for (int i = 0; xSteps > 0 && i <= xSteps; i++) {
            xLabelWidth = Math.max(xLabelWidth, paint.measureText(xLabel(i)));
        }
        double angle = Math.toRadians(renderer.getXLabelsAngle());
        float xLabelRight = angle == 0 ? xLabelWidth / 2
                : (float) (xLabelWidth * Math.cos(angle) + labelSize * Math.sin(angle));
        float xLabelDown = angle == 0 ? 0 : (float) (xLabelWidth * Math.sin(angle));
        top = margins[0];
        left = Math.max(margins[1], titleSize * 1.5f + yLabelWidth + 8);
        bottom = getHeight() - Math.max(margins[2], labelSize * 1.7f + xLabelDown + titleSize * 1.5f);
        right = getWidth() - Math.max(margins[3], xLabelRight + 4);
        // Every label is drawn whole, so crowded x labels are thinned rather than overlapped.
        float needed = angle == 0 ? xLabelWidth + labelSize / 2 : (float) (labelSize * 1.2 / Math.sin(angle));
        xLabelEvery = xSteps > 0 ? Math.max(1, (int) Math.ceil(needed / ((right - left) / xSteps))) : 1;
    }

    private String yLabel(int i) {
        return numberFormat.format(minY + i * (maxY - minY) / renderer.getYLabels());
    }

    private String xLabel(int i) {
        return dateFormat.format(new Date((long) (minX + i * (maxX - minX) / renderer.getXLabels())));
    }

    private void computeRanges() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            TimeSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                minX = Math.min(minX, series.getX(j));
                maxX = Math.max(maxX, series.getX(j));
                minY = Math.min(minY, series.getY(j));
                maxY = Math.max(maxY, series.getY(j));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        // Only the y minimum is taken from the renderer. The library also honours the renderer's y
        // maximum and its x range, which in this stub always come from the data.
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (maxX <= minX) {
            minX -= 1;
            maxX += 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private float toScreenX(double x) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private float toScreenY(double y) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    private void drawGridAndLabels(Canvas canvas) {
        float labelSize = renderer.getLabelsTextSize();
        paint.setTextSize(labelSize);
        paint.setStrokeWidth(1);
        int xSteps = renderer.getXLabels();
        for (int i = 0; xSteps > 0 && i <= xSteps; i++) {
            float x = left + i * (right - left) / xSteps;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (i % xLabelEvery != 0) {
                continue;
            }
            float y = bottom + labelSize * 1.2f;
            paint.setColor(Color.LTGRAY);
            paint.setTextAlign(renderer.getXLabelsAngle() == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
            canvas.save();
            canvas.rotate(renderer.getXLabelsAngle(), x, y);
            canvas.drawText(xLabel(i), x, y, paint);
            canvas.restore();
        }
        int ySteps = renderer.getYLabels();
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; ySteps > 0 && i <= ySteps; i++) {
            float y = bottom - i * (bottom - top) / ySteps;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.LTGRAY);
            canvas.drawText(yLabel(i), left - 4, y + labelSize / 3, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
    }

    private void drawSeries(Canvas canvas, TimeSeries series, XYSeriesRenderer seriesRenderer) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        path.reset();
        for (int i = 0; i < n; i++) {
            float x = toScreenX(series.getX(i));
            float y = toScreenY(series.getY(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (seriesRenderer.isFillBelowLine()) {
            fillPath.set(path);
            fillPath.lineTo(toScreenX(series.getX(n - 1)), bottom);
            fillPath.lineTo(toScreenX(series.getX(0)), bottom);
            fillPath.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(seriesRenderer.getFillBelowLineColor());
            canvas.drawPath(fillPath, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_WIDTH);
        paint.setColor(seriesRenderer.getColor());
        canvas.drawPath(path, paint);

        // Only the diamond style draws markers here. The library also draws other point styles,
        // such as circles and squares, which this stub leaves out.
        if (seriesRenderer.getPointStyle() == PointStyle.DIAMOND) {
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < n; i++) {
                float x = toScreenX(series.getX(i));
                float y = toScreenY(series.getY(i));
                path.reset();
                path.moveTo(x, y - POINT_SIZE);
                path.lineTo(x + POINT_SIZE, y);
                path.lineTo(x, y + POINT_SIZE);
                path.lineTo(x - POINT_SIZE, y);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
