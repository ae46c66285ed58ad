/*
 * Tests the exercise library as a user meets it: the muscle groups and their exercises on the main
 * page, opening details, the long-press menu, the add-exercise dialog, search results and the
 * add-to-workout screen. Each test starts from the seeded database and acts through Screens. It
 * then queries the provider for the rows a choice should have written, such as a workout link or a
 * new user-made exercise.
 */
package com.beldeno.workit.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.beldeno.workit.MainActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.Screens;
import com.beldeno.workit.databasestuff.MyContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

	@Test
	public void libraryListsMusclesAndExercisesAndOpensDetails() {
		MainActivity main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		ExpandableListView elv = library(main);
		String[] muscles = {"Abs", "Back", "Biceps", "Calves", "Cardio", "Chest", "Glutes", "Legs", "Shoulders",
				"Triceps", "Other"};
		for (int i = 0; i < muscles.length; i++)
			assertEquals(muscles[i], Screens.text(Screens.row(elv, i), R.id.list_item_text_view));

		expand(elv, 2, 4); // Biceps: its children follow it at flat positions 3..6
		assertEquals("Curl (Barbell)", Screens.text(Screens.row(elv, 3), R.id.list_item_text_child));
		assertEquals("Preacher Curl (Barbell)", Screens.text(Screens.row(elv, 6), R.id.list_item_text_child));
		// The child's image view gets a background drawable.
		assertNotNull(Screens.row(elv, 3).findViewById(R.id.imageView1).getBackground());

		// Flat position 4 is the second Biceps child, Curl (Dumbbell). The click must start
		// ExerciseDetails with that row's values as bundle_ extras.
		elv.performItemClick(Screens.row(elv, 4), 4, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ExerciseDetails.class.getName(), started.getComponent().getClassName());
		Bundle extras = started.getExtras();
		assertEquals(String.valueOf(exerciseId("Curl (Dumbbell)")), extras.getString("bundle_exerciseID"));
		assertEquals("Curl (Dumbbell)", extras.getString("bundle_exerciseName"));
		assertEquals("2", extras.getString("bundle_typeID"));
		assertEquals("dumbbell_curl_1.png", extras.getString("bundle_imageA"));
		assertEquals("0", extras.getString("bundle_userMade"));
		// %tF formats the calendar as yyyy-MM-dd, so the log date defaults to today.
		assertEquals(String.format("%tF", Calendar.getInstance()), extras.getString("bundle_logDate"));
	}

	@Test
	public void longPressAddsToChosenWorkoutAndOffersNoDeleteForBundledExercise() {
		MainActivity main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		ExpandableListView elv = library(main);
		expand(elv, 2, 4);
		// Flat row 3 is Curl (Barbell), a bundled exercise, so its menu has no Delete.
		Screens.row(elv, 3).performLongClick();
		Screens.idle();
		assertEquals("[Add to Workout, View]", items().toString());
		Screens.clickItem("Add to Workout");
		// The workout chooser lists New Workout first, then the saved workouts.
		assertEquals("[New Workout, Chest + Triceps, Back + Biceps, Cardio]", items().toString());
		Screens.clickItem("Cardio");
		// Choosing a workout writes exactly one link between it and the exercise.
		assertEquals(1, links(workoutId("Cardio"), exerciseId("Curl (Barbell)")));
	}

	@Test
	public void newExerciseNeedsANameAndIsUserMadeUnderItsMuscle() {
		MainActivity main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		ExpandableListView elv = library(main);
		ExerciseFragment fragment = fragment(main);

		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_exercise));
		Screens.idle();
		// OK with every field empty. The total must stay 46, so no nameless exercise is stored.
		Screens.ok();
		assertEquals(46, count(null));

		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_exercise));
		Screens.idle();
		((EditText) Screens.dialog().findViewById(R.id.editName)).setText("Skull Crusher");
		((EditText) Screens.dialog().findViewById(R.id.editDescription)).setText("Lie back, lower the bar");
		Spinner spinner = (Spinner) Screens.dialog().findViewById(R.id.spinnerMuscle1);
		// The spinner is searched by label rather than by a fixed index, so its order does not
		// matter.
		for (int i = 0; i < spinner.getCount(); i++)
			if ("Triceps".equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		Screens.ok();
		// Triceps is stored as PrimaryMuscleID 8 but is group 9 in the list, so the two use
		// different numberings.
		assertEquals(1, count("Name = ? AND Description = ? AND PrimaryMuscleID = 8 AND UserMade = 1",
				"Skull Crusher", "Lie back, lower the bar"));

		// Triceps is group 9; with 4 bundled exercises plus this one, "Skull Crusher" is child 3
		expand(elv, 9, 5);
		// Groups 0 to 8 stay collapsed and take flat positions 0 to 8. Triceps sits at 9 and its
		// children start at 10, so child 3 is at 13.
		assertEquals("Skull Crusher", Screens.text(Screens.row(elv, 13), R.id.list_item_text_child));
		Screens.row(elv, 13).performLongClick();
		Screens.idle();
		// A user-made exercise also offers Delete.
		assertEquals("[Add to Workout, View, Delete]", items().toString());
	}

	@Test
	public void searchListsMatchingNamesAndAddsToTheGivenWorkout() {
		// The query arrives as SearchManager.QUERY, as a system search would send it.
		SearchResultsActivity search = Screens.start(SearchResultsActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "curl"));
		ListView list = (ListView) search.findViewById(R.id.listView1);
		List<String> names = names(list);
		assertTrue(names.contains("Curl (Dumbbell)"));
		assertTrue(names.contains("Preacher Curl (Barbell)"));
		assertFalse(names.contains("Dip"));

		// Each choice acts on the pressed row, even after the list has drawn another one
		Screens.row(list, 0).performLongClick();
		Screens.idle();
		list.getAdapter().getView(1, null, list);
		Screens.clickItem("View");
		assertEquals(names.get(0), shadowOf(search).getNextStartedActivity().getStringExtra("bundle_exerciseName"));

		// "barbell" only follows a "(" in "Curl (Barbell)"
		int cardio = workoutId("Cardio");
		search = Screens.start(SearchResultsActivity.class, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "barbell").putExtra("bundle_workoutID", String.valueOf(cardio)));
		assertEquals("Add Exercise", search.getTitle().toString());
		list = (ListView) search.findViewById(R.id.listView1);
		int position = names(list).indexOf("Curl (Barbell)");
		assertTrue(position >= 0);
		// In add mode the tap opens a confirmation; OK writes the link and starts no activity.
		list.performItemClick(Screens.row(list, position), position, list.getItemIdAtPosition(position));
		Screens.idle();
		// As above, another row is drawn before OK, and the add must still use the tapped
		// exercise.
		list.getAdapter().getView(position == 0 ? 1 : 0, null, list);
		Screens.ok();
		assertEquals(1, links(cardio, exerciseId("Curl (Barbell)")));
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void deleteInSearchResultsDropsTheExerciseFromTheList() {
		// Two user-made cardio exercises whose names both contain "jump", so their menus offer
		// Delete.
		ContentValues values = new ContentValues();
		values.put("Name", "Jump Rope");
		values.put("PrimaryMuscleID", 15);
		values.put("UserMade", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_URI, values);
		values.put("Name", "Jumping Jack");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_URI, values);
		SearchResultsActivity search = Screens.start(SearchResultsActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "jump"));
		ListView list = (ListView) search.findViewById(R.id.listView1);
		assertEquals("[Jump Rope, Jumping Jack]", names(list).toString());
		// The row drawn in between must not change which exercise is deleted.
		Screens.contextItem(list, 0, "Delete");
		list.getAdapter().getView(1, null, list);
		Screens.ok();
		assertEquals("Jump Rope deleted!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("Name = ?", "Jump Rope"));
		// The list drops the deleted row without a new search.
		assertEquals("[Jumping Jack]", names(list).toString());
	}

	@Test
	public void addToWorkoutActivityLinksTappedExerciseToItsWorkout() {
		int cardio = workoutId("Cardio");
		// The workout id is passed as a string extra, as for the search screen.
		AddToWorkoutActivity add = Screens.start(AddToWorkoutActivity.class,
				new Intent().putExtra("bundle_workoutID", String.valueOf(cardio)));
		assertEquals("Add Exercise", add.getTitle().toString());
		ExpandableListView elv = library(add);
		expand(elv, 0, 4); // Abs: Crunch, Decline Crunch, Leg Raise, Side Plank
		// Flat position 3 is the third Abs child, Leg Raise; the tap asks to add it, and OK writes
		// the link.
		elv.performItemClick(Screens.row(elv, 3), 3, 0);
		Screens.idle();
		Screens.ok();
		assertEquals(1, links(cardio, exerciseId("Leg Raise")));
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	private static ExerciseFragment fragment(FragmentActivity activity) {
		// The fragment is found by type among the activity's support fragments.
		return (ExerciseFragment) activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ExerciseFragment).findFirst().get();
	}

	/** The fragment's root view is the list (a <fragment> tag gives it the tag's id). */
	private static ExpandableListView library(FragmentActivity activity) {
		ExpandableListView elv = (ExpandableListView) fragment(activity).getView();
		// Eleven groups means the muscle loader has delivered.
		Screens.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 11);
		return elv;
	}

	private static void expand(ExpandableListView elv, int group, int children) {
		elv.expandGroup(group);
		// The children of an expanded group are polled until the expected count appears.
		Screens.waitFor(() -> elv.getExpandableListAdapter().getChildrenCount(group) == children);
	}

	private static List<String> items() {
		List<String> titles = new ArrayList<>();
		// Titles of the latest dialog's list, in the form that toString prints, such as "[Add to
		// Workout, View]".
		ListAdapter items = Screens.dialog().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			titles.add(String.valueOf(items.getItem(i)));
		return titles;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Reads each name from its row view, laying out the list again for every row.
		for (int i = 0; i < Screens.count(list); i++)
			names.add(Screens.text(Screens.row(list, i), R.id.list_item_text_child));
		return names;
	}

	private static int count(String where, String... args) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyContentProvider.EXERCISE_URI, null, where, args, null)) {
			return c.getCount();
		}
	}

	private static int exerciseId(String name) {
		return id(MyContentProvider.EXERCISE_URI, name);
	}

	private static int workoutId(String name) {
		return id(MyContentProvider.WORKOUT_URI, name);
	}

	/**
	 * Exercises and workouts both have Name and _id columns, so one lookup serves both; the first
	 * match wins.
	 */
	private static int id(android.net.Uri uri, String name) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {"_id"}, "Name = ?", new String[] {name}, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static int links(int workout, int exercise) {
		// Counts link rows, so 1 means the add wrote exactly one link.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyContentProvider.WORKOUT_EXERCISE_URI, null,
				"WorkoutID = ? AND ExerciseID = ?", new String[] {"" + workout, "" + exercise}, null)) {
			return c.getCount();
		}
	}
}
