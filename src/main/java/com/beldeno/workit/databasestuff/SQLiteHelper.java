/*
 * Opens workit.db through SQLiteOpenHelper, which calls onCreate on the first open and onUpgrade
 * when DB_VERSION is raised. onCreate builds every table, loads the bundled exercises, and then
 * seeds three example workouts linked to exercises that it finds by name. The stored Context is
 * used only to reach the assets that populateTable reads.
 */
package com.beldeno.workit.databasestuff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Contains SQL database privates using default Android database structures
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Database
     */
    private static final String DB_NAME = "workit.db";
    /**
     * Passed to the superclass; raising it makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static int DB_VERSION = 1;
    /**
     * Kept for populateTable, which reads the bundled JSON from this context's assets.
     */
    private final Context context;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table is created before any seeding, and populateTable runs before the workout
        // links because insertWorkoutExercise looks exercises up by name.
        ExerciseTable.onCreate(db);
        MuscleTable.onCreate(db);
        WorkoutTable.onCreate(db);
        WorkoutExerciseTable.onCreate(db);
        ExerciseLogTable.onCreate(db);

        // SQLiteOpenHelper already runs onCreate inside a transaction, so populateTable's own
        // transaction is nested within it.
        ExerciseTable.populateTable(db, context);

        //Populate db with some workouts if it doesn't exist
        ContentValues cv1 = new ContentValues();
        cv1.put(WorkoutTable.NAME, "Chest + Triceps");
        cv1.put(WorkoutTable.DESCRIPTION, "This is an example workout containing some chest + tricep exercises. Tap to view exercises or long tap to view options!");
        cv1.put(WorkoutTable.DAYS, "MoWeFr");

        ContentValues cv2 = new ContentValues();
        cv2.put(WorkoutTable.NAME, "Back + Biceps");
        cv2.put(WorkoutTable.DESCRIPTION, "This is an example workout containing some back + bicep exercises. Tap to view exercises or long tap to view options!");
        cv2.put(WorkoutTable.DAYS, "TuSat");

        ContentValues cv3 = new ContentValues();
        cv3.put(WorkoutTable.NAME, "Cardio");
        cv3.put(WorkoutTable.DESCRIPTION, "This is an example workout containing some cardio exercises. Tap to view exercises or long tap to view options!");
        cv3.put(WorkoutTable.DAYS, "ThSun");

        // insert returns the new row id, which becomes the WorkoutID of the links below.
        long id1 = db.insert(WorkoutTable.TABLE, null, cv1);
        long id2 = db.insert(WorkoutTable.TABLE, null, cv2);
        long id3 = db.insert(WorkoutTable.TABLE, null, cv3);

        // Each name must equal a Name value loaded from the bundled JSON.
        insertWorkoutExercise(db, id1, "Bench Press (Barbell)");
        insertWorkoutExercise(db, id1, "Fly (Dumbbell)");
        insertWorkoutExercise(db, id1, "Triceps Extension (Dumbbell, Incline)");
        insertWorkoutExercise(db, id1, "Dip");

        insertWorkoutExercise(db, id2, "Pull-Up");
        insertWorkoutExercise(db, id2, "Bent-Over Row");
        insertWorkoutExercise(db, id2, "Dead Lift (Barbell)");
        insertWorkoutExercise(db, id2, "Curl (Dumbbell)");
        insertWorkoutExercise(db, id2, "Preacher Curl (Barbell)");

        insertWorkoutExercise(db, id3, "Treadmill");
        insertWorkoutExercise(db, id3, "Elliptical");
        insertWorkoutExercise(db, id3, "Stationary Bike");
    }

    /**
     * Links a workout to the exercise named exactly exerciseName; with duplicate names, the first
     * row returned is used.
     */
    private void insertWorkoutExercise(SQLiteDatabase db, long workoutID, String exerciseName){
        Cursor c = db.query(ExerciseTable.TABLE, new String[]{ExerciseTable.ID}, ExerciseTable.NAME + " = ?", new String[]{exerciseName}, null, null, null );

        // Reading from the cursor assumes a first row exists, which requires the name to be
        // present in Exercise.
        c.moveToFirst();
        db.insert(WorkoutExerciseTable.TABLE, null, WorkoutExerciseTable.workoutExercise((int)workoutID, c.getInt(c.getColumnIndex(ExerciseTable.ID))));
        c.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only MuscleTable's handler changes its table; the others only log.
        ExerciseTable.onUpgrade(db, oldVersion, newVersion);
        MuscleTable.onUpgrade(db, oldVersion, newVersion);
        WorkoutTable.onUpgrade(db, oldVersion, newVersion);
        WorkoutExerciseTable.onUpgrade(db, oldVersion, newVersion);
        ExerciseLogTable.onUpgrade(db, oldVersion, newVersion);

        // Resyncs the bundled exercises, keeping user-made rows and the _id of rows that are still
        // in the list.
        ExerciseTable.populateTable(db, context);
    }
}
