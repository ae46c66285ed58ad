/*
 * Logs cardio sets for one exercise on one date and lists the sets already logged. Each set holds
 * a time, a distance and a calorie count, stored as a row in the exercise log content provider.
 * The complete-set button normalises the form's time, inserts a row and restarts the loader. The
 * loader then queries the rows matching the exercise and date, and hands the cursor to
 * CustomCursorAdapter. Tapping or long-pressing a row builds a context menu that records the row
 * in selectedSet; the edit and delete dialogs read that field later to find the row's _id.
 */
package com.beldeno.workit.exercise;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
 * Acts as the loader callbacks for its own query, so the list refreshes through onCreateLoader,
 * onLoadFinished and onLoaderReset rather than by direct queries in the UI code.
 */
public class DoExerciseCardioFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The loader is registered with the activity's loader manager under this id, so it outlives a
     * single view of this fragment.
     */
    private static final int SET_LOADER = 4576;
    /**
     * These four values serve both as context menu item ids and as the cases in
     * onContextItemSelected, so they must stay distinct.
     */
    private static final int EDIT_TIME = 0;
    private static final int EDIT_DISTANCE = 1;
    private static final int EDIT_CALORIES = 2;
    private static final int DELETE = 3;
    /**
     * Read from the arguments in onCreateView and used both as a column value on insert and as a
     * filter in the loader query.
     */
    private String exerciseID;
    private String logDate;
    /**
     * Cursor row index (not list position) of the row whose context menu was last built; dialog
     * callbacks read it when OK is pressed, after the menu has closed.
     */
    private int selectedSet;
    private CustomCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.fragment_exercise_do_cardio, container, false);

        Bundle args = getArguments();
        // Arguments must be present with these keys, since getArguments() is dereferenced
        // directly.
        exerciseID = args.getString("bundle_exerciseID");
        logDate = args.getString("bundle_logDate");

        final ListView list = (ListView) view.findViewById(R.id.completedSetsList);

        // The header takes list position 0, so every data row's list position is one more than its
        // cursor row.
        View header = inflater.inflate(R.layout.listitem_completed_sets_header_cardio, null);
        list.addHeaderView(header, null, false);

        list.setHeaderDividersEnabled(true);
        // Slots 0 and 2 stay 0, which is fully transparent, so the divider fades from clear at the
        // edges to white in the middle.
        int[] colors = new int[3];
        colors[1] = Color.WHITE;
        GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        list.setDivider(divider);
        list.setDividerHeight(1);

        // Starts with no cursor; rows appear only once onLoadFinished swaps one in.
        adapter = new CustomCursorAdapter(getActivity(), null, 0);
        list.setAdapter(adapter);
        registerForContextMenu(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                position--; //offset by +1 to account for listview header
                // A plain tap opens the same context menu as a long press, and onCreateContextMenu
                // still records the tapped row.
                getActivity().openContextMenu(view);
            }
        });

        Button completeSetButton = (Button) view.findViewById(R.id.completeSetButton);

        completeSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText editText1 = (EditText) view.findViewById(R.id.editText1);
                EditText editText1a = (EditText) view.findViewById(R.id.editText1a);
                EditText editText1b = (EditText) view.findViewById(R.id.editText1b);
                EditText editText2 = (EditText) view.findViewById(R.id.editText2);
                EditText editText3 = (EditText) view.findViewById(R.id.editText3);

                try {

                    // Blank time fields are written back as "00" so they parse as zero and are
                    // stored as "00".
                    if (editText1.getText().toString().equals("") || editText1.getText() == null) {
                        editText1.setText("00");
                    }
                    int enteredHours = Integer.parseInt(editText1.getText().toString());

                    if (editText1a.getText().toString().equals("") || editText1a.getText() == null) {
                        editText1a.setText("00");
                    }
                    int enteredMinutes = Integer.parseInt(editText1a.getText().toString());
                    if (editText1b.getText().toString().equals("") || editText1b.getText() == null) {
                        editText1b.setText("00");
                    }
                    int enteredSeconds = Integer.parseInt(editText1b.getText().toString());
                    // Carries whole minutes out of the seconds field: 125 seconds becomes minutes
                    // + 2 and seconds 5.
                    if (enteredSeconds >= 60) {
                        int minutes2 = enteredSeconds / 60;
                        int seconds2 = enteredSeconds % 60;
                        int m = Integer.parseInt(editText1a.getText().toString());
                        m = m + minutes2;
                        editText1a.setText(m + "");
                        editText1b.setText(seconds2 + "");
                    }

                    // Re-read after the seconds carry, because that carry may have pushed minutes
                    // to 60 or more. For example, 0h 59m 75s becomes 60m 15s, then 1h 0m 15s.
                    enteredMinutes = Integer.parseInt(editText1a.getText().toString());
                    if (enteredMinutes >= 60) {
                        int hours = enteredMinutes / 60;
                        int minutes = enteredMinutes % 60;
                        int h = Integer.parseInt(editText1.getText().toString());
                        h = h + hours;
                        editText1.setText(h + "");
                        editText1a.setText(minutes + "");
                    }

                    if (editText2.getText().toString().equals("") || editText2.getText() == null) {
                        editText2.setText("0");
                    }
                    // Distance and calories are parsed only to reject bad input; the stored values
                    // are the field texts as typed, such as "2.50".
                    float distance = Float.parseFloat(editText2.getText().toString());

                    if (editText3.getText().toString().equals("") || editText3.getText() == null) {
                        editText3.setText("0");
                    }
                    int calories = Integer.parseInt(editText3.getText().toString());


                    // Hours, minutes and seconds come from the fields after carrying, so 0h 90m 0s
                    // is stored as "1", "30", "0".
                    ContentValues values = new ContentValues();
                    values.put("ExerciseID", exerciseID);
                    values.put("Hours", editText1.getText().toString());
                    values.put("Minutes", editText1a.getText().toString());
                    values.put("Seconds", editText1b.getText().toString());
                    values.put("Distance", editText2.getText().toString());
                    values.put("Calories", editText3.getText().toString());

                    values.put("Date", logDate);

                    getActivity().getContentResolver().insert(MyContentProvider.EXERCISE_LOG_URI, values);
                    // Restarting the loader re-runs the query so the new set shows up in the list.
                    getActivity().getSupportLoaderManager().restartLoader(SET_LOADER, null, DoExerciseCardioFragment.this);

                    // The form is cleared only after a successful insert. When parsing fails,
                    // fields already filled with "00" or carried keep their changed text.
                    editText1.setText("");
                    editText1a.setText("");
                    editText1b.setText("");
                    editText2.setText("");
                    editText3.setText("");
                } catch (NumberFormatException ne) {
                    Toast.makeText(getActivity(), "Enter valid numbers", Toast.LENGTH_SHORT).show();
                }  //end try-catch
            }  //end onClick
        });

        //start the loader, load the list
        Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(SET_LOADER);
        if (loader == null) {
            getActivity().getSupportLoaderManager().initLoader(SET_LOADER, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(SET_LOADER, null, this);
        }
        return view;
    } //end oncreateview method

    /**
     * Each branch only opens a dialog; the row change happens in the dialog's OK handler, which
     * looks up the row through selectedSet at that moment.
     */
    public boolean onContextItemSelected(MenuItem item) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (item.getItemId()) {
            case EDIT_TIME:
                editTimeDialog();   //for time, uses non-DialogFragment AlertDialog
                break;
            case EDIT_DISTANCE:
                EditTextDialog distDialog = new EditTextDialog();
                // The input type limits the keyboard to decimal numbers; the returned string is
                // stored without further parsing.
                distDialog.init(null, "Distance", "OK", "Cancel", null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                distDialog.attachListener(new DialogListener() {
                    @Override
                    public void onDialogOk(DialogFragment dialog, String string) {
                        //update database with the change
                        ContentValues values = new ContentValues();
                        values.put("Distance", string);
                        Cursor c = adapter.getCursor();
                        // The adapter's cursor is shared with the list, so this moves the row the
                        // list also reads; _id from that row scopes the update to one set.
                        c.moveToPosition(selectedSet);
                        String id = c.getString(c.getColumnIndex("_id"));
                        getActivity().getContentResolver().update(MyContentProvider.EXERCISE_LOG_URI, values, "_id = ?", new String[]{id});
                        Toast.makeText(getActivity(), "Distance updated!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDialogCancel(DialogFragment dialog) {

                    }
                });
                distDialog.show(fm, "EditTextDialog");
                break;
            case EDIT_CALORIES:
                EditTextDialog calDialog = new EditTextDialog();
                calDialog.init(null, "Calories Burned", "OK", "Cancel", null, InputType.TYPE_CLASS_NUMBER);
                calDialog.attachListener(new DialogListener() {
                    @Override
                    public void onDialogOk(DialogFragment dialog, String string) {
                        //update database with the change
                        ContentValues values = new ContentValues();
                        values.put("Calories", string);
                        Cursor c = adapter.getCursor();
                        c.moveToPosition(selectedSet);
                        String id = c.getString(c.getColumnIndex("_id"));
                        getActivity().getContentResolver().update(MyContentProvider.EXERCISE_LOG_URI, values, "_id = ?", new String[]{id});
                        Toast.makeText(getActivity(), "Calories updated!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDialogCancel(DialogFragment dialog) {

                    }
                });
                calDialog.show(fm, "EditTextDialog");
                break;
            case DELETE:
                MessageDialog deleteDialog = new MessageDialog();
                // Deletion needs a confirmation; cancelling leaves the row untouched.
                deleteDialog.init(null, "Delete?", "OK", "Cancel", null);
                deleteDialog.attachListener(new DialogListener() {
                    @Override
                    public void onDialogOk(DialogFragment dialog, String string) {
                        Cursor c = adapter.getCursor();
                        c.moveToPosition(selectedSet);
                        String id = c.getString(c.getColumnIndex("_id"));
                        // The toast is shown before the delete call runs.
                        Toast.makeText(getActivity(), "Set deleted!", Toast.LENGTH_SHORT).show();
                        getActivity().getContentResolver().delete(MyContentProvider.EXERCISE_LOG_URI, "_id= ?", new String[]{id});
                    }

                    @Override
                    public void onDialogCancel(DialogFragment dialog) {

                    }
                });
                deleteDialog.show(fm, "MessageDialog");
                break;
        }
        // The superclass result is returned even when one of the four ids was handled here.
        return super.onContextItemSelected(item);
    }

    /**
     * The time is edited in one dialog with three fields, and uses the same blank-to-"00" and
     * carry rules as the completion form, so edited rows are stored in the same form as new ones.
     */
    private void editTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Edit Time");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View timeLayout = inflater.inflate(R.layout.dialog_edittime, null);
        final EditText editText1 = (EditText) timeLayout.findViewById(R.id.editText1);
        final EditText editText2 = (EditText) timeLayout.findViewById(R.id.editText2);
        final EditText editText3 = (EditText) timeLayout.findViewById(R.id.editText3);
        builder.setView(timeLayout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (editText1.getText().toString().equals("") || editText1.getText() == null) {
                        editText1.setText("00");
                    }
                    int enteredHours = Integer.parseInt(editText1.getText().toString());

                    if (editText2.getText().toString().equals("") || editText2.getText() == null) {
                        editText2.setText("00");
                    }
                    int enteredMinutes = Integer.parseInt(editText2.getText().toString());
                    if (editText3.getText().toString().equals("") || editText3.getText() == null) {
                        editText3.setText("00");
                    }
                    int enteredSeconds = Integer.parseInt(editText3.getText().toString());
                    // Seconds are carried into minutes first, then minutes into hours, so one pass
                    // handles input like 0h 0m 3700s: 61m 40s, then 1h 1m 40s.
                    if (enteredSeconds >= 60) {
                        int minutes2 = enteredSeconds / 60;
                        int seconds2 = enteredSeconds % 60;
                        int m = Integer.parseInt(editText2.getText().toString());
                        m = m + minutes2;
                        editText2.setText(m + "");
                        editText3.setText(seconds2 + "");
                    }


                    enteredMinutes = Integer.parseInt(editText2.getText().toString());
                    if (enteredMinutes >= 60) {
                        int hours = enteredMinutes / 60;
                        int minutes = enteredMinutes % 60;
                        int h = Integer.parseInt(editText1.getText().toString());
                        h = h + hours;
                        editText1.setText(h + "");
                        editText2.setText(minutes + "");
                    }


                    //update database with the change
                    ContentValues values = new ContentValues();
                    values.put("Hours", editText1.getText().toString());
                    values.put("Minutes", editText2.getText().toString());
                    values.put("Seconds", editText3.getText().toString());
                    // The row is found from selectedSet when OK is pressed; this dialog does not
                    // restart the loader.
                    Cursor c = adapter.getCursor();
                    c.moveToPosition(selectedSet);
                    String rowId = c.getString(c.getColumnIndex("_id"));
                    getActivity().getContentResolver().update(MyContentProvider.EXERCISE_LOG_URI, values, "_id = ?", new String[]{rowId});


                    // The keyboard is hidden for all three fields because any of them may hold
                    // focus when the button is pressed.
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(editText1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    im.hideSoftInputFromWindow(editText2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    im.hideSoftInputFromWindow(editText3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Toast.makeText(getActivity(), "Time updated!", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException ne) {
                    Toast.makeText(getActivity(), "Enter a valid time", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the input parsed, so invalid input is dropped
                // after the toast.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editText1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                im.hideSoftInputFromWindow(editText2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                im.hideSoftInputFromWindow(editText3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //let the edit fields bring up the keyboard
        // Touching outside does not close the dialog; only its two buttons do, and both hide the
        // keyboard first.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Converts list position to cursor row: the first data row sits at list position 1 because
        // of the header, so it maps to row 0.
        selectedSet = info.position - 1;
        menu.setHeaderTitle("Options");
        menu.add(0, EDIT_TIME, 0, "Edit Time");
        menu.add(0, EDIT_DISTANCE, 1, "Edit Distance");
        menu.add(0, EDIT_CALORIES, 2, "Edit Calories Burned");
        menu.add(0, DELETE, 3, "Delete");
    }


    /**
     * Builds the only query this fragment runs: every log row for the current exercise and date,
     * in the provider's default order. Any other id returns null.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String[] projection;
        CursorLoader cursorLoader = null;
        switch (id) {
            case SET_LOADER:
                projection = ExerciseLogTable.COLUMNS;
                cursorLoader = new CursorLoader(getActivity(), MyContentProvider.EXERCISE_LOG_URI,
                        projection, "ExerciseID= ? AND Date = ?", new String[]{exerciseID, logDate}, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case SET_LOADER:
                // swapCursor does not close the old cursor, which suits a cursor owned and closed
                // by the loader.
                adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case SET_LOADER:
                // Drops the adapter's reference before the loader closes the cursor, so the list
                // never reads a closed cursor.
                adapter.swapCursor(null);
        }
    }


    /**
     * Binds log rows to the completed-set row layout: time goes into the set view, distance into
     * rep and calories into weight.
     */
    public class CustomCursorAdapter extends CursorAdapter {
        public CustomCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView set = (TextView) view.getTag(R.id.set);
            String h = cursor.getString(cursor.getColumnIndex("Hours"));
            String m = cursor.getString(cursor.getColumnIndex("Minutes"));
            String s = cursor.getString(cursor.getColumnIndex("Seconds"));
            // The stored strings are joined as they are, so a row saved as "1", "0", "15" shows
            // "1:0:15" and one with blank input shows "00:00:00".
            set.setText(h + ":" + m + ":" + s);

            TextView rep = (TextView) view.getTag(R.id.rep);
            rep.setText(cursor.getString(cursor.getColumnIndex("Distance")));

            TextView weight = (TextView) view.getTag(R.id.weight);
            weight.setText(cursor.getString(cursor.getColumnIndex("Calories")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.listitem_completed_sets, null);

            // Each child view is cached as a tag keyed by its own id, so bindView fetches it
            // without searching the hierarchy on every bind.
            view.setTag(R.id.set, view.findViewById(R.id.set));
            view.setTag(R.id.rep, view.findViewById(R.id.rep));
            view.setTag(R.id.weight, view.findViewById(R.id.weight));

            return view;
        }
    }

} //end class
