/*
 * Lists the exercises whose names match a search query and lets the user open, add or delete them.
 * handleIntent runs the query through the content provider and puts a new CustomCursorAdapter on
 * the list. The tap and context-menu handlers move that adapter's single shared cursor to the
 * chosen row before anything reads from it. A tap opens the details screen, or, when the launching
 * intent carried a workout ID, asks whether to insert the exercise into that workout. A long press
 * stores the row position in selectedExercise, so the later menu choice and the delete dialog can
 * put the cursor back on that row.
 */
package com.beldeno.workit.exercise;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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
import com.beldeno.workit.dialogs.AddToWorkoutDialog;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.MessageDialog;
import com.beldeno.workit.utils.UtilMethods;

public class SearchResultsActivity extends BaseActivity {
	
	/**
	 * Context-menu item IDs, also passed as each item's order, so the items appear as Add to
	 * Workout, View, then Delete.
	 */
	private static final int ADD_TO_WORKOUT = 20;
	private static final int VIEW = 21;
	private static final int DELETE = 22;
	
	private ListView list;
	private CustomCursorAdapter adapter;
	/**
	 * Date handed on to the details screen. It is today's date unless the intent supplied another.
	 */
	private String logDate;
	/**
	 * When not null, a tap adds the exercise to this workout instead of opening its details.
	 */
	private String workoutID;
	/**
	 * List position of the long-pressed row, set in onCreateContextMenu and read again after the
	 * user chooses a menu item.
	 */
	private int selectedExercise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			logDate = bundle.getString("bundle_logDate");
			if (logDate == null)
				logDate = UtilMethods.getTodaysDate();
			
			// A date other than today means a past log is being added. A workout ID, checked
			// below, sets its title later and so wins.
			if (!logDate.equals(UtilMethods.getTodaysDate())) {
				setTitle("Add Log");
			}
			
			workoutID = bundle.getString("bundle_workoutID");
			
			if (workoutID != null)
				setTitle("Add Exercise");
		} else {
			logDate = UtilMethods.getTodaysDate();
		}
		
		TextView emptyView = (TextView) findViewById(R.id.empty_list_textview);
        list = (ListView) findViewById(R.id.listView1);
        list.setEmptyView(emptyView);
        
        // The divider fades from transparent at both ends to opaque white in the middle.
        int[] colors = {0, 0xFFFFFFFF, 0};
		list.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
		list.setDividerHeight(1);
		
		// Enables the long-press menu built in onCreateContextMenu.
		registerForContextMenu(list);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (workoutID == null) {
					// startExerciseDetailsActivity reads whatever row the cursor is on, so the
					// cursor must be moved first.
					adapter.getCursor().moveToPosition(position);
					startExerciseDetailsActivity();
				} else {
					// The tapped row's ID (column 0) is read now, so Add inserts that exercise even
					// if the list moves the cursor before it is pressed.
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(position);
					final String exerciseID = cursor.getString(0);
					FragmentManager fm = getSupportFragmentManager();
					MessageDialog dialog = new MessageDialog();
					dialog.init(null, "Add Exercise", "Add", "Cancel", "Add this exercise to the current workout?");
					
					dialog.attachListener(new DialogListener() {
						
						@Override
						public void onDialogOk(DialogFragment dialog, String string) {
							ContentValues values = new ContentValues();
							values.put("WorkoutID", workoutID);
							values.put("ExerciseID", exerciseID);
							
							getContentResolver().insert(MyContentProvider.WORKOUT_EXERCISE_URI, values);
							Toast.makeText(SearchResultsActivity.this, "Exercise added!", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onDialogCancel(DialogFragment dialog) {}
					});
					
					dialog.show(fm, "MessageDialog");
				}
			}
		});
		
		// Only a search intent gets an adapter; otherwise the list has none.
		handleIntent(getIntent());
	}
	
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newest intent is stored so that later getIntent calls, such as the re-query after a
		// delete, use the latest query.
		setIntent(intent);
		handleIntent(intent);
	}
	
	  private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// The three patterns match a name that starts with the query, has a word after a space
			// starting with it, or has a word after " (" starting with it. For example, "curl"
			// matches "Curl Bar", "Barbell Curl" and "Row (curl grip)".
			Cursor cursor = getContentResolver().query(MyContentProvider.EXERCISE_URI, 
					ExerciseTable.COLUMNS, 
					"Name LIKE ? OR " + 
					"Name LIKE ? OR " + 
					"Name Like ?", 
					new String[] {query + "%", "% " + query + "%", "% (" + query + "%"}, 
					null);
			
			// The previous search's cursor is closed as its adapter is replaced.
			if (adapter != null)
				adapter.changeCursor(null);
			adapter = new CustomCursorAdapter(this, cursor, 0);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor closes the adapter's cursor, so the last search's cursor is released with
		// the activity.
		if (adapter != null)
			adapter.changeCursor(null);
	}
	  
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedExercise = info.position;
		menu.setHeaderTitle("Options");
		menu.add(0, ADD_TO_WORKOUT, ADD_TO_WORKOUT, "Add to Workout");
		menu.add(0, VIEW, VIEW, "View");
		
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(selectedExercise);
		// Delete is offered only for rows whose UserMade column is 1.
		if (cursor.getInt(cursor.getColumnIndex("UserMade"))==1)
			menu.add(0, DELETE, DELETE, "Delete");
	  }
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
		  FragmentManager fm = getSupportFragmentManager();

		  // The list may have moved the cursor since onCreateContextMenu, so it is put back on the
		  // long-pressed row that each case below reads.
		  adapter.getCursor().moveToPosition(selectedExercise);
		  switch (item.getItemId()) {
		  case ADD_TO_WORKOUT:
			  openAddToWorkoutDialog();
			  break;
		  case VIEW:
			  startExerciseDetailsActivity();
			  break;
		  case DELETE:
			  MessageDialog deleteDialog = new MessageDialog();
			  deleteDialog.init(null, "Delete", "Delete", "Cancel", "Delete this Exercise?");
			  
			  deleteDialog.attachListener(new DialogListener() {
				
				@Override
				public void onDialogOk(DialogFragment dialog, String string) {
					// Columns are read by position from the long-pressed row. Column 0 is used as
					// the _id for the delete, and column 1 as the name in the toast.
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(selectedExercise);
					Toast.makeText(SearchResultsActivity.this, cursor.getString(1) + " deleted!", 
							Toast.LENGTH_SHORT).show();
					String exerciseID = cursor.getString(0);
					
					getContentResolver().delete(MyContentProvider.EXERCISE_URI, 
							"_id= ?", 
							new String[]{exerciseID});
					
					// Runs the current search again so the deleted exercise drops out of the list.
					// handleIntent replaces the adapter.
					handleIntent(getIntent());
				}
				
				@Override
				public void onDialogCancel(DialogFragment dialog) {}
			  });
			  deleteDialog.show(fm, "MessageDialog");
			  break;
		  }
		  
		  return super.onContextItemSelected(item);
	  }

	/**
	 * Reads _id from the cursor's current row, so the caller must have positioned it.
	 * onContextItemSelected does this before calling. The ID is passed to the dialog as
	 * bundle_exerciseID.
	 */
	private void openAddToWorkoutDialog() {
		Cursor cursor = adapter.getCursor();
		String _id = cursor.getString(
				cursor.getColumnIndex("_id")
				);
		
		Bundle args = new Bundle();
		args.putString("bundle_exerciseID", _id);
		AddToWorkoutDialog addToWorkoutDialog = new AddToWorkoutDialog();
		addToWorkoutDialog.setArguments(args);
		addToWorkoutDialog.show(getSupportFragmentManager(), "AddToWorkoutDialog");
	}
	
	/**
	 * Copies the current row's columns, plus logDate, into the extras for ExerciseDetails. Both
	 * the tap handler and the View menu choice move the cursor to the chosen row first. Every
	 * column, including UserMade, is passed as a string.
	 */
	private void startExerciseDetailsActivity() {
		Cursor cursor = adapter.getCursor();
		String _id =
				cursor.getString(
						cursor.getColumnIndex("_id")
						);
		String name = 
				cursor.getString(
						cursor.getColumnIndex("Name")
						);
		String type = cursor.getString(
				cursor.getColumnIndex("PrimaryMuscleID")
				);
		
		String imageA =
				cursor.getString(
						cursor.getColumnIndex("ImageA")
						);
		
		String imageB = 
				cursor.getString(
						cursor.getColumnIndex("ImageB")
						);
		
		String description =
				cursor.getString(
						cursor.getColumnIndex("Description")
						);
		
		String userMade =
				cursor.getString(
						cursor.getColumnIndex("UserMade")
						);
		
		String muscleInfo =
				cursor.getString(
						cursor.getColumnIndex("MuscleInfo")
						);
		
		Intent newActivity = new Intent(this, ExerciseDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundle_exerciseID", _id);
		bundle.putString("bundle_exerciseName", name);
		bundle.putString("bundle_typeID", type);
		bundle.putString("bundle_logDate", logDate);
		bundle.putString("bundle_imageA", imageA);
		bundle.putString("bundle_imageB", imageB);
		bundle.putString("bundle_description", description);
		bundle.putString("bundle_userMade", userMade);
		bundle.putString("bundle_muscleInfo", muscleInfo);
		newActivity.putExtras(bundle);
		startActivity(newActivity);
	}
	
	/**
	 * newView inflates a row and stores its text and image views as tags keyed by their own IDs,
	 * so bindView can reach them without findViewById each time a row is bound.
	 */
	public class CustomCursorAdapter extends CursorAdapter {
		
		public CustomCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView name = (TextView) view.getTag(R.id.list_item_text_child);
			name.setText(cursor.getString(cursor.getColumnIndex("Name")));

			ImageView image = (ImageView) view.getTag(R.id.imageView1);
			String imgName = cursor.getString(cursor.getColumnIndex("ImageA"));
			if (imgName != null) {
                // Drops the extension after the last dot and looks up a drawable named "thumb_"
                // plus the rest, so "squat.png" becomes "thumb_squat". getIdentifier returns 0 for
                // an unknown name, which clears the image just as the null branch does.
                String strippedStr = imgName.substring(0, imgName.lastIndexOf('.'));
				int resid = getResources().getIdentifier("thumb_" + strippedStr, "drawable", getPackageName());
				image.setBackgroundResource(resid);
			} else {
				// Clears the image on a reused row so it does not keep a previous exercise's
				// thumbnail.
				image.setBackgroundResource(0);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_expandable_child, null);
			view.setTag(R.id.list_item_text_child, view.findViewById(R.id.list_item_text_child));
			view.setTag(R.id.imageView1, view.findViewById(R.id.imageView1));
			return view;
		}
	}

}
