/*
 * Runs the app under Robolectric as a user would. Before each test, startOnHome saves a fixed set
 * of call-note rows, launches to MainActivity's Home list and keeps the Application and that
 * ListView. Tests act through clicks, the options menu, popups and the latest dialog, then check
 * two things: what a list shows through CallNoteRows.shown, where date headers carry a '#' prefix,
 * and what CallLogTable or the preferences hold. Activities that the app starts are taken from the
 * shadow application and run by hand with AppRun.start.
 */
package view;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.ToggleButton;
import android.database.Cursor;
import android.os.Environment;
import android.widget.SeekBar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import controller.broadcastreceiver.PhListener;
import controller.database.CallLogTable;
import view.home.DescriptionActivity;
import view.home.IndividualCallListActivity;
import view.reminders.AddNoteActivity;
import view.reminders.AddReminderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: the call-note lists, from MainActivity's Home. */
@RunWith(RobolectricTestRunner.class)
public class CallNoteListsTest {

    /**
     * These are set again before each test. Some tests also reassign main, because search() looks
     * up its views on main and must reach the activity in front.
     */
    private Application app;
    private Activity main;
    private ListView home;

    @Before
    public void startOnHome() throws Exception {
        // The rows are written before launch so the Home list built during launch already contains
        // them.
        CallNoteRows.save();
        main = AppRun.launch();
        // This is called again only for the Application it returns; it re-applies the same grants
        // and settings.
        app = AppRun.allowAll();
        home = main.findViewById(R.id.listView_main1);
    }

    @Test
    public void homeShowsOneRowPerCallerUnderDateHeaders() {
        // A caller with several calls shows as one row under the date of the latest call. A caller
        // saved without a name shows as 'unknown'.
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# yesterday", "unknown", "# 1 month ago", "Ravi"),
                CallNoteRows.shown(home));
    }

    @Test
    public void sortDialogAndSortPopupReorderTheListAndRememberTheChoice() {
        // Choosing the dialog's entry at index 3 puts sections oldest first and stores 4 under
        // "menu".
        shadowOf(main).clickMenuItem(R.id.action_sort);
        MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        sort.setSelectedIndex(3);
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("# 1 month ago", "Ravi", "# yesterday", "unknown", "# Today", "Asha Rao"),
                CallNoteRows.shown(home));
        assertEquals(4, controller.helper.SharePreference.getInt(app, "menu"));

        // The newest-first choice in the popup restores the original order and stores 3, so the
        // dialog and the popup write to the same key.
        main.findViewById(R.id.img_menu1).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.img_newest).performClick();
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# yesterday", "unknown", "# 1 month ago", "Ravi"),
                CallNoteRows.shown(home));
        assertEquals(3, controller.helper.SharePreference.getInt(app, "menu"));

        // This row goes straight into the table, bypassing the UI, so it appears only if the next
        // sort reads the table again.
        new CallLogTable(app).open().saveCallDetails("9000000000", "00:00:05", "Missed me", CallNoteRows.daysAgo(0),
                "incoming", "Kiran", " ", "false", "");
        shadowOf(main).clickMenuItem(R.id.action_sort);
        sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        sort.setSelectedIndex(5);
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        // Index 5 also puts sections oldest first, and within Today the row added last comes
        // first.
        assertEquals(Arrays.asList("# 1 month ago", "Ravi", "# yesterday", "unknown", "# Today", "Kiran", "Asha Rao"),
                CallNoteRows.shown(home));
    }

    /**
     * Taps the icon that reveals the field, types the text, and fires the IME search action as the
     * keyboard's Search key would. The looper then runs so the filtered list is in place before
     * the asserts.
     */
    private void search(int searchIcon, int field, String text) {
        main.findViewById(searchIcon).performClick();
        EditText edit = main.findViewById(field);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle();
    }

    @Test
    public void searchFindsByNameOrByNumberAndSaysWhenNothingMatches() {
        search(R.id.img_search1, R.id.ed_search1, "asha");
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.ed_search1).getVisibility());
        // A name search lists every matching call, not one row per caller, and shows no date
        // headers.
        assertEquals(Arrays.asList("Asha Rao", "Asha Rao", "Asha Rao"), CallNoteRows.shown(home));

        search(R.id.img_search1, R.id.ed_search1, "91234");
        // Typed digits match part of the stored number of the caller who has no name.
        assertEquals(Arrays.asList("unknown"), CallNoteRows.shown(home));

        search(R.id.img_search1, R.id.ed_search1, "nobody");
        // When nothing matches, the app shows a dialog, and the text is read from its standard
        // message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No results found", message.getText().toString());
    }

    @Test
    public void longPressDeleteRemovesTheCallersRowsAfterTheConfirm() {
        // The long press through the helper checks no item, so it does not start multiple
        // selection by itself.
        CallNoteRows.talkBackLongPress(home, 0);
        assertEquals(0, home.getCheckedItemCount());
        // NEGATIVE on the confirm dialog cancels and leaves the rows. Only the second delete,
        // confirmed with POSITIVE, removes anything.
        CallNoteRows.deleteRows(home, R.id.delete, CallNoteRows.position(home, "Asha Rao"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        CallNoteRows.deleteRows(home, R.id.delete, CallNoteRows.position(home, "Ravi"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Arrays.asList("# Today", "Asha Rao", "# yesterday", "unknown"), CallNoteRows.shown(home));
        // The table is checked as well as the list, so the delete must reach storage and remove
        // every row stored under that name.
        assertEquals(0, new CallLogTable(app).open().getDataByName("Ravi").getCount());
    }

    @Test
    public void lastYearsNotesSortOldestAndAnUnknownCallerIsDeletedByNumber() {
        // One row is dated a calendar year back for a nameless caller, the other 360 days back.
        // The first lands under '1 Year ago', while 360 days still falls under '1 month ago'.
        CallLogTable table = new CallLogTable(app).open();
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        table.saveCallDetails("9000000077", "00:00:20", "Old quote", new java.text.SimpleDateFormat("MM/dd/yyyy").format(yearAgo.getTime()),
                "incoming", "unknown", " ", "false", "");
        table.saveCallDetails("9000000055", "00:00:20", "Old order", CallNoteRows.daysAgo(360), "incoming", "Old Client", " ", "false", "");
        // Choosing newest-first in the popup reloads the list so the two inserted rows show.
        main.findViewById(R.id.img_menu1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.img_newest).performClick();
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# yesterday", "unknown", "# 1 month ago", "Ravi",
                "Old Client", "# 1 Year ago", "unknown"), CallNoteRows.shown(home));

        // Position 8 is the year-old 'unknown' row. Afterwards its number is gone while the other
        // nameless caller's row survives, which shows a nameless caller is deleted by number
        // rather than by its shared name.
        CallNoteRows.deleteRows(home, R.id.delete, 8);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        table = new CallLogTable(app).open();
        assertEquals(0, table.getDataByNumber("9000000077").getCount());
        assertEquals(1, table.getDataByNumber("9123456789").getCount());
    }

    /**
     * Tapping a row only records the start request in the shadow application, so the helper takes
     * that intent and runs the activity it names.
     */
    private Activity open(ListView list, String name) throws Exception {
        AppRun.tap(list, CallNoteRows.position(list, name));
        return AppRun.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSingleCallOpensItsNoteToEditPlayAndHandOn() throws Exception {
        // Every media source reports a length of 4000 ms and no preparation delay, so playback has
        // a duration for the seek bar to move through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The note is rotated before any check, so every value read below must survive recreation.
        Activity note = AppRun.turn(open(home, "unknown"));
        assertTrue(note instanceof DescriptionActivity);
        assertEquals("9123456789", ((TextView) note.findViewById(R.id.txt_number_or_name)).getText().toString());
        EditText text = note.findViewById(R.id.ed_note);
        assertEquals("Wrong number?", text.getText().toString());
        assertEquals("00:02:10", ((TextView) note.findViewById(R.id.txt_duration)).getText().toString());

        note.findViewById(R.id.img_play_icon).performClick();
        // Two seconds of looper time let the progress updates run, so the bar must have moved past
        // 0 of the 4000 ms track.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(((SeekBar) note.findViewById(R.id.seekbar_play)).getProgress() > 0);

        // Edit and Save sit in the dotted menu's popup, so the popup is opened again before each
        // of them.
        note.findViewById(R.id.img_menu_dotted).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_edit).performClick();
        text.setText("A courier, not a client");
        note.findViewById(R.id.img_menu_dotted).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_save).performClick();
        // Save writes to the table at once, as the Note column of that number's row shows.
        Cursor row = new CallLogTable(app).open().getDataByNumber("9123456789");
        row.moveToFirst();
        assertEquals("A courier, not a client", row.getString(row.getColumnIndex("Note")));
        // Cancel after a save keeps the saved text in the field and does not bring back the old
        // note.
        note.findViewById(R.id.btn_cancel).performClick();
        assertEquals("A courier, not a client", text.getText().toString());

        // The about icon starts the reminder form and hands it the number under "callLogNumber".
        note.findViewById(R.id.img_about).performClick();
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(AddReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("9123456789", reminder.getStringExtra("callLogNumber"));
        controller.helper.SharePreference.putdata(app, "CONTACT_IMAGE", "an earlier contact's photo");
        // A CONTACT_IMAGE left over from an earlier contact is planted before the form starts. The
        // saved reminder must still get " " as its image path, so the form does not take a stale
        // photo from preferences.
        Activity form = AppRun.start(reminder);
        ((EditText) form.findViewById(R.id.edit_mike)).setText("Call back");
        ((android.widget.RadioButton) form.findViewById(R.id.radio_reminder)).setChecked(true);
        // Confirming the remind-in dialog with POSITIVE picks a time before the reminder is set.
        form.findViewById(R.id.txt_remindIn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        form.findViewById(R.id.btn_set_reminder).performClick();
        assertEquals(" ", new controller.database.DBAdapterCallNote(app).open().getAllReminderList().get(0).getImagePath());
        note.findViewById(R.id.img_how_to_work).performClick();
        assertEquals(AddNoteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After back and destroy, half a second more of looper time must leave the seek bar where
        // it stopped, so closing the note ends its progress updates.
        note.onBackPressed();
        AppRun.close(note);
        SeekBar played = note.findViewById(R.id.seekbar_play);
        int closedAt = played.getProgress();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(closedAt, played.getProgress());
    }

    /**
     * Reads the first row stored for the number and returns its recording status and path, looked
     * up by column name.
     */
    private String[] recordingOf(String number) {
        Cursor row = new CallLogTable(app).open().getDataByNumber(number);
        row.moveToFirst();
        return new String[]{row.getString(row.getColumnIndex("RecordingStatus")), row.getString(row.getColumnIndex("RecordingPath"))};
    }

    /**
     * Each tap on the mike icon opens a new popup, so its buttons are looked up again every time.
     */
    private PopupWindow recordingPopup(Activity note) {
        note.findViewById(R.id.img_mike_icon).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void aNoteKeepsOnlyARecordingThatWasMadeAndAReopenedPopupLeavesIt() throws Exception {
        Activity note = open(home, "Ravi");
        // A plain file takes the name of the folder recordings go under, so that folder cannot be
        // made and recording cannot start. After the start and stop taps, the saved row must still
        // say 'false'.
        File folder = new File(Environment.getExternalStorageDirectory(), "Call Note");
        assertTrue(folder.createNewFile());
        TextView speak = recordingPopup(note).getContentView().findViewById(R.id.btn_speak_now);
        speak.performClick();
        speak.performClick();
        note.findViewById(R.id.btn_save).performClick();
        assertEquals("false", recordingOf("9000000001")[0]);

        // With the file removed, the same two taps record, and saving stores 'true' together with
        // the take's path.
        folder.delete();
        speak = recordingPopup(note).getContentView().findViewById(R.id.btn_speak_now);
        speak.performClick();
        speak.performClick();
        note.findViewById(R.id.btn_save).performClick();
        assertEquals("true", recordingOf("9000000001")[0]);
        File take = new File(recordingOf("9000000001")[1]);
        // A file is made sure to exist at the stored path, then cancel is tapped in a reopened
        // popup. The file must remain, so that cancel leaves an earlier saved take in place.
        assertTrue(take.createNewFile());
        recordingPopup(note).getContentView().findViewById(R.id.btn_rec_cancel).performClick();
        assertTrue(take.exists());
    }

    @Test
    public void aCallerWithSeveralCallsOpensTheirOwnListWithExport() throws Exception {
        // A caller with several calls opens a list of their own calls instead of a single note,
        // and the list must survive rotation.
        Activity calls = AppRun.turn(open(home, "Asha Rao"));
        assertTrue(calls instanceof IndividualCallListActivity);
        ListView list = calls.findViewById(R.id.list_individual);
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# Yesterday", "Asha Rao", "# 2 week ago", "Asha Rao"),
                CallNoteRows.shown(list));
        CallNoteRows.talkBackLongPress(list, 2);
        assertEquals(0, list.getCheckedItemCount());

        // The CSV export goes to CallLogs.csv in the public Downloads folder. The test expects six
        // lines and a dialog that names the full path.
        calls.findViewById(R.id.img_menu_dotted).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_csv).performClick();
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CallLogs.csv");
        assertEquals(6, Files.readAllLines(csv.toPath()).size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("File is exported to " + csv.getAbsolutePath(), message.getText().toString());

        // A row is checked and then unchecked so that no selection is left behind before the
        // deletes below.
        list.setItemChecked(1, true);
        list.setItemChecked(1, false);
        // The delete at position 5, the two-week-old call, is declined. The one at position 3,
        // yesterday's call, is confirmed, so only that call goes and two rows stay in the table
        // under that name.
        CallNoteRows.deleteRows(list, R.id.delete, 5);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        CallNoteRows.deleteRows(list, R.id.delete, 3);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# 2 week ago", "Asha Rao"), CallNoteRows.shown(list));
        assertEquals(2, new CallLogTable(app).open().getDataByName("Asha Rao").getCount());

        // search() reads main, so main is pointed at this activity to reach its own search views.
        main = calls;
        search(R.id.img_search, R.id.ed_search, "asha");
        assertEquals(android.view.View.VISIBLE, calls.findViewById(R.id.ed_search).getVisibility());
        // A search hit opens the note of a single call, and its duration tells which call it is.
        Activity hit = open(list, "Asha Rao");
        assertEquals("00:01:05", ((TextView) hit.findViewById(R.id.txt_duration)).getText().toString());
        EditText text = hit.findViewById(R.id.ed_note);
        text.setText("Contract signed");
        hit.findViewById(R.id.btn_save).performClick();
        // The number has several rows, so the loop collects every Note and checks that one of them
        // holds the saved text.
        Cursor row = new CallLogTable(app).open().getDataByNumber("9876543210");
        java.util.List<String> saved = new java.util.ArrayList<>();
        while (row.moveToNext()) {
            saved.add(row.getString(row.getColumnIndex("Note")));
        }
        assertTrue(saved.toString(), saved.contains("Contract signed"));
    }

    @Test
    public void searchScreenListsSearchesAndExports() throws Exception {
        // The toolbar's Search action is found by its content description. It starts the search
        // screen, which the test then runs by hand.
        java.util.ArrayList<android.view.View> toolbarSearch = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(toolbarSearch, "Search", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toolbarSearch.get(0).performClick();
        Activity search = AppRun.start(shadowOf(app).getNextStartedActivity());
        main = search;
        ListView list = search.findViewById(R.id.listView_main);
        // The search screen starts with the same grouped list as Home.
        assertEquals(Arrays.asList("# Today", "Asha Rao", "# yesterday", "unknown", "# 1 month ago", "Ravi"),
                CallNoteRows.shown(list));
        CallNoteRows.talkBackLongPress(list, 0);
        assertEquals(0, list.getCheckedItemCount());

        search(R.id.img_search, R.id.ed_search, "ravi");
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.ed_search).getVisibility());
        assertEquals(Arrays.asList("Ravi"), CallNoteRows.shown(list));

        search.findViewById(R.id.img_menu_dotted).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_csv).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("File is exported to"));

        search.findViewById(R.id.img_menu_dotted).performClick();
        android.view.View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // The toggle enables and disables the PhListener component through the package manager, as
        // the states read back show.
        ToggleButton popups = menu.findViewById(R.id.toggleButton1);
        ComponentName phListener = new ComponentName(app, PhListener.class);
        popups.setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(phListener));
        popups.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(phListener));
        // Close app asks for confirmation. After POSITIVE the activity is finishing, and "menu"
        // reads 0, which getInt also returns for a key that is unset.
        menu.findViewById(R.id.txt_close_app).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(search.isFinishing());
        assertEquals(0, controller.helper.SharePreference.getInt(app, "menu"));
    }
}
