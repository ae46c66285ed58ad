package com.beldeno.workit.dialogs;

/**
 * A simple interface to notify a listener that a cursor refresh has occurred
 */
public interface RefreshListener
{
	/**
	 * Occurs when the cursor is refreshed
	 */
	public void onRefresh();
}
