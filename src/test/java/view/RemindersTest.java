/*
 * Exercises reminders: creating one through the form with a picked contact and an interval, the
 * checks the form makes before saving, and how stored reminders ring when the reminder service
 * gets a time tick. Setup gives every played clip a 30000 ms length, registers one contact and
 * opens drawer entry 2. Most tests insert reminders straight into DBAdapterCallNote at the current
 * minute from nowMinute. tick then starts CallReminderService with the intent the app queued and
 * broadcasts ACTION_TIME_TICK, and ring checks that ShowRecieverDialog was started for the
 * expected name. Tests then inspect notifications, alarms, wake locks and what remains in the
 * table.
 */
package view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import controller.database.DBAdapterCallNote;
import controller.helper.Information;
import controller.service.CallReminderService;
import controller.utils.ShowRecieverDialog;
import view.reminders.AddReminderActivity;
import view.reminders.MoreDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 12: reminders, from MainActivity's drawer item Reminders and the time tick. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Ringtone value expected in a saved reminder, shared with AppRun.
     */
    private static final String RINGTONE = AppRun.RINGTONE;

    private Application app;
    private Activity main;
    private DBAdapterCallNote reminders;

    @Before
    public void openReminders() throws Exception {
        app = AppRun.allowAll();
        // Every media source reports a length of 30000 ms, so ringtone playback has a known
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        PhoneData.contacts().add(3L, 3L, "Ravi", "9000000001", null);
        reminders = new DBAdapterCallNote(app).open();
        main = AppRun.launch();
        AppRun.drawer(main, 2);
    }

    /**
     * Today shifted by the given days, in dd MMMM yyyy, the form passed to insertReminder and
     * getReminder; day(1) is tomorrow.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("dd MMMM yyyy").format(day.getTime());
    }

    private Activity next() throws Exception {
        return AppRun.start(shadowOf(app).getNextStartedActivity());
    }

    private List<String> names(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return shown;
    }

    /**
     * Clears earlier toasts first, so a null result means the set button showed no toast, rather
     * than an old one being read.
     */
    private String setReminder(Activity form) {
        ShadowToast.reset();
        form.findViewById(R.id.btn_set_reminder).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aReminderPickedFromContactsWithAnIntervalIsListed() throws Exception {
        // The contact picker is first opened from the notes page and left with Back. A pick made
        // later from the reminder form must still return only to that form.
        AppRun.drawer(main, 1);
        main.findViewById(R.id.floating_action_contact_note).performClick();
        next().onBackPressed();
        AppRun.drawer(main, 2);
        main.findViewById(R.id.floating_action_calllog).performClick();
        Activity form = next();
        form.findViewById(R.id.edit_contact_name).performClick();
        Activity contacts = next();
        ListView people = contacts.findViewById(R.id.contact_list);
        AppRun.until(() -> people.getAdapter() != null);
        // A pick from the reminder form finishes the picker and starts no note form. The chosen
        // name comes back into the form's field.
        AppRun.tap(people, 0);
        assertTrue(contacts.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppRun.comeBackTo(form);
        assertEquals("Ravi", ((EditText) form.findViewById(R.id.edit_contact_name)).getText().toString());

        ((EditText) form.findViewById(R.id.edit_mike)).setText("Ask about the lease");
        ((RadioButton) form.findViewById(R.id.radio_reminder)).setChecked(true);
        // With Reminder checked and no interval chosen, Set is refused.
        assertEquals("Please select time interval", setReminder(form));
        // The phone's clock reads 23:30: "45 minutes" is due tomorrow at 00:15.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Offset that puts local time at 23:30: the target time of day in ms minus the current UTC
        // time of day, which is currentTimeMillis modulo one day.
        long offset = (23 * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L;
        // Folds the offset into the range from -12 h to +12 h. At 10:00 UTC, 23:30 minus 10:00 is
        // 48600000. Adding 43200000 and 86400000 gives 178200000; modulo 86400000 that is 5400000,
        // and minus 43200000 it is -37800000. That zone is 10.5 h behind, where it is 23:30 the
        // previous day.
        offset = (offset + 43200000L + 86400000L) % 86400000L - 43200000L;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "Late evening"));
        // The finally block restores the default zone, so later tests run with the real one.
        try {
            form.findViewById(R.id.txt_remindIn).performClick();
            MaterialDialog interval = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Index 2 must be the 45-minute entry for the 00:15 checked below.
            interval.setSelectedIndex(2);
            interval.getActionButton(DialogAction.POSITIVE).performClick();
            setReminder(form);
            assertTrue(form.isFinishing());

            AppRun.comeBackTo(main);
            assertEquals(List.of("Ravi"), names((ListView) main.findViewById(R.id.list_reminder)));
            // day(1) is computed while the shifted zone is still the default, so it names the day
            // after that zone's 23:30. The row holds 00:15, Once and the default ringtone.
            Cursor saved = reminders.getReminder(day(1));
            assertEquals("Ask about the lease", saved.getString(3));
            assertEquals("00:15", saved.getString(5));
            assertEquals("Once", saved.getString(6));
            assertEquals(RINGTONE, saved.getString(8));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eachMissingPieceIsRefusedWithItsToastAndPastTimesAreNotTaken() throws Exception {
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE, null);
        Activity form = AppRun.start(new Intent(app, AddReminderActivity.class));
        // Each press of Set names the first missing item, in order: contact, note, recording, then
        // date and time.
        assertEquals("Please select contact", setReminder(form));
        ((EditText) form.findViewById(R.id.edit_contact_name)).setText("Ravi");
        ((EditText) form.findViewById(R.id.edit_contact_number)).setText("9000000001");
        assertEquals("Please add reminder note.", setReminder(form));
        ((RadioButton) form.findViewById(R.id.radio_recording)).setChecked(true);
        assertEquals("Please record note.", setReminder(form));
        // A take started and left by Back is discarded.
        form.findViewById(R.id.btn_record_mike).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_speak_now).performClick();
        // Dismissing the pop-up in the middle of a take leaves no recording, so Set still refuses.
        popup.dismiss();
        assertEquals("Please record note.", setReminder(form));
        // Storage that cannot take the recordings folder: the take never starts and is not kept.
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Call Note");
        // The inner folder is deleted first because File.delete removes only an empty directory; a
        // plain file then takes the Call Note name.
        new java.io.File(folder, "CallNoteRecordings").delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        form.findViewById(R.id.btn_record_mike).performClick();
        android.widget.Button speak = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_speak_now);
        speak.performClick();
        speak.performClick();
        assertEquals("Please record note.", setReminder(form));
        ((RadioButton) form.findViewById(R.id.radio_note)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_mike)).setText("Ask about the lease");
        assertEquals("Please select date and time", setReminder(form));

        // A past date is refused by the date picker itself, with its own toast.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        pickDate(form, yesterday);
        assertEquals("Please enter valid date", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        pickDate(form, tomorrow);
        // Tomorrow without a time is still refused; 00:00 is then picked while tomorrow is the
        // date.
        assertEquals("Please select date and time", setReminder(form));
        pickTime(form);
        Calendar today = Calendar.getInstance();
        // Switching to today keeps the earlier 00:00, which is now in the past. Picking 00:00
        // again is refused at once, Set asks for a new date and time, and nothing is stored.
        pickDate(form, today);
        assertEquals(day(0), ((TextView) form.findViewById(R.id.txt_datePicker)).getText().toString());
        pickTime(form);
        assertEquals("Cannot select a past time", ShadowToast.getTextOfLatestToast());
        assertEquals("Please change date and time", setReminder(form));
        assertEquals(0, reminders.getAllReminderList().size());
    }

    /**
     * Picks 00:00, which is past for today and in the future for any later day.
     */
    private void pickTime(Activity form) {
        form.findViewById(R.id.txt_timePicker).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sets the picker to the given calendar day and confirms, with AppRun.idle() before and after.
     */
    private void pickDate(Activity form, Calendar day) {
        form.findViewById(R.id.txt_datePicker).performClick();
        AppRun.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Starts the service as Home does and delivers the next minute's time tick at the given time. */
    private void tick() throws InterruptedException {
        // Builds and starts the service from the exact intent the app queued, so it gets the same
        // extras, and then sends the tick.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallReminderService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CallReminderService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppRun.idle();
    }

    private static String nowMinute() throws InterruptedException {
        // Waits out the last 10 seconds of a minute, polling every 500 ms, so the minute returned
        // is still current when tick runs.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(500);
        }
        Calendar now = Calendar.getInstance();
        return Information.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * Asserts that the reminder screen is ShowRecieverDialog, starts it and checks that its dialog
     * shows the expected name.
     */
    private Activity ring(String name) throws Exception {
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowRecieverDialog.class.getName(), shown.getComponent().getClassName());
        Activity dialog = AppRun.start(shown);
        assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_reminder_name)).getText().toString());
        return dialog;
    }

    @Test
    public void aOnceReminderRingsAtItsMinuteAndDismissDeletesIt() throws Exception {
        // One reminder is due today at this minute and one tomorrow at the same minute, so only
        // the first rings.
        reminders.insertReminder("Ravi", "9000000001", "Ask about the lease", day(0), nowMinute(), "Once",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        reminders.insertReminder("Meera", "9111111111", "Tomorrow's call", day(1), nowMinute(), "Once",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        tick();

        // Three alarms are scheduled after the tick for these two reminders.
        assertEquals(3, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Tap here to get more details", shadowOf(posted).getContentText().toString());
        ring("Ravi");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Ask about the lease", ((TextView) alert.findViewById(R.id.txt_reminder_note)).getText().toString());
        // Dismiss deletes the Once reminder that rang, and tomorrow's reminder remains.
        alert.findViewById(R.id.btn_reminder_dissmiss).performClick();
        assertEquals(1, reminders.getAllReminderList().size());
        assertEquals("Meera", reminders.getAllReminderList().get(0).getContactName());

        // With activity checking on, starting an activity that nothing resolves throws. The text
        // and mail buttons therefore show their not-installed toasts.
        shadowOf(app).checkActivities(true);
        // Opens the details screen from the notification's pending intent, as a tap would.
        Activity details = AppRun.start(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(details instanceof MoreDetailsActivity);
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((TextView) more.findViewById(R.id.user_name)).getText().toString());
        more.findViewById(R.id.image_text).performClick();
        assertEquals("No messaging app is installed.", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.image_mail).performClick();
        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersDueInOneMinuteEachRingAndTheRingScreenLetsGoOfSoundAndScreen() throws Exception {
        // Two reminders share one minute, and a single tick must ring both.
        String minute = nowMinute();
        reminders.insertReminder("Ravi", "9000000001", "Ask about the lease", day(0), minute, "Once",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        reminders.insertReminder("Meera", "9111111111", "Send the forms", day(0), minute, "Once",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        tick();
        // Two notifications are posted. The second-inserted reminder's screen comes out of the
        // started queue first.
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        Intent meera = shadowOf(app).getNextStartedActivity();
        Intent ravi = shadowOf(app).getNextStartedActivity();
        assertEquals("Meera", meera.getStringExtra("INTENT_NAME"));
        assertEquals("Ravi", ravi.getStringExtra("INTENT_NAME"));

        Activity first = AppRun.start(ravi);
        // Calling from the ring screen and then closing it must release the wake lock.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reminder_call).performClick();
        AppRun.close(first);
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());

        Activity second = AppRun.start(meera);
        // Back finishes the second screen. After 61 s of looper time, more than a minute, the wake
        // lock is still not held.
        second.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
        AppRun.close(second);
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aDeletedReminderStaysGoneInSearchAndAnEditedRemindInKeepsItsTimeAndRings() throws Exception {
        String minute = nowMinute();
        // A Daily reminder due now, with a 30-minute remind-in, and a Once reminder for tomorrow
        // at 10:00.
        reminders.insertReminder("Ravi", "9000000001", "Ask about the lease", day(0), minute, "Daily",
                "Default Ring Tone", RINGTONE, "30 minutes", "true", " ", "false", "");
        reminders.insertReminder("Meera", "9111111111", "Tomorrow's call", day(1), "10:00", "Once",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        AppRun.comeBackTo(main);
        ListView list = main.findViewById(R.id.list_reminder);
        // The row is found by name because list order is not assumed, and its deletion is
        // confirmed in the dialog.
        list.getAdapter().getView(names(list).indexOf("Meera"), null, list).findViewById(R.id.img_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        EditText search = main.findViewById(R.id.edt_searchReminder);
        // Typing a search and then clearing it refilters the list, and the deleted reminder must
        // not come back.
        search.setText("e");
        search.setText("");
        assertEquals(List.of("Ravi"), names(list));

        // Editing only the note keeps the stored minute and the Daily repeat, so the tick still
        // rings the reminder.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_edit).performClick();
        Activity form = next();
        ((EditText) form.findViewById(R.id.edit_mike)).setText("Ask about the deposit");
        setReminder(form);
        assertTrue(form.isFinishing());
        Cursor saved = reminders.getReminder(day(0));
        assertEquals("Ask about the deposit", saved.getString(3));
        assertEquals(minute, saved.getString(5));
        assertEquals("Daily", saved.getString(6));
        tick();
        ring("Ravi");
    }

    @Test
    public void aDailyReminderRingsEveryDayFromItsDateAndReschedulesItself() throws Exception {
        // A Daily reminder dated three days back still rings on today's tick. insertReminder
        // returns its serial number, which is checked later on the edit form.
        long srNo = reminders.insertReminder("Ravi", "9000000001", "Water the plants", day(-3), nowMinute(), "Daily",
                "Default Ring Tone", RINGTONE, "Select Interval", "false", " ", "false", "");
        tick();

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Water the plants", shadowOf(posted).getContentText().toString());
        Activity ringing = ring("Ravi");
        // Reschedule opens the edit form for the same reminder, with Recurrent checked and the
        // serial number as the srNo extra. Closing the ring screen releases the wake lock, and the
        // reminder stays in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reminder_reschedule).performClick();
        Activity edit = next();
        AppRun.close(ringing);
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(edit instanceof AddReminderActivity);
        assertEquals("Water the plants", ((EditText) edit.findViewById(R.id.edit_mike)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_recurrent)).isChecked());
        assertEquals(String.valueOf(srNo), edit.getIntent().getStringExtra("srNo"));
        assertEquals(1, reminders.getAllReminderList().size());
    }
}
