package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.databasestuff.WorkoutTable;

import java.util.HashMap;

/**
 * This class builds and maintains the dialog that shows the options for adding an exercise to a workout. This
 * will display a list of the workouts along with a choice for "new workout"
 */
public class AddToWorkoutDialog extends DialogFragment
{
	private String exerciseID;
	private RefreshListener listener;
	
	/**
	 * List position 0 is always the "New Workout" entry, so workouts start at position 1.
	 */
	private static final int NEW_WORKOUT = 0;
	
	HashMap<Integer, Integer> workoutMap;	// hash map for relating menu item position to the database ID of the workout
	
	/**
	 * Sets the listener to be used when this dialog is interacted with and the exercise is added to a workout.
	 * @param listener 
	 */
	public void setListener(RefreshListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		// Arguments must be set before the dialog is created, with the exercise ID under this key.
		exerciseID = getArguments().getString("bundle_exerciseID");
		
		// initialize the hash map
		workoutMap = new HashMap<Integer, Integer>();
		
		// get the the cursor pointing at the workouts
		Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.WORKOUT_URI, WorkoutTable.COLUMNS, null, null,
				null);
		cursor.moveToFirst();

		// get the name of the workouts and the "new workout" into an array
		CharSequence[] workouts = new CharSequence[cursor.getCount()+1];
		// The array has one slot more than there are workouts; with no workouts, the list holds
		// only this entry.
		workouts[NEW_WORKOUT] = "New Workout";
		for(int i = 0; i < cursor.getCount(); i++)
		{
			int id = cursor.getInt(cursor.getColumnIndex(WorkoutTable.ID));
			String workout = cursor.getString(cursor.getColumnIndex(WorkoutTable.NAME));
			workoutMap.put(i+1, id);	// locate the workout ID based on the selection position
			
			workouts[i+1] = workout;
			cursor.moveToNext();
		}

		// The cursor can close here because the click handler only uses the copied names and the
		// map.
		cursor.close();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose Workout");
		builder.setItems(workouts, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// If the create new workout choice is chosen, then we either create a new workout or
				// add the exercise to an existing workout
				if (which == NEW_WORKOUT)
				{
					DialogFragment newWorkoutDialog = new NewWorkoutDialog();
					Bundle newWorkoutBundle = new Bundle();
					// The exercise ID is passed on so that the new workout dialog can add it once
					// the workout exists.
					newWorkoutBundle.putString("bundle_exerciseID", exerciseID);
					newWorkoutDialog.setArguments(newWorkoutBundle);
					newWorkoutDialog.show(getActivity().getSupportFragmentManager(), "NewWorkoutDialog");
				}
				else
				{
					ContentValues values = new ContentValues();
					// "which" is the list position, and the map turns it into the row ID. For
					// example, position 2 gives the ID of the second workout row.
					values.put("WorkoutID", workoutMap.get(which));
					values.put("ExerciseID", exerciseID);
					getActivity().getContentResolver().insert(MyContentProvider.WORKOUT_EXERCISE_URI, values);
					
					Toast.makeText(getActivity(), "Exercise added!", Toast.LENGTH_SHORT).show();
					
					// refresh the main activity
					if (listener != null)
					{
						listener.onRefresh();
					}
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// user cancelled the dialog
				dialog.cancel();
			}
		});

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();

		return dialog;
	}
}
