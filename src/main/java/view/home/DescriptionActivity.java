/*
 * Shows one call-log entry handed over in the launching intent's extras: the name or number, date,
 * duration, a call direction icon, a text note and, when status is "true", a voice recording
 * stored at path. The note can be edited and written back through CallLogTable, either from the
 * edit icon's save and cancel buttons or from the overflow popup menu. A recording popup drives an
 * AudioRecorder, and the new file's path and status are stored on the next note save. Each
 * playback creates a fresh MediaPlayer and prepares it asynchronously, while a Handler-posted task
 * moves the seek bar every 100 ms. The handlers are tied together through the shared fields
 * playState, path, status and note.
 */
package view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbedex.R;

import controller.database.CallLogTable;
import controller.helper.Information;
import controller.helper.SharePreference;
import controller.utils.AudioRecorder;
import controller.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import view.reminders.AddNoteActivity;
import view.reminders.AddReminderActivity;

public class DescriptionActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnCompletionListener {
    TextView txt_name_or_num, txt_date, txt_duration;
    ImageView img_call_type, img_back;
    View popUpView;
    Button btn_save, btn_cancel;
    EditText ed_note;
    /**
     * Holds the last saved note text. Cancel, about and how-it-works restore the edit box from it,
     * and updateNote replaces it only after a successful write.
     */
    String note = "";
    String number_or_name, duration, date, id, callName;
    String type, str_note, recording_name;
    /**
     * status is the string "true" or "false" and tells whether a recording belongs to this entry.
     * path is that recording's file, and it stays empty until it is read from the extras or a take
     * is started.
     */
    private String number = "", status = "", imagePath = "", path = "";
    private int count = 0;
    private TextView txt_about, txt_edit, txt_save, txt_how_it_works, txt_close_app;
    PopupWindow mpopup;
    /**
     * The date and time fields capture the clock when a take starts and are used only to build
     * recording_name.
     */
    int incoming_icon, outgoing_icon, mYear, mMonth, mDay, mHour, mMinute, mSecond;
    Drawable drawable_incoming, drawable_outgoing, originalDrawable;
    LinearLayout linear_btn;
    private LinearLayout linear_back, linear_record_voice;
    AudioRecorder voice_record;
    private MediaPlayer mp;
    private ImageView img_play_icon, img_edit, img_about, img_how_to_work, img_menu_dotted, img_mike_icon;
    private SeekBar seekbar_play;
    private Utilities utils;
    private String str_date, str_type;
    AnimationDrawable bg_frame;
    /**
     * rec_start is true from the start of a take until that take is discarded, so starting again
     * first deletes the earlier file. prevrec_play is set when a take is saved and cleared when
     * one is discarded.
     */
    boolean prevrec_play = false, rec_start = false;
    /**
     * 0 means no player is active and 1 means play was tapped. The play icon's handler switches
     * between creating a player and releasing it.
     */
    int playState = 0;

    /**
     * Created with the looper of the thread that builds the activity, which is the UI thread, so
     * the posted task may update the seek bar.
     */
    private Handler mHandler = new Handler();

    /**
     * Reposts itself after each update, so the loop runs until removeCallbacks is called. Any
     * exception thrown before the repost, such as one from a player that is no longer usable, is
     * swallowed and ends the loop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seekbar_play.setProgress(progress);
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        initialize();
        onClick();

        originalDrawable = ed_note.getBackground();

        // Runs after initialize because it fills the views that initialize looks up.
        getDataFromBundle(savedInstanceState);
    }

    /**
     * Each tap inflates a new menu and shows it 400 px wide and 30 px below the dotted icon.
     * initializePopUpMenu has to run before onClickSortMenu, because the listeners are set on the
     * text view fields it fills from this layout.
     */
    private void showPopup(final Activity context, View v) {
        int popupWidth = 400;
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.custom_description_menu_pop_up, viewGroup);

        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v, 0, 30);
        initializePopUpMenu(layout);
        onClickSortMenu(popup);
    }

    /**
     * Both listeners capture popup so that each one closes the window it came from. Save here
     * checks and writes the note like btn_save, but it leaves the recording row and the mike icon
     * as they are.
     */
    private void onClickSortMenu(final PopupWindow popup) {
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_note.setFocusableInTouchMode(true);
                ed_note.setBackgroundResource(android.R.drawable.editbox_background_normal);
                linear_btn.setVisibility(View.VISIBLE);
                popup.dismiss();
            }
        });

        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_note = ed_note.getText().toString();
                // An empty note is rejected with a message, and nothing is written to the table.
                if (str_note != null && !str_note.isEmpty()) {
                    updateNote();
                    ed_note.setFocusable(false);
                    Snackbar snackbar = Snackbar.make(v, "Your note is saved successfully!",
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(v, "Please add a note!",
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                popup.dismiss();

            }
        });
    }

    /**
     * Writes the note text, the current path and status for row id in a single update, opening and
     * closing the table around the call. note changes only after the write, so a later cancel
     * shows the saved text. The returned status is ignored by both callers.
     */
    private String updateNote() {
        CallLogTable callLogTable = new CallLogTable(this);
        callLogTable.open();
        callLogTable.updateCallLogWithRecording(str_note, path, status, id);
        callLogTable.close();
        note = str_note;
        return status;
    }

    private void initializePopUpMenu(View v) {
        txt_about = (TextView) v.findViewById(R.id.txt_about);
        txt_edit = (TextView) v.findViewById(R.id.txt_edit);
        txt_save = (TextView) v.findViewById(R.id.txt_save);
        txt_how_it_works = (TextView) v.findViewById(R.id.txt_how_it_works);
    }

    private void getDataFromBundle(Bundle savedInstanceState) {
        // The launching intent survives a recreation, so its extras are read again then.
        if (savedInstanceState == null || getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                number_or_name = null;
                duration = null;
                note = null;
                id = null;
            } else {
                number_or_name = extras.getString("name");
                note = extras.getString("note");
                id = extras.getString("id");
                date = extras.getString("date");
                imagePath = extras.getString("imagePath");
                duration = extras.getString("duration");
                type = extras.getString("type");
                number = extras.getString("number");
                status = extras.getString("status");
                // status must be present in the extras. Only "true" shows the recording row and
                // reads path; any other value leaves path at "", so the play icon does nothing.
                if (status.equals("true")) {
                    linear_record_voice.setVisibility(View.VISIBLE);
                    path = extras.getString("path");
                }
                if (note != null && !note.equals("")) {
                    ed_note.setText(note);
                }
                txt_date.setText(date);
                // A name of "unknown" falls back to showing the number.
                if (number_or_name.equals("unknown")) {
                    txt_name_or_num.setText(number);
                } else {
                    txt_name_or_num.setText(number_or_name);
                }
                txt_duration.setText(duration);
                // Any type other than "incoming" gets the outgoing icon.
                if (type.equals("incoming")) {
                    incoming_icon = R.drawable.incoming;
                    drawable_incoming = getResources().getDrawable(incoming_icon);
                    img_call_type.setImageDrawable(drawable_incoming);
                } else {
                    outgoing_icon = R.drawable.outgoing;
                    drawable_outgoing = getResources().getDrawable(outgoing_icon);
                    img_call_type.setImageDrawable(drawable_outgoing);
                }
            }
        } else {
            // Without extras, only name, note and duration are read back. The views and the other
            // fields keep whatever initialize and the defaults left.
            number_or_name = (String) savedInstanceState.getSerializable("name");
            note = (String) savedInstanceState.getSerializable("note");
            duration = (String) savedInstanceState.getSerializable("duration");
        }
    }

    private void onClick() {
        img_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: first tap with a path moves the state from 0 to 1 and creates a player;
                // the second tap stops it if it is playing, releases it and returns to 0. With an
                // empty path and state 0 a tap does nothing. onCompletion leaves the state at 1,
                // so the tap after a finished playback releases the player, and the tap after that
                // plays again.
                if (!path.equals("") && playState == 0) {
                    mp = new MediaPlayer();
                    utils = new Utilities();
                    // Both listeners are registered again on every play because each play uses a
                    // new player.
                    seekbar_play.setOnSeekBarChangeListener(DescriptionActivity.this);
                    mp.setOnCompletionListener(DescriptionActivity.this);
                    playAudio(path);
                    playState = 1;
                } else if (playState == 1) {
                    // After release this player must not be touched again; the next play creates a
                    // new one. A player whose file could not be opened never started.
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    img_play_icon.setImageResource(R.drawable.play_icon);
                    playState = 0;
                }
            }
        });

        img_mike_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVoice(v);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording row is hidden only when status is "false". A take started but not
                // yet saved has already set status to "true", so the row stays visible.
                linear_btn.setVisibility(View.INVISIBLE);
                // note holds the last saved text, so cancelling shows it again.
                ed_note.setText(note);
                ed_note.setFocusable(false);
                img_mike_icon.setVisibility(View.GONE);
                if (status.equals("false")) {
                    linear_record_voice.setVisibility(View.GONE);
                }
                img_edit.setImageResource(R.drawable.edit_icon);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_note = ed_note.getText().toString();
                // After a save the recording row follows status: it is shown for "true" and
                // removed for anything else.
                if (str_note != null && !str_note.isEmpty()) {
                    updateNote();
                    ed_note.setFocusable(false);
                    img_mike_icon.setVisibility(View.GONE);
                    linear_btn.setVisibility(View.INVISIBLE);
                    if (status.equals("true")) {
                        linear_record_voice.setVisibility(View.VISIBLE);
                    } else {
                        linear_record_voice.setVisibility(View.GONE);
                    }
                    Snackbar snackbar = Snackbar.make(v, "Your note is saved successfully!",
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else {
                    Snackbar snackbar = Snackbar.make(v, "Please add a note!",
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                img_edit.setImageResource(R.drawable.edit_icon);
            }
        });

        img_menu_dotted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the menu does not open over it.
                hideKeyboard(v);
                showPopup(DescriptionActivity.this, v);
            }
        });

        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored "page" value of 1 just closes this screen. Any other value first opens
                // IndividualCallListActivity, which matches onBackPressed.
                if (SharePreference.getInt(DescriptionActivity.this, "page") == 1) {
                    finish();
                } else {
                    Intent i = new Intent(DescriptionActivity.this, IndividualCallListActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_edit.setImageResource(R.drawable.edit_icon_selected);
                // Padding is applied again after the background change because setting a
                // background resource can replace the view's padding, so 20, 10, 10, 2 is what
                // remains.
                ed_note.setPadding(10, 0, 0, 0);
                ed_note.setFocusableInTouchMode(true);
                ed_note.setBackgroundResource(R.drawable.edittext_shadow_drawable);
                ed_note.setPadding(20, 10, 10, 2);
                ed_note.setFocusableInTouchMode(true);
                linear_btn.setVisibility(View.VISIBLE);
                btn_save.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                linear_record_voice.setVisibility(View.VISIBLE);
                img_mike_icon.setVisibility(View.VISIBLE);
            }
        });

        img_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode the same way cancel does, then opens the reminder screen. The
                // "" + prefix turns a null field into the text "null" rather than passing null.
                img_edit.setImageResource(R.drawable.edit_icon);
                linear_btn.setVisibility(View.INVISIBLE);
                ed_note.setText(note);
                ed_note.setFocusable(false);
                img_mike_icon.setVisibility(View.GONE);
                if (status.equals("false")) {
                    linear_record_voice.setVisibility(View.GONE);
                }
                Intent addReminder_intent = new Intent(DescriptionActivity.this, AddReminderActivity.class);
                addReminder_intent.putExtra("callLogName", "" + number_or_name);
                addReminder_intent.putExtra("callLogNumber", "" + number);
                addReminder_intent.putExtra("callLogImagePath", "" + imagePath);
                startActivity(addReminder_intent);
            }
        });

        img_how_to_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same edit-mode reset as about, and then the note screen opens with the same
                // three extras.
                img_edit.setImageResource(R.drawable.edit_icon);
                linear_btn.setVisibility(View.INVISIBLE);
                ed_note.setText(note);
                ed_note.setFocusable(false);
                img_mike_icon.setVisibility(View.GONE);
                if (status.equals("false")) {
                    linear_record_voice.setVisibility(View.GONE);
                }
                Intent note_intent = new Intent(DescriptionActivity.this, AddNoteActivity.class);
                note_intent.putExtra("callLogName", "" + number_or_name);
                note_intent.putExtra("callLogNumber", "" + number);
                note_intent.putExtra("callLogImagePath", "" + imagePath);
                startActivity(note_intent);
            }
        });
    }

    /**
     * Looks up every view used by the handlers. It must run before onClick and getDataFromBundle,
     * because both use these fields.
     */
    private void initialize() {
        img_mike_icon = (ImageView) findViewById(R.id.img_mike_icon);

        txt_name_or_num = (TextView) findViewById(R.id.txt_number_or_name);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_duration = (TextView) findViewById(R.id.txt_duration);

        img_call_type = (ImageView) findViewById(R.id.img_call_type);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_menu_dotted = (ImageView) findViewById(R.id.img_menu_dotted);
        ed_note = (EditText) findViewById(R.id.ed_note);

        linear_btn = (LinearLayout) findViewById(R.id.linear_btn);
        linear_record_voice = (LinearLayout) findViewById(R.id.linear_record_voice);

        img_play_icon = (ImageView) findViewById(R.id.img_play_icon);
        seekbar_play = (SeekBar) findViewById(R.id.seekbar_play);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_edit.setImageResource(R.drawable.edit_icon);

        img_about = (ImageView) findViewById(R.id.img_about);
        img_how_to_work = (ImageView) findViewById(R.id.img_how_to_work);

    }

    /**
     * Uses the window token of the tapped view, so it works from any view in this window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still playing when the screen closes is stopped with its progress task.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as linear_back: a "page" value of 1 finishes, and otherwise the individual
        // call list is opened first.
        if (SharePreference.getInt(DescriptionActivity.this, "page") == 1) {
            finish();
        } else {
            Intent i = new Intent(DescriptionActivity.this, IndividualCallListActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon is reset. playState stays 1, so the next tap releases this player instead
        // of replaying it.
        img_play_icon.setImageResource(R.drawable.play_icon);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When progress reaches 100, whether from polling or from a drag, the bar jumps back to 0.
        if (progress == 100) {
            seekbar_play.setProgress(0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag so the task does not move the thumb under the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the released thumb position back to a player position with
        // Utilities.progressToTimer, seeks there and restarts polling. The existing task is
        // removed first so restarting does not leave two polling chains.
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mp.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            mp.seekTo(currentPosition);
            updateProgressBar();
        } catch (Exception e) {
        }
    }

    /**
     * Opens a recording popup at the top right. The speak button's label holds the state: "Speak
     * Now" starts a take and relabels the button to "Save", and "Save" stops the take and closes
     * the popup.
     */
    private void recordVoice(View v) {
        popUpView = getLayoutInflater().inflate(R.layout.alert_pop_up, null);
        mpopup = new PopupWindow(popUpView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mpopup.setAnimationStyle(R.style.RecordingPopUp);
        mpopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 10);

        final LinearLayout layout_rec = (LinearLayout) popUpView.findViewById(R.id.linearLayout_recording);
        layout_rec.setBackgroundResource(R.drawable.bg_animation);
        bg_frame = (AnimationDrawable) layout_rec.getBackground();

        final Button btn_speak_now = (Button) popUpView.findViewById(R.id.btn_speak_now);

        btn_speak_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (btn_speak_now.getText().toString().equalsIgnoreCase("Speak Now")) {
                        // Starting again after an earlier take deletes that file, so only the
                        // newest take is kept under path.
                        if (rec_start) {
                            File file = new File(path);
                            file.delete();
                            rec_start = false;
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
                        // The file name joins the shown name or number with the date and time.
                        // Calendar.MONTH is zero-based (January is 0), and it is passed to
                        // Information.getDate unchanged.
                        recording_name = txt_name_or_num.getText().toString()
                                + Information.getDate(String.valueOf(mYear), String.valueOf(mMonth), mDay) +
                                Information.formatTimeForFileName(mHour, mMinute, mSecond);

                        voice_record = new AudioRecorder("/Call Note/CallNoteRecordings/" + recording_name);
                        // path is derived with sanitizePath from the same string the recorder
                        // received, so it names the file being written and is what updateNote
                        // stores.
                        path = voice_record.sanitizePath("/Call Note/CallNoteRecordings/" + recording_name);
                        voice_record.start();
                        rec_start = true;
                        // status becomes "true" as soon as a take starts, before it is saved.
                        status = "true";
                    } else if (btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                        btn_speak_now.setText("Speak Now");
                        if (bg_frame.isRunning()) {
                            bg_frame.stop();
                        }
                        if (rec_start) {
                            voice_record.stop();
                            prevrec_play = true;
                        }
                        // After a take, rec_start is true here, so status stays "true" until the
                        // popup's cancel or outside tap changes it.
                        status = String.valueOf(rec_start);
                        mpopup.dismiss();
                        linear_record_voice.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });

        Button btn_rec_cancel = (Button) popUpView.findViewById(R.id.btn_rec_cancel);
        btn_rec_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets status to "false" even when no take is running. A recording saved
                // earlier is then stored as "false" on the next note save.
                status = "false";
                try {
                    if (bg_frame.isRunning()) {
                        bg_frame.stop();
                    }
                    // The recorder is stopped and its file removed only while a take is running;
                    // both flags are then cleared.
                    if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                        voice_record.stop();
                        File file = new File(path);
                        file.delete();
                        rec_start = false;
                        prevrec_play = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mpopup.dismiss();
            }
        });

        // A tap on this layout does the same cleanup as cancel; a discarded take also clears status.
        LinearLayout lay = (LinearLayout) popUpView.findViewById(R.id.linearLay1);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (bg_frame.isRunning()) {
                        bg_frame.stop();
                    }
                    if (rec_start && btn_speak_now.getText().toString().equalsIgnoreCase("Save")) {
                        voice_record.stop();
                        File file = new File(path);
                        file.delete();
                        status = "false";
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
                // performClick runs the same stop and delete logic for every way the popup closes,
                // including a dismiss started by the buttons.
                lay.performClick();
            }
        });
    }

    /**
     * Sets the file as the source and prepares it in the background. Playback starts in
     * onPrepared, which also switches to the pause icon and sets the bar to a 0 to 100 range.
     * Polling begins right away, whether or not the file opened. If setDataSource throws, the
     * exception is printed and the caller still sets playState to 1.
     */
    public void playAudio(String audioPath) {
        try {
            mp.setDataSource(audioPath);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    img_play_icon.setImageResource(R.drawable.pause_icon);
                    seekbar_play.setProgress(0);
                    seekbar_play.setMax(100);
                }
            });
            mp.prepareAsync();

            mp.setVolume(1.0f, 1.0f);
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        // The first update runs 100 ms later, and mUpdateTimeTask then keeps reposting itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
