/*
 * Checks the content provider against the database each test starts with: what the first start
 * seeds, which URIs refuse which operations, and that deleting a workout or exercise also removes
 * the rows that point to it. All access goes through the application's ContentResolver, as the
 * app's screens use it.
 */
package com.beldeno.workit.databasestuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Closes the cursor after reading its count; the varargs let callers pass no selection
	 * arguments.
	 */
	private int count(Uri uri, String selection, String... args) {
		Cursor c = resolver.query(uri, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void firstStartSeedsMusclesExercisesAndSampleWorkouts() throws Exception {
		assertEquals(11, count(MyContentProvider.MUSCLE_URI, null));

		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Exercise.json");
		// The \\A delimiter makes next() return the whole asset as one string, so the expected
		// count follows the asset file rather than a fixed number.
		int bundled = new JSONArray(new Scanner(in).useDelimiter("\\A").next()).length();
		assertEquals(bundled, count(MyContentProvider.EXERCISE_URI, "UserMade = 0"));

		// Counts linked exercises per workout; COUNT becomes column 1, and sorting by Workout._id
		// fixes the order the expected string lists.
		Cursor c = resolver.query(MyContentProvider.NUM_EXERCISES_URI,
				new String[] {"Name", "COUNT(ExerciseID) AS count"}, null, null, "Workout._id");
		StringBuilder workouts = new StringBuilder();
		while (c.moveToNext())
			workouts.append(c.getString(0)).append('=').append(c.getInt(1)).append(' ');
		c.close();
		assertEquals("Chest + Triceps=4 Back + Biceps=5 Cardio=3 ", workouts.toString());
	}

	@Test
	public void unknownAndQueryOnlyUrisAreRefused() {
		// A path that no URI pattern matches.
		Uri unknown = Uri.parse("content://" + MyContentProvider.AUTHORITY + "/Nothing");
		ContentValues values = new ContentValues();
		values.put("Name", "x");
		try {
			resolver.query(unknown, null, null, null, null);
			fail("query of an unknown URI");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// This case fails with SQLException, unlike the IllegalArgumentException of the
			// others.
			resolver.insert(MyContentProvider.VIEW_LOGS_URI, values);
			fail("insert into a joined view");
		} catch (SQLException expected) {
		}
		try {
			resolver.update(MyContentProvider.MUSCLE_URI, values, null, null);
			fail("update of muscles");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.delete(MyContentProvider.NUM_EXERCISES_URI, null, null);
			fail("delete through a computed view");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void deletesCascadeToLinksAndLogs() {
		Cursor c = resolver.query(MyContentProvider.WORKOUT_URI, null, "Name = ?", new String[] {"Cardio"}, null);
		c.moveToFirst();
		String workoutID = c.getString(c.getColumnIndex("_id"));
		c.close();
		assertEquals(3, count(MyContentProvider.WORKOUT_EXERCISE_URI, "WorkoutID = ?", workoutID));

		// Only the workout is deleted; its links must go with it.
		resolver.delete(MyContentProvider.WORKOUT_URI, "_id = ?", new String[] {workoutID});
		assertEquals(0, count(MyContentProvider.WORKOUT_EXERCISE_URI, "WorkoutID = ?", workoutID));

		c = resolver.query(MyContentProvider.EXERCISE_URI, null, "Name = ?", new String[] {"Dip"}, null);
		c.moveToFirst();
		String dip = c.getString(c.getColumnIndex("_id"));
		c.close();
		// A log row is added first, so that the exercise delete has both links and logs to remove.
		ContentValues log = new ContentValues();
		log.put("ExerciseID", dip);
		log.put("Reps", 10);
		log.put("Date", "2026-03-02");
		resolver.insert(MyContentProvider.EXERCISE_LOG_URI, log);
		resolver.delete(MyContentProvider.EXERCISE_URI, "_id = ?", new String[] {dip});
		assertEquals(0, count(MyContentProvider.EXERCISE_LOG_URI, "ExerciseID = ?", dip));
		assertEquals(0, count(MyContentProvider.WORKOUT_EXERCISE_URI, "ExerciseID = ?", dip));
	}
}
