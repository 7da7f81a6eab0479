/*
 * Static helpers that build zero-padded time strings and a "Month dd, yyyy" line, and that apply a
 * font from the app's assets to every TextView under a view.
 */
package controller.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Information {
	/**
	 * Adds one leading zero below 10: pad(7) gives "07" and pad(12) gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	public static String formatTime(int mHour, int mMinute) {
		return new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)).toString();
	}

	/**
	 * formatTimeForFileName(14, 3, 7) gives "_14_03_07", starting with an underscore.
	 */
	public static String formatTimeForFileName(int mHour, int mMinute, int mSecond) {
		return new StringBuilder().append("_").append(pad(mHour)).append("_")
				.append(pad(mMinute)).append("_").append(pad(mSecond))
				.toString();
	}

	/**
	 * Formats a date as "Month dd, yyyy"; the month is zero-based.
	 */
	public static String getDate(String yy, String mmm, int dd) {
		String mm = "";
		// mmm must be numeric text or parseInt throws. A value outside 0..11 leaves the month name
		// empty, so the result begins with a space.
		switch (Integer.parseInt(mmm)) {
		case 0:
			mm = "January";
			break;
		case 1:
			mm = "February";
			break;
		case 2:
			mm = "March";
			break;
		case 3:
			mm = "April";
			break;
		case 4:
			mm = "May";
			break;
		case 5:
			mm = "June";
			break;
		case 6:
			mm = "July";
			break;
		case 7:
			mm = "August";
			break;
		case 8:
			mm = "September";
			break;
		case 9:
			mm = "October";
			break;
		case 10:
			mm = "November";
			break;
		case 11:
			mm = "December";
			break;

		default:
			break;
		}
		return new StringBuilder().append(mm).append(" ").append(pad(dd))
				.append(", ").append(yy).toString();

	}

	 public static void overrideFonts(final Context context, final View v) {
	        // The typeface is loaded before the try, so a missing font file throws to the caller
	        // instead of being caught below.
	        Typeface FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	        try {
	            if (v instanceof ViewGroup) {
	                ViewGroup vg = (ViewGroup) v;
	                // Recursing into each child means TextViews nested at any depth get the font.
	                for (int i = 0; i < vg.getChildCount(); i++) {
	                    View child = vg.getChildAt(i);
	                    overrideFonts(context, child);
	                }
	            } else if (v instanceof TextView) {
	                ((TextView) v).setTypeface(FONT_REGULAR);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	
}
