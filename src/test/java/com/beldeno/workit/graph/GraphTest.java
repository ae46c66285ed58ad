/*
 * Drives GraphActivity under Robolectric. Each test inserts exercise-log rows through the content
 * provider, then opens the activity with an exerciseID and a graph type. It then reads the first
 * TimeSeries from the chart view that the activity's worker swaps into its content view. Rows must
 * be inserted before chart() is called, because the activity reads them when it builds the chart.
 */
package com.beldeno.workit.graph;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.beldeno.workit.Screens;
import com.beldeno.workit.databasestuff.MyContentProvider;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	@Test
	public void weightGraphPlotsEachDatesMaximum() throws Exception {
		// Two sets on the first date, of 60 and 70, must collapse to one point of 70. The row for
		// exercise 2 must not appear in exercise 1's graph at all.
		log("1", "2024-03-05", 60);
		log("1", "2024-03-05", 70);
		log("1", "2024-03-07", 65);
		log("2", "2024-03-06", 100);
		GraphicalView chart = chart("1", GraphActivity.TYPE_WEIGHT);

		TimeSeries series = chart.getDataset().getSeriesAt(0);
		Map<Double, Double> points = new HashMap<>();
		for (int i = 0; i < series.getItemCount(); i++)
			points.put(series.getX(i), series.getY(i));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Map<Double, Double> expected = new HashMap<>();
		// The expected x values are the dates parsed with the same pattern in the default time
		// zone, as epoch milliseconds. The map comparison ignores point order.
		expected.put((double) format.parse("2024-03-05").getTime(), 70.0);
		expected.put((double) format.parse("2024-03-07").getTime(), 65.0);
		assertEquals(expected, points);

		// Laying out and drawing onto a bitmap-backed canvas runs onDraw once with real
		// dimensions, so the test also fails if drawing the chart throws.
		chart.layout(0, 0, 480, 800);
		chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void emptyGraphShowsOneZeroPoint() {
		// No rows are inserted, so the graph must still hold one point at (0, 0) rather than an
		// empty series.
		TimeSeries series = chart("1", GraphActivity.TYPE_WEIGHT).getDataset().getSeriesAt(0);
		assertEquals(1, series.getItemCount());
		assertEquals(0, series.getX(0), 0);
		assertEquals(0, series.getY(0), 0);
	}

	@Test
	public void timeGraphPlotsTheLongestTimeOfTheDateInMinutes() {
		ContentValues values = new ContentValues();
		values.put("ExerciseID", "3");
		values.put("Date", "2024-03-05");
		values.put("Hours", 1);
		values.put("Minutes", 50);
		values.put("Seconds", 30);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);
		// The same values object is reused, so the second row keeps ExerciseID and Date. Times
		// convert to minutes: 1h50m30s is 110.5 and 2h10m0s is 130, so the single point for the
		// date is 130.
		values.put("Hours", 2);
		values.put("Minutes", 10);
		values.put("Seconds", 0);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);
		TimeSeries series = chart("3", GraphActivity.TYPE_TIME).getDataset().getSeriesAt(0);
		assertEquals(1, series.getItemCount());
		assertEquals(130, series.getY(0), 0);
	}

	/** Opens a graph of an exercise and waits for its worker to swap in the chart. */
	private static GraphicalView chart(String exerciseID, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class);
		intent.putExtra("exerciseID", exerciseID);
		intent.putExtra("type", type);
		ViewGroup content = (ViewGroup) Screens.start(GraphActivity.class, intent).findViewById(android.R.id.content);
		// The first child of the content view is something else until the worker finishes, so this
		// polls for the GraphicalView.
		Screens.waitFor(() -> content.getChildAt(0) instanceof GraphicalView);
		return (GraphicalView) content.getChildAt(0);
	}

	/**
	 * Inserts one weight set with a fixed 8 reps, for the given exercise and date string.
	 */
	private static void log(String exerciseID, String date, double weight) {
		ContentValues values = new ContentValues();
		values.put("ExerciseID", exerciseID);
		values.put("Reps", 8);
		values.put("Weight", weight);
		values.put("Date", date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);
	}
}
