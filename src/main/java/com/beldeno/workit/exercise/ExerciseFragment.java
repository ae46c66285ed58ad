package com.beldeno.workit.exercise;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorTreeAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.ExerciseTable;
import com.beldeno.workit.databasestuff.MuscleTable;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.dialogs.AddToWorkoutDialog;
import com.beldeno.workit.dialogs.DialogListener;
import com.beldeno.workit.dialogs.MessageDialog;
import com.beldeno.workit.utils.UtilMethods;
import com.beldeno.workit.workouts.WorkoutFragment;

/**
 * Lists muscles as groups with their exercises as children. With no workout id a child click opens
 * the exercise details; with one it offers to add the exercise to that workout.
 */
public class ExerciseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	// Menu group id of the context menu items
	private static final int MENU_GROUP = 0;
	/**
	 * Child loaders use the group position (0 and up) as their id, so the group loader needs a
	 * negative id that no position can take.
	 */
	private static final int GROUP_LOADER = -1;
	
	/**
	 * These ids double as the order argument in menu.add, so the items appear in this order.
	 */
	private static final int ADD_TO_WORKOUT = 20;
	private static final int VIEW = 21;
	private static final int DELETE = 22;

	/**
	 * A new adapter is made on every onCreateView; the group loader is restarted there so its
	 * results reach this adapter and not an old one.
	 */
	private ExerciseTreeAdapter adapter;
	private String logDate;
	/**
	 * Only set when launched with a workout; non-null switches child clicks to adding the exercise
	 * to that workout.
	 */
	private String workoutID;
	private ExpandableListView.ExpandableListContextMenuInfo info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_exercise, container, false);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Decide if the fragment was launched from the side menu or from the workout edit interface
		Bundle bundle = getActivity().getIntent().getExtras();
		// Without extras, or without a log date in them, the log date defaults to today.
		if (bundle != null) {
			logDate = bundle.getString("bundle_logDate");
			if (logDate == null)
				logDate = UtilMethods.getTodaysDate();
			else
				getActivity().setTitle("Add Log");
			workoutID = bundle.getString("bundle_workoutID");
			if (workoutID != null)
				getActivity().setTitle("Add Exercise");
		}
		else
			logDate = UtilMethods.getTodaysDate();

		// Now make connection between the adapter and the listView
		ExpandableListView elv = (ExpandableListView) view.findViewById(R.id.expandableExerciseList);

		// Respond when a child item in the expandableList is clicked
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
					int childPosition, long id) {
				
				// Without a workout, show the exercise details
				if ( workoutID == null )
					startExerciseDetailsActivity(childPosition, groupPosition);
				// Else, we want to add the exercise to our current workout
				else {
					
					// Get the exercise that was clicked; column 0, its id, is read now, as the list
					// may move or close the child cursor before OK is pressed. This relies on the
					// order of ExerciseTable.COLUMNS.
					Cursor cursor = (Cursor) ExerciseFragment.this.adapter.getChild(groupPosition, childPosition);
					final String exerciseID = cursor.getString(0);
					
					// Add to workout Dialog
					FragmentManager fm = getActivity().getSupportFragmentManager();
					MessageDialog dialog = new MessageDialog();
					dialog.init(null, "Add Exercise", "Add", "Cancel", "Add this exercise to the current workout?");
					
					// Listen for Dialog Fragment's return value
					dialog.attachListener(new DialogListener() {
						
						@Override
						public void onDialogOk(DialogFragment dialog, String input) {
							
							ContentValues values = new ContentValues();
							values.put("WorkoutID", workoutID);
							values.put("ExerciseID", exerciseID);
							
							getActivity().getContentResolver().insert(MyContentProvider.WORKOUT_EXERCISE_URI, values);
							
							Toast.makeText(ExerciseFragment.this.getActivity(), "Exercise added!",
									Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onDialogCancel(DialogFragment dialog) {
						}
					});
					dialog.show(fm, "MessageDialog");
				}

				// Returning true consumes the click, so the list does no default handling of the
				// child click.
				return true; // This way the expander does not occur when a child is clicked
			}
		});

		// Create and set the divider between the groups
		int [] groupColors = {0, 0xFFFFFF00, 0}; // {start color, middle color, end color}
		// Alpha 0 at both ends, so the line fades in to opaque yellow at the centre and out again.
		GradientDrawable groupDivider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, groupColors);
		elv.setDivider(groupDivider);
		// The divider is 1 pixel high.
		elv.setDividerHeight(1);

		// Create and set the divider between the children
		int [] childColors = {0, 0xFFAAAAAA, 0}; // {start color, middle color, end color}
		GradientDrawable childDivider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, childColors);
		elv.setChildDivider(childDivider);

		// Create the adapter with no cursor (null),
		this.adapter = new ExerciseTreeAdapter(null, getActivity());

		// Set the adapter on the expandable list
		elv.setAdapter(this.adapter);

		// If the LoaderManager for this activity does not have a loader with this ID then initialize it,
		// else restart the loader
		if (getActivity().getSupportLoaderManager().getLoader(GROUP_LOADER) == null)
			getActivity().getSupportLoaderManager().initLoader(GROUP_LOADER, null, this);
		else
			getActivity().getSupportLoaderManager().restartLoader(GROUP_LOADER, null, this);


		// Register ContextMenu to expandableListView
		registerForContextMenu( elv );

		return view;
	}
	
	/****************************************
	 * 			MENU MANAGEMENT
	 ****************************************/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the menu
		inflater.inflate(R.menu.activity_exercise, menu);
		super.onCreateOptionsMenu(menu, inflater); 
		
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		
		// The search item's action view must be a SearchView; it takes its search setup from the
		// hosting activity's component.
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		// Keeps the search field expanded rather than collapsed to an icon.
		searchView.setIconifiedByDefault(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId())
		{
		case R.id.menu_add_exercise:
			newExerciseDialog();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		long packedPosition = info.packedPosition;
		int type = ExpandableListView.getPackedPositionType(packedPosition);

		// Only child items (exercises) get a context menu
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			menu.setHeaderTitle("Options");
			// onContextItemSelected checks for MENU_GROUP before handling an item.
			menu.add(MENU_GROUP, ADD_TO_WORKOUT, ADD_TO_WORKOUT, "Add to Workout");
			menu.add(MENU_GROUP, VIEW, VIEW, "View");
			
			int child = ExpandableListView.getPackedPositionChild(packedPosition);
			int group = ExpandableListView.getPackedPositionGroup(packedPosition);
			Cursor cursor = (Cursor)adapter.getChild(group, child);
			// UserMade is 1 only for exercises created through newExerciseDialog, so only those
			// offer Delete.
			int userMade = cursor.getInt(cursor.getColumnIndex("UserMade"));
			
			// Only user made exercises can be deleted
			if (userMade == 1)
				menu.add(MENU_GROUP, DELETE, DELETE, "Delete");
		}
	}

	/**
	 * Items outside MENU_GROUP return false so other handlers can take them. The menu info is kept in
	 * a field because the delete dialog reads it later, when OK is pressed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// Check that the group ID is the menu group
		if (item.getGroupId() == MENU_GROUP) 
		{
			// Get the info for the view we pressed
			this.info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

			// Get the position values
			int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
			int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			
			FragmentManager fm = getActivity().getSupportFragmentManager();
			
			switch(item.getItemId())
			{
			case ADD_TO_WORKOUT:

				// Show Add To Workout dialog to select workout
				openAddToWorkoutDialog(child, group);
				break;
				
			case VIEW:

				// Start the activity that displays the info from the exercise
				startExerciseDetailsActivity(child, group);
				break;
				
			case DELETE:
				
				MessageDialog deleteDialog = new MessageDialog();
				deleteDialog.init(null, "Delete", "Delete", "Cancel", "Delete this Exercise?");
				
				// Listen for Dialog Fragment's return value
				deleteDialog.attachListener(new DialogListener() {
					
					@Override
					public void onDialogOk(DialogFragment dialog, String input) {

						// Get the position values
						int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
						int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
						
						Cursor cursor = (Cursor) adapter.getChild(group, child);
						// Column 1 is shown as the name and column 0 is used as the id, both by
						// position in ExerciseTable.COLUMNS.
						Toast.makeText(getActivity(), cursor.getString(1) + " deleted!",
								Toast.LENGTH_SHORT).show();
						
						String exerciseID = cursor.getString(0);
			            getActivity().getContentResolver().delete(MyContentProvider.EXERCISE_URI, "_id= ?", new String[] {exerciseID});

			    		adapter.notifyDataSetChanged();
					}
					
					@Override
					public void onDialogCancel(DialogFragment dialog) {
					}
				});
				deleteDialog.show(fm, "MessageDialog");
				
				break;
			}

			return super.onContextItemSelected(item);
		}

		return false;
	}
	
	/*******************************************
	 * 			DIALOG MANAGEMENT 
	 *******************************************/
	
	private void openAddToWorkoutDialog(int child, int group) {
		
		// Only the exercise id is passed; the dialog chooses the workout.
		Cursor cursor = (Cursor) adapter.getChild(group, child);
		String _id = cursor.getString(cursor.getColumnIndex("_id"));

		// Create the arguments for starting the Add to Workout Dialog
		Bundle args = new Bundle();
		args.putString("bundle_exerciseID", _id);

		// Open the dialog, passing the arguments that were set
		AddToWorkoutDialog addToWorkoutDialog = new AddToWorkoutDialog();
		addToWorkoutDialog.setArguments(args);
		addToWorkoutDialog.show(getActivity().getSupportFragmentManager(), "AddToWorkoutDialog");
	}
	
	/**
	 * Note the argument order (child, group), the reverse of adapter.getChild(group, child). Every
	 * column is passed as a string, so UserMade arrives as "0" or "1", and null columns stay null.
	 */
	private void startExerciseDetailsActivity(int child, int group) {
		
		// Get the cursor from the listView element clicked
		Cursor cursor = (Cursor)adapter.getChild(group, child);

		// Get data from the db
		String _id = cursor.getString(cursor.getColumnIndex("_id"));
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		String type = cursor.getString(cursor.getColumnIndex("PrimaryMuscleID"));
		String imageA = cursor.getString(cursor.getColumnIndex("ImageA"));
		String imageB = cursor.getString(cursor.getColumnIndex("ImageB"));
		String description = cursor.getString(cursor.getColumnIndex("Description"));
		String userMade = cursor.getString(cursor.getColumnIndex("UserMade"));
		String muscleInfo = cursor.getString(cursor.getColumnIndex("MuscleInfo"));

		// Start intent to open new activity, passing the data from the cursor
		Intent newActivity = new Intent(getActivity(), ExerciseDetails.class);

		// Put the exercise data and the date inside a bundle so they can be passed to the intent
		Bundle bundle = new Bundle();
		bundle.putString("bundle_exerciseID", _id);
		bundle.putString("bundle_exerciseName", name);
		// Holds PrimaryMuscleID; InfoSectionFragment looks up the muscle's name with it.
		bundle.putString("bundle_typeID", type);
		bundle.putString("bundle_logDate", logDate);
		bundle.putString("bundle_imageA", imageA);
		bundle.putString("bundle_imageB", imageB);
		bundle.putString("bundle_description", description);
		bundle.putString("bundle_userMade", userMade);
		bundle.putString("bundle_muscleInfo", muscleInfo);

		// Put the bundle inside the intent
		newActivity.putExtras(bundle);

		// Start the intent to open the new activity
		startActivity(newActivity);
	}
	
	private void newExerciseDialog()
	{
		// Create an AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Create New Exercise");
		
		// Layout inflater used to get the layout we have set up in an xml file
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Pass in the layout we set up and pass null as the root view
		final View view = inflater.inflate(R.layout.dialog_create_exercise, null);
		
		// Set the layout as the dialog's view
		builder.setView(view);
		
		// Query all the muscles in the DB
        String [] returnedColumns = MuscleTable.COLUMNS;
        String orderBy = "Name ASC";
		// This query runs on the calling thread. The cursor is closed once its rows are copied
		// into the arrays below.
		Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.MUSCLE_URI, returnedColumns, null, null, orderBy);
		
		// Create arrays to use to populate spinner
        final String [] ids = new String[cursor.getCount()];
        String [] names = new String[cursor.getCount()];
        
        // ids and names are filled in the same cursor order, so a spinner position indexes both.
        // With no muscles the loop does not run and both arrays are empty.
        int i = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        	names[i] = cursor.getString(cursor.getColumnIndex("Name"));
        	ids[i] = cursor.getString(cursor.getColumnIndex("_id"));
        	i++;
          }
        cursor.close();
		
		final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerMuscle1);

		// Create array adapter to populate the spinner
		ArrayAdapter<String> spinnerAdapter;
		spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerAdapter);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			     	     
			     	      // Grab the edittexts from the dialog
			     	      EditText nameEditText = (EditText) view.findViewById(R.id.editName);
			     	      // Only a non-empty name creates an exercise; a blank one inserts
			     	      // nothing, and the button closes the dialog either way.
			     	      EditText descriptionEditText = (EditText) view.findViewById(R.id.editDescription);

			     	      // Create the new exercise (verify name string first)
			     	      if (!nameEditText.getText().toString().isEmpty())
			     	      {
				     	      // Create ContentValues
				   	    	  ContentValues values = new ContentValues();
				   	    	  values.put("Name", nameEditText.getText().toString());
				   	    	  values.put("Description", descriptionEditText.getText().toString());
				   	    	  values.put("PrimaryMuscleID", ids[spinner.getSelectedItemPosition()]);
				   	    	  // Marks the exercise as user made, which enables Delete in its
				   	    	  // context menu.
				   	    	  values.put("UserMade", 1);

				   	    	  // Insert the exercise, the columns not set here stay null
				   	    	  getActivity().getContentResolver().insert(MyContentProvider.EXERCISE_URI, values);

				   	    	  Toast.makeText(getActivity(), "Exercise " + values.getAsString("Name") + " created!" ,
				   	    			  Toast.LENGTH_SHORT).show();

				   	    	  adapter.notifyDataSetChanged();
				   	    	  dialog.cancel();
			     	      }
			           }
			       });
			       builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			           }
			       });      
		builder.create().show();
	}
	
	/*******************************************
	 * 				CURSOR LOADER 
	 *******************************************/
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) 
	{
		// GROUP_LOADER (-1) loads all muscles. Any other id is a group position and loads that
		// muscle's exercises, with the muscle id in the bundle. WorkoutFragment's loader ids get
		// no loader, so null is returned for them.
		CursorLoader cursorLoader = null;

		// These ids get no loader
		if (id == WorkoutFragment.ALL_WORKOUTS || id == WorkoutFragment.TODAYS_WORKOUTS) {

		// Else if it is the parent loader...
		} else if (id == GROUP_LOADER) {
			// Get all the muscles
			String sortOrder = "FullName ASC";

			// Groups are ordered by FullName; the group rows display the Name column.
			cursorLoader = new CursorLoader(getActivity(), MyContentProvider.MUSCLE_URI,
					MuscleTable.COLUMNS, null, null, sortOrder);

		// Else, this is a child loader
		// Then, retrieve the data requested by the adapter when restartLoader is called for child data
		} else {
			
			// Child loaders are only started from getChildrenCursor, which always passes this
			// bundle.
			int groupID = bundle.getInt("muscleID");
			
			// Get all the exercises whose primary muscle is this group's muscle
			String sortOrder = "Name COLLATE NOCASE ASC";

			// NOCASE makes the order ignore case, so "bench" and "Bench" sort together.
			cursorLoader = new CursorLoader(getActivity(), MyContentProvider.EXERCISE_URI,
					ExerciseTable.COLUMNS, "PrimaryMuscleID = ?", 
					new String[] {String.valueOf(groupID)}, sortOrder);
		}

		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) 
	{
		// If it is child data, the loader id is the group position
		if (loader.getId() != GROUP_LOADER) { 
			// The loader id is the group position, e.g. the third group's exercises arrive with id
			// 2.
			adapter.setChildrenCursor(loader.getId(), cursor);

		// Else it is the group data
		} else {
			adapter.setGroupCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// If it is child data, clear that group's children
		if (loader.getId() != GROUP_LOADER) { 
			try {
			// A NullPointerException here is logged and ignored; the children are set again by the
			// next load.
			adapter.setChildrenCursor(loader.getId(), null);
			} catch (NullPointerException e) {
				Log.w("TAG", "Adapter expired, try again on the next query: " +
						e.getMessage());
			}

		// Else it is the group data
		} else {
			// Dropping the group cursor empties the list until the next group load.
			adapter.setGroupCursor(null);
		}
	}

	
	
	/*******************************************
	 * 			ADAPTER MANAGEMENT 
	 *******************************************/
	
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		  // Note that the constructor does not take a Cursor. This is done to avoid querying the 
		  // database on the main thread.
		  public MyExpandableListAdapter(Context context, int groupLayout, String[] groupFrom,
		      int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {

		    // The adapter starts with no cursor; groups are set later through setGroupCursor.
		    super(context, null, groupLayout, groupFrom, groupTo, 
				    childLayout, childFrom, childTo);
		  }
		  

			/***************************************************************************************
			 * Starts the loader for the children of a group. The group's muscle id is read from the
			 * group cursor and the group position is used as the loader id.
			 * 
			 * @param groupCursor the group cursor, positioned at the group whose children are needed
			 * 
			 * @return null, the children cursor is set when the loader finishes
			 */
			@Override
			protected Cursor getChildrenCursor(Cursor groupCursor) {

				// Get the id of the muscle whose exercises we load
				int groupID = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
				// Get the position
				int position = groupCursor.getPosition();

				// Package the necessary info to load the expanded view in onLoadFinished
				Bundle bundle = new Bundle();
				bundle.putInt("muscleID", groupID);

				// Restart rather than init, so every call queries again with the current muscle
				// id. Position is the loader id, which onLoadFinished hands to setChildrenCursor.
				getActivity().getSupportLoaderManager().restartLoader(position, bundle, ExerciseFragment.this);
				return null; // The cursor is not returned, rather accessed by the Loader
			}
		}
	
	/**
	 * Binds muscle names to group rows, and exercise names and thumbnails to child rows. Children
	 * load asynchronously through the fragment's loaders.
	 */
	public class ExerciseTreeAdapter extends CursorTreeAdapter {
		
		  // The group cursor is set later by the loader
		  public ExerciseTreeAdapter(Cursor cursor, Context context) {

		    // A null cursor gives an empty list until the group loader delivers.
		    super(cursor, context);
		  }
		  
		  /**
		   * Inflates a group view and stores its text view as a tag for bindGroupView.
		   */
		  @Override
		  protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, 
				  ViewGroup parent) {
			  
		    // Launch a new interface based on the template xml
		    final LayoutInflater inflater = LayoutInflater.from(context);
		    // Inflated without a parent, so the root's layout_ attributes are not applied.
		    View v = inflater.inflate(R.layout.listitem_expandable_parent, null);
		    
		    // Set the tag on the view so the data can be set in the bind method
		    v.setTag(R.id.list_item_text_view, // This is supposed to be unique in a set of resources
		    		v.findViewById(R.id.list_item_text_view));
		    
		    
		    return v;
		  } 
		  
		  @Override
		  protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

			  // Get the views from the tag that have already been inflated and set them properly
			  TextView name = (TextView) view.getTag(R.id.list_item_text_view);  
			  name.setText(cursor.getString(cursor.getColumnIndex("Name"))); 
			  
		  }
		  
		  
		  @Override
		  protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
			  
		    // Launch a new interface based on the template xml
		    final LayoutInflater inflater = LayoutInflater.from(context);
		    View v = inflater.inflate(R.layout.listitem_expandable_child, null);
		    
		    // Set the tags on the view so the data can be set in the bind method
		    v.setTag(R.id.list_item_text_child, // This is supposed to be unique in a set of resources
		    		v.findViewById(R.id.list_item_text_child));
		    
		    v.setTag(R.id.imageView1, 
		    		v.findViewById(R.id.imageView1));
		    
		    return v;
		  } 
		  
		  @Override
		  protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

			  // Get the views from the tag that have already been inflated and set them properly
			  TextView name = (TextView) view.getTag(R.id.list_item_text_child);  
			  name.setText(cursor.getString(cursor.getColumnIndex("Name"))); 
			  
			  
			    // Get the imageview
				ImageView image = (ImageView) view.getTag(R.id.imageView1);

			    // If the image name is not null
			    String imgName = cursor.getString(cursor.getColumnIndex("ImageA"));
			    if (imgName != null) {
			    	// Strip the extension and use the thumbnail, thumb_Name
					imgName = imgName.substring(0, imgName.lastIndexOf('.'));
					imgName = "thumb_" + imgName;
					
					// Get the resource id from the ImageA column
					int resid = getResources().getIdentifier(imgName, "drawable", getActivity().getPackageName());
					// resid is 0 when no such drawable exists, which clears the background just
					// like the else branch.
					image.setBackgroundResource(resid);
			    }
			    
			    // If there is no image
			    else {
			    	// Clearing is needed because child views are reused, and they would otherwise
			    	// keep the previous exercise's thumbnail.
			    	image.setBackgroundResource(0);
			    }
				  
		  }
		  
			/***************************************************************************************
			 * Starts the loader for the children of a group. The group's muscle id is read from the
			 * group cursor and the group position is used as the loader id.
			 * 
			 * @param groupCursor the group cursor, positioned at the group whose children are needed
			 * 
			 * @return null, the children cursor is set when the loader finishes
			 */
			@Override
			protected Cursor getChildrenCursor(Cursor groupCursor) {

				// Get the id of the muscle whose exercises we load
				int groupID = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
				// Get the position
				int position = groupCursor.getPosition();

				// Package the necessary info to load the expanded view in onLoadFinished
				Bundle bundle = new Bundle();
				bundle.putInt("muscleID", groupID);
				
				// Same loader scheme as MyExpandableListAdapter: the loader id equals the group
				// position.
				getActivity().getSupportLoaderManager()
				.restartLoader(position, bundle, ExerciseFragment.this);
				return null; // The cursor is not returned, rather accessed by the Loader
			}
		}
	
}
