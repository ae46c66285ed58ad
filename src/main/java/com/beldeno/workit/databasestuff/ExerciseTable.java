/*
 * Holds the Exercise table schema and keeps it in step with a bundled JSON exercise list.
 * populateTable reads the Exercise.json asset, copies each entry into a temporary table, updates
 * the row whose RemoteID matches the entry's _id or inserts a new row, and then deletes non-user
 * rows whose RemoteID is absent from the temporary table. SQLiteHelper calls onCreate before
 * populateTable when the database is created, and calls populateTable again on upgrade.
 * PrimaryMuscleID refers to the fixed _id values seeded by MuscleTable.
 */
package com.beldeno.workit.databasestuff;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table to user saved exercises
 * Primary Key: ID
 */
public class ExerciseTable {

    public static final String TABLE = "Exercise";

    public static final String ID = "_id";
    /**
     * Holds the _id from the bundled JSON; it is unique, so it is the key that populateTable
     * matches on when resyncing.
     */
    public static final String REMOTE_ID = "RemoteID";
    public static final String NAME = "Name";
    public static final String DESCRIPTION = "Description";
    public static final String IMAGEA = "ImageA";
    public static final String IMAGEB = "ImageB";
    /**
     * Text column defaulting to 0; populateTable writes 0 for bundled rows and deletes only rows
     * where UserMade equals "0", so rows with any other value survive a resync.
     */
    public static final String USER_MADE = "UserMade";
    public static final String PRIMARY_MUSCLE_ID = "PrimaryMuscleID";
    public static final String MUSCLE_INFO = "MuscleInfo"; //involved muscles

    /**
     * Unqualified projection; RemoteID is not part of it.
     */
    public static final String[] COLUMNS = {
            ID,
            NAME,
            DESCRIPTION,
            IMAGEA,
            IMAGEB,
            USER_MADE,
            PRIMARY_MUSCLE_ID,
            MUSCLE_INFO
    };

    /**
     * Table-qualified names such as "Exercise._id", needed when Exercise is joined with
     * WorkoutExercises, which also has an _id column.
     */
    public static final String[] TABLE_COLUMNS = {
            TABLE + "." + ID,
            TABLE + "." + NAME,
            TABLE + "." + DESCRIPTION,
            TABLE + "." + IMAGEA,
            TABLE + "." + IMAGEB,
            TABLE + "." + USER_MADE,
            TABLE + "." + PRIMARY_MUSCLE_ID,
            TABLE + "." + MUSCLE_INFO
    };

    /**
     * Database creation SQL statement
     */
    private static final String CREATE_TABLE
            = "create table " + TABLE + "("
            + ID + " integer primary key autoincrement, "
            + REMOTE_ID + " integer unique, "
            + NAME + " text, "
            + DESCRIPTION + " text, "
            + IMAGEA + " text, "
            + IMAGEB + " text, "
            + USER_MADE + " text not null default 0, "
            + PRIMARY_MUSCLE_ID + " integer not null, "
            + MUSCLE_INFO + " text, "
            + "FOREIGN KEY(" + PRIMARY_MUSCLE_ID + ") REFERENCES " + MuscleTable.TABLE + "(" + MuscleTable.ID + ")"
            + ");";

    /**
     * Create a temporary table
     */
    private static final String CREATE_TEMP_TABLE
            = "CREATE TEMPORARY TABLE " + TABLE + "_temp" + "("
            + ID + " integer primary key autoincrement, "
            + REMOTE_ID + " integer unique, "
            + NAME + " text, "
            + DESCRIPTION + " text, "
            + IMAGEA + " text, "
            + IMAGEB + " text, "
            + USER_MADE + " text not null default 0, "
            + PRIMARY_MUSCLE_ID + " integer not null, "
            + MUSCLE_INFO + " text "
            + ");";

    /**
     * Drop the temporary table
     */
    private static final String DROP_TEMP
            = "DROP TABLE IF EXISTS " + TABLE + "_temp;";

    private static ContentValues getContentValues(int id, String name, String description, int pmid, String muscleInfo, String imageA, String imageB, int userMade) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(DESCRIPTION, description);
        cv.put(PRIMARY_MUSCLE_ID, pmid);
        cv.put(MUSCLE_INFO, muscleInfo);
        cv.put(IMAGEA, imageA);
        cv.put(IMAGEB, imageB);
        cv.put(USER_MADE, userMade);

        return cv;
    }

    /**
     * Store an offline / bundled exercise list into the database as a string created from the json object
     */
    public static void populateTable(SQLiteDatabase db, Context context) {
        AssetManager manager = context.getAssets();

        JSONArray jarray = null;
        InputStream file = null;
        try {
            //Get the json file
            file = manager.open("Exercise.json");
            // The whole asset is read into a single buffer sized by available() and decoded with
            // the platform default charset.
            byte[] data = new byte[file.available()];
            file.read(data);
            file.close();

            //Read stream in to a byte array and create a string
            String jsonString = new String(data);

            //Create a jsonArray object from the string
            jarray = new JSONArray(jsonString);
        } catch (IOException e) {
            // Read and parse errors are printed, not rethrown.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Create a temporary table
        db.execSQL(CREATE_TEMP_TABLE);
        // The inserts, updates, delete and drop below share one transaction so they commit
        // together; the temporary table is created before the transaction starts.
        db.beginTransaction();

            // A JSONException from any entry skips setTransactionSuccessful, so endTransaction
            // rolls back every write made inside this block.
            try {

                    //Loop through and add data to table
                    for (int i = 0; i < jarray.length(); i++) {
                        // Each entry needs the keys _id, Name, Description, ImageA, ImageB,
                        // PrimaryMuscleID and MuscleInfo; getInt and getString throw JSONException
                        // when a key is missing or has the wrong type.
                        JSONObject obj = jarray.getJSONObject(i);

                        ContentValues cv = new ContentValues();
                        cv.put(REMOTE_ID, obj.getInt("_id"));
                        cv.put(NAME, obj.getString("Name"));
                        cv.put(DESCRIPTION, obj.getString("Description"));
                        cv.put(IMAGEA, obj.getString("ImageA"));
                        cv.put(IMAGEB, obj.getString("ImageB"));
                        cv.put(PRIMARY_MUSCLE_ID, obj.getInt("PrimaryMuscleID"));
                        cv.put(MUSCLE_INFO, obj.getString("MuscleInfo"));
                        // Bundled entries are always stored as not user-made, including when they
                        // overwrite an existing row.
                        cv.put(USER_MADE, 0);
                        //Add to temp table
                        db.insert(TABLE + "_temp", null, cv);

                        //replace existing remote exercises
                        int updatedRows;
                        // An entry with _id 42 rewrites the row whose RemoteID is 42 and keeps
                        // that row's own _id, so WorkoutExercises and ExerciseLog rows that point
                        // at it remain valid.
                        updatedRows = db.update(TABLE, cv, ExerciseTable.REMOTE_ID + " = ?", new String[]{Integer.toString(obj.getInt("_id"))});

                        //If no update then insert
                        if (updatedRows == 0) {
                            // New bundled entries get a fresh autoincrement _id; CONFLICT_IGNORE
                            // skips the row silently instead of failing when a constraint such as
                            // the unique RemoteID would be broken.
                            db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                        }

                    }

                    //Delete rows in exercise table not in new remote exercise list where it is not user exercise
                    db.delete(TABLE, "RemoteID NOT IN (SELECT RemoteID FROM " + TABLE + "_temp) AND UserMade = ?", new String[]{"0"});

                    //drop the temp table
                    db.execSQL(DROP_TEMP);

                    // Reached only after every entry, the stale-row delete and the temp drop have
                    // succeeded; with foreign keys on, the delete also cascades to
                    // WorkoutExercises and ExerciseLog rows of removed exercises.
                    db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
            }finally{
                // Commits when marked successful, otherwise rolls back.
                db.endTransaction();
            }
    }

    /**
     * Creates the table empty; rows come from populateTable, which needs the table to exist first.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Only writes a warning; rows are refreshed afterwards by SQLiteHelper's call to
     * populateTable.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ExerciseTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }
}
