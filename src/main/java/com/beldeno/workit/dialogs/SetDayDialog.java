package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.databasestuff.WorkoutTable;

/**
 * This is to create and maintain a dialog for setting days in a multi-select check box dialog.
 */
public class SetDayDialog extends BaseDialog
{

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = this.getArguments();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		this.onCreateSetup(args, builder);

		String workoutID = null;

		// if we were given a workout ID, then we can make sure that the dialog starts out with
		// the days that are checked
		if (args != null)
		{
			// Callers are expected to set this key; the query below always runs with it.
			workoutID = args.getString("bundle_workoutID");
		}

		// get the workout days as the workout pointed to by this id
		Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.WORKOUT_URI,
				new String[] { WorkoutTable.DAYS }, WorkoutTable.ID + " = ?", new String[] { workoutID }, null);
		// A row with this ID must exist, because the first row is read without a check.
		cursor.moveToFirst();
		String workoutDays = cursor.getString(cursor.getColumnIndex(WorkoutTable.DAYS));
		cursor.close();

		if (workoutDays == null)
		{
			// A workout with no stored days starts with every box unchecked.
			workoutDays = "";
		}

		final boolean[] checkedDay = new boolean[7];

		// set all the days to unchecked for now.
		for (int i = 0; i < checkedDay.length; i++)
		{
			checkedDay[i] = false;
		}

		// check the days in the workout
		if (workoutDays.contains("Mo"))
		{
			checkedDay[0] = true;
		}

		if (workoutDays.contains("Tu"))
		{
			checkedDay[1] = true;
		}

		if (workoutDays.contains("We"))
		{
			checkedDay[2] = true;
		}
		if (workoutDays.contains("Th"))
		{
			checkedDay[3] = true;
		}

		if (workoutDays.contains("Fr"))
		{
			checkedDay[4] = true;
		}

		if (workoutDays.contains("Sa"))
		{
			checkedDay[5] = true;
		}

		if (workoutDays.contains("Su"))
		{
			checkedDay[6] = true;
		}

		// The same array is given to the builder and updated by the listener, so at OK time it
		// holds the final choices.
		builder.setMultiChoiceItems(R.array.days, checkedDay, new DialogInterface.OnMultiChoiceClickListener()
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

		// what should happen when the OK button is hit
		builder.setPositiveButton(this.getOkButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Rebuilt in the same fixed order that NewWorkoutDialog uses, so the stored form
				// stays consistent. All unchecked gives "".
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

				// pass the selected days to the listener
				listener.onDialogOk(SetDayDialog.this, updateDayString);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(this.getCancelButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				listener.onDialogCancel(SetDayDialog.this);
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();

		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void init(Bundle args, String title, String okText, String cancelText, String msg)
	{
		// Adds nothing to the base behaviour.
		super.init(args, title, okText, cancelText, msg);
	}
}
