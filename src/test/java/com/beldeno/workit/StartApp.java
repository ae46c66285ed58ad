/*
 * Smoke test of the launcher. It checks the three page titles in order, then waits for the workout
 * grid to show its three sample workouts and prints each one's name, exercise count and days text.
 * Only the titles are asserted.
 */
package com.beldeno.workit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does and prints what the first page shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void opensOnWorkoutsExercisesAndLog() {
		MainActivity main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.append(i == 0 ? "" : " | ").append(pager.getAdapter().getPageTitle(i));
		System.out.println("Pages: " + titles);
		assertEquals("Workouts | Exercises | Log", titles.toString());

		GridView grid = (GridView) main.findViewById(R.id.workoutGrid);
		// A loader fills the grid, so the count is polled until the sample workouts arrive.
		Screens.waitFor(() -> grid.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			android.view.View row = Screens.row(grid, i);
			System.out.println(Screens.text(row, R.id.workoutName) + " - " + Screens.text(row, R.id.numExercise)
					+ " - " + Screens.text(row, R.id.daysTextView));
		}
	}
}
