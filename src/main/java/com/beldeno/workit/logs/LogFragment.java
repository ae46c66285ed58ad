package com.beldeno.workit.logs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.beldeno.workit.R;
import com.beldeno.workit.databasestuff.MyContentProvider;
import com.beldeno.workit.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is responsible for displaying the calendar view of the exercise log
 */
public class LogFragment extends Fragment {

	// months array as string
	private static final String[] MONTHS = { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", 
											  "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };

	// number of days in a month
	private static final int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	// the 6 weeks that will be displayed at any time
	// each month is viewed for 42 days at any given time
	private static final int NUMBER_OF_CELLS = 42;

	/**
	 * currentMonth is 0-based as in Calendar.MONTH (0 = January, 11 = December); currentYear is
	 * the full year.
	 */
	private int currentMonth;
	private int currentYear;
	int startDay;
	int dayOfMonth = 1;

	private ArrayList<Integer> datesToHighlight;

	private CalendarAdapter adapter;


	/**
	 * Used to reset month if user clicks on the month/year header
	 */
	private void thisMonth() {
		Calendar calendar = Calendar.getInstance();
		currentMonth = calendar.get( Calendar.MONTH );
		currentYear = calendar.get( Calendar.YEAR );

	}

	/**
	 * Increments month
	 */
	private void nextMonth() {
		if (currentMonth != Calendar.DECEMBER) {
			// moves through list
			currentMonth++;
		} else {
			// Wrapping past December moves to January of the following year.
			currentMonth = Calendar.JANUARY;
			currentYear++;
		}

		// grab current instace of calendar
		Calendar calendar = Calendar.getInstance();
		calendar.set(currentYear, currentMonth, 1);

	}

	/**
	 *  Decrements month
	 */
	private void previousMonth() {
		if (currentMonth != Calendar.JANUARY) {
			// moves through list
			currentMonth--;
		} else {
			// reset to december
			currentMonth = Calendar.DECEMBER;
			// Wrapping before January moves to December of the previous year.
			currentYear--;
		}

		// grab current instace of calendar
		Calendar calendar = Calendar.getInstance();
		calendar.set(currentYear, currentMonth, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.calendar, container, false); 
		super.onCreate(savedInstanceState);

		// instantiate gridview
		GridView gridview = (GridView) convertView.findViewById(R.id.calendar);

		// instance of current date
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// These are set before the adapter is built, because its constructor maps the grid and
		// queries the log using currentMonth and currentYear.
		currentMonth = calendar.get( Calendar.MONTH );
		currentYear = calendar.get( Calendar.YEAR );

		// instantiate adapter
		adapter = new CalendarAdapter(getActivity());

		// load the GridView 
		gridview.setAdapter(adapter);

		// instance to month/year header
		final TextView monthText = (TextView) convertView.findViewById(R.id.monthText);
		// MONTHS is indexed by the 0-based month, so index 0 shows JANUARY.
		monthText.setText(MONTHS[currentMonth] + " " + currentYear);

		// month/year header clicked, reset month 
		monthText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				thisMonth();
				monthText.setText(MONTHS[currentMonth] + " " + currentYear);
				// Remapping rebuilds the day positions and highlights for the new month and
				// redraws the grid.
				adapter.mapDaysToPosition();
			}
		});

		Button prevButton = (Button) convertView.findViewById(R.id.button1);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				previousMonth();
				monthText.setText(MONTHS[currentMonth] + " " + currentYear);
				adapter.mapDaysToPosition();
            }

		});

		Button nextButton = (Button) convertView.findViewById(R.id.button2);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				nextMonth();
				monthText.setText(MONTHS[currentMonth] + " " + currentYear);
				adapter.mapDaysToPosition();
            }

		});

		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Remapping on resume re-queries the log, so days logged while this fragment was hidden
		// get highlighted.
		this.adapter.mapDaysToPosition();
	}

	/**
	 * This class is resonsible for laying out the cells in the GridView and adding listeners
	 * to those views when clicked
	 */
	public class CalendarAdapter extends BaseAdapter {

		// context used to inflate the calendar cells
		private Context context;

		// will hold the calendar cells as positions on the grid view (keys), and the days of
		// the month they correspond to (values)
		private HashMap<Integer, Integer> calMap;

		/**
		 * Constructor of the class
		 */
		public CalendarAdapter(Context context){
			super();
			this.context = context;

			mapDaysToPosition();
		}

		/**
		 * Returns the day of the month shown at the given position
		 */
		public int getDay(int position){
			// Only call this for a position that holds a day; unboxing the null for a blank cell
			// throws NullPointerException.
			return calMap.get(position);
		}

		/**
		 * Finds the first day of the month, since 6 weeks are always shown to the user
		 * it is important to know what position in that grid matches up with what day of 
		 * the month
		 *
		 * @return element in a gregorian calendar representing that day. Sunday - Saturday
		 */
		private int getFirstDayOfMonth(int currentYear, int currentMonth){
			Calendar calendar = Calendar.getInstance();
			calendar.set(currentYear,currentMonth, 1);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so grid column 0 is Sunday.
			return calendar.get(Calendar.DAY_OF_WEEK);
		}

		/**
		 * Returns whetehr or not the current year is a leap year
		 */
		private boolean isLeapYear(int year){
			// Gregorian rule: divisible by 4 but not by 100, unless divisible by 400. For example,
			// 1900 is not a leap year and 2000 is.
			boolean leapYear = year % 4 == 0;
			leapYear &= year % 100 != 0;
			leapYear |= year % 400 == 0;

			return leapYear;
		}

		/**
		 * Takes a given month and finds the position in the 6 week table, where the days
		 * of the month fall in what positions, and storing those positions (as keys) followed
		 * by the days of the month (as values) in a hashmap.
		 */
		public void mapDaysToPosition(){
			int firstDay           = getFirstDayOfMonth(currentYear, currentMonth);
			int dayNum             = 1;
			HashMap<Integer, Integer>  calHash = new HashMap<Integer, Integer>();

			// DAYS_PER_MONTH is indexed by the 0-based month; February (index 1) gets 29 days in a
			// leap year.
			int numDays = DAYS_PER_MONTH[currentMonth];
			if (currentMonth == Calendar.FEBRUARY){
				if (isLeapYear(currentYear)){
					numDays++;
				}
			}

			// position, day of the month
			for (int i = 0; i < numDays;i++){
				// Day 1 lands at position firstDay - 1. For example, a 31-day month starting on
				// Saturday (7) fills positions 6 to 36, which still fits the 42 cells.
				calHash.put(i + firstDay -1, dayNum);
				dayNum++;
			}

			// this month
			this.calMap = calHash;


			// "MM" gives a zero-padded month to match SQLite's strftime('%m'), so March becomes
			// "03". The year string matches '%Y' for four-digit years.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
			Calendar c = Calendar.getInstance();
			c.set(currentYear, currentMonth, 1);
			Date date = c.getTime();
			String formattedDate = dateFormat.format(date);

			// now we search the database to see if there are any dates in the this month stored, if so, they
			// will be highlighted
			String[] columns = {"DISTINCT strftime('%d',Date)"};


			// query the distinct logged days of this month
			Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.EXERCISE_LOG_URI, columns, "strftime('%m',Date) = ? AND strftime('%Y',Date) = ?",
													new String[]{formattedDate, currentYear+""}, null);



			datesToHighlight = new ArrayList<Integer>();

			// An empty result leaves datesToHighlight empty, so no day is highlighted.
			if (cursor.moveToFirst()) {

				for (int i = 0; i < cursor.getCount(); i++) {

					datesToHighlight.add(Integer.parseInt(cursor.getString(0)));
					// finally move to the next
					cursor.moveToNext();
				}
			}
			cursor.close();

			// This makes the GridView redraw all 42 cells with the new map.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The grid always has six weeks of cells, whatever the month's length.
			return NUMBER_OF_CELLS;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// create a new view for each item
		// referenced by the GridView
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

        	LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v; 
    		if(convertView==null){  

    			// inflate a new view
    			v = li.inflate(R.layout.calendar_cell, null);

    		}else{
    			v = convertView;
    		}

    		// Today is read on every draw so the today marker follows the current date.
    		Calendar c = Calendar.getInstance();
    		int today = c.get(Calendar.DAY_OF_MONTH);
    		int year = c.get(Calendar.YEAR);
    		int month = c.get(Calendar.MONTH);

    		Button cellNumber = (Button)v.findViewById(R.id.cellNumber);
	    	// The background is reset first because a recycled cell may still carry the today
	    	// drawable; blank cells keep this plain one.
	    	cellNumber.setBackgroundResource(R.drawable.calendar_selector);

	    	if (datesToHighlight!=null){
	    		if (datesToHighlight.contains(calMap.get(position))){
		    		// Logged days are drawn red. Blank cells look up null, which is never in the
		    		// list, so they stay white.
		    		cellNumber.setTextColor(0xFFFE0000);
		    	}else{
		    		cellNumber.setTextColor(Color.WHITE);
		    	}
	    	}

	    	// the cell is empty
	    	if(!calMap.containsKey(position)){
	    		// set it blank
	    		cellNumber.setText("");
	    	}
	    	else{
	    		// set the solid circle on the calendar only showing today's date
	    		if ((calMap.get(position) == today) && (currentYear == year) && (currentMonth == month)){
	    			cellNumber.setBackgroundResource(R.drawable.calendar_selector_today);
	    		}else{
	    			cellNumber.setBackgroundResource(R.drawable.calendar_selector);
	    		}

	    		// set the day
		    	cellNumber.setText(String.valueOf(calMap.get(position)));

		    	// add click listener
		    	cellNumber.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A recycled button can keep a listener from an earlier day, so the
						// position is checked again at click time.
						if(calMap.get(position) != null){
	                    	int dayOfMonth =  getDay(position);

	                    	// create intent

	                    	Intent intent = new Intent(getActivity(), ViewLogActivity.class);
	                    	// The month is passed 0-based and is read when the cell is clicked,
	                    	// not when the listener was created.
	                    	intent.putExtra("selectedDate", UtilMethods.getDateString(dayOfMonth, currentMonth, currentYear));
	                    	startActivity(intent);
	
						}
					}

		    	});
	    	}

    	return v;

        }
	}

	
	/**
	 * Shrinks text size to fit a view when necessary
	 * 
	 * @param width width of view
	 * @param textView view containing the text
	 * @param textSize size of text
	 * @param minimumTextSize min size of text
	 */
	public static void shrinkTextToFit(float width, Button textView, float textSize, float minimumTextSize) {

		CharSequence originalText = textView.getText();
		float currentTextSize = textSize;

		// set text size to expected
		textView.setTextSize(textSize);

		// while the text does not fit, keep shrinking until the minimum size is passed
		while(originalText != TextUtils.ellipsize(originalText, textView.getPaint(), 
				width, TextUtils.TruncateAt.END)){

			// The size drops one step at a time. The loop breaks before going below the minimum,
			// so a text of size 14 with minimum 12 ends at 12 even if it still doesn't fit.
			currentTextSize -= 1;
			if (currentTextSize < minimumTextSize){
				break;
			}
			textView.setTextSize(currentTextSize);
		}
	}
}
