/*
 * Holds a workout ID and log date from the launching intent's extras and hands them on to the
 * search flow. onCreate must run first to fill both fields. onSearchRequested packs them into the
 * search's app data, and startActivity adds them to any search intent this activity starts.
 */
package com.beldeno.workit.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.beldeno.workit.BaseActivity;
import com.beldeno.workit.R;

public class AddToWorkoutActivity extends BaseActivity {

  private String workoutID;
  private String logDate;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_to_workout);
    
    Intent activityThatCalled = getIntent();
    Bundle b = activityThatCalled.getExtras();

    // A missing key leaves the field null, and that null is forwarded unchanged.
    this.workoutID = b.getString("bundle_workoutID");
    this.logDate = b.getString("bundle_logDate");
    System.out.println("ID + " + workoutID);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_add_to_workout, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public boolean onSearchRequested() {
	  System.out.println("ONSEARCHREQUESTED");
	  Bundle ad = new Bundle();
	  ad.putString("bundle_workoutID", workoutID);
	  ad.putString("bundle_logDate", logDate);
	  System.out.println("ONSEARCHREQUESTED workoutID " + workoutID + " logDate " + logDate);
      // The search opens with no starting query and is not a global search. The bundle travels as
      // the search's app data.
      startSearch(null, false, ad, false);
      return true;
  } 
  
  @Override
  public void startActivity(Intent intent) {

      // check if search intent
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
          intent.putExtra("bundle_workoutID", workoutID);
          intent.putExtra("bundle_logDate", logDate);
      }
      super.startActivity(intent);
  }

}
