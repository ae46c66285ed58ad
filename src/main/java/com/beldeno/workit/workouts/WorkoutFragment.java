/*
 * Shows the user's workouts as a grid of cards, read through a content provider, with a spinner
 * that switches between all workouts and only those set for today's weekday. Both lists come from
 * loaders on the activity's loader manager, keyed by the ids ALL_WORKOUTS and TODAYS_WORKOUTS. The
 * static spinnerSelection holds one of those same ids, so refresh knows which loader to rerun and
 * onLoadFinished knows which result to show. A long press records the row position in
 * selectedWorkout; the context actions later read that row from the adapter's cursor and open
 * dialogs whose OK callbacks update or delete it and then call refresh.
 */
package com.beldeno.workit.workouts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.EditTextDialog;
import com.beldeno.workit.dialogs.MessageDialog;
import com.beldeno.workit.dialogs.NewWorkoutDialog;
import com.beldeno.workit.dialogs.RefreshListener;
import com.beldeno.workit.dialogs.SetDayDialog;

import java.util.Calendar;

public class WorkoutFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, RefreshListener {
			
	/**
	 * Item ids of the context menu, also used as each item's order, so the menu lists them View,
	 * Rename, Edit description, Set day, Delete.
	 */
	private static final int VIEW = 0;
	private static final int RENAME = 1;
	private static final int EDIT_DESCRIPTION = 2;
	private static final int SET_DAY = 3;
	private static final int DELETE = 4;
	
	/**
	 * Negative loader ids that double as the values of spinnerSelection, letting onLoadFinished
	 * compare a loader's id straight against the current choice.
	 */
	public static final int ALL_WORKOUTS = -222;
	public static final int TODAYS_WORKOUTS = -111;
	/**
	 * Static, so the choice outlives this fragment instance and is restored into the spinner when
	 * the view is created again.
	 */
	public static int spinnerSelection = ALL_WORKOUTS; //init with all workouts
	
	private CustomCursorAdapter cursorAdapter;
	/**
	 * Grid position of the row last long-pressed, set in onCreateContextMenu and read later, when
	 * a dialog's OK runs, as a cursor position.
	 */
	private int selectedWorkout;
	/**
	 * Group id stamped on this fragment's context menu items, so onContextItemSelected can skip
	 * items that belong to other menus.
	 */
	private int uniqueGroupId = 193759123;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		View view = inflater.inflate(R.layout.activity_workout, container, false); 
		
		// Spinner for ALL/TODAY'S workouts
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);
		// Spinner adapter using string array and spinner layout
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
		        R.array.workoutType, android.R.layout.simple_spinner_item);
		// Specify dropdown layout style
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply adapter to spinner
		spinner.setAdapter(spinnerAdapter);
		// Starts on the choice kept from earlier, which the listener then reports first
		spinner.setSelection(spinnerSelection == TODAYS_WORKOUTS ? 1 : 0);
		
		// Each selection stores the choice and either creates its loader the first time or
		// restarts it, so the query runs again with current data and, for today's list, the
		// current weekday.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	//if "All Workouts" is selected restartLoader with allWorkouts id
		    	if(position == 0)
		    	{
		    		spinnerSelection = ALL_WORKOUTS;
		    		if(getActivity().getSupportLoaderManager().getLoader(ALL_WORKOUTS) == null)
		    		{
		    			getActivity().getSupportLoaderManager().initLoader(ALL_WORKOUTS, null, WorkoutFragment.this);
		    		}
		    		else
		    		{
		    			getActivity().getSupportLoaderManager().restartLoader(ALL_WORKOUTS, null, WorkoutFragment.this);
		    		}
		    	}
		    	//if "Today's Workouts" is selected restartLoader with todays workout id
		    	if(position == 1)
		    	{
		    		spinnerSelection = TODAYS_WORKOUTS;
		    		if(getActivity().getSupportLoaderManager().getLoader(TODAYS_WORKOUTS) == null)
		    		{
		    			getActivity().getSupportLoaderManager().initLoader(TODAYS_WORKOUTS, null, WorkoutFragment.this);
		    		}
		    		else
		    		{
		    			getActivity().getSupportLoaderManager().restartLoader(TODAYS_WORKOUTS, null, WorkoutFragment.this);
		    		}
		    	}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});		

		// init custom CursorAdapter
		GridView grid = (GridView)view.findViewById(R.id.workoutGrid);
		// The grid swaps to this text view whenever the adapter has no rows, including before the
		// first load, since the adapter starts with no cursor.
		TextView emptyView = (TextView)view.findViewById(R.id.empty_list_textview);
		grid.setEmptyView(emptyView);
		cursorAdapter = new CustomCursorAdapter(getActivity(), null, 0);		
		grid.setAdapter(cursorAdapter);
		
		// Starts the loader for the kept spinner choice so the grid fills even before the spinner
		// listener fires.
		refresh();
		registerForContextMenu(grid);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The click position matches the adapter's cursor position, which openExerciseList
            	// uses to find the row.
            	openExerciseList(position);
            }
        });
        
        return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.activity_workout, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	    
	    // Runs the current loader again each time the options menu is built.
	    refresh();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case R.id.menu_add_workout:
	            // create new workout
	        	NewWorkoutDialog dialog = new NewWorkoutDialog();
	        	dialog.setListener(this);
	        	// The fragment is passed as listener; the dialog can report back through onRefresh
	        	// so the grid reloads after a workout is added.
	        	dialog.show(getActivity().getSupportFragmentManager(), "NewWorkoutDialog");	        
	            break;
	        default:
	            break;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Moves the adapter's cursor to the given position and passes that row's _id and Name as
	 * string extras to the details activity. It expects a cursor to be loaded and the position to
	 * be within it.
	 */
	private void openExerciseList(int position)
	{
		//open the activity for specific workout
    	Intent newActivity = new Intent(getActivity(), WorkoutDetailsActivity.class);	
		
    	//get the _id of the workout item clicked
		Cursor cursor = cursorAdapter.getCursor();
		cursor.moveToPosition(position);
		String _id = cursor.getString(cursor.getColumnIndex("_id"));
		String _name = cursor.getString(cursor.getColumnIndex("Name"));
		newActivity.putExtra("bundle_workoutID", _id);
		newActivity.putExtra("bundle_workoutName", _name);
		
		//start activity
        startActivity(newActivity);		
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem item)	 
	{
		// Context menu selections can be handed to more than one fragment; returning false for
		// other groups leaves those items to whoever built them.
		if (item.getGroupId() != uniqueGroupId)
        {
            return false;
        }

		FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (item.getItemId()) 
        {
            case VIEW:   
            	openExerciseList(selectedWorkout);		                
                break;
            case RENAME:
		        EditTextDialog nameDialog = new EditTextDialog();
		        // Rename and Edit description share this flow; the row is looked up only when OK
		        // is pressed, using selectedWorkout, and a single column is written for that _id.
		        nameDialog.init(null, "Rename", "OK", "Cancel", null, InputType.TYPE_CLASS_TEXT);
		        nameDialog.attachListener(new DialogListener()
		        {
		        	@Override
		        	public void onDialogOk(DialogFragment dialog, String string)
		        	{
		        		ContentValues values = new ContentValues();
			        	values.put("Name", string);					        	
			        	Cursor cursor = cursorAdapter.getCursor();
			        	cursor.moveToPosition(selectedWorkout);
			        	String _id = cursor.getString(cursor.getColumnIndex("_id"));
			        	getActivity().getContentResolver().update(MyContentProvider.WORKOUT_URI, values, "_id = ?", new String[] {_id});
			        	Toast.makeText(getActivity(), "Name changed!", Toast.LENGTH_SHORT).show();
			        	refresh();
		        	}
		        	
		        	@Override
		        	public void onDialogCancel(DialogFragment dialog)
		        	{
		        		
		        	}
		        });
		        nameDialog.show(fm, "EditTextDialog");
            	break;
            case EDIT_DESCRIPTION:	
            	EditTextDialog descDialog = new EditTextDialog();
            	descDialog.init(null, "Description", "OK", "Cancel", null, InputType.TYPE_CLASS_TEXT);
            	descDialog.attachListener(new DialogListener()
		        {
		        	@Override
		        	public void onDialogOk(DialogFragment dialog, String string)
		        	{
		        		ContentValues values = new ContentValues();
			        	values.put("Description", string);					        	
			        	Cursor cursor = cursorAdapter.getCursor();
			        	cursor.moveToPosition(selectedWorkout);
			        	String _id = cursor.getString(cursor.getColumnIndex("_id"));
			        	getActivity().getContentResolver().update(MyContentProvider.WORKOUT_URI, values, "_id = ?", new String[] {_id});
			        	Toast.makeText(getActivity(), "Description changed!", Toast.LENGTH_SHORT).show();
			        	refresh();
		        	}
		        	
		        	@Override
		        	public void onDialogCancel(DialogFragment dialog)
		        	{
		        		
		        	}
		        });
            	descDialog.show(fm, "EditTextDialog");		                
                break;
            case SET_DAY:
            	// Unlike the other actions, the _id is read now and captured as final, and it is
            	// also handed to the dialog in its bundle under the same key used for the details
            	// activity.
            	Cursor cursor = cursorAdapter.getCursor();
            	cursor.moveToPosition(selectedWorkout);
            	final String _id = cursor.getString(cursor.getColumnIndex("_id"));
            	
            	Bundle bundle = new Bundle();
            	bundle.putString("bundle_workoutID", _id);
            	            	
            	SetDayDialog daysDialog = new SetDayDialog();
            	daysDialog.init(bundle, "Choose Workout Days", "OK", "Cancel", null);
            	daysDialog.attachListener(new DialogListener()
		        {
		        	@Override
		        	public void onDialogOk(DialogFragment dialog, String string)
		        	{
		        		ContentValues values = new ContentValues();
			        	// The dialog returns the chosen days as one string, stored as is; the
			        	// today filter and bindView look for two-letter day codes inside it.
			        	values.put("Days", string);					        	
			        	getActivity().getContentResolver().update(MyContentProvider.WORKOUT_URI, values, "_id= ?", new String[] {_id});
			        	refresh();
		        	}
		        	
		        	@Override
		        	public void onDialogCancel(DialogFragment dialog)
		        	{
		        		
		        	}
		        });
            	daysDialog.show(fm, "SetDayDialog");		                
                break;
            case DELETE:
            	MessageDialog deleteDialog = new MessageDialog();
            	deleteDialog.init(null, "Delete", "Delete", "Cancel", "Delete this workout?");
            	deleteDialog.attachListener(new DialogListener()
            	{
            		@Override
		        	public void onDialogOk(DialogFragment dialog, String string)
			        {
		            	Cursor cursor = cursorAdapter.getCursor();
			        	cursor.moveToPosition(selectedWorkout);
			        	// Columns 0 and 1 are Workout._id and Name, following the order of the
			        	// projection in onCreateLoader.
			        	String _id = cursor.getString(0);
		            	String name = cursor.getString(1);
		            	
		            	// The name is read before the delete, while the row is still in the
		            	// cursor.
		            	Toast.makeText(getActivity(), name + " deleted", Toast.LENGTH_SHORT).show();
		            	getActivity().getContentResolver().delete(MyContentProvider.WORKOUT_URI, "_id= ?", new String[] {_id});
		            	refresh();
			        }
		        	
		        	@Override
		        	public void onDialogCancel(DialogFragment dialog)
		        	{
		        		
		        	}
            	});
            	deleteDialog.show(fm, "MessageDialog");
                break;
        }
        return super.onContextItemSelected(item);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo)
	{
	        super.onCreateContextMenu(menu, v, menuInfo);
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	        // The position is kept because the chosen item arrives in a later callback, and the
	        // dialogs read it later still.
	        selectedWorkout = info.position;
	        
	        menu.setHeaderTitle("Options");
	        menu.add(uniqueGroupId, VIEW, VIEW, "View");
	        menu.add(uniqueGroupId, RENAME, RENAME, "Rename");
	        menu.add(uniqueGroupId, EDIT_DESCRIPTION, EDIT_DESCRIPTION, "Edit description");
	        menu.add(uniqueGroupId, SET_DAY, SET_DAY, "Set day");
	        menu.add(uniqueGroupId, DELETE, DELETE, "Delete");
	}
	
	/* refresh the cursor adapter depending on who(all or todays workouts)*/
	private void refresh()
	{
		// Skipped when the fragment is not attached, since the loader manager is reached through
		// the activity.
		if(getActivity() != null)
		{
			if(spinnerSelection == TODAYS_WORKOUTS)
			{
				// initLoader is used the first time and restartLoader afterwards, so each refresh
				// queries again instead of returning a cached result.
				if(getActivity().getSupportLoaderManager().getLoader(TODAYS_WORKOUTS) == null)
	    		{
	    			getActivity().getSupportLoaderManager().initLoader(TODAYS_WORKOUTS, null, this);
	    		}
	    		else
	    		{
	    			getActivity().getSupportLoaderManager().restartLoader(TODAYS_WORKOUTS, null, this);
	    		}
			}
			if(spinnerSelection == ALL_WORKOUTS)
			{
				if(getActivity().getSupportLoaderManager().getLoader(ALL_WORKOUTS) == null)
	    		{
	    			getActivity().getSupportLoaderManager().initLoader(ALL_WORKOUTS, null, this);
	    		}
	    		else
	    		{
	    			getActivity().getSupportLoaderManager().restartLoader(ALL_WORKOUTS, null, this);
	    		}
			}
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		// Stays null for an id other than the two known ones.
		CursorLoader cursorLoader = null;		
		
		switch(loaderId)
		{
// --------------------- All workouts -------------------------------------
		case ALL_WORKOUTS:
			// Both lists request the same columns, so the adapter binds either cursor the same
			// way; count is the alias bindView reads for the number of exercises.
			String[] projectionAllWorkouts = new String[] {
					"Workout._id", "Name", 
					"Description", "COUNT(ExerciseID) AS count",
					"Days"};
			
			cursorLoader = new CursorLoader(getActivity(), MyContentProvider.NUM_EXERCISES_URI,
					projectionAllWorkouts, null, null, null);
			break;
// --------------------------- Todays Workouts --------------------------------------			
		case TODAYS_WORKOUTS:
			//get the day of the week of today
            final Calendar calendar = Calendar.getInstance();
            // Turns the weekday into the two-letter code that is stored in the Days column, e.g.
            // Calendar.WEDNESDAY gives "We".
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String todaySelection = "";
            switch(dayOfWeek)
            {
	            case Calendar.SUNDAY:
	            	todaySelection = "Su";
	            	break;
	            case Calendar.MONDAY:
	            	todaySelection = "Mo";
	            	break;
	            case Calendar.TUESDAY:
	            	todaySelection = "Tu";
	            	break;
	            case Calendar.WEDNESDAY:
	            	todaySelection = "We";
	            	break;
	            case Calendar.THURSDAY:
	            	todaySelection = "Th";
	            	break;
	            case Calendar.FRIDAY:
	            	todaySelection = "Fr";
	            	break;
	            case Calendar.SATURDAY:
	            	todaySelection = "Sa";
	            	break;
            }

			String[] projectionTodaysWorkouts = new String[] {
					"Workout._id", "Name", 
					"Description", "COUNT(ExerciseID) AS count",
					"Days"};
			
			// Matches any workout whose Days text contains today's code, e.g. "Days LIKE '%We%'"
			// keeps a workout stored as "MoWeFr" and drops one stored as "TuTh".
			cursorLoader = new CursorLoader(getActivity(),
					MyContentProvider.NUM_EXERCISES_URI, projectionTodaysWorkouts, 
					"Days LIKE '%" + todaySelection + "%'",
					null, null);
			break;
		}
		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// swapCursor does not close the old cursor; the loader owns the cursors it delivers. Only
		// the loader of the spinner's choice fills the grid; the other may still deliver a reload.
		if (loader.getId() == spinnerSelection)
			cursorAdapter.swapCursor(cursor);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// The adapter drops its cursor so it no longer uses one the loader is about to close.
		cursorAdapter.swapCursor(null);
	}
	
	/**
	 * Binds rows of the workout cursor to grid cards; it needs the Name, Description, count and
	 * Days columns that onCreateLoader requests.
	 */
	public class CustomCursorAdapter extends CursorAdapter{
		
	    public CustomCursorAdapter(Context context, Cursor c, int flags) {
	        super(context, c, flags);
	    }
	 
	    @Override
	    public void bindView(View view, Context context, Cursor cursor)
	    {
	        // The child views come from the tags set in newView, so each bind skips looking them
	        // up again.
	        TextView nameText = (TextView) view.getTag(R.id.workoutName);
	        nameText.setText(cursor.getString(cursor.getColumnIndex("Name")));
	        TextView descriptionText = (TextView) view.getTag(R.id.workoutDescription);
	        descriptionText.setText(cursor.getString(cursor.getColumnIndex("Description")));
	        TextView numExerciseText = (TextView) view.getTag(R.id.numExercise);
	        numExerciseText.setText("Exercises: " + (cursor.getString(cursor.getColumnIndex("count"))));
	        
	        TextView daysText = (TextView) view.getTag(R.id.daysTextView);
	        // A null Days value is treated as an empty string, which shows no days.
	        String cursorDayString = cursor.getString(cursor.getColumnIndex("Days"));
	        String updateDayString = new String();
	        
	        if(cursorDayString == null)
	        	cursorDayString = "";
	        
	        // Day labels are always built Monday first, whatever order the codes are stored in;
	        // e.g. stored "FrMoWe" shows "Mon Wed Fri". Only Mon has no space in front of it.
	        if(cursorDayString.contains("Mo"))
	        	updateDayString = updateDayString.concat("Mon");
	        if(cursorDayString.contains("Tu"))
	        	updateDayString = updateDayString.concat(" Tue");
	        if(cursorDayString.contains("We"))
	        	updateDayString = updateDayString.concat(" Wed");
	        if(cursorDayString.contains("Th"))
	        	updateDayString = updateDayString.concat(" Thu");
	        if(cursorDayString.contains("Fr"))
	        	updateDayString = updateDayString.concat(" Fri");
	        if(cursorDayString.contains("Sa"))
	        	updateDayString = updateDayString.concat(" Sat");
	        if(cursorDayString.contains("Su"))
	        	updateDayString = updateDayString.concat(" Sun");
	        
	        daysText.setText(updateDayString);
	    }
	 
	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        // Each new card stores its four text views as tags keyed by their own view ids, for
	        // reuse by bindView.
	        View rowView = inflater.inflate(R.layout.listitem_workout, null);
	 
	        rowView.setTag(R.id.workoutName, rowView.findViewById(R.id.workoutName));
	        rowView.setTag(R.id.workoutDescription, rowView.findViewById(R.id.workoutDescription));
	        rowView.setTag(R.id.numExercise, rowView.findViewById(R.id.numExercise));
	        rowView.setTag(R.id.daysTextView, rowView.findViewById(R.id.daysTextView));
	 
	        return rowView;
	    }
	}
	@Override
	public void onResume() {
	    // Reloads the current list when the fragment comes back into view, for instance after
	    // returning from the details activity.
	    super.onResume();
	    refresh();
	}

	@Override
	public void onRefresh() {
		refresh();
		
	}
}
