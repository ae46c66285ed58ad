/*
 * Defines the Muscle table and seeds it with a fixed list of muscle groups whose _id values are
 * set explicitly instead of being left to autoincrement, so Exercise rows can refer to them
 * through PrimaryMuscleID. On upgrade the table is dropped and recreated with the same seed rows,
 * so each muscle keeps the same _id.
 */
package com.beldeno.workit.databasestuff;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MuscleTable {
    public static final String TABLE = "Muscle";

    public static final String ID = "_id";
    public static final String NAME = "Name";
    public static final String FULL_NAME = "FullName";

    public static final String[] COLUMNS = {
            ID,
            NAME,
            FULL_NAME
    };

    /**
     * Database creation SQL statement
     */
    private static final String CREATE_TABLE
            = "create table " + TABLE + "("
            + ID + " integer primary key autoincrement, "
            + NAME + " text, "
            + FULL_NAME + " integer" + ");";

    /**
     * The explicit id overrides autoincrement; the third argument is stored in the FullName
     * column, which is declared integer.
     */
    private static ContentValues getContentValues(int id, String name, int sortOrder) {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(NAME, name);
        cv.put(FULL_NAME, sortOrder);

        return cv;
    }

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);

        //set up muscles
        database.beginTransaction();
        // The eleven inserts commit together; insert returns -1 instead of throwing on failure, so
        // one failed row does not stop the others.
        try {
            // The third values 1 to 11 follow the alphabetical order of the names, with Other
            // placed last.
            database.insert(TABLE, null, getContentValues(1, "Abs", 1));
            database.insert(TABLE, null, getContentValues(9, "Back", 2));
            database.insert(TABLE, null, getContentValues(2, "Biceps", 3));
            database.insert(TABLE, null, getContentValues(14, "Calves", 4));
            database.insert(TABLE, null, getContentValues(15, "Cardio", 5));
            database.insert(TABLE, null, getContentValues(6, "Chest", 6));
            database.insert(TABLE, null, getContentValues(12, "Glutes", 7));
            database.insert(TABLE, null, getContentValues(7, "Legs", 8));
            database.insert(TABLE, null, getContentValues(3, "Shoulders", 9));
            database.insert(TABLE, null, getContentValues(8, "Triceps", 10));
            // Other takes _id 100, so a later row inserted without an _id would get 101 or higher
            // under AUTOINCREMENT.
            database.insert(TABLE, null, getContentValues(100, "Other", 11));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike the other tables' upgrade handlers, this one rebuilds its table.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ExerciseTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE);
        // Reseeding restores the same _id values, so PrimaryMuscleID values in Exercise still
        // match.
        onCreate(database);
    }
}
