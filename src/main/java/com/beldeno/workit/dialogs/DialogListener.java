package com.beldeno.workit.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * This is an an interface for dialogs. It meant for the activity that needs to make a dialog responding to the
 * actions in it.
 */
public interface DialogListener
{
	/**
	 * Occurs when the dialog's ok button is pressed
	 * @param dialog The dialog
	 * @param input Input from the user. What is actually contained here is determined by the dialog
	 */
	void onDialogOk(DialogFragment dialog, String input);
	
	/**
	 * Occurs when the dialog's cancel button is pressed
	 * @param dialog The dialog
	 */
	void onDialogCancel(DialogFragment dialog);
}
