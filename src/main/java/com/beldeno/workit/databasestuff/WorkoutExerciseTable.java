/*
 * Link table that pairs workouts with exercises: each row holds a WorkoutID and an ExerciseID,
 * both foreign keys with ON DELETE CASCADE, so deleting a workout or an exercise removes its links
 * when foreign keys are on. workoutExercise builds row values, which SQLiteHelper uses to seed the
 * example workouts. No uniqueness constraint exists, so the same exercise can be linked to one
 * workout more than once.
 */
package com.beldeno.workit.databasestuff;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table linking workouts to their exercises
 * Primary Key: ID
 */
public class WorkoutExerciseTable {

    public static final String TABLE = "WorkoutExercises";

    public static final String ID = "_id";
    public static final String WORKOUT_ID = "WorkoutID";
    public static final String EXERCISE_ID = "ExerciseID";

    public static final String[] COLUMNS = {
            ID,
            WORKOUT_ID,
            EXERCISE_ID
    };

    /**
     * Database creation SQL statement
     */
    private static final String CREATE_TABLE
            = "create table " + TABLE + "("
            + ID + " integer primary key autoincrement, "
            + WORKOUT_ID + " integer, "
            + EXERCISE_ID + " integer, "
            + "FOREIGN KEY(" + EXERCISE_ID + ") REFERENCES " + ExerciseTable.TABLE + "(" + ExerciseTable.ID + ") ON DELETE CASCADE, "
            + "FOREIGN KEY(" + WORKOUT_ID + ") REFERENCES " + WorkoutTable.TABLE + "(" + WorkoutTable.ID + ") ON DELETE CASCADE"
            + ");";

    /**
     * _id is left out so that autoincrement assigns it.
     */
    public static ContentValues workoutExercise(int workoutID, int exerciseID){
        ContentValues cv = new ContentValues();
        cv.put(WORKOUT_ID, workoutID);
        cv.put(EXERCISE_ID, exerciseID);

        return cv;
    }

    /**
     * Creates the table empty; SQLiteHelper adds the seed links after the Exercise and Workout
     * rows exist.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Only writes a warning; existing links are kept.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ExerciseTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }
}
