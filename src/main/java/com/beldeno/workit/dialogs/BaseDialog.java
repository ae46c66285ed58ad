package com.beldeno.workit.dialogs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * This is a base class for all dialogs. It has some common code.
 */
public abstract class BaseDialog extends DialogFragment
{
	/**
	 * These are the keys under which init stores the texts and onCreateSetup reads them back.
	 */
	protected static final String BUNDLE_TITLE = "bundle_title";
	protected static final String BUNDLE_OK_BUTTON_TEXT = "bundle_ok_text";
	protected static final String BUNDLE_CANCEL_BUTTON_TEXT = "bundle_cancel_text";
	protected static final String BUNDLE_MESSAGE = "bundle_message";

	protected DialogListener listener;
	private String title = null;
	private String okText = "OK";
	private String cancelText = "Cancel";
	private String msg = null;

	/**
	 * Initializes the fragment. Nothing happens here, but it will when the dialog is actually
	 * created. The initialization is parametrized to make the text customization easier. To make
	 * a plain "yes"/"no" dialog, it could be set with the OK text as "yes" and the cancel as
	 * "no".
	 * @param args The bundle for setting any custom information
	 * @param title The title of the dialog
	 * @param okText The text of the "ok" button
	 * @param cancelText The text of the "cancel" button
	 * @param msg The message of the dialog
	 */
	public void init(Bundle args, String title, String okText, String cancelText, String msg)
	{
		if (args == null)
		{
			// A null bundle is replaced so the texts can still be stored; a given bundle keeps its
			// own entries as well.
			args = new Bundle();
		}

		args.putString(BUNDLE_TITLE, title);
		args.putString(BUNDLE_OK_BUTTON_TEXT, okText);
		args.putString(BUNDLE_CANCEL_BUTTON_TEXT, cancelText);
		args.putString(BUNDLE_MESSAGE, msg);

		this.setArguments(args);
	}

	/**
	 * Sets up the dialog. This makes it so that all the custom data you could give is shared between
	 * all dialogs.
	 * @param args The arguments
	 * @param builder The dialog builder
	 */
	protected void onCreateSetup(Bundle args, AlertDialog.Builder builder)
	{
		// With no arguments, the field defaults above are kept.
		if (args != null)
		{
			title = args.getString(BUNDLE_TITLE, null);
			// init always stores this key, possibly with a null value. The default applies then
			// too, so button texts are never null.
			okText = args.getString(BUNDLE_OK_BUTTON_TEXT, "OK");	// never really 'null'
			cancelText = args.getString(BUNDLE_CANCEL_BUTTON_TEXT, "Cancel");	// never really 'null'
			msg = args.getString(BUNDLE_MESSAGE, null);
		}

		// A missing title or message is simply not set on the builder.
		if (title != null)
		{
			builder.setTitle(title);
		}

		if (msg != null)
		{
			builder.setMessage(msg);
		}
	}
	
	/**
	 * Does nothing by default
	 */
	public void display() {};

	/**
	 * Attaches the listener to the dialog. Nothing can be done with the dialog unless you have
	 * a reference to the listener
	 * @param listener The listener attached to the dialouge
	 */
	public void attachListener(DialogListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The dialog never outlives a pause, so it is dismissed rather than shown again when the
		// activity returns.
		dismiss();		
	}

	/**
	 * Gets the okay button text
	 * @return String containing the text of the "OK" button. Never null.
	 */
	public String getOkButtonText()
	{
		return okText;
	}

	/**
	 * Gets the cancel button text
	 * @return String containing the text of the "Cancel" button. Never null. 
	 */
	public String getCancelButtonText()
	{
		return cancelText;
	}
}
