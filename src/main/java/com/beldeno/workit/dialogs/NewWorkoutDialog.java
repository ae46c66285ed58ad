package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.databasestuff.WorkoutTable;

/**
 * This class builds and maintains the dialog for creating a new workout in WorkIt!
 */
public class NewWorkoutDialog extends DialogFragment
{
	/**
	 * This is null when no exercise was given; then only the workout is created.
	 */
	private String exerciseID;	// the exercise to add to the workout
	private Context context;
	private RefreshListener listener;
	
	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();

		// if the we are given an exercise ID, add the exercise to the newly created workout
		if(args != null)
		{
			// The same key that AddToWorkoutDialog uses when it forwards the exercise.
			exerciseID = args.getString("bundle_exerciseID");
		}

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Create New Workout");

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View view = inflater.inflate(R.layout.new_workout, null);

		// set the view
		builder.setView(view);

		// Kept in a field because the days dialog's handler runs after this fragment is dismissed,
		// when getActivity() may no longer return the activity.
		context = getActivity();
		
		// Add action buttons
		builder.setPositiveButton("Next", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// The views are looked up now, but their text is read only when "Create Workout"
				// is pressed.
				final EditText nameEditText = (EditText) view.findViewById(R.id.editText1);
				final EditText descriptionEditText = (EditText) view.findViewById(R.id.editText2);

				AlertDialog.Builder daysBuilder = new AlertDialog.Builder(getActivity());
				daysBuilder.setTitle("Select Workout Days");

				// Indices follow the items of R.array.days. The string building below treats 0 as
				// Monday and 6 as Sunday.
				final boolean[] checkedDay = new boolean[7];

				daysBuilder.setMultiChoiceItems(R.array.days, checkedDay, new DialogInterface.OnMultiChoiceClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked)
					{
						if (isChecked)
						{
							// If the user checked the item, add it to the selected items
							checkedDay[which] = true;
						}
						else
						{
							checkedDay[which] = false;
						}
					}
				});

				// what should happen when the create button is hit
				daysBuilder.setPositiveButton("Create Workout", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						String workoutName = nameEditText.getText().toString();
						String workoutDescription = descriptionEditText.getText().toString();
						Toast.makeText(context, "Workout " + workoutName + " created!", Toast.LENGTH_SHORT).show();

						// Checked days are joined as two-letter codes in a fixed Monday-to-Sunday
						// order. For example, Monday, Wednesday and Friday give "MoWeFr", and none
						// checked gives "". SetDayDialog reads this form back with contains().
						String updateDayString = new String();

						if (checkedDay[0]) // mo
						{
							updateDayString = updateDayString.concat("Mo");
						}

						if (checkedDay[1]) // tu
						{
							updateDayString = updateDayString.concat("Tu");
						}

						if (checkedDay[2]) // We
						{
							updateDayString = updateDayString.concat("We");
						}

						if (checkedDay[3]) // Th
						{
							updateDayString = updateDayString.concat("Th");
						}

						if (checkedDay[4]) // Fr
						{
							updateDayString = updateDayString.concat("Fr");
						}

						if (checkedDay[5]) // Sa
						{
							updateDayString = updateDayString.concat("Sa");
						}

						if (checkedDay[6]) // Su
						{
							updateDayString = updateDayString.concat("Su");
						}

						ContentValues workoutValues = new ContentValues();
						workoutValues.put(WorkoutTable.NAME, workoutName);
						workoutValues.put(WorkoutTable.DESCRIPTION, workoutDescription);
						workoutValues.put(WorkoutTable.DAYS, updateDayString);
						
						// insert the workout
						Uri workoutRowURI = context.getContentResolver().insert(MyContentProvider.WORKOUT_URI, workoutValues);
						
						// this is the ID of the workout just inserted 
						String workoutID = workoutRowURI.getLastPathSegment();
						
						// if a exercise was passed, add it to the workout we created
						if(exerciseID != null)
						{
							ContentValues workoutExerciseValues = new ContentValues();
							// These are the same column names that AddToWorkoutDialog uses for the
							// link row.
							workoutExerciseValues.put("WorkoutID", workoutID);
							workoutExerciseValues.put("ExerciseID", exerciseID);
							context.getContentResolver().insert(MyContentProvider.WORKOUT_EXERCISE_URI, workoutExerciseValues);
						}

						// request a refresh from the listener
						if (listener != null)
						{
							listener.onRefresh();
						}
						
						dialog.dismiss();
					}
				});
				
				// show the dialog
				daysBuilder.show();
				
				// dismiss the NewWorkoutDialog
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// user cancelled the dialog
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();

		return dialog;
	}
	
	/**
	 * Sets the listener to be used when a workout has been created through this dialog.
	 * @param listener 
	 */
	public void setListener(RefreshListener listener)
	{
		// The listener is not saved in the arguments, so it has to be set on each instance.
		this.listener = listener;
	}

}
