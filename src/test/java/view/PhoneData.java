package view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;


import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts and call-log providers, holding the rows a test gives them. Every query
 * answers all rows of its table (the first path segment); a phone-lookup query answers the
 * contacts whose number is the one looked up.
 */
public class PhoneData extends ContentProvider {

    static final String[] CONTACT_COLUMNS = {ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
    static final String[] CALL_COLUMNS = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE};

    private final List<Object[]> rows = new ArrayList<>();
    private final String[] columns;

    private PhoneData(String[] columns) {
        this.columns = columns;
    }

    /** Serves contacts (id, contact id, name, number, photo) to the app; returns the provider to add rows to. */
    public static PhoneData contacts() {
        return serve(new PhoneData(CONTACT_COLUMNS), ContactsContract.AUTHORITY);
    }

    /** Serves the call log (id, number, name, duration, type, date). */
    public static PhoneData callLog() {
        return serve(new PhoneData(CALL_COLUMNS), CallLog.AUTHORITY);
    }

    private static PhoneData serve(PhoneData data, String authority) {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = authority;
        data.attachInfo(org.robolectric.RuntimeEnvironment.getApplication(), info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority, data);
        return data;
    }

    public PhoneData add(Object... row) {
        rows.add(row);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().endsWith("/photo")) {
            return new MatrixCursor(projection);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean lookup = uri.getPath().startsWith("/phone_lookup/");
        for (Object[] row : rows) {
            boolean dated = selection == null || (Long) row[5] >= Long.parseLong(selectionArgs[0]);
            if (lookup ? row[3].equals(uri.getLastPathSegment()) : dated) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    /** A contact's photo, as the phone hands it out: a small PNG. */
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try {
            java.io.File photo = java.io.File.createTempFile("photo", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
            return android.os.ParcelFileDescriptor.open(photo, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (java.io.IOException e) {
            throw new java.io.FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
