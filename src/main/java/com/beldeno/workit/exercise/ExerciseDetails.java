/*
 * Builds the exercise screen from the launching intent. The extras are read here for the title and
 * for the type id that picks the Do and Data fragments. They are also handed unchanged to all
 * three pages as arguments, so every page sees bundle_exerciseID and bundle_logDate.
 */
package com.beldeno.workit.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.beldeno.workit.BaseActivity;
import com.beldeno.workit.PagesAdapter;
import com.beldeno.workit.R;

/**
 * One exercise as three pages: Info, Do and Data. Each page gets the bundle_ extras as its
 * arguments. Cardio exercises (primary muscle 15) log time, distance and calories; the others
 * log reps and weight.
 */
public class ExerciseDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("bundle_exerciseName"));

		// Comparing from the literal side means a missing bundle_typeID does not throw; it then
		// counts as not cardio.
		boolean cardio = "15".equals(extras.getString("bundle_typeID"));
		Fragment[] pages = {new InfoSectionFragment(),
				cardio ? new DoExerciseCardioFragment() : new DoExerciseFragment(),
				cardio ? new DataSectionCardioFragment() : new DataSectionFragment()};
		for (Fragment page : pages)
			page.setArguments(extras);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager(),
				new String[] {"Info", "Do", "Data"}, pages));
	}
}
