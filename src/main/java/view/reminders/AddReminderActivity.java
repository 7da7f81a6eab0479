/*
 * Collects a contact, a typed or recorded note, a ringtone and either an exact date and time or a
 * "remind in" interval, then saves one reminder row through DBAdapterCallNote. onCreate runs
 * initialize (view lookup and default choices), getDataFromBundle (loads a stored reminder in edit
 * mode, or a contact handed over from the call log), then onClick, which installs the listeners.
 * The chosen values sit in fields shared by the listeners, dialogs and isValid; the save button
 * calls isValid to copy the form into those fields and check them before it inserts or updates.
 * Contact name, number and image also pass through SharePreference keys, so a pick made in
 * ContactActivity shows up again in onResume. The recorded note plays through mp, with a Handler
 * that moves the seek bar every 100 ms.
 */
package view.reminders;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;
import com.txusballesteros.bubbles.BubblesManager;

import controller.database.DBAdapterCallNote;
import controller.helper.Information;
import controller.helper.SharePreference;
import controller.utils.AudioRecorder;
import controller.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import view.ContactActivity;

/**
 * The activity registers itself as the seek bar listener and as the completion listener of the
 * note player mp, so dragging the bar seeks inside the recording.
 */
public class AddReminderActivity extends FragmentActivity implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnCompletionListener {
    private RadioGroup radioGroupNote, radioRepeatGroup;
    private RadioButton radio_text_note, radio_record_note, radioOnce, radioRecurrent;
    private Button btnSetReminder;
    private LinearLayout linear_remindIn, liner_back;
    private LinearLayout linear_note_record, linear_note_text;
    private LinearLayout liner_dateTime;
    private DBAdapterCallNote db;
    private EditText editContactName, editContactNumber, editMike;
    /**
     * Text form of the ringtone URI that is saved with the reminder. It starts as the phone's
     * default, is replaced by the stored value in edit mode or by a picker choice, and is parsed
     * again for previews.
     */
    private String ringToneURI;
    private ImageView btn_play;
    private ImageView imagePlayRing;
    private SeekBar songProgressBar;
    /**
     * Length of the recording in milliseconds, read when the user lets go of the seek bar and used
     * to turn the bar's percentage into a position.
     */
    private int totalDuration;
    /**
     * Saved as text: "true" for the "remind in" mode and "false" for an exact date and time. The
     * mode radio listener and isValid keep it in step with the checked button.
     */
    String isReminder;
    private RadioGroup radioGroups;
    private RadioButton radio_reminder, radio_dateTime;
    private TextView txt_datePicker, txt_timePicker, txt_remindIn, txt_ringTone, txt_repeat, txt_mike, txt_name;
    /**
     * mHour and mMinute are overwritten by timePicker, getInterval and recordVoice, so each reader
     * takes whatever the last of these stored.
     */
    private int mHour;
    private int mMinute;
    /**
     * The date and time that are saved: the date in "dd MMMM yyyy" form, the time in "HH:mm" form.
     * isValid sets them in date-time mode and getInterval sets them in interval mode.
     */
    private String date, time;
    private ImageView img_record_mike;

    /**
     * Copied out of the form by isValid just before saving; txtRepeat holds the label of the
     * checked repeat button and selectedInterval the interval label.
     */
    private String note, contactName, contactNumber, txtRepeat, txtringToneName, selectedInterval;
    private Date startingDate;
    private Date today;
    private int selectedMinute;
    String cdate;
    String selectedDate;
    String curTime = "";
    private BubblesManager bubblesManager;
    /**
     * selectedTime holds the picked time as "HH:mm", or the stored time in edit mode; while it is
     * empty, isValid treats the time as not chosen.
     */
    String fromedit = "", selectedTime = "";
    String srNo;
    /**
     * Saved as "true" when the note is a voice recording and "false" when it is typed text.
     */
    private String recordingStatus = "false";
    /**
     * Set only by setEditData; it makes the save button call UpdateReminder with srNo instead of
     * insertReminder.
     */
    boolean isUpdate = false;
    private String myValue;

    // Set MediaPlayer
    private MediaPlayer mMediaPlayer = null;
    /**
     * Runs mUpdateTimeTask on the main thread, so the seek bar is updated from the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Request code that onActivityResult matches to pick out speech recognition results.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Player for the recorded note. The play button makes a new one for each play and releases it
     * on stop.
     */
    private MediaPlayer mp;
    private Utilities utils;
    private int msec;
    Handler seekHandler = new Handler();
    View popUpView;
    PopupWindow mpopup;

    String imagePath = "";

    /**
     * One map per ringtone, with the keys "Name" and "URI", kept in the same order as
     * ringToneName.
     */
    ArrayList<HashMap<String, String>> ringToneList = new ArrayList<HashMap<String, String>>();

    Ringtone defaultRingtone;
    ArrayList<String> ringToneName = new ArrayList<>();

    private String callLogName = "";
    private String callLogNumber = "";
    /**
     * 0 while the recording is idle and 1 while it plays; the play button switches on this value.
     */
    int playState = 0;
    AnimationDrawable bg_frame;
    AudioRecorder voice_record;
    /**
     * Path of the current voice note; an empty string means there is no recording, which isValid
     * and the play button both check.
     */
    String recording_path = "";
    String recording_name;
    boolean prevrec_play = false;
    boolean newrec_play = false;
    /**
     * True from the moment the recorder starts until the take is thrown away, so a later take
     * knows there is an earlier file to delete.
     */
    boolean rec_start = false;
    int mYear, mMonth, mDay, mSecond;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize must come before getDataFromBundle because the loaders write into the views
        // it looks up. onClick comes last, so the setChecked calls made while loading a reminder
        // fire no listeners; otherwise the mode listener would reset the loaded date, time and
        // interval labels to placeholders.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_reminder);

        initialize();
        getDataFromBundle();
        onClick();


    }

    /**
     * Looks up the views, presets the default ringtone, and sets the section visibility and repeat
     * text from whatever buttons the layout checks.
     */
    private void initialize() {
        db = new DBAdapterCallNote(this);
        radio_text_note = (RadioButton) findViewById(R.id.radio_note);
        radio_record_note = (RadioButton) findViewById(R.id.radio_recording);
        radioGroupNote = (RadioGroup) findViewById(R.id.radioGroups_note);
        img_record_mike = (ImageView) findViewById(R.id.btn_record_mike);
        linear_note_text = (LinearLayout) findViewById(R.id.linear_note_text);
        radioGroups = (RadioGroup) findViewById(R.id.radioGroups);
        radio_dateTime = (RadioButton) findViewById(R.id.radio_dateTime);
        radio_reminder = (RadioButton) findViewById(R.id.radio_reminder);
        radioRepeatGroup = (RadioGroup) findViewById(R.id.radio_repeat_group);
        radioOnce = (RadioButton) findViewById(R.id.radio_once);
        radioRecurrent = (RadioButton) findViewById(R.id.radio_recurrent);

        songProgressBar = (SeekBar) findViewById(R.id.seekbar);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        liner_dateTime = (LinearLayout) findViewById(R.id.liner_dateTime);
        linear_remindIn = (LinearLayout) findViewById(R.id.linear_remindIn);

        editContactName = (EditText) findViewById(R.id.edit_contact_name);
        editContactNumber = (EditText) findViewById(R.id.edit_contact_number);
        editMike = (EditText) findViewById(R.id.edit_mike);
        txt_ringTone = (TextView) findViewById(R.id.txt_ring);
        imagePlayRing = (ImageView) findViewById(R.id.play_tone_img);
        btnSetReminder = (Button) findViewById(R.id.btn_set_reminder);
        // imagePlayRing's listener checks for this exact label to preview through RingtoneManager
        // instead of MediaPlayer.
        txt_ringTone.setText("Default Ring Tone");

        Uri defaultRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        // A phone with no default ringtone leaves ringToneURI unset.
        if (defaultRintoneUri != null) {
            ringToneURI = defaultRintoneUri.toString();
        }
        txt_datePicker = (TextView) findViewById(R.id.txt_datePicker);
        txt_timePicker = (TextView) findViewById(R.id.txt_timePicker);
        txt_remindIn = (TextView) findViewById(R.id.txt_remindIn);
        liner_back = (LinearLayout) findViewById(R.id.liner_back);
        linear_note_record = (LinearLayout) findViewById(R.id.linear_note_record);
        // On API level 16 and below, the radio buttons get a fixed left padding of 50 pixels.
        if (Build.VERSION.SDK_INT <= 16) {
            radio_dateTime.setPadding(50, 0, 0, 0);
            radio_text_note.setPadding(50, 0, 0, 0);
            radio_reminder.setPadding(50, 0, 0, 0);
            radio_record_note.setPadding(50, 0, 0, 0);
            radioOnce.setPadding(50, 0, 0, 0);
            radioRecurrent.setPadding(50, 0, 0, 0);
        }
        // The starting mode follows the radio that the layout has checked, and isReminder matches
        // it.
        if (radio_dateTime.isChecked()) {
            liner_dateTime.setVisibility(View.VISIBLE);
            linear_remindIn.setVisibility(View.GONE);
            isReminder = "false";
        } else {
            liner_dateTime.setVisibility(View.GONE);
            linear_remindIn.setVisibility(View.VISIBLE);
            isReminder = "true";
        }
        // If neither repeat button is checked, txtRepeat stays null until the repeat listener sets
        // it.
        if (radioOnce.isChecked()) {
            txtRepeat = radioOnce.getText().toString();
        } else if (radioRecurrent.isChecked()) {
            txtRepeat = radioRecurrent.getText().toString();
        }

    }

    /**
     * The two try blocks are independent. Without a "fromEdit" extra, fromedit is null and the
     * equals call in setEditData throws; the catch closes the adapter and the call-log block still
     * runs. Without a "callLogNumber" extra, replaceAll throws, so the fields are left empty and
     * stay editable.
     */
    private void getDataFromBundle() {
        try {
            srNo = getIntent().getStringExtra("srNo");
            fromedit = getIntent().getStringExtra("fromEdit");
            setEditData();
        } catch (Exception ex) {
            db.close();
        }
        try {
            callLogName = getIntent().getStringExtra("callLogName");
            callLogNumber = getIntent().getStringExtra("callLogNumber");
            imagePath = getIntent().getStringExtra("callLogImagePath");
            // " " (no photo) is stored too, so the save reads no earlier contact's photo.
            if (imagePath != null) {
                SharePreference.putdata(AddReminderActivity.this, "CONTACT_IMAGE", imagePath);
            }

            // Non-word characters are stripped first, so "+91 98765-43210" becomes "919876543210"
            // (12 characters); being longer than 10 and starting with "91", it loses its first two
            // characters and becomes "9876543210".
            callLogNumber = callLogNumber.replaceAll("\\W", "");
            if (callLogNumber.length() > 10 && callLogNumber.startsWith("91")) {
                callLogNumber = callLogNumber.substring(2);
            } else if (callLogNumber.length() > 10 && callLogNumber.startsWith("0")) {
                callLogNumber = callLogNumber.substring(1);
            }

            editContactName.setText(callLogName);
            editContactNumber.setText(callLogNumber);
            // Disabled views take no clicks, so the name field cannot open ContactActivity and the
            // call-log contact stays fixed.
            editContactName.setEnabled(false);
            editContactNumber.setEnabled(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only when fromedit is "100". It reads the row for srNo by column position (1 to 13:
     * name, number, note, date, time, repeat, ring name, ring URI, interval, mode, image,
     * recording flag, path) and fills the form. Prefixing "" turns a null column into the text
     * "null", so the equals checks that follow compare strings and do not throw.
     */
    private void setEditData() {
        if (fromedit.equals("100")) {
            isUpdate = true;
            editContactName.setEnabled(false);
            editContactNumber.setEnabled(false);
            db.open();

            Cursor cursor = db.getReminderUsingSrNo(srNo);
            if (cursor != null) {
                String name = "" + cursor.getString(1);
                String number = "" + cursor.getString(2);
                String note = "" + cursor.getString(3);
                String date = "" + cursor.getString(4);
                String time = "" + cursor.getString(5);
                // Keeping the stored time here lets isValid check the old date and time again
                // without the user opening the time picker.
                selectedTime = time;
                String repeatFrq = "" + cursor.getString(6);
                String ringName = "" + cursor.getString(7);
                String ringUrl = "" + cursor.getString(8);
                String interval = "" + cursor.getString(9);
                String isReminder = "" + cursor.getString(10);
                imagePath = "" + cursor.getString(11);
                recordingStatus = "" + cursor.getString(12);
                recording_path = "" + cursor.getString(13);

                // Only a stored "Daily" checks the recurrent button; any other value shows as
                // once. The repeat listener is not installed yet, so the saved value, the radio's
                // label text, is taken here too.
                if (repeatFrq.equals("Daily")) {
                    radioRecurrent.setChecked(true);
                    txtRepeat = radioRecurrent.getText().toString();
                } else {
                    radioOnce.setChecked(true);
                    txtRepeat = radioOnce.getText().toString();
                }
                if (recordingStatus.equals("true")) {
                    radio_record_note.setChecked(true);
                    linear_note_text.setVisibility(View.GONE);
                    linear_note_record.setVisibility(View.VISIBLE);
                } else {
                    radio_text_note.setChecked(true);
                    linear_note_text.setVisibility(View.VISIBLE);
                    linear_note_record.setVisibility(View.GONE);
                }
                btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!recording_path.equals("") && playState == 0) {
                            mp = new MediaPlayer();
                            utils = new Utilities();
                            songProgressBar.setOnSeekBarChangeListener(AddReminderActivity.this);
                            mp.setOnCompletionListener(AddReminderActivity.this);
                            playAudio(recording_path);
                            playState = 1;
                        } else if (playState == 1) {
                            mp.stop();
                            mp.release();
                            btn_play.setImageResource(R.drawable.play_icon);
                            playState = 0;
                        }
                    }
                });
                // If the stored image path is taken, it goes into SharePreference, so the save
                // button reads it back from there.
                if (imagePath == null && imagePath.equals(" ")) {
                    imagePath = " ";
                } else {
                    SharePreference.putdata(AddReminderActivity.this, "CONTACT_IMAGE", imagePath);
                }
                // onResume runs after onCreate and fills the fields from these keys, so they must
                // hold the stored contact; otherwise an earlier contact would be shown.
                SharePreference.putdata(AddReminderActivity.this, "CONTACT_NAME", name);
                SharePreference.putdata(AddReminderActivity.this, "CONTACT_NUMBER", number);
                editContactName.setText(name);
                editContactNumber.setText(number);
                editMike.setText(note);
                // The stored ringtone name becomes the label. Unless that name is "Default Ring
                // Tone", previews go through MediaPlayer with the stored URI.
                ringToneURI = ringUrl;
                txt_ringTone.setText(ringName);

                // A stored "false" means exact date-time mode, so the date and a 12-hour label are
                // restored.
                if (isReminder.equals("false")) {
                    txt_datePicker.setText(date);

                    String[] temp;

                    String delimiter = ":";
                    // The stored "HH:mm" time is split into hour and minute: "14:30" gives 14 and
                    // 30 and shows "2:30 PM", "12:10" shows "12:10 PM", and "09:05" shows "9:5
                    // AM", because the numbers are joined without padding.
                    temp = time.split(delimiter);
                    int i = Integer.parseInt(temp[0]);
                    int j = Integer.parseInt(temp[1]);

                    if (i < 12) {
                        txt_timePicker.setText("" + i + ":" + j + " AM");
                    } else {
                        i = i - 12;
                        if (i == 0) {
                            txt_timePicker.setText("12:" + j + " PM");

                        } else {
                            txt_timePicker.setText("" + i + ":" + j + " PM");
                        }
                    }
                    radio_dateTime.setChecked(true);
                    liner_dateTime.setVisibility(View.VISIBLE);
                    linear_remindIn.setVisibility(View.GONE);

                } else {
                    // The save writes the fields, so an edit that picks no new interval keeps
                    // the stored date and time.
                    this.date = date;
                    this.time = time;
                    radio_reminder.setChecked(true);
                    txt_remindIn.setText(interval);
                    liner_dateTime.setVisibility(View.GONE);
                    linear_remindIn.setVisibility(View.VISIBLE);
                }
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Installs the listeners. Nothing here is wired before getDataFromBundle has filled the form.
     */
    private void onClick() {

        // Toggles playback of the recorded note. When idle with a path, it builds a new player,
        // registers this activity for seek and completion events and starts preparing it; when
        // playing, it stops and releases that player and shows the play icon.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording_path.equals("") && playState == 0) {
                    mp = new MediaPlayer();
                    utils = new Utilities();
                    songProgressBar.setOnSeekBarChangeListener(AddReminderActivity.this);
                    mp.setOnCompletionListener(AddReminderActivity.this);
                    playAudio(recording_path);
                    playState = 1;
                } else if (playState == 1) {
                    mp.stop();
                    mp.release();
                    btn_play.setImageResource(R.drawable.play_icon);
                    playState = 0;
                }
            }
        });

        img_record_mike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is passed only as the anchor view for the recording popup.
                recordVoice(editContactName);
            }
        });

        liner_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The picked contact does not come back through onActivityResult; ContactActivity leaves
        // it in SharePreference and onResume reads it.
        editContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddReminderActivity.this, ContactActivity.class);
                intent.putExtra("from", "AddReminderActivity");
                // A pick from here hands the contact back, even after a Notes pick was backed out.
                SharePreference.putBoolean(AddReminderActivity.this, "NOTE_FRAGMENT_CLICK", false);
                startActivity(intent);
            }
        });

        // Switches between the typed note and the recording panel. isValid sets recordingStatus
        // again from the checked button, so that value is the one that is saved.
        radioGroupNote.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_note:
                        recordingStatus = "false";
                        linear_note_text.setVisibility(View.VISIBLE);
                        linear_note_record.setVisibility(View.GONE);
                        break;
                    case R.id.radio_recording:
                        recordingStatus = "true";
                        linear_note_text.setVisibility(View.GONE);
                        linear_note_record.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        txt_ringTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview icon's drawable state is the play state, detected by comparing
                // constant states with fresh copies of the icons. While a preview plays (pause
                // icon), the label is disabled, so the picker cannot change ringToneURI under a
                // running player.
                if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pause_icon).getConstantState())) {
                    txt_ringTone.setEnabled(false);
                } else if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.play_icon).getConstantState())) {
                    txt_ringTone.setEnabled(true);
                    getRingTone();
                }
            }
        });

        // Changing mode resets the labels to the placeholder strings that isValid reads as
        // "nothing picked", so the user has to choose again after switching.
        radioGroups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dateTime:
                        isReminder = "false";
                        txt_datePicker.setText("DD MMMM YYYY");
                        txt_timePicker.setText("HH:MM PM/AM");
                        liner_dateTime.setVisibility(View.VISIBLE);
                        linear_remindIn.setVisibility(View.GONE);
                        break;
                    case R.id.radio_reminder:
                        isReminder = "true";
                        txt_remindIn.setText("Select Interval");
                        liner_dateTime.setVisibility(View.GONE);
                        linear_remindIn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // txtRepeat is the button's label text, and setEditData checks for "Daily" when it
        // reloads. A stored repeat value brings the recurrent button back only if that label reads
        // "Daily".
        radioRepeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_once:
                        txtRepeat = radioOnce.getText().toString();
                        break;
                    case R.id.radio_recurrent:
                        txtRepeat = radioRecurrent.getText().toString();
                        break;
                }
            }
        });

        // Plays or stops a preview of the chosen ringtone, with the icon acting as the switch. The
        // default label plays through a Ringtone object; any other label uses MediaPlayer.create
        // on ringToneURI. Errors, such as a URI that cannot be played, are caught and printed.
        imagePlayRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (txt_ringTone.getText().toString().equals("Default Ring Tone")) {

                        if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.play_icon).getConstantState())) {

                            Uri defaultRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(AddReminderActivity.this, RingtoneManager.TYPE_RINGTONE);
                            // The default URI is read again at preview time and written into
                            // ringToneURI, so the saved value matches what was heard.
                            ringToneURI = defaultRintoneUri.toString();
                            defaultRingtone = RingtoneManager.getRingtone(AddReminderActivity.this, defaultRintoneUri);
                            defaultRingtone.play();
                            imagePlayRing.setImageResource(R.drawable.pause_icon);
                        } else {
                            imagePlayRing.setImageResource(R.drawable.play_icon);
                            defaultRingtone.stop();
                        }
                    } else {
                        if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.play_icon).getConstantState())) {

                            mMediaPlayer = MediaPlayer.create(AddReminderActivity.this, Uri.parse(ringToneURI));
                            mMediaPlayer.start();
                            imagePlayRing.setImageResource(R.drawable.pause_icon);
                        } else if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pause_icon).getConstantState())) {

                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            imagePlayRing.setImageResource(R.drawable.play_icon);
                        } else {

                            // Reached only when the icon is neither the play nor the pause
                            // drawable.
                            Toast.makeText(AddReminderActivity.this, "Please select ringtone", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // After the toggle, the label is enabled only while the icon shows play, which
                    // blocks the picker during a preview.
                    if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pause_icon).getConstantState())) {
                        txt_ringTone.setEnabled(false);
                    } else if (imagePlayRing.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.play_icon).getConstantState())) {
                        txt_ringTone.setEnabled(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        txt_datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is an inner class, so its date callback reaches
                // isStartDatevalidation on this activity.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        txt_timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date is needed first because timePicker compares the date label with today to
                // decide whether past times are refused.
                if (txt_datePicker.getText().toString().equals("DD MMMM YYYY")) {
                    Toast.makeText(AddReminderActivity.this, "Please select date first", Toast.LENGTH_SHORT).show();
                } else {

                    timePicker();
                }
            }
        });

        txt_remindIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRemindIn();
            }
        });

        // Saves only when isValid passes. The name and number keys are cleared so the next screen
        // does not fill them in again, and the image path is read back from SharePreference, where
        // the call-log extra, the edit load or ContactActivity left it. The adapter is opened just
        // for the write, and then the screen closes.
        btnSetReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    SharePreference.putdata(AddReminderActivity.this, "CONTACT_NAME", "");
                    SharePreference.putdata(AddReminderActivity.this, "CONTACT_NUMBER", "");
                    imagePath = SharePreference.getdata(AddReminderActivity.this, "CONTACT_IMAGE");
                    db.open();
                    if (isUpdate) {
                        db.UpdateReminder(srNo, contactName, contactNumber, note, date, time, txtRepeat, txtringToneName, ringToneURI, selectedInterval, isReminder, imagePath, recordingStatus, recording_path);
                    } else {
                        db.insertReminder(contactName, contactNumber, note, date, time, txtRepeat, txtringToneName, ringToneURI, selectedInterval, isReminder, imagePath, recordingStatus, recording_path);
                    }
                    db.close();

                    finish();
                }
            }
        });
    }

    private String getProfilePic(String number) {
        return null;
    }

    /**
     * Copies the form into the fields and checks, in order, the contact, the note and the
     * schedule. The first check that fails shows a toast and returns false. recordingStatus,
     * isReminder, date and time are still updated, even when the result is false.
     */
    private boolean isValid() {
        boolean flag = false;
        contactName = editContactName.getText().toString();
        contactNumber = editContactNumber.getText().toString();
        note = editMike.getText().toString();
        selectedInterval = txt_remindIn.getText().toString();
        txtringToneName = txt_ringTone.getText().toString();

        if (!contactName.equals("") && !contactNumber.equals("")) {

            if (radio_text_note.isChecked()) {
                recordingStatus = "false";
                if (note.equals("")) {
                    Toast.makeText(AddReminderActivity.this, "Please add reminder note.", Toast.LENGTH_SHORT).show();
                    return flag;
                }
            } else if (radio_record_note.isChecked()) {
                recordingStatus = "true";
                if (recording_path.equals("") || recording_path.isEmpty()) {
                    Toast.makeText(AddReminderActivity.this, "Please record note.", Toast.LENGTH_SHORT).show();
                    return flag;
                }
            }

            if (radio_dateTime.isChecked()) {

                Calendar calendar1 = Calendar.getInstance();
                // Both the current time and the selection are put through this one pattern, so
                // they are compared at minute precision.
                SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMMM yyyy HH:mm");
                String currentDate = formatter1.format(calendar1.getTime());
                isReminder = "false";
                date = txt_datePicker.getText().toString();
                // An empty selectedTime means no time was picked. time then gets the placeholder,
                // so the check below refuses the save.
                if (!selectedTime.equals("")) {
                    String cdate1 = date + " " + selectedTime;
                    time = selectedTime;
                    // compare as dates; fall back to the text comparison when the text can't be parsed
                    Date selectedDateTime = formatter1.parse(cdate1, new ParsePosition(0));
                    Date now = formatter1.parse(currentDate, new ParsePosition(0));
                    // A time equal to the current minute counts as not in the future and is
                    // refused, just like a past time.
                    boolean notInFuture = selectedDateTime != null && now != null
                            ? !selectedDateTime.after(now)
                            : currentDate.compareTo(cdate1) >= 0;
                    if (notInFuture) {
                        time = selectedTime;
                        Toast.makeText(AddReminderActivity.this, "Please change date and time", Toast.LENGTH_SHORT).show();
                        return flag;
                    } else {
                        time = selectedTime;
                    }
                } else {
                    time = "HH:MM PM/AM";
                }

                // These placeholder strings must match the ones set by the radio listener.
                // An unchanged label is how "nothing picked" is detected.
                if (date.equals("DD MMMM YYYY") || time.equals("HH:MM PM/AM")) {
                    Toast.makeText(AddReminderActivity.this, "Please select date and time", Toast.LENGTH_SHORT).show();
                    return flag;
                }

            } else if (radio_reminder.isChecked()) {
                isReminder = "true";
                // Must match the placeholder set by the radio listener.
                if (selectedInterval.equals("Select Interval")) {
                    Toast.makeText(AddReminderActivity.this, "Please select time interval", Toast.LENGTH_SHORT).show();
                    return flag;
                }
            }
            flag = true;
        } else {
            Toast.makeText(AddReminderActivity.this, "Please select contact", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Shows the interval labels from R.array.remind_in with the first one preselected. A choice
     * updates the label and calls getInterval at once, so the reminder time is counted from the
     * moment of choosing, not from saving.
     */
    private void dialogRemindIn() {
        new MaterialDialog.Builder(this)
                .title("Remind IN")
                .items(R.array.remind_in)
                .titleColorRes(R.color.colorPrimary)
                .limitIconToDefaultSize() // limits the displayed icon size
                .itemsCallbackSingleChoice(
                        0,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                txt_remindIn.setText(text);
                                getInterval(text.toString());
                                return true;
                            }
                        })
                .positiveText("submit")
                .show();
    }

    /**
     * Sets the date and time fields that are saved for a "remind in" reminder: the current clock
     * time plus the chosen interval.
     */
    private void getInterval(String text) {
        // A label containing "minutes" gives its first two characters as the number, so "15
        // minutes" adds 15 minutes and "30 minutes" at 10:45 gives 11:15. Any other label adds 60
        // minutes.
        final Calendar c1 = Calendar.getInstance();
        if (text.contains("minutes")) {
            selectedMinute = Integer.parseInt(text.substring(0, 2));
        } else {
            selectedMinute = 60;
        }
        // The interval is added to the clock, so minutes carry into the hour and hours into the
        // next day: 23:30 plus 45 gives tomorrow's date and "00:15", the "HH:mm" form of the time
        // pickers that the alarm receivers compare with.
        c1.add(Calendar.MINUTE, selectedMinute);
        selectedDate = new SimpleDateFormat("dd MMMM yyyy").format(c1.getTime());
        mHour = c1.get(Calendar.HOUR_OF_DAY);
        mMinute = c1.get(Calendar.MINUTE);
        date = selectedDate;
        time = Information.formatTime(mHour, mMinute);
    }

    /**
     * Opens a 12-hour time dialog preset to now. If the date label equals today's date in the same
     * "dd MMMM yyyy" form, times before now are refused with a toast; for other dates any time is
     * taken. The picked time is kept as "HH:mm" in selectedTime and shown in 12-hour form on the
     * label.
     */
    private void timePicker() {
        // Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        msec = c.get(Calendar.SECOND);
        Date cDate0 = new Date();
        String cdate1 = new SimpleDateFormat("dd MMMM yyyy").format(cDate0);
        if (txt_datePicker.getText().toString().equals(cdate1)) {
            // Launch Time Picker Dialog
            final TimePickerDialog tpd = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view,
                                              int hourOfDay, int minute) {
                            Calendar temp1 = Calendar.getInstance();
                            temp1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            temp1.set(Calendar.MINUTE, minute);
                            // Zero padding gives the "HH:mm" form that isValid joins to the date
                            // and parses: 9 and 5 give "09:05".
                            curTime = String.format("%02d:%02d", hourOfDay,
                                    minute);
                            if (temp1.before(GregorianCalendar.getInstance())) {
                                Toast.makeText(AddReminderActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                            } else {
                                selectedTime = curTime;

                                // 12-hour label: 13:20 shows "1:20 PM", 12:00 shows "12:0 PM", and
                                // 0:15 shows "0:15 AM".
                                if (hourOfDay < 12) {
                                    txt_timePicker.setText(hourOfDay + ":" + minute + " AM");
                                } else {
                                    hourOfDay = hourOfDay - 12;
                                    if (hourOfDay == 0) {
                                        txt_timePicker.setText("12:" + minute + " PM");
                                    } else {
                                        txt_timePicker.setText(hourOfDay + ":" + minute + " PM");
                                    }
                                }
                            }
                        }
                    }, mHour, mMinute, false);
            tpd.show();
        } else {
            // A later date needs no past-time check, since any time on it lies ahead of now.
            final TimePickerDialog tpd = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view,
                                              int hourOfDay, int minute) {
                            curTime = String.format("%02d:%02d", hourOfDay,
                                    minute);
                            selectedTime = curTime;

                            if (hourOfDay < 12) {
                                txt_timePicker.setText(hourOfDay + ":" + minute + " AM");
                            } else if (hourOfDay == 12) {
                                txt_timePicker.setText("12:" + minute + " PM");
                            } else {
                                txt_timePicker.setText((hourOfDay - 12) + ":" + minute + " PM");
                            }
                        }
                    }, mHour, mMinute, false);
            tpd.show();
        }
    }

    /**
     * Date dialog that opens on today's date. It is a non-static inner class, so it can call back
     * into the activity; the annotation turns off the lint check that wants fragments to be
     * static.
     */
    @SuppressLint("ValidFragment")
    public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePickerDialog gives months from 0 to 11; adding one gives 1 to 12, and
            // isStartDatevalidation subtracts it again when it builds its Calendar.
            isStartDatevalidation(yy, mm + 1, dd);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar runs from 0 to 100 percent, so reaching 100 means playback ended: the icon goes
        // back to play and the bar back to zero.
        if (progress == 100) {
            btn_play.setImageResource(R.drawable.play_icon);
            seekBar.setProgress(0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag, so the timer task does not pull the thumb away from the
        // user's finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the dropped percentage into milliseconds using the recording's length, seeks
        // there, and restarts polling. The calls on mp are wrapped because the player may already
        // be released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        try {
            totalDuration = mp.getDuration();
        } catch (Exception e) {
        }
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        try {
            mp.seekTo(currentPosition);
        } catch (Exception e) {
        }
        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Checks a picked day against today at day precision: both are parsed with "yyyy-MM-dd", and
     * the unpadded "year-month-day" string still parses. A past day shows a toast and leaves the
     * label alone. Today or a later day puts "dd MMMM yyyy" text on the label, the form timePicker
     * compares with today. selectedDate is set only when today is picked.
     */
    private void isStartDatevalidation(int year, int month, int day) {
        Date cDate = new Date();
        cdate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        String picdate = year + "-" + month + "-" + day;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        CharSequence output = DateFormat.format("dd MMMM yyyy", calendar);
        try {
            String myFormatString = "yyyy-MM-dd";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            today = df.parse(cdate);
            startingDate = df.parse(picdate);
            if (today.after(startingDate)) {
                Toast.makeText(AddReminderActivity.this, "Please enter valid date", Toast.LENGTH_SHORT).show();
            } else if (today.equals(startingDate)) {
                txt_datePicker.setText(output);
                selectedDate = "" + output;
            } else {
                txt_datePicker.setText(output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate and after returning from ContactActivity. A
        // non-empty stored name replaces the contact fields and the image path.
        if (!SharePreference.getdata(AddReminderActivity.this, "CONTACT_NAME").equals("")) {
            editContactName.setText(SharePreference.getdata(AddReminderActivity.this, "CONTACT_NAME"));
            editContactNumber.setText(SharePreference.getdata(AddReminderActivity.this, "CONTACT_NUMBER"));
            imagePath = SharePreference.getdata(AddReminderActivity.this, "CONTACT_IMAGE");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech request code is handled; the first recognised phrase replaces the note
        // text.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    editMike.setText(result.get(0));
                }
                break;
            }
        }
    }

    /**
     * Lists the ringtone titles. The chosen position indexes ringToneList for the URI, and the
     * icon is reset to play, so the next tap previews the new choice through MediaPlayer.
     */
    private void getRingToneDialog() {
        new MaterialDialog.Builder(this)
                .title("Select Ringtone")
                .limitIconToDefaultSize() // limits the displayed icon size
                .items(ringToneName)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        txt_ringTone.setText(text);
                        ringToneURI = ringToneList.get(position).get("URI");
                        imagePlayRing.setImageResource(R.drawable.play_icon);
                    }
                })
                .positiveText(android.R.string.cancel)
                .show();
    }

    /**
     * Reads the phone's ringtones from RingtoneManager, takes each URI by cursor position, and
     * then opens the picker.
     */
    private void getRingTone() {

        ringToneList.clear();
        ringToneName.clear();
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        // ringToneList and ringToneName are filled in the same order. A position in the name
        // dialog therefore picks the matching URI. Both are cleared first so reopening the
        // picker does not duplicate entries.
        while (cursor.moveToNext()) {
            System.out.println(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            System.out.println(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
            HashMap<String, String> map = new HashMap<>();
            map.put("Name", cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            map.put("URI", "" + ringtoneManager.getRingtoneUri(cursor.getPosition()));
            ringToneList.add(map);
            ringToneName.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }
        cursor.close();

        getRingToneDialog();

    }

    /**
     * Needs a contact name because it becomes part of the file name. The popup's button label
     * holds the recording state: "Speak Now" starts a take and changes to "Save", and "Save" stops
     * the take and keeps it. Cancel, a tap on the outer layout or dismissing the popup throws away
     * a take that is still running.
     */
    private void recordVoice(View v) {
        if (editContactName.getText().toString().length() > 0) {
            btn_play.setVisibility(View.VISIBLE);
            popUpView = getLayoutInflater().inflate(R.layout.pop_up_recording, null);
            mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mpopup.setAnimationStyle(R.style.RecordingPopUp);
            mpopup.showAtLocation(v, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);

            LinearLayout layout_rec = (LinearLayout) popUpView.findViewById(R.id.linearLayout_recording);
            layout_rec.setBackgroundResource(R.drawable.bg_animation);
            bg_frame = (AnimationDrawable) layout_rec.getBackground();

            final Button btn_speak_now = (Button) popUpView.findViewById(R.id.btn_speak_now);
            btn_speak_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (btn_speak_now.getText().toString().equalsIgnoreCase("Speak Now")) {
                            // A new take first deletes the earlier file, so one recording at most
                            // belongs to the reminder.
                            if (rec_start) {
                                File file = new File(recording_path);
                                file.delete();
                                rec_start = false;
                                recording_path = "";
                            }
                            btn_speak_now.setText("Save");
                            bg_frame.start();
                            Calendar calender = Calendar.getInstance(TimeZone.getDefault());
                            mYear = calender.get(Calendar.YEAR);
                            mMonth = calender.get(Calendar.MONTH);
                            mDay = calender.get(Calendar.DAY_OF_MONTH);
                            mHour = calender.get(Calendar.HOUR_OF_DAY);
                            mMinute = calender.get(Calendar.MINUTE);
                            mSecond = calender.get(Calendar.SECOND);

                            // The file name is the contact name followed by date and time parts
                            // built by the Information helpers.
                            recording_name = editContactName.getText().toString() + Information.getDate(String.valueOf(mYear),String.valueOf(mMonth), mDay) + Information.formatTimeForFileName(mHour, mMinute, mSecond);

                            voice_record = new AudioRecorder("/Call Note/CallNoteRecordings/" + recording_name);
                            voice_record.start();
                            // The sanitized path is the one that is played back, deleted and saved
                            // with the reminder; it is kept only once the recorder started.
                            recording_path = voice_record.sanitizePath("/Call Note/CallNoteRecordings/" + recording_name);
                            rec_start = true;
                            recordingStatus = "true";
                        } else if (btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                            btn_speak_now.setText("Speak Now");
                            if (bg_frame.isRunning())
                                bg_frame.stop();
                            if (rec_start) {
                                voice_record.stop();
                                prevrec_play = true;
                            }
                            recordingStatus = "true";
                            mpopup.dismiss();
                        }
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                }
            });

            // Cancel sets recordingStatus to "false", but isValid sets it again from the checked
            // note button when saving. A take already saved is kept, because the label then reads
            // "Speak Now".
            Button btn_rec_cancel = (Button) popUpView.findViewById(R.id.btn_rec_cancel);
            btn_rec_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordingStatus = "false";
                    try {
                        if (bg_frame.isRunning())
                            bg_frame.stop();
                        if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                            voice_record.stop();
                            File file = new File(recording_path);
                            file.delete();
                            rec_start = false;
                            prevrec_play = false;
                            recording_path = "";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mpopup.dismiss();
                }
            });

            // A tap on this layout throws away a running take in the same way as cancel, and also
            // clears recordingStatus.
            LinearLayout lay = (LinearLayout) popUpView.findViewById(R.id.linearLay1);
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (bg_frame.isRunning())
                            bg_frame.stop();
                        if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                            voice_record.stop();
                            File file = new File(recording_path);
                            file.delete();
                            recordingStatus = "false";
                            rec_start = false;
                            prevrec_play = false;
                            recording_path = "";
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
                    // After Save the label reads "Speak Now", so this click finds no running take
                    // and the saved recording stays.
                    lay.performClick();
                }
            });

        } else {
            Toast.makeText(AddReminderActivity.this, "Please select Contact", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Clearing the three contact keys keeps the next reminder screen from starting with this
        // contact.
        super.onBackPressed();
        SharePreference.putdata(AddReminderActivity.this, "CONTACT_NAME", "");
        SharePreference.putdata(AddReminderActivity.this, "CONTACT_NUMBER", "");
        SharePreference.putdata(AddReminderActivity.this, "CONTACT_IMAGE", "");
    }

    /**
     * Prepares the file in the background so the UI thread is not blocked; onPrepared starts
     * playback, shows the pause icon and sets the bar to a 0 to 100 percent scale. Polling starts
     * at once, before preparation ends.
     */
    public void playAudio(String audioPath) {
        try {
            mp.setDataSource(audioPath);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    btn_play.setImageResource(R.drawable.pause_icon);
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);
                }
            });
            mp.prepareAsync();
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
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first update comes 100 ms later; after that, the task schedules itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Moves the seek bar along with playback
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // The repost sits inside the try, so polling stops the first time a call on mp
                // throws, for example once the player has been released.
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                // Updating progress bar
                int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
                songProgressBar.setProgress(progress);

                // Run again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A ringtone preview still playing stops with the screen.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (defaultRingtone != null) {
            defaultRingtone.stop();
        }
        try {
            // mp is null if nothing was ever played, or already released after a stop; the catch
            // absorbs both cases.
            mp.release();
        } catch (Exception ex) {
        }
    }

}
