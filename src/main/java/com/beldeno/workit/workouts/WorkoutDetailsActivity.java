/*
 * Lists the exercises of one workout, whose id and name arrive in the launching intent, through a
 * CursorLoader over the content provider's exercises-in-workout URI. Tapping a row, or choosing
 * View from its long-press menu, opens the exercise detail screen with that row's columns copied
 * into a bundle. Remove deletes the workout–exercise link and restarts the loader. The options
 * menu adds exercises, sets the workout's days through a dialog, or deletes the workout and closes
 * the screen. selectedExercise, set when the context menu is built, carries the row position to
 * the context-menu actions.
 */
package com.beldeno.workit.workouts;

import android.content.ContentValues;
import android.content.Context;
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeno.workit.BaseActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.ExerciseTable;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.MessageDialog;
import com.beldeno.workit.dialogs.SetDayDialog;
import com.beldeno.workit.exercise.AddToWorkoutActivity;
import com.beldeno.workit.exercise.ExerciseDetails;
import com.beldeno.workit.utils.UtilMethods;

public class WorkoutDetailsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id matched in onCreateLoader and onLoadFinished; every query restart in this class
	 * uses it.
	 */
	private static final int EXERCISE_LOADER = 0;
	private CustomCursorAdapter adapter;

	/**
	 * Kept as a string because it is passed straight into selection arguments for every query,
	 * update and delete here.
	 */
	private String workoutID;

	/**
	 * Cursor position of the long-pressed row, not a database id. It is written in
	 * onCreateContextMenu and read by onContextItemSelected and by the remove dialog's OK
	 * callback.
	 */
	private int selectedExercise;
	/**
	 * Item ids given to menu.add in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int VIEW = 0;
	private static final int REMOVE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		workoutID = bundle.getString("bundle_workoutID");
		setTitle(bundle.getString("bundle_workoutName"));

		setContentView(R.layout.activity_workout_details);
		ListView list = (ListView) findViewById(R.id.exerciseList);

		// Set the text in the ListView to 'empty'
		TextView tv = (TextView) findViewById(R.id.empty_list_textview);
		list.setEmptyView(tv);

		// Adapter
		adapter = new CustomCursorAdapter(this, null, 0);
		list.setAdapter(adapter);

		// Divider
		GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { Color.TRANSPARENT, Color.YELLOW, Color.TRANSPARENT });
		list.setDivider(divider);
		list.setDividerHeight(1);

		// Registration makes a long-press on a row call onCreateContextMenu.
		registerForContextMenu(list);

		// Click listeners
		list.setOnItemClickListener(listListener);

		// Initialize the exercise loader
		if (getSupportLoaderManager().getLoader(EXERCISE_LOADER) == null) {
			getSupportLoaderManager().initLoader(EXERCISE_LOADER, null, this);
		} else {
			getSupportLoaderManager().restartLoader(EXERCISE_LOADER, null, this);
		}
	}

	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			openExercise(position);
		}
	};

	/**
	 * The list position is used directly as the cursor position, and each column is read by name
	 * from that row.
	 */
	private void openExercise(int position) {
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);

		String exerciseID = c.getString(c.getColumnIndex("_id"));
		String exerciseName = c.getString(c.getColumnIndex("Name"));
		String typeID = c.getString(c.getColumnIndex("PrimaryMuscleID"));

		String imageA = c.getString(c.getColumnIndex("ImageA"));
		String imageB = c.getString(c.getColumnIndex("ImageB"));
		String description = c.getString(c.getColumnIndex("Description"));
		String userMade = c.getString(c.getColumnIndex("UserMade"));

		String muscleInfo = c.getString(c.getColumnIndex("MuscleInfo"));

		// Fire off an intent to open the next screen
		Intent intent = new Intent(this, ExerciseDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundle_exerciseID", exerciseID);
		bundle.putString("bundle_exerciseName", exerciseName);
		bundle.putString("bundle_typeID", typeID);
		// The detail screen receives today's date as its log date, not a date stored with the
		// exercise.
		bundle.putString("bundle_logDate", UtilMethods.getTodaysDate());

		bundle.putString("bundle_imageA", imageA);
		bundle.putString("bundle_imageB", imageB);
		bundle.putString("bundle_description", description);
		bundle.putString("bundle_userMade", userMade);

		bundle.putString("bundle_muscleInfo", muscleInfo);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_workout_details, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentManager fm = getSupportFragmentManager();
		// After each case breaks, the result still comes from the base class's
		// onOptionsItemSelected.
		switch (item.getItemId()) {
		case R.id.menu_add_exercise:
			// Add an exercise to the workout
			System.out.println("the workout id for bundle is" + workoutID);
			Intent intent = new Intent(this, AddToWorkoutActivity.class);
			intent.putExtra("bundle_workoutID", workoutID);
			startActivity(intent);
			break;
		case R.id.menu_set_day:
			// Choose the day(s) the workout is to be performed
			Bundle bundle = new Bundle();
			bundle.putString("bundle_workoutID", workoutID);

			SetDayDialog setDayDialog = new SetDayDialog();
			// The workout id goes to the dialog in the bundle and is also captured by the OK
			// callback for the update below.
			setDayDialog.init(bundle, "Choose Workout Days",
					"OK", "Cancel", null);
			setDayDialog
					.attachListener(new DialogListener() {

						@Override
						public void onDialogOk(DialogFragment dialog,
								String daysData) {
							ContentValues values = new ContentValues();
							// The string returned by the dialog is stored unchanged in the Days
							// column of the workout row whose _id matches.
							values.put("Days", daysData);
							getContentResolver().update(
									MyContentProvider.WORKOUT_URI, values,
									"_id= ?",
									new String[] { workoutID });
							Toast.makeText(WorkoutDetailsActivity.this,
									"Day(s) updated!", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onDialogCancel(DialogFragment dialog) {
							// Do nothing

						}
					});
			setDayDialog.show(fm, "SetDayDialog");
			break;
		case R.id.menu_delete:
			MessageDialog messageDialog = new MessageDialog();
			messageDialog
					.init(null, "Delete", "Delete", "Cancel",
							"This will delete the workout and remove all it's stored exercises. Delete this workout?");
			messageDialog.attachListener(new DialogListener() {

				@Override
				public void onDialogOk(DialogFragment dialog, String input) {
					// Delete the workout
					Toast.makeText(WorkoutDetailsActivity.this,
							"workout deleted!", Toast.LENGTH_SHORT).show();
					getContentResolver().delete(MyContentProvider.WORKOUT_URI,
							"_id= ?",
							new String[] { workoutID });
					// The screen closes because the workout it shows no longer exists.
					finish();
				}

				@Override
				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			messageDialog.show(fm, "MessageDialog");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		FragmentManager fm = getSupportFragmentManager();
		switch (item.getItemId()) {
		// These cases only match the two items added in onCreateContextMenu, whose ids are 0 and
		// 1.
		case VIEW: {
			openExercise(selectedExercise);
			break;
		}
		case REMOVE: {
			MessageDialog messageDialog = new MessageDialog();
			messageDialog.init(null, "Remove Exercise", "Remove", "Cancel",
					"Remove this exercise from the workout?");
			messageDialog.attachListener(new DialogListener() {

				@Override
				public void onDialogOk(DialogFragment dialog, String input) {
					// Remove the exercise
					Toast.makeText(WorkoutDetailsActivity.this,
							"Removed", Toast.LENGTH_SHORT).show();

					Cursor c = adapter.getCursor();
					// The row is looked up when OK is pressed, using the adapter's cursor and
					// selectedExercise as they are at that moment.
					c.moveToPosition(selectedExercise);
					String exerciseID = c.getString(c
							.getColumnIndex("_id"));

					// Only link rows matching both this exercise and this workout are deleted, so
					// the exercise itself is left in the table.
					getContentResolver().delete(
							MyContentProvider.WORKOUT_EXERCISE_URI,
							"ExerciseID= ? AND WorkoutID = ?",
							new String[] { exerciseID, workoutID });
					
					// Restarting re-runs the query so the removed exercise leaves the list.
					getSupportLoaderManager().restartLoader(EXERCISE_LOADER,
							null, WorkoutDetailsActivity.this);
				}

				@Override
				public void onDialogCancel(DialogFragment dialog) {

				}
			});
			messageDialog.show(fm, "MessageDialog");
		}
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because only the ListView is registered for a context menu, and an
		// AdapterView supplies AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedExercise = info.position;

		menu.setHeaderTitle("Options");
		menu.add(0, VIEW, 0, "View");
		menu.add(0, REMOVE, 1, "Remove");
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		CursorLoader cursorLoader = null;
		switch (id) {
		case EXERCISE_LOADER:
			String[] projection = ExerciseTable.TABLE_COLUMNS;
			// The selection qualifies WorkoutID with the WorkoutExercises table name, and the
			// projection takes the exercise table's columns.
			cursorLoader = new CursorLoader(this,
					MyContentProvider.EXERCISES_IN_WORKOUT_URI, projection,
					"WorkoutExercises.WorkoutID = ?",
					new String[] { workoutID }, null);
			break;
		}
		// Any id other than EXERCISE_LOADER yields null.
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader,
			Cursor cursor) {
		switch (loader.getId()) {
		case EXERCISE_LOADER:
			adapter.swapCursor(cursor);
			break;
		}

	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		// The adapter drops its cursor here, before the loader closes it.
		adapter.swapCursor(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportLoaderManager().restartLoader(EXERCISE_LOADER, null, this);
	}

	/**
	 * newView stores each child view as a tag keyed by its own view id, so bindView can fetch them
	 * without searching the row again.
	 */
	public class CustomCursorAdapter extends CursorAdapter {

		public CustomCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			TextView tv_name = (TextView) v
					.getTag(R.id.list_item_text_child);
			tv_name.setText(c.getString(c
					.getColumnIndex("Name")));

			ImageView image;
			image = (ImageView) v.getTag(R.id.imageView1);
			String strippedStr = null;
			String prepend = "thumb_";
			String imgName = c.getString(c
					.getColumnIndex("ImageA"));
			if (imgName != null) {
				// Strip off the file extension
				strippedStr = imgName.substring(0, imgName.lastIndexOf('.'));
				int resid = getResources().getIdentifier(prepend + strippedStr,
						"drawable", getPackageName());
				image.setBackgroundResource(resid);
			} else {
				// Clearing with 0 matters because a recycled row view may still show the previous
				// row's thumbnail.
				image.setBackgroundResource(0);
			}
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
				
			View v = LayoutInflater.from(context).inflate(
					R.layout.listitem_expandable_child, null);
			v.setTag(R.id.list_item_text_child,
					v.findViewById(R.id.list_item_text_child));
			v.setTag(R.id.imageView1, v.findViewById(R.id.imageView1));
			return v;
		}
	}
	
}
