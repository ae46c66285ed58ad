/*
 * Robolectric helpers that the tests share. Each action runs the main looper afterwards, so posted
 * work and loader results land before the next assertion. Rows are reached by forcing a layout of
 * the list. Dialogs are reached through the latest one Robolectric recorded, so a caller must open
 * a dialog before reading or pressing it.
 */
package com.beldeno.workit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app's screens as a user would: starts activities, waits for loaders, presses list
 * rows and answers dialogs.
 */
public class Screens {

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idle() then lets
		// the first loader results arrive.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds; loaders deliver from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of about 20 ms each, roughly four seconds, before failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	public static void idle() {
		// A fixed ten rounds of about 20 ms, for work with no condition to wait on.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The row view at an adapter position, laid out so that it can be pressed. */
	public static View row(AbsListView list, int position) {
		// A fixed 480 by 4000 pixel size, tall enough that the rows under test get laid out as
		// children. getChildAt counts only laid-out rows, hence the offset by the first visible
		// position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Long-presses a row and picks the context menu item with the given title. */
	public static void contextItem(AbsListView list, int position, String title) {
		row(list, position).performLongClick();
		idle();
		clickItem(title);
	}

	/** Clicks the item with this title in the list of the latest dialog. */
	public static void clickItem(String title) {
		// Context menus and list dialogs are both reached this way; items are matched by their
		// string value.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (String.valueOf(items.getItem(i)).equals(title)) {
				shadowOf(dialog).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the latest dialog's positive button. */
	public static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	public static String text(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}

	public static int count(ListView list) {
		return list.getAdapter().getCount();
	}
}
