/*
 * Reacts to call broadcasts by timing calls, saving call type, number and state through
 * SharePreference, and opening note screens. On an outgoing call or an incoming ring, showDialog
 * normalises the number, reads its row through DBAdapterCallNote and, two seconds later,
 * showFloatNoteDialog opens FloatDialogActivity with the caller details. When a PHONE_STATE
 * broadcast reports idle, the time since the static start_time becomes a whole-second duration. A
 * nonzero duration opens AlertActivity unless isRunning finds it already on top.
 */
package controller.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import controller.database.DBAdapterCallNote;
import controller.helper.SharePreference;

import java.util.List;

import view.AlertActivity;
import view.FloatDialogActivity;
import view.home.SearchActivity;

public class PhListener extends BroadcastReceiver {
    Dialog myDialog;
    SearchActivity mainActivity;
    Context appContext;
    private String note;
    private String number;
    private Cursor cursor;
    private String name;
    int duration;
    private DBAdapterCallNote db = null;
    /**
     * Static so that a RINGING timestamp stored by one onReceive call can still be read by a later
     * call on a different PhListener instance. start_time is set on RINGING for an incoming call
     * and on NEW_OUTGOING_CALL for an outgoing one.
     */
    static long start_time ;
    static long end_time ;
    private String imagePath = "";


    @Override
    public void onReceive(final Context context, Intent intent) {

        // Kept in a field so the delayed Runnable posted by showDialog can still start an activity
        // after onReceive has returned.
        appContext = context;
        final String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        db = new DBAdapterCallNote(context);
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (bundle != null) {
            final String state = bundle.getString(TelephonyManager.EXTRA_STATE);

            //For Finding Incoming and Outgoing call duration
            if(action.equalsIgnoreCase("android.intent.action.PHONE_STATE")){
                if((intent.getStringExtra("state")).equals(TelephonyManager.EXTRA_STATE_RINGING)){
                    start_time = System.currentTimeMillis();
                }
                if ((intent.getStringExtra("state")).equals(TelephonyManager.EXTRA_STATE_IDLE)){
                    end_time = System.currentTimeMillis();
                    // Example: RINGING at 10,000 ms and IDLE at 14,500 ms give 4,500 ms, then 4.5
                    // s, then a duration of 4, because the cast truncates. An outgoing call
                    // measures from NEW_OUTGOING_CALL instead, and anything under one second gives
                    // 0.
                    long total_time =end_time -start_time;
                    double seconds=total_time/1000.0;
                    duration  = (int) seconds;
                    SharePreference.putInt(context, "duration", duration);

                }
            }
            //For Getting Outgoing or Incoming call number
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
            {
                start_time = System.currentTimeMillis();
                showDialog(phoneNumber);
                SharePreference.putdata(context, "callType", "outgoing");
                SharePreference.putdata(context, "number", phoneNumber);
                SharePreference.putdata(context, "state", state);
            } else if (state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                SharePreference.putdata(context, "callType", "incoming");
                showDialog(phoneNumber);
                SharePreference.putdata(context, "number", phoneNumber);
                SharePreference.putdata(context, "state", state);
            } else if (state != null && !state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    SharePreference.putdata(context, "state", state);
                    // duration was set earlier in this same call by the PHONE_STATE idle branch,
                    // so a sub-second call, with a duration of 0, opens no AlertActivity.
                    if(!isRunning(context))
                    {
                        if(duration!=0)
                        {
                            Intent alertIntent = new Intent(context, AlertActivity.class);
                            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            alertIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(alertIntent);
                        }
                    }
                    SharePreference.putdata(context, "state", state);
                }
            } else {
                SharePreference.putdata(context, "state", state);
            }
        }
    }

    //To handle double window popup
    public boolean isRunning(Context ctx)
    {
        // Looks only at the top activity of the most recent task. If that is already
        // view.AlertActivity, it returns true so onReceive does not open a second one. An empty
        // task list gives false.
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);

        if (!taskInfo.isEmpty())
        {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getClassName().equals("view.AlertActivity"))
            {
                return true;
            }
        }

        return false;
    }
    /**
     * Strips every non-word character, then drops a leading '91' or '0' from numbers longer than
     * ten characters. Example: '+91 12345-67890' becomes '911234567890', which is twelve long, so
     * it ends as '1234567890'. A null number throws on replaceAll; the catch prints it and the
     * finally block still runs.
     */
    private void showDialog(String phoneNumber) {
        try {
            phoneNumber=phoneNumber.replaceAll("\\W","");
            if(phoneNumber.length()>10 && phoneNumber.startsWith("91"))
            {
                phoneNumber=phoneNumber.substring(2);
            }else if(phoneNumber.length()>10 && phoneNumber.startsWith("0"))
            {
                phoneNumber=phoneNumber.substring(1);
            }

            // An empty number skips the lookup, and no dialog is scheduled.
            if(!phoneNumber.equals("")) {
                db.open();
                cursor = db.getNoteUsingPhNo(phoneNumber);
                if (cursor != null) {
                    // Columns 1, 2, 3 and 5 fill name, number, note and image path. The "" prefix
                    // turns a null column into the text "null". With no cursor, the fields keep
                    // their earlier values.
                    name = "" + cursor.getString(1);
                    number = "" + cursor.getString(2);
                    note = "" + cursor.getString(3);
                    imagePath = "" + cursor.getString(5);
                }

                // The Runnable reads the fields two seconds later, after the finally block has
                // closed the cursor, so it depends only on the strings already copied out.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFloatNoteDialog(appContext, name, number, note, imagePath);
                    }
                }, 2000);

            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    private void showFloatNoteDialog(Context context,String name,String number,String note,String imagePath) {
        // FLAG_ACTIVITY_NEW_TASK is required because the context comes from a receiver, not an
        // activity.
        Intent intent=new Intent(context, FloatDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("callerName",name);
        intent.putExtra("number",number);
        intent.putExtra("note",note);
        intent.putExtra("imagePath", imagePath);
        context.startActivity(intent);
    }


}
