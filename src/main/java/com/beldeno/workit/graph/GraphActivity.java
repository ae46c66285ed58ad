/*
 * Charts one exercise's logged results over time, one point per returned row, for the measure
 * chosen by the "type" extra. onCreate reads the exercise ID and type from the extras. onStart
 * builds a TimeGraph with matching titles, then starts a background thread. The thread's run
 * queries the matching data and adds points to that graph. It then sends a message to the handler,
 * which on the main thread adds a 0, 0 point if none were added and replaces the screen with the
 * chart view. The graph must be created before the thread starts, which onStart does.
 */
package com.beldeno.workit.graph;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.beldeno.workit.BaseActivity;
import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.GraphicalView;

public class GraphActivity extends BaseActivity implements Runnable {
	/**
	 * Type codes taken from the "type" extra. Each one selects the chart titles in onStart and the
	 * query in run.
	 */
	public static final int TYPE_WEIGHT = 1;
	public static final int TYPE_REPS = 2;
	public static final int TYPE_TIME = 3;
	public static final int TYPE_DISTANCE = 4;
	public static final int TYPE_CALORIES = 5;
	
	private RelativeLayout layout;
	private TimeGraph graph;
	private GraphicalView gv;
	private int type = 0;
	private String exerciseID;
	
	private Thread thread;
	/**
	 * The field is set while the activity is constructed on the main thread, so handleMessage runs
	 * there, where changing the content view is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty series gets a single point at 0, 0 so the chart still has something to
			// draw.
			if (graph.getNumPoints() == 0) {
				graph.addDataPoint(0.0, 0.0);
			} 
			gv = graph.getGraphicalView(GraphActivity.this);
			setContentView(gv);
		}
	};
	
	@Override
	protected void onStart(){
		super.onStart();
		layout = (RelativeLayout) findViewById(R.id.graphlayout);
		
		switch (type) {
		case TYPE_WEIGHT:
			graph = new TimeGraph("MAX WEIGHT", "DATE", "WEIGHT");
			break;
		case TYPE_REPS:
			graph = new TimeGraph("MAX REPS", "DATE", "REPS");
			break;
		case TYPE_TIME:
			graph = new TimeGraph("MAX TIME (in minutes)", "DATE", "TIME");
			break;
		case TYPE_DISTANCE:
			graph = new TimeGraph("MAX DISTANCE", "DATE", "DISTANCE TRAVELLED");
			break;
		case TYPE_CALORIES:
			graph = new TimeGraph("MAX CALORIES", "DATE", "CALORIES BURNED");
			break;
		}
		
		// A fresh thread is made on each start, because a Thread can be started only once. This
		// replaces the unstarted one made in onCreate.
		thread = new Thread(this, "Graph Thread");
		thread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);
		
		Bundle bundle = getIntent().getExtras();
		exerciseID = bundle.getString("exerciseID");
		type = bundle.getInt("type");
		thread = new Thread(this, "Graph Thread");

	}

	@Override
	public void run() {
		switch (type) {
		case TYPE_WEIGHT:
			getWeightData();
			break;
		case TYPE_REPS:
			getRepsData();
			break;
		case TYPE_TIME:
			getTimeData();
			break;
		case TYPE_DISTANCE:
			getDistanceData();
			break;
		case TYPE_CALORIES:
			getCaloriesData();
			break;
		}
		
		handler.sendEmptyMessage(0);

	}

	/**
	 * Each returned row becomes one point: its Date, parsed as yyyy-MM-dd, on x and the WEIGHT
	 * alias on y. The loop makes getCount steps from the first row with moveToNext. If a date
	 * fails to parse, x stays null.
	 */
	private void getWeightData() {
		String[] projection = {"max(Weight) AS WEIGHT", 
				"Date"};
		Cursor cursor = getContentResolver().query(MyContentProvider.GRAPH_LIFT_LOGS_URI, 
				projection, 
				"ExerciseID = ?", 
				new String[]{exerciseID}, 
				null);
		
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String dateString = cursor.getString(cursor.getColumnIndex("Date"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date x = null;
				try {
					x = dateFormat.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double y = cursor.getDouble(cursor.getColumnIndex("WEIGHT"));
				graph.addDataPoint(x, y);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * Same row-to-point loop as the weight query, with y taken from the REPS alias.
	 */
	private void getRepsData() {
		String[] projection = {"max(Reps) AS REPS", 
				"Date"};
		Cursor cursor = getContentResolver().query(MyContentProvider.GRAPH_LIFT_LOGS_URI, 
				projection, 
				"ExerciseID = ?", 
				new String[]{exerciseID}, 
				null);
		
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String dateString = cursor.getString(cursor.getColumnIndex("Date"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date x = null;
				try {
					x = dateFormat.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double y = cursor.getDouble(cursor.getColumnIndex("REPS"));
				graph.addDataPoint(x, y);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * Same row-to-point loop, with y taken from the DIST alias.
	 */
	private void getDistanceData() {
		String[] projection = {"max(Distance) AS DIST", 
				"Date"};
		Cursor cursor = getContentResolver().query(MyContentProvider.GRAPH_LIFT_LOGS_URI, 
				projection, 
				"ExerciseID = ?", 
				new String[]{exerciseID}, 
				null);
		
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String dateString = cursor.getString(cursor.getColumnIndex("Date"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date x = null;
				try {
					x = dateFormat.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double y = cursor.getDouble(cursor.getColumnIndex("DIST"));
				graph.addDataPoint(x, y);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * Same row-to-point loop, with y taken from the CALS alias.
	 */
	private void getCaloriesData() {
		String[] projection = {"max(Calories) AS CALS", 
				"Date"};
		Cursor cursor = getContentResolver().query(MyContentProvider.GRAPH_LIFT_LOGS_URI, 
				projection, 
				"ExerciseID = ?", 
				new String[]{exerciseID}, 
				null);
		
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String dateString = cursor.getString(cursor.getColumnIndex("Date"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date x = null;
				try {
					x = dateFormat.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double y = cursor.getDouble(cursor.getColumnIndex("CALS"));
				graph.addDataPoint(x, y);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	private void getTimeData() {
		// Hours, minutes and seconds are combined into one total in seconds before max, so whole
		// durations are compared rather than any single field.
		String[] projection = {"max(Hours * 3600 + Minutes * 60 + Seconds) AS SECONDS", 
				"Date"};
		Cursor cursor = getContentResolver().query(MyContentProvider.GRAPH_LIFT_LOGS_URI, 
				projection, 
				"ExerciseID = ?", 
				new String[]{exerciseID}, 
				null);
		
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				String dateString = cursor.getString(cursor.getColumnIndex("Date"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date x = null;
				try {
					x = dateFormat.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The date's longest time, in seconds. For example, 1 h, 5 min and 30 s give
				// 3930 s, or 65.5 minutes, matching the "in minutes" chart title.
				double secs = cursor.getDouble(cursor.getColumnIndex("SECONDS"));
				
				// total time in minutes
				double y = secs / 60;
				
				graph.addDataPoint(x, y);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
}
