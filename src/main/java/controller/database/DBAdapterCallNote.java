/*
 * Keeps call reminders and per-number notes in two tables of one SQLite file, created together by
 * DatabaseHelper and dropped together on a version change. Writes build ContentValues from the
 * column constants. Reminders are updated and deleted by their srNo, while notes are updated and
 * deleted by phone number, so every note row that shares a number is affected. Single lookups hand
 * back cursors already moved to their first row. The two list methods copy every row into Reminder
 * objects, which carry both reminders and notes, then close their cursors.
 */
package controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.Reminder;

/**
 * Holds two tables, Reminder and Note, in the DBIxbeDex file. The insert methods use the db
 * field directly, so open() must run first; the other methods fetch the writable database
 * themselves.
 */
public class DBAdapterCallNote {

    public static final String SR_NO = "srNo";

    public static final String CONTACT_NAME = "name";

    public static final String CONTACT_NUMBER = "number";

    public static final String NOTE = "note";

    public static final String DATE = "date";

    public static final String TIME = "time";

    public static final String CALL_TIME = "call_time";

    public static final String REPEAT = "repeat";

    public static final String RINGTONE_NAME = "ringtonName";

    public static final String RINGTONE_URI = "ringtoneUri";

    public static final String SELECTED_INTERVAL = "interval";

    public static final String IS_REMINDER = "isReminder";

    /**
     * Both tables use a column named image_path; the two constants hold the same string so that
     * each table's code can name its own.
     */
    public static final String REMINDER_IMAGE = "image_path";
    public static final String NOTE_IMAGE = "image_path";

    public static final String REMINDER_RECORDING_STATUS = "recording_status";

    public static final String REMINDER_RECORDING_PATH = "recording_path";

    /**
     * Public, and reassigned by open() and by most read, update and delete methods, so it holds
     * whatever connection the helper returned last.
     */
    public SQLiteDatabase db;

    private static final String DATABASE_TABLE = "Reminder";
    private static final String DATABASE_TABLE_NOTE = "Note";
    private static final String DATABASE_NAME = "DBIxbeDex";
    /**
     * Raising this runs onUpgrade, which drops both tables together with their rows.
     */
    private static final int DATABASE_VERSION = 2;

    /**Database columns of Note table*/

    public static final String NOTE_SR_NO = "note_srNo";

    public static final String NOTE_NAME = "note_name";

    public static final String NOTE_NUMBER = "note_number";

    public static final String NOTE_TEXT = "note_text";

    private DatabaseHelper dbHelper;

    /**
     * The not-null columns are name, number, note, repeat and isReminder; a null in any of them
     * makes the insert fail, and insertReminder then returns -1, since SQLiteDatabase.insert
     * reports errors that way.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " (" + SR_NO
            + " integer primary key autoincrement not null, " + CONTACT_NAME + " text not null, "
            + CONTACT_NUMBER + " text not null, " + NOTE + " text not null, " + DATE
            + " text, " + TIME + " text, "
            + REPEAT + " text not null, " + RINGTONE_NAME + " text, " + RINGTONE_URI + " text, " + SELECTED_INTERVAL + " text, "
            + IS_REMINDER + " text not null, "+ REMINDER_IMAGE + " text, "+ REMINDER_RECORDING_STATUS + " text, "+ REMINDER_RECORDING_PATH + " text"+");";

    /**
     * In the Note table, name, number and text are not null; call_time and image_path may be null.
     */
    private static final String DATABASE_CREATE_NOTE = "create table " + DATABASE_TABLE_NOTE + " ("
            + NOTE_SR_NO + " integer primary key autoincrement not null, " + NOTE_NAME + " text not null, "
            + NOTE_NUMBER + " text not null, " + NOTE_TEXT + " text not null, "
            + CALL_TIME + " text, " + NOTE_IMAGE + " text"
            +");";




    private final Context context;

    /**
     * Builds the helper at once but opens nothing; the file is created or upgraded on the first
     * getWritableDatabase call.
     */
    public DBAdapterCallNote(Context ctx) {
        this.context = ctx;
        dbHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);


        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // If the first statement throws, the second is skipped; the exception is printed, not
            // rethrown, so opening still completes as though both tables were made.
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE_NOTE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops Reminder and then Note and recreates both empty, whatever the old version
            // number was.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NOTE);
            onCreate(db);
        }
    }

    public DBAdapterCallNote open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the connection held by the helper, which is the connection every method here fetches,
     * including the one stored in db.
     */
    public void close() {
        dbHelper.close();
    }

    public long insertReminder(String name, String number, String note, String date,
                               String time, String repeat, String ringtoneName, String ringToneUri, String interval,
                               String isReminder, String imagePath, String recordingStatus, String recordingPath) {


        ContentValues initialValues = new ContentValues();
        initialValues.put(CONTACT_NAME, name);
        initialValues.put(CONTACT_NUMBER, number);
        initialValues.put(NOTE, note);
        initialValues.put(DATE, date);
        initialValues.put(TIME, time);
        initialValues.put(REPEAT, repeat);
        initialValues.put(RINGTONE_NAME, ringtoneName);
        initialValues.put(RINGTONE_URI, ringToneUri);
        initialValues.put(SELECTED_INTERVAL, interval);
        initialValues.put(IS_REMINDER, isReminder);
        initialValues.put(REMINDER_IMAGE, imagePath);
        initialValues.put(REMINDER_RECORDING_STATUS, recordingStatus);
        initialValues.put(REMINDER_RECORDING_PATH, recordingPath);

        // Returns the new srNo row id, or -1 if the insert failed, for example on a null in a
        // not-null column.
        return db.insert(DATABASE_TABLE, null, initialValues);




    }

    public long insertNote(String noteName, String noteNumber, String noteText,
                           String callTime, String imagePath) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTE_NAME, noteName);
        initialValues.put(NOTE_NUMBER, noteNumber);
        initialValues.put(NOTE_TEXT, noteText);
        initialValues.put(CALL_TIME, callTime);
        initialValues.put(NOTE_IMAGE, imagePath);
        // Nothing keeps the number unique in Note, so two inserts for one number store two rows,
        // which UpdateNote and deleteNote then handle together.
        return db.insert(DATABASE_TABLE_NOTE, null, initialValues);

    }


    public boolean deleteReminder(String srNo) {
        db = dbHelper.getWritableDatabase();
        // Deletes by primary key, so at most one row goes. The method returns false whether or not
        // a row was deleted, and a null srNo throws NullPointerException from toString.
        db.delete(DATABASE_TABLE, SR_NO + " = ?",
                new String[] {String.valueOf(srNo.toString())});
        return false;
    }

    public boolean deleteNote(String noteNumber) {
        db = dbHelper.getWritableDatabase();
        // Deletes every note row with that number, not one chosen note.
        db.delete(DATABASE_TABLE_NOTE, NOTE_NUMBER + " = ?",
                new String[] {String.valueOf(noteNumber.toString())});
        return false;
    }

    /**
     * Returns all reminders on that date. The cursor is already on its first row: read it before
     * calling moveToNext, and check getCount first, since moveToFirst fails on an empty result.
     */
    public Cursor getReminder(String date) throws SQLException {

        db = dbHelper.getWritableDatabase();
        // The date matches by exact string equality, so it must be in the same form insertReminder
        // stored.
        Cursor cursor = db.query(DATABASE_TABLE,
                new String[]{SR_NO, CONTACT_NAME,
                        CONTACT_NUMBER, NOTE, DATE,TIME,
                        REPEAT, RINGTONE_NAME,RINGTONE_URI,SELECTED_INTERVAL, IS_REMINDER, REMINDER_IMAGE, REMINDER_RECORDING_STATUS, REMINDER_RECORDING_PATH}, DATE + "=?",
                new String[]{String.valueOf(date)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getReminderUsingSrNo(String srNo) throws SQLException {

        db = dbHelper.getWritableDatabase();
        // srNo is the primary key, so this cursor holds zero or one row.
        Cursor cursor = db.query(DATABASE_TABLE, new String[]{SR_NO,
                        CONTACT_NAME, CONTACT_NUMBER, NOTE,
                        DATE, TIME, REPEAT,RINGTONE_NAME,RINGTONE_URI,SELECTED_INTERVAL,
                        IS_REMINDER, REMINDER_IMAGE, REMINDER_RECORDING_STATUS, REMINDER_RECORDING_PATH}, SR_NO + "=?",
                new String[]{String.valueOf(srNo)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getNoteUsingSrNo(String noteSrNo) throws SQLException {

        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(DATABASE_TABLE_NOTE, new String[]{NOTE_SR_NO,
                        NOTE_NAME, NOTE_NUMBER, NOTE_TEXT, CALL_TIME, NOTE_IMAGE}, NOTE_SR_NO + "=?",
                new String[]{String.valueOf(noteSrNo)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getNoteUsingPhNo(String noteNumber) throws SQLException {

        db = dbHelper.getWritableDatabase();
        // Several notes can share a number, so this cursor may hold more than one row; only the
        // first is positioned.
        Cursor cursor = db.query(DATABASE_TABLE_NOTE, new String[]{NOTE_SR_NO,
                        NOTE_NAME, NOTE_NUMBER, NOTE_TEXT, CALL_TIME, NOTE_IMAGE}, NOTE_NUMBER + "=?",
                new String[]{String.valueOf(noteNumber)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    public Cursor getReminderForever(String repeat) throws SQLException {

        db = dbHelper.getWritableDatabase();
        // Selects reminders whose repeat column equals the given string exactly; the projection
        // and order match getReminder.
        Cursor cursor = db.query(DATABASE_TABLE, new String[]{SR_NO,
                        CONTACT_NAME, CONTACT_NUMBER, NOTE,
                        DATE, TIME, REPEAT,RINGTONE_NAME,RINGTONE_URI,SELECTED_INTERVAL,
                        IS_REMINDER, REMINDER_IMAGE, REMINDER_RECORDING_STATUS, REMINDER_RECORDING_PATH}, REPEAT + "=?",
                new String[]{String.valueOf(repeat)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Overwrites all thirteen value fields of the row with this srNo, so a field passed as null is
     * stored as null or, in a not-null column, makes the update fail. Returns the number of rows
     * changed, 0 for an unknown srNo.
     */
    public int UpdateReminder(String srNo, String name, String number, String note, String date, String time, String repeat,
                              String ringtoneName, String ringToneUri, String interval, String isReminder, String imagePath,
                              String recordingStatus, String recordingPath) {

        db = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(CONTACT_NAME, name);
        initialValues.put(CONTACT_NUMBER, number);
        initialValues.put(NOTE, note);
        initialValues.put(DATE, date);
        initialValues.put(TIME, time);
        initialValues.put(REPEAT, repeat);
        initialValues.put(SELECTED_INTERVAL, interval);
        initialValues.put(RINGTONE_NAME, ringtoneName);
        initialValues.put(RINGTONE_URI, ringToneUri);
        initialValues.put(IS_REMINDER, isReminder);
        initialValues.put(REMINDER_IMAGE, imagePath);
        initialValues.put(REMINDER_RECORDING_STATUS, recordingStatus);
        initialValues.put(REMINDER_RECORDING_PATH, recordingPath);


        // updating row
        return db.update(DATABASE_TABLE, initialValues, SR_NO + " = ?",
                new String[]{srNo});
    }

    /**
     * Matches on number, so every note with that number receives the same name, text, call time
     * and image, and the number is rewritten to its own value. Returns the count of rows changed.
     */
    public int UpdateNote(String noteName, String noteNumber, String noteText, String callTime, String imagePath) {

        db = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();

        initialValues.put(NOTE_NAME, noteName);
        initialValues.put(NOTE_NUMBER, noteNumber);
        initialValues.put(NOTE_TEXT, noteText);
        initialValues.put(CALL_TIME, callTime);
        initialValues.put(NOTE_IMAGE, imagePath);

        // updating row
        return db.update(DATABASE_TABLE_NOTE, initialValues, NOTE_NUMBER + " = ?",
                new String[]{noteNumber});
    }

    public List<Reminder> getAllReminderList() {

        List<Reminder> reminderList = new ArrayList<Reminder>();
        // A local variable that shadows the db field, so this method leaves the field as it was.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query(DATABASE_TABLE,
                new String[]{SR_NO, CONTACT_NAME,
                CONTACT_NUMBER, NOTE, DATE, TIME,
                REPEAT, RINGTONE_NAME, RINGTONE_URI, SELECTED_INTERVAL, IS_REMINDER, REMINDER_IMAGE,
                        REMINDER_RECORDING_STATUS, REMINDER_RECORDING_PATH}, null, null, null, null, null);

        if (cur.moveToFirst()
                ) {
            do {
                Reminder reminder = new Reminder();
                // Indexes 0 to 13 follow the projection order above; adding or reordering a
                // projected column means shifting these indexes.
                reminder.setSrNo(cur.getString(0));
                reminder.setContactName(cur.getString(1));
                reminder.setContactNumber(cur.getString(2));
                reminder.setNote(cur.getString(3));
                reminder.setDate(cur.getString(4));
                reminder.setTime(cur.getString(5));
                reminder.setRepeat(cur.getString(6));
                reminder.setRingToneName(cur.getString(7));
                reminder.setRingToneUri(cur.getString(8));
                reminder.setSelectedInterval(cur.getString(9));
                reminder.setIsReminder(cur.getString(10));
                reminder.setImagePath(cur.getString(11));
                reminder.setRecordingStatus(cur.getString(12));
                reminder.setRecordingPath(cur.getString(13));
                // Adding the reminder to the list
                reminderList.add(reminder);
            } while (cur.moveToNext());
        }
        // Closed here because only the copied objects leave the method; an empty table returns an
        // empty list.
        cur.close();
        // return the reminder list
        return reminderList;
    }

    public List<Reminder> getAllNoteList() {

        List<Reminder> noteList = new ArrayList<Reminder>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query(DATABASE_TABLE_NOTE,
                new String[]{NOTE_SR_NO, NOTE_NAME,
                        NOTE_NUMBER, NOTE_TEXT, CALL_TIME, NOTE_IMAGE}, null, null, null, null, null);

        if (cur.moveToFirst()
                ) {
            do {
                // Notes reuse the Reminder type through its note setters; the call_time value goes
                // into setFirstTime, and image_path shares setImagePath with reminders.
                Reminder note = new Reminder();
                note.setNoteSrNo(cur.getString(0));
                note.setNoteName(cur.getString(1));
                note.setNoteNumber(cur.getString(2));
                note.setNoteText(cur.getString(3));
                note.setFirstTime(cur.getString(4));
                note.setImagePath(cur.getString(5));
                // Adding the note to the list
                noteList.add(note);
            } while (cur.moveToNext());
        }
        cur.close();
        // return the note list
        return noteList;
    }
}
