/*
 * Shows a reminder alert over the lock screen, plays a looping ringtone or recorded clip, and
 * offers dismiss, reschedule and dial buttons. onCreate reads the launching intent's extras into
 * fields, builds the dialog through displayAlert, then starts mPlayer and a one-minute
 * CountDownTimer whose finish stops playback and ends the process. The button handlers, the back
 * key and the timer share mPlayer, countdown, startPlayer, count and the wake lock, so each checks
 * those flags before stopping playback. On destroy, CallReminderService is started when the
 * ActivityManager does not list it as running.
 */
package controller.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.helper.Information;
import controller.service.CallReminderService;

import de.hdodenhof.circleimageview.CircleImageView;

import view.reminders.AddReminderActivity;

public class ShowRecieverDialog extends Activity {

    Dialog myDialog;
    public DBAdapterCallNote dH;
    int srNo;
    String name, number, repeatFrq, ringUri, forever;
    Bundle bundle;
    String note = "";
    String imagePath = "";
    String recordPath = "", recordStatus = "";
    MediaPlayer mPlayer;
    boolean startPlayer = false;
    /**
     * Set by every timer tick, so the buttons stop and release the player only after the timer has
     * ticked at least once.
     */
    boolean count = false;
    CountDownTimer countdown;
    PowerManager.WakeLock wakelock;
    PowerManager power_manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window flags let the activity appear over the keyguard and switch the screen on
        // without the user unlocking first.
        power_manager = (PowerManager) getSystemService(POWER_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The wake lock is released in onPause and acquired again in onResume, so it follows the
        // activity's visible periods. It is not reference counted: one release frees it, however
        // often it was acquired.
        wakelock = power_manager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "INFO");
        wakelock.setReferenceCounted(false);
        wakelock.acquire();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Information.overrideFonts(this, findViewById(android.R.id.content));

        try {

            // Every extra is read inside this try, so an exception leaves the remaining fields at
            // their defaults, and onCreate still goes on to use them below.
            dH = new DBAdapterCallNote(this);

            bundle = getIntent().getExtras();

            name = bundle.getString("INTENT_NAME");
            number = bundle.getString("INTENT_NUMBER");
            repeatFrq = bundle.getString("INTENT_REPEAT_FRQ");
            ringUri = bundle.getString("INTENT_RING");
            srNo = bundle.getInt("INTENT_SRNO");
            imagePath = bundle.getString("INTENT_IMAGE_PATH");
            recordStatus = bundle.getString("INTENT_RECORD_STATUS");

            // Chooses between the two kinds of reminder: "true" loads the recording path and
            // leaves note as "", while any other value loads the note text and leaves recordPath
            // as "".
            if(recordStatus.equals("true")){
                recordPath = bundle.getString("INTENT_RECORD_PATH");

            }else{
                note = bundle.getString("INTENT_NOTE");
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }

        Log.e("repeatFrq", "" + srNo);


        // The dialog is built before playback starts because both timer branches dismiss myDialog
        // in onFinish, and displayAlert reads the imagePath and recordStatus fields set above.
        displayAlert(name, note);
        // Only the exact value "false" plays the ringtone URI; every other value, including
        // "true", plays the file at recordPath.
        if(recordStatus.equals("false")) {
            mPlayer = MediaPlayer.create(this, Uri.parse(ringUri));
            mPlayer.setLooping(true);
            mPlayer.start();
            startPlayer = true;
            if (startPlayer) {
                // Stop the alarm and close the app after one minute
                countdown = new CountDownTimer(1 * 60 * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        count = true;
                    }

                    public void onFinish() {
                        mPlayer.stop();
                        startPlayer = false;
                        countdown.cancel();
                        myDialog.dismiss();
                        ShowRecieverDialog.this.finish();
                        // Ends the whole app process, not only this activity.
                        System.exit(0);
                    }
                };
                countdown.start();
            }

        }else{
            mPlayer = MediaPlayer.create(this, Uri.parse(recordPath));

            mPlayer.setLooping(true);
            mPlayer.start();
            startPlayer = true;
            if (startPlayer) {
                // Same one-minute timer as the ringtone branch, applied to the recorded clip.
                countdown = new CountDownTimer(1 * 60 * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        count = true;
                    }

                    public void onFinish() {
                        mPlayer.stop();
                        startPlayer = false;
                        countdown.cancel();
                        myDialog.dismiss();
                        ShowRecieverDialog.this.finish();
                        System.exit(0);
                    }
                };
                countdown.start();
            }

        }

    }

    public void displayAlert(String title, String descp) {

        // setCancelable(false) keeps the dialog from closing on its own, so it only goes away
        // through the buttons, the back-key handler or the timer.
        myDialog = new Dialog(ShowRecieverDialog.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.show_reminder);
        myDialog.setCancelable(false);

        TextView texttitle = (TextView) myDialog.findViewById(R.id.txt_reminder_name);

        CircleImageView imageView = (CircleImageView) myDialog.findViewById(R.id.userImage);
        // Only a path that is exactly one space skips decoding; any other value, empty included,
        // is handed to AppUtils.StringToBitMap.
        if (!imagePath.equals(" ")) {
            Bitmap bitmap = AppUtils.StringToBitMap("" + imagePath);
            imageView.setImageBitmap(bitmap);
        }

        texttitle.setText(title);
        TextView description = (TextView) myDialog.findViewById(R.id.txt_reminder_note);
        // The note is shown only for ringtone reminders; for recorded reminders the note view is
        // hidden, since note was never read from the extras.
        if(recordStatus.equals("false")) {
            description.setText(descp.toString());
        }else{
            description.setVisibility(View.GONE);
        }

        Button btnReschedule = (Button) myDialog.findViewById(R.id.btn_reminder_reschedule);
        Button btnDissmiss = (Button) myDialog.findViewById(R.id.btn_reminder_dissmiss);
        Button btnCall = (Button) myDialog.findViewById(R.id.btn_reminder_call);

        // Dismiss releases the wake lock before finishing; onPause will then release it again,
        // which is harmless because the lock is not reference counted.
        btnDissmiss.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                myDialog.dismiss();
                if(startPlayer) {
                    if(count) {
                        mPlayer.stop();
                        mPlayer.release();
                        countdown.cancel();
                    }
                }
                wakelock.release();
                myDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                ShowRecieverDialog.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                // Only a repeat frequency of exactly "Once" removes the stored reminder, bracketed
                // by open and close; repeating reminders are kept.
                if (repeatFrq.equals("Once")) {

                    dH.open();
                    dH.deleteReminder("" + srNo);
                    dH.close();
                }
                ShowRecieverDialog.this.finish();
            }
        });

        // Reschedule hands the reminder to AddReminderActivity for editing and does not delete it,
        // whatever its repeat frequency.
        btnReschedule.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if(startPlayer) {
                    if (count) {
                        mPlayer.stop();
                        mPlayer.release();
                        countdown.cancel();
                    }
                }
                Intent call_edit = new Intent(ShowRecieverDialog.this, AddReminderActivity.class);
                call_edit.putExtra("fromEdit", "100");
                // srNo travels as a string here, for example 7 becomes "7", unlike the int extra
                // this activity itself reads.
                call_edit.putExtra("srNo", "" + srNo);
                startActivity(call_edit);
                // Re-acquired just before finish; the onPause that follows releases it again.
                wakelock.acquire();
                ShowRecieverDialog.this.finish();
            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        btnCall.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if(startPlayer) {
                    if (count) {
                        mPlayer.stop();
                        mPlayer.release();
                        countdown.cancel();
                    }
                }
                Intent intent = new Intent(android.content.Intent.ACTION_DIAL);
                // For number "12345" the data URI becomes "tel:12345".
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
                ShowRecieverDialog.this.finish();
            }
        });

        myDialog.show();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Unlike the buttons, the back key stops the player whenever startPlayer is set, without
        // checking count.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            myDialog.dismiss();
            if(startPlayer) {
                mPlayer.stop();
                mPlayer.release();
                countdown.cancel();
            }
            wakelock.release();
            ShowRecieverDialog.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            ShowRecieverDialog.this.finish();
        }
        // Returning true for every key code consumes all key presses, not only Back.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the acquire in onResume so the screen is held awake only while the activity
        // is in the foreground.
        wakelock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakelock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dH.close();
        // Runs on every destroy path reached here, so the service is started again after dismiss,
        // reschedule, call or back.
        if (!isMyServiceRunning()) {
            Intent intent = new Intent(this, CallReminderService.class);
            startService(intent);
        }
        this.finish();

    }

    @SuppressLint("LongLogTag")
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the fully qualified
        // class name of CallReminderService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CallReminderService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
