/*
 * Shows the average and maximum weight and reps for one exercise, and wires two buttons that open
 * GraphActivity for that exercise with the weight or reps graph type. onCreateView reads the
 * exercise ID from the arguments, wires the buttons and starts the loader. onCreateLoader runs one
 * aggregate query over the exercise log for that ID. onLoadFinished writes the four values of the
 * single result row into text views by column index.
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

public class DataSectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
  private String exerciseID;
  
  /**
   * This ID is shared in the activity's LoaderManager and must stay distinct from the cardio
   * fragment's 4897.
   */
  private static final int DATA_LOADER = 789;

  public DataSectionFragment() {
  }

  /**
   * The fragment argument representing the section number for a fragment.
   */
  public static final String ARG_SECTION_NUMBER = "section_number";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    
    Bundle b = getArguments();
    // The ID must be set before the loader starts, since the query and both buttons use it.
    exerciseID = b.getString("bundle_exerciseID");
    final View rootView = inflater.inflate(
        R.layout.fragment_exercise_data, container, false);

    Button graphButton = (Button) rootView
        .findViewById(R.id.graphButton);

    graphButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent newActivity = new Intent(getActivity(), GraphActivity.class);
        newActivity.putExtra("exerciseID", exerciseID);
        // The weight and reps graphs belong to this fragment. The time, distance and calories
        // graphs belong to the cardio fragment.
        newActivity.putExtra("type", GraphActivity.TYPE_WEIGHT);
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
        newActivity.putExtra("type", GraphActivity.TYPE_REPS);
        startActivity(newActivity);
      }

    });

    
    // If the activity already holds this loader, restarting it reruns the query for the current
    // exercise instead of returning older results.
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
    CursorLoader loader = null;

    String[] projections = null;
    String where = "";
    String[] selectionArgs = null;
    
    Uri uri;

    switch (id) {
    case DATA_LOADER:
      uri = MyContentProvider.EXERCISE_LOG_URI;
      
      // Indexes 0 to 3 in onLoadFinished follow this order. SQLite's round returns a real, so the
      // reps show a decimal: reps of 8, 10 and 11 average 9.67, shown as 10.0. Weights of 60 and
      // 62.5 average 61.25, shown as 61.3.
      projections = new String[] {"round(avg(Weight),1)","round(max(Weight),1)","round(avg(Reps),0)","round(max(Reps),0)"};
      where = "ExerciseID = ?";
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
      // The query always yields exactly one row. With no logs for the exercise, all four columns
      // are NULL and getString returns null.
      data.moveToFirst();
      
      TextView avgWeight = (TextView) getView().findViewById(
          R.id.avgWeight1);
      avgWeight.setText(data.getString(0));
      
      TextView maxWeight = (TextView) getView().findViewById(
          R.id.maxWeight1);
      maxWeight.setText(data.getString(1));
      
      TextView avgReps = (TextView) getView().findViewById(
          R.id.avgReps1);
      avgReps.setText(data.getString(2));
      
      TextView maxReps = (TextView) getView().findViewById(
          R.id.maxReps1);
      maxReps.setText(data.getString(3));
      
      break;

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // The switch matches no IDs, because no cursor is held after onLoadFinished, so a reset needs
    // no cleanup.
    switch(loader.getId()) {

    }
    
  }

}
