/*
 * Shows the device's calls from the last seven days in a searchable list and lets the user pick
 * one as the subject of a note. On every resume, loadCallLog queries the call log on a worker
 * thread. It builds CallLogDetails rows, each with a cycling avatar color, then reverses the list
 * and hands it to a new NewCallLogAdapter on the main thread. Tapping a row writes its name,
 * number and avatar image into SharePreference, opens AddNoteActivity and closes this screen. The
 * search box passes lowercased text to the adapter set by the latest load.
 */
package view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbedex.R;

import controller.adaptor.NewCallLogAdapter;
import controller.helper.SharePreference;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import model.CallLogDetails;

import view.reminders.AddNoteActivity;

public class CallLogActivity extends Activity {

    /**
     * Replaced by getCallDetails on the worker thread during each load and read afterwards by
     * onPostExecute on the main thread.
     */
    private ArrayList<CallLogDetails> callLogArrayList = new ArrayList<CallLogDetails>();
    private NewCallLogAdapter adapter;
    private ListView listCallLog;
    private ProgressDialog progressDialog = null;
    private String timestamp;
    private EditText editsearch;
    private LinearLayout linear_back;
    private LinearLayout linear_cross;
    int photo;
    private String phPhotoUri = "";
    /**
     * Index of the next avatar color. It is a field and is not reset per load, so a reload
     * continues the color cycle where the previous load stopped.
     */
    int count = 0;
    private Bitmap bitmap = null;
    /**
     * Seventeen ARGB colors. The array is filled in onCreate, before onResume starts the first
     * load that indexes into it.
     */
    private int[] arrayMaterialColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        initialize();
        arrayMaterialColor = new int[]{

                0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd,
                0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1,
                0xff4db6ac, 0xff81c784, 0xffaed581,
                0xffff8a65, 0xffd4e157, 0xffffd54f,
                0xffffb74d, 0xffa1887f, 0xff90a4ae
        };
        onClick();
    }

    private void onClick() {

        // The row's visible name, number and avatar are read back from its views rather than from
        // the adapter's data.
        listCallLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView text_call_log_name = (TextView) view.findViewById(R.id.text_call_log_name);
                TextView text_call_log_number = (TextView) view.findViewById(R.id.text_call_log_number);
                CircleImageView contactImage = (CircleImageView) view.findViewById(R.id.img_circle);

                // A drawable that is null or not a BitmapDrawable throws into the catch, which
                // stores a single space as the image. A BitmapDrawable holding a null bitmap
                // stores nothing at all.
                try {
                    bitmap = ((BitmapDrawable) contactImage.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        SharePreference.putdata(CallLogActivity.this, "CALL_LOG_NAME", text_call_log_name.getText().toString());
                        SharePreference.putdata(CallLogActivity.this, "CALL_LOG_NUMBER", text_call_log_number.getText().toString());
                        SharePreference.putdata(CallLogActivity.this, "CALL_LOG_IMAGE", AppUtils.BitMapToString(bitmap));
                    }
                } catch (Exception e) {
                    SharePreference.putdata(CallLogActivity.this, "CALL_LOG_NAME", text_call_log_name.getText().toString());
                    SharePreference.putdata(CallLogActivity.this, "CALL_LOG_NUMBER", text_call_log_number.getText().toString());
                    SharePreference.putdata(CallLogActivity.this, "CALL_LOG_IMAGE", " ");

                }
                // NOTE_LIST true with CONTACT_LIST false marks the note screen as opened from the
                // call log; ContactActivity sets the opposite pair.
                SharePreference.putBoolean(getApplicationContext(), "NOTE_LIST", true);
                SharePreference.putBoolean(getApplicationContext(), "CONTACT_LIST", false);
                startActivity(new Intent(getApplicationContext(), AddNoteActivity.class));
                finish();


            }
        });

        // This first watcher only shows the clear button while the box has text and hides it when
        // the box is empty.
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    linear_cross.setVisibility(View.VISIBLE);

                } else {
                    linear_cross.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linear_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the filtering watcher below, which calls
                // adapter.filter with "" and so lists every row again.
                editsearch.setText("");
                linear_cross.setVisibility(View.GONE);

            }
        });

        // This second watcher lowercases the query with the default locale and filters whichever
        // adapter the most recent onPostExecute installed.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }


        });

        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils appUtils = new AppUtils(CallLogActivity.this);
                appUtils.hideKeyboard(v);
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initialize() {
        listCallLog = (ListView) findViewById(R.id.call_log_list);
        editsearch = (EditText) findViewById(R.id.edt_search);
        linear_cross = (LinearLayout) findViewById(R.id.linear_cross);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);

        getTodayTimestamp();

    }

    /**
     * This runs on the AsyncTask background thread and fills a fresh callLogArrayList. It only
     * reads when READ_CALL_LOG is granted; without it the list is left empty. The cutoff is passed
     * as a decimal string of epoch millis and compared against DATE.
     */
    private void getCallDetails() {
        callLogArrayList = new ArrayList<CallLogDetails>();
        // The cutoff is recomputed on each load, so a screen resumed later moves its seven-day
        // window forward.
        timestamp = String.valueOf(getTodayTimestamp());

        if (ActivityCompat.checkSelfPermission(CallLogActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            // The query has no projection, so all columns are returned, and no sort order. The
            // selection keeps rows whose DATE is at or after the cutoff.
            Cursor managedCursor = getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, CallLog.Calls.DATE
                            + ">= ?",
                    new String[]{timestamp}, null);
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

            while (managedCursor.moveToNext()) {
                String phNumber = managedCursor.getString(number);
                String phName = managedCursor.getString(name);
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                getContactImage(this, phNumber);
                new Date(Long.valueOf(callDate));
                String callDuration = managedCursor.getString(duration);
                String dir = null;
                // TYPE holds a numeric code. Codes other than the three cases leave dir null, and
                // the concatenation further down stores it as the text "null".
                int dircode = Integer.parseInt(callType);
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        break;
                }
                CallLogDetails model = new CallLogDetails();

                // If the cached name is empty, charAt(0) throws and is swallowed; the name is
                // already set, but its first letter is not.
                if (phName != null) {
                    try {
                        model.setName("" + phName);
                        char firstchar = Character.toUpperCase(phName.charAt(0));
                        model.setnameFirstChar("" + firstchar);
                    } catch (Exception e) {

                    }
                } else {
                    // Calls without a cached name get this placeholder, whose first letter "U"
                    // becomes the avatar letter. FloatDialogActivity checks for this exact text to
                    // show the number instead.
                    model.setName("UnKnown Number");
                    char firstchar = Character.toUpperCase("UnKnown Number".charAt(0));
                    model.setnameFirstChar("" + firstchar);
                }
                // With 17 colors, rows use indices 0 to 16. When count reaches 17 it wraps, so the
                // 18th row gets the first color again.
                if (count == arrayMaterialColor.length) {
                    count = 0;
                }
                model.setcolorCode(arrayMaterialColor[count]);
                count++;
                model.setNumber("" + phNumber);
                model.setCallType("" + dir);
                model.setCallDate("" + callDate);
                model.setCallDuration("" + callDuration);
                callLogArrayList.add(model);


            }
            // The cursor is closed only after every row has been copied into model objects.
            managedCursor.close();
        }
    }

    /**
     * Wraps getCallDetails between a progress dialog that cannot be cancelled and the adapter
     * swap. Only onPreExecute and onPostExecute touch views, and both run on the main thread.
     */
    private class loadCallLog extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = new ProgressDialog(CallLogActivity.this);
                progressDialog.setMessage("Call Log Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            getCallDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            // The rows are reversed from the order the provider returned them before display.
            Collections.reverse(callLogArrayList);
            // A new adapter is made on every load and replaces the previous one, so filtering
            // afterwards applies to the fresh list.
            adapter = new NewCallLogAdapter(CallLogActivity.this, callLogArrayList);
            listCallLog.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load starts on every resume, including the return from another screen, so the list is
        // rebuilt each time.
        new loadCallLog().execute();

    }

    /**
     * Looks the number up through PhoneLookup and takes the first match's _ID to build that
     * contact's URI, then opens its photo stream. It returns null when the query yields no cursor
     * or no row.
     */
    public InputStream getContactImage(Context ctx, String phoneNumber) {
        InputStream inputStream = null;
        ContentResolver contentResolver = ctx.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                Uri singalContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));

                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), singalContactUri);
            }

            // The cursor is closed whether or not a match was found.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return inputStream;
    }

    /**
     * Returns epoch millis for the current moment minus seven calendar days. For example, a call
     * at 09:00 returns 09:00 seven days earlier, and getCallDetails keeps calls at or after that
     * instant.
     */
    public long getTodayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The second getInstance replaces the first calendar and is itself set to the current
        // time, so the days are subtracted from now.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        System.out.println("Date = " + calendar.getTime());
        return calendar.getTimeInMillis();

    }
}
