/*
 * Static helpers that read a stream into text, load a contact's photo by phone number, convert
 * between Bitmap and Base64 PNG text, format a time span and build CSV lines. getContactImage and
 * BitMapToString produce the text that StringToBitMap turns back into a Bitmap. One instance
 * method hides the soft keyboard using the Activity given at construction.
 */
package controller.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Miscellaneous utilities for Activites in the Android platform API.
 *
 */
public class AppUtils {

    /**
     * Used only by hideKeyboard; the static methods need no instance.
     */
    Activity activity;

    public AppUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads with the platform default charset and drops line breaks, so "a\nb" returns "ab". On
     * IOException the text read so far is returned. The reader, and with it the stream, is closed
     * in finally.
     */
    public static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

    /**
     * Returns the contact's photo as Base64 PNG text, the form StringToBitMap reads. Returns null
     * when the query gives no cursor, and an empty string when no contact matches or the contact
     * has no photo.
     */
    public static String getContactImage(Context context, String phoneNumber) {
        String s = null;
        ContentResolver cr = context.getContentResolver();
        // Uri.encode escapes the number so it forms a single path segment of the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
        String imageuri = "";
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            // Only the first matching contact is used; its display name is read but not kept.
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), person);
                if (stream != null) {
                    // The photo is decoded and re-encoded, so the returned text is PNG data
                    // whatever the stored format.
                    imageuri = BitMapToString(BitmapFactory.decodeStream(stream));
                }
                Log.v("imageuri", "" + imageuri);
            }
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            s = imageuri;
        }
        return s;
    }

    public static String getRemainingTime(Date currentDate, Date saveDate) {
        String remaingTime = "";
        // The difference is positive when saveDate is later. It is split into whole days, hours,
        // minutes and seconds, each taken from the remainder of the larger unit.
        long diffrence = saveDate.getTime() - currentDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = diffrence / daysInMilli;
        diffrence = diffrence % daysInMilli;
        long elapsedHours = diffrence / hoursInMilli;
        diffrence = diffrence % hoursInMilli;
        long elapsedMinutes = diffrence / minutesInMilli;
        long elapsedSeconds = diffrence % minutesInMilli / secondsInMilli;

        // Zero units are skipped, and each later unit is prefixed with a space. For example, 90
        // 061 000 ms gives "1 Days 1 Hours 1 Minutes 1 Seconds", 3 661 000 ms gives " 1 Hours 1
        // Minutes 1 Seconds", equal dates give "", and -61 000 ms gives " -1 Minutes -1 Seconds".
        if (!String.valueOf(elapsedDays).equals("0")) {
            remaingTime = elapsedDays + " Days";
            Log.e("days", "" + remaingTime);
        }
        if (!String.valueOf(elapsedHours).equals("0")) {
            remaingTime = remaingTime + " " + elapsedHours + " Hours";
            Log.e("hours", "" + remaingTime);
        }
        if (!String.valueOf(elapsedMinutes).equals("0")) {
            remaingTime = remaingTime + " " + elapsedMinutes + " Minutes";
            Log.e("minuts", "" + remaingTime);
        }
        if (!String.valueOf(elapsedSeconds).equals("0")) {
            remaingTime = remaingTime + " " + elapsedSeconds + " Seconds";
            Log.e("sec", "" + remaingTime);
        }

        System.out.println(remaingTime);
        return remaingTime;
    }

    public static Bitmap StringToBitMap(String encodedString) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which leads to a null return.
            // Bytes that are not an image make decodeByteArray return null as well.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // bitmap must not be null. PNG is lossless, so the quality 100 has no effect, and the
        // DEFAULT flag wraps the text in lines that Base64.decode with DEFAULT accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Joins the fields into one CSV line. A field holding a comma, a quote or a line break is
     * quoted, with its quotes doubled, so it stays one field.
     */
    public static String csvRecord(String... fields) {
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            // String.valueOf turns a null field into "null", and (?s) lets the pattern match line
            // breaks anywhere in the field. For example, ("a", "b,c", "x\"y") gives
            // a,"b,c","x""y".
            String field = String.valueOf(fields[i]);
            if (field.matches("(?s).*[,\"\r\n].*")) {
                field = "\"" + field.replace("\"", "\"\"") + "\"";
            }
            record.append(i == 0 ? "" : ",").append(field);
        }
        return record.toString();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view supplies the window token of the window whose keyboard is hidden; flag 0 sets
        // no conditions on hiding it.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
