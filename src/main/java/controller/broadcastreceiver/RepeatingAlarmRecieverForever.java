/*
 * Turns daily reminders that are due this minute into a notification and a reminder screen. Each
 * broadcast opens DBAdapterCallNote and fetches the rows for "Daily". For every row dated today or
 * earlier whose stored time equals the current hour and minute as formatted by
 * Information.formatTime, it calls buildNotification. That method posts a notification that opens
 * MoreDetailsActivity, and then showDialogBox starts ShowRecieverDialog with the reminder's
 * details.
 */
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
import android.support.v4.app.NotificationCompat;

import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.helper.Information;
import controller.utils.NotificationUtil;
import controller.utils.ShowRecieverDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import view.reminders.MoreDetailsActivity;

public class RepeatingAlarmRecieverForever extends BroadcastReceiver {

    /**
     * Created and opened afresh on each onReceive call, and closed in its finally block.
     */
    public DBAdapterCallNote dH;

    private static final int MY_NOTIFICATION_ID = 1;

    /**
     * Refreshed on each broadcast from the current calendar. Only mHour and mMinute are used, for
     * the time match.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;

    /**
     * Reassigned for each row before use; afterwards they hold the last parsed row's values.
     */
    Date dBDateInDateFormat = null;
    Date CurrentDate = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        // Declared outside the try so the finally block can close it.
        Cursor c = null;
        try {

            dH = new DBAdapterCallNote(context);

            dH.open();

            c = dH.getReminderForever("Daily");

            if (c != null) {
                // The arrays are sized to the row count and filled in row order through index.
                Integer dbGetSrNo[] = new Integer[c.getCount()];
                String dbGetContactName[] = new String[c.getCount()];
                String dbGetContactNumber[] = new String[c.getCount()];
                String dbGetDate[] = new String[c.getCount()];
                String dbGetTime[] = new String[c.getCount()];
                String dbGetNote[] = new String[c.getCount()];
                String dbRepeatFrq[] = new String[c.getCount()];
                String dbGetRingUri[] = new String[c.getCount()];
                String dbGetImagePath[] = new String[c.getCount()];
                String dbGetRecordStatus[] = new String[c.getCount()];
                String dbGetRecordPath[] = new String[c.getCount()];

                c.moveToFirst();
                int index = 0;

                // An empty cursor makes moveToFirst return false, so no row is checked and no
                // notification is sent.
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


                        // Without a locale, the format uses the device's default, so stored month
                        // names must be in that language to parse.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");

                        Calendar cal = Calendar.getInstance();

                        String dBdateInString = "" + c.getString(4);

                        // Formatting today and parsing it back drops the time of day, so both
                        // dates fall at midnight and compare by day alone.
                        String currentdate = sdf.format(cal.getTime());

                        try {
                            dBDateInDateFormat = sdf.parse(dBdateInString);
                            CurrentDate = sdf.parse(currentdate);
                        } catch (ParseException e) {
                            // A date that does not parse skips its row rather than reuse the
                            // previous row's date.
                            e.printStackTrace();
                            // Because this skips index++, the next row is stored in the same array
                            // slot.
                            continue;
                        }


                        // Example: a row dated yesterday or today passes, while one dated tomorrow
                        // waits. A past date keeps a daily reminder firing each day at its time.
                        if (dBDateInDateFormat.before(CurrentDate) || (dBDateInDateFormat.equals(CurrentDate))) {
                            // The stored time must equal formatTime's output for this hour and
                            // minute exactly, ignoring case. The broadcast has to arrive within
                            // that minute.
                            if (Information.formatTime(mHour, mMinute).equalsIgnoreCase(dbGetTime[index])) {

                                buildNotification(context, dbGetContactName[index], dbGetNote[index], dbGetSrNo[index], dbGetContactNumber[index], dbRepeatFrq[index], dbGetRingUri[index], dbGetImagePath[index], dbGetRecordStatus[index], dbGetRecordPath[index]);
                            }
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

    /**
     * Posts the notification first and then always calls showDialogBox, because any exception
     * while building the notification is caught and printed before that call.
     */
    private void buildNotification(Context context, String name, String note, int serialno, String number, String RepeatFrq, String ring, String imagePath, String reminderRecordStatus, String reminderRecordPath) {

        try {
            Intent intent = new Intent(context, MoreDetailsActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            intent.putExtra("note", note);
            intent.putExtra("imagePath", imagePath);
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
            // Below Lollipop, NotificationUtil posts with id 1. Otherwise notify uses the reminder's
            // serial number.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NotificationUtil.createNotification(context, pIntent, name, note, MY_NOTIFICATION_ID);
            } else {
                // The notification's text and its expanded big text are the full note, and its
                // title is the contact name. Tapping it opens MoreDetailsActivity through pIntent,
                // and auto-cancel removes it after the tap.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                Notification notification = builder.setContentIntent(pIntent)
                        .setSmallIcon(R.drawable.app_logo).setTicker("Call Note")
                        .setWhen(0).setAutoCancel(true).setContentTitle(name)
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(note)).setContentText(note)
                        .build();

                notification = builder.getNotification();
                // Posting again with the same serial replaces that reminder's earlier notification
                // instead of adding one.
                notificationManager.notify(serialno, notification);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showDialogBox(context, name, note, number, RepeatFrq, ring, serialno, imagePath, reminderRecordStatus, reminderRecordPath);
    }

    /**
     * Starts ShowRecieverDialog in a new task, because the context belongs to a receiver. It hands
     * over every reminder detail, including the repeat frequency and ringtone value, under the
     * INTENT_ keys.
     */
    public void showDialogBox(Context context, String name, String note, String number, String RepeatFrq, String ring, int serialno, String imagePath, String reminderRecordStatus, String reminderRecordPath) {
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
