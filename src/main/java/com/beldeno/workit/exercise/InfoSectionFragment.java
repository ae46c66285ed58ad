package com.beldeno.workit.exercise;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;

/**
 * Shows an exercise's description, other muscles and an animation of its two images. It also loads
 * the name of the primary muscle. It reads the bundle_ keys that
 * ExerciseFragment.startExerciseDetailsActivity writes.
 */
public class InfoSectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Loaders live in the activity's LoaderManager, so this id must not clash with other ids
	 * started there.
	 */
	private static final int MUSCLE_LOADER = 67;

	private TextView primaryMuscle;
	private TextView description;

	private TextView otherMuscle;
	
	private ImageView imageAnim;
	
	private AnimationDrawable animation;
	
	private String exerciseID;
	private String exerciseName;
	private String exerciseDescription;
	private String exerciseImageA;
	private String exerciseImageB;
	private String exerciseType;
	private String userMade;
	private String muscleInfo;
	
	/**
	 * Returns null when there is no name or no matching drawable. Both null and the string "null"
	 * mean no image. Example: "squat.png" looks up drawable "squat"; the name must contain a '.'.
	 */
	private Drawable generateDrawableFromResourceName(String imgName)
	{
		Drawable d = null;
		
		// If there is a name, i.e. an exercise image exists (the string "null" also means none)
	    if (imgName != null && !imgName.equals("null")) {
	    	imgName = imgName.substring(0, imgName.lastIndexOf('.'));
			
	    	// Get the drawable resource id from the image name
			int resid = getResources().getIdentifier(imgName, "drawable", getActivity().getPackageName());
			
			// If the image is valid
			if (resid != 0)
				d = getResources().getDrawable(resid);
	    }
	    
	    return d;
	}
	
	/**
	 * NewApi lint is suppressed because setBackground is only reached when SDK_INT is 16 or more.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Retrieve the extras from the bundle passed to the fragment from the activity
		Bundle bundle = getArguments();
		// getArguments() must be set, or this throws.
		exerciseID = bundle.getString("bundle_exerciseID");
		exerciseName = bundle.getString("bundle_exerciseName");
		exerciseDescription = bundle.getString("bundle_description");
		exerciseImageA = bundle.getString("bundle_imageA");
		exerciseImageB = bundle.getString("bundle_imageB");
		exerciseType = bundle.getString("bundle_typeID");
		userMade = bundle.getString("bundle_userMade");
		muscleInfo = bundle.getString("bundle_muscleInfo");
		
		// Inflate the view that will be displayed in the fragment
		View view = inflater.inflate(R.layout.fragment_exercise_info, container, false);
		
		primaryMuscle = (TextView) view.findViewById(R.id.textViewPrimaryMuscle);
		description = (TextView) view.findViewById(R.id.textViewDescription);
		description.setText(exerciseDescription);
		
		otherMuscle = (TextView) view.findViewById(R.id.textViewOtherMuscles);
		otherMuscle.setText(muscleInfo);
		

		imageAnim = (ImageView) view.findViewById(R.id.animatedImg);
	    
		// Either image may be missing, and only existing ones become 1-second frames. With one
		// frame the image stays still; with none nothing is shown.
		Drawable a = generateDrawableFromResourceName(exerciseImageA);
		Drawable b = generateDrawableFromResourceName(exerciseImageB);
		
		animation = new AnimationDrawable();
		
		if ( a != null )
			animation.addFrame(a, 1000);
		
		if ( b != null )
			animation.addFrame(b, 1000);
		
		// The animation loops A, B, A, B until stopped.
		animation.setOneShot(false);
		
		// Version check the method name
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			imageAnim.setBackgroundDrawable(animation);
		} else {
			imageAnim.setBackground(animation);
		}

		// Start the animation once the view is drawn
		if (animation.getNumberOfFrames() > 1)
			imageAnim.post(new Starter());
		
		// If the LoaderManager for this activity does not have a loader with this ID then initialize it,
		// else restart the loader
		if (getActivity().getSupportLoaderManager().getLoader(MUSCLE_LOADER) == null)
			getActivity().getSupportLoaderManager().initLoader(MUSCLE_LOADER, null, this);
		else
			getActivity().getSupportLoaderManager().restartLoader(MUSCLE_LOADER, null, this);
		
		return view;
	}
	
	/**
	 * start() is posted to the view's queue because an AnimationDrawable started before its view
	 * is attached does not run.
	 */
	class Starter implements Runnable {

		@Override
		public void run() {
			
			animation.start();
		}
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
	    
		CursorLoader cursorLoader = null;

	    switch(loaderID)
	    {
	    case MUSCLE_LOADER:
	    	
	    	String[] proj = {"Name", "FullName"};

			// exerciseType carries the exercise's PrimaryMuscleID, matched against the muscle's
			// _id.
			cursorLoader = new CursorLoader(getActivity(), MyContentProvider.MUSCLE_URI,
	    			proj, "_id = ?", new String[] {exerciseType}, null);

	        break;
	    }
	    
	    return cursorLoader;
	}
	
	// Show the name of the exercise's primary muscle
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	    
		// Expects the muscle row to exist; with an empty cursor getString throws.
		cursor.moveToFirst();

		String muscleName = cursor.getString(cursor.getColumnIndex("Name"));
		
		primaryMuscle.setText(muscleName);
	}
	
	public void onLoaderReset(Loader<Cursor> loader) {
	    
	}
}
