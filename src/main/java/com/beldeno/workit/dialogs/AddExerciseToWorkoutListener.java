package com.beldeno.workit.dialogs;

/**
 * Callback for code that must react once an exercise has been added to a workout.
 */
public interface AddExerciseToWorkoutListener
{
	/**
	 * Occurs when an exercise has been added to a workout
	 */
	public void onAddExerciseToWorkout();
}
