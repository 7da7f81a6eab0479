/*
 * Shows one contact's call records, grouped under relative-date headers such as Today or "3 days
 * ago", with sorting, search, multi-select delete, CSV export and a tap-through to a detail
 * screen. Each load reads a cursor and turns every row into a string map in callLogList. It then
 * turns those maps into header and entry items in items, the one list that every EntryAdapterTwo
 * built here wraps. The sort mode comes from SharePreference key "menu" on each rebuild, and the
 * header flags and colour index count persist between rebuilds.
 */
package view.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;

import controller.database.CallLogTable;
import controller.helper.EntryAdapterTwo;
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

/**
 * An activity that is also the list's item-click listener. Its state lives in instance fields that
 * the load, search, delete and popup methods all share, so calling any loader replaces what the
 * others built.
 */
public class IndividualCallListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The rows of the current load, one map per record with keys name, number, duration, note, id,
     * type, date, imagePath, status, path, firstWord and colorCode. Each loader clears it before
     * reading. Values stay as the strings read from the cursor, so MapComparator sorts them as
     * text.
     */
    private ArrayList<HashMap<String, String>> callLogList;

    /**
     * Scratch holders for the columns of the cursor row being read. Each loader overwrites them
     * per row and then copies them into a fresh map, so after a load they only hold the last row
     * read.
     */
    private String str_id, str_name, str_number, str_duration, str_type, str_date, str_note, str_image_path, str_record_status, str_record_path;
    /**
     * Toolbar views bound in initialize. img_menu opens the sort popup, img_menu_dotted the option
     * popup, and img_search toggles ed_search.
     */
    ImageView img_back, img_menu_dotted, img_menu, img_search;
    EditText ed_search;
    ListView list_individual = null;
    private LinearLayout linear_back;

    //Pop-Up
    private TextView txt_about, txt_export_to_csv, txt_delete, txt_how_it_works;
    /**
     * Bound only when showSortPopup inflates the sort layout, so they stay null until the sort
     * popup has been opened once. Each opening rebinds them to the views of the new popup.
     */
    ImageView img_ascending, img_descending, img_newest, img_oldest, img_longest, img_shortest;

    /**
     * Each holds the cursor from the last query of getCallDetails or oldestCallDetails
     * respectively.
     */
    Cursor cursor = null, cursor_oldest = null;
    /**
     * The colour-table index while rows are built.
     */
    int count;

    /**
     * The map being filled for the current row. A new HashMap is made for each row, so every entry
     * in callLogList is a separate object even though this field is reused.
     */
    private HashMap<String, String> map;
    /**
     * oldestCallDetails compares this with row dates by exact string equality to pick the
     * Yesterday rows. The str_Ndays_ago strings below serve its 2 to 5 days ago passes the same
     * way.
     */
    String str_date_previous;

    // Date
    private String currentDate, currentDate1, strDay;
    String str_6days_ago, str_5days_ago, str_4days_ago, str_3days_ago, str_2days_ago;
    String str_1week_ago, str_2week_ago, str_3week_ago, str_4week_ago, str_1months_ago, str_2months_ago, str_3months_ago;
    private Date date_previous, date_1month_ago, date_1week_ago, date_2weeks_ago, date_3weeks_ago, date_2days_ago, date_3days_ago, date_4days_ago, date_5days_ago, date_6days_ago;

    // Getting Current Details and Setting it as initial date;
    private int year, month, day, hour, minute;
    /**
     * selectedTimeInMillis is the current row's date at 00:01 local time, and currentTimeInMillis
     * is the moment that row is examined. Comparing the two decides whether the row takes the past
     * branch or the future branch.
     */
    private long selectedTimeInMillis, currentTimeInMillis;

    /**
     * Record ids collected by the searches and by selection changes. The delete confirmation
     * clears it and refills it from the adapter's selection before passing it to deleteRows.
     */
    ArrayList<String> id_list = new ArrayList<>();
    /**
     * number_or_name is the contact key that every load queries by. It is restored from saved
     * state, the intent or a preference. search_data holds the last query typed into ed_search.
     */
    private String number_or_name, search_data;

    /**
     * Replaced with a new adapter whenever rows are added, so it refers to the most recently built
     * list. The delete and selection code reads it at the moment that code runs.
     */
    EntryAdapterTwo adapter;
    /**
     * Header and entry rows in display order. Every adapter created here receives this same list
     * object, so clearing or filling it affects whichever adapter is current.
     */
    ArrayList<Item> items;

    /**
     * Seventeen ARGB colours handed out in turn, one per record, as the colorCode string. The
     * string is the signed decimal of the int, and the 0xff top byte makes each value negative.
     */
    private int[] arrayMaterialColor;

    /**
     * Header flags: 0 means the section header has not been added in this build yet, and 1 means
     * it has. In getCallDetails val1 is Today, val2 Yesterday, val3 years, val4 months, val5 weeks
     * and val6 days. oldestCallDetails maps them its own way: val is Today, val2 Yesterday, and
     * val6 down to val3 cover 5 down to 2 days ago.
     */
    private int val = 0, val1 = 0, val2 = 0, val3 = 0, val4 = 0, val5 = 0, val6 = 0;

    /**
     * Icon resource ids for the two call directions, and drawables loaded from them in getIcons.
     * The row builders call getDrawable on the ids again for every entry.
     */
    Drawable drawable_incoming, drawable_outgoing;
    int incoming_icon, outgoing_icon;

    /**
     * The order of setup matters here. initialize must bind the views before listeners are
     * attached to them. getDataFromBundle must set number_or_name before getCallDetails queries
     * with it, and getIcons must fill the icon ids that the row builders read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws. The
        // overlay feature draws the multi-select action bar over the content instead of pushing
        // the layout down.
        getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_individual_call_list);

        arrayMaterialColor = new int[]{0xffe57373, 0xffF06292, 0xffBA68C8, 0xff9575CD, 0xff7986CB,
                0xff64B5F6, 0xff4FC3F7, 0xff4DD0E1, 0xff4DB6AC, 0xff81C784, 0xffAED581,
                0xffFF8A65, 0xffD4E157, 0xffFFD54F, 0xffFFB74D, 0xffA1887F, 0xff90a4ae};

        initialize();
        getCurrentTime();
        onClick();
        getIcons();
        getDataFromBundle(savedInstanceState);
        getCallDetails();

        // This sort runs after getCallDetails has already built items and the adapter, so it
        // reorders callLogList only. The rows on screen keep the order that the saved sort mode
        // produced.
        Collections.sort(callLogList, new MapComparator("date"));
        Collections.reverse(callLogList);

        list_individual.setOnItemClickListener(this);
        // In modal multiple choice, a long press starts an action mode and later taps toggle rows,
        // reported to the listener set in deleteMultipleCalls. A plain tap outside that mode goes
        // to onItemClick in this class.
        list_individual.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        deleteMultipleCalls();
    }

    /**
     * Fills both the resource ids and the drawables. It must run before any loader, because every
     * row builder passes incoming_icon or outgoing_icon to getDrawable.
     */
    private void getIcons() {
        incoming_icon = R.drawable.incoming;
        outgoing_icon = R.drawable.outgoing;
        drawable_incoming = getResources().getDrawable(incoming_icon);
        drawable_outgoing = getResources().getDrawable(outgoing_icon);
    }

    /**
     * Formats today's date in two patterns using the default time zone. currentDate uses
     * MM/dd/yyyy, the same shape as the stored date strings, so oldestCallDetails can find today's
     * rows by plain string equality. currentDate1 holds the same day as dd-MM-yyyy.
     */
    private void getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = df.format(cal.getTime());

        currentDate1 = df1.format(cal.getTime());
    }


    /**
     * Returns true when every character is an ASCII letter or digit. The * quantifier lets the
     * empty string match as well. "Ann2" gives true, while "Ann 2" and "+12" give false.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        return s.matches(pattern);
    }

    /**
     * Loads this contact's records, orders them by the saved sort mode and rebuilds items with
     * relative-date headers. It picks the query from number_or_name, turns every row into a map in
     * callLogList, and sorts the maps. It then classifies each map by the age of its date and
     * appends it after its section header. The sort options and the delete flow reuse it, so it
     * must leave items and the adapter complete on its own.
     */
    private void getCallDetails() {
        // Cleared first, so that a rebuild does not append to the rows of the previous load.
        callLogList.clear();
        final CallLogTable callLogTable = new CallLogTable(getApplicationContext());
        callLogTable.open();


        // Routing: a key with any character outside ASCII letters and digits queries by number
        // only if it contains a plus sign, and by name otherwise. A purely alphanumeric key
        // queries by number when it holds a digit. So "+15551234" and "5551234" query by number,
        // "Ann Lee", "Ann" and "555-1234" by name, and "Ann2" by number. number_or_name must not
        // be null.
        Pattern p = Pattern.compile("[^a-zA-Z0-9]");

        if (p.matcher(number_or_name).find()) {
            if (number_or_name.contains("+")) {
                cursor = callLogTable.getDataByNumber(number_or_name);
            } else {
                cursor = callLogTable.getDataByName(number_or_name);
            }
        } else {
            if (number_or_name.matches(".*\\d.*")) {
                cursor = callLogTable.getDataByNumber(number_or_name);
            } else {
                cursor = callLogTable.getDataByName(number_or_name);
            }
        }

        // A null cursor, or one with no rows, skips reading entirely. callLogList then stays
        // empty, items is cleared below, and no new adapter is set.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                str_name = cursor.getString(cursor.getColumnIndex("Name"));
                str_number = cursor.getString(cursor.getColumnIndex("Number"));
                str_duration = cursor.getString(cursor.getColumnIndex("Duration"));
                str_type = cursor.getString(cursor.getColumnIndex("Type"));
                str_date = cursor.getString(cursor.getColumnIndex("Date"));
                str_note = cursor.getString(cursor.getColumnIndex("Note"));
                str_id = cursor.getString(cursor.getColumnIndex("LogId"));
                str_image_path = cursor.getString(cursor.getColumnIndex("ImagePath"));
                str_record_status = cursor.getString(cursor.getColumnIndex("RecordingStatus"));
                str_record_path = cursor.getString(cursor.getColumnIndex("RecordingPath"));

                map = new HashMap<>();
                map.clear();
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
                // The first character of the name, upper-cased, becomes the letter badge. A name
                // that is empty or null throws here and ends the load, so every record read needs
                // a non-empty name.
                char first = Character.toUpperCase(str_name.charAt(0));
                map.put("firstWord", "" + first);
                // count indexes the 17-entry colour table and wraps to 0 when it reaches the table
                // length. So the 18th row reuses the first colour. count is a field that persists
                // across rebuilds, so a row's colour depends on what ran before it.
                if (count == arrayMaterialColor.length)
                    count = 0;
                map.put("colorCode", "" + arrayMaterialColor[count]);
                count++;
                callLogList.add(map);
            } while (cursor.moveToNext());
            // Reversed once, after the read, so the last row read comes first.
            Collections.reverse(callLogList);
        }
        // Cleared even when no rows were read, and before the sort mode fixes the row order.
        items.clear();

        // These modes rely on Collections.sort being stable, so a later sort by date keeps the
        // earlier order among equal dates. Mode 1 sorts by name ascending, reverses to descending,
        // sorts by date ascending, then reverses once. The result is newest date first, with names
        // A to Z within a date. Every branch zeroes val1 to val6 so each header can be added
        // again; with menu outside 1 to 6 the flags keep their last values.
        if (SharePreference.getInt(this, "menu") == 1) {
            Collections.sort(callLogList, new MapComparator("name"));
            Collections.reverse(callLogList);
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        // Mode 2 reverses, sorts by name ascending, sorts by date ascending, then reverses. The
        // result is newest date first, with names Z to A within a date.
        if (SharePreference.getInt(this, "menu") == 2) {
            Collections.reverse(callLogList);
            Collections.sort(callLogList, new MapComparator("name"));
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        // For menu 3 the list ends in date-descending order.
        if (SharePreference.getInt(this, "menu") == 3) {
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);
            Collections.reverse(callLogList);
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        // For menu 4 the list ends in date-ascending order.
        if (SharePreference.getInt(this, "menu") == 4) {
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.sort(callLogList, new MapComparator("date"));

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        // Mode 5 sorts by duration ascending as text, sorts by date ascending (stable), then
        // reverses. The result is newest date first, with durations in descending text order
        // within a date, so "9" comes before "10".
        if (SharePreference.getInt(this, "menu") == 5) {
            Collections.sort(callLogList, new MapComparator("duration"));
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        // In mode 6 the second duration sort changes nothing. The stable date sort then leaves
        // oldest date first, with durations in ascending text order within a date, so "10" comes
        // before "9".
        if (SharePreference.getInt(this, "menu") == 6) {
            Collections.sort(callLogList, new MapComparator("duration"));
            Collections.sort(callLogList, new MapComparator("duration"));
            Collections.sort(callLogList, new MapComparator("date"));

            val1 = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }

        // Walks the sorted maps and places each one in a bucket, adding that bucket's header the
        // first time the bucket is met. A header sits above the first row of its bucket and
        // appears once per build, labelled with that first row's count. Rows two and three months
        // old both go under "2 month ago" when the two-month row comes first.
        for (int ii = 0; ii < callLogList.size(); ii++) {
            String date = callLogList.get(ii).get("date");
            String s = callLogList.get(ii).get("number");

            // Dates must be MM/dd/yyyy. After the split, arr[0] is the month, arr[1] the day and
            // arr[2] the year. Fewer than three parts, or a part that is not an integer, throws
            // and ends the load.
            String[] arr = date.split("/");

            year = Integer.parseInt(arr[2].toString());
            month = Integer.parseInt(arr[0].toString());
            day = Integer.parseInt(arr[1].toString());
            hour = 0;
            minute = 1;

            // The row's date at 00:01 local time. Any record dated today is therefore earlier than
            // now, except during the first minute after midnight.
            selectedTimeInMillis = new DateTime(year, month, day, hour, minute).getMillis();

            // MutableDateTime starts at now, and setDate replaces only its date part, so epoch is
            // the row's date at the current time of day. Differences against timeNow therefore
            // count whole calendar days, and a row dated yesterday gives days 1 whatever the hour.
            MutableDateTime epoch = new MutableDateTime();
            epoch.setDate(selectedTimeInMillis);
            DateTime timeNow = new DateTime();

            currentTimeInMillis = timeNow.getMillis();

            // All four differences are computed for every row, and the chain below tests days
            // first, then years, months and weeks. A row ten days old gives days 10, weeks 1,
            // months 0 and years 0, so it lands in "1 week ago". A row three days old has weeks 0
            // and falls through to "3 days ago".
            int days = Days.daysBetween(epoch, timeNow).getDays();
            int weeks = Weeks.weeksBetween(epoch, timeNow).getWeeks();
            int months = Months.monthsBetween(epoch, timeNow).getMonths();
            int yearsAgo = Years.yearsBetween(epoch, timeNow).getYears();

            // Only rows dated before now add items. A row dated after now sets strDay in the
            // branch below but adds no header or entry, so it does not appear in the list.
            if (selectedTimeInMillis < currentTimeInMillis) {
                //Dealing with past dates

                // days counts whole calendar days back: 0 is today, 1 is yesterday.
                if (days == 0) {
                    // Today covers rows whose date is the current calendar date: days is 0.
                    strDay = "Today";

                    if (val1 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val1 = 1;
                    }

                    // The unknown and named paths build the same EntryItem here. The map holds no
                    // "count" key, so the fifth argument is null on every path of this method.
                    if (callLogList.get(ii).get("name").equals("unknown")) {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }

                    // A new adapter over the shared items list is set after each row. When the
                    // loop ends, the list view holds the adapter built last, which covers every
                    // row added.
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);

                } else if (days == 1) {
                    strDay = "Yesterday";

                    if (val2 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val2 = 1;
                    }
                    if (callLogList.get(ii).get("name").equals("unknown")) {

                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);
                } else if (days == 1) {
                    strDay = "Yesterday";

                    if (val2 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val2 = 1;
                    }
                    if (callLogList.get(ii).get("name").equals("unknown")) {

                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("number"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("number"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);

                } else if (yearsAgo > 0) {
                    // Reached when days is 2 or more and the row is at least one whole year old.
                    // The label uses the count of the first such row, for example "1 Year ago".
                    strDay = yearsAgo + " Year ago";

                    if (val3 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val3 = 1;
                    }
                    if (callLogList.get(ii).get("name").equals("unknown")) {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);

                } else if (months > 0) {
                    // Reached for rows under a year old but at least one whole month old.
                    strDay = months + " month ago";

                    if (val4 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val4 = 1;
                    }
                    if (callLogList.get(ii).get("name").equals("unknown")) {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);
                } else if (weeks > 0) {
                    // Reached for rows under a month old but at least seven whole days old. Rows
                    // aged 8 and 13 days share the single "1 week ago" header.
                    strDay = weeks + " week ago";

                    if (val5 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val5 = 1;
                    }

                    if (callLogList.get(ii).get("name").equals("unknown")) {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);
                } else {
                    // The rows left in the past branch are 2 to 6 days old.
                    strDay = days + " days ago";

                    if (val6 == 0) {
                        items.add(new SectionItem("" + strDay));
                        val6 = 1;
                    }

                    if (callLogList.get(ii).get("name").equals("unknown")) {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    } else {
                        if (callLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(incoming_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(callLogList.get(ii).get("name"), callLogList.get(ii).get("number"), callLogList.get(ii).get("note"), callLogList.get(ii).get("duration"), callLogList.get(ii).get("count"), getResources().getDrawable(outgoing_icon), callLogList.get(ii).get("id"), callLogList.get(ii).get("date"), callLogList.get(ii).get("type"), callLogList.get(ii).get("imagePath"), callLogList.get(ii).get("status"), callLogList.get(ii).get("firstWord"), callLogList.get(ii).get("colorCode"), callLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);
                }
            } else if (selectedTimeInMillis > currentTimeInMillis) {
                //Dealing with future dates
                long tomorrowTimeInMillis = currentTimeInMillis + (1000 * 60 * 60 * 24);
                // tomorrow is now plus 24 hours, and only day-of-month numbers are compared. With
                // now on the 10th, a row dated the 11th gives "Tomorrow". A row three days ahead
                // gives days -3 and the label "after 3 days from today".
                DateTime tomorrow = new DateTime(tomorrowTimeInMillis);
                int intTomorrow = tomorrow.getDayOfMonth();
                DateTime selectedDay = new DateTime(selectedTimeInMillis);
                int intToday = selectedDay.getDayOfMonth();
                if (intToday == intTomorrow) {
                    strDay = "Tomorrow";
                } else {
                    strDay = "after " + days * (-1) + " days from today";
                }
            }
        }
        // Closed last, once all reading and item building for this load is done.
        callLogTable.close();
    }

    /**
     * Installs the listener that drives multi-select. Selection changes update the title and the
     * adapter's marks, and the action menu offers delete. A confirmed delete removes the rows from
     * the table and rebuilds the list. The list must already be in modal multiple choice mode,
     * which onCreate sets before calling this.
     */
    private void deleteMultipleCalls() {

        list_individual.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
                // Reads the count from the ListView's own checked state and shows it as, for
                // example, "3 Selected".
                int selectCount = list_individual.getCheckedItemCount();
                EntryItem item = (EntryItem) items.get(position);

                // Called on both checking and unchecking. items.get(position) must be an EntryItem
                // for this cast to succeed.
                id_list.add(item.id);

                mode.setTitle(selectCount + " " + "Selected");
                adapter.toggleSelection(position);

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the action mode start with the delete menu inflated.
                mode.getMenuInflater().inflate(R.menu.menu_main_delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework that nothing in the menu changed after
                // creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

                // Only the delete item is handled here. Any other id returns false, so the click
                // is not consumed.
                switch (item.getItemId()) {
                    case R.id.delete:

                        // The deletion waits on the dialog. Ok runs the removal below, while
                        // Cancel only ends the action mode and leaves the table unchanged.
                        new MaterialDialog.Builder(IndividualCallListActivity.this)
                                .title("Delete call note")
                                .content("Do you want to delete this call note ?")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {

                                        // The selection comes from the adapter. toggleSelection
                                        // keeps it in step with the list's checked rows as they
                                        // change; id_list is made anew from it.
                                        SparseBooleanArray selected = adapter.getSelectedIds();
                                        id_list.clear();
                                        for (int i = 0; i < selected.size(); i++) {
                                            id_list.add(((EntryItem) adapter.getItem(selected.keyAt(i))).id);
                                        }
                                        try {
                                            // Walks the selection from its highest key down,
                                            // acting only on entries whose value is true.
                                            // getCallDetails reassigns the adapter field, so after
                                            // the first deletion getItem and remove act on the
                                            // rebuilt adapter.
                                            for (int i = (selected.size() - 1); i >= 0; i--) {

                                                if (selected.valueAt(i)) {
                                                    EntryItem
                                                            removedItem = (EntryItem) adapter.getItem(selected.keyAt(i));
                                                    // deleteRows deletes every checked row's id at the
                                                    // first pass. id_list is then emptied.
                                                    deleteRows(id_list);
                                                    id_list.clear();
                                                    val = 0;
                                                    val1 = 0;
                                                    val2 = 0;
                                                    val3 = 0;
                                                    val4 = 0;
                                                    val5 = 0;
                                                    val6 = 0;

                                                    // Re-reads this contact's rows after the deletion,
                                                    // clearing and refilling items. The flags zeroed
                                                    // just above let every header return.
                                                    getCallDetails();

                                                    // Removes the item from whichever adapter
                                                    // getCallDetails left in the field. Any exception in
                                                    // this loop is caught and printed, and the mode
                                                    // still finishes below.
                                                    adapter.remove(removedItem);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Finishing the mode triggers onDestroyActionMode, which
                                        // clears the adapter's selection.
                                        mode.finish();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        mode.finish();
                                    }
                                })
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends, so marks set by toggleSelection do not outlive the
                // mode.
                adapter.removeSelection();
            }
        });
    }

    /**
     * Opens its own table connection, deletes every id in the given list, and signals the current
     * adapter. The caller rebuilds the rows through getCallDetails afterward. An empty list is
     * still passed on to deleteLog.
     */
    private void deleteRows(ArrayList<String> id_list) {
        final CallLogTable callLogTable = new CallLogTable(this);
        callLogTable.open();
        callLogTable.getData();
        callLogTable.deleteLog(id_list);
        callLogTable.getData();
        // Only notifies the adapter held in the field. The rows it shows change when the caller
        // rebuilds items.
        adapter.notifyDataSetChanged();
        callLogTable.close();
    }

    /**
     * Opens the detail screen for the tapped record, passing all its fields as extras. It reads
     * the record from items by list position, so items must match the order the adapter displays.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position falls on an EntryItem: the adapter keeps header rows from being clicked.
        EntryItem item = (EntryItem) items.get(position);
        Intent i = new Intent(IndividualCallListActivity.this, DescriptionActivity.class);
        // The preference is written before startActivity, so it is already set when the next
        // screen starts.
        SharePreference.putInt(this, "page", 2);
        i.putExtra("name", item.name);
        i.putExtra("number", item.number);
        i.putExtra("imagePath", item.image);
        i.putExtra("note", item.note);
        i.putExtra("id", item.id);
        i.putExtra("duration", item.duration);
        i.putExtra("type", item.type);
        i.putExtra("date", item.date);
        i.putExtra("status", item.status);
        i.putExtra("path", item.path);
        startActivity(i);
        // This activity finishes after starting the detail screen, so going back from there does
        // not return to this instance.
        finish();
    }

    /**
     * Saves the contact key, so getDataFromBundle restores the same contact when the activity is
     * recreated, for example after rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("name", number_or_name);
    }

    /**
     * Sets number_or_name, preferring saved state, then the intent's "name" extra, then the
     * "name_val" preference when the intent has no extras. An intent that has extras but no "name"
     * yields null, because Bundle.getString returns null for a missing key.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                number_or_name = SharePreference.getdata(this, "name_val");
            } else {
                number_or_name = extras.getString("name");
            }
        } else {
            number_or_name = (String) savedInstanceState.getSerializable("name");
        }

    }

    /**
     * Attaches the toolbar and search listeners. It needs initialize to have bound the views
     * first.
     */
    private void onClick() {

        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opening the sort popup first hides the search field and closes the keyboard.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setVisibility(View.INVISIBLE);
                hideKeyboard(v);
                // showSortPopup binds img_ascending and the other dots to the new popup, so it
                // must run before the dot updates below.
                showSortPopup(IndividualCallListActivity.this, v);

                // The dots mirror the saved booleans. If several were true, the last check
                // (shortest) would win; if none is true, the layout's own images stay.
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "ascending")) {
                    img_ascending.setImageResource(R.drawable.selected_dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "descending")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.selected_dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "newest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.selected_dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "oldest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.selected_dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "longest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.selected_dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(IndividualCallListActivity.this, "shortest")) {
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
                // A hidden search field is shown; showing it also requests focus and forces the
                // keyboard up.
                if (ed_search.getVisibility() != View.VISIBLE) {
                    ed_search.setVisibility(View.VISIBLE);
                    ed_search.requestFocus();

                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);


                } else {
                    // Hiding the field toggles the soft input again, which closes the keyboard
                    // when it is showing.
                    ed_search.setVisibility(View.INVISIBLE);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Only the keyboard's search action runs a query. A query holding any digit goes to the
        // number search and any other query to the name search, so "Ann 2" searches by number.
        // Returning true consumes the action; other actions return false and keep their default
        // handling.
        ed_search.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search_data = ed_search.getText().toString();
                            if (search_data.matches(".*\\d.*")) {
                                performSearchByNumber(search_data);
                            } else {
                                performSearchByName(search_data);
                            }
                            handled = true;
                        }

                        return handled;
                    }
                });

        // Hides the search field and the keyboard, then opens the option popup below this icon.
        img_menu_dotted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setVisibility(View.INVISIBLE);
                hideKeyboard(v);
                showMenuPopup(IndividualCallListActivity.this, v);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view. The view must be attached,
     * since its window token identifies that window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * A loader that groups rows by exact date strings instead of computed ages. It picks the query
     * by the digit test alone, reads rows as getCallDetails does and applies a sort mode. It then
     * makes six passes over callLogList, each adding the rows whose date equals one stored string.
     * Sections come out in the fixed order 5, 4, 3 and 2 days ago, Yesterday, Today; the sort mode
     * only orders rows within a section, and rows matching none of the strings are left out.
     */
    private void oldestCallDetails() {
        callLogList.clear();

        final CallLogTable callLogTable = new CallLogTable(getApplicationContext());
        callLogTable.open();
        // There is no plus-sign check here: any digit means a number query, so "555-1234" queries
        // by number in this method.
        if (number_or_name.matches(".*\\d.*")) {
            cursor_oldest = callLogTable.getDataByNumber(number_or_name);
        } else {
            cursor_oldest = callLogTable.getDataByName(number_or_name);
        }
        if (cursor_oldest != null && cursor_oldest.moveToFirst()) {
            do {
                str_name = cursor_oldest.getString(cursor_oldest.getColumnIndex("Name"));
                str_number = cursor_oldest.getString(cursor_oldest.getColumnIndex("Number"));
                str_duration = cursor_oldest.getString(cursor_oldest.getColumnIndex("Duration"));
                str_type = cursor_oldest.getString(cursor_oldest.getColumnIndex("Type"));
                str_date = cursor_oldest.getString(cursor_oldest.getColumnIndex("Date"));
                str_note = cursor_oldest.getString(cursor_oldest.getColumnIndex("Note"));
                str_id = cursor_oldest.getString(cursor_oldest.getColumnIndex("LogId"));
                str_image_path = cursor_oldest.getString(cursor_oldest.getColumnIndex("ImagePath"));
                str_record_status = cursor_oldest.getString(cursor_oldest.getColumnIndex("RecordingStatus"));
                str_record_path = cursor_oldest.getString(cursor_oldest.getColumnIndex("RecordingPath"));

                map = new HashMap<>();
                map.clear();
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

                char first = Character.toUpperCase(str_name.charAt(0));
                map.put("firstWord", "" + first);
                if (count == arrayMaterialColor.length)
                    count = 0;
                map.put("colorCode", "" + arrayMaterialColor[count]);
                count++;
                callLogList.add(map);
            } while (cursor_oldest.moveToNext());
        } else {
            // With no rows, the sort, search and option icons are hidden, leaving only the way
            // back.
            img_menu.setVisibility(View.INVISIBLE);
            img_search.setVisibility(View.INVISIBLE);
            img_menu_dotted.setVisibility(View.INVISIBLE);
        }

        items.clear();

        // Mode 1 here sorts by name only and leaves the header flags as they are. Modes 2 to 6
        // reset val and val2 to val6 but not val1, which this method does not use.
        if (SharePreference.getInt(this, "menu") == 1) {
            Collections.sort(callLogList, new MapComparator("name"));
        }
        if (SharePreference.getInt(this, "menu") == 2) {
            Collections.reverse(callLogList);
            val = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        if (SharePreference.getInt(this, "menu") == 3) {
            Collections.sort(callLogList, new MapComparator("date"));
            Collections.reverse(callLogList);

            val = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        if (SharePreference.getInt(this, "menu") == 4) {
            Collections.sort(callLogList, new MapComparator("date"));
            val = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        if (SharePreference.getInt(this, "menu") == 5) {
            Collections.sort(callLogList, new MapComparator("duration"));
            Collections.reverse(callLogList);
            val = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }
        if (SharePreference.getInt(this, "menu") == 6) {
            Collections.sort(callLogList, new MapComparator("duration"));
            val = 0;
            val2 = 0;
            val3 = 0;
            val4 = 0;
            val5 = 0;
            val6 = 0;
        }

        // The 5 days ago pass. Each pass rescans the whole list, so every row is compared against
        // each of the six date strings once.
        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(str_5days_ago)) {
                if (val6 == 0) {
                    items.add(new SectionItem("5 days ago"));
                    val6 = 1;
                }

                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }

                    adapter = new EntryAdapterTwo(this, items);
                    list_individual.setAdapter(adapter);
                }
            }
        }

        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(str_4days_ago)) {
                if (val5 == 0) {
                    items.add(new SectionItem("4 days ago"));
                    val5 = 1;
                }
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        }

        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(str_3days_ago)) {
                if (val4 == 0) {
                    items.add(new SectionItem("3 days ago"));
                    val4 = 1;
                }
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        }

        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(str_2days_ago)) {
                if (val3 == 0) {
                    items.add(new SectionItem("2 days ago"));
                    val3 = 1;
                }

                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        }

        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(str_date_previous)) {
                if (val2 == 0) {
                    items.add(new SectionItem("Yesterday"));
                    val2 = 1;
                }
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        }

        // The Today pass runs last, so the Today section ends up at the bottom of items.
        for (int i = 0; i < callLogList.size(); i++) {
            if (callLogList.get(i).get("date").equals(currentDate)) {
                if (val == 0) {
                    items.add(new SectionItem("Today"));
                    val = 1;
                }
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        }
        callLogTable.close();
    }

    /**
     * Must run first in onCreate. It creates callLogList and items and binds the views that the
     * other setup methods use.
     */
    private void initialize() {
        callLogList = new ArrayList<>();
        items = new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_menu_dotted = (ImageView) findViewById(R.id.img_menu_dotted);
        ed_search = (EditText) findViewById(R.id.ed_search);
        // Gives the keyboard a search action key, which the editor listener in onClick checks for.
        ed_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        list_individual = (ListView) findViewById(R.id.list_individual);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
    }

    /**
     * Runs a number search and shows the hits as a flat list in cursor order, with no headers and
     * no sort mode applied. id_list and callLogList are cleared first. items is cleared only when
     * rows are found, so with no hits the previous rows stay on screen and an error dialog
     * appears.
     */
    private void performSearchByNumber(String data) {
        id_list.clear();
        callLogList.clear();
        Cursor cursor_number;

        final CallLogTable callLogTable = new CallLogTable(getApplicationContext());
        callLogTable.open();
        cursor_number = callLogTable.searchResultByNumber(data);
        DatabaseUtils.dumpCursorToString(cursor_number);
        if (cursor_number != null && cursor_number.moveToFirst()) {
            do {
                str_name = cursor_number.getString(cursor_number.getColumnIndex("Name"));
                str_number = cursor_number.getString(cursor_number.getColumnIndex("Number"));
                str_duration = cursor_number.getString(cursor_number.getColumnIndex("Duration"));
                str_type = cursor_number.getString(cursor_number.getColumnIndex("Type"));
                str_date = cursor_number.getString(cursor_number.getColumnIndex("Date"));
                str_note = cursor_number.getString(cursor_number.getColumnIndex("Note"));
                str_id = cursor_number.getString(cursor_number.getColumnIndex("LogId"));
                str_image_path = cursor_number.getString(cursor_number.getColumnIndex("ImagePath"));
                str_record_status = cursor_number.getString(cursor_number.getColumnIndex("RecordingStatus"));
                str_record_path = cursor_number.getString(cursor_number.getColumnIndex("RecordingPath"));

                // Collects the id of every hit, so after a search id_list lists exactly the rows
                // shown.
                id_list.add(str_id);
                map = new HashMap<>();
                map.clear();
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
                char first = Character.toUpperCase(str_name.charAt(0));
                map.put("firstWord", "" + first);
                if (count == arrayMaterialColor.length)
                    count = 0;
                map.put("colorCode", "" + arrayMaterialColor[count]);
                count++;
                callLogList.add(map);
            } while (cursor_number.moveToNext());


            items.clear();

            for (int i = 0; i < callLogList.size(); i++) {
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                // The adapter is rebuilt after each row, as in getCallDetails, so the last one set
                // covers every hit.
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        } else {
            // The query text is cleared for another attempt, while the list keeps what it showed
            // before.
            errorDialog("No results found!");
            ed_search.setText("");
        }
        callLogTable.close();
    }

    /**
     * A name search with the same flow as performSearchByNumber: clear, query, map every row and
     * build a flat list. When nothing matches, it shows the error dialog and clears the field
     * instead.
     */
    private void performSearchByName(String search_data) {
        id_list.clear();
        callLogList.clear();
        Cursor cursor_name;

        final CallLogTable callLogTable = new CallLogTable(getApplicationContext());
        callLogTable.open();
        cursor_name = callLogTable.searchResultByName(search_data);
        DatabaseUtils.dumpCursorToString(cursor_name);
        if (cursor_name != null && cursor_name.moveToFirst()) {
            do {
                str_name = cursor_name.getString(cursor_name.getColumnIndex("Name"));
                str_number = cursor_name.getString(cursor_name.getColumnIndex("Number"));
                str_duration = cursor_name.getString(cursor_name.getColumnIndex("Duration"));
                str_type = cursor_name.getString(cursor_name.getColumnIndex("Type"));
                str_date = cursor_name.getString(cursor_name.getColumnIndex("Date"));
                str_note = cursor_name.getString(cursor_name.getColumnIndex("Note"));
                str_id = cursor_name.getString(cursor_name.getColumnIndex("LogId"));
                str_image_path = cursor_name.getString(cursor_name.getColumnIndex("ImagePath"));
                str_record_status = cursor_name.getString(cursor_name.getColumnIndex("RecordingStatus"));
                str_record_path = cursor_name.getString(cursor_name.getColumnIndex("RecordingPath"));

                id_list.add(str_id);
                map = new HashMap<>();
                map.clear();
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
                char first = Character.toUpperCase(str_name.charAt(0));
                map.put("firstWord", "" + first);
                if (count == arrayMaterialColor.length)
                    count = 0;
                map.put("colorCode", "" + arrayMaterialColor[count]);
                count++;
                callLogList.add(map);
            } while (cursor_name.moveToNext());

            items.clear();

            for (int i = 0; i < callLogList.size(); i++) {
                if (callLogList.get(i).get("name").equals("unknown")) {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                } else {
                    if (callLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(incoming_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(callLogList.get(i).get("name"), callLogList.get(i).get("number"), callLogList.get(i).get("note"), callLogList.get(i).get("duration"), "2", getResources().getDrawable(outgoing_icon), callLogList.get(i).get("id"), callLogList.get(i).get("date"), callLogList.get(i).get("type"), callLogList.get(i).get("imagePath"), callLogList.get(i).get("status"), callLogList.get(i).get("firstWord"), callLogList.get(i).get("colorCode"), callLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapterTwo(this, items);
                list_individual.setAdapter(adapter);
            }
        } else {
            errorDialog("No results found!");
            ed_search.setText("");
        }
        callLogTable.close();
    }

    /**
     * Shows a plain message with one OK button. Because setCancelable is false, back and outside
     * touches do not close it; only OK does.
     */
    public void errorDialog(String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the option popup 30 pixels below the anchor's bottom-left corner, then binds its text
     * views and their listeners. Each call makes a new PopupWindow and a new layout.
     */
    private void showMenuPopup(Activity context, View v) {
        // The width is in pixels, so the popup's on-screen size varies with display density.
        int mPopupWidth = 400;
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.custom_menu_popup, viewGroup);
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(mPopupWidth);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // A background drawable lets a focusable PopupWindow close on an outside touch or the back
        // key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v, 0, 30);

        initializeMenuPopUp(layout);
        onClickMenuPopUp(popup);
    }

    private void initializeMenuPopUp(View v) {

        txt_about = (TextView) v.findViewById(R.id.txt_about);
        txt_export_to_csv = (TextView) v.findViewById(R.id.txt_csv);
        txt_delete = (TextView) v.findViewById(R.id.txt_delete);
        txt_how_it_works = (TextView) v.findViewById(R.id.txt_how_it_works);
    }

    /**
     * Delete closes the popup. Export writes the CSV file first and then closes the popup.
     */
    private void onClickMenuPopUp(final PopupWindow popup) {

        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        txt_export_to_csv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs synchronously on the UI thread, so the popup stays open until the file is
                // written.
                exportDatabase();
                popup.dismiss();
            }
        });
    }

    /**
     * Writes the records returned by the table's getData to CallLogs.csv in the public Downloads
     * folder and reports success. It returns false at once when external storage is not mounted,
     * and false on any exception while writing. On success it shows the saved path in an alert and
     * returns true.
     */
    public boolean exportDatabase() {

        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        } else {
            //We use the Download directory for saving our .csv file.
            File exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            PrintWriter printWriter = null;
            // mkdirs also creates any missing parents. If it fails, createNewFile below throws and
            // the method returns false.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            try {
                File file = new File(exportDir, "CallLogs.csv");
                // createNewFile does nothing when the file already exists, and FileWriter without
                // append truncates the file, so each export replaces the previous one.
                file.createNewFile();
                printWriter = new PrintWriter(new FileWriter(file));

                CallLogTable callLogTable = new CallLogTable(this);
                callLogTable.open();

                // Reads getData rather than the per-contact queries that the list uses.
                Cursor curCSV = callLogTable.getData();

                //Write the name of the columns and adding a line break
                printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");

                //Loop all the lines of the cursor and write them to the .csv
                while (curCSV.moveToNext()) {
                    String item_logId = curCSV.getString(curCSV.getColumnIndex("LogId"));
                    String item_number = curCSV.getString(curCSV.getColumnIndex("Number"));
                    String item_duration = curCSV.getString(curCSV.getColumnIndex("Duration"));
                    String item_note = curCSV.getString(curCSV.getColumnIndex("Note"));
                    String item_date = curCSV.getString(curCSV.getColumnIndex("Date"));
                    String item_type = curCSV.getString(curCSV.getColumnIndex("Type"));
                    String item_name = curCSV.getString(curCSV.getColumnIndex("Name"));

                    // Each row's date string goes through the Date(String) parser and is written
                    // in the default locale's SHORT style. A stored MM/dd/yyyy value in a US
                    // locale comes out as M/d/yy. A date the parser rejects throws
                    // IllegalArgumentException, which the catch turns into false.
                    String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
                            df.format(new Date(item_date)), item_type, item_name);
                    printWriter.println(record);
                }
                // Shown only after every row has been written.
                new ShowAlert(this, "File is exported to " + file.getAbsolutePath());
                curCSV.close();
                callLogTable.close();
            } catch (Exception exc) {
                //if there are any exceptions, return false
                return false;
            } finally {
                // The finally block closes the writer on both success and failure. Closing also
                // flushes the buffered rows into the file.
                if (printWriter != null) printWriter.close();
            }
            //If there are no errors, return true.
            return true;
        }
    }

    /**
     * Opens the sort popup across the full width, 60 pixels below the anchor. It then rebinds the
     * six dot views to this popup and sets their listeners.
     */
    private void showSortPopup(Activity context, View v) {
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.custom_sorting_menu, viewGroup);
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v, 0, 60);

        initializeSortMenu(layout);
        onClickSortMenu(popup);
    }

    /**
     * Binds the dots of the layout just inflated, replacing the fields each time a sort popup
     * opens.
     */
    private void initializeSortMenu(View layout) {
        img_ascending = (ImageView) layout.findViewById(R.id.img_ascending);
        img_descending = (ImageView) layout.findViewById(R.id.img_descending);
        img_newest = (ImageView) layout.findViewById(R.id.img_newest);
        img_oldest = (ImageView) layout.findViewById(R.id.img_oldest);
        img_longest = (ImageView) layout.findViewById(R.id.img_longest);
        img_shortest = (ImageView) layout.findViewById(R.id.img_shortest);
    }

    /**
     * Each option saves its mode number under "menu" and marks its own dot. It sets its own
     * boolean true and the other five false. It then rebuilds through getCallDetails and closes
     * the popup. Modes 1 to 6 map, in order, to ascending, descending, newest, oldest, longest and
     * shortest.
     */
    private void onClickSortMenu(final PopupWindow popup) {
        img_ascending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ascending ends up as newest date first, with names A to Z within each date.
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 1);
                img_ascending.setImageResource(R.drawable.selected_dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", true);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", false);
                // Rebuilding right away shows the new order. getCallDetails resets the header
                // flags because menu now holds a value from 1 to 6.
                getCallDetails();
                popup.dismiss();
            }
        });

        img_descending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Descending ends up as newest date first, with names Z to A within each date.
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 2);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.selected_dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", true);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", false);
                getCallDetails();
                popup.dismiss();
            }
        });

        img_newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 3);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.selected_dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", true);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", false);
                getCallDetails();
                popup.dismiss();
            }
        });

        img_oldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 4);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.selected_dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", true);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", false);
                getCallDetails();
                popup.dismiss();
            }
        });

        img_longest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Longest ends up as newest date first, with durations in descending text order
                // within a date.
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 5);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.selected_dot);
                img_shortest.setImageResource(R.drawable.dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", true);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", false);
                getCallDetails();
                popup.dismiss();
            }
        });

        img_shortest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shortest ends up as oldest date first, with durations in ascending text order
                // within a date.
                SharePreference.putInt(IndividualCallListActivity.this, "menu", 6);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.selected_dot);
                SharePreference.putBoolean(IndividualCallListActivity.this, "ascending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "descending", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "newest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "oldest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "longest", false);
                SharePreference.putBoolean(IndividualCallListActivity.this, "shortest", true);
                getCallDetails();
                popup.dismiss();
            }
        });
    }


    /**
     * Closes this screen directly, the same as the back row's listener.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Compares two row maps by the string stored under one key, using String.compareTo. The order
     * is lexicographic on the raw text, not numeric. Durations "10" and "9" order as "10" before
     * "9". Dates in MM/dd/yyyy are compared as "yyyy" + "MM/dd", so "12/01/2015" sorts before
     * "01/20/2016". If either map lacks the key, the value is null and compare throws
     * NullPointerException.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        /**
         * The map key to compare on. The value "date" also switches compare to year-first
         * ordering.
         */
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first, Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            if (key.equals("date")) {
                // Needs at least six characters; a shorter value throws
                // StringIndexOutOfBoundsException. Only the zero-padded MM/dd/yyyy form puts the
                // whole year first. A value written M/d/yyyy keeps just the last two year digits
                // in front.
                firstValue = firstValue.substring(6) + firstValue.substring(0, 5);
                secondValue = secondValue.substring(6) + secondValue.substring(0, 5);
            }
            // Returns a negative, zero or positive result as String.compareTo does, ordering by
            // UTF-16 code units. Capitals therefore sort before lower case, so "Zoe" comes before
            // "adam".
            return firstValue.compareTo(secondValue);
        }
    }

}
