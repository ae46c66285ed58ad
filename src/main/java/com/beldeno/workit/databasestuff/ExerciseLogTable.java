/*
 * Defines the ExerciseLog table: its column names, a projection array and the CREATE statement
 * that SQLiteHelper runs when the database is first built. Each log row points at an Exercise row
 * through ExerciseID and keeps lifting fields (reps, weight, date) and cardio fields (hours,
 * minutes, seconds, distance, calories) side by side in the same row. With SQLite foreign keys
 * switched on, which MyContentProvider does when it opens the database, deleting an exercise also
 * deletes its log rows.
 */
package com.beldeno.workit.databasestuff;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ExerciseLogTable {
    public static final String TABLE = "ExerciseLog";

    public static final String ID = "_id";
    public static final String EXERCISE_ID = "ExerciseID";
    public static final String REPS = "Reps";
    public static final String WEIGHT = "Weight";
    public static final String DATE = "Date";
    public static final String HOURS = "Hours";
    public static final String SECONDS = "Seconds";
    public static final String MINUTES = "Minutes";
    public static final String DISTANCE = "Distance";
    public static final String CALORIES = "Calories";

    /**
     * Same order as the CREATE statement below, so index 0 is _id and index 9 is Calories.
     */
    public static final String[] COLUMNS = {
            ID,
            EXERCISE_ID,
            REPS,
            WEIGHT,
            DATE,
            HOURS,
            SECONDS,
            MINUTES,
            DISTANCE,
            CALORIES
    };

    /**
     * Database creation SQL statement
     */
    private static final String CREATE_TABLE
            = "create table " + TABLE + "("
            + ID + " integer primary key autoincrement, "
            + EXERCISE_ID + " integer, "
                /*Lifting*/
            + REPS + " integer,"
            + WEIGHT + " real,"
            + DATE + " text,"
                /*Cardio*/
            + HOURS + " integer,"
            + SECONDS + " integer,"
            + MINUTES + " integer,"
            + DISTANCE + " real,"
            + CALORIES + " integer,"
            + "FOREIGN KEY(" + EXERCISE_ID + ") REFERENCES " + ExerciseTable.TABLE + "(" + ExerciseTable.ID + ") ON DELETE CASCADE"
            + ");";

    /**
     * Creates the empty table only; nothing is seeded into it.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Only writes a warning, tagged with ExerciseTable's class name; the table and its rows are
     * left as they are.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ExerciseTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }
}
