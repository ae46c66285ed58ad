package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * This dialog class is designed for just informing the user of something. Therefore, only a message and OK/Cancel buttons are shown.
 * On OK, null is sent to the listener as the input.
 */
public class MessageDialog extends BaseDialog
{

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = this.getArguments();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Only the title, message and button texts are used; there is no custom view.
		this.onCreateSetup(args, builder);

		// Add action buttons
		builder.setPositiveButton(this.getOkButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// There is no input to report, so OK always passes null.
				listener.onDialogOk(MessageDialog.this, null);
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(this.getCancelButtonText(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				listener.onDialogCancel(MessageDialog.this);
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
