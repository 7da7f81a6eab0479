/*
 * Robolectric tests for two entries in MainActivity's drawer. Drawer item 4 switches call popups,
 * which the test checks through the FloatServices preference and the enabled state of the
 * PhListener receiver. Drawer item 3 starts ExportToCSVDialog, which writes the call log as CSV in
 * one of two ways: into a folder chosen through FilePickerActivity, or into a fixed folder that is
 * then attached to a mail chooser. Each test starts from start(), so stored rows, the launched
 * activity and the application are set up again before every test.
 */
package view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import controller.broadcastreceiver.PhListener;
import controller.database.CallLogTable;
import controller.helper.SharePreference;
import view.export_to_csv.ExportToCSVDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: Settings and Export to CSV, from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndExportTest {

    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        // Runs before launch so that MainActivity starts with the saved rows already in place.
        CallNoteRows.save();
        main = AppRun.launch();
        app = AppRun.allowAll();
    }

    /**
     * Asks the package manager whether the PhListener receiver is on; turning popups off is
     * expected to give DISABLED and turning them back on ENABLED.
     */
    private int phListenerState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PhListener.class));
    }

    @Test
    public void callPopupsTurnOffAfterTheConfirmAndBackOnAtOnce() {
        AppRun.drawer(main, 4);
        Button button = main.findViewById(R.id.btn_floating);
        assertEquals("ON", button.getText().toString());

        // The first click asks for confirmation, and the negative button must leave both the label
        // and the stored preference at ON.
        button.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("ON", button.getText().toString());
        assertEquals("ON", SharePreference.getdata(app, "FloatServices"));

        button.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("OFF", button.getText().toString());
        assertEquals("OFF", SharePreference.getdata(app, "FloatServices"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, phListenerState());

        // Switching back on opens no confirm dialog, so a single click turns it on and enables the
        // receiver again at once.
        button.performClick();
        assertEquals("ON", button.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, phListenerState());
    }

    private Activity openExport() throws Exception {
        // Drawer item 3 does not show a dialog in MainActivity; it starts ExportToCSVDialog as an
        // activity, which AppRun.start then brings up so that its dialog becomes the latest one.
        AppRun.drawer(main, 3);
        Intent export = shadowOf(app).getNextStartedActivity();
        assertEquals(ExportToCSVDialog.class.getName(), export.getComponent().getClassName());
        return AppRun.start(export);
    }

    @Test
    public void saveInSdCardWritesTheCsvIntoThePickedFolder() throws Exception {
        // The note holds quotes and a comma and the name holds a comma, so this row tests CSV
        // quoting in the output.
        new CallLogTable(app).open().saveCallDetails("9000000002", "00:00:10", "Said \"call back\", after 5", CallNoteRows.daysAgo(2),
                "incoming", "Rao, Meera", " ", "false", "");
        Activity export = openExport();
        // No radio button is set here, so submitting takes the default path, which opens the file
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());

        File folder = new File(Environment.getExternalStorageDirectory(), "Exports");
        folder.mkdirs();
        AbstractFilePickerActivity<?> picker = (AbstractFilePickerActivity<?>) AppRun.start(pick);
        // The picked folder is passed as a FileProvider URI under the com.ixbedex.provider
        // authority, and the export must turn it back into the folder on disk.
        Uri picked = android.support.v4.content.FileProvider.getUriForFile(app, "com.ixbedex.provider", folder);
        picker.onFilesPicked(Collections.singletonList(picked));
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent to the export activity by hand, the same way
        // onActivityResult would receive them.
        shadowOf(export).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("File save in SD card successfully !!", ShadowToast.getTextOfLatestToast());
        File[] written = folder.listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().matches("CallNote\\d+\\.csv"));
        List<String> lines = Files.readAllLines(written[0].toPath());
        assertEquals("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME", lines.get(0));
        // Seven lines are the header, five rows already in the table, and the row added above,
        // which becomes row 6.
        assertEquals(7, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("1,9000000001,00:00:40,Lunch on Friday,"));
        assertTrue(lines.get(1), lines.get(1).endsWith(",outgoing,Ravi"));
        // Quoted fields keep their quotes doubled: the note Said "call back", after 5 is written
        // as "Said ""call back"", after 5", wrapped in quotes because it contains a comma.
        assertTrue(lines.get(6), lines.get(6).startsWith("6,9000000002,00:00:10,\"Said \"\"call back\"\", after 5\","));
        assertTrue(lines.get(6), lines.get(6).endsWith(",incoming,\"Rao, Meera\""));
        assertTrue(export.isFinishing());
    }

    @Test
    public void sendMailAttachesTheCsvForTheDeviceAccountAndAnEmptyTableGivesTheHeaderAlone() throws Exception {
        // With the table emptied, the file written must hold the header line and nothing else.
        new CallLogTable(app).open().deleteAllLog();
        // The single account added here is the one whose name the mail intent must carry as its
        // first recipient.
        shadowOf(AccountManager.get(app)).addAccount(new Account("asha@example.com", "com.example"));
        openExport();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_send_mail)).setChecked(true);
        dialog.findViewById(R.id.txt_submit).performClick();

        // Sending mail does not use a picker; the CSV always goes to this fixed path under
        // external storage.
        File csv = new File(Environment.getExternalStorageDirectory(), "Call Note/CSVFiles/CallNotecsv.csv");
        assertEquals(List.of("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME"), Files.readAllLines(csv.toPath()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("asha@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The CSV folder's place is taken by a file, so the CSV cannot be written: no mail opens.
        csv.delete();
        csv.getParentFile().delete();
        // A plain file now takes the place of the CSVFiles folder, so the folder cannot be made
        // and writing the CSV fails.
        assertTrue(csv.getParentFile().createNewFile());
        Activity export = openExport();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_send_mail)).setChecked(true);
        dialog.findViewById(R.id.txt_submit).performClick();
        assertEquals("Could not save the CSV file.", ShadowToast.getTextOfLatestToast());
        // On that failure only a toast is shown, and no chooser or other activity is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(export.isFinishing());
    }

    @Test
    public void cancelClosesWithoutWriting() throws Exception {
        Activity export = openExport();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        assertTrue(export.isFinishing());
        // Cancelling must finish before anything is written, so the CSV folder is never created.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "Call Note/CSVFiles").exists());
    }
}
