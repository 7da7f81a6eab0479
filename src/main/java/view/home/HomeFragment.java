/*
 * Shows the stored call log as a list with one row per caller, grouped under relative-date headers
 * and ordered by a sort option kept in SharePreference. getDistinctNumber reads the table, turns
 * each cursor row into a map carrying a call count and an avatar letter and colour, sorts the
 * maps, and feeds SectionItem headers and EntryItem rows to EntryAdapter. Once permissions are
 * granted, the header controls and a multi-select delete mode are wired; the sort popup reloads
 * the list and the search field swaps in flat results. The str_* fields, map, count and the header
 * flags are scratch state that each load rewrites.
 */
package view.home;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.github.clans.fab.FloatingActionMenu;
import com.ixbedex.R;

import controller.broadcastreceiver.PhListener;
import controller.database.CallLogTable;
import controller.helper.EntryItem;
import controller.helper.Item;
import controller.helper.SectionItem;
import controller.helper.SharePreference;
import controller.helper.ShowAlert;
import controller.service.CallReminderService;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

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
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import model.DialogListSelector;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.MutableDateTime;
import org.joda.time.Weeks;
import org.joda.time.Years;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class HomeFragment extends FragmentManagePermission implements AdapterView.OnItemClickListener {

    /**
     * Drawable resource ids that getIcons fills in. The row builders pass them to
     * getResources().getDrawable for every EntryItem, so getIcons has to run before the first
     * load; onActivityCreated calls it just before getDistinctNumber. A row whose type text is
     * exactly "incoming" gets incoming_icon, and every other type gets outgoing_icon.
     */
    int outgoing_icon, incoming_icon;
    ToggleButton toggleButton;
    private TextView sectionView;
    TextView txt_about, txt_no_calls,
            txt_close_app, txt_how_it_works, txt_delete;
    /**
     * Scratch copies of the cursor row being read. getDistinctNumber and both search methods
     * overwrite them on every row and then copy them into map, so once a load or search ends they
     * hold only the last row's values. putAvatar reads str_name from here, so within a row it has
     * to run after str_name is assigned.
     */
    String str_duration, str_note, str_id, str_record_status;
    /**
     * Looked up through the activity in initialize, so it is null until onActivityCreated has run.
     * Every load and search calls setAdapter on it again, once for each row added.
     */
    ListView listview = null;
    FloatingActionMenu mainfloatbtn;
    /**
     * The rows EntryAdapter shows, in display order: SectionItem headers mixed with EntryItem
     * calls. A ListView position is an index into this list, so onItemClick and the multi-choice
     * listener read items.get(position) and cast it to EntryItem. Loads and searches clear and
     * refill this same list object, which every adapter instance shares.
     */
    ArrayList<Item> items;
    /**
     * Replaced by a new EntryAdapter each time a row is added during a load or search. Each
     * instance starts with an empty selection and is built over this fragment's items list itself,
     * so clearing items also empties what the current adapter draws on its next redraw.
     */
    EntryAdapter adapter;
    /**
     * myList holds, in check order, the name of each checked row, or the number for a row whose
     * name is "unknown"; the delete dialog splits it into number_list and name_list by the shape
     * of each value. id_list collects LogIds during a search.
     */
    ArrayList<String> distinct_number_list, id_list = new ArrayList<String>(),
            name_list = new ArrayList<String>(), number_list = new ArrayList<String>(),
            myList = new ArrayList<String>();
    private int minute;
    /**
     * Colour ints for the round letter avatars, set in onActivityCreated. putAvatar hands them out
     * one per row, in order, and wraps back to the first after the last.
     */
    private int[] arrayMaterialColor;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    Set<String> hs = new HashSet<>();
    Drawable drawable_incoming, drawable_outgoing;
    private String str_image_path;
    String str_number, timeStamp;
    String str_name;
    String str_date;
    private String str_record_path;
    /**
     * count is the color index for new rows. The *HeaderAdded fields are the header flags for
     * today, yesterday, years, months, weeks and days; 0 means that header has not been added in
     * the current load.
     */
    int count = 0, todayHeaderAdded = 0, yesterdayHeaderAdded = 0, yearsHeaderAdded = 0,
            monthsHeaderAdded = 0, weeksHeaderAdded = 0, daysHeaderAdded = 0;
    /**
     * Label of the header group the current row falls into, rebuilt for each row by the grouping
     * loop in getDistinctNumber, such as "Today" or "3 days ago".
     */
    private String strDay = "";
    /**
     * Now, in epoch milliseconds, taken fresh for each row by the grouping loop and compared with
     * selectedTimeInMillis to send the row either to the past groups or to the later branch.
     */
    private long currentTimeInMillis;
    /**
     * The current row's date at 00:01 local time, in epoch milliseconds, built by the grouping
     * loop from the year, month and day fields below, which hold the parts of that row's stored
     * date.
     */
    private long selectedTimeInMillis;
    private int day;
    private int month;
    private int year;
    private int hour;
    String str_type;
    LinearLayout linear_empty, linear_header;
    ImageView img_menu, img_search, img_back, img_ascending, img_descending, img_newest, img_oldest, img_longest, img_shortest;
    ArrayList<String> days_list;
    /**
     * The row map being built. getCountOfDistinctNumbers and putAvatar write into whatever this
     * field points to, so each row assigns a new map here before calling them; otherwise their
     * keys would land in the previous row's map, which already sits in distinctCallLogList.
     */
    HashMap<String, String> map;
    ArrayList<HashMap<String, String>> callLogList;
    /**
     * One map per row. A load's maps carry name, number, duration, note, id, type, date,
     * imagePath, status, path, count, firstWord and colorCode; search maps lack id and count.
     * Loads and searches clear it first, and the sorts in getDistinctNumber reorder it in place.
     */
    ArrayList<HashMap<String, String>> distinctCallLogList;
    private Typeface font_type;
    /**
     * Static, so one value is shared by every instance: getDateInMillis leaves its last successful
     * parse here, and a failed parse leaves the previous value untouched.
     */
    static Date date;
    private ArrayList<DialogListSelector> arraylist=new ArrayList<>();
    private String[] country;
    /**
     * Today as "MM/dd/yyyy", the same shape the grouping loop splits and MapComparator reorders
     * for stored dates.
     */
    private String currentDate;
    /**
     * Now in the pattern getDateInMillis parses, so the two round-trip to the same minute.
     */
    private String currentDate1;
    /**
     * The EntryItem whose checked state changed most recently, set by onItemCheckedStateChanged
     * right before it calls toggleSelection; EntryAdapter.selectView reads it to find the caller
     * to add to or remove from myList.
     */
    private EntryItem item;
    EditText ed_search;
    String search_data;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates without attaching to the container, leaving that to the fragment manager. The views
     * used later are looked up through the activity in initialize, which finds them only once this
     * view is attached, as it is by the time onActivityCreated runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Order matters here: initialize creates the lists and finds the views that every later step
     * uses, getIcons must precede the first load because rows fetch their icon drawables, and the
     * first load runs at once, before the permission request below has been answered.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Colours for the letter avatars; EntryAdapter passes them to TextDrawable as the round
        // background. The array has 17 entries, so with count starting at 0 the 18th avatar
        // assigned reuses the first colour, the 19th the second, and so on.
        arrayMaterialColor = new int[]{-1739917, -1023342, -4560696, -6982195, -8812853, -10177034,
                -11549705, -11677471, -11684180, -8271996, -5319295, -30107, -2825897,
                -10929, -18611, -6190977, -7297874,
        };

        // Starts CallReminderService each time onActivityCreated runs; when the service is already
        // running, Android delivers another start command to the same instance rather than
        // creating a second one.
        Intent in = new Intent(getActivity(), CallReminderService.class);
        getActivity().startService(in);


        initialize();
        setFont();
        getCurrentTime();

        SharePreference.putInt(getActivity(), "click", 0);
        // Resets the avatar colour position so the first row of this instance takes the first
        // colour; later loads and searches continue from wherever count stopped, since nothing
        // else resets it.
        count = 0;
        getIcons();
        getDateInMillis(currentDate1);
        getDistinctNumber();
        // Sorting by date and then reversing leaves distinctCallLogList newest first; the rows on
        // screen come from items, which the load above already built and sorting(2) below builds
        // again.
        Collections.sort(distinctCallLogList, new MapComparator("date"));
        Collections.reverse(distinctCallLogList);

        // Taps go to onItemClick below. EntryAdapter reports header positions as not enabled, so a
        // tap on a header never reaches it.
        listview.setOnItemClickListener(this);
        // Long-pressing a row starts an action mode in which taps check and uncheck rows. The
        // callbacks for that mode are set in deleteMultipleCalls, which runs only from the
        // permission-granted callback.
        listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        // The answer arrives later through a callback. Until permissionGranted runs, the back,
        // menu and search buttons, the search field and the multi-select callbacks have no
        // listeners, and a denial closes the activity.
        sampleAskMultiplePermission();
        // Index 2 stores option 3, newest first, and reloads. Each creation therefore opens newest
        // first and overwrites whatever option was stored before, so the first load above and this
        // one differ only when another option was stored.
        sorting(2);
    }

    /**
     * Asks for all eight permissions in one request. The granted callback wires the header
     * controls and the multi-select delete mode; the not-granted callback finishes the host
     * activity, so the screen does not stay open without them.
     */
    private void sampleAskMultiplePermission() {
        askPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.RECORD_AUDIO
        }).setPermissionResult(new PermissionResult() {
            @Override
            public void permissionGranted() {
                onClick();
                deleteMultipleCalls();
            }

            @Override
            public void permissionNotGranted() {
                getActivity().finish();
            }
        }).requestPermission(53);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
        // onOptionsItemSelected on this fragment; it only sets a flag, so calling it before super
        // does no harm.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the main menu; its action_search and action_sort items are answered in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_main, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens SearchActivity; onResume replaces this fragment with a new one if the
        // SEARCH_CLICK flag is set by the time it returns. Sort opens a single-choice dialog whose
        // chosen index goes to sorting.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent_search = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent_search);
                break;

            case R.id.action_sort:
                new MaterialDialog.Builder(getActivity())
                        .title("Sort")
                        .items(R.array.sort)
                        .titleColorRes(R.color.colorPrimary)
                        .limitIconToDefaultSize()
                        .itemsCallbackSingleChoice(SharePreference.getInt(getActivity(), "menu") - 1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                sorting(which);
                                return true;
                            }
                        })
                        .positiveText("submit")
                        .show();
                // Both exits call super; the search case leaves the switch through break and
                // reaches the same call below.
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a dialog index to a stored option one higher and sets exactly one of the six flags
     * true. The flags decide which dot the sort popup marks, and the option decides the ordering
     * in getDistinctNumber, which each case then runs. For example, index 4 stores option 5 and
     * "longest". An index outside 0 to 5 matches no case, so nothing is stored or reloaded.
     */
    private void sorting(int which) {
        switch (which) {
            case 0:
                SharePreference.putInt(getActivity(), "menu", 1);
                SharePreference.putBoolean(getActivity(), "ascending", true);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                break;
            case 1:
                SharePreference.putInt(getActivity(), "menu", 2);
                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", true);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                break;
            case 2:
                SharePreference.putInt(getActivity(), "menu", 3);
                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", true);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                break;
            case 3:
                SharePreference.putInt(getActivity(), "menu", 4);
                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", true);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                break;
            case 4:
                SharePreference.putInt(getActivity(), "menu", 5);
                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", true);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                break;
            case 5:
                SharePreference.putInt(getActivity(), "menu", 6);
                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", true);
                getDistinctNumber();
                break;
        }
    }

    //Enabling receiver
    public void enableBroadcastReceiver() {
        // Marks the PhListener receiver enabled in the package manager, which keeps that state
        // across restarts. DONT_KILL_APP keeps the change from ending the app's process.
        ComponentName receiver = new ComponentName(getActivity(), PhListener.class);
        PackageManager pm = getActivity().getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    //disabling receiver
    public void disableBroadcastReceiver() {
        // The disabled state persists as well, and the system delivers no broadcasts to PhListener
        // until it is enabled again.
        ComponentName receiver = new ComponentName(getActivity(), PhListener.class);
        PackageManager pm = getActivity().getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void setFont() {
        // createFromAsset throws if the font file is missing from the assets folder.
        font_type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    /**
     * Parses text in the currentDate1 pattern with the device's default locale and returns its
     * epoch milliseconds. On a ParseException it prints the trace, returns 0 and leaves the static
     * date field as it was.
     */
    public static long getDateInMillis(String srcDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy, hh:mm aa");

        long dateInMillis = 0;
        try {
            date = sdf.parse(srcDate);
            dateInMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInMillis;
    }

    private void getCurrentTime() {
        // Formats one instant twice with the default locale: once as "MM/dd/yyyy" and once in
        // getDateInMillis's pattern, so currentDate1 parses back through getDateInMillis to the
        // same minute.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat df1 = new SimpleDateFormat("d MMMM yyyy, hh:mm aa");
        currentDate = df.format(cal.getTime());
        currentDate1 = df1.format(cal.getTime());
    }

    /**
     * Counts stored rows for the numbers in num, which getDistinctNumber fills with a single
     * number, and puts the count as text into the current map under "count". The "distinct"
     * preference becomes 0 when the count is exactly 1 and 1 otherwise; each call overwrites it,
     * so after a load it reflects only the last row. A number stored three times gives "count" "3"
     * and "distinct" 1, and a tap on that row opens IndividualCallListActivity.
     */
    private void getCountOfDistinctNumbers(ArrayList<String> num) {
        CallLogTable callLogTable = new CallLogTable(getActivity());
        callLogTable.open();
        Cursor c = callLogTable.getDistinctCount(num);

        if (c.getCount() == 1) {

            SharePreference.putInt(getActivity(), "distinct", 0);
        } else {
            SharePreference.putInt(getActivity(), "distinct", 1);
        }
        map.put("count", String.valueOf(c.getCount()));

        callLogTable.close();
    }

    /**
     * Reloads the whole list from the table. It reads one cursor row per caller into maps, sorts
     * them by the stored option, then walks them, assigning each to a header group and appending
     * headers and entries to items. The header flags are cleared only inside the six option
     * branches, so headers appear again on a reload only while the stored option is 1 to 6.
     */
    private void getDistinctNumber() {

        // distinct_number_list holds only the current row's number when it goes to
        // getCountOfDistinctNumbers.
        distinct_number_list = new ArrayList<>();
        // Dropping the previous maps keeps a reload from listing each caller twice.
        distinctCallLogList.clear();

        CallLogTable callLogTable = new CallLogTable(getActivity());
        callLogTable.open();
        Cursor cd = callLogTable.getDistinctNumber();
        // A null or empty cursor shows the empty view and hides the menu and search icons; the
        // sorts and the grouping loop after this then have no rows to work on.
        if (cd != null && cd.moveToFirst()) {
            img_menu.setVisibility(View.VISIBLE);
            img_search.setVisibility(View.VISIBLE);
            linear_empty.setVisibility(View.GONE);
            do {
                String dis_number = cd.getString(cd.getColumnIndex("Number"));
                distinct_number_list.clear();
                distinct_number_list.add(dis_number);

                // getColumnIndex returns -1 when a column name is absent, so these names must
                // match the table's columns exactly.
                str_name = cd.getString(cd.getColumnIndex("Name"));
                str_number = cd.getString(cd.getColumnIndex("Number"));
                str_duration = cd.getString(cd.getColumnIndex("Duration"));
                str_type = cd.getString(cd.getColumnIndex("Type"));
                str_date = cd.getString(cd.getColumnIndex("Date"));
                str_note = cd.getString(cd.getColumnIndex("Note"));
                str_id = cd.getString(cd.getColumnIndex("LogId"));
                str_image_path = cd.getString(cd.getColumnIndex("ImagePath"));
                str_record_status = cd.getString(cd.getColumnIndex("RecordingStatus"));
                str_record_path = cd.getString(cd.getColumnIndex("RecordingPath"));

                // A new map per row is required because the previous one already sits in
                // distinctCallLogList; writing into it again would overwrite that row.
                map = new HashMap<>();
                map.clear();
                // Writes "count" into the map just created, so this call must stay after the
                // assignment above.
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
                // Adds firstWord and colorCode to this map, using str_name from above and the next
                // colour in turn.
                putAvatar();

                distinctCallLogList.add(map);
                // Reversing after every add leaves the cursor rows interleaved: rows A, B and C
                // end as C, A, B, since A gives [A], adding B and reversing gives [B, A], and
                // adding C and reversing gives [C, A, B]. Only rows the sorts below treat as equal
                // keep this order.
                Collections.reverse(distinctCallLogList);

            } while (cd.moveToNext());
        } else {
            linear_empty.setVisibility(View.VISIBLE);
            img_menu.setVisibility(View.INVISIBLE);
            img_search.setVisibility(View.INVISIBLE);
        }

        // Ordering according to the selected sort option
        items.clear();
        // Collections.sort is stable, so each option sorts by its secondary key first and by
        // "date" last. The earlier passes only decide the order of rows with equal dates. The
        // final key is always the Date, which MapComparator orders by year, month and day. For
        // option 1, the name sort, reverse, date sort and reverse leave rows newest first, with
        // equal dates in ascending name order.
        if (SharePreference.getInt(getActivity(), "menu") == 1) {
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
        // Name ascending, then a stable date sort, then reversed: newest date first, with equal
        // dates in descending name order.
        if (SharePreference.getInt(getActivity(), "menu") == 2) {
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
        // Ends newest first with equal dates in ascending name order, like option 1. The opening
        // reverse only changes the order among rows that share both name and date.
        if (SharePreference.getInt(getActivity(), "menu") == 3) {
            Collections.reverse(distinctCallLogList);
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
        // Oldest date first. Rows with equal dates keep the interleaved order the reading loop
        // left, since nothing else sorts them.
        if (SharePreference.getInt(getActivity(), "menu") == 4) {
            Collections.sort(distinctCallLogList, new MapComparator("date"));
            todayHeaderAdded = 0;
            yesterdayHeaderAdded = 0;
            yearsHeaderAdded = 0;
            monthsHeaderAdded = 0;
            weeksHeaderAdded = 0;
            daysHeaderAdded = 0;
        }
        // Newest date first, with equal dates in descending duration text. Durations compare as
        // text, so after the reverse "9" comes before "10".
        if (SharePreference.getInt(getActivity(), "menu") == 5) {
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

        // Oldest first, as option 4, with equal dates in ascending duration text.
        if (SharePreference.getInt(getActivity(), "menu") == 6) {
            Collections.sort(distinctCallLogList, new MapComparator("duration"));
            Collections.sort(distinctCallLogList, new MapComparator("date"));
            todayHeaderAdded = 0;
            yesterdayHeaderAdded = 0;
            yearsHeaderAdded = 0;
            monthsHeaderAdded = 0;
            weeksHeaderAdded = 0;
            daysHeaderAdded = 0;
        }

        // Each stored date is split on "/" into month, day and year. A date without three numeric
        // parts throws out of this method, so the rows after it are not grouped.
        for (int ii = 0; ii < distinctCallLogList.size(); ii++) {
            String date = distinctCallLogList.get(ii).get("date");
            String s = distinctCallLogList.get(ii).get("number");

            String[] arr = date.split("/");
            year = Integer.parseInt(arr[2].toString());
            month = Integer.parseInt(arr[0].toString());
            day = Integer.parseInt(arr[1].toString());
            // Row times are set to 00:01 local time, so a row dated today is earlier than now
            // except during the first minute after midnight, when it takes the later branch
            // instead.
            hour = 0;
            minute = 1;

            // Joda builds this instant in the default time zone and throws if a field is out of
            // range, such as month 13 or day 32.
            selectedTimeInMillis = new DateTime(year, month, day, hour, minute).getMillis();
            // epoch starts as the current instant and setDate replaces only its date, keeping the
            // current time of day. epoch and now therefore sit a whole number of days apart, so
            // the counts below are plain calendar differences: a row three days back gives days 3
            // whatever the hour.
            MutableDateTime epoch = new MutableDateTime();
            epoch.setDate(selectedTimeInMillis);
            DateTime now = new DateTime();
            currentTimeInMillis = now.getMillis();

            // The counts are whole units, truncated: 13 days gives weeks 1, and 40 days gives
            // months 1.
            int days = Days.daysBetween(epoch, now).getDays();
            int weeks = Weeks.weeksBetween(epoch, now).getWeeks();
            int months = Months.monthsBetween(epoch, now).getMonths();
            int yearsAgo = Years.yearsBetween(epoch, now).getYears();

            // Rows strictly before now go to the past groups and rows strictly after now to the
            // branch below; a row equal to now, to the millisecond, adds nothing.
            if (selectedTimeInMillis < currentTimeInMillis){
                // days counts whole calendar days back: 0 is today, 1 is yesterday.
                if (days == 0) {
                    strDay = "Today";
                    // The *HeaderAdded flags each let their header be added once per load. The header
                    // text comes from the first row that reaches the group. For example, rows two
                    // and three weeks back both sit under whichever header came first, such as
                    // "2 week ago".
                    if (todayHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        todayHeaderAdded++;
                    }

                    // Both name branches build the same EntryItem; only the type picks the icon.
                    // The arguments follow EntryItem's order: name, number, note, duration, count,
                    // icon, id, date, type, imagePath, status, firstWord, colorCode and path. The
                    // same four-way pattern repeats in every group below.
                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {

                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }

                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    // A fresh adapter is set after every row, over the same items list, so once
                    // the loop ends the list shows the adapter made for the last row, with an
                    // empty selection.
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                }

                else if (days == 1) {
                    strDay = "yesterday";
                    if (yesterdayHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        yesterdayHeaderAdded++;
                    }

                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                } else if (yearsAgo > 0) {
                    strDay = yearsAgo + " Year ago";
                    if (yearsHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        yearsHeaderAdded++;
                    }

                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                } else if (months > 0) {
                    strDay = months + " month ago";
                    if (monthsHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        monthsHeaderAdded++;
                    }

                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                } else if (weeks > 0) {
                    strDay = weeks + " week ago";
                    if (weeksHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        weeksHeaderAdded++;
                    }

                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                } else {
                    strDay = days + " days ago";
                    if (daysHeaderAdded == 0) {
                        items.add(new SectionItem("" + strDay));
                        daysHeaderAdded++;
                    }

                    if (distinctCallLogList.get(ii).get("name").equals("unknown")) {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"), distinctCallLogList.get(ii).get("status"),
                                    distinctCallLogList.get(ii).get("firstWord"), distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    } else {
                        if (distinctCallLogList.get(ii).get("type").equals("incoming")) {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(incoming_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        } else {
                            items.add(new EntryItem(distinctCallLogList.get(ii).get("name"), distinctCallLogList.get(ii).get("number"),
                                    distinctCallLogList.get(ii).get("note"), distinctCallLogList.get(ii).get("duration"), distinctCallLogList.get(ii).get("count"),
                                    getResources().getDrawable(outgoing_icon), distinctCallLogList.get(ii).get("id"), distinctCallLogList.get(ii).get("date"),
                                    distinctCallLogList.get(ii).get("type"), distinctCallLogList.get(ii).get("imagePath"),
                                    distinctCallLogList.get(ii).get("status"), distinctCallLogList.get(ii).get("firstWord"),
                                    distinctCallLogList.get(ii).get("colorCode"), distinctCallLogList.get(ii).get("path")));
                        }
                    }
                    adapter = new EntryAdapter(getActivity(), items);
                    listview.setAdapter(adapter);
                }
            } else if (selectedTimeInMillis > currentTimeInMillis) {
                long tomorrowTimeInMillis = currentTimeInMillis + DateUtils.DAY_IN_MILLIS;
                DateTime tomorrow = new DateTime(tomorrowTimeInMillis);

                int intTomorrow = tomorrow.getDayOfMonth();


                DateTime selectedDay = new DateTime(selectedTimeInMillis);

                int day = selectedDay.getDayOfMonth();
                if (day == intTomorrow) {
                    strDay = "tomorrow";
                } else {
                    days = -days;
                    strDay = "after " + days + " days from today";
                }
            }

        }

        // Closes the connection opened at the top; each count query opened and closed its own.
        callLogTable.close();
    }

    //Method for Multiple selection and Deletion
    private void deleteMultipleCalls() {
        // The listener runs the contextual action mode. Each check or uncheck updates the title
        // and the adapter's selection, which also collects the caller into myList. Delete asks for
        // confirmation, then hands each collected caller to the table's delete by number or by
        // name, reloads the list and removes the selected entries from the adapter.
        listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = listview.getCheckedItemCount();
                // Must stay before toggleSelection, since selectView reads this field to find the
                // caller to add or remove.
                item = (EntryItem) items.get(position);
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                // Calls toggleSelection method from ListViewAdapter Class
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                mode.getMenuInflater().inflate(R.menu.menu_main_delete, menu);

                // Returning true lets the action mode start, with the delete item in its bar.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                // false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // Delete returns true at once while the dialog decides; any other item returns
                // false and stays unhandled here.
                switch (item.getItemId()) {
                    case R.id.delete:

                        // The table is changed only on Ok. Both buttons finish the action mode,
                        // and onDestroyActionMode then clears the adapter's selection and myList.
                        new MaterialDialog.Builder(getActivity())
                                .title("Delete call note")
                                .content("Do you want to delete this call note ?")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Both lists are cleared first, so values from an earlier
                                        // delete are not deleted again.
                                        number_list.clear();
                                        name_list.clear();
                                        for (int i = 0; i < myList.size(); i++) {
                                            // A value counts as a number when it starts with an
                                            // optional "+", "-" or "|", then at least one digit,
                                            // any one character and two more digits, such as
                                            // "+1234" or an unknown caller's "9123456789". Anything
                                            // else, such as a name, goes to name_list.
                                            Pattern p = Pattern.compile("^[+|-]?[0-9]+.[0-9][0-9]");
                                            // find with the leading ^ only needs the start of the
                                            // value to match, so text may follow: "+1234 home"
                                            // counts as a number, while "Ann" does not.
                                            boolean hasSpecialChar = p.matcher(myList.get(i)).find();
                                            if (hasSpecialChar) {
                                                number_list.add(myList.get(i));
                                            } else {
                                                name_list.add(myList.get(i));
                                            }
                                        }
                                        // Numbers go to the number delete and names to the name
                                        // delete; each opens and closes its own connection.
                                        deleteByNumber(number_list);

                                        deleteByName(name_list);

                                        // myList is emptied once used; the adapter's own selection
                                        // is still read below.
                                        myList.clear();
                                        // Calls getSelectedIds method from ListViewAdapter Class
                                        SparseBooleanArray selected = adapter
                                                .getSelectedIds();
                                        try {
                                            // The keys are list positions. Going from the highest
                                            // down means a removal cannot shift a position still
                                            // to be visited. Each selected entry triggers a full
                                            // reload from the table before its removal.
                                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                                if (selected.valueAt(i)) {
                                                    EntryItem selecteditem = (EntryItem) adapter
                                                            .getItem(selected.keyAt(i));

                                                    todayHeaderAdded = 0;
                                                    yesterdayHeaderAdded = 0;
                                                    yearsHeaderAdded = 0;
                                                    monthsHeaderAdded = 0;
                                                    weeksHeaderAdded = 0;
                                                    getDistinctNumber();

                                                    adapter.remove(selecteditem);
                                                }
                                            }

                                        } catch (Exception e) {
                                            // An exception from the reload or a removal is printed
                                            // and dropped, so the action mode is still finished
                                            // below.
                                            e.printStackTrace();
                                        }


                                        // Close CAB
                                        mode.finish();

                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancel leaves the table alone; finishing the mode still
                                        // clears the selection and myList through
                                        // onDestroyActionMode.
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
                // Replacing the array drops every checked position at once; a cancelled
                // selection is forgotten with it.
                adapter.removeSelection();
                myList.clear();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the swap so the new instance's own onResume does not swap
        // again; the new HomeFragment loads the list from the table afresh.
        if (SharePreference.getBoolean(getActivity(), "SEARCH_CLICK")) {
            SharePreference.putBoolean(getActivity(), "SEARCH_CLICK", false);
            callFragment(new HomeFragment());
        }
    }

    // Replaces the container with the given fragment
    private void callFragment(Fragment fragment) {
        // This fragment itself is removed by the swap. commit only schedules the change on the
        // main thread, and it throws if called after the activity has saved its state.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    private void deleteRows(ArrayList<String> id_list) {

        CallLogTable callLogTable = new CallLogTable(getActivity());
        callLogTable.open();
        callLogTable.getData();
        callLogTable.deleteLog(id_list);
        callLogTable.getData();
        adapter.notifyDataSetChanged();
        callLogTable.close();
    }

    private void deleteByName(ArrayList<String> name_list) {

        // Opens its own connection, has the table delete the rows for the given names, then asks
        // the current adapter to redraw; the rows shown change only when items is rebuilt by a
        // reload.
        CallLogTable callLogTable = new CallLogTable(getActivity());
        callLogTable.open();
        callLogTable.getData();
        callLogTable.deleteByName(name_list);
        callLogTable.getData();
        adapter.notifyDataSetChanged();
        callLogTable.close();
    }

    private void deleteByNumber(ArrayList<String> number_list) {

        // Same steps as deleteByName, with the number list.
        CallLogTable callLogTable = new CallLogTable(getActivity());
        callLogTable.open();
        callLogTable.getData();
        callLogTable.deleteByNumber(number_list);
        callLogTable.getData();
        adapter.notifyDataSetChanged();
        callLogTable.close();
    }

    // Getting incoming and outgoing icons
    private void getIcons() {
        // The ids are kept because each row asks getResources for its own Drawable, so list rows
        // do not share one drawable instance.
        incoming_icon = R.drawable.incoming;
        outgoing_icon = R.drawable.outgoing;
        drawable_incoming = getResources().getDrawable(incoming_icon);
        drawable_outgoing = getResources().getDrawable(outgoing_icon);
    }

    // Initializing SortMenu Views
    private void initializeSortMenu(View layout) {
        // The six dots live in the popup's own layout, so they are looked up again for each popup.
        // onClickSortMenu and the img_menu handler use these fields, so this must run first.
        img_ascending = (ImageView) layout.findViewById(R.id.img_ascending);
        img_descending = (ImageView) layout.findViewById(R.id.img_descending);
        img_newest = (ImageView) layout.findViewById(R.id.img_newest);
        img_oldest = (ImageView) layout.findViewById(R.id.img_oldest);
        img_longest = (ImageView) layout.findViewById(R.id.img_longest);
        img_shortest = (ImageView) layout.findViewById(R.id.img_shortest);
    }

    // Popup OnClick Methods
    private void onClickSortMenu(final PopupWindow popup) {
        // Each dot stores the same option and flags that sorting stores for the dialog index one
        // lower, marks only itself, reloads and closes the popup. The oldest dot, for example,
        // stores option 4, as dialog index 3 does.
        img_ascending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 1);
                img_ascending.setImageResource(R.drawable.selected_dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);

                SharePreference.putBoolean(getActivity(), "ascending", true);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                popup.dismiss();
            }
        });

        img_descending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 2);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.selected_dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);

                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", true);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                popup.dismiss();

            }
        });

        img_newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 3);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.selected_dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);

                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", true);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                popup.dismiss();
            }
        });

        img_oldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 4);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.selected_dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.dot);

                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", true);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                popup.dismiss();
            }
        });

        img_longest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 5);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.selected_dot);
                img_shortest.setImageResource(R.drawable.dot);

                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", true);
                SharePreference.putBoolean(getActivity(), "shortest", false);
                getDistinctNumber();
                popup.dismiss();
            }
        });

        img_shortest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreference.putInt(getActivity(), "menu", 6);
                img_ascending.setImageResource(R.drawable.dot);
                img_descending.setImageResource(R.drawable.dot);
                img_newest.setImageResource(R.drawable.dot);
                img_oldest.setImageResource(R.drawable.dot);
                img_longest.setImageResource(R.drawable.dot);
                img_shortest.setImageResource(R.drawable.selected_dot);

                SharePreference.putBoolean(getActivity(), "ascending", false);
                SharePreference.putBoolean(getActivity(), "descending", false);
                SharePreference.putBoolean(getActivity(), "newest", false);
                SharePreference.putBoolean(getActivity(), "oldest", false);
                SharePreference.putBoolean(getActivity(), "longest", false);
                SharePreference.putBoolean(getActivity(), "shortest", true);
                getDistinctNumber();
                popup.dismiss();
            }
        });
    }

    // Method to show SortMenu
    private void showSortPopup(Activity context, View v) {
        // inflate the layout of the popup window
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.custom_sorting_menu, viewGroup);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(width);
        popup.setHeight(height);
        // A focusable popup takes key input, so the back key closes it before reaching the
        // activity.
        popup.setFocusable(focusable);


        // set the background drawable
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Offsets are in pixels from the anchor's bottom-left corner, so the popup opens 60 pixels
        // below the bottom edge of the tapped icon.
        int OFFSET_X = 0;
        int OFFSET_Y = 60;

        // show the popup below the anchor view
        popup.showAsDropDown(v, OFFSET_X, OFFSET_Y);

        // Binding runs after show because the dot fields come from initializeSortMenu; the
        // img_menu handler sets the dot images right after this returns, so it relies on these
        // fields too.
        initializeSortMenu(layout);
        onClickSortMenu(popup);
    }

    // Method for exporting database into CSV file
    public boolean exportDatabase() {
        // Writes every stored row to a new CSV file in a folder under external storage and passes
        // ShowAlert a message naming that folder. It returns false when storage is not mounted or
        // when anything in the writing step throws, including a stored date that new Date cannot
        // parse; rows written before such a failure stay in the file. The writer is closed in
        // every case.
        DateFormat df = DateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());

        File exportDir, file;
        String state = Environment.getExternalStorageState();
        // Seconds since the epoch name the file, so each export in a later second gets a new file;
        // two in the same second reuse the name, createNewFile leaves the file as it is, and
        // FileWriter then overwrites it.
        Long tsLong = System.currentTimeMillis() / 1000;
        timeStamp = tsLong.toString();
        exportDir = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(getActivity(), "sd card is not present", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(exportDir.getAbsolutePath() + "/IxbeDex/");
            dir.mkdirs();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            PrintWriter printWriter = null;
            try {

                file = new File(dir, ("IxbeDex" + timeStamp + ".csv"));
                file.createNewFile();
                printWriter = new PrintWriter(new FileWriter(file));
                CallLogTable callLogTable = new CallLogTable(getActivity());
                callLogTable.open();
                Cursor curCSV = callLogTable.getData();
                // Write the column names (comma separated) in the .csv file
                printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");
                while (curCSV.moveToNext()) {
                    String item_logId = curCSV.getString(curCSV.getColumnIndex("LogId"));
                    String item_number = curCSV.getString(curCSV.getColumnIndex("Number"));
                    String item_duration = curCSV.getString(curCSV.getColumnIndex("Duration"));
                    String item_note = curCSV.getString(curCSV.getColumnIndex("Note"));
                    String item_date = curCSV.getString(curCSV.getColumnIndex("Date"));
                    String item_type = curCSV.getString(curCSV.getColumnIndex("Type"));
                    String item_name = curCSV.getString(curCSV.getColumnIndex("Name"));

                    // new Date(String) parses the stored "MM/dd/yyyy" text; text it cannot parse
                    // throws.
                    String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
                            df.format(new Date(item_date)), item_type, item_name);
                    printWriter.println(record); // write the record in the .csv file
                }

                new ShowAlert(getActivity(), "File is exported to " + exportDir.getAbsolutePath() + "/IxbeDex/");
                curCSV.close();
                callLogTable.close();
            } catch (Exception e) {
                return false;
            } finally {
                if (printWriter != null)
                    printWriter.close();
            }
            return true;

        }
        return false;
    }

    public void openFolder() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse((Environment.getExternalStorageDirectory().getAbsolutePath()) + "/IxbeDex/");
        intent.setDataAndType(uri, "text/csv");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    private void onClickMenuPopUp(final PopupWindow popup) {
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    SharePreference.putBoolean(getActivity(), "etatToggle", toggleButton.isChecked());
                    enableBroadcastReceiver();
                } else {
                    SharePreference.putBoolean(getActivity(), "etatToggle", toggleButton.isChecked());
                    disableBroadcastReceiver();
                }
            }
        });

        txt_close_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
                popup.dismiss();
            }
        });
    }

    // Initializing Views ClickListener
    private void onClick() {

        // Wired only from the permission-granted callback. Back hides the search field and the
        // keyboard but keeps the typed text and whatever list is showing.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setVisibility(View.INVISIBLE);
                hideKeyboard(v);
            }
        });

        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard that was opened for the field.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setVisibility(View.INVISIBLE);
                hideKeyboard(v);
                // showSortPopup fills the dot fields, so it must run before the checks below; the
                // stored flag then marks the current option's dot. sorting and the popup leave
                // exactly one flag true whenever they write, so one block applies; with no flag
                // set the dots keep the layout's images.
                showSortPopup(getActivity(), v);

                if (SharePreference.getBoolean(getActivity(), "ascending")) {
                    img_ascending.setImageResource(R.drawable.selected_dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(getActivity(), "descending")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.selected_dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(getActivity(), "newest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.selected_dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(getActivity(), "oldest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.selected_dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(getActivity(), "longest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.selected_dot);
                    img_shortest.setImageResource(R.drawable.dot);
                }
                if (SharePreference.getBoolean(getActivity(), "shortest")) {
                    img_ascending.setImageResource(R.drawable.dot);
                    img_descending.setImageResource(R.drawable.dot);
                    img_newest.setImageResource(R.drawable.dot);
                    img_oldest.setImageResource(R.drawable.dot);
                    img_longest.setImageResource(R.drawable.dot);
                    img_shortest.setImageResource(R.drawable.selected_dot);
                }
            }
        });

        // A hidden search field is opened with the keyboard shown; an open one is closed.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is hidden with INVISIBLE, so any state other than VISIBLE counts as
                // closed.
                if (ed_search.getVisibility() != View.VISIBLE) {
                    ed_search.setVisibility(View.VISIBLE);
                    ed_search.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard, so here it hides the keyboard that
                    // opening the field brought up.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    ed_search.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Search EditText Click Action.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves every other
                // action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Any digit anywhere in the text picks the number query below: "Ann 2"
                    // searches by number, while "Ann" searches by name.
                    search_data = ed_search.getText().toString();
                    // search the database by phone number or by name
                    if (search_data.matches(".*\\d.*")) {
                        performSearchByNumber(search_data);
                    } else {
                        performSearchByName(search_data);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts the round avatar's letter and colour for str_name into the row being built.
     */
    private void putAvatar() {
        // charAt(0) throws on an empty name. The colour position wraps before it is used, so it
        // stays inside the array: when count equals the length it resets to 0. count carries over
        // between loads and searches, so one caller's colour can change from one load to the next.
        char first = Character.toUpperCase(str_name.charAt(0));
        map.put("firstWord", "" + first);

        if (count == arrayMaterialColor.length) {
            count = 0;
        }
        map.put("colorCode", "" + arrayMaterialColor[count]);
        count++;
    }

    // Function for searching result based on name
    private void performSearchByName(String _data) {

        // Replaces the list with every row the name query returns, with no headers and no sort.
        // Each result's count is the fixed "2", so a tap on it opens IndividualCallListActivity.
        // The grouped maps are cleared first, so the grouped list comes back only on the next
        // reload.
        id_list.clear();
        distinctCallLogList.clear();

        CallLogTable callLogTable = new CallLogTable(getActivity().getApplicationContext());
        callLogTable.open();

        Cursor cursor_name = callLogTable.searchResultByName(_data);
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
                map.put("type", str_type);
                map.put("date", str_date);
                map.put("imagePath", str_image_path);
                map.put("status", str_record_status);
                map.put("path", str_record_path);

                putAvatar();

                // These maps carry no "id" key, so the EntryItems below get null for it.
                distinctCallLogList.add(map);

            } while (cursor_name.moveToNext());

            // items is cleared only once the query has returned rows; with no results the rows
            // already shown stay on screen.
            items.clear();
            for (int i = 0; i < distinctCallLogList.size(); i++) {
                if (distinctCallLogList.get(i).get("name").equals("unknown")) {
                    if (distinctCallLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    }

                } else {
                    if (distinctCallLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    }
                }


                // As in the grouped load, a new adapter is set after each row; the last one stays.
                adapter = new EntryAdapter(getActivity(), items);
                listview.setAdapter(adapter);
            }
        } else {

            // No match shows an OK dialog that back cannot dismiss and empties the search field.
            errorDialog("No results found");
            ed_search.setText("");
        }

        callLogTable.close();
    }

    // Function for searching result based on number
    private void performSearchByNumber(String data) {

        // Same flow as performSearchByName with the number query. Its results get the same missing
        // "id" key, the date in the duration slot and the fixed count "2".
        id_list.clear();
        distinctCallLogList.clear();

        CallLogTable callLogTable = new CallLogTable(getActivity().getApplicationContext());
        callLogTable.open();

        Cursor cursor_number = callLogTable.searchResultByNumber(data);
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

                putAvatar();

                distinctCallLogList.add(map);

            } while (cursor_number.moveToNext());

            items.clear();
            for (int i = 0; i < distinctCallLogList.size(); i++) {
                if (distinctCallLogList.get(i).get("name").equals("unknown")) {
                    if (distinctCallLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    }

                } else {
                    if (distinctCallLogList.get(i).get("type").equals("incoming")) {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(incoming_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    } else {
                        items.add(new EntryItem(distinctCallLogList.get(i).get("name"), distinctCallLogList.get(i).get("number"),
                                distinctCallLogList.get(i).get("note"), distinctCallLogList.get(i).get("date"), "2", getResources().getDrawable(outgoing_icon),
                                distinctCallLogList.get(i).get("id"), distinctCallLogList.get(i).get("date"),
                                distinctCallLogList.get(i).get("type"), distinctCallLogList.get(i).get("imagePath"), distinctCallLogList.get(i).get("status"),
                                distinctCallLogList.get(i).get("firstWord"), distinctCallLogList.get(i).get("colorCode"), distinctCallLogList.get(i).get("path")));
                    }
                }
                adapter = new EntryAdapter(getActivity(), items);
                listview.setAdapter(adapter);
            }
        } else {

            errorDialog("No results found");
            ed_search.setText("");
        }

        callLogTable.close();

    }

    private void initialize() {
        // Creates the lists every load relies on and finds the header views through the activity.
        // It must run before any load, since getDistinctNumber clears distinctCallLogList and
        // items without creating them.
        days_list = new ArrayList<>();
        items = new ArrayList<>();
        callLogList = new ArrayList<>();
        distinctCallLogList = new ArrayList<>();

        img_back = (ImageView) getActivity().findViewById(R.id.img_back1);
        img_menu = (ImageView) getActivity().findViewById(R.id.img_menu1);
        img_search = (ImageView) getActivity().findViewById(R.id.img_search1);
        ed_search = (EditText) getActivity().findViewById(R.id.ed_search1);
        listview = (ListView) getActivity().findViewById(R.id.listView_main1);

        linear_empty = (LinearLayout) getActivity().findViewById(R.id.linear_empty1);
        linear_header = (LinearLayout) getActivity().findViewById(R.id.linear_header);

        txt_no_calls = (TextView) getActivity().findViewById(R.id.txt_no_calls1);
        mainfloatbtn = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A count of exactly "1" opens DescriptionActivity with the call's fields. Any other
        // count, such as "3" from the table or "2" from a search, opens IndividualCallListActivity
        // for the name, which is also saved under "name_val".
        final EntryItem item = (EntryItem) items.get(position);
        view.setSelected(true);
        if (item.name.matches(".*\\d.*")) {

        }
        if (item.count.equals("1")) {
            Intent i = new Intent(getActivity(), DescriptionActivity.class);
            SharePreference.putInt(getActivity(), "page", 1);
            i.putExtra("name", item.name);
            i.putExtra("number", item.number);
            i.putExtra("imagePath", item.image);
            i.putExtra("note", item.note);
            i.putExtra("id", item.id);
            i.putExtra("type", item.type);
            i.putExtra("date", item.date);
            i.putExtra("duration", item.duration);
            i.putExtra("status", item.status);
            i.putExtra("path", item.path);

            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), IndividualCallListActivity.class);
            i.putExtra("name", item.name);

            SharePreference.putdata(getActivity(), "name_val", item.name);

            startActivity(i);
        }

    }

    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Yes calls SharePreference.clear and then finishes the activity; setCancelable(false)
        // means only the two buttons close the dialog.
        builder.setTitle("Exit!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setIcon(R.drawable.app_logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharePreference.clear(getActivity());
                        getActivity().finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    public void errorDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only OK closes it.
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

    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any view attached to the same window can supply the token.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Compares two row maps by the text under one key using String.compareTo. The comparison is
     * case-sensitive and character by character, so "Z" sorts before "a" and "10" before "9";
     * "MM/dd/yyyy" dates go by year first. Both maps must have a non-null value for the key.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            if (key.equals("date")) {
                // "MM/dd/yyyy" is compared as "yyyy" + "MM/dd": year, then month, then day.
                firstValue = firstValue.substring(6) + firstValue.substring(0, 5);
                secondValue = secondValue.substring(6) + secondValue.substring(0, 5);
            }
            return firstValue.compareTo(secondValue);
        }
    }

    /**
     * Draws headers and call rows from the fragment's items list and keeps its own selection,
     * keyed by list position, for the delete mode. Selecting a row also adds its caller to the
     * fragment's myList, so this inner class reads and writes fragment state, the item field
     * included.
     */
    public class EntryAdapter extends ArrayAdapter<Item> {
        private Context context;
        private ArrayList<Item> items;
        private LayoutInflater vi;
        /**
         * Checked positions map to true; unchecked ones are deleted rather than stored as false,
         * so size counts only checked rows.
         */
        private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

        public EntryAdapter(Context context, ArrayList<Item> items) {
            // The resource id 0 is never inflated, because getView is overridden and inflates its
            // own layouts.
            super(context, 0, items);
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
            return !items.get(position).isSection();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view whatever convertView holds, so nothing from a recycled
            // row carries over; convertView is returned unchanged only for a null item.
            View v = convertView;
            Item i = items.get(position);
            if (i != null) {
                if (i.isSection()) {
                    SectionItem si = (SectionItem) i;
                    // Inflating with a null parent drops any layout parameters declared on the XML
                    // root.
                    v = vi.inflate(R.layout.list_group, null);

                    // Header views take no clicks or long presses, matching isEnabled.
                    v.setOnClickListener(null);
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);

                    // sectionView is a fragment field, so after a redraw it points at the last
                    // header drawn.
                    sectionView = (TextView) v.findViewById(R.id.listTitle);
                    sectionView.setTextColor(Color.parseColor("#1e88e5"));
                    sectionView.setText(si.getTitle());

                } else {
                    final EntryItem ei = (EntryItem) i;
                    ViewHolder holder = new ViewHolder();
                    v = vi.inflate(R.layout.list_item, null);

                    holder.name = (TextView) v.findViewById(R.id.txt_name);
                    holder.note = (TextView) v.findViewById(R.id.txt_note);
                    holder.duration = (TextView) v.findViewById(R.id.txt_call_duration);
                    holder.call_count = (TextView) v.findViewById(R.id.txt_call_count);

                    holder.txt_open_bracket = (TextView) v.findViewById(R.id.txt_open_bracket);
                    holder.txt_close_bracket = (TextView) v.findViewById(R.id.txt_close_bracket);
                    holder.img_call_type = (ImageView) v.findViewById(R.id.img_call_type);
                    holder.img_simple = (ImageView) v.findViewById(R.id.img_simple);

                    holder.img_recording = (ImageView) v.findViewById(R.id.img_recording);

                    holder.call_log_user_img = (CircleImageView) v.findViewById(R.id.call_log_user_img);

                    // A caller stored as "unknown" shows the number instead.
                    if (ei.name.equals("unknown")) {
                        holder.name.setText(ei.number);
                    } else {
                        holder.name.setText(ei.name);
                    }

                    if (holder.note != null) {
                        holder.note.setText(ei.note);
                    }

                    if (holder.duration != null) {
                        holder.duration.setText(ei.duration);
                    }

                    if (holder.call_count != null) {

                        // An empty count shows as "1"; search rows show their fixed "2".
                        if (ei.count.isEmpty()) {
                            holder.call_count.setText("1");
                        } else {
                            holder.call_count.setText(ei.count);
                        }

                    } else {
                        holder.call_count.setText("1");
                    }

                    if (holder.img_call_type != null) {
                        holder.img_call_type.setImageDrawable(ei.img);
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
                    if (holder.call_log_user_img != null) {
                        String imagepath = ei.image;
                        // A single space marks a row with no stored image: it then shows a round
                        // letter avatar built from firstName and colorCode, which putAvatar stored
                        // as decimal text and parseInt turns back into the same int. Any other
                        // value goes through AppUtils.StringToBitMap and is shown in the circular
                        // view.
                        if (!imagepath.equals(" ")) {
                            holder.call_log_user_img.setVisibility(View.VISIBLE);
                            holder.img_simple.setVisibility(View.GONE);
                            holder.call_log_user_img.setImageBitmap(AppUtils
                                    .StringToBitMap(imagepath));
                        } else {
                            holder.call_log_user_img.setVisibility(View.GONE);
                            holder.img_simple.setVisibility(View.VISIBLE);
                            TextDrawable drawable2 = TextDrawable.builder().buildRound("" + ei.firstName, Integer.parseInt(ei.colorCode));
                            holder.img_simple.setImageDrawable(drawable2);
                        }

                    }
                }
            }
            return v;
        }

        public void toggleSelection(int position) {
            // Flips one position: an unchecked position 4 becomes selectView(4, true), and a
            // checked one becomes selectView(4, false).
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void selectView(int position, boolean value) {
            // Names go into myList, and an unknown caller's number in place of "unknown"; the
            // delete step later decides per value whether it looks like a number. The item
            // field is set by onItemCheckedStateChanged just before this call.
            String caller = item.name.equals("unknown") ? item.number : item.name;
            if (value) {
                mSelectedItemsIds.put(position, value);
                // remove drops one matching entry, so if two checked rows share a caller,
                // unchecking one leaves the other's copy in myList.
                myList.add(caller);
            } else {
                mSelectedItemsIds.delete(position);
                myList.remove(caller);
            }
            // Notifies that the data set has changed
            notifyDataSetChanged();
        }

        // Get the count of selected items
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        // Get the selected ids
        public SparseBooleanArray getSelectedIds() {
            // Returns the live array, not a copy; removeSelection swaps in a new one rather than
            // clearing this one.
            return mSelectedItemsIds;
        }

        // Removes the selections from the list
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView name, note, duration, call_count, txt_open_bracket, txt_close_bracket;
            ImageView img_call_type;
            ImageView img_simple, img_recording;
            public CircleImageView call_log_user_img;
        }
    }
}
