/*
 * Builds a notification with the app logo, the given title and text, and pendingIntent as its tap
 * action, then posts it under id. Posting again with the same id replaces the earlier
 * notification, and autoCancel removes it once it is tapped.
 */
package controller.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixbedex.R;

/**
 * Posts a reminder notification on older Android versions.
 */
public class NotificationUtil {

    public static void createNotification(Context context, PendingIntent pendingIntent, String title, String text, int id) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.call_note_logo)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
