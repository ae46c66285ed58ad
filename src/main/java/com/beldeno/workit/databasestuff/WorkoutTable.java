package com.beldeno.workit.databasestuff;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table that describes a workout. It is uniquely identified by the ID, a self-incrementing value in the
 * database. Workouts have a name, a description, and the days on which they are suppose to be performed
 */
public class WorkoutTable
{
	// columns
	public static final String ID = "_id";
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final String DAYS = "Days";
	/**
	 * Column order matches the create statement, and this array is used as the projection when
	 * workouts are listed.
	 */
	public static final String[] COLUMNS = { ID, NAME, DESCRIPTION, DAYS };

	// table name
	public static final String TABLE = "Workout";

	// creation string
	private static final String CREATE_TABLE = "create table " + TABLE + "("
			+ ID + " integer primary key autoincrement, " + NAME + " text, " + DESCRIPTION
			+ " text," + DAYS + " text" + ");";

	public static void onCreate(SQLiteDatabase database)
	{
		database.execSQL(CREATE_TABLE);
	}
	
	/**
	 * Creates a ContentValues object for inserting a new workout
	 * @param name The name of the workout
	 * @param description The description of the workout
	 * @param days Any days associated with the workout
	 * @return The newly formed ContentValues
	 */
	public static ContentValues workout(String name, String description, String days)
	{
		// The ID is left out so the database assigns it through autoincrement.
		ContentValues v = new ContentValues();
		v.put(NAME, name);
		v.put(DESCRIPTION, description);
		v.put(DAYS, days);
		
		return v;
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Only the version change is logged; the table is left as it is.
		Log.w(ExerciseTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
	}

}
