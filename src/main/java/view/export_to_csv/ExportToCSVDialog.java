/*
 * Opens a dialog that cannot be cancelled, asking whether to save the call log as CSV on the SD
 * card or to send it by email. The save choice launches a folder picker. onActivityResult then
 * calls exportDatabase, which writes a file named CallNote plus the onCreate timestamp into each
 * picked folder. The email choice writes a fixed CallNotecsv.csv through exportDatabaseForEmail,
 * then hands it to sendEmail. Every writer runs the same loop: a header line, then one
 * AppUtils.csvRecord line per CallLogTable row. The storage state and the timestamp are captured
 * once in onCreate and reused by every later call.
 */
package view.export_to_csv;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.ixbedex.R;

import controller.database.CallLogTable;
import controller.helper.SharePreference;
import controller.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Export to CSV based on input from a dialog. Activity whose only UI is a dialog. It writes every
 * CallLogTable row to a CSV file, either into picked folders or into a fixed file that is then
 * emailed.
 */

public class ExportToCSVDialog extends Activity {

    private File exportDir;
    private String state;
    /**
     * Recipient for sendEmail; stays "Add email" when no account name matches the email pattern.
     */
    private String possibleEmail = "Add email";
    Dialog myDialog;
    private static final int FILE_CODE = 0;
    String timeStamp, saveSdCardText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_export_to_csv);

        exportDir = Environment.getExternalStorageDirectory();
        // Read once here; the export methods compare this saved value with MEDIA_MOUNTED rather
        // than querying storage again.
        state = Environment.getExternalStorageState();
        // Seconds since the epoch, so 1500 ms would give 1. Every file written by this activity
        // instance uses this one value.
        Long tsLong = System.currentTimeMillis() / 1000;
        timeStamp = tsLong.toString();

        // Retrieve the email address
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        // Each matching account overwrites the previous one, so the last match in getAccounts()
        // order becomes the recipient.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
            }
        }
        showExportDialog();
    }


    /**
     * Writes the whole table to CallNote<timestamp>.csv under /Call Note/CSVFiles/ of external
     * storage. It does not call mkdirs(), so an absent folder makes createNewFile throw. Failures
     * here only close the writer, with no toast and no return value.
     */
    private void getFile() {

        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        exportDir = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            PrintWriter printWriter = null;
            try {

                File file = new File(exportDir.getAbsolutePath() + "/Call Note/CSVFiles/", "CallNote" + timeStamp + ".csv");

                file.createNewFile();
                printWriter = new PrintWriter(new FileWriter(file));

                CallLogTable callLogTable = new CallLogTable(this);
                callLogTable.open();
                Cursor curCSV = callLogTable.getData();

                // Write the CSV file headers
                printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");


                // Write the data
                while ((curCSV.moveToNext()) != false) {

                    String item_logId = curCSV.getString(curCSV.getColumnIndex("LogId"));
                    String item_number = curCSV.getString(curCSV.getColumnIndex("Number"));
                    String item_duration = curCSV.getString(curCSV.getColumnIndex("Duration"));
                    String item_note = curCSV.getString(curCSV.getColumnIndex("Note"));
                    String item_date = curCSV.getString(curCSV.getColumnIndex("Date"));
                    String item_type = curCSV.getString(curCSV.getColumnIndex("Type"));
                    String item_name = curCSV.getString(curCSV.getColumnIndex("Name"));


                    // The Date column text is parsed by Date(String) and reformatted in the
                    // locale's short date style. A value it cannot parse throws, which ends the
                    // export through the catch.
                    String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
                            df.format(new Date(item_date)), item_type, item_name);

                    printWriter.println(record);

                }
                curCSV.close();
                callLogTable.close();

            } catch (Exception e) {
                if (printWriter != null) {
                    printWriter.close();
                }


            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }

            }
        }

    }

    private void pickFolder() {

        Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);

        // onActivityResult checks this same extra name on the returned intent to choose between
        // the multi-result path and the single-uri path.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        i.putExtra("nononsense.intent.MODE", 0);
        // Replaces the MODE of 0 put just above, so only 2 reaches the picker.
        i.putExtra("nononsense.intent.MODE", 2);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());

        // The result arrives in onActivityResult under FILE_CODE; this activity stays open while
        // the picker is shown.
        startActivityForResult(i, FILE_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled picker, just closes the activity without writing
        // anything.
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                // For JellyBean and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clip = data.getClipData();

                    // With a null clip no export runs, and finish() is not called on this path.
                    if (clip != null) {
                        // exportDatabase runs once per picked folder. All the files get the same
                        // name because timeStamp is fixed. Each call also calls finish(), which
                        // does not stop the loop.
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            Uri uri = clip.getItemAt(i).getUri();
                            exportDatabase(uri);

                        }
                    }
                    // For Ice Cream Sandwich
                } else {
                    // Below JellyBean the picker's results come as path strings under its PATHS
                    // extra; each is parsed into a Uri for exportDatabase.
                    ArrayList<String> paths = data.getStringArrayListExtra
                            ("nononsense.intent.PATHS");

                    if (paths != null) {
                        for (String path : paths) {
                            Uri uri = Uri.parse(path);
                            exportDatabase(uri);

                        }
                    }
                }

            } else {
                // Single selection: the folder comes back as the intent's data uri.
                Uri uri = data.getData();
                exportDatabase(uri);

            }
        } else {
            finish();
        }

    }

    /**
     * Writes a timestamped CSV into the folder that the picker's uri names. Returns false if
     * storage is not mounted or anything throws; a throw also shows a toast and finishes the
     * activity. Otherwise it shows a toast, finishes the activity and returns true.
     */
    public boolean exportDatabase(Uri uri) {


        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        exportDir = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            PrintWriter printWriter = null;
            try {

                // The picker library's Utils.getFileForUri turns the uri back into the chosen
                // directory; with timeStamp "42" the file is CallNote42.csv inside it.
                File file = new File(Utils.getFileForUri(uri), "CallNote" + timeStamp + ".csv");

                // createNewFile returns false when the file already exists; FileWriter truncates
                // it either way, so a second export with the same timestamp overwrites it.
                file.createNewFile();
                printWriter = new PrintWriter(new FileWriter(file));

                CallLogTable callLogTable = new CallLogTable(this);
                callLogTable.open();
                // The loop reads columns by name, so this cursor must contain LogId, Number,
                // Duration, Note, Date, Type and Name.
                Cursor curCSV = callLogTable.getData();

                // Write the CSV file headers
                printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");


                // Write the data
                while ((curCSV.moveToNext()) != false) {

                    String item_logId = curCSV.getString(curCSV.getColumnIndex("LogId"));
                    String item_number = curCSV.getString(curCSV.getColumnIndex("Number"));
                    String item_duration = curCSV.getString(curCSV.getColumnIndex("Duration"));
                    String item_note = curCSV.getString(curCSV.getColumnIndex("Note"));
                    String item_date = curCSV.getString(curCSV.getColumnIndex("Date"));
                    String item_type = curCSV.getString(curCSV.getColumnIndex("Type"));
                    String item_name = curCSV.getString(curCSV.getColumnIndex("Name"));


                    String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
                            df.format(new Date(item_date)), item_type, item_name);

                    printWriter.println(record);

                }
                curCSV.close();
                callLogTable.close();

            } catch (Exception e) {
                // On failure a toast says so and the activity closes.
                Toast.makeText(this, "Could not save the CSV file.", Toast.LENGTH_LONG).show();
                finish();
                return false;

            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }

            }
            // Reached only when every row was written; finally has already closed the writer,
            // which flushes it.
            Toast.makeText(this, "File save in SD card successfully !!", Toast.LENGTH_LONG).show();
            finish();
            return true;
        }
        // Storage was not mounted at onCreate: returns false with no toast and without finishing.
        return false;
    }


    /**
     * Relies on exportDir being the external storage root, which exportDatabaseForEmail sets just
     * before this runs.
     */
    private void sendEmail() {
        // Must match the folder and file name written by exportDatabaseForEmail().
        File filelocation = new File(exportDir.getAbsolutePath() + "/Call Note/CSVFiles/", "CallNotecsv.csv");

        Uri path = Uri.fromFile(filelocation);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // set the type to 'email'
        emailIntent.setType("vnd.android.cursor.dir/email");
        // EXTRA_EMAIL takes an array; if no account matched, it holds the placeholder "Add email".
        String to[] = {possibleEmail};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        // the attachment
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);

        // the mail subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Call Note File");
        // The chooser lets the user pick a sending app among those that handle ACTION_SEND for
        // this type.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));


    }

    private void showExportDialog() {
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.export_pop_up);
        // Back and outside touches do not dismiss the dialog; only Submit or Cancel close it.
        myDialog.setCancelable(false);

        final RadioButton  radioSendEmail=(RadioButton)myDialog.findViewById(R.id.radio_send_mail);
        final RadioButton radioSdCard=(RadioButton)myDialog.findViewById(R.id.radio_save_sd);
        TextView submitText=(TextView)myDialog.findViewById(R.id.txt_submit);
        TextView cancelText=(TextView)myDialog.findViewById(R.id.txt_cancel);

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked radio supplies its label, and that label text, not the view id,
                // decides the action below. If the email radio is not checked, the SD-card label
                // is used.
                if(radioSendEmail.isChecked()) {

                    saveSdCardText=radioSendEmail.getText().toString();
                }
                else{
                    saveSdCardText=radioSdCard.getText().toString();}

                // These literals must equal the radio labels in export_pop_up. A label that
                // matches neither only dismisses the dialog and leaves the activity open.
                if(saveSdCardText.equals("Save in SD card")){

                    // The activity stays alive to receive the picker result; only the dialog is
                    // dismissed below.
                    pickFolder();
                }
                else  if(saveSdCardText.equals("Send Mail")){

                    // Stores this instance's timeStamp under the TimeStamp preference, though the
                    // email file itself has a fixed name.
                    SharePreference.putdata(getApplicationContext(),"TimeStamp",timeStamp);

                    // The file is written before the email intent so the attachment exists.
                    // sendEmail() runs only when the export succeeded.
                    if (exportDatabaseForEmail()) {
                        sendEmail();
                    }

                    // Closes the activity whether or not the export succeeded;
                    // exportDatabaseForEmail already calls finish() on success.
                    finish();

                }
                myDialog.dismiss();
            }
        });



        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

                // Cancel closes both the dialog and the activity, so nothing is written.
                finish();
            }
        });

        myDialog.show();

    }

    /**
     * Always writes the same "CallNotecsv.csv". FileWriter truncates it, so each export replaces
     * the previous one. mkdirs() creates the folder when it is missing. A throw shows a toast and
     * returns false.
     */
    public boolean exportDatabaseForEmail() {


        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        exportDir = Environment.getExternalStorageDirectory();
        // Not mounted: returns false with no toast, and the Send Mail handler still finishes the
        // activity.
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            PrintWriter printWriter = null;
            try {


                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getAbsolutePath() + "/Call Note/CSVFiles");
                dir.mkdirs();
                File file = new File(dir, "CallNotecsv.csv");
                file.createNewFile();
                printWriter = new PrintWriter(new FileWriter(file));

                CallLogTable callLogTable = new CallLogTable(this);
                callLogTable.open();
                Cursor curCSV = callLogTable.getData();

                // Write the CSV file headers
                printWriter.println("SR. NO,NUMBER,DURATION,NOTE,DATE,TYPE,NAME");


                // Write the data
                while ((curCSV.moveToNext()) != false) {

                    String item_logId = curCSV.getString(curCSV.getColumnIndex("LogId"));
                    String item_number = curCSV.getString(curCSV.getColumnIndex("Number"));
                    String item_duration = curCSV.getString(curCSV.getColumnIndex("Duration"));
                    String item_note = curCSV.getString(curCSV.getColumnIndex("Note"));
                    String item_date = curCSV.getString(curCSV.getColumnIndex("Date"));
                    String item_type = curCSV.getString(curCSV.getColumnIndex("Type"));
                    String item_name = curCSV.getString(curCSV.getColumnIndex("Name"));


                    String record = AppUtils.csvRecord(item_logId, item_number, item_duration, item_note,
                            df.format(new Date(item_date)), item_type, item_name);

                    printWriter.println(record);

                }
                curCSV.close();
                callLogTable.close();

            } catch (Exception e) {
                Toast.makeText(this, "Could not save the CSV file.", Toast.LENGTH_LONG).show();
                // Unlike exportDatabase, this does not call finish(); the Send Mail handler
                // finishes after this returns false.
                return false;

            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }

            }
            Toast.makeText(this, "File save in SD card successfully !!", Toast.LENGTH_LONG).show();
            // finish() does not stop the call chain: the caller still goes on to run sendEmail()
            // and start the chooser.
            finish();
            return true;
        }
        return false;
    }
}
