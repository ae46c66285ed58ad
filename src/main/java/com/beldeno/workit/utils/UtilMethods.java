/*
 * Static helpers that convert between the stored date form, date-picker values and display text.
 * Each call builds its own SimpleDateFormat with Locale.US, so digits and month names do not
 * follow the device locale.
 */
package com.beldeno.workit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and file name helpers. Dates are stored as yyyy-MM-dd, the form that SQLite's strftime reads.
 */
public class UtilMethods {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Today's date in the stored form, e.g. "2026-12-15".
	 */
	public static String getTodaysDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * The stored form of a date whose month is 0-based, as DatePicker and Calendar give it:
	 * (5, 0, 2026) gives "2026-01-05".
	 */
	public static String getDateString(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day and milliseconds, so the result depends only on
		// the three arguments.
		calendar.clear();
		calendar.set(year, month, day);
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
	}

	/**
	 * A stored date as it is shown to the user: "2026-12-15" gives "Tuesday, December 15, 2026".
	 * A date that does not parse is returned as it is.
	 */
	public static String getDisplayableDateString(String date) {
		try {
			// parse reads only as much as the pattern needs, so trailing text after a valid date
			// is ignored.
			Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
			return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * A file name without its extension: "bench_press_1.png" gives "bench_press_1".
	 */
	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		// With no dot the name is returned whole; "a.b.c" gives "a.b".
		return dot < 0 ? name : name.substring(0, dot);
	}
}
