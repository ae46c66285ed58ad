/*
 * Exposes the workout database through a ContentProvider. A static UriMatcher maps each path under
 * the authority to an int code, and query, insert, update and delete switch on that code to pick a
 * table or a joined view. Writes notify the URI they were given. Query registers each cursor on a
 * URI, which for two joined paths is replaced by a broader URI so those cursors refresh when the
 * underlying tables change. Insert and delete accept the five single-table paths, update accepts
 * only Exercise, Workout and ExerciseLog, and the join and grouping paths work only through query.
 */
package com.beldeno.workit.databasestuff;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

    /**
     * Created in onCreate and shared by every call; each method asks it for the database.
     */
    private SQLiteHelper databaseHelper;

    // used for the UriMatcher
    private static final int EXERCISE = 1;
    private static final int MUSCLE = 3;
    private static final int WORKOUT = 5;
    private static final int WORKOUT_EXERCISE = 7;
    private static final int EXERCISE_JOIN_WORKOUT_EXERCISE = 8;
    private static final int EXERCISE_LOG = 9;
    private static final int VIEW_EXERCISE_LOGS = 10;
    private static final int GRAPH_LIFT_LOGS = 11;
    private static final int NUM_EXERCISES = 12;


    public static final String AUTHORITY = "com.beldeno.workit.provider";
    public static final Uri EXERCISE_URI = Uri.parse("content://" + AUTHORITY + "/" + ExerciseTable.TABLE);
    public static final Uri WORKOUT_URI = Uri.parse("content://" + AUTHORITY + "/" + WorkoutTable.TABLE);
    public static final Uri MUSCLE_URI = Uri.parse("content://" + AUTHORITY + "/" + MuscleTable.TABLE);
    /**
     * Literal path equal to WorkoutExerciseTable.TABLE, so this URI matches the WORKOUT_EXERCISE
     * code.
     */
    public static final Uri WORKOUT_EXERCISE_URI = Uri.parse("content://" + AUTHORITY + "/WorkoutExercises");
    /**
     * Literal path equal to ExerciseLogTable.TABLE, so this URI matches the EXERCISE_LOG code.
     */
    public static final Uri EXERCISE_LOG_URI = Uri.parse("content://" + AUTHORITY + "/ExerciseLog");

    /**
     * Two path segments; UriMatcher matches whole paths, so this path and the plain Exercise path
     * get separate codes.
     */
    public static final Uri EXERCISES_IN_WORKOUT_URI = Uri.parse("content://" + AUTHORITY + "/" + ExerciseTable.TABLE + "/exercisesInWorkout");
    public static final Uri VIEW_LOGS_URI = Uri.parse("content://" + AUTHORITY + "/viewExerciseLogs");
    public static final Uri GRAPH_LIFT_LOGS_URI = Uri.parse("content://" + AUTHORITY + "/graphLiftLogs");
    public static final Uri NUM_EXERCISES_URI = Uri.parse("content://" + AUTHORITY + "/numExercises");


    /**
     * Public and static, so one matcher is shared by all instances.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Fill the UriMatcher
        uriMatcher.addURI(AUTHORITY, ExerciseTable.TABLE, EXERCISE);
        uriMatcher.addURI(AUTHORITY, MuscleTable.TABLE, MUSCLE);
        uriMatcher.addURI(AUTHORITY, WorkoutTable.TABLE, WORKOUT);
        uriMatcher.addURI(AUTHORITY, WorkoutExerciseTable.TABLE, WORKOUT_EXERCISE);
        uriMatcher.addURI(AUTHORITY, ExerciseTable.TABLE + "/exercisesInWorkout", EXERCISE_JOIN_WORKOUT_EXERCISE);
        uriMatcher.addURI(AUTHORITY, ExerciseLogTable.TABLE, EXERCISE_LOG);
        // Registering by the last path segment of the URI constants keeps each path string defined
        // in one place.
        uriMatcher.addURI(AUTHORITY, VIEW_LOGS_URI.getLastPathSegment(), VIEW_EXERCISE_LOGS);
        uriMatcher.addURI(AUTHORITY, GRAPH_LIFT_LOGS_URI.getLastPathSegment(), GRAPH_LIFT_LOGS);
        uriMatcher.addURI(AUTHORITY, NUM_EXERCISES_URI.getLastPathSegment(), NUM_EXERCISES);
    }

    @Override
    public boolean onCreate() {
        // The first open of the database runs SQLiteHelper.onCreate, which builds and seeds the
        // tables.
        databaseHelper = new SQLiteHelper(getContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // SQLite's foreign_keys setting is per connection and off by default, and it has to be on
        // for the ON DELETE CASCADE clauses to act; it is skipped when the database could be
        // opened only read-only.
        if(!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = ON;");
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        int rowsDeleted;

        // Selection and arguments pass straight through; a null selection deletes every row of the
        // table.
        switch(uriType){
            case EXERCISE:
                rowsDeleted = sqlDB.delete(ExerciseTable.TABLE, selection, selectionArgs);
                break;
            case MUSCLE:
                rowsDeleted = sqlDB.delete(MuscleTable.TABLE, selection, selectionArgs);
                break;
            case WORKOUT:
                rowsDeleted = sqlDB.delete(WorkoutTable.TABLE, selection, selectionArgs);
                break;
            case WORKOUT_EXERCISE:
                rowsDeleted = sqlDB.delete(WorkoutExerciseTable.TABLE, selection, selectionArgs);
                break;
            case EXERCISE_LOG:
                rowsDeleted = sqlDB.delete(ExerciseLogTable.TABLE, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notification is sent even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        switch(uriMatcher.match(uri)) {
            case EXERCISE:
                id = databaseHelper.getWritableDatabase().insert(ExerciseTable.TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned Uri is the table name and the new row id, for example
                // "Exercise/57", without scheme or authority; a failed insert gives id -1.
                return Uri.parse(
                        ExerciseTable.TABLE + "/" + id);
            case MUSCLE:
                id = databaseHelper.getWritableDatabase().insert(MuscleTable.TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(
                        MuscleTable.TABLE + "/" + id);
            case WORKOUT:
                id = databaseHelper.getWritableDatabase().insert(WorkoutTable.TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(
                        WorkoutTable.TABLE + "/" + id);
            case WORKOUT_EXERCISE:
                id = databaseHelper.getWritableDatabase().insert(WorkoutExerciseTable.TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(
                        WorkoutExerciseTable.TABLE + "/" + id);
            case EXERCISE_LOG:
                id = databaseHelper.getWritableDatabase().insert(ExerciseLogTable.TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(
                        ExerciseLogTable.TABLE + "/" + id);

            default:
                // Query-only paths such as viewExerciseLogs or numExercises fall here as well.
                throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);
        // having is never changed below, so it stays null for every path.
        String groupBy = null;
        String having = null;
        switch (uriType){
            case EXERCISE:
                queryBuilder.setTables(ExerciseTable.TABLE);
                break;
            case MUSCLE:
                queryBuilder.setTables(MuscleTable.TABLE);
                break;
            case WORKOUT:
                queryBuilder.setTables(WorkoutTable.TABLE);
                break;
            case WORKOUT_EXERCISE:
                queryBuilder.setTables(WorkoutExerciseTable.TABLE);
                break;
            case EXERCISE_JOIN_WORKOUT_EXERCISE:
                // Both tables have an _id column, so projections and selections that name it need
                // the qualified names, such as ExerciseTable.TABLE_COLUMNS.
                queryBuilder.setTables(ExerciseTable.TABLE+ " INNER JOIN " + WorkoutExerciseTable.TABLE
                        + " ON " + WorkoutExerciseTable.TABLE + "." + WorkoutExerciseTable.EXERCISE_ID
                        + " = " + ExerciseTable.TABLE + "." + ExerciseTable.ID);
                // Repeats the join condition as a WHERE term, which the builder ANDs with the
                // caller's selection.
                queryBuilder.appendWhere(ExerciseTable.TABLE + "." + ExerciseTable.ID
                        + " = " + WorkoutExerciseTable.TABLE + "." + WorkoutExerciseTable.EXERCISE_ID);
                break;
            case EXERCISE_LOG:
                queryBuilder.setTables(ExerciseLogTable.TABLE);
                break;
            case VIEW_EXERCISE_LOGS:
                // Each log row is joined to its exercise row, so a projection can combine log
                // values with exercise fields such as Name.
                queryBuilder.setTables(ExerciseLogTable.TABLE+ " INNER JOIN " + ExerciseTable.TABLE
                        + " ON " + ExerciseLogTable.TABLE + "." + ExerciseLogTable.EXERCISE_ID
                        + " = " + ExerciseTable.TABLE + "." + ExerciseTable.ID);
                // The cursor watches the ExerciseLog URI, so inserts, updates and deletes made
                // through that path refresh this joined view.
                uri = EXERCISE_LOG_URI;
                break;
            case GRAPH_LIFT_LOGS:
                queryBuilder.setTables(ExerciseLogTable.TABLE);
                // One output row per distinct Date; projection columns that are not aggregates
                // take their value from one row of each group.
                groupBy = ExerciseLogTable.DATE;
                break;
            case NUM_EXERCISES:
                // The outer join keeps workouts with no linked exercises; a projection such as
                // COUNT(WorkoutExercises._id) gives 0 for them because the joined columns are
                // NULL.
                queryBuilder.setTables(WorkoutTable.TABLE+ " LEFT OUTER JOIN " + WorkoutExerciseTable.TABLE
                        + " ON (" + WorkoutTable.TABLE + "." + WorkoutTable.ID
                        + " = " + WorkoutExerciseTable.TABLE + "." + WorkoutExerciseTable.WORKOUT_ID + ")");
                // Grouping by the workout id yields exactly one row per workout.
                groupBy = WorkoutTable.TABLE + "." + WorkoutTable.ID;
                // The counts change with the Workout and WorkoutExercises tables, so the cursor
                // watches the authority's root URI, under which both tables' URIs lie.
                uri = Uri.parse("content://" + AUTHORITY);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The writable database is used for reads as well.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Caller selection, arguments and sortOrder are passed through unchanged.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy,
                having, sortOrder);
        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        int rowsUpdated;

        // Muscle, WorkoutExercises and the join paths are not accepted here and raise
        // IllegalArgumentException.
        switch(uriType){
            case EXERCISE:
                rowsUpdated = sqlDB.update(ExerciseTable.TABLE, values, selection,
                        selectionArgs);
                break;
            case WORKOUT:
                rowsUpdated = sqlDB.update(WorkoutTable.TABLE, values, selection,
                        selectionArgs);
                break;
            case EXERCISE_LOG:
                rowsUpdated = sqlDB.update(ExerciseLogTable.TABLE, values, selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notification is sent even when rowsUpdated is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }
}
