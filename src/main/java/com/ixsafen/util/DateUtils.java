/*
 * Time helpers: day-aligned ranges built from today's local midnight, formatting of millisecond
 * timestamps into fixed, localized and timer strings, and nanosecond conversions. Ranges include
 * both ends, so each one ends one millisecond before the next begins.
 */
package com.ixsafen.util;

import android.text.format.DateFormat;
import android.text.format.Time;

import com.ixsafen.VmailApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * 86,400,000 ms, computed in int arithmetic, which does not overflow.
	 */
	public static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	public static final long NANOS_IN_SECOND = 1000 * 1000 * 1000;
	public static final int NANOS_IN_MILLI = 1000000;
	public static final SimpleDateFormat APIDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Both localized formatters are created once, when the class first loads, from the application
	 * context, so that context must already be available at that point.
	 */
	public static final java.text.DateFormat localizedDateFormatter = DateFormat.getDateFormat(VmailApplication.getAppContext());
	public static final java.text.DateFormat localizedTimeFormatter = DateFormat.getTimeFormat(VmailApplication.getAppContext());
	
	public static class Range {

        private final long lowerValue;

        public long getLowerValue(){
            return lowerValue;
        }

        private final long upperValue;

        public long getUpperValue(){
            return upperValue;
        }

        public Range(long lowerValue, long upperValue) {
            this.lowerValue = lowerValue;
            this.upperValue = upperValue;
        }

        /**
         * Both ends are included: for Range(100, 199), 100 and 199 are inside and 200 is not.
         */
        public boolean withinRange(final long value){
            return value >= lowerValue && value <= upperValue;
        }
    }
	
	public static Range getTodayRange(){
	    long todayStartedInMillis = getBeginningOfToday();
        // The minus one keeps the upper bound inside today, so the next midnight belongs to
        // tomorrow's range.
        return new Range(todayStartedInMillis, todayStartedInMillis + DAY_IN_MILLIS -1);
    }

    public static Range getYesterdayRange(){
        long todayStartedInMillis = getBeginningOfToday();
        return new Range(todayStartedInMillis - DAY_IN_MILLIS, todayStartedInMillis -1);
    }

    public static Range getLastWeekRange(){
        Time beginningOfToday = getBeginningOfTodayInTime();
        long beginningOfTodayInMillis = beginningOfToday.toMillis(true);
        // Moves the copy back seven days, so the range covers the seven days before today and ends
        // just before today's midnight.
        beginningOfToday.set(beginningOfToday.monthDay - 7, beginningOfToday.month, beginningOfToday.year);
        long beginningOfWeekInMillis = beginningOfToday.toMillis(true);

        return new Range(beginningOfWeekInMillis, beginningOfTodayInMillis -1);
    }

    public static long getBeginningOfToday(){
        Time today = new Time();
        today.setToNow();
        int year = today.year;
        int month = today.month;
        int day = today.monthDay;
        // Rebuilding the time from only day, month and year drops the clock time, which leaves
        // midnight at the start of today.
        today.set(day, month, year);
        return today.toMillis(true);
    }

    public static Time getBeginningOfTodayInTime(){
        Time today = new Time();
        today.setToNow();
        int year = today.year;
        int month = today.month;
        int day = today.monthDay;
        today.set(day, month, year);
        return today;
    }

	public static String getDate(long milliSeconds) {

		TimeZone tz = TimeZone.getDefault();

		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd h:mm aa");
		formatter.setTimeZone(tz);

		// A new formatter is built on each call and uses the device's default time zone.
		return formatter.format(milliSeconds);
	}

	public static String getLocalizedDateString(long milliseconds){
		return localizedDateFormatter.format(new Date(milliseconds));
	}

	public static String getLocalizedTimeString(long milliseconds){
		return localizedTimeFormatter.format(new Date(milliseconds));
	}

	public static String getDayOfTheWeekString(long milliseconds){
        return DateFormat.format("EEEE", milliseconds).toString();
    }
	
	public static long nanosToMillis(long nanos) {
		// Integer division truncates: 1,999,999 ns gives 1 ms.
		return nanos / NANOS_IN_MILLI;
	}
	
	public static String getDurationInMillisFromNanos(long start, long end){
		return String.valueOf(nanosToMillis(end - start));
	}

	/**
	 * 
	 * Function to convert milliseconds time to Timer Format
	 * [Hours:]Minutes:Seconds
	 * */
	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Hours are not wrapped and minutes are not zero-padded. For example, 3,725,000 ms gives
		// hours 1, minutes 2 and seconds 5, producing "1:2:05", while 65,000 ms gives "1:05".
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}
}
