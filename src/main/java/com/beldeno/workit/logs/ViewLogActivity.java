/*
 * Shows every exercise log recorded on one date, taken from the "selectedDate" extra, and lets the
 * user edit, delete, graph or inspect each entry. A CursorLoader queries the logs view for that
 * date ordered by exercise, and onLoadFinished numbers consecutive rows of the same exercise into
 * setMap before handing the cursor to CustomCursorAdapter, which draws each row with one of two
 * layouts chosen by PrimaryMuscleID. Tapping or long-pressing a row builds a context menu and
 * records the row's position in selectedLog. Each menu action later re-reads the adapter's cursor
 * at that position, then writes one column through the content resolver by the log's _id or starts
 * another activity with ids in the intent extras.
 */
package com.beldeno.workit.logs;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeno.workit.BaseActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.dialogs.DateDialog;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.EditTextDialog;
import com.beldeno.workit.dialogs.MessageDialog;
import com.beldeno.workit.exercise.AddToWorkoutActivity;
import com.beldeno.workit.exercise.ExerciseDetails;
import com.beldeno.workit.graph.GraphActivity;
import com.beldeno.workit.utils.UtilMethods;

public class ViewLogActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private CustomCursorAdapter adapter;
	private ListView list;
	/**
	 * Date string passed in by the caller; it is the filter for the loader query, for the "delete
	 * all" action, and the logDate extra handed to the add and detail screens.
	 */
	private String selectedDate;
	/**
	 * Cursor position of the row whose context menu was opened last; the dialog callbacks look the
	 * row up again by this position when OK is pressed, not when the menu item is chosen.
	 */
	private int selectedLog;
	private static final int EXERCISE_LOG_LOADER = 1;
	/**
	 * These ids are also passed as the order argument of menu.add, so menu entries sort by value:
	 * View Exercise (11) appears above Delete (12) even though Delete is added first.
	 */
	private final static int EDIT_REPS = 0, EDIT_WEIGHT = 1, EDIT_DATE = 2,
			EDIT_TIME = 3, EDIT_DISTANCE = 4, EDIT_CALORIES = 5,
			VIEW_WEIGHT_GRAPH = 6, VIEW_REPS_GRAPH = 7, VIEW_TIME_GRAPH = 8,
			VIEW_DIST_GRAPH = 9, VIEW_CALS_GRAPH = 10, VIEW_EXERCISE = 11,
			DELETE = 12;
	/**
	 * Maps a cursor position to the set number shown in the row, for example 1, 2, 1 for rows
	 * Bench, Bench, Squat; SparseIntArray.get returns 0 for a position never put.
	 */
	SparseIntArray setMap = new SparseIntArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly, so this activity must be started with a bundle
		// holding "selectedDate".
		selectedDate = getIntent().getExtras().getString("selectedDate");

		setTitle(UtilMethods.getDisplayableDateString(selectedDate));

		setContentView(R.layout.activity_viewlog);

		// Created with no cursor; the list stays empty until onLoadFinished swaps in the query
		// result.
		adapter = new CustomCursorAdapter(this, null, 0);
		list = (ListView) findViewById(R.id.logListView);

		GradientDrawable dividerDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						Color.TRANSPARENT, Color.YELLOW, Color.TRANSPARENT });
		list.setDivider(dividerDrawable);
		list.setDividerHeight(1);

		list.setAdapter(adapter);

		// A plain tap opens the same context menu as a long press, so both gestures lead through
		// onCreateContextMenu and set selectedLog.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewLogActivity.this.openContextMenu(view);
			}
		});

		TextView emptyView = (TextView) findViewById(R.id.emptyListText);
		list.setEmptyView(emptyView);
		registerForContextMenu(list);

		Loader<Cursor> loader = getSupportLoaderManager().getLoader(
				EXERCISE_LOG_LOADER);

		// With no existing loader initLoader creates one through onCreateLoader; otherwise
		// restartLoader drops the old one and queries again with the current selectedDate.
		if (loader == null) {
			getSupportLoaderManager().initLoader(EXERCISE_LOG_LOADER, null,
					this);
		} else {
			getSupportLoaderManager().restartLoader(EXERCISE_LOG_LOADER, null,
					this);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_viewlog, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each handled case breaks out of the switch and still returns the superclass result rather
	 * than true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final FragmentManager fm = getSupportFragmentManager();

		switch (item.getItemId()) {

		case R.id.menu_add_log: {
			Intent intent = new Intent(ViewLogActivity.this,
					AddToWorkoutActivity.class);
			intent.putExtra("bundle_logDate", selectedDate);
			startActivity(intent);
		}
			break;

		case R.id.menu_delete_log: {

			final MessageDialog deleteDialog = new MessageDialog();
			// Confirming deletes every ExerciseLog row whose Date equals selectedDate; Cancel does
			// nothing. The toast is shown before the delete call runs.
			deleteDialog.init(null, "Delete", "Delete", "Cancel",
					"Delete all logs for this day?");
			deleteDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					Toast.makeText(ViewLogActivity.this, "Logs deleted!",
							Toast.LENGTH_SHORT).show();
					getContentResolver().delete(
							MyContentProvider.EXERCISE_LOG_URI, "Date= ?",
							new String[] { selectedDate });
				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			deleteDialog.show(fm, "MessageDialog");
		}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the row menu on demand: the row at the pressed position decides whether rep/weight or
	 * time/distance/calorie items are offered, and the three common items are added for every row.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Saved here because the dialog callbacks and graph intents run later and have no menu
		// info of their own.
		selectedLog = info.position;
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(selectedLog);
		// Same PrimaryMuscleID test the adapter uses to choose the row layout, so the menu items
		// match the fields the row shows.
		if (cursor.getInt(cursor.getColumnIndex("PrimaryMuscleID")) != 15) {
			menu.add(Menu.NONE, EDIT_REPS, EDIT_REPS, "Edit Reps");
			menu.add(Menu.NONE, EDIT_WEIGHT, EDIT_WEIGHT, "Edit Weight");
			menu.add(Menu.NONE, VIEW_WEIGHT_GRAPH, VIEW_WEIGHT_GRAPH,
					"View Weight Graph");
			menu.add(Menu.NONE, VIEW_REPS_GRAPH, VIEW_REPS_GRAPH,
					"View Rep Graph");
		} else {
			menu.add(Menu.NONE, EDIT_TIME, EDIT_TIME, "Edit Time");
			menu.add(Menu.NONE, EDIT_DISTANCE, EDIT_DISTANCE, "Edit Distance");
			menu.add(Menu.NONE, EDIT_CALORIES, EDIT_CALORIES,
					"Edit Calories Burned");
			menu.add(Menu.NONE, VIEW_TIME_GRAPH, VIEW_TIME_GRAPH,
					"View Time Graph");
			menu.add(Menu.NONE, VIEW_DIST_GRAPH, VIEW_DIST_GRAPH,
					"View Distance Graph");
			menu.add(Menu.NONE, VIEW_CALS_GRAPH, VIEW_CALS_GRAPH,
					"View Calories Graph");
		}
		menu.add(Menu.NONE, EDIT_DATE, EDIT_DATE, "Edit Date");
		menu.add(Menu.NONE, DELETE, DELETE, "Delete");
		menu.add(Menu.NONE, VIEW_EXERCISE, VIEW_EXERCISE, "View Exercise");

	}

	/**
	 * Every edit case follows one pattern: a dialog whose OK callback puts the entered text into
	 * one ContentValues column and updates ExerciseLog where _id equals the row's EXERCISELOGID
	 * alias.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		final FragmentManager fm = getSupportFragmentManager();

		switch (item.getItemId()) {
		case EDIT_REPS: {
			EditTextDialog repDialog = new EditTextDialog();
			// TYPE_CLASS_NUMBER alone gives a keypad without a decimal point, unlike the weight
			// and distance dialogs below.
			repDialog.init(null, "Edit Reps", "OK", "Cancel", null,
					InputType.TYPE_CLASS_NUMBER);
			repDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					ContentValues values = new ContentValues();
					values.put("Reps", string);
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					// EXERCISELOGID is the alias the projection gives ExerciseLog._id, so this is
					// the log row's id and not the exercise's id.
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values,
							"_id = ?", new String[] { _id });
					Toast.makeText(ViewLogActivity.this, "Reps updated!",
							Toast.LENGTH_SHORT).show();

				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			repDialog.show(fm, "EditTextDialog");
			break;
		}
		case EDIT_WEIGHT: {
			final EditTextDialog weightDialog = new EditTextDialog();
			weightDialog.init(null, "Edit Weight", "OK", "Cancel", null,
					InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			weightDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					ContentValues values = new ContentValues();
					values.put("Weight", string);
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values,
							"_id = ?", new String[] { _id });
					Toast.makeText(ViewLogActivity.this, "Weight updated!",
							Toast.LENGTH_SHORT).show();

				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			weightDialog.show(fm, "EditTextDialog");
			break;
		}
		// The date dialog's OK callback passes the picked date as its string; changing it moves
		// the log to another day, so it drops out of this date's query.
		case EDIT_DATE: {
			DateDialog dateDialog = new DateDialog();
			dateDialog.init(null, "Date", "OK", "Cancel", null);
			dateDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					ContentValues values = new ContentValues();
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					values.put("Date", string);
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values,
							"_id = ?", new String[] { _id });
					Toast.makeText(ViewLogActivity.this, "Date updated!",
							Toast.LENGTH_SHORT).show();
					// Only this callback dismisses its own dialog explicitly; the other dialog
					// callbacks leave dismissal to the dialog classes.
					dialog.dismiss();
				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			dateDialog.show(fm, "EditDateDialog");
			break;
		}
		// Time is stored as three columns (Hours, Minutes, Seconds), so it gets its own
		// three-field dialog built by editTimeDialog instead of an EditTextDialog.
		case EDIT_TIME: {
			editTimeDialog();
			break;
		}
		case EDIT_DISTANCE: {
			final EditTextDialog distDialog = new EditTextDialog();
			distDialog.init(null, "Distance", "OK", "Cancel", null,
					InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			distDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					ContentValues values = new ContentValues();
					values.put("Distance", string);
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values,
							"_id = ?", new String[] { _id });
					Toast.makeText(ViewLogActivity.this, "Distance updated!",
							Toast.LENGTH_SHORT).show();

				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			distDialog.show(fm, "EditTextDialog");
			break;
		}
		case EDIT_CALORIES: {
			EditTextDialog calDialog = new EditTextDialog();
			calDialog.init(null, "Calories Burned", "OK", "Cancel", null,
					InputType.TYPE_CLASS_NUMBER);
			calDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					ContentValues values = new ContentValues();
					values.put("Calories", string);
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values,
							"_id = ?", new String[] { _id });
					Toast.makeText(ViewLogActivity.this, "Calories updated!",
							Toast.LENGTH_SHORT).show();

				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			calDialog.show(fm, "EditTextDialog");
			break;
		}
		case VIEW_WEIGHT_GRAPH: {
			Intent intent = new Intent(ViewLogActivity.this, GraphActivity.class);
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			// Graph intents carry the exercise's id from the ExerciseLog.ExerciseID column, so the
			// graph covers that exercise rather than this one log.
			String id = cursor.getString(cursor.getColumnIndex("ExerciseID"));
			System.out.println("EX ID" + id);
			intent.putExtra("exerciseID", id);
			// The graph types are GraphActivity's; they do not follow the order of the menu
			// constants.
			intent.putExtra("type", GraphActivity.TYPE_WEIGHT);
			startActivity(intent);
			break;
		}
		case VIEW_REPS_GRAPH: {
			Intent intent = new Intent(ViewLogActivity.this, GraphActivity.class);
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			String exerciseID = cursor.getString(cursor
					.getColumnIndex("ExerciseID"));
			intent.putExtra("exerciseID", exerciseID);
			intent.putExtra("type", GraphActivity.TYPE_REPS);
			startActivity(intent);
			break;
		}
		case VIEW_TIME_GRAPH: {
			Intent intent = new Intent(ViewLogActivity.this, GraphActivity.class);
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			String exerciseID = cursor.getString(cursor
					.getColumnIndex("ExerciseID"));
			intent.putExtra("exerciseID", exerciseID);
			intent.putExtra("type", GraphActivity.TYPE_TIME);
			startActivity(intent);
			break;
		}
		case VIEW_DIST_GRAPH: {
			Intent intent = new Intent(ViewLogActivity.this, GraphActivity.class);
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			String exerciseID = cursor.getString(cursor
					.getColumnIndex("ExerciseID"));
			intent.putExtra("exerciseID", exerciseID);
			intent.putExtra("type", GraphActivity.TYPE_DISTANCE);
			startActivity(intent);
			break;
		}
		case VIEW_CALS_GRAPH: {
			Intent intent = new Intent(ViewLogActivity.this, GraphActivity.class);
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			String exerciseID = cursor.getString(cursor
					.getColumnIndex("ExerciseID"));
			intent.putExtra("exerciseID", exerciseID);
			intent.putExtra("type", GraphActivity.TYPE_CALORIES);
			startActivity(intent);
			break;
		}
		// Copies the joined Exercise columns of the selected row into a bundle for
		// ExerciseDetails; all values are read as strings, and selectedDate is sent as
		// bundle_logDate.
		case VIEW_EXERCISE: {
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(selectedLog);
			String _id = cursor.getString(cursor
					.getColumnIndex("Exercise._id"));
			String name = cursor.getString(cursor
					.getColumnIndex("Exercise.Name"));
			String type = cursor.getString(cursor
					.getColumnIndex("Exercise.PrimaryMuscleID"));
			String imageA = cursor.getString(cursor
					.getColumnIndex("Exercise.ImageA"));
			String imageB = cursor.getString(cursor
					.getColumnIndex("Exercise.ImageB"));
			String description = cursor.getString(cursor
					.getColumnIndex("Exercise.Description"));
			String userMade = cursor.getString(cursor
					.getColumnIndex("Exercise.UserMade"));
			String muscleInfo = cursor.getString(cursor
					.getColumnIndex("Exercise.MuscleInfo"));

			Intent newActivity = new Intent(ViewLogActivity.this,
					ExerciseDetails.class);

			Bundle bundle = new Bundle();
			bundle.putString("bundle_exerciseID", _id);
			bundle.putString("bundle_exerciseName", name);
			bundle.putString("bundle_typeID", type);
			bundle.putString("bundle_logDate", selectedDate);
			bundle.putString("bundle_imageA", imageA);
			bundle.putString("bundle_imageB", imageB);
			bundle.putString("bundle_description", description);
			bundle.putString("bundle_userMade", userMade);
			bundle.putString("bundle_muscleInfo", muscleInfo);
			newActivity.putExtras(bundle);
			startActivity(newActivity);
			break;
		}
		case DELETE: {
			final MessageDialog deleteDialog = new MessageDialog();
			deleteDialog.init(null, "Delete", "Delete", "Cancel",
					"Delete this log?");
			deleteDialog.attachListener(new DialogListener() {
				public void onDialogOk(DialogFragment dialog, String string) {
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					// The id is read at confirm time from the current cursor, so the row deleted
					// is whichever one sits at selectedLog then.
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					Toast.makeText(ViewLogActivity.this, "Set deleted!",
							Toast.LENGTH_SHORT).show();
					long num = getContentResolver().delete(
							MyContentProvider.EXERCISE_LOG_URI, "_id= ?",
							new String[] { _id });
					System.out.println("num" + num);
				}

				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			deleteDialog.show(fm, "MessageDialog");
			break;
		}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a three-field hours/minutes/seconds dialog; on OK it fills empty fields with "00",
	 * carries overflow upward, writes the fields to the selected log and restarts the loader.
	 */
	private void editTimeDialog() {

		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Edit Time");

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_edittime, null);
		final EditText editText1 = (EditText) dialogView
				.findViewById(R.id.editText1);
		final EditText editText2 = (EditText) dialogView
				.findViewById(R.id.editText2);
		final EditText editText3 = (EditText) dialogView
				.findViewById(R.id.editText3);

		b.setView(dialogView);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				try {
					// An empty field becomes "00", so leaving every field blank stores 00:00:00;
					// the text is written back into the field and later saved as typed.
					if (editText1.getText().toString().equals("")
							|| editText1.getText() == null) {
						editText1.setText("00");
					}

					// parseInt also checks the input: any non-numeric text throws
					// NumberFormatException, which skips the update and shows "Enter a valid
					// time".
					int hours = Integer
							.parseInt(editText1.getText().toString());
					if (editText2.getText().toString().equals("")
							|| editText2.getText() == null) {
						editText2.setText("00");
					}
					int minutes = Integer
							.parseInt(editText2.getText().toString());

					if (editText3.getText().toString().equals("")
							|| editText3.getText() == null) {
						editText3.setText("00");
					}

					int seconds = Integer.parseInt(editText3.getText().toString());

					// Carry whole minutes out of the seconds field
					if (seconds >= 60) {

						int changeTime, remTime;

						// Worked example: 1 h, 75 min, 130 s gives changeTime 2 and remTime 10, so
						// minutes become 77 and seconds 10; the minutes step then turns 77 into 17
						// and hours into 2, saving 2:17:10.
						changeTime = seconds / 60;
						remTime = seconds % 60;

						int newTime = Integer.parseInt(editText2.getText()
								.toString());
						newTime = newTime + changeTime;
						editText2.setText(newTime + "");

						editText3.setText(remTime + "");
					}

					// Minutes are parsed again after the seconds carry, since that step may have
					// rewritten the minutes field.
					int mins = Integer
							.parseInt(editText2.getText().toString());

					// Carry whole hours out of the minutes field
					if (mins >= 60) {
						int changeMin, remMin;
						changeMin = mins / 60;
						remMin = mins % 60;

						int newHour = Integer.parseInt(editText1.getText()
								.toString());
						newHour = newHour + changeMin;
						editText1.setText(newHour + "");

						editText2.setText(remMin + "");
					}

					// Values are taken back from the fields, so carried results are saved as plain
					// numbers (for example "10") while untouched fields keep what was typed, such
					// as "05".
					ContentValues values = new ContentValues();
					values.put("Hours", editText1.getText()
							.toString());
					values.put("Minutes", editText2.getText()
							.toString());
					values.put("Seconds", editText3.getText()
							.toString());
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedLog);
					String _id = cursor.getString(cursor
							.getColumnIndex("EXERCISELOGID"));
					getContentResolver().update(
							MyContentProvider.EXERCISE_LOG_URI, values, "_id = ?",
							new String[] { _id });
					// The soft keyboard is hidden for each of the three fields on both OK and
					// Cancel so it does not stay up after the dialog closes.
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(editText1.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					im.hideSoftInputFromWindow(editText2.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					im.hideSoftInputFromWindow(editText3.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(ViewLogActivity.this, "Time updated!",
							Toast.LENGTH_SHORT).show();
					// Restarting the loader re-runs the query, which refreshes the row text and
					// rebuilds setMap through onLoadFinished.
					getSupportLoaderManager().restartLoader(EXERCISE_LOG_LOADER,
							null, ViewLogActivity.this);
				} catch (NumberFormatException ne) {
					Toast.makeText(ViewLogActivity.this, "Enter a valid time",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after both the success and the parse-error path, so a bad entry closes the
				// dialog without saving.
				dialog.dismiss();

			}
		});

		b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editText1.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				im.hideSoftInputFromWindow(editText2.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				im.hideSoftInputFromWindow(editText3.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				dialog.dismiss();
			}
		});

		// Touches outside the dialog do not cancel it, so the dialog closes only through OK or
		// Cancel, the two paths that hide the keyboard.
		AlertDialog dialog = b.create();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Builds the single loader this activity uses; any other id leaves cursorLoader null and null
	 * is returned.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		String[] projection = null;
		CursorLoader cursorLoader = null;

		switch (id) {
		case EXERCISE_LOG_LOADER:
			// ExerciseLog._id is aliased to EXERCISELOGID because Exercise._id is selected too,
			// and a lookup by plain _id could not tell them apart.
			projection = new String[] { "ExerciseLog._id AS EXERCISELOGID",
					"Exercise.Name", "ExerciseLog.Reps",
					"ExerciseLog.Weight", "ExerciseLog.Hours",
					"ExerciseLog.Minutes", "ExerciseLog.Seconds",
					"ExerciseLog.Distance", "ExerciseLog.Calories",
					"Exercise.PrimaryMuscleID", "ExerciseLog.ExerciseID",
					"Exercise._id", "Exercise.Description",
					"Exercise.ImageA", "Exercise.ImageB",
					"Exercise.MuscleInfo",
					"Exercise.PrimaryMuscleID",
					"Exercise.UserMade" };

			// Sorting by ExerciseID keeps all logs of one exercise adjacent, which the set
			// numbering in onLoadFinished relies on.
			cursorLoader = new CursorLoader(this,
					MyContentProvider.VIEW_LOGS_URI, projection,
					"ExerciseLog.Date = ?", new String[] { selectedDate },
					"ExerciseLog.ExerciseID");
			break;
		default:
			// An invalid id was passed in

			break;
		}
		return cursorLoader;
	}

	/**
	 * Receives a new cursor on each load; set numbers are computed before swapCursor so that
	 * bindView finds them in setMap when rows are drawn.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case EXERCISE_LOG_LOADER:
			// Number the sets of each exercise, then place the cursor into
			// the cursor adapter and display the list.
			String exerciseName = "";
			int setNum = 0;
			// For an empty result moveToFirst fails, getCount is 0 and the loop body never runs,
			// so only swapCursor happens and the empty view shows.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Column 1 is Exercise.Name; a change of name starts again at set 1, while the
				// same name as the row above adds one, for example Bench 1, Bench 2, Squat 1.
				if (!cursor.getString(1).equals(exerciseName)) {
					setNum = 1;
					exerciseName = cursor.getString(1);
				} else {
					setNum++;
				}
				setMap.put(cursor.getPosition(), setNum);
				cursor.moveToNext();
			}
			// After the loop the cursor sits past the last row; the adapter moves the cursor to
			// each position itself, so this does not affect binding.
			adapter.swapCursor(cursor);
			break;
		default:

			break;
		}
	}

	/**
	 * Clears the adapter's reference to the loader's cursor, which is no longer valid once the
	 * loader is reset.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case EXERCISE_LOG_LOADER:
			adapter.swapCursor(null);
			break;
		default:

			break;
		}
	}

	/**
	 * Binds log rows into one of two layouts; newView stores each child view as a tag keyed by its
	 * id, and bindView reads those tags back instead of calling findViewById for every row.
	 */
	public class CustomCursorAdapter extends CursorAdapter {

		public CustomCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		/**
		 * Identify which type of listitem to display based on the cursor item
		 * passed in - if its a cardio or strength log
		 * 
		 * @param item
		 *            cursor item
		 * @return required layout for the type of listitem
		 */
		private int getItemViewType(Cursor item) {
			// Returns 1 for PrimaryMuscleID "15" and 0 otherwise, the same split used by newView
			// and bindView.
			String primaryMuscleID = item.getString(item
					.getColumnIndex("PrimaryMuscleID"));
			int type;
			if (!primaryMuscleID.equals("15"))
				type = 0;
			else
				type = 1;
			return type;
		}

		/**
		 * getItem moves the adapter's cursor to the position and returns it, so the helper above
		 * reads that row's PrimaryMuscleID.
		 */
		@Override
		public int getItemViewType(int position) {
			final Cursor item = (Cursor) getItem(position);
			return getItemViewType(item);
		}

		/**
		 * Two view types let the ListView recycle a row only into a row of the same layout, so the
		 * tags bindView expects were set by newView for that layout.
		 */
		@Override
		public int getViewTypeCount() {
			final int VIEW_TYPE_COUNT = 2;
			return VIEW_TYPE_COUNT;
		}

		/**
		 * Fills a recycled or new row from the cursor's current row; the branch must match the one
		 * newView took, because each branch reads only the tags its own layout stores.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			String primaryMuscleID = cursor.getString(cursor
					.getColumnIndex("PrimaryMuscleID"));

			if (!primaryMuscleID.equals("15")) {

				TextView setTextView = (TextView) view.getTag(R.id.setTextView);
				// The set number comes from setMap by cursor position, so setMap must have been
				// filled for this cursor before the list draws.
				setTextView.setText(setMap.get(cursor.getPosition()) + "");

				TextView name = (TextView) view.getTag(R.id.exercise);
				name.setText(cursor.getString(1));

				TextView reps = (TextView) view.getTag(R.id.rep);
				reps.setText("Reps: "
						+ cursor.getString(cursor.getColumnIndex("Reps")));

				TextView weight = (TextView) view.getTag(R.id.weight);
				weight.setText("Weight: "
						+ cursor.getString(cursor.getColumnIndex("Weight")));
			} else {

				// This branch reads the name by column name rather than by index 1, and has no
				// set-number text.
				TextView exercise = (TextView) view.getTag(R.id.exercise);
				exercise.setText(cursor.getString(cursor
						.getColumnIndex("Name")));

				TextView timeText = (TextView) view.getTag(R.id.time);
				String hours = cursor.getString(cursor
						.getColumnIndex("Hours"));
				String minutes = cursor.getString(cursor
						.getColumnIndex("Minutes"));
				String seconds = cursor.getString(cursor
						.getColumnIndex("Seconds"));
				// The three parts are shown as stored, so a log saved as 1, 5, 9 shows "Time:
				// 1:5:9" with no zero padding.
				timeText.setText("Time: " + hours + ":" + minutes + ":"
						+ seconds);

				TextView distanceText = (TextView) view.getTag(R.id.distance);
				distanceText.setText("Distance: "
						+ cursor.getString(cursor.getColumnIndex("Distance")));

				TextView calories = (TextView) view.getTag(R.id.calories);
				calories.setText("Calories: "
						+ cursor.getString(cursor.getColumnIndex("Calories")));
			}
		}

		/**
		 * Chooses the layout from the row's PrimaryMuscleID and caches child views as tags; a view
		 * added to either layout must be tagged here and read in bindView.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(context);

			final String primaryMuscleID = cursor.getString(cursor
					.getColumnIndex("PrimaryMuscleID"));
			View view;

			if (!primaryMuscleID.equals("15")) {
				// Inflating with a null parent means the root's layout parameters from the XML are
				// not applied.
				view = inflater.inflate(R.layout.listitem_viewlog, null);
				view.setTag(R.id.set, view.findViewById(R.id.set));
				view.setTag(R.id.exercise, view.findViewById(R.id.exercise));
				view.setTag(R.id.rep, view.findViewById(R.id.rep));
				view.setTag(R.id.weight, view.findViewById(R.id.weight));
				view.setTag(R.id.setTextView,
						view.findViewById(R.id.setTextView));

			} else {
				view = inflater.inflate(R.layout.listitem_viewlog_cardio, null);
				view.setTag(R.id.time, view.findViewById(R.id.time));
				view.setTag(R.id.exercise, view.findViewById(R.id.exercise));
				view.setTag(R.id.distance, view.findViewById(R.id.distance));
				view.setTag(R.id.calories, view.findViewById(R.id.calories));
				view.setTag(R.id.setTextView,
						view.findViewById(R.id.setTextView));
			}
			return view;
		}
	}
}
