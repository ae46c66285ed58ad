/*
 * Tests the log screens end to end under Robolectric. The first is MainActivity's calendar page,
 * which marks days that have log rows and pages month by month; the second is ViewLogActivity,
 * which lists one day's sets and edits or deletes them through context menus and dialogs. Helpers
 * insert rows through the content provider and read stored columns back by _id, so the assertions
 * check the database and not only the views. Exercise IDs are looked up by name, which relies on
 * exercises such as Dip already being in the table.
 */
package com.beldeno.workit.logs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldeno.workit.MainActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.Screens;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.graph.GraphActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Returns the _id of the first exercise with this name. If there is none, moveToFirst fails
	 * and getString throws, so a missing exercise fails the test at the insert.
	 */
	private String exerciseID(String name) {
		Cursor c = resolver.query(MyContentProvider.EXERCISE_URI, null, "Name = ?", new String[] {name}, null);
		c.moveToFirst();
		String id = c.getString(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/**
	 * Sets only the given column, stored as the value's toString (60.5 goes in as "60.5"). Returns
	 * the new row's _id, taken from the last segment of the URI the provider returns.
	 */
	private String log(String exercise, String date, String column, Object value) {
		ContentValues values = new ContentValues();
		values.put("ExerciseID", exerciseID(exercise));
		values.put("Date", date);
		values.put(column, value.toString());
		return resolver.insert(MyContentProvider.EXERCISE_LOG_URI, values).getLastPathSegment();
	}

	/**
	 * Reads one column of the log row with this _id as a string, so numbers are compared in their
	 * stored text form.
	 */
	private String stored(String logID, String column) {
		Cursor c = resolver.query(MyContentProvider.EXERCISE_LOG_URI, new String[] {column}, "_id = ?", new String[] {logID}, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/**
	 * Scans the 42 cells, six weeks of seven, in grid order and returns the first cell whose label
	 * matches. It returns the inner cellNumber view because that view carries the text colour and
	 * the click.
	 */
	private View cell(GridView grid, String day) {
		for (int i = 0; i < 42; i++) {
			View cell = Screens.row(grid, i);
			if (Screens.text(cell, R.id.cellNumber).equals(day))
				return cell.findViewById(R.id.cellNumber);
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void calendarHighlightsLoggedDaysAndMovesAcrossYears() {
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH), year = now.get(Calendar.YEAR);
		// The 10th of the current month, so the calendar shown on start contains the logged day.
		String date = String.format("%d-%02d-10", year, month + 1);
		log("Dip", date, "Reps", 8);

		MainActivity main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 of the pager is the calendar; idling lets the page build before its grid is read.
		Screens.idle();
		GridView grid = (GridView) main.findViewById(R.id.calendar);
		// A day with a log row must get a different text colour from a day without one.
		assertEquals(0xFFFE0000, ((Button) cell(grid, "10")).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((Button) cell(grid, "11")).getCurrentTextColor());

		TextView monthText = (TextView) main.findViewById(R.id.monthText);
		String shown = monthText.getText().toString();
		// Twelve presses of button2 move forward a full year, so the label differs from the
		// original only in the year. The following 24 presses of button1 go back two years, to one
		// year before the start.
		for (int i = 0; i < 12; i++)
			main.findViewById(R.id.button2).performClick();
		assertEquals(shown.replace("" + year, "" + (year + 1)), monthText.getText().toString());
		for (int i = 0; i < 24; i++)
			main.findViewById(R.id.button1).performClick();
		assertEquals(shown.replace("" + year, "" + (year - 1)), monthText.getText().toString());

		// The final cell click must open a date in the current month, so clicking the month title
		// has to bring the calendar back from a year earlier.
		monthText.performClick();
		cell(grid, "10").performClick();
		// getNextStartedActivity returns the intent Robolectric recorded; the activity itself is
		// not launched.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewLogActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(date, opened.getStringExtra("selectedDate"));
	}

	@Test
	public void dayLogListsEditsAndDeletesTheDaysSets() {
		// Three rows fall on the listed day and one on the next day. The next-day row must not be
		// listed, and it must survive the day's delete.
		String bench1 = log("Bench Press (Barbell)", "2026-03-02", "Weight", 60.5);
		log("Bench Press (Barbell)", "2026-03-02", "Weight", 65.5);
		String treadmill = log("Treadmill", "2026-03-02", "Minutes", 30);
		String nextDay = log("Bench Press (Barbell)", "2026-03-03", "Weight", 70);

		ViewLogActivity activity = Screens.start(ViewLogActivity.class,
				new Intent().putExtra("selectedDate", "2026-03-02"));
		ListView list = (ListView) activity.findViewById(R.id.logListView);
		// The list is filled asynchronously, so the test waits for all three rows. Row order is
		// not assumed; rows are told apart by exercise name.
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		StringBuilder rows = new StringBuilder();
		int treadmillRow = -1, benchRow = -1;
		for (int i = 0; i < 3; i++) {
			View row = Screens.row(list, i);
			String name = Screens.text(row, R.id.exercise);
			if (name.equals("Treadmill")) {
				treadmillRow = i;
				rows.append(name).append(' ').append(Screens.text(row, R.id.time)).append(';');
			} else {
				// Keeps the first bench row, which should be set 1 (bench1), as the target of the
				// weight edit below.
				if (benchRow < 0)
					benchRow = i;
				rows.append(Screens.text(row, R.id.setTextView)).append(' ').append(name).append(' ')
						.append(Screens.text(row, R.id.weight)).append(';');
			}
		}
		// Bench sets are numbered 1 and 2 in insertion order, with weights shown as stored text.
		assertEquals(true, rows.toString().contains("1 Bench Press (Barbell) Weight: 60.5;2 Bench Press (Barbell) Weight: 65.5;"));
		assertEquals(true, rows.toString().contains("Treadmill Time: "));

		Screens.contextItem(list, benchRow, "Edit Weight");
		((EditText) Screens.dialog().findViewById(R.id.editText1)).setText("62.5");
		Screens.ok();
		assertEquals("62.5", stored(bench1, "Weight"));

		// A time-based row offers a distance graph, which must open GraphActivity with
		// TYPE_DISTANCE.
		Screens.contextItem(list, treadmillRow, "View Distance Graph");
		Intent graph = shadowOf(activity).getNextStartedActivity();
		assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());
		assertEquals(GraphActivity.TYPE_DISTANCE, graph.getIntExtra("type", 0));

		Screens.contextItem(list, treadmillRow, "Edit Time");
		((EditText) Screens.dialog().findViewById(R.id.editText2)).setText("99999999999");
		Screens.ok();
		assertEquals("30", stored(treadmill, "Minutes"));

		Screens.contextItem(list, treadmillRow, "Edit Date");
		((DatePicker) Screens.dialog().findViewById(R.id.datePicker)).updateDate(2026, 2, 5);
		Screens.ok();
		assertEquals("2026-03-05", stored(treadmill, "Date"));

		// The delete asks for confirmation, so idling lets the dialog show before OK confirms it.
		// Only the two bench rows still on the shown day go. The treadmill row, moved to another
		// day above, and the next-day row remain.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_log));
		Screens.idle();
		Screens.ok();
		// Sorted by _id, so the expected string lists the survivors in insertion order.
		Cursor left = resolver.query(MyContentProvider.EXERCISE_LOG_URI, new String[] {"_id"}, null, null, "_id");
		StringBuilder ids = new StringBuilder();
		while (left.moveToNext())
			ids.append(left.getString(0)).append(' ');
		left.close();
		assertEquals(treadmill + " " + nextDay + " ", ids.toString());
	}
}
