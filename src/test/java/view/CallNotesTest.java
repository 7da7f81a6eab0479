/*
 * Drives the app with simulated phone-state and outgoing-call broadcasts and checks what each call
 * leads to: the after-call alert with caller, duration and date, the row it saves in the call-note
 * table, the voice-note recorder and player, and the pop-up that shows a stored caller note when
 * that number rings. Each test starts from a launched app whose started-activity queue has been
 * emptied, so the first activity a test pulls is one the call opened. The call and dialOut helpers
 * build a call from a ringing or outgoing broadcast, a clock advance and an idle state, and
 * savedRows reads back what the alert stored.
 */
package view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import controller.database.CallLogTable;
import controller.database.DBAdapterCallNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 4: the phone's call broadcasts reach PhListener, which opens the note screens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "controller.broadcastreceiver")
public class CallNotesTest {

    private Application app;

    @Before
    public void startApp() throws Exception {
        AppRun.launch();
        app = AppRun.allowAll();
        // Drops whatever the launch started, so getNextStartedActivity in a test returns only what
        // a call opened.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * An incoming call: ringing with the number, then idle once the clock has moved on by the
     * given seconds. The alert shows that span as the duration, so 65 seconds becomes 00:01:05.
     */
    private void call(String number, int seconds) {
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * An outgoing call: the dialled number arrives on ACTION_NEW_OUTGOING_CALL and idle follows
     * the given seconds later. No ringing state is sent, and the saved row is typed outgoing.
     */
    private void dialOut(String number, int seconds) {
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendBroadcast(outgoing);
        AppRun.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * Asserts that the next started activity is AlertActivity, then starts it. If the call opened
     * nothing, the intent is null and this fails.
     */
    private Activity alertAfterCall() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the call-note table afresh on each use and returns all of its rows.
     */
    private Cursor savedRows() {
        CallLogTable table = new CallLogTable(app).open();
        return table.getData();
    }

    @Test
    public void incomingCallNoteIsSavedFromTheAlert() throws Exception {
        // The app comes from an older version of its call-note table.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(CallLogTable.DATABASE_NAME), null).setVersion(3);
        // 65 seconds pass between ringing and idle, shown as 00:01:05 with two digits each for
        // hours, minutes and seconds.
        call("9876543210", 65);
        Activity alert = alertAfterCall();
        assertEquals("9876543210", text(alert, R.id.text_call_from));
        assertEquals("00:01:05", text(alert, R.id.text_call_duration));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(alert, R.id.text_call_date));

        ((EditText) alert.findViewById(R.id.editText)).setText("Call back about the invoice");
        alert.findViewById(R.id.btn_save).performClick();

        assertTrue(alert.isFinishing());
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        Cursor row = savedRows();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("9876543210", row.getString(row.getColumnIndex("Number")));
        assertEquals("Call back about the invoice", row.getString(row.getColumnIndex("Note")));
        assertEquals("00:01:05", row.getString(row.getColumnIndex("Duration")));
        assertEquals("incoming", row.getString(row.getColumnIndex("Type")));
        // A number with no contact is stored under the name unknown, and RecordingStatus is false
        // when no voice note was taken.
        assertEquals("unknown", row.getString(row.getColumnIndex("Name")));
        assertEquals("false", row.getString(row.getColumnIndex("RecordingStatus")));
    }

    @Test
    public void aKnownCallerIsNamedAndAnEmptyNoteSavesNothing() throws Exception {
        // Because a contact holds this number, the alert shows the contact's name instead of the
        // number.
        PhoneData.contacts().add(7L, 7L, "Asha Rao", "9876543210", null);
        call("9876543210", 20);
        Activity alert = alertAfterCall();
        assertEquals("Asha Rao", text(alert, R.id.text_call_from));

        // Saving with an empty note does not close the alert: the hint becomes a red prompt and
        // the table stays empty. Cancel then closes the alert and still saves nothing.
        alert.findViewById(R.id.btn_save).performClick();

        EditText note = alert.findViewById(R.id.editText);
        assertEquals("Please enter notes.", note.getHint().toString());
        assertEquals(alert.getResources().getColor(R.color.red), note.getCurrentHintTextColor());
        assertEquals(0, savedRows().getCount());
        alert.findViewById(R.id.btn_cancel).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(0, savedRows().getCount());
    }

    @Test
    public void outgoingCallTakesItsDurationFromTheCallLog() throws Exception {
        // The call log holds this number with a duration of 125 seconds and type 2. The alert
        // shows 00:02:05 from that row, although the clock measured 130 seconds, so the logged
        // duration is used over the measured one.
        PhoneData.callLog().add(1L, "9123456789", null, "125", 2, System.currentTimeMillis());
        dialOut("9123456789", 130);

        Activity alert = alertAfterCall();
        assertEquals("00:02:05", text(alert, R.id.text_call_duration));
        ((EditText) alert.findViewById(R.id.editText)).setText("Sent the quote");
        alert.findViewById(R.id.btn_save).performClick();

        Cursor row = savedRows();
        row.moveToFirst();
        assertEquals("outgoing", row.getString(row.getColumnIndex("Type")));
        assertEquals("00:02:05", row.getString(row.getColumnIndex("Duration")));
    }

    @Test
    public void outgoingCallWithoutACallLogRowIsSavedWithTheMeasuredDuration() throws Exception {
        // An earlier incoming call is made and its alert discarded, so the outgoing call is not
        // the first call the app sees.
        call("9876543210", 10);
        shadowOf(app).clearNextStartedActivities();
        // Registers an empty call log, so no row can supply the outgoing call's duration.
        PhoneData.callLog();
        // Leaves 300 seconds between the two calls. The asserted 00:00:30 shows that only the
        // outgoing call's own 30 seconds are counted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(300));
        dialOut("9123456789", 30);

        Activity alert = alertAfterCall();
        assertEquals("00:00:30", text(alert, R.id.text_call_duration));
        ((EditText) alert.findViewById(R.id.editText)).setText("No answer");
        alert.findViewById(R.id.btn_save).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        Cursor row = savedRows();
        row.moveToFirst();
        assertEquals("outgoing", row.getString(row.getColumnIndex("Type")));
        assertEquals("00:00:30", row.getString(row.getColumnIndex("Duration")));
    }

    @Test
    public void voiceNoteIsRecordedPlayedAndStoredWithTheRow() throws Exception {
        // Every clip reports a length of 4000 ms, which gives a known halfway point for the seek
        // bar.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        call("9876543210", 10);
        Activity alert = alertAfterCall();

        // The mike opens a pop-up. The first click on its speak button starts a take and relabels
        // the button Save; the second click stores the take, closes the pop-up and shows the
        // voice-note row.
        alert.findViewById(R.id.img_mike).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TextView speak = popup.getContentView().findViewById(R.id.btn_speak_now);
        speak.performClick();
        assertEquals("Save", speak.getText().toString());
        speak.performClick();
        assertTrue(!popup.isShowing());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.linear_record_voice).getVisibility());

        // After 2000 of the clip's 4000 ms, the progress must lie between 40 and 60, a window
        // around the halfway mark.
        alert.findViewById(R.id.img_play_icon).performClick();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        int progress = ((SeekBar) alert.findViewById(R.id.seekbar_play)).getProgress();
        assertTrue("progress " + progress, progress >= 40 && progress <= 60);

        ((EditText) alert.findViewById(R.id.editText)).setText("Voice note attached");
        alert.findViewById(R.id.btn_save).performClick();
        // Once the alert is closed, the seek bar must not move over the next 1000 ms, so progress
        // updates stop with the screen.
        AppRun.close(alert);
        int closedAt = ((SeekBar) alert.findViewById(R.id.seekbar_play)).getProgress();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(closedAt, ((SeekBar) alert.findViewById(R.id.seekbar_play)).getProgress());
        Cursor row = savedRows();
        row.moveToFirst();
        assertEquals("true", row.getString(row.getColumnIndex("RecordingStatus")));
        String path = row.getString(row.getColumnIndex("RecordingPath"));
        // The row marks the recording as taken, and its path lies in the recordings folder on
        // external storage and begins with the caller's number.
        assertTrue(path, path.startsWith(android.os.Environment.getExternalStorageDirectory() + "/Call Note/CallNoteRecordings/9876543210"));
    }

    @Test
    public void aSavedFirstCallNotePopsUpOnceWhenTheCallerRings() throws Exception {
        DBAdapterCallNote notes = new DBAdapterCallNote(app).open();
        notes.insertNote("Asha Rao", "9876543210", "Ask about the invoice", "First Call", " ");

        // The ringing number carries a country code and spaces, yet it matches the stored
        // 9876543210. No activity starts at once; the pop-up appears only after 2000 ms of
        // main-looper time.
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765 43210");
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatDialogActivity.class.getName(), popup.getComponent().getClassName());
        Activity shown = AppRun.start(popup);
        assertEquals("Asha Rao", text(shown, R.id.caller_name));
        assertEquals("Ask about the invoice", text(shown, R.id.txt_caller_note));
        // A First Call note is removed once it has been shown.
        assertEquals(0, notes.getNoteUsingPhNo("9876543210").getCount());
        shown.findViewById(R.id.linear_cross).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void anEveryCallNoteStaysAndAnUnknownNumberOpensNothing() throws Exception {
        DBAdapterCallNote notes = new DBAdapterCallNote(app).open();
        notes.insertNote("Ravi", "9000000001", "Owes a reply", "Every Call", " ");

        // A leading 0 on the ringing number still matches. An Every Call note stays in the table
        // after it has been shown.
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "09000000001");
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRun.start(shadowOf(app).getNextStartedActivity());
        assertEquals(1, notes.getNoteUsingPhNo("9000000001").getCount());

        // A number with no note opens nothing, even after the same wait.
        AppRun.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9111111111");
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
