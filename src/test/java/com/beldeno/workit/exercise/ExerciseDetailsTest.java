/*
 * Drives the exercise details screen against the seeded database. Each test opens ExerciseDetails
 * with extras read from the exercise's own row and turns to the Info, Do or Data page. Rows are
 * written and read straight through the content provider, so what the screen shows is checked
 * against what is stored.
 */
package com.beldeno.workit.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.beldeno.workit.R;
import com.beldeno.workit.Screens;
import com.beldeno.workit.databasestuff.MyContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailsTest {

	/**
	 * Every screen opens with this log date, so sets entered on the Do page are stored under it
	 * and logs() reads them back.
	 */
	private static final String LOG_DATE = "2024-03-05";
	private static final String BENCH = "Bench Press (Barbell)";

	@Test
	public void infoShowsMuscleDescriptionOtherMusclesAndAnimation() {
		ExerciseDetails details = start(BENCH, 0);
		// The Info page fills its views from loaders, so the test waits for the primary muscle
		// before reading the rest.
		Screens.waitFor(() -> text(details, R.id.textViewPrimaryMuscle).equals("Chest"));
		assertEquals(row(BENCH, "Description"), text(details, R.id.textViewDescription));
		assertEquals("Triceps, Shoulders", text(details, R.id.textViewOtherMuscles));
		AnimationDrawable animation = (AnimationDrawable) details.findViewById(R.id.animatedImg).getBackground();
		assertEquals(2, animation.getNumberOfFrames());
	}

	@Test
	public void liftingSetIsLoggedListedAndEdited() {
		String id = row(BENCH, "_id");
		// A set on another date, which must not show on the Do page.
		log(id, "2024-03-04", "Reps", "5");
		ExerciseDetails details = start(BENCH, 1);
		ListView list = (ListView) details.findViewById(R.id.completedSetsList);

		// Empty reps fail to parse, so only the toast appears and nothing is stored.
		complete(details, R.id.editText1, "", R.id.editText2, "60");
		assertEquals("Enter the reps and the weight", ShadowToast.getTextOfLatestToast());
		assertEquals(0, logs(id, LOG_DATE).getCount());

		complete(details, R.id.editText1, "8", R.id.editText2, "62.5");
		Cursor set = logs(id, LOG_DATE);
		assertEquals(1, set.getCount());
		set.moveToFirst();
		assertEquals(8, set.getInt(set.getColumnIndex("Reps")));
		assertEquals(62.5, set.getDouble(set.getColumnIndex("Weight")), 0);
		// Two list items: the header plus the one set, so row 1 is that set.
		Screens.waitFor(() -> Screens.count(list) == 2);
		assertEquals("62.5", Screens.text(Screens.row(list, 1), R.id.weight));

		Screens.contextItem(list, 1, "Edit Reps");
		((EditText) Screens.dialog().findViewById(R.id.editText1)).setText("10");
		Screens.ok();
		set = logs(id, LOG_DATE);
		set.moveToFirst();
		assertEquals(10, set.getInt(set.getColumnIndex("Reps")));
		Screens.waitFor(() -> Screens.text(Screens.row(list, 1), R.id.rep).equals("10"));
	}

	@Test
	public void cardioTimeCarriesSecondsIntoMinutesThenMinutesIntoHours() {
		String id = row("Treadmill", "_id");
		ExerciseDetails details = start("Treadmill", 1);
		ListView list = (ListView) details.findViewById(R.id.completedSetsList);

		((EditText) details.findViewById(R.id.editText3)).setText("300");
		// Minutes 59 and seconds 75: 75 s carries as 1 min 15 s, making 60 min, which carries into
		// 1 h, giving 1:0:15.
		complete(details, R.id.editText1a, "59", R.id.editText1b, "75");
		Cursor set = logs(id, LOG_DATE);
		assertEquals(1, set.getCount());
		set.moveToFirst();
		assertEquals(1, set.getInt(set.getColumnIndex("Hours")));
		assertEquals(0, set.getInt(set.getColumnIndex("Minutes")));
		assertEquals(15, set.getInt(set.getColumnIndex("Seconds")));
		assertEquals(300, set.getInt(set.getColumnIndex("Calories")));
		Screens.waitFor(() -> Screens.count(list) == 2);
		assertTrue(Screens.text(Screens.row(list, 1), R.id.set).startsWith("1:0:15"));

		complete(details, R.id.editText1a, "20", R.id.editText3, "250.5");
		assertEquals(1, logs(id, LOG_DATE).getCount());

		Screens.contextItem(list, 1, "Edit Time");
		((EditText) Screens.dialog().findViewById(R.id.editText2)).setText("99999999999");
		Screens.ok();
		assertEquals("Enter a valid time", ShadowToast.getTextOfLatestToast());
		set = logs(id, LOG_DATE);
		set.moveToFirst();
		assertEquals(0, set.getInt(set.getColumnIndex("Minutes")));
	}

	@Test
	public void dataPageShowsAverageAndMaximum() {
		String id = row(BENCH, "_id");
		// Bench sets of 60 and 63.4 average 61.7 and peak at 63.4; the 140 squat set checks that
		// other exercises are left out.
		log(id, "2024-03-01", "Weight", "60");
		log(id, "2024-03-02", "Weight", "63.4");
		log(row("Squat (Barbell)", "_id"), "2024-03-02", "Weight", "140");
		ExerciseDetails lifting = start(BENCH, 2);
		Screens.waitFor(() -> "61.7".equals(text(lifting, R.id.avgWeight1)));
		assertEquals("63.4", text(lifting, R.id.maxWeight1));

		ExerciseDetails cardio = start("Treadmill", 2);
		Screens.waitFor(() -> "00:00:00".equals(text(cardio, R.id.avgTime)));
		assertEquals("00:00:00", text(cardio, R.id.maxTime));

		// The times are averaged and compared whole, not hour by hour and minute by minute
		String elliptical = row("Elliptical", "_id");
		log(elliptical, "2024-03-01", "Hours", "1", "Minutes", "50", "Seconds", "0");
		log(elliptical, "2024-03-02", "Hours", "2", "Minutes", "10", "Seconds", "0");
		ExerciseDetails timed = start("Elliptical", 2);
		// 1:50:0 is 6600 s and 2:10:0 is 7800 s; their mean of 7200 s shows as 2:0:0, and the
		// larger, 2:10:0, is the maximum.
		Screens.waitFor(() -> "2:0:0".equals(text(timed, R.id.avgTime)));
		assertEquals("2:10:0", text(timed, R.id.maxTime));
	}

	/** Opens an exercise's details as the app's screens do, on the given page. */
	private static ExerciseDetails start(String name, int page) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ExerciseDetails.class);
		// Each pair maps an extra suffix to the exercise column it is read from.
		String[][] extras = {{"exerciseID", "_id"}, {"exerciseName", "Name"}, {"typeID", "PrimaryMuscleID"},
				{"imageA", "ImageA"}, {"imageB", "ImageB"}, {"description", "Description"},
				{"userMade", "UserMade"}, {"muscleInfo", "MuscleInfo"}};
		for (String[] extra : extras)
			intent.putExtra("bundle_" + extra[0], row(name, extra[1]));
		intent.putExtra("bundle_logDate", LOG_DATE);
		ExerciseDetails details = Screens.start(ExerciseDetails.class, intent);
		((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(page);
		// Lets the pager attach the chosen page and start its loaders.
		Screens.idle();
		return details;
	}

	private static String row(String name, String column) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyContentProvider.EXERCISE_URI,
				null, "Name = ?", new String[] {name}, null)) {
			assertTrue(name, c.moveToFirst());
			return c.getString(c.getColumnIndex(column));
		}
	}

	/**
	 * Column and value pairs follow the date, so the count must be even.
	 */
	private static void log(String exerciseID, String date, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		values.put("ExerciseID", exerciseID);
		values.put("Date", date);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);
	}

	/**
	 * The caller owns the returned cursor.
	 */
	private static Cursor logs(String exerciseID, String date) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(MyContentProvider.EXERCISE_LOG_URI,
				null, "ExerciseID = ? AND Date = ?", new String[] {exerciseID, date}, null);
	}

	/** Fills two fields of the Do page and presses Complete Set. */
	private static void complete(ExerciseDetails details, int field1, String text1, int field2, String text2) {
		((EditText) details.findViewById(field1)).setText(text1);
		((EditText) details.findViewById(field2)).setText(text2);
		details.findViewById(R.id.completeSetButton).performClick();
		Screens.idle();
	}

	private static String text(ExerciseDetails details, int id) {
		// Searches the whole window, since the fields sit in the pager's fragments rather than in
		// the activity's own layout.
		return Screens.text(details.getWindow().getDecorView(), id);
	}
}
