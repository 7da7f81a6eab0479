/*
 * Shows a post-call screen where the user types or dictates a note about the last call, can record
 * and replay a voice memo, and stores it all as one row through CallLogTable. onCreate reads the
 * call type, number and measured duration from shared preferences and fills the header from the
 * contacts provider. For outgoing calls it also reads the newest entry of the system call log. The
 * recording popup and the play button share recording_path, rec_start and recordingStatus, so a
 * take has to be ended with Save before it can be replayed or stored with the note.
 */
package view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedex.R;

import controller.database.CallLogTable;
import controller.helper.Information;
import controller.helper.SharePreference;
import controller.utils.AppUtils;
import controller.utils.AudioRecorder;
import controller.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The activity is its own seek bar and completion listener, so the player and seek bar set up in
 * the play handler report back to the methods further down.
 */
public class AlertActivity extends Activity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    TextView text_call_from, text_call_duration, text_call_date;
    Button btn_save, btn_cancel;
    ImageView img_call_type, img_mike;
    EditText editText;
    /**
     * callName starts as "" and number as null; number stays null when preferences hold no number,
     * and Save then closes the screen without writing anything.
     */
    String callName = "", number, notes,callType, currentDate;
    String phone_number,phone_duration;
    /**
     * onActivityResult only handles results that carry this request code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    InputStream contactImage = null;
    int duration;
    /**
     * Holds " " when the contact has no photo, otherwise the string AppUtils.BitMapToString
     * returns for the decoded photo; stays "" if no lookup ran.
     */
    String imagePath = "";
    private ImageView img_play_icon;
    private LinearLayout linear_record_voice;
    private String encodedString;
    private String recordingPath = "";
    private String recordingName = "";
    /**
     * recording_path stays "" until a take is started; the play handler compares it with "" before
     * building a player.
     */
    private String recording_name, recording_path = "";
    AnimationDrawable bg_frame;
    View popUpView;
    PopupWindow mpopup;
    int mYear, mMonth, mDay, mHour, mMinute,mSecond;
    AudioRecorder voice_record;
    /**
     * rec_start is true from the moment a take starts until it is cancelled or replaced by a new
     * one.
     */
    boolean prevrec_play = false, newrec_play = false,rec_start=false;
    /**
     * Passed to the table as the text "true" or "false".
     */
    private String recordingStatus="false";

    // For playback
    private MediaPlayer mp;
    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    /**
     * Assigned only when playback starts; the progress task and onStopTrackingTouch wrap their use
     * of it in catch blocks.
     */
    private Utilities utils;
    private SeekBar seekbar_play;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A touch outside the window does not close the screen, so a note being typed is not lost
        // to a stray tap.
        setFinishOnTouchOutside(false);
        // requestWindowFeature has to run before setContentView, which is why it sits here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        // The window spans the full width and is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Must run before any later step, since every step below reads or writes the views it
        // looks up.
        initialize();


            // Sets the music stream to its maximum; flag 0 means no volume panel or sound
            // accompanies the change.
            AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int amStreamMusicMaxVol = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);

        SharePreference.putBoolean(AlertActivity.this, "key", false);
        // Any value other than "outgoing" takes the incoming branch below.
        callType = SharePreference.getdata(AlertActivity.this, "callType");   // It's outgoing or incoming

        getTime();   // It gets the current date
        text_call_date.setText(currentDate);

        // Outgoing calls take their duration and photo from the system call log; incoming calls
        // use only the values stored in preferences.
        if(callType.equals("outgoing")){
            getHistory();
        }else {
            img_call_type.setImageDrawable(getResources().getDrawable(R.drawable.incoming));
            number = SharePreference.getdata(AlertActivity.this, "number");
            if (number != null) {
                callName = getContactName(AlertActivity.this, number);
                if (callName != null && !callName.isEmpty()) {
                    text_call_from.setText(callName);
                    SharePreference.putdata(AlertActivity.this, "name", callName);
                } else {
                    text_call_from.setText(number);
                }
            }

            // The stored duration is in seconds, so 125 is shown as 00:02:05.
            duration = SharePreference.getInt(AlertActivity.this, "duration");
            text_call_duration.setText(timeConversion(duration));
        }

        onClicks();


    }


    /**
     * Formats an epoch time in milliseconds with the given SimpleDateFormat pattern, using the
     * device's default time zone and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    private void getTime() {
        Calendar cal = Calendar.getInstance();
        // Two-digit month and day and a four-digit year, separated by slashes; this text is what
        // gets saved as the call date.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        currentDate = df.format(cal.getTime());
    }

    private void initialize(){
        text_call_from = (TextView) findViewById(R.id.text_call_from);
        text_call_duration = (TextView) findViewById(R.id.text_call_duration);
        text_call_date = (TextView) findViewById(R.id.text_call_date);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        img_call_type = (ImageView) findViewById(R.id.img_call_type);
        img_mike = (ImageView) findViewById(R.id.img_mike);
        editText = (EditText) findViewById(R.id.editText);
        img_play_icon = (ImageView) findViewById(R.id.img_play_icon);
        seekbar_play = (SeekBar) findViewById(R.id.seekbar_play);
        linear_record_voice = (LinearLayout)findViewById(R.id.linear_record_voice);
    }

    /**
     * Fills the header for an outgoing call; the call-log lookup runs first so that its duration
     * wins over the one kept in preferences.
     */
    private void getHistory() {

        number = SharePreference.getdata(AlertActivity.this, "number");
        img_call_type.setImageDrawable(getResources().getDrawable(R.drawable.outgoing));

        if (number != null) {
            getCallDetailsNow(); //   It retrieves the image and call duration
            // Without a call-log duration, the duration PhListener measured for the call is used.
            if (phone_duration == null || phone_duration.isEmpty()) {
                phone_duration = String.valueOf(SharePreference.getInt(AlertActivity.this, "duration"));
                text_call_duration.setText(timeConversion(Integer.parseInt(phone_duration)));
            }

            callName = getContactName(AlertActivity.this, number);
            if (callName != null && !callName.isEmpty()) {
                text_call_from.setText(callName);
            } else {
                text_call_from.setText(number);
            }
        }
    }

    /**
     * Reads the newest call-log row; without the READ_CALL_LOG permission nothing happens and
     * phone_duration stays null, which makes getHistory fall back to the stored duration.
     */
    private void getCallDetailsNow() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) ==
                PackageManager.PERMISSION_GRANTED) {

            // Sorting by date descending puts the most recent call first, so moveToFirst lands on
            // it.
            Cursor managedCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
            int numberIndex = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int durationIndex = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
            int typeIndex = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateIndex = managedCursor.getColumnIndex(CallLog.Calls.DATE);

            // The number of this newest row, not the number from preferences, is used to find the
            // contact photo.
            if (managedCursor.moveToFirst()) {
                phone_number = managedCursor.getString(numberIndex);
                phone_duration = managedCursor.getString(durationIndex);
                contactImage = getContactImage(AlertActivity.this, phone_number);
                try {
                    Bitmap bmp;
                    if (contactImage == null) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                        // A single space marks a note whose contact has no photo.
                        imagePath = " ";
                    } else {
                        bmp = BitmapFactory.decodeStream(contactImage);
                        // The photo stream is closed here because getContactImage leaves closing
                        // to its caller.
                        contactImage.close();
                        imagePath = AppUtils.BitMapToString(bmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The call log stores the duration as a number of seconds in text form, so it is
                // parsed before formatting.
                text_call_duration.setText(timeConversion(Integer.parseInt(phone_duration)));
                String type;
                // The loop visits every row of the cursor, so type ends up holding the value of
                // the last row visited.
                do {
                    type= managedCursor.getString(typeIndex);
                    managedCursor.getString(dateIndex);

                } while (managedCursor.moveToNext());

                int dircode = Integer.parseInt(type);
                switch (dircode) {
                }

            }
            // The cursor is closed whether or not it had rows.
            managedCursor.close();
        }
    }

    /**
     * Reads the stream in 4096-byte blocks until read returns -1; a 10000-byte stream takes reads
     * of 4096, 4096 and 1808 bytes. The finally block closes the stream even when a read throws.
     */
    public static byte[] readBytesAndClose(InputStream in) throws IOException {
        try {
            int block = 4096;
            ByteArrayOutputStream out = new ByteArrayOutputStream(block);
            byte[] buff = new byte[block];
            int len;
            while ((len = in.read(buff, 0, block)) >= 0) {
                out.write(buff, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Looks the number up through the PhoneLookup filter URI, takes the first match, builds its
     * contact URI from the _ID column (read into mNumber) and opens the photo stream. Returns null
     * when there is no match or the contact has no photo; the caller must close a returned stream.
     */
    public InputStream getContactImage(Context context, String phoneNumber) {
        InputStream photo_stream = null;
        ContentResolver cr = context.getContentResolver();
        // Uri.encode escapes characters such as + or # so the number fits in the URI path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String mName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String mNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(mNumber));
                photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), person);
            }
        }
        // Only the lookup cursor is closed; the photo stream is independent of it and stays open.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return photo_stream;
    }
    private void onClicks(){
        img_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is built on each start because the previous one is released on
                // stop; with no recording yet a tap in state 0 does nothing.
                if(!recording_path.equals("") && playState == 0){
                    mp = new MediaPlayer();
                    utils = new Utilities();

                    // Listeners
                    seekbar_play.setOnSeekBarChangeListener(AlertActivity.this); // Important
                    mp.setOnCompletionListener(AlertActivity.this); // Important
                    playAudio(recording_path);  //play audio
                    // playState becomes 1 at once, before prepareAsync has finished, so a quick
                    // second tap already takes the stop branch.
                    playState=1;
                }else if(playState == 1){
                    // After release, mp must not be touched until it is rebuilt on the next start.
                    // A player whose file could not be opened never started.
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    // Released in every stop, so the next start has to build a fresh MediaPlayer.
                    mp.release();
                    img_play_icon.setImageResource(R.drawable.play_icon);
                    playState=0;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number there is nothing to attach the note to, so the screen just
                // closes.
                if (number != null && !number.isEmpty()) {
                    // An empty note keeps the screen open and turns the hint red instead of
                    // saving.
                    if (editText.getText().toString().equals("")) {
                        editText.setHint("Please enter notes.");
                        editText.setHintTextColor(getResources().getColor(R.color.red));
                    } else {
                        notes = editText.getText().toString();

                        // callType is read again from preferences. An outgoing call is saved with
                        // the call-log duration, or else the one PhListener measured.
                        if (SharePreference.getdata(AlertActivity.this, "callType").equals("outgoing")) {
                            if(phone_duration!=null &&!phone_duration.isEmpty()) {
                                saveCallDetails_outgoing();
                            }
                        } else {
                            saveCallDetails();
                        }
                        Toast.makeText(AlertActivity.this, "Saved successfully", Toast.LENGTH_SHORT).show();
                        // The call fields are cleared before the screen finishes.
                        contactImage = null;
                        number = "";
                        phone_number= "";
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the recording popup anchored to the mike icon.
        img_mike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVoice(img_mike);
            }
        });
    }

    /**
     * Saves an incoming call: opens the table, fetches the photo again for the stored number,
     * writes the row with the stored duration and closes the table. A contact without a name is
     * saved as "unknown".
     */
    private void saveCallDetails() {
        CallLogTable callLogTable = new CallLogTable(AlertActivity.this);
        callLogTable.open();
        // The photo is looked up here because incoming calls skip the call-log step that fills
        // imagePath.
        contactImage = getContactImage(AlertActivity.this,number);
        try {
            Bitmap bmp;
            if (contactImage == null) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                imagePath = " ";
            } else {
                bmp = BitmapFactory.decodeStream(contactImage);
                contactImage.close();
                imagePath = AppUtils.BitMapToString(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(callName!=null && !callName.isEmpty()) {
            callLogTable.saveCallDetails(number,timeConversion(duration), notes,
                    currentDate, callType, callName, imagePath,recordingStatus,recording_path);
        }else{
            callLogTable.saveCallDetails(number,timeConversion(duration), notes,
                    currentDate, callType, "unknown", imagePath,recordingStatus,recording_path);
        }
        callLogTable.close();
    }
    /**
     * Saves an outgoing call with the call-log duration and the imagePath set by
     * getCallDetailsNow, which stays "" if that step did not run.
     */
    private void saveCallDetails_outgoing() {
        CallLogTable callLogTable = new CallLogTable(AlertActivity.this);
        callLogTable.open();

        if(callName!=null && !callName.isEmpty())
            callLogTable.saveCallDetails(number, timeConversion(Integer.parseInt(phone_duration)),
                    notes, currentDate, callType, callName, imagePath,recordingStatus,recording_path);
        else
            callLogTable.saveCallDetails(number, timeConversion(Integer.parseInt(phone_duration)),
                    notes, currentDate, callType, "unknown", imagePath,recordingStatus,recording_path);
        callLogTable.close();
    }

    // To convert seconds into hh:mm:ss
    private static String timeConversion(int totalSeconds) {
        // For 3725 seconds: 3725 % 60 = 5 seconds, 3725 / 60 = 62 minutes, 62 % 60 = 2 minutes, 62
        // / 60 = 1 hour, giving 01:02:05. Hours above 99 simply print more digits.
        final int SECONDS_IN_A_MINUTE = 60;
        final int MINUTES_IN_AN_HOUR = 60;

        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        return new DecimalFormat("00").format(hours) + ":" + new DecimalFormat("00").
                format(minutes) + ":" + new DecimalFormat("00").format(seconds);

    }

    /**
     * Returns the display name of the first contact matching the number, or null when the query
     * yields no cursor or no match.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }


    /**
     * The first recognition result replaces whatever the note field held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    editText.setText(result.get(0));
                }
                break;
            }
        }
    }

    /**
     * Back closes the screen without saving, the same as Cancel.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Stopping the progress task before releasing the player keeps it from polling a released
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still playing when the screen closes is stopped with its progress task.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * The popup is focusable (last constructor argument), so it receives back presses and outside
     * touches while shown.
     */
    private void recordVoice(View v) {
        img_mike.setVisibility(View.VISIBLE);

        // Inflate a custom view using layout inflater
        popUpView = getLayoutInflater().inflate(R.layout.alert_pop_up, null);

        // Create the popup window
        mpopup = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mpopup.setAnimationStyle(R.style.RecordingPopUp);

        // Display the popup window at the right-top corner of the screen
        mpopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, 0);

        LinearLayout layout_rec = (LinearLayout) popUpView.findViewById(R.id.linearLayout_recording);
        // The background must be an animation list, or the cast on the next line throws
        // ClassCastException.
        layout_rec.setBackgroundResource(R.drawable.bg_animation);

        bg_frame = (AnimationDrawable) layout_rec.getBackground();

        // Record button
        final Button btn_speak_now = (Button) popUpView.findViewById(R.id.btn_speak_now);
        // The button's own text serves as its state: "Speak Now" starts a take, "Save" ends it.
        btn_speak_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (btn_speak_now.getText().toString().equalsIgnoreCase("Speak Now")) {
                        // Starting again after an earlier take deletes that take's file first, so
                        // only the latest recording is kept.
                        if(rec_start) {
                            File file = new File(recording_path);
                            boolean deleted = file.delete();
                            rec_start = false;
                        }
                        btn_speak_now.setText("Save");
                        bg_frame.start();

                        Calendar calender = Calendar.getInstance(TimeZone
                                .getDefault());
                        mYear = calender.get(Calendar.YEAR);
                        mMonth = calender.get(Calendar.MONTH);
                        mDay = calender.get(Calendar.DAY_OF_MONTH);
                        mHour = calender.get(Calendar.HOUR_OF_DAY);
                        mMinute = calender.get(Calendar.MINUTE);
                        mSecond = calender.get(Calendar.SECOND);

                        // The file name joins the caller label shown in the header with the date
                        // and time parts; Calendar.MONTH is zero-based and is passed to
                        // Information.getDate unchanged.
                        recording_name = ""+text_call_from.getText().toString()+(Information.getDate(String.valueOf(mYear),String.valueOf(mMonth),mDay))+(Information.formatTimeForFileName(mHour,mMinute,mSecond));

                        voice_record = new AudioRecorder("/Call Note/CallNoteRecordings/" + recording_name);
                        // recording_path is whatever sanitizePath returns for the same relative
                        // path given to the recorder, and the play button reads from it.
                        recording_path = voice_record.sanitizePath("/Call Note/CallNoteRecordings/" + recording_name);
                        voice_record.start();

                        rec_start=true;
                        recordingStatus = "true";

                    } else if (btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {

                        btn_speak_now.setText("Speak Now");
                        if (bg_frame.isRunning()) {
                            bg_frame.stop();
                        }

                        // Only a take that was actually started is stopped, so Save on an idle
                        // popup just closes it.
                        if (rec_start) {
                            voice_record.stop();
                            prevrec_play = true;
                        }
                        // Stored as the string "true" or "false", not as a boolean; "true" only
                        // when a take was started.
                        recordingStatus = String.valueOf(rec_start);
                        mpopup.dismiss();
                        // The playback row appears only after a take has been ended with Save.
                        linear_record_voice.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    // Any failure while starting or stopping the recorder is only printed, and the
                    // popup stays as it was.
                    System.out.println(ex.getMessage());
                }
            }
        });

        // Cancel button
        Button btn_rec_cancel = (Button) popUpView.findViewById(R.id.btn_rec_cancel);
        // Cancel marks the note as having no recording; a take still running (button reading
        // "Save") is also stopped and its file deleted.
        btn_rec_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingStatus = "false";
                try {
                    if (bg_frame.isRunning()) {
                        bg_frame.stop();
                    }

                    if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                        voice_record.stop();
                        File file = new File(recording_path);
                        boolean deleted = file.delete();
                        rec_start = false;
                        prevrec_play = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The popup is dismissed in every case, even after an IOException.
                mpopup.dismiss();
            }
        });

        // Outer linear layout
        LinearLayout lay = (LinearLayout) popUpView.findViewById(R.id.linearLay1);
        // Tapping the outer layout discards a running take like Cancel.
        lay.setOnClickListener(new View.OnClickListener() {
            // Same discard rules as Cancel, except recordingStatus is only reset when a running
            // take is discarded.
            @Override
            public void onClick(View v) {
                try {
                    if (bg_frame.isRunning()) {
                        bg_frame.stop();
                    }

                    if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                        voice_record.stop();
                        File file = new File(recording_path);
                        boolean deleted = file.delete();
                        recordingStatus = "false";
                        rec_start = false;
                        prevrec_play = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mpopup.dismiss();
            }
        });
        // Back closes the popup too; a take still running is discarded as by a tap outside.
        mpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lay.performClick();
            }
        });
    }

    /**
     * 0 means no player exists, 1 means one was built and not yet released by a stop tap.
     */
    int playState = 0;
    /**
     * Nothing happens here; the play icon is reset when the seek bar reports progress 100.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Progress is a percentage because playAudio sets the bar's maximum to 100.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Playback reached the end
        if (progress == 100) {
            img_play_icon.setImageResource(R.drawable.play_icon);
            seekbar_play.setProgress(0);
        }
    }

    /**
     * Updates are paused while the user drags so the task does not move the thumb under the
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Converts the bar position to milliseconds through utils, seeks the player there and restarts
     * updates; exceptions such as a drag before any player exists are ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mp.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            mp.seekTo(currentPosition);
            // update timer progress again
            updateProgressBar();
        } catch (Exception e) {
        }
    }

    /**
     * Plays an audio file
     *
     * @param audio_path_ - path of audio file
     */
    public void playAudio(String audio_path_) {

        // Preparation is asynchronous so the UI thread is not blocked; playback, the pause icon
        // and the bar range are set only once the player is prepared.
        try {
            mp.setDataSource(audio_path_);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Changing Button Image to pause image
                    img_play_icon.setImageResource(R.drawable.pause_icon);

                    // set Progress bar values
                    seekbar_play.setProgress(0);
                    seekbar_play.setMax(100);
                }
            });
            mp.prepareAsync();
            // Full volume on both channels, applied independently of the stream volume raised in
            // onCreate.
            mp.setVolume(1.0f, 1.0f);
            // Updating progress bar
            updateProgressBar();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Update progress on seekbar
     */
    public void updateProgressBar() {
        // Schedules the first progress update 100 milliseconds from now on the main-thread
        // handler.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Updates the seekbar while audio is playing
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // The task reposts itself every 100 milliseconds; if the player throws, for example after
        // release, the repost is skipped and the updates stop.
        public void run() {
            try {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                // Updating progress bar
                int progress = (int) (utils.getProgressPercentage(currentDuration,
                        totalDuration));
                seekbar_play.setProgress(progress);

                // Run again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };
}
