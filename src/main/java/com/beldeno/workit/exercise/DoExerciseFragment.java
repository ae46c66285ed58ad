/*
 * Records sets of reps and weight for one exercise on one date, and lets the user edit or delete
 * them. Complete Set inserts a row through the content provider. The list is fed only by a
 * CursorLoader on the same URI, filtered by exercise and date, so a new row appears when the
 * loader delivers a fresh cursor. Opening a row's context menu saves that row's cursor position in
 * selectedSet. The dialog callbacks read the row id from the adapter's current cursor at that
 * position, then update or delete it.
 */
package com.beldeno.workit.exercise;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.ExerciseLogTable;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.EditTextDialog;
import com.beldeno.workit.dialogs.MessageDialog;

/**
 * Shows and logs lifting sets (reps, weight) for one exercise on one date, both taken from the
 * fragment arguments.
 */
public class DoExerciseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Id of the one loader this fragment runs in the activity's loader manager; onLoadFinished and
     * onLoaderReset switch on it.
     */
    private static final int SET_LOADER = 4575;
    private static final int EDIT_REPS = 0;
    private static final int EDIT_WEIGHT = 1;
    private static final int DELETE = 2;
    /**
     * Read from the arguments in onCreateView. Used both as the loader's selection arguments and
     * as column values of every inserted set.
     */
    private String exerciseID;
    private String logDate;
    /**
     * Cursor row of the set whose menu was opened last, that is the list position minus one for
     * the header. Set in onCreateContextMenu and read by the dialog callbacks through
     * selectedSetID.
     */
    private int selectedSet;
    private CustomCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exercise_do, container, false);

        // A missing bundle_exerciseID or bundle_logDate key leaves the field null.
        Bundle args = getArguments();
        exerciseID = args.getString("bundle_exerciseID");
        logDate = args.getString("bundle_logDate");

        final ListView list = (ListView) view.findViewById(R.id.completedSetsList);

        View header = inflater.inflate(R.layout.listitem_completed_sets_header, null);
        // The header is added before setAdapter and is not selectable, so it takes list position 0
        // and does not respond to clicks.
        list.addHeaderView(header, null, false);

        list.setHeaderDividersEnabled(true);
        // Only the middle colour is set; the first and last stay 0, which is fully transparent, so
        // the one-pixel divider fades toward both edges.
        int[] colors = new int[3];
        colors[1] = Color.WHITE;
        GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        list.setDivider(divider);
        list.setDividerHeight(1);

        // Flag 0 registers no content observer, so the list changes only when the loader swaps in
        // a new cursor.
        adapter = new CustomCursorAdapter(getActivity(), null, 0);
        list.setAdapter(adapter);
        // Long presses on rows now reach onCreateContextMenu with the pressed position in
        // AdapterContextMenuInfo.
        registerForContextMenu(list);

        // A single tap opens the same menu as a long press on the row.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // openContextMenu goes through onCreateContextMenu, so selectedSet is updated for
                // a tapped row too.
                getActivity().openContextMenu(view);
            }
        });

        Button completeSetButton = (Button) view.findViewById(R.id.completeSetButton);

        completeSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText editText1 = (EditText) view.findViewById(R.id.editText1);
                EditText editText2 = (EditText) view.findViewById(R.id.editText2);

                // A field that does not parse throws before the insert, so nothing is stored and
                // the fields keep their text. For example, empty reps with weight "60" only shows
                // the toast.
                try {
                    // Reps must be a whole number; an empty weight counts as 0, as for body
                    // weight exercises.
                    int reps = Integer.parseInt(editText1.getText().toString());

                    // The "0" is written back into the field so that the parse below reads it; the
                    // field is cleared after a successful insert anyway.
                    if (editText2.getText().toString().equals("")) {
                        editText2.setText("0");
                    }
                    float weight = Float.parseFloat(editText2.getText().toString());

                    // Date is the log date from the arguments, so sets land on the day the screen
                    // was opened for.
                    ContentValues values = new ContentValues();
                    values.put("ExerciseID", exerciseID);
                    values.put("Reps", reps);
                    values.put("Weight", weight);
                    values.put("Date", logDate);

                    getActivity().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);

                    // The fields are cleared only after the insert has been made.
                    editText1.setText("");
                    editText2.setText("");
                } catch (NumberFormatException ne) {
                    Toast.makeText(getActivity(), "Enter the reps and the weight", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //start the loader, load the list
        Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(SET_LOADER);
        // The loader belongs to the activity's loader manager and outlives this view. If it
        // already exists, restartLoader rebuilds it through onCreateLoader, so it uses this
        // fragment as callback and the current exerciseID and logDate rather than handing back an
        // old cursor.
        if (loader == null) {
            getActivity().getSupportLoaderManager().initLoader(SET_LOADER, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(SET_LOADER, null, this);
        }
        return view;
    }

    /**
     * The dialogs read selectedSet only when OK is pressed, not when the menu item is chosen.
     */
    public boolean onContextItemSelected(MenuItem item) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (item.getItemId()) {
            case EDIT_REPS:
                editSetDialog("Reps", InputType.TYPE_CLASS_NUMBER).show(fm, "EditTextDialog");
                break;
            case EDIT_WEIGHT:
                editSetDialog("Weight", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show(fm, "EditTextDialog");
                break;
            case DELETE:
                MessageDialog deleteDialog = new MessageDialog();
                deleteDialog.init(null, "Delete?", "OK", "Cancel", null);
                deleteDialog.attachListener(new DialogListener() {
                    @Override
                    public void onDialogOk(DialogFragment dialog, String string) {
                        Toast.makeText(getActivity(), "Set deleted!", Toast.LENGTH_SHORT).show();
                        // The row id is looked up at OK time, from the position saved when the
                        // menu opened.
                        getActivity().getContentResolver().delete(MyContentProvider.EXERCISE_LOG_URI, "_id= ?", new String[]{selectedSetID()});
                    }

                    @Override
                    public void onDialogCancel(DialogFragment dialog) {

                    }
                });
                deleteDialog.show(fm, "MessageDialog");
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * A dialog that stores its input in the given column of the selected set.
     */
    private EditTextDialog editSetDialog(final String column, int inputType) {
        // column is the updated column and also appears in the title and the toast, so it must be
        // a real column name such as Reps or Weight.
        EditTextDialog dialog = new EditTextDialog();
        dialog.init(null, "Edit " + column, "OK", "Cancel", null, inputType);
        dialog.attachListener(new DialogListener() {
            @Override
            public void onDialogOk(DialogFragment dialog, String string) {
                ContentValues values = new ContentValues();
                values.put(column, string);
                getActivity().getContentResolver().update(MyContentProvider.EXERCISE_LOG_URI, values, "_id = ?", new String[]{selectedSetID()});
                Toast.makeText(getActivity(), column + " updated!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDialogCancel(DialogFragment dialog) {

            }
        });
        return dialog;
    }

    /**
     * Moves the adapter's current cursor to selectedSet and returns that row's _id as a string for
     * the selection arguments. Assumes the rows are in the same order as when the menu opened.
     */
    private String selectedSetID() {
        Cursor c = adapter.getCursor();
        c.moveToPosition(selectedSet);
        return c.getString(c.getColumnIndex("_id"));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Position 0 is the list header, so cursor rows are one behind list positions.
        selectedSet = info.position - 1;
        menu.setHeaderTitle("Options");
        menu.add(0, EDIT_REPS, 0, "Edit Reps");
        menu.add(0, EDIT_WEIGHT, 1, "Edit Weight");
        menu.add(0, DELETE, 2, "Delete");
    }

    /**
     * Selects this exercise's sets on this date, with no sort order given; any other loader id
     * yields null.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case SET_LOADER:
                cursorLoader = new CursorLoader(getActivity(), MyContentProvider.EXERCISE_LOG_URI,
                        ExerciseLogTable.COLUMNS, "ExerciseID= ? AND Date = ?", new String[]{exerciseID, logDate}, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case SET_LOADER:
                // The adapter only holds the cursor; the loader owns it and closes the old one.
                adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case SET_LOADER:
                // Drops the cursor before the loader closes it, so the list never reads a closed
                // cursor.
                adapter.swapCursor(null);
        }
    }

    /**
     * One row per set: its number on that date, reps and weight.
     */
    public class CustomCursorAdapter extends CursorAdapter {
        public CustomCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * The set number comes from the cursor position, not from a column. The first row on the
         * date shows 1 and the third shows 3, so deleting a set renumbers the sets after it.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView stored the child views as tags, so binding a row needs no findViewById.
            TextView set = (TextView) view.getTag(R.id.set);
            set.setText(String.valueOf(cursor.getPosition() + 1));

            TextView rep = (TextView) view.getTag(R.id.rep);
            rep.setText(cursor.getString(cursor.getColumnIndex("Reps")));

            TextView weight = (TextView) view.getTag(R.id.weight);
            weight.setText(cursor.getString(cursor.getColumnIndex("Weight")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_completed_sets, null);
            view.setTag(R.id.set, view.findViewById(R.id.set));
            view.setTag(R.id.rep, view.findViewById(R.id.rep));
            view.setTag(R.id.weight, view.findViewById(R.id.weight));
            return view;
        }
    }
}
