/*
 * Tests the workouts page of MainActivity and WorkoutDetailsActivity under Robolectric. It covers
 * the three seeded sample workouts, the spinner filter between all workouts and today's, and
 * creating, renaming, rescheduling and deleting workouts through dialogs. It also covers removing
 * and adding a workout's exercises. Each test starts through workouts(), which waits until the
 * grid has loaded the three samples. The tests then drive menus and dialogs with the Screens
 * helpers and check results both in the views and directly through the content provider.
 */
package com.beldeno.workit.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.beldeno.workit.MainActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.Screens;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.databasestuff.WorkoutTable;
import com.beldeno.workit.dialogs.AddToWorkoutDialog;
import com.beldeno.workit.exercise.AddToWorkoutActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest {

	/**
	 * Set by workouts() or by a restart; menus and dialogs are driven through this activity.
	 */
	private MainActivity main;

	@After
	public void showAllWorkoutsAgain() {
		// spinnerSelection is static, so it outlives a test. Without this reset, a test that chose
		// Today would make the next start filter the grid, and workouts() would wait for three
		// rows that never appear.
		WorkoutFragment.spinnerSelection = WorkoutFragment.ALL_WORKOUTS;
	}

	@Test
	public void listShowsSamplesAndTodaysWorkouts() {
		GridView grid = workouts();
		Cursor all = ((CursorAdapter) grid.getAdapter()).getCursor();
		String[][] samples = { { "Chest + Triceps", "4", "Mon Wed Fri" }, { "Back + Biceps", "5", "Tue Sat" },
				{ "Cardio", "3", "Thu Sun" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(samples[i][0], Screens.text(Screens.row(grid, i), R.id.workoutName));
			assertEquals("Exercises: " + samples[i][1], Screens.text(Screens.row(grid, i), R.id.numExercise));
			// trim allows for spaces around the day names.
			assertEquals(samples[i][2], Screens.text(Screens.row(grid, i), R.id.daysTextView).trim());
		}

		Spinner spinner = (Spinner) main.findViewById(R.id.spinner1);
		// Position 1 is Today. Each weekday belongs to exactly one sample, so the filtered grid
		// holds one row.
		spinner.setSelection(1);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 1); // one sample workout a day
		// A reload of All's loader, as on a change notice, leaves Today's list in the grid
		main.getSupportLoaderManager().getLoader(WorkoutFragment.ALL_WORKOUTS).onContentChanged();
		// Closing of the old All cursor shows the reload has been delivered before the count is
		// checked.
		Screens.waitFor(all::isClosed);
		assertEquals(1, grid.getAdapter().getCount());

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// two-letter codes. Monday is 2, which gives Mo.
		String today = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" }[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		resolverInsert(WorkoutTable.workout("Today only", "", today));
		// A workout with no days must show under All but never under Today.
		resolverInsert(WorkoutTable.workout("No days", "", ""));
		List<String> expected = new ArrayList<>();
		// Expected names come from the table in its own order, with column 1 as Name and column 3
		// as Days. At least today's sample and "Today only" match.
		try (Cursor c = query(MyContentProvider.WORKOUT_URI, null)) {
			while (c.moveToNext())
				if (c.getString(3).contains(today))
					expected.add(c.getString(1));
		}
		assertTrue(expected.size() >= 2);

		// All now shows five rows, the three samples plus the two new workouts. Back on Today, the
		// grid must list exactly the matching names in table order.
		spinner.setSelection(0);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 5);
		spinner.setSelection(1);
		Screens.waitFor(() -> names(grid).equals(expected));
	}

	@Test
	public void todaysChoiceIsKeptForTheNextStart() {
		workouts();
		((Spinner) main.findViewById(R.id.spinner1)).setSelection(1);
		Screens.idle();
		main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		GridView grid = (GridView) main.findViewById(R.id.workoutGrid);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 1); // one sample workout a day
		// A second idle followed by the count check shows that no later All load replaces the
		// filtered list.
		Screens.idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, ((Spinner) main.findViewById(R.id.spinner1)).getSelectedItemPosition());
	}

	@Test
	public void newWorkoutFromMenuAndFromAddToWorkout() {
		GridView grid = workouts();
		// clickMenuItem selects the menu item as a user would; idling lets the name dialog show.
		shadowOf(main).clickMenuItem(R.id.menu_add_workout);
		Screens.idle();
		// Day positions 0 and 4 are Monday and Friday, stored as MoFr and shown as "Mon Fri".
		newWorkout("Legs", "Squat day", 0, 4);
		assertEquals("MoFr", workout("Legs")[3]);
		Screens.waitFor(() -> names(grid).size() == 4
				&& Screens.text(Screens.row(grid, 3), R.id.daysTextView).trim().equals("Mon Fri"));
		assertEquals("Exercises: 0", Screens.text(Screens.row(grid, 3), R.id.numExercise));

		String exerciseID = exerciseID("Pull-Up");
		// An AddToWorkoutDialog opened for one exercise offers New Workout. A workout created from
		// it must get that exercise linked.
		Bundle args = new Bundle();
		args.putString("bundle_exerciseID", exerciseID);
		AddToWorkoutDialog add = new AddToWorkoutDialog();
		add.setArguments(args);
		add.show(main.getSupportFragmentManager(), "AddToWorkoutDialog");
		Screens.idle();
		Screens.clickItem("New Workout");
		// Position 2 is Wednesday, stored as We.
		newWorkout("Arms", "", 2);
		assertEquals("We", workout("Arms")[3]);
		// Exactly one link row ties Arms to Pull-Up, so the exercise is added once.
		assertEquals(1, count(MyContentProvider.WORKOUT_EXERCISE_URI, "WorkoutID = ? AND ExerciseID = ?",
				workout("Arms")[0], exerciseID));
	}

	@Test
	public void renameSetDayAndDelete() {
		GridView grid = workouts();
		Screens.contextItem(grid, 0, "Rename");
		((EditText) Screens.dialog().findViewById(R.id.editText1)).setText("Push Day");
		Screens.ok();
		// The old name must be gone from the table, not just from the grid.
		assertEquals(0, count(MyContentProvider.WORKOUT_URI, "Name = ?", "Chest + Triceps"));
		Screens.waitFor(() -> names(grid).get(0).equals("Push Day"));

		// "TuSat" starts checked: unticking Tuesday and ticking Sunday leaves Saturday and Sunday
		Screens.contextItem(grid, 1, "Set day");
		shadowOf(Screens.dialog()).clickOnItem(1);
		shadowOf(Screens.dialog()).clickOnItem(6);
		Screens.ok();
		// Days are stored Monday-first, so Saturday precedes Sunday.
		assertEquals("SaSu", workout("Back + Biceps")[3]);
		Screens.waitFor(() -> Screens.text(Screens.row(grid, 1), R.id.daysTextView).trim().equals("Sat Sun"));

		// Delete must remove the workout and its link rows but leave exercise rows such as
		// Treadmill.
		String cardio = workout("Cardio")[0];
		Screens.contextItem(grid, 2, "Delete");
		Screens.ok();
		assertEquals(0, count(MyContentProvider.WORKOUT_URI, "_id = ?", cardio));
		assertEquals(0, count(MyContentProvider.WORKOUT_EXERCISE_URI, "WorkoutID = ?", cardio));
		assertEquals(1, count(MyContentProvider.EXERCISE_URI, "Name = ?", "Treadmill"));
		Screens.waitFor(() -> names(grid).equals(Arrays.asList("Push Day", "Back + Biceps")));
	}

	@Test
	public void detailsListRemoveAndAddExercise() {
		GridView grid = workouts();
		// The adapter's id for row 0 goes with the click. The recorded intent is then started by
		// hand to get the details activity.
		grid.performItemClick(Screens.row(grid, 0), 0, grid.getAdapter().getItemId(0));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkoutDetailsActivity.class.getName(), open.getComponent().getClassName());
		WorkoutDetailsActivity details = Screens.start(WorkoutDetailsActivity.class, open);
		assertEquals("Chest + Triceps", details.getTitle().toString());
		ListView list = (ListView) details.findViewById(R.id.exerciseList);
		// The exercises load asynchronously and are compared as a set, since their order is not
		// fixed.
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(new HashSet<>(Arrays.asList("Bench Press (Barbell)", "Fly (Dumbbell)",
				"Triceps Extension (Dumbbell, Incline)", "Dip")), new HashSet<>(names(list)));

		String workoutID = workout("Chest + Triceps")[0];
		// Removes whichever exercise is listed first. Its link row must go, while exerciseID still
		// finds exactly one exercise row.
		String removed = names(list).get(0);
		Screens.contextItem(list, 0, "Remove");
		Screens.ok();
		Screens.waitFor(() -> list.getAdapter().getCount() == 3 && !names(list).contains(removed));
		assertEquals(0, count(MyContentProvider.WORKOUT_EXERCISE_URI, "WorkoutID = ? AND ExerciseID = ?",
				workoutID, exerciseID(removed)));

		details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_exercise));
		Intent add = shadowOf(details).getNextStartedActivity();
		assertEquals(AddToWorkoutActivity.class.getName(), add.getComponent().getClassName());
		// The details screen passes its workout's _id on in bundle_workoutID.
		assertEquals(workoutID, add.getStringExtra("bundle_workoutID"));
	}

	/**
	 * Starts MainActivity fresh and waits for the three samples, which needs spinnerSelection at
	 * All.
	 */
	private GridView workouts() {
		main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		GridView grid = (GridView) main.findViewById(R.id.workoutGrid);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 3);
		return grid;
	}

	/** Fills the name dialog, presses Next, ticks the given days and presses Create Workout. */
	private static void newWorkout(String name, String description, int... days) {
		((EditText) Screens.dialog().findViewById(R.id.editText1)).setText(name);
		((EditText) Screens.dialog().findViewById(R.id.editText2)).setText(description);
		Screens.ok();
		// Each position toggles one day, from 0 for Monday to 6 for Sunday.
		for (int day : days)
			shadowOf(Screens.dialog()).clickOnItem(day);
		Screens.ok();
	}

	private static List<String> names(AbsListView list) {
		// Grid rows keep the name in workoutName; details-list rows keep it in
		// list_item_text_child. Names follow adapter order.
		int id = list instanceof GridView ? R.id.workoutName : R.id.list_item_text_child;
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(Screens.text(Screens.row(list, i), id));
		return names;
	}

	/** The workout's _id, Name, Description and Days; asserts that exactly one has the name. */
	private static String[] workout(String name) {
		try (Cursor c = query(MyContentProvider.WORKOUT_URI, "Name = ?", name)) {
			assertTrue(c.getCount() == 1 && c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
		}
	}

	/** The _id of the one exercise with this name (so the exercise itself still exists). */
	private static String exerciseID(String name) {
		try (Cursor c = query(MyContentProvider.EXERCISE_URI, "Name = ?", name)) {
			assertTrue(c.getCount() == 1 && c.moveToFirst());
			return c.getString(c.getColumnIndex("_id"));
		}
	}

	private static int count(Uri uri, String selection, String... args) {
		try (Cursor c = query(uri, selection, args)) {
			return c.getCount();
		}
	}

	private static Cursor query(Uri uri, String selection, String... args) {
		// The workout URI is queried with WorkoutTable.COLUMNS, which fixes the column order
		// workout() reads. Other URIs use the provider's default columns. Empty args are passed as
		// null.
		String[] projection = uri.equals(MyContentProvider.WORKOUT_URI) ? WorkoutTable.COLUMNS : null;
		return RuntimeEnvironment.getApplication().getContentResolver().query(uri, projection, selection,
				args.length == 0 ? null : args, null);
	}

	private static void resolverInsert(android.content.ContentValues values) {
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.WORKOUT_URI, values);
	}
}
