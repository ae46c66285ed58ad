package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.beldeno.workit.R;
import com.beldeno.workit.utils.UtilMethods;

/**
 * This dialog is to create and maintain a dialog that lets a user set the date.
 */
public class DateDialog extends BaseDialog
{
	/**
	 * Kept as a field so the OK handler reads the picked date at click time.
	 */
	private DatePicker datePicker;

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = this.getArguments();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// This must run before the buttons are added, since the button texts are read from fields
		// that this call sets.
		this.onCreateSetup(args, builder);

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_datepicker, null); // Inflate the layout for this fragment
		builder.setView(view);
		
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);

		// Add action buttons
		builder.setPositiveButton(this.getOkButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// DatePicker.getMonth is zero-based (January is 0) and is passed on unchanged.
				// attachListener must have been called before any button is pressed.
				listener.onDialogOk(DateDialog.this, UtilMethods.getDateString(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear()));
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(this.getCancelButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				listener.onDialogCancel(DateDialog.this);
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();

		return dialog;
	}
	
	/**
	 * Initializes the fragment. Nothing happens here, but it will when the dialog is actually
	 * created. Most parameters won't be used. The initialization is parametrized to make the text customization easier. To make
	 * a plain "yes"/"no" dialog, it could be set with the OK text as "yes" and the cancel as
	 * "no".
	 * @param args The bundle for setting any custom information
	 * @param title The title of the dialog
	 * @param okText The text of the "ok" button
	 * @param cancelText The text of the "cancel" button
	 * @param msg The message of the dialog
	 * @param inputType Ignored by this dialog
	 */
	public void init(Bundle args, String title, String okText, String cancelText, String msg, int inputType)
	{
		// inputType is dropped, and only the shared texts are stored. This matches the signature
		// of EditTextDialog.init.
		super.init(args, title, okText, cancelText, msg);
	}
}
