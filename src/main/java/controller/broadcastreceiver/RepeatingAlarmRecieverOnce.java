package controller.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.helper.Information;
import controller.utils.NotificationUtil;
import controller.utils.ShowRecieverDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import view.reminders.MoreDetailsActivity;

/**
 * Used to create notification
 */
public class RepeatingAlarmRecieverOnce extends BroadcastReceiver {

    public DBAdapterCallNote dH;

    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;

    private static final int MY_NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The hour and minute are captured once, and every row is compared against this same
        // minute.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        Cursor c = null;
        try {

            dH = new DBAdapterCallNote(context);

            dH.open();

            Date date = new Date();

            String strDateFormat = "dd MMMM yyyy";

            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

            // The query key is today's date in "dd MMMM yyyy" with default-locale month names. A
            // row stored in another pattern or locale never matches.
            String currentdate = sdf.format(date);

            c = dH.getReminder(currentdate);

            if (c != null) {
                // The arrays are sized to the row count. index grows once per row, so it stays
                // below that count.
                Integer dbGetSrNo[] = new Integer[c.getCount()];
                String dbGetContactName[] = new String[c.getCount()];
                String dbGetContactNumber[] = new String[c.getCount()];
                String dbGetDate[] = new String[c.getCount()];
                String dbGetTime[] = new String[c.getCount()];
                String dbGetNote[] = new String[c.getCount()];
                String dbRepeatFrq[] = new String[c.getCount()];
                String dbGetRingUri[] = new String[c.getCount()];
                String dbGetImagePath[]=new String[c.getCount()];
                String dbGetRecordStatus[] = new String[c.getCount()];
                String dbGetRecordPath[] = new String[c.getCount()];

                c.moveToFirst();
                int index = 0;

                if (c.moveToFirst()) {
                    do {
                        //Storing Data from database into temporary arrays.
                        dbGetSrNo[index] = Integer.parseInt(c.getString(0));
                        dbGetContactName[index] = "" + c.getString(1);
                        dbGetContactNumber[index] = "" + c.getString(2);
                        dbGetNote[index] = "" + c.getString(3);
                        dbGetDate[index] = "" + c.getString(4);
                        dbGetTime[index] = "" + c.getString(5);
                        dbRepeatFrq[index] = "" + c.getString(6);
                        dbGetRingUri[index] = "" + c.getString(8);
                        dbGetImagePath[index] = "" + c.getString(11);
                        dbGetRecordStatus[index] = "" + c.getString(12);
                        dbGetRecordPath[index] = "" + c.getString(13);

                        Log.e("mHour0", "" + dbGetTime[index]);

                        Log.e("mHour1", "" + mHour + ":" + mMinute);

                        //Compares time with the current time.
                        if (Information.formatTime(mHour, mMinute).equalsIgnoreCase(dbGetTime[index])) {

                            Log.e("mHour0", "" + mHour + mMinute);
                            buildNotification(context, dbGetContactName[index], dbGetNote[index], dbGetSrNo[index], dbGetContactNumber[index], dbRepeatFrq[index], dbGetRingUri[index],dbGetImagePath[index], dbGetRecordStatus[index], dbGetRecordPath[index]);
                        }
                        index++;

                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The cursor and the database are closed even when a row throws partway through.
            if (c != null) {
                c.close();
            }
            dH.close();
        }
    }

    //Pops up the reminder notification and then shows the reminder dialog.
    private void buildNotification(Context context, String name, String note, int serialno, String number, String RepeatFrq, String ring,String imagePath, String reminderRecordStatus, String reminderRecordPath) {

        try {
            Intent intent = new Intent(context, MoreDetailsActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            intent.putExtra("note", note);
            intent.putExtra("imagePath",imagePath);
            intent.putExtra("recordStatus", reminderRecordStatus);
            intent.putExtra("recordPath", reminderRecordPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The reminder's serial number is the request code, so each reminder keeps its own
            // PendingIntent and extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, serialno, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo);
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;
            // Below Jelly Bean, NotificationUtil posts with id 1. Otherwise notify uses the serial
            // number. The notification text is fixed, and the note itself appears only in the dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                NotificationUtil.createNotification(context, pIntent, name,
                        "Tap here to get more details",
                        MY_NOTIFICATION_ID);
            } else {
                notification = null;
                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentIntent(pIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setTicker("Call Note").setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(name)
                        .setContentText("Tap here to get more details");
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN)
                    notification = builder.build();

                // Each reminder posts under its serial number, so reminders due together each
                // keep their notification.
                notificationManager.notify(serialno, notification);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This is outside the try, so the dialog still starts when building the notification
        // throws.
        showDialogBox(context, name, note, number, RepeatFrq, ring, serialno,imagePath,reminderRecordStatus,reminderRecordPath);

    }

    /**
     * Lollipop and later get call_note, and older versions get call_note_logo.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.call_note : R.drawable.call_note_logo;
    }

    /**
     *
     * @param context context
     * @param name contact name
     * @param note  note saved in a db
     * @param number phone number
     * @param RepeatFrq repeat frequency of the reminder
     * @param ring ringtone of alarm
     * @param serialno serial number of the reminder in the db
     * @param imagePath image path
     * @param reminderRecordStatus record status
     * @param reminderRecordPath record path
     */
    public void showDialogBox(Context context, String name, String note, String number, String RepeatFrq, String ring, int serialno,String imagePath,String reminderRecordStatus,String reminderRecordPath) {
        Log.e("serialNo", "" + serialno);
        Intent intent = new Intent(context, ShowRecieverDialog.class);

        intent.putExtra("INTENT_NAME", name);
        intent.putExtra("INTENT_NOTE", note);
        intent.putExtra("INTENT_NUMBER", number);
        intent.putExtra("INTENT_REPEAT_FRQ", RepeatFrq);
        intent.putExtra("INTENT_RING", ring);
        // The serial number is sent as an int extra, which ShowRecieverDialog reads with getInt.
        intent.putExtra("INTENT_SRNO", serialno);
        intent.putExtra("INTENT_IMAGE_PATH", imagePath);
        intent.putExtra("INTENT_RECORD_STATUS", reminderRecordStatus);
        intent.putExtra("INTENT_RECORD_PATH", reminderRecordPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
