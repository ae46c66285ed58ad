/*
 * Hosts the app's three main fragments in a ViewPager. The title array and the fragment array
 * passed to PagesAdapter are parallel, so each page's title is the string at its fragment's index.
 */
package com.beldeno.workit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.beldeno.workit.exercise.ExerciseFragment;
import com.beldeno.workit.logs.LogFragment;
import com.beldeno.workit.workouts.WorkoutFragment;

/**
 * The launcher: the workouts, the exercise library and the log calendar as three pages.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager(),
				new String[] {"Workouts", "Exercises", "Log"},
				new Fragment[] {new WorkoutFragment(), new ExerciseFragment(), new LogFragment()}));
	}
}
