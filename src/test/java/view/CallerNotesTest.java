/*
 * Covers the caller-note screens reached from the main screen's drawer: adding a note for a
 * contact or for a recent call, listing notes, dialling, editing and deleting them, and refusing
 * an empty note. Setup registers contacts and call-log providers whose rows test number matching
 * and the one-week call window, stores one Every Call note, launches the app and opens drawer
 * entry 1. Pickers pass their choice to the note form through SharePreference keys, and each saved
 * note is read back through DBAdapterCallNote.
 */
package view;

import android.app.Activity;
import android.app.Application;
import android.support.design.widget.CollapsingToolbarLayout;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import controller.database.DBAdapterCallNote;
import controller.helper.SharePreference;
import view.reminders.AddNoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9 and 15: caller notes, from MainActivity's drawer item Notes. */
@RunWith(RobolectricTestRunner.class)
public class CallerNotesTest {

    /**
     * One day in milliseconds, 86400000, used to date call-log rows.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;
    private Activity main;
    private DBAdapterCallNote notes;

    @Before
    public void openNotes() throws Exception {
        app = AppRun.allowAll();
        // Two entries hold the same digits in different forms, +91 98765-43210 and 098765 43210.
        // The picker later lists them once, under the first name, with the number shown as
        // 9876543210. The five-digit 12345 is not listed either.
        PhoneData.contacts()
                .add(1L, 1L, "Asha Rao", "+91 98765-43210", "content://com.android.contacts/contacts/1/photo")
                .add(2L, 2L, "Asha Rao (work)", "098765 43210", null)
                .add(3L, 3L, "Ravi", "9000000001", null)
                .add(5L, 5L, "Zara", "9444444444", null)
                .add(4L, 4L, "Shop", "12345", null);
        long now = System.currentTimeMillis();
        // Calls from 10, 2 and 1 days back. PhoneData applies the picker's date selection as date
        // at or after its argument, and only the last two are listed. The middle row has no cached
        // name.
        PhoneData.callLog()
                .add(1L, "9111111111", "Meera", "60", 1, now - 10 * DAY)
                .add(2L, "08023914567", null, "15", 3, now - 2 * DAY)
                .add(3L, "9000000001", "Ravi", "90", 2, now - DAY);
        notes = new DBAdapterCallNote(app).open();
        notes.insertNote("Kiran", "9333333333", "Owes a reply", "Every Call", " ");
        main = AppRun.launch();
        AppRun.drawer(main, 1);
    }

    /**
     * Builds each row's view and reads the text of the given id, so names are read as the user
     * would see them.
     */
    private List<String> names(ListView list, int nameId) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return shown;
    }

    private Activity next() throws Exception {
        return AppRun.start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Types the note, checks the given radio choice and taps the floating save button, after
     * AppRun.idle().
     */
    private void saveNote(Activity form, String text, int choice) {
        AppRun.idle();
        ((EditText) form.findViewById(R.id.note_text)).setText(text);
        ((RadioButton) form.findViewById(choice)).setChecked(true);
        form.findViewById(R.id.btn_fab).performClick();
    }

    @Test
    public void aNoteAddedFromAContactShowsInTheList() throws Exception {
        ListView list = main.findViewById(R.id.list_notes);
        assertEquals(List.of("Kiran"), names(list, R.id.text_note_name));

        main.findViewById(R.id.floating_action_contact_note).performClick();
        Activity contacts = next();
        ListView people = contacts.findViewById(R.id.contact_list);
        // Waits for the first adapter, returns to the picker, then waits for a different adapter.
        // The assertions therefore check the list as reloaded on coming back.
        AppRun.until(() -> people.getAdapter() != null);
        android.widget.ListAdapter firstLoad = people.getAdapter();
        AppRun.comeBackTo(contacts);
        AppRun.until(() -> people.getAdapter() != firstLoad);
        assertEquals(List.of("Asha Rao", "Ravi", "Zara"), names(people, R.id.text_contact_name));
        assertEquals("9876543210", ((TextView) people.getAdapter().getView(0, null, people)
                .findViewById(R.id.text_contact_number)).getText().toString());
        // Lays out the rows before searching; typing rav then leaves only the one matching name.
        shadowOf(people).populateItems();
        ((EditText) contacts.findViewById(R.id.edt_search)).setText("rav");
        assertEquals(List.of("Ravi"), names(people, R.id.text_contact_name));

        AppRun.tap(people, 0);
        // A contact tap stores the name, number and image in shared preferences for the note form.
        // A contact without a photo gets a single space as its image.
        assertEquals("Ravi", SharePreference.getdata(app, "CONTACT_NAME"));
        assertEquals("9000000001", SharePreference.getdata(app, "CONTACT_NUMBER"));
        assertEquals(" ", SharePreference.getdata(app, "CONTACT_IMAGE"));
        Activity form = next();
        assertTrue(form instanceof AddNoteActivity);
        assertEquals("Ravi", ((CollapsingToolbarLayout) form.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        saveNote(form, "Lunch on Friday", R.id.note_radio_first_call);
        assertEquals("Note Created", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        AppRun.comeBackTo(main);
        assertEquals(List.of("Kiran", "Ravi"), names(list, R.id.text_note_name));
        Cursor saved = notes.getNoteUsingPhNo("9000000001");
        // Column 4 of the stored note holds the chosen frequency.
        assertEquals("First Call", saved.getString(4));

        // A reminder form opened on its own starts with an empty contact name, even though the
        // contact preferences have just been set.
        Activity reminder = AppRun.start(new Intent(app, view.reminders.AddReminderActivity.class));
        assertEquals("", ((EditText) reminder.findViewById(R.id.edit_contact_name)).getText().toString());

        // The phone no longer hands out its contacts: the picker opens on an empty list.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, null);
        main.findViewById(R.id.floating_action_contact_note).performClick();
        ListView none = next().findViewById(R.id.contact_list);
        AppRun.until(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void theCallLogPickerListsTheLastWeekAndHandsTheCallerOn() throws Exception {
        main.findViewById(R.id.floating_action_calllog_note).performClick();
        Activity calls = next();
        ListView list = calls.findViewById(R.id.call_log_list);
        AppRun.until(() -> list.getAdapter() != null);
        android.widget.ListAdapter firstLoad = list.getAdapter();
        AppRun.comeBackTo(calls);
        AppRun.until(() -> list.getAdapter() != firstLoad);
        // Only the last week's calls are listed, and the one with no cached name appears as
        // UnKnown Number; searching unk matches that label.
        assertEquals(List.of("Ravi", "UnKnown Number"), names(list, R.id.text_call_log_name));
        ((EditText) calls.findViewById(R.id.edt_search)).setText("unk");
        assertEquals(List.of("UnKnown Number"), names(list, R.id.text_call_log_name));

        AppRun.tap(list, 0);
        // A call-log pick stores the number as dialled, and the form's title shows that number
        // because there is no name.
        assertEquals("08023914567", SharePreference.getdata(app, "CALL_LOG_NUMBER"));
        assertEquals(" ", SharePreference.getdata(app, "CALL_LOG_IMAGE"));
        Activity form = next();
        assertEquals("08023914567", ((CollapsingToolbarLayout) form.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        saveNote(form, "Wants a quote", R.id.note_radio_every_call);
        // The note is stored under the number without its leading 0.
        assertEquals(1, notes.getNoteUsingPhNo("8023914567").getCount());

        // When the number rings in its dialled form, the pop-up started after 2000 ms carries the
        // note text in its note extra.
        AppRun.phoneState(android.telephony.TelephonyManager.EXTRA_STATE_RINGING, "08023914567");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals("Wants a quote", popup.getStringExtra("note"));
    }

    @Test
    public void noteRowsCallEditAndDelete() throws Exception {
        ListView list = main.findViewById(R.id.list_notes);
        // One built row serves all three actions. Call starts a dial intent for the number, edit
        // opens the form filled with the note and its Every Call choice, and delete asks first.
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.img_call_note).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9333333333", dial.getDataString());

        row.findViewById(R.id.img_edit_note).performClick();
        Activity form = next();
        assertEquals("Owes a reply", ((EditText) form.findViewById(R.id.note_text)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.note_radio_every_call)).isChecked());
        saveNote(form, "Paid, all settled", R.id.note_radio_every_call);
        // Editing keeps a single row and replaces the text in column 3.
        assertEquals("Note Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, notes.getAllNoteList().size());
        assertEquals("Paid, all settled", notes.getNoteUsingPhNo("9333333333").getString(3));

        row.findViewById(R.id.img_delete_note).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, notes.getAllNoteList().size());
    }

    @Test
    public void anEmptyNoteIsRefusedAndAnotherNoteForTheNumberUpdatesIt() throws Exception {
        // The preferences are set directly with a formatted number. It still matches the stored
        // 9333333333, so saving updates that note instead of adding another.
        SharePreference.putBoolean(app, "NOTE_LIST", true);
        SharePreference.putdata(app, "CALL_LOG_NAME", "Kiran");
        SharePreference.putdata(app, "CALL_LOG_NUMBER", "+91 93333-33333");
        Activity form = AppRun.start(new Intent(app, AddNoteActivity.class));
        // An empty note gets the toast Please add note and leaves the stored text unchanged.
        saveNote(form, "", R.id.note_radio_first_call);
        assertEquals("Please add note", ShadowToast.getTextOfLatestToast());
        assertEquals("Owes a reply", notes.getNoteUsingPhNo("9333333333").getString(3));

        saveNote(form, "Call after six", R.id.note_radio_first_call);
        assertEquals(1, notes.getAllNoteList().size());
        Cursor saved = notes.getNoteUsingPhNo("9333333333");
        assertEquals("Call after six", saved.getString(3));
        assertEquals("First Call", saved.getString(4));
    }
}
