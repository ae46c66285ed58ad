/*
 * Shows the average and maximum session time, distance and calories for one exercise, and wires
 * three buttons that open GraphActivity for that exercise with a graph type. onCreateView reads
 * the exercise ID from the arguments, wires the buttons, then starts the data loader.
 * onCreateLoader builds one aggregate query over the exercise log, filtered by that ID.
 * onLoadFinished copies the single result row into the text views. The exerciseID field is shared
 * by the click handlers and the query, so it must be set before the loader starts.
 */
package com.beldeno.workit.exercise;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.graph.GraphActivity;

public class DataSectionCardioFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  private String exerciseID;
  
  /**
   * The loader is registered with the activity's LoaderManager, so this ID must differ from the
   * one DataSectionFragment uses (789) if both fragments share an activity.
   */
  private static final int DATA_LOADER = 4897;

  public DataSectionCardioFragment() {
  }

  /**
   * The fragment argument representing the section number for a fragment.
   */
  public static final String ARG_SECTION_NUMBER = "section_number";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    
    Bundle b = getArguments();
    // The arguments must carry this key. It is read before the loader starts because
    // onCreateLoader filters on it.
    exerciseID = b.getString("bundle_exerciseID");
    final View rootView = inflater.inflate(
        R.layout.fragment_exercise_data_cardio, container, false);

    Button graphButton = (Button) rootView
        .findViewById(R.id.graphButton1);

    graphButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent newActivity = new Intent(getActivity(), GraphActivity.class);
        newActivity.putExtra("exerciseID", exerciseID);
        // The time, distance and calories graphs belong to this fragment's three buttons.
        // DataSectionFragment uses the weight and reps graphs.
        newActivity.putExtra("type", GraphActivity.TYPE_TIME);
        startActivity(newActivity);
      }

    });
    
    Button graphButton2 = (Button) rootView
        .findViewById(R.id.graphButton2);

    graphButton2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent newActivity = new Intent(getActivity(), GraphActivity.class);
        newActivity.putExtra("exerciseID", exerciseID);
        newActivity.putExtra("type", GraphActivity.TYPE_DISTANCE);
        startActivity(newActivity);
      }

    });
    
    Button graphButton3 = (Button) rootView
        .findViewById(R.id.graphButton3);

    graphButton3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent newActivity = new Intent(getActivity(), GraphActivity.class);
        newActivity.putExtra("exerciseID", exerciseID);
        newActivity.putExtra("type", GraphActivity.TYPE_CALORIES);
        startActivity(newActivity);
      }

    });

    // The loader lives in the activity's manager and can outlast this view. If one already exists,
    // restarting it reruns the query for the current exerciseID instead of reusing earlier
    // results.
    Loader<Cursor> l = getActivity().getSupportLoaderManager().getLoader(
        DATA_LOADER);
    if (l == null) {
      getActivity().getSupportLoaderManager().initLoader(DATA_LOADER, null,
          this);
    } else {
      getActivity().getSupportLoaderManager().restartLoader(DATA_LOADER, null,
          this);
    }

    return rootView;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Any ID other than DATA_LOADER falls through and returns null.
    CursorLoader loader = null;

    String[] projections = null;
    String where = "";
    String[] selectionArgs = null;
    
    Uri uri;

    switch (id) {
    case DATA_LOADER:
      uri = MyContentProvider.EXERCISE_LOG_URI;
      
      // Aggregates without GROUP BY yield exactly one row, and onLoadFinished reads columns by
      // index 0 to 9, so this order must match. Times are averaged and compared as whole seconds,
      // rounded to integers, and split back into hours, minutes and seconds. For example, the
      // average of 1:50:00 and 2:10:00 is 2:0:0 and their maximum 2:10:0.
      String seconds = "Hours * 3600 + Minutes * 60 + Seconds";
      // SQLite integer division truncates, so the parts are not zero-padded. For example, 3725
      // seconds gives 3725 / 3600 = 1, 3725 / 60 % 60 = 62 % 60 = 2, and 3725 % 60 = 5, which is
      // shown as 1:2:5.
      String avgSeconds = "cast(round(avg(" + seconds + ")) as integer)";
      String maxSeconds = "max(" + seconds + ")";
      // Distances are rounded to one decimal place and average calories to a whole number, but
      // maximum calories are shown as stored.
      projections = new String[] {
          avgSeconds + " / 3600",
          avgSeconds + " / 60 % 60",
          avgSeconds + " % 60",
          maxSeconds + " / 3600",
          maxSeconds + " / 60 % 60",
          maxSeconds + " % 60",
          "round(avg(Distance),1)",
          "round(max(Distance),1)",
          "round(avg(Calories),0)",
          "max(Calories)",};
      where = "ExerciseID = ?";
      // The ID is bound as a parameter rather than joined into the where text.
      selectionArgs = new String[] { exerciseID};
      loader = new CursorLoader(getActivity(), uri, projections, where,
          selectionArgs, null);
      break;
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    switch (loader.getId()) {
    
    case DATA_LOADER:
      // The aggregate query returns one row, so moving to the first row is all that is needed
      // before the reads by index.
      data.moveToFirst();
      
      TextView avgTime = (TextView) getView().findViewById(
          R.id.avgTime);
      
      String hours = data.getString(0);
      String minutes = data.getString(1);
      String seconds = data.getString(2);
      
      
      // With no log rows for the exercise, every aggregate is NULL, so each time part falls back
      // to "00" and the field reads 00:00:00.
      if(hours == null) {
        hours = "00";
      }
      if(minutes == null) {
        minutes = "00";
      }
      if(seconds==null) {
        seconds = "00";
      }
      avgTime.setText(hours+":"+minutes+":"+seconds);
      
      TextView maxTime = (TextView) getView().findViewById(
          R.id.maxTime);
      
      hours = data.getString(3);
      minutes = data.getString(4);
      seconds = data.getString(5);
      
      if(hours == null) {
        hours = "00";
      }
      if(minutes == null) {
        minutes = "00";
      }
      if(seconds==null) {
        seconds = "00";
      }
      
      maxTime.setText(hours+":"+minutes+":"+seconds);
      
      TextView avgDist = (TextView) getView().findViewById(
          R.id.avgDist);
      
      // The distance and calorie columns get no "00" fallback; when there are no rows, getString
      // returns null here.
      avgDist.setText(data.getString(6));
      
      TextView maxDist = (TextView) getView().findViewById(
          R.id.maxDist);
      
      maxDist.setText(data.getString(7));
      
      //calories
      TextView avgCals = (TextView) getView().findViewById(R.id.avgCals);
      avgCals.setText(data.getString(8));
      
      TextView maxCals = (TextView) getView().findViewById(R.id.maxCals);
      maxCals.setText(data.getString(9));
      
      break;

    }
  }

  /**
   * The cursor is not kept after onLoadFinished, so there is nothing to clear here.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

}
