/*
 * Shows the stored call log as a list of entry rows grouped under relative-date headers, and lets
 * the user re-sort it, search it, select and delete rows, and export the table to CSV. Control
 * starts in onCreate: initialize binds the views, then a permission request runs, and only the
 * granted callback builds the list through getDistinctNumber. getDistinctNumber turns each
 * database row into a string map in distinctCallLogList, sorts those maps by the "menu"
 * preference, and converts them into SectionItem headers and EntryItem rows in items. The search
 * methods and the delete flow rewrite the same shared lists, adapter and colour counter.
 * EntryAdapter shares items by reference, so anything that clears or edits items changes what the
 * list shows.
 */
package view.home;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ixbedex.R;

import controller.broadcastreceiver.PhListener;
import controller.database.CallLogTable;
import controller.helper.EntryItem;
import controller.helper.Item;
import controller.helper.SectionItem;
import controller.helper.SharePreference;
import controller.helper.ShowAlert;
import controller.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.MutableDateTime;
import org.joda.time.Weeks;
import org.joda.time.Years;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class SearchActivity extends ActivityManagePermission implements
		AdapterView.OnItemClickListener {

	/**
	 * Replaced by a new EntryAdapter on every rebuild and every search, so selection and delete
	 * code always act on the adapter most recently set on listview.
	 */
	EntryAdapter adapter;
	/**
	 * Written as a side effect of getDateInMillis; holds the last successfully parsed value and
	 * keeps it when a later parse fails.
	 */
	static Date date;
	/**
	 * The row whose check state changed most recently; EntryAdapter.selectView reads this field
	 * rather than the row at its own position.
	 */
	private EntryItem item;
	/**
	 * Seconds since the epoch as text, set by exportDatabase and used in the CSV file name.
	 */
	String timeStamp;

	LinearLayout linear_empty, linear_header;
	private LinearLayout linear_back;
	/**
	 * Scratch values for one cursor row; every loop overwrites them, so they only mean something
	 * while that row's map is being filled.
	 */
	String str_name, str_type, str_number, str_duration, str_date, str_note,
			str_id;
	/**
	 * The map for the row being read; getCountOfDistinctNumbers writes its "count" key into
	 * whatever map this field holds at that moment.
	 */
	HashMap<String, String> map;

	Drawable drawable_incoming, drawable_outgoing;
	Date date_previous;
	private Typeface font_type;

	EditText ed_search;

	TextView txt_ascending, txt_descending, txt_newest, txt_oldest,
			txt_longest, txt_shortest, txt_export_to_csv, txt_delete,
			txt_how_it_works, txt_close_app, txt_no_calls;

	ImageView img_back, img_menu, img_search, img_menu_dotted, img_ascending,
			img_descending, img_newest, img_oldest, img_longest, img_shortest;

	/**
	 * distinct_number_list is one list object reused for every row, holding only that row's number
	 * while the count query runs.
	 */
	ArrayList<String> days_list, distinct_number_list;
	/**
	 * Backing list of the list view, headers and entries in display order. EntryAdapter receives
	 * this same list object, so clear, add and adapter.remove all change the same data.
	 */
	ArrayList<Item> items;
	ArrayList<HashMap<String, String>> list;
	/**
	 * One map per call row with the keys name, number, duration, note, id, type, date, imagePath,
	 * status, path, count, firstWord and colorCode; search results carry no "id" or "count" key.
	 */
	ArrayList<HashMap<String, String>> distinctCallLogList;

	/**
	 * The recording status is stored as text; getView shows the recording icon only when it equals
	 * "true".
	 */
	String str_record_status, str_record_path;

	/**
	 * Drawable resource ids set by getIcons; every EntryItem built later resolves its icon from
	 * these ids, so getIcons must run first.
	 */
	int incoming_icon, outgoing_icon;
	/**
	 * count picks the avatar colour. The *HeaderAdded fields mark whether the Today, yesterday,
	 * year, month, week and days headers were added in the current rebuild.
	 */
	int count = 0, todayHeaderAdded = 0, yesterdayHeaderAdded = 0, yearsHeaderAdded = 0,
			monthsHeaderAdded = 0, weeksHeaderAdded = 0, daysHeaderAdded = 0;

	/**
	 * The main list; it is put into multiple-modal choice mode only after permissions are granted.
	 */
	ListView listview = null;
	/**
	 * Filled with the LogId of each search match; each search clears it first.
	 */
	ArrayList<String> id_list = new ArrayList<String>();
	ArrayList<String> name_list = new ArrayList<String>();
	ArrayList<String> number_list = new ArrayList<String>();

	/**
	 * Bound from the menu popup layout, so it stays null until the first showMenuPopup call.
	 */
	ToggleButton toggleButton;
	String search_data;

	/**
	 * day through currentTimeInMillis are scratch values for the date bucketing in
	 * getDistinctNumber and are recomputed for each row.
	 */
	private int day;
	private int month;
	private int year;
	private int hour;
	private int minute;
	private long selectedTimeInMillis;
	private long currentTimeInMillis;
	/**
	 * Today's date as "MM/dd/yyyy", the same form as the stored "date" values.
	 */
	private String currentDate;
	/**
	 * Label of the bucket for the current row, such as "Today" or "3 days ago"; it becomes a
	 * header only when it is the first row of its bucket.
	 */
	private String strDay = "";
	/**
	 * Now in "d MMMM yyyy, hh:mm aa" form, the pattern getDateInMillis parses.
	 */
	private String currentDate1;
	private String str_image_path;
	/**
	 * Avatar colours for rows without a photo; count walks the array in a cycle.
	 */
	private int[] arrayMaterialColor;

	FloatingActionMenu mainfloatbtn;
	FloatingActionButton floatingActionbtnfromContact,
			floatingActionbtnfromcalllog;

	/**
	 * Caller keys of the checked rows, a name or an unknown caller's number; delete splits it into
	 * names and numbers and onDestroyActionMode empties it.
	 */
	private ArrayList<String> myList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView and before the permission helper is used, since the base
		// class sets up the activity.
		super.onCreate(savedInstanceState);

		// "menu" is written before any code reads it, so each launch builds the list in mode 3,
		// the mode the newest option also selects.
		SharePreference.putInt(getApplicationContext(), "menu", 3);
		setContentView(R.layout.activity_main);

		// Seventeen packed ARGB ints; their decimal strings are negative because the top byte is
		// set, and getView turns them back with Integer.parseInt.
		arrayMaterialColor = new int[] { 0xffe57373, 0xfff06292, 0xffba68c8,
				0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1,
				0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65, 0xffd4e157,
				0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae };

		// Must come before the permission request, because the granted callback reads listview,
		// linear_empty, txt_no_calls and the header views bound here.
		initialize();

		// Nothing is listed until this request is granted; a refusal finishes the activity.
		sampleAskMultiplePermission();

	}

	private void sampleAskMultiplePermission() {
		// Six permissions are asked for together; the helper reports granted only through
		// permissionGranted and otherwise calls permissionNotGranted.
		final String[] PermissionsArray = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.PROCESS_OUTGOING_CALLS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_EXTERNAL_STORAGE };

		askPermissions(PermissionsArray).setPermissionResult(
				new PermissionResult() {
					@Override
					public void permissionGranted() {

						Toast.makeText(getApplicationContext(), "Permission",
								Toast.LENGTH_SHORT).show();

						// The order matters: setFont needs txt_no_calls from initialize,
						// getCurrentTime fills currentDate1 for the parse below, and getIcons must
						// set the icon ids before getDistinctNumber builds rows from them.
						setFont();
						getCurrentTime();

						SharePreference.putInt(SearchActivity.this, "click", 0);
						// Resetting count makes the first row take the first colour of
						// arrayMaterialColor on this build.
						count = 0;
						getIcons();
						getDateInMillis(currentDate1);
						getDistinctNumber();
						Collections.sort(distinctCallLogList,
								new MapComparator("date"));
						Collections.reverse(distinctCallLogList);

						listview.setOnItemClickListener(SearchActivity.this);
						// In multiple-modal mode a long press starts an action mode whose
						// callbacks are those set by deleteMultipleCalls just below.
						listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
						onClick();
						deleteMultipleCalls();
					}

					@Override
					public void permissionNotGranted() {
						// Without the permissions the activity closes instead of showing an empty
						// list.
						finish();
					}
				}).requestPermission(53);
	}

	public void enableBroadcastReceiver() {

		// PhListener is a receiver component of this app; turning it on or off changes whether the
		// system delivers its broadcasts at all.
		ComponentName receiver = new ComponentName(this, PhListener.class);
		PackageManager pm = this.getPackageManager();

		// The component state set here persists across restarts of the app, and DONT_KILL_APP
		// stops the system from killing the running process when it changes.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public void disableBroadcastReceiver() {

		ComponentName receiver = new ComponentName(this, PhListener.class);
		PackageManager pm = this.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void setFont() {
		// Loads the font asset on every call; only the empty-list text uses it.
		font_type = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		txt_no_calls.setTypeface(font_type);
	}

	public static long getDateInMillis(String srcDate) {
		// Month names and the AM or PM marker are read in the default locale, so a text produced
		// by getCurrentTime on the same device parses back.
		SimpleDateFormat desiredFormat = new SimpleDateFormat(
				"d MMMM yyyy, hh:mm aa");

		long dateInMillis = 0;
		try {
			// On a ParseException the method returns 0 and the static date keeps its earlier
			// value.
			date = desiredFormat.parse(srcDate);
			dateInMillis = date.getTime();
			return dateInMillis;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateInMillis;
	}

	private void getCurrentTime() {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// Same pattern as getDateInMillis, so currentDate1 round-trips through that method.
		SimpleDateFormat df1 = new SimpleDateFormat("d MMMM yyyy, hh:mm aa");
		currentDate = df.format(cal.getTime());
		currentDate1 = df1.format(cal.getTime());
	}

	private static int getTimeDistanceInMinutes(long time) {
		// Works in absolute value, so a time one hour ahead and one hour behind both give 60.
		long timeDistance = currentDate().getTime() - time;
		// Integer division truncates before rounding: 150,000 ms becomes 150 s and then 2 minutes,
		// so Math.round never has a fraction to round.
		return Math.round((Math.abs(timeDistance) / 1000) / 60);
	}

	public static Date currentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	private void getCountOfDistinctNumbers(ArrayList<String> num_list) {

		// Opens its own connection for one query and closes it after the count is read.
		CallLogTable callLogTable = new CallLogTable(this);
		callLogTable.open();
		Cursor c = callLogTable.getDistinctCount(num_list);

		// The number of matching rows decides both results: exactly one row stores "distinct" = 0,
		// any other count stores 1; a cursor of 4 rows gives "count" = "4".
		if (c.getCount() == 1) {
			SharePreference.putInt(SearchActivity.this, "distinct", 0);
		} else {
			SharePreference.putInt(SearchActivity.this, "distinct", 1);
		}
		// Stored as text because every map value is a string; EntryItem receives it as the count
		// shown in brackets on the row.
		map.put("count", String.valueOf(c.getCount()));
		callLogTable.close();
	}

	private void getDistinctNumber() {

		// Rebuilds the list of maps from the table, orders it by the "menu" mode, then converts it
		// into headers and rows in items. An empty cursor shows linear_empty instead of a list.
		distinct_number_list = new ArrayList<>();
		// Clearing first keeps rows from an earlier build or an earlier search out of this build.
		distinctCallLogList.clear();

		CallLogTable callLogTable = new CallLogTable(this);
		callLogTable.open();
		Cursor cd = callLogTable.getDistinctNumber();

		// The null check covers a query that gives no cursor; moveToFirst is false on an empty
		// cursor, and both cases lead to the empty view.
		if (cd != null && cd.moveToFirst()) {
			linear_empty.setVisibility(View.GONE);
			do {
				String dis_number = cd.getString(cd.getColumnIndex("Number"));
				// The same list object is cleared and refilled for every row.
				distinct_number_list.clear();
				distinct_number_list.add(dis_number);

				str_name = cd.getString(cd.getColumnIndex("Name"));
				str_number = cd.getString(cd.getColumnIndex("Number"));
				str_duration = cd.getString(cd.getColumnIndex("Duration"));
				str_type = cd.getString(cd.getColumnIndex("Type"));
				str_date = cd.getString(cd.getColumnIndex("Date"));
				str_note = cd.getString(cd.getColumnIndex("Note"));
				str_id = cd.getString(cd.getColumnIndex("LogId"));
				str_image_path = cd.getString(cd.getColumnIndex("ImagePath"));

				str_record_status = cd.getString(cd
						.getColumnIndex("RecordingStatus"));
				str_record_path = cd.getString(cd
						.getColumnIndex("RecordingPath"));

				// A new map per row is required because distinctCallLogList keeps references;
				// refilling one shared map would leave every entry showing the last row.
				map = new HashMap<>();
				map.clear();

				// Must come after map is replaced above, because it writes "count" into the
				// current map. It receives only this row's number. It also rewrites the "distinct"
				// preference on every row, so the last row's result is the one kept.
				getCountOfDistinctNumbers(distinct_number_list);
				map.put("name", str_name);
				map.put("number", str_number);
				map.put("duration", str_duration);
				map.put("note", str_note);
				map.put("id", str_id);
				map.put("type", str_type);
				map.put("date", str_date);
				map.put("imagePath", str_image_path);
				map.put("status", str_record_status);
				map.put("path", str_record_path);

				// Takes the first character of the name for the avatar, so an empty name throws
				// StringIndexOutOfBoundsException here.
				char first = Character.toUpperCase(str_name.charAt(0));
				map.put("firstWord", first + "");

				// The wrap check runs before the index is used, so count stays within 0 to 16: the
				// eighteenth row in a row gets the first colour again. count is shared with both
				// search methods, so colours carry on from the last build unless something resets
				// it.
				if (count == arrayMaterialColor.length) {
					count = 0;
				}
				map.put("colorCode", arrayMaterialColor[count] + "");
				count++;

				// Reversing after every add mixes the read order: adding A, B, C gives [A], then
				// [B, A], then [C, A, B]. Because Collections.sort is stable, this mixed order
				// survives among rows of the same day in the sorts below.
				distinctCallLogList.add(map);
				Collections.reverse(distinctCallLogList);

			} while (cd.moveToNext());
		} else {
			linear_empty.setVisibility(View.VISIBLE);
		}
		// Clearing items also empties the current adapter, which holds the same list.
		items.clear();

		// Mode 1: a name sort, a reverse, a stable date sort and a final reverse leave the newest
		// day first and, within one day, names in ascending String.compareTo order.
		if (SharePreference.getInt(SearchActivity.this, "menu") == 1) {

			Collections.sort(distinctCallLogList, new MapComparator("name"));
			Collections.reverse(distinctCallLogList);

			Collections.sort(distinctCallLogList, new MapComparator("date"));
			Collections.reverse(distinctCallLogList);

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;
		}

		// Mode 2: names ascending, then a stable date sort and a reverse give the newest day first
		// with names descending within a day.
		if (SharePreference.getInt(SearchActivity.this, "menu") == 2) {
			Collections.sort(distinctCallLogList, new MapComparator("name"));

			Collections.sort(distinctCallLogList, new MapComparator("date"));
			Collections.reverse(distinctCallLogList);

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;
		}
		// Mode 3, the launch default: the newest day first; rows of the same day keep the mixed
		// read order produced above.
		if (SharePreference.getInt(SearchActivity.this, "menu") == 3) {

			Collections.reverse(distinctCallLogList);

			Collections.sort(distinctCallLogList, new MapComparator("date"));
			Collections.reverse(distinctCallLogList);

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;
		}

		// Mode 4: the oldest day first, so the headers run from the oldest bucket down to "Today".
		if (SharePreference.getInt(SearchActivity.this, "menu") == 4) {

			Collections.sort(distinctCallLogList, new MapComparator("date"));

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;

		}

		// Mode 5: the newest day first and, within a day, duration strings in descending compareTo
		// order.
		if (SharePreference.getInt(SearchActivity.this, "menu") == 5) {
			Collections.sort(distinctCallLogList, new MapComparator("duration"));

			Collections.sort(distinctCallLogList, new MapComparator("date"));
			Collections.reverse(distinctCallLogList);

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;
		}

		// Mode 6: the oldest day first and, within a day, duration strings in ascending compareTo
		// order.
		if (SharePreference.getInt(SearchActivity.this, "menu") == 6) {

			Collections.sort(distinctCallLogList, new MapComparator("duration"));

			Collections.sort(distinctCallLogList, new MapComparator("date"));

			todayHeaderAdded = 0;
			yesterdayHeaderAdded = 0;
			yearsHeaderAdded = 0;
			monthsHeaderAdded = 0;
			weeksHeaderAdded = 0;
			daysHeaderAdded = 0;
		}

		// Every mode sorts by date last, so all rows of one bucket sit next to each other, and the
		// single header added per bucket lands directly above them.
		for (int ii = 0; ii < distinctCallLogList.size(); ii++) {
			String date = distinctCallLogList.get(ii).get("date");
			String s = distinctCallLogList.get(ii).get("number");

			// The stored date must be "MM/dd/yyyy": piece 0 is the month, piece 1 the day and
			// piece 2 the year; any other form throws on parseInt or on the array index.
			String[] arr = date.split("/");

			year = (Integer.parseInt(arr[2].toString()));
			month = Integer.parseInt(arr[0].toString());
			day = Integer.parseInt(arr[1].toString());
			// The time of day is fixed at 00:01, so only the calendar date of the call matters; 00
			// and 01 are octal literals with the same values, so a digit such as 08 would not
			// compile here.
			hour = 00;
			minute = 01;

			// Calculating Time difference

			DateTime utcDateTime = new DateTime(year, month, day, hour, minute);

			selectedTimeInMillis = utcDateTime.getMillis();

			// setDate replaces only the date part of a MutableDateTime set to now, so epoch is the
			// call's day at the current clock time and the spans below count whole calendar days.
			MutableDateTime epoch = new MutableDateTime();
			epoch.setDate(selectedTimeInMillis);
			DateTime now = new DateTime();

			currentTimeInMillis = now.getMillis();

			// The larger units are tested first: a call 40 days back gives days 40, weeks 5 and
			// months 1 and is labelled "1 month ago"; a call 10 days back has months 0 and weeks 1
			// and gets "1 week ago".
			int days = Days.daysBetween(epoch, now).getDays();
			int weeks = Weeks.weeksBetween(epoch, now).getWeeks();
			int months = Months.monthsBetween(epoch, now).getMonths();

			int yearsAgo = Years.yearsBetween(epoch, now).getYears();

			// A call dated today still counts as past once the clock is past 00:01; a call dated
			// later than now goes to the other branch and is not listed.
			if (selectedTimeInMillis < currentTimeInMillis) {
				// days counts whole calendar days back: 0 is today, 1 is yesterday.
				if (days == 0) {
					// days 0 needs a call on today's date; the bucket labels come from the first
					// matching test in the order today, yesterday, years, months, weeks, days.
					strDay = "Today";
					// Only the first row that reaches a bucket adds its header, so the header
					// shows that row's number. A later row 5 days back is listed under a "3 days
					// ago" header. The *HeaderAdded flags must be zeroed before each rebuild, or no
					// headers are added.
					if (todayHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						todayHeaderAdded = 1;
					}

					// The unknown and named branches pass the same arguments; only the type
					// chooses the icon, and any type other than "incoming" gets the outgoing icon.
					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							// Argument order is name, number, note, duration, count, icon, id,
							// date, type, image path, status, first letter, colour and recording
							// path; getView reads the same fields back.
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					// A new adapter is set after every row appended, so the last one made in this
					// loop is the one that stays on the list.
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				} else if (days == 1) {
					// days 1 means the call fell on the previous calendar day, whatever the hour
					// of the call.
					strDay = "yesterday";
					if (yesterdayHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						yesterdayHeaderAdded = 1;
					}
					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(
									distinctCallLogList.get(ii).get("name"),
									distinctCallLogList.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii)
											.get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				} else if (yearsAgo > 0) {
					// Checked before months, so anything a full year or more back lands here, e.g.
					// 14 months back gives "1 Year ago".
					strDay = yearsAgo + " Year ago";
					if (yearsHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						yearsHeaderAdded = 1;
					}
					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				} else if (months > 0) {
					// Reached with yearsAgo 0 and at least one full month, so the number shown
					// runs from 1 to 11.
					strDay = months + " month ago";
					if (monthsHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						monthsHeaderAdded = 1;
					}
					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				} else if (weeks > 0) {
					// Reached with no full month, so a call from 7 to roughly 30 days back shows a
					// week count such as "2 week ago".
					strDay = weeks + " week ago";
					if (weeksHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						weeksHeaderAdded = 1;
					}
					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				} else {
					// Reached only with days from 2 to 6, because days 0 and 1 are handled above
					// and a week or more goes to the weeks branch.
					strDay = days + " days ago";
					if (daysHeaderAdded == 0) {
						items.add(new SectionItem("" + strDay));
						daysHeaderAdded = 1;
					}

					if (distinctCallLogList.get(ii).get("name")
							.equals("unknown")) {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}

					} else {
						if (distinctCallLogList.get(ii).get("type")
								.equals("incoming")) {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(incoming_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						} else {
							items.add(new EntryItem(distinctCallLogList
									.get(ii).get("name"), distinctCallLogList
									.get(ii).get("number"),
									distinctCallLogList.get(ii).get("note"),
									distinctCallLogList.get(ii).get("duration"),
									distinctCallLogList.get(ii).get("count"),
									getResources().getDrawable(outgoing_icon),
									distinctCallLogList.get(ii).get("id"),
									distinctCallLogList.get(ii).get("date"),
									distinctCallLogList.get(ii).get("type"),
									distinctCallLogList.get(ii).get("imagePath"),
									distinctCallLogList.get(ii).get("status"),
									distinctCallLogList.get(ii).get("firstWord"),
									distinctCallLogList.get(ii).get("colorCode"),
									distinctCallLogList.get(ii).get("path")));
						}
					}
					adapter = new EntryAdapter(SearchActivity.this, items);
					listview.setAdapter(adapter);

				}

			} else if (selectedTimeInMillis > currentTimeInMillis) {

				// Adds exactly one day of milliseconds to now and compares only the day of the
				// month with the call's day.
				long tomorrowTimeInMillis = currentTimeInMillis
						+ (24 * 60 * 60 * 1000);
				DateTime tomorrow = new DateTime(tomorrowTimeInMillis);
				int intTomorrow = tomorrow.getDayOfMonth();

				DateTime dt = new DateTime(selectedTimeInMillis);
				int intToday = dt.getDayOfMonth();
				if (intToday == intTomorrow) {
					strDay = "tomorrow";
				} else {
					// daysBetween is negative for a future date, so negating it gives a positive
					// count for the label.
					days = -days;
					strDay = "after " + days + " days from today";

				}
			}

		}

		// Closes the connection opened at the start of this method only after every row has been
		// read and converted.
		callLogTable.close();
	}

	private void deleteMultipleCalls() {
		// Each check or uncheck in action mode runs through these callbacks; the selection lives
		// in the adapter and the caller keys in myList.
		listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked) {
				// The count comes from the list view's own check state, not from the adapter's
				// selection map.
				final int checkedCount = listview.getCheckedItemCount();
				// Must be assigned before toggleSelection, which records item.name in myList. The
				// cast assumes an entry row; the adapter keeps headers from being checked.
				item = (EntryItem) items.get(position);
				// set action bar title
				mode.setTitle(checkedCount + " Selected");
				// toggle selection
				adapter.toggleSelection(position);

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// The action bar offers only the delete item while rows are checked.
				mode.getMenuInflater().inflate(R.menu.menu_main_delete, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false reports that the menu was not changed here.
				return false;
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode,
					MenuItem item) {
				switch (item.getItemId()) {
				case R.id.delete:
					// Nothing is deleted until OK is pressed; Cancel just ends the action mode.
					new MaterialDialog.Builder(SearchActivity.this)
							.title("Delete call note")
							.content("Do you want to delete this call note ?")
							.positiveText("Ok").negativeText("Cancel")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									// These lists are fields reused between deletions, so they are
									// cleared before being refilled from myList.
									number_list.clear();
									name_list.clear();
									// myList holds the name of every checked row, or an
									// unknown caller's number, filled by EntryAdapter.selectView.
									for (int i = 0; i < myList.size(); i++) {
										// The class [+|-] matches '+', '|' or '-'. The pattern
										// needs an optional one of those at the start, some
										// digits, any one character and two more digits.
										// "+12345678" or "12345678" goes to number_list; "Ann"
										// goes to name_list.
										Pattern p = Pattern
												.compile("^[+|-]?[0-9]+.[0-9][0-9]");

										// find is used, so a match at the start is enough:
										// "+12345678" matches, and so does any key whose leading
										// part matches, whatever follows it.
										boolean hasSpecialChar = p.matcher(
												myList.get(i)).find();

										if (hasSpecialChar) {
											number_list.add(myList.get(i));
										} else {
											name_list.add(myList.get(i));
										}
									}
									// Deletion goes by number and by name, so every stored row
									// with a selected number or name is removed, not only the rows
									// on screen.
									deleteByNumber(number_list);
									deleteByName(name_list);
									// Cleared here so that the keys of this deletion are not
									// carried into the next selection.
									myList.clear();
									SparseBooleanArray selected = adapter
											.getSelectedIds();
									// Captures selected items and removes
									// them
									try {
										// Walks the selected positions from the highest key down,
										// so removing a row does not shift positions not yet
										// visited.
										for (int i = (selected.size() - 1); i >= 0; i--) {
											if (selected.valueAt(i)) {

												EntryItem select = (EntryItem) adapter
														.getItem(selected
																.keyAt(i));

												// The rebuild below reads the table after the
												// deletions above; before the rebuild the header
												// flags are zeroed so its headers are added again.
												todayHeaderAdded = 0;
												yesterdayHeaderAdded = 0;
												yearsHeaderAdded = 0;
												monthsHeaderAdded = 0;
												weeksHeaderAdded = 0;
												// getDistinctNumber also assigns a new adapter, so
												// the remove call below acts on the adapter that
												// rebuild created.
												getDistinctNumber();
												adapter.remove(select);

											}
										}
									} catch (Exception e) {
										// Any exception here is only printed; the action mode
										// still closes on the next line.
										e.printStackTrace();
									}
									// Close CAB
									mode.finish();
								}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {

									// Closes the action mode without deleting, which also clears
									// the selection and myList.
									mode.finish();
								}
							}).show();

					return true;
				default:
					return false;
				}
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

				// Runs after OK, Cancel or back: the selection is forgotten.
				adapter.removeSelection();
				// Also runs when the user leaves the mode without deleting, so stale keys never
				// reach a later delete.
				myList.clear();
			}
		});
	}

	private void deleteRows(ArrayList<String> id_list) {
		// Each delete helper opens its own connection and closes it when done, so the helpers can
		// be called back to back.
		CallLogTable callLogTable = new CallLogTable(SearchActivity.this);
		callLogTable.open();
		callLogTable.getData();
		// Removes rows by LogId.
		callLogTable.deleteLog(id_list);
		callLogTable.getData();
		// Only redraws the current rows; items is not re-read from the table here.
		adapter.notifyDataSetChanged();
		callLogTable.close();

	}

	private void deleteByName(ArrayList<String> name_list) {
		CallLogTable callLogTable = new CallLogTable(SearchActivity.this);
		callLogTable.open();
		callLogTable.getData();
		// Removes every stored row whose name is in the list.
		callLogTable.deleteByName(name_list);
		callLogTable.getData();
		adapter.notifyDataSetChanged();
		callLogTable.close();

	}

	private void deleteByNumber(ArrayList<String> number_list) {
		CallLogTable callLogTable = new CallLogTable(SearchActivity.this);
		callLogTable.open();
		callLogTable.getData();
		// Removes every stored row whose number is in the list.
		callLogTable.deleteByNumber(number_list);
		callLogTable.getData();
		adapter.notifyDataSetChanged();
		callLogTable.close();

	}

	private void getIcons() {

		// Only the ids are needed by the row builders, which resolve a drawable for each row from
		// them.
		incoming_icon = R.drawable.incoming;
		outgoing_icon = R.drawable.outgoing;

		drawable_incoming = getResources().getDrawable(incoming_icon);
		drawable_outgoing = getResources().getDrawable(outgoing_icon);

	}

	private void initializeSortMenu(View layout) {

		// Binds the six dots from the layout just inflated for this popup, so these fields always
		// point at the popup on screen.
		img_ascending = (ImageView) layout.findViewById(R.id.img_ascending);
		img_descending = (ImageView) layout.findViewById(R.id.img_descending);
		img_newest = (ImageView) layout.findViewById(R.id.img_newest);
		img_oldest = (ImageView) layout.findViewById(R.id.img_oldest);
		img_longest = (ImageView) layout.findViewById(R.id.img_longest);
		img_shortest = (ImageView) layout.findViewById(R.id.img_shortest);

	}

	private void onClickSortMenu(final PopupWindow popup) {

		// Each option writes its mode number to "menu" (1 ascending, 2 descending, 3 newest, 4
		// oldest, 5 longest, 6 shortest), marks its own dot, stores six flags with only its own
		// flag true, rebuilds the list and closes the popup.
		img_ascending.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharePreference.putInt(SearchActivity.this, "menu", 1);
				img_ascending.setImageResource(R.drawable.selected_dot);
				img_descending.setImageResource(R.drawable.dot);
				img_newest.setImageResource(R.drawable.dot);
				img_oldest.setImageResource(R.drawable.dot);
				img_longest.setImageResource(R.drawable.dot);
				img_shortest.setImageResource(R.drawable.dot);

				// These flags exist so the img_menu handler can restore the right dot when the
				// popup opens again.
				SharePreference.putBoolean(SearchActivity.this, "ascending",
						true);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "newest", false);
				SharePreference.putBoolean(SearchActivity.this, "oldest", false);
				SharePreference.putBoolean(SearchActivity.this, "longest",
						false);
				SharePreference.putBoolean(SearchActivity.this, "shortest",
						false);
				// The rebuild reads "menu" written above, so the write must come first.
				getDistinctNumber();
				popup.dismiss();

			}
		});
		img_descending.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePreference.putInt(SearchActivity.this, "menu", 2);

				img_ascending.setImageResource(R.drawable.dot);
				img_descending.setImageResource(R.drawable.selected_dot);
				img_newest.setImageResource(R.drawable.dot);
				img_oldest.setImageResource(R.drawable.dot);
				img_longest.setImageResource(R.drawable.dot);
				img_shortest.setImageResource(R.drawable.dot);

				SharePreference.putBoolean(SearchActivity.this, "ascending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						true);
				SharePreference.putBoolean(SearchActivity.this, "newest", false);
				SharePreference.putBoolean(SearchActivity.this, "oldest", false);
				SharePreference.putBoolean(SearchActivity.this, "longest",
						false);
				SharePreference.putBoolean(SearchActivity.this, "shortest",
						false);
				getDistinctNumber();
				popup.dismiss();

			}
		});
		img_newest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 3 is also the mode onCreate writes, so this option gives the launch order.
				SharePreference.putInt(SearchActivity.this, "menu", 3);

				img_ascending.setImageResource(R.drawable.dot);
				img_descending.setImageResource(R.drawable.dot);
				img_newest.setImageResource(R.drawable.selected_dot);
				img_oldest.setImageResource(R.drawable.dot);
				img_longest.setImageResource(R.drawable.dot);
				img_shortest.setImageResource(R.drawable.dot);

				SharePreference.putBoolean(SearchActivity.this, "ascending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						false);
				SharePreference
						.putBoolean(SearchActivity.this, "newest", true);
				SharePreference.putBoolean(SearchActivity.this, "oldest", false);
				SharePreference.putBoolean(SearchActivity.this, "longest",
						false);
				SharePreference.putBoolean(SearchActivity.this, "shortest",
						false);
				getDistinctNumber();
				popup.dismiss();

			}
		});
		img_oldest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 4 is the only mode with no reverse, so the oldest day comes first.
				SharePreference.putInt(SearchActivity.this, "menu", 4);

				img_ascending.setImageResource(R.drawable.dot);
				img_descending.setImageResource(R.drawable.dot);
				img_newest.setImageResource(R.drawable.dot);
				img_oldest.setImageResource(R.drawable.selected_dot);
				img_longest.setImageResource(R.drawable.dot);
				img_shortest.setImageResource(R.drawable.dot);

				SharePreference.putBoolean(SearchActivity.this, "ascending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "newest", false);
				SharePreference.putBoolean(SearchActivity.this, "oldest", true);
				SharePreference.putBoolean(SearchActivity.this, "longest",
						false);
				SharePreference.putBoolean(SearchActivity.this, "shortest",
						false);
				getDistinctNumber();
				popup.dismiss();

			}
		});
		img_longest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 5 orders within a day by duration text, so "9" ranks above "10".
				SharePreference.putInt(SearchActivity.this, "menu", 5);

				img_ascending.setImageResource(R.drawable.dot);
				img_descending.setImageResource(R.drawable.dot);
				img_newest.setImageResource(R.drawable.dot);
				img_oldest.setImageResource(R.drawable.dot);
				img_longest.setImageResource(R.drawable.selected_dot);
				img_shortest.setImageResource(R.drawable.dot);

				SharePreference.putBoolean(SearchActivity.this, "ascending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "newest", false);
				SharePreference.putBoolean(SearchActivity.this, "oldest", false);
				SharePreference
						.putBoolean(SearchActivity.this, "longest", true);
				SharePreference.putBoolean(SearchActivity.this, "shortest",
						false);
				getDistinctNumber();
				popup.dismiss();

			}
		});
		img_shortest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 6 orders within a day by duration text ascending.
				SharePreference.putInt(SearchActivity.this, "menu", 6);

				img_ascending.setImageResource(R.drawable.dot);
				img_descending.setImageResource(R.drawable.dot);
				img_newest.setImageResource(R.drawable.dot);
				img_oldest.setImageResource(R.drawable.dot);
				img_longest.setImageResource(R.drawable.dot);
				img_shortest.setImageResource(R.drawable.selected_dot);

				SharePreference.putBoolean(SearchActivity.this, "ascending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "descending",
						false);
				SharePreference.putBoolean(SearchActivity.this, "newest", false);
				SharePreference.putBoolean(SearchActivity.this, "oldest", false);
				SharePreference.putBoolean(SearchActivity.this, "longest",
						false);
				SharePreference
						.putBoolean(SearchActivity.this, "shortest", true);
				getDistinctNumber();
				popup.dismiss();

			}
		});

	}

	// This method shows Popup menu.
	private void showSortPopup(final Activity context, View v) {
		// custom layout for popup
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		// With a non-null root, inflate attaches the new layout to it and returns that root; if
		// the current layout has no R.id.popup view, it returns the new layout unattached.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.custom_sorting_menu,
				viewGroup);

		// creating popup window and giving drawable to make it dismissible on
		// outside touch
		final PopupWindow popup = new PopupWindow(context);
		// Focusable lets the back key close the popup; the background drawable set below is what
		// lets a touch outside close it too.
		popup.setContentView(layout);
		popup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		// this make it dismissible on outside touch
		popup.setBackgroundDrawable(new BitmapDrawable());

		// show popup window
		popup.showAsDropDown(v, 0, 60);

		// The dot fields must be bound before the listeners are attached, and both must happen
		// before the img_menu handler sets the dot images.
		initializeSortMenu(layout);
		onClickSortMenu(popup);
	}

	/**
	 * Writes every row from the table to a new CSV file in a folder under external storage. It
	 * returns false when storage is not mounted or when any exception occurs during the export,
	 * and true otherwise.
	 */
	public boolean exportDatabase() {

		// The short date style of the default locale is used for the date column of every record.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.getDefault());

		String state = Environment.getExternalStorageState();
		// Seconds, not milliseconds: 1,234,567,890,123 ms gives "IxbeDex1234567890.csv". Two
		// exports in the same second share a name; createNewFile then returns false and FileWriter
		// overwrites the file.
		Long tsLong = System.currentTimeMillis() / 1000;
		timeStamp = tsLong.toString();

		File exportDir = Environment.getExternalStorageDirectory();
		File file;

		File data = Environment.getDataDirectory();

		// Shows a toast and writes nothing when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(SearchActivity.this, "sd card is not present",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {

			// The folder is created on demand under the external storage root.
			File dir = new File(
					exportDir.getAbsolutePath() + "/IxbeDex/" + "");
			dir.mkdirs();

			if (!dir.exists()) {
				dir.mkdirs();
			}

			PrintWriter printWriter = null;

			try {
				// The file name is built from the seconds value, so exports made in different
				// seconds get different files.
				file = new File(dir, "IxbeDex" + timeStamp + ".csv");
				file.createNewFile();

				printWriter = new PrintWriter(new FileWriter(file));

				CallLogTable callLogTable = new CallLogTable(SearchActivity.this);
				callLogTable.open();
				// getData returns the rows exported below.
				Cursor curCSV = callLogTable.getData();

				// The column order must match the record built below.
				printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");

				// A fresh cursor sits before the first row, so the first moveToNext reads row 0;
				// an empty table yields a file holding only the header line.
				while (curCSV.moveToNext()) {

					String item_logId = curCSV.getString(curCSV
							.getColumnIndex("LogId"));

					String item_number = curCSV.getString(curCSV
							.getColumnIndex("Number"));

					String item_duration = curCSV.getString(curCSV
							.getColumnIndex("Duration"));

					String item_note = curCSV.getString(curCSV
							.getColumnIndex("Note"));

					String item_date = curCSV.getString(curCSV
							.getColumnIndex("Date"));

					String item_type = curCSV.getString(curCSV
							.getColumnIndex("Type"));

					String item_name = curCSV.getString(curCSV
							.getColumnIndex("Name"));

					// new Date(String) parses a text such as "MM/dd/yyyy" with the legacy parser;
					// an unparseable date throws IllegalArgumentException, which ends the export
					// and returns false.
					String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
							df.format(new Date(item_date)), item_type, item_name);
					printWriter.println(record);
				}
				// The alert shows only after every record has been written.
				new ShowAlert(SearchActivity.this, "File is exported to "
						+ exportDir.getAbsolutePath() + "/IxbeDex/");
				curCSV.close();
				callLogTable.close();
			} catch (Exception sqlEx) {
				return false;
			} finally {
				// Runs on success and on failure alike, so the file handle is released either way.
				if (printWriter != null) {
					printWriter.close();
				}
			}
			return true;
		}
	}

	public void openFolder() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A plain path with no scheme is parsed into the Uri; it is paired with the CSV type and
		// offered through a chooser.
		Uri uri = Uri.parse(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/IxbeDex/");

		intent.setDataAndType(uri, "text/csv");

		startActivity(Intent.createChooser(intent, "Open folder"));
	}

	// This method shows Popup menu.
	private void showMenuPopup(final Activity context, View v) {
		// PopupWindow.setWidth takes pixels, so the width of this menu is fixed in pixels, not
		// scaled by screen density.
		int popupWidth = 600;

		// custom layout for popup
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// As in showSortPopup, a fresh layout is inflated on every call, so the menu fields below
		// are rebound each time.
		View layout = layoutInflater.inflate(R.layout.custom_menu_popup,
				viewGroup);

		// creating popup window and giving drawable to make it dismissible on
		// outside touch
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		// this make it dismissible on outside touch
		popup.setBackgroundDrawable(new BitmapDrawable());

		// show popup window
		popup.showAsDropDown(v, 0, 30);

		initializeMenuPopUp(layout);
		onClickMenuPopUp(popup);
		// The listener is already attached when this runs, so if setChecked changes the state the
		// listener fires, stores the same value and applies the receiver state again.
		toggleButton.setChecked(SharePreference.getBoolean(SearchActivity.this,
				"etatToggle"));
	}

	private void onClickMenuPopUp(final PopupWindow popup) {
		// The delete entry only closes the popup.
		txt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});
		txt_export_to_csv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The export result is not checked here; exportDatabase itself shows a toast or an
				// alert.
				exportDatabase();
				popup.dismiss();
			}
		});

		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Both branches store the new state, so the saved "etatToggle" always matches the
				// button and the receiver.
				if (isChecked) {

					SharePreference.putBoolean(SearchActivity.this,
							"etatToggle", toggleButton.isChecked());
					enableBroadcastReceiver();
				} else {
					SharePreference.putBoolean(SearchActivity.this,
							"etatToggle", toggleButton.isChecked());
					disableBroadcastReceiver();
				}

			}
		});
		txt_close_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes whether the user then confirms or cancels the exit dialog.
				exitDialog();
				popup.dismiss();
			}
		});

	}

	private void initializeMenuPopUp(View v) {
		// These views belong to the menu popup, not to the activity layout, so they exist only
		// once showMenuPopup has inflated it.
		txt_export_to_csv = (TextView) v.findViewById(R.id.txt_csv);
		txt_delete = (TextView) v.findViewById(R.id.txt_delete);
		txt_how_it_works = (TextView) v.findViewById(R.id.txt_how_it_works);
		txt_close_app = (TextView) v.findViewById(R.id.txt_close_app);
		toggleButton = (ToggleButton) v.findViewById(R.id.toggleButton1);
	}

	private void onClick() {
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing "SEARCH" before finishing keeps later screens from treating the list as
				// a search result; the back key does the same in onBackPressed.
				SharePreference.putBoolean(getApplicationContext(), "SEARCH",
						false);
				SharePreference.putBoolean(getApplicationContext(),
						"SEARCH_CLICK", true);
				finish();
			}
		});

		ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard as soon as the search box loses focus.
				if (!hasFocus) {
					hideKeyboard(v);
				}

			}
		});

		img_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search box is hidden while the sort popup is open.
				ed_search.setVisibility(View.INVISIBLE);
				hideKeyboard(v);

				showSortPopup(SearchActivity.this, v);

				// The six checks run one after another, so if more than one flag were true the
				// last one would win; if none is true, every dot keeps its layout image.
				if (SharePreference.getBoolean(SearchActivity.this, "ascending")) {
					img_ascending.setImageResource(R.drawable.selected_dot);
					img_descending.setImageResource(R.drawable.dot);
					img_newest.setImageResource(R.drawable.dot);
					img_oldest.setImageResource(R.drawable.dot);
					img_longest.setImageResource(R.drawable.dot);
					img_shortest.setImageResource(R.drawable.dot);
				}
				if (SharePreference
						.getBoolean(SearchActivity.this, "descending")) {
					img_ascending.setImageResource(R.drawable.dot);
					img_descending.setImageResource(R.drawable.selected_dot);
					img_newest.setImageResource(R.drawable.dot);
					img_oldest.setImageResource(R.drawable.dot);
					img_longest.setImageResource(R.drawable.dot);
					img_shortest.setImageResource(R.drawable.dot);
				}
				if (SharePreference.getBoolean(SearchActivity.this, "newest")) {
					img_ascending.setImageResource(R.drawable.dot);
					img_descending.setImageResource(R.drawable.dot);
					img_newest.setImageResource(R.drawable.selected_dot);
					img_oldest.setImageResource(R.drawable.dot);
					img_longest.setImageResource(R.drawable.dot);
					img_shortest.setImageResource(R.drawable.dot);
				}
				if (SharePreference.getBoolean(SearchActivity.this, "oldest")) {
					img_ascending.setImageResource(R.drawable.dot);
					img_descending.setImageResource(R.drawable.dot);
					img_newest.setImageResource(R.drawable.dot);
					img_oldest.setImageResource(R.drawable.selected_dot);
					img_longest.setImageResource(R.drawable.dot);
					img_shortest.setImageResource(R.drawable.dot);
				}
				if (SharePreference.getBoolean(SearchActivity.this, "longest")) {
					img_ascending.setImageResource(R.drawable.dot);
					img_descending.setImageResource(R.drawable.dot);
					img_newest.setImageResource(R.drawable.dot);
					img_oldest.setImageResource(R.drawable.dot);
					img_longest.setImageResource(R.drawable.selected_dot);
					img_shortest.setImageResource(R.drawable.dot);
				}
				if (SharePreference.getBoolean(SearchActivity.this, "shortest")) {
					img_ascending.setImageResource(R.drawable.dot);
					img_descending.setImageResource(R.drawable.dot);
					img_newest.setImageResource(R.drawable.dot);
					img_oldest.setImageResource(R.drawable.dot);
					img_longest.setImageResource(R.drawable.dot);
					img_shortest.setImageResource(R.drawable.selected_dot);
				}

			}
		});

		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A hidden search box is opened; an open one is closed.
				if (ed_search.getVisibility() != View.VISIBLE) {
					ed_search.setVisibility(View.VISIBLE);
					ed_search.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput shows the keyboard when it is hidden and hides it when it is
					// shown, so the result depends on the keyboard's current state.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					ed_search.setVisibility(View.INVISIBLE);
				}

			}
		});
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the Search key starts a search; any text with at least one digit searches
				// by number, so "Ann" searches names and "Ann2" searches numbers.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					search_data = ed_search.getText().toString();

					if (search_data.matches(".*\\d.*")) {
						// "SEARCH" set to true makes getView hide the count box on every row of
						// the results.
						SharePreference.putBoolean(
								SearchActivity.this.getApplicationContext(),
								"SEARCH", true);
						performSearchByNumber(search_data);
					} else {
						SharePreference.putBoolean(
								SearchActivity.this.getApplicationContext(),
								"SEARCH", true);
						performSearchByName(search_data);
					}

					handled = true;
				}
				return handled;
			}
		});

		img_menu_dotted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search box is hidden before the overflow menu opens, as before the sort
				// popup.
				ed_search.setVisibility(View.INVISIBLE);
				hideKeyboard(v);
				showMenuPopup(SearchActivity.this, v);
			}
		});
	}

	/**
	 * Lists the rows that searchResultByName returns as a flat list with no headers and no
	 * sorting, replacing the current rows only when there is at least one match.
	 */
	private void performSearchByName(String _data) {
		id_list.clear();
		// The main list's maps are discarded here, and the full list comes back only when
		// getDistinctNumber runs again.
		distinctCallLogList.clear();
		CallLogTable callLogTable = new CallLogTable(getApplicationContext());
		callLogTable.open();
		Cursor cursor_name = callLogTable.searchResultByName(_data);

		if (cursor_name != null && cursor_name.moveToFirst()) {
			do {
				str_name = cursor_name.getString(cursor_name
						.getColumnIndex("Name"));
				str_number = cursor_name.getString(cursor_name
						.getColumnIndex("Number"));
				str_duration = cursor_name.getString(cursor_name
						.getColumnIndex("Duration"));
				str_type = cursor_name.getString(cursor_name
						.getColumnIndex("Type"));
				str_date = cursor_name
						.getString(cursor_name.getColumnIndex("Date"));
				str_note = cursor_name
						.getString(cursor_name.getColumnIndex("Note"));

				str_id = cursor_name.getString(cursor_name
						.getColumnIndex("LogId"));

				str_image_path = cursor_name.getString(cursor_name
						.getColumnIndex("ImagePath"));

				str_record_status = cursor_name.getString(cursor_name
						.getColumnIndex("RecordingStatus"));
				str_record_path = cursor_name.getString(cursor_name
						.getColumnIndex("RecordingPath"));
				id_list.add(str_id);
				// These maps have no "id" or "count" keys, so the EntryItem id comes from a key
				// that is absent.
				map = new HashMap<>();
				map.clear();
				map.put("name", str_name);
				map.put("number", str_number);
				map.put("duration", str_duration);
				map.put("note", str_note);
				map.put("type", str_type);
				map.put("date", str_date);
				map.put("imagePath", str_image_path);
				map.put("status", str_record_status);
				map.put("path", str_record_path);

				// Same first-letter and colour logic as getDistinctNumber, using the shared count,
				// so colours carry on from the last build.
				char first = Character.toUpperCase(str_name.charAt(0));
				map.put("firstWord", first + "");

				if (count == arrayMaterialColor.length) {
					count = 0;
				}
				map.put("colorCode", arrayMaterialColor[count] + "");
				count++;

				distinctCallLogList.add(map);

			} while (cursor_name.moveToNext());
			// Cleared only when there is a match, so a search with no results keeps the previous
			// list on screen.
			items.clear();

			for (int i = 0; i < distinctCallLogList.size(); i++) {
				if (distinctCallLogList.get(i).get("name").equals("unknown")) {
					if (distinctCallLogList.get(i).get("type")
							.equals("incoming")) {

						// The count slot gets the constant "2", and the row's count box is hidden
						// because "SEARCH" is true.
						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								incoming_icon), distinctCallLogList.get(i)
								.get("id"), distinctCallLogList.get(i).get(
								"date"), distinctCallLogList.get(i)
								.get("type"), distinctCallLogList.get(i).get(
								"imagePath"), distinctCallLogList.get(i).get(
								"status"), distinctCallLogList.get(i).get(
								"firstWord"), distinctCallLogList.get(i).get(
								"colorCode"), distinctCallLogList.get(i).get(
								"path")));

					} else {
						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								outgoing_icon), distinctCallLogList.get(i).get(
								"id"), distinctCallLogList.get(i).get("date"),
								distinctCallLogList.get(i).get("type"),
								distinctCallLogList.get(i).get("imagePath"),
								distinctCallLogList.get(i).get("status"),
								distinctCallLogList.get(i).get("firstWord"),
								distinctCallLogList.get(i).get("colorCode"),
								distinctCallLogList.get(i).get("path")));
					}

				} else {
					if (distinctCallLogList.get(i).get("type")
							.equals("incoming")) {

						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								incoming_icon), distinctCallLogList.get(i)
								.get("id"), distinctCallLogList.get(i).get(
								"date"), distinctCallLogList.get(i)
								.get("type"), distinctCallLogList.get(i).get(
								"imagePath"), distinctCallLogList.get(i).get(
								"status"), distinctCallLogList.get(i).get(
								"firstWord"), distinctCallLogList.get(i).get(
								"colorCode"), distinctCallLogList.get(i).get(
								"path")));
					} else {
						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								outgoing_icon), distinctCallLogList.get(i).get(
								"id"), distinctCallLogList.get(i).get("date"),
								distinctCallLogList.get(i).get("type"),
								distinctCallLogList.get(i).get("imagePath"),
								distinctCallLogList.get(i).get("status"),
								distinctCallLogList.get(i).get("firstWord"),
								distinctCallLogList.get(i).get("colorCode"),
								distinctCallLogList.get(i).get("path")));
					}

				}
				// As in getDistinctNumber, a new adapter is set after every row appended, and the
				// last one stays.
				adapter = new EntryAdapter(SearchActivity.this, items);
				listview.setAdapter(adapter);
			}

		} else {
			// With no match the search text is cleared and an error dialog is shown.
			errorDialog("No results found");
			ed_search.setText("");
		}

		callLogTable.close();
	}

	/**
	 * Same flow as performSearchByName, but rows come from searchResultByNumber.
	 */
	private void performSearchByNumber(String data) {
		id_list.clear();
		distinctCallLogList.clear();
		CallLogTable callLogTable = new CallLogTable(getApplicationContext());
		callLogTable.open();
		Cursor cursor_number = callLogTable.searchResultByNumber(data);
		DatabaseUtils.dumpCursorToString(cursor_number);

		// The same null and empty checks as the name search decide between the results and the
		// no-results dialog.
		if (cursor_number != null && cursor_number.moveToFirst()) {
			do {
				str_name = cursor_number.getString(cursor_number
						.getColumnIndex("Name"));
				str_number = cursor_number.getString(cursor_number
						.getColumnIndex("Number"));
				str_duration = cursor_number.getString(cursor_number
						.getColumnIndex("Duration"));
				str_type = cursor_number.getString(cursor_number
						.getColumnIndex("Type"));
				str_date = cursor_number.getString(cursor_number
						.getColumnIndex("Date"));
				str_note = cursor_number.getString(cursor_number
						.getColumnIndex("Note"));
				str_id = cursor_number
						.getString(cursor_number.getColumnIndex("LogId"));

				str_image_path = cursor_number.getString(cursor_number
						.getColumnIndex("ImagePath"));

				str_record_status = cursor_number.getString(cursor_number
						.getColumnIndex("RecordingStatus"));
				str_record_path = cursor_number.getString(cursor_number
						.getColumnIndex("RecordingPath"));

				// Each match's LogId is collected in id_list, as in the name search.
				id_list.add(str_id);
				map = new HashMap<>();
				map.clear();
				map.put("name", str_name);
				map.put("number", str_number);
				map.put("duration", str_duration);
				map.put("note", str_note);
				map.put("type", str_type);
				map.put("date", str_date);
				map.put("imagePath", str_image_path);
				map.put("status", str_record_status);
				map.put("path", str_record_path);

				char first = Character.toUpperCase(str_name.charAt(0));
				map.put("firstWord", first + "");

				if (count == arrayMaterialColor.length) {
					count = 0;
				}
				map.put("colorCode", arrayMaterialColor[count] + "");
				count++;

				distinctCallLogList.add(map);
			} while (cursor_number.moveToNext());
			// Cleared only when there is a match, so a search with no results keeps the previous
			// list on screen.
			items.clear();
			for (int i = 0; i < distinctCallLogList.size(); i++) {
				if (distinctCallLogList.get(i).get("name").equals("unknown")) {
					if (distinctCallLogList.get(i).get("type")
							.equals("incoming")) {

						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								incoming_icon), distinctCallLogList.get(i)
								.get("id"), distinctCallLogList.get(i).get(
								"date"), distinctCallLogList.get(i)
								.get("type"), distinctCallLogList.get(i).get(
								"imagePath"), distinctCallLogList.get(i).get(
								"status"), distinctCallLogList.get(i).get(
								"firstWord"), distinctCallLogList.get(i).get(
								"colorCode"), distinctCallLogList.get(i).get(
								"path")));

					} else {
						items.add(new EntryItem(
								distinctCallLogList.get(i).get("name"),
								distinctCallLogList.get(i).get("number"),
								distinctCallLogList.get(i).get("note"),
								distinctCallLogList.get(i).get("date"),
								"2",
								getResources().getDrawable(outgoing_icon),
								distinctCallLogList.get(i).get("id"),
								distinctCallLogList.get(i).get("date"),
								distinctCallLogList.get(i).get("type"),
								distinctCallLogList.get(i).get("imagePath"),
								distinctCallLogList.get(i).get("status"),
								distinctCallLogList.get(i).get("firstWord"),
								distinctCallLogList.get(i).get("colorCode"),
								distinctCallLogList.get(i).get("path")));

					}

				} else {
					if (distinctCallLogList.get(i).get("type")
							.equals("incoming")) {

						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								incoming_icon), distinctCallLogList.get(i)
								.get("id"), distinctCallLogList.get(i).get(
								"date"), distinctCallLogList.get(i)
								.get("type"), distinctCallLogList.get(i).get(
								"imagePath"), distinctCallLogList.get(i).get(
								"status"), distinctCallLogList.get(i).get(
								"firstWord"), distinctCallLogList.get(i).get(
								"colorCode"), distinctCallLogList.get(i).get(
								"path")));
					} else {
						items.add(new EntryItem(distinctCallLogList.get(i).get(
								"name"), distinctCallLogList.get(i).get(
								"number"), distinctCallLogList.get(i).get(
								"note"), distinctCallLogList.get(i)
								.get("date"), "2", getResources().getDrawable(
								outgoing_icon), distinctCallLogList.get(i).get(
								"id"), distinctCallLogList.get(i).get("date"),
								distinctCallLogList.get(i).get("type"),
								distinctCallLogList.get(i).get("imagePath"),
								distinctCallLogList.get(i).get("status"),
								distinctCallLogList.get(i).get("firstWord"),
								distinctCallLogList.get(i).get("colorCode"),
								distinctCallLogList.get(i).get("path")));
					}

				}
				// As in the other builders, the adapter is replaced after every row, and the last
				// one stays.
				adapter = new EntryAdapter(SearchActivity.this, items);
				listview.setAdapter(adapter);
			}

		} else {
			errorDialog("No results found");
			ed_search.setText("");
		}

		callLogTable.close();
	}

	private void initialize() {

		// The lists are created here, before any callback can add to them, and then kept for the
		// life of the activity.
		days_list = new ArrayList<String>();
		items = new ArrayList<Item>();
		distinctCallLogList = new ArrayList<HashMap<String, String>>();

		img_back = (ImageView) findViewById(R.id.img_back);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_menu_dotted = (ImageView) findViewById(R.id.img_menu_dotted);

		ed_search = (EditText) findViewById(R.id.ed_search);
		// Gives the keyboard a Search key, the action the editor listener in onClick waits for.
		ed_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		listview = (ListView) findViewById(R.id.listView_main);
		linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
		linear_header = (LinearLayout) findViewById(R.id.linear_header);
		txt_no_calls = (TextView) findViewById(R.id.txt_no_calls);

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Header rows are disabled by EntryAdapter.isEnabled, so list clicks reach here only for
		// entry rows and the cast holds.
		EntryItem item = (EntryItem) items.get(position);
		view.setSelected(true);

		String name = item.name;

		// Only a row whose count is exactly "1" opens the detail screen; any other count leaves
		// the click with only the selected highlight.
		if (item.count.equals("1")) {
			if (SharePreference.getBoolean(getApplicationContext(), "SEARCH"))
				SharePreference.putBoolean(getApplicationContext(), "SEARCH",
						false);

			Intent i = new Intent(this, DescriptionActivity.class);
			// "page" = 1 is stored for the detail screen before it starts.
			SharePreference.putInt(SearchActivity.this, "page", 1);
			i.putExtra("name", item.name);
			i.putExtra("note", item.note);
			i.putExtra("imagePath", item.image);
			i.putExtra("id", item.id);
			i.putExtra("type", item.type);
			i.putExtra("date", item.date);
			i.putExtra("duration", item.duration);
			i.putExtra("number", item.number);
			i.putExtra("status", item.status);
			i.putExtra("path", item.path);

			startActivity(i);

		}

	}

	public void exitDialog() {

		// setCancelable(false) means only the two buttons close this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exit!")
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setIcon(R.drawable.app_logo)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						// Yes wipes every preference through SharePreference.clear, including the
						// sort mode and the saved toggle state, then finishes this activity.
						SharePreference.clear(SearchActivity.this);
						SearchActivity.this.finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	public void errorDialog(String text) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A single OK button closes the message; nothing else happens on that click.
		builder.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Draws header and entry rows from the activity's items list and keeps the checked positions
	 * for action mode.
	 */
	public class EntryAdapter extends ArrayAdapter<Item> {

		private Context context;
		private ArrayList<Item> items;
		private LayoutInflater vi;

		private SparseBooleanArray mSelectedItemsIds;

		public EntryAdapter(Context context, ArrayList<Item> items) {
			// Resource 0 is passed because getView inflates its own layouts; ArrayAdapter keeps
			// this list object itself, so remove and clear on the adapter change the activity's
			// items.
			super(context, 0, items);
			mSelectedItemsIds = new SparseBooleanArray();
			this.context = context;
			this.items = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/** Headers take no click, long press or check; only entry rows do. */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returns false for section headers, so they cannot be clicked, long-pressed or
			// checked.
			return !items.get(position).isSection();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is not reused; a new row view is inflated on every call.
			View v = convertView;
			Item i = items.get(position);
			if (i != null) {
				if (i.isSection()) {
					SectionItem si = (SectionItem) i;
					// Inflating with a null root lets the list view set the layout params when it
					// adds the row.
					v = vi.inflate(R.layout.list_group, null);

					// Detaching the click handlers keeps a header from reacting to taps.
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);

					TextView sectionView = (TextView) v
							.findViewById(R.id.listTitle);
					sectionView.setTextColor(Color.parseColor("#1e88e5"));

					sectionView.setText(si.getTitle());

				} else {
					final EntryItem ei = (EntryItem) i;

					// A fresh holder per call, used only to group the lookups below; it is not
					// stored on the view.
					final ViewHolder holder = new ViewHolder();
					v = vi.inflate(R.layout.list_item, null);
					holder.name = (TextView) v.findViewById(R.id.txt_name);
					holder.note = (TextView) v.findViewById(R.id.txt_note);
					holder.duration = (TextView) v
							.findViewById(R.id.txt_call_duration);
					holder.call_count = (TextView) v
							.findViewById(R.id.txt_call_count);
					holder.txt_open_bracket = (TextView) v
							.findViewById(R.id.txt_open_bracket);
					holder.txt_close_bracket = (TextView) v
							.findViewById(R.id.txt_close_bracket);
					holder.img_call_type = (ImageView) v
							.findViewById(R.id.img_call_type);
					holder.call_log_user_image = (ImageView) v
							.findViewById(R.id.call_log_user_img);
					holder.img_recording = (ImageView) v
							.findViewById(R.id.img_recording);
					holder.img_simple = (ImageView) v.findViewById(R.id.img_simple);
					holder.linear_count = (LinearLayout) v
							.findViewById(R.id.linear_count);

					// Unknown callers are shown by number instead of the placeholder name.
					if (ei.name.equals("unknown")) {
						holder.name.setText(ei.number);

					} else {
						holder.name.setText(ei.name);
					}

					if (holder.img_recording != null) {
						// Only the exact text "true" shows the recording icon; any other status
						// hides it.
						if (ei.status.equals("true")) {
							holder.img_recording.setVisibility(View.VISIBLE);
						} else {
							holder.img_recording.setVisibility(View.GONE);
						}
					}

					if (holder.note != null) {
						if (holder.note != null) {
							holder.note.setText(ei.note);
						}
					}

					if (holder.duration != null) {
						holder.duration.setText(ei.duration);
					}

					if (holder.call_count != null) {
						// An empty count shows "1"; otherwise the count box is hidden while
						// "SEARCH" is true and shown with the count when it is false.
						if (ei.count.isEmpty()) {
							holder.call_count.setText("1");
						} else {
							if (SharePreference.getBoolean(
									SearchActivity.this.getApplicationContext(),
									"SEARCH")) {
								holder.linear_count.setVisibility(View.GONE);
							} else {
								holder.linear_count.setVisibility(View.VISIBLE);
								holder.call_count.setText(ei.count);
							}

						}
					} else {
						holder.call_count.setText("1");
					}

					if (holder.img_call_type != null) {
						holder.img_call_type.setImageDrawable(ei.img);
					}

					if (holder.call_log_user_image != null) {
						String imagepath = ei.image;
						// A single space marks a row without a photo; such rows show a round
						// initial in the row's colour instead.
						if (!imagepath.equals(" ")) {
							holder.call_log_user_image
									.setVisibility(View.VISIBLE);
							holder.img_simple.setVisibility(View.GONE);
							holder.call_log_user_image.setImageBitmap(AppUtils
									.StringToBitMap(imagepath));

						} else {

							try {
								holder.call_log_user_image
										.setVisibility(View.GONE);
								holder.img_simple.setVisibility(View.VISIBLE);
								// The colour string is a negative decimal made from the packed
								// int, which parseInt reads back to the same value; any failure is
								// swallowed and leaves img_simple visible with its layout image.
								TextDrawable drawable = TextDrawable
										.builder()
										.buildRound(
												"" + ei.firstName,
												Integer.parseInt(ei.colorCode));
								holder.img_simple.setImageDrawable(drawable);

							} catch (Exception e) {
							}

						}

					}

				}

			}
			return v;
		}

		public void toggleSelection(int position) {
			// A position never checked reads as false, so the first toggle selects the row.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		// Remove selection after unchecked
		public void selectView(int position, boolean value) {
			// Reads the outer field item, not the row at position, so the caller has to set
			// item first. remove drops only the first equal name, so duplicate names are
			// tracked by how often they were added. An unknown caller goes by number.
			String caller = item.name.equals("unknown") ? item.number : item.name;
			if (value) {
				// Checked positions are keyed by list position, which includes headers, so the
				// keys line up with the items list.
				mSelectedItemsIds.put(position, value);
				myList.add(caller);

			}
			else {
				// Unchecking removes the position so that getSelectedIds holds only checked rows.
				mSelectedItemsIds.delete(position);
				myList.remove(caller);
			}

			// Redraws rows so the selection change is visible.
			notifyDataSetChanged();
		}

		// Get number of selected item
		public int getSelectedCount() {
			return mSelectedItemsIds.size();
		}

		// Get total selected item
		public SparseBooleanArray getSelectedIds() {
			// Returns the live selection map, not a copy; the delete loop walks it from the end.
			return mSelectedItemsIds;
		}

		// Remove selected selection
		public void removeSelection() {
			// A new empty map replaces the old one, so a reference taken earlier from
			// getSelectedIds keeps the old entries.
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		private class ViewHolder {

			/**
			 * Groups the row's views for one getView call.
			 */
			TextView name, note, duration, call_count, txt_open_bracket,
					txt_close_bracket;
			ImageView img_call_type, call_log_user_image, img_recording, img_simple;
			LinearLayout linear_count;
		}

	}

	@Override
	public void onBackPressed() {
		// Matches the back arrow handler in onClick, so both ways out leave "SEARCH" false and
		// "SEARCH_CLICK" true.
		SharePreference.putBoolean(getApplicationContext(), "SEARCH", false);
		SharePreference.putBoolean(getApplicationContext(), "SEARCH_CLICK",
				true);
		finish();
	}

	public void hideKeyboard(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window holding the given view, whichever view currently has
		// focus.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Orders the row maps by one key; Collections.sort is stable, so sorting by name or duration
	 * and then by date keeps the earlier order among rows of the same day.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			// The key is fixed when the comparator is made; "date" switches compare into its
			// year-first form.
			this.key = key;
		}

		/**
		 * Compares the raw strings character by character; "date" values in MM/dd/yyyy form are
		 * compared as "yyyy" + "MM/dd", so by year, then month, then day. For "duration", "9" sorts
		 * after "10". A map without the key gives null here and throws NullPointerException.
		 */
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			if (key.equals("date")) {
				// A "date" value shorter than six characters throws
				// StringIndexOutOfBoundsException here.
				firstValue = firstValue.substring(6) + firstValue.substring(0, 5);
				secondValue = secondValue.substring(6) + secondValue.substring(0, 5);
			}
			return firstValue.compareTo(secondValue);
		}

	}
}
