package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.beldeno.workit.R;

/**
 * This class builds and maintains a dialog that takes in user input from the keyboard. The title, input, OK/Cancel buttons are shown. Much
 * of the key functionality is in the parent class.
 */
public class EditTextDialog extends BaseDialog
{
	private EditText editText;
	/**
	 * This is set only by the six-argument init and stays 0 otherwise.
	 */
	private int inputType;

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = this.getArguments();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// This must run before the buttons are added, since the button texts come from fields that
		// this call sets.
		this.onCreateSetup(args, builder);

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_edit_text, null); // Inflate the layout for this fragment
		builder.setView(view);
		
		editText = (EditText) view.findViewById(R.id.editText1);
		// Applied right after inflation, using the value given to init.
		editText.setInputType(inputType);

		// Add action buttons
		builder.setPositiveButton(this.getOkButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// The text is read at click time; an empty field passes "", never null.
				listener.onDialogOk(EditTextDialog.this, editText.getText().toString());
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(this.getCancelButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				listener.onDialogCancel(EditTextDialog.this);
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
	 * @param inputType The type of input that is allowed. See InputType in EditText class
	 */
	public void init(Bundle args, String title, String okText, String cancelText, String msg, int inputType)
	{
		super.init(args, title, okText, cancelText, msg);
		// This is kept in a field rather than in the arguments bundle, so it is not part of the
		// saved arguments.
		this.inputType = inputType;
	}
	
	/**
	 * Sets the input type
	 * @param type The type
	 */
	public void setInputType(int type)
	{
		// editText exists only after onCreateDialog has run; before that, the input type has to be
		// given through init.
		editText.setInputType(type);
	}
}
