/*
 * Reads and writes call-log rows in the CallDB SQLite file through one static connection that
 * open() assigns and that every other method uses, so open() must run before any query, insert,
 * update or delete. close() ends that connection for every instance at once. Inserts and updates
 * build ContentValues keyed by the column-name constants. Lookups hand back raw cursors that the
 * caller must close, except getAllNoteList, which copies rows into SearchSelector objects and
 * closes its own cursor. DbHelper creates the table from CreateTableClass and rebuilds it empty
 * when the version changes.
 */
package controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.SearchSelector;

public class CallLogTable {

    /**
     * Column names; the same strings serve as ContentValues keys, projections and where-clause
     * columns below, so changing one changes every statement it appears in.
     */
    public static final String Number = "Number";
    public static final String Duration = "Duration";
    public static final String Date = "Date";
    public static final String Type = "Type";
    public static final String Note = "Note";
    public static final String Name = "Name";
    public static final String Image = "ImagePath";
    public static final String LogId = "LogId";
    public static final String RecordingStatus = "RecordingStatus";
    public static final String RecordingPath = "RecordingPath";

    public static final String DATABASE_TABLE = "CallLogTable";
    /**
     * Raising this number makes DbHelper.onUpgrade drop and recreate the table on the next open,
     * losing every stored row.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "CallDB";

    private DbHelper dbHelper;
    /**
     * Static, so all instances share the connection opened last by any of them; a second open()
     * replaces it for everyone, and close() on one instance closes it for all others.
     */
    private static SQLiteDatabase database;
    private final Context context;


    public CallLogTable(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper on each call and opens the file for writing; returning this lets
     * construction and open() be chained.
     */
    public CallLogTable open() throws SQLException {
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        database.close();
    }

    /**
     * Inserts one row with the nine given values; LogId is not put, so its value comes from the
     * table definition, and the row id that insert returns is not passed back.
     */
    public void saveCallDetails(String number, String duration, String notes, String date, String type, String name, String imagePath, String recordingStatus, String recordingPath) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Number, number);
        contentValues.put(Duration, duration);
        contentValues.put(Note, notes);
        contentValues.put(Date, date);
        contentValues.put(Type, type);
        contentValues.put(Name, name);
        contentValues.put(Image, imagePath);
        contentValues.put(RecordingStatus, recordingStatus);
        contentValues.put(RecordingPath, recordingPath);

        database.insert(DATABASE_TABLE, null, contentValues);
    }

    /**
     * Stores only number and duration; every other column gets whatever default the create
     * statement in CreateTableClass gives it.
     */
    public void saveCall(String number, String duration) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Number, number);
        contentValues.put(Duration, duration);

        database.insert(DATABASE_TABLE, null, contentValues);

    }

    /**
     * Returns every row with every column; the caller owns the cursor and must close it.
     */
    public Cursor getData() {
        String query = "select * from " + CallLogTable.DATABASE_TABLE;
        return database.rawQuery(query, null);

    }

    public List<SearchSelector> getAllNoteList() {
        List<SearchSelector> noteList = new ArrayList<>();
        String query = "select * from " + CallLogTable.DATABASE_TABLE;
        Cursor cd = database.rawQuery(query, null);

        // Columns are read by position, so this mapping depends on the column order in
        // CreateTableClass.CREATE_CALL_LOG_TABLE; positions 0 and 3 are not read. An empty table
        // skips the loop and returns an empty list.
        if (cd.moveToFirst()
                ) {
            do {
                SearchSelector note = new SearchSelector();
                note.setNumber(cd.getString(1));
                note.setCallDuration(cd.getString(2));
                note.setCallDate(cd.getString(4));
                note.setCallType(cd.getString(5));
                note.setName(cd.getString(6));
                note.setContactImage(cd.getString(7));
                // Adding the call note to the list
                noteList.add(note);
            } while (cd.moveToNext());
        }
        cd.close();
        // return the call-note list
        return noteList;
    }

    public Cursor getDataByDate(String date) {
        // Exact string equality, so the date must be passed in the same form saveCallDetails
        // stored it.
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where Date = ?";
        return database.rawQuery(query, new String[]{date});
    }

    public Cursor getDataByType(String type) {
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where Type = ?";
        Log.e("get data by type", "" + query);
        return database.rawQuery(query, new String[]{type});
    }

    public Cursor getDataByNumber(String number) {
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where Number = ?";
        Log.e("Query", "" + query);
        return database.rawQuery(query, new String[]{number});
    }

    public Cursor getDataByName(String name) {
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where Name = ?";
        Log.e("Query", "" + query);
        return database.rawQuery(query, new String[]{name});
    }

    /**
     * Same query as getSelectedData; the two differ only by an extra space before LogId.
     */
    public Cursor getDataById(String id) {
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where LogId = ?";
        Log.e("Query", "" + query);
        return database.rawQuery(query, new String[]{id});
    }

    /**
     * The rows of every number in the list, in one cursor. An empty list returns null.
     */
    public Cursor getDistinctCount(ArrayList<String> num) {
        Cursor cursor = null;
        if (!num.isEmpty()) {
            // One placeholder per number: for a list of three, nCopies and join give "?, ?, ?",
            // and toArray binds the three numbers in list order.
            String query = "select * from " + CallLogTable.DATABASE_TABLE + " where Number in ("
                    + TextUtils.join(", ", Collections.nCopies(num.size(), "?")) + ")";
            cursor = database.rawQuery(query, num.toArray(new String[0]));
        }
        return cursor;
    }

    public Cursor getDistinctNumber() {

        // Groups by Number so each number yields one row; no ordering or aggregate decides which
        // row of the group supplies the other nine columns.
        return database.query(true, DATABASE_TABLE, new String[]{
                        LogId, Number, Date, Duration, Note, Name, Type, Image, RecordingStatus, RecordingPath},
                null, null, Number, null, null, null);
    }

    public Cursor getDataForSearch() {

        // Same projection without grouping; distinct compares whole rows including LogId, so rows
        // that differ only in LogId all remain.
        return database.query(true, DATABASE_TABLE, new String[]{
                        LogId, Number, Date, Duration, Note, Name, Type, Image, RecordingStatus, RecordingPath},
                null, null, null, null, null, null);
    }

    public Cursor getNameCount(String name, String date) {
        // The cursor holds one row with one column, the count; read it with moveToFirst and
        // getInt(0).
        String query = "select count(*) from " + CallLogTable.DATABASE_TABLE + " where " + Name + " = ? and " + Date + " = ?";
        return database.rawQuery(query, new String[]{name, date});
    }

    public Cursor getSelectedData(String logId) {
        String query = "select * from " + CallLogTable.DATABASE_TABLE + " where  LogId = ?";
        return database.rawQuery(query, new String[]{logId});
    }

    public void deleteLog(ArrayList<String> id_list) {
        for (int i = 0; i < id_list.size(); i++) {
            // Each id runs its own delete with no surrounding transaction, so rows removed before
            // a failing id stay removed; an empty list deletes nothing.
            String query = "delete from " + CallLogTable.DATABASE_TABLE + " where LogId = ? ";
            Log.e("delete query", "" + query);
            database.execSQL(query, new Object[]{id_list.get(i)});
        }
    }

    public void deleteByName(ArrayList<String> name_list) {
        // Removes every row whose Name equals a listed name, one statement per name, so one name
        // can remove several calls.
        for (int i = 0; i < name_list.size(); i++) {
            String query = "delete from " + CallLogTable.DATABASE_TABLE + " where Name = ? ";
            Log.e("delete by name query", "" + query);
            database.execSQL(query, new Object[]{name_list.get(i)});
        }
    }

    public void deleteByNumber(ArrayList<String> number_list) {
        for (int i = 0; i < number_list.size(); i++) {
            String query = "delete from " + CallLogTable.DATABASE_TABLE + " where Number = ? ";
            Log.e("delete by number query", "" + query);
            database.execSQL(query, new Object[]{number_list.get(i)});
        }
    }

    public void deleteAllLog() {
        // Empties the table but keeps its schema, unlike DbHelper.onUpgrade, which drops it.
        String query = "delete from " + CallLogTable.DATABASE_TABLE;
        database.execSQL(query);
    }

    /**
     * Changes only Note on the row whose LogId equals id; other columns keep their values, and an
     * unknown id changes nothing.
     */
    public void updateCallLog(String note, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CallLogTable.Note, note);

        database.update(CallLogTable.DATABASE_TABLE, contentValues, CallLogTable.LogId + " = ?", new String[]{id});
    }

    /**
     * Replaces note, recording path and status together; passing null for one of them stores null
     * rather than keeping the old value.
     */
    public void updateCallLogWithRecording(String note, String path, String status, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CallLogTable.Note, note);
        contentValues.put(CallLogTable.RecordingPath, path);
        contentValues.put(CallLogTable.RecordingStatus, status);

        database.update(CallLogTable.DATABASE_TABLE, contentValues, CallLogTable.LogId + " = ?", new String[]{id});
    }

    public Cursor searchResultByNumber(String _data) {
        Cursor cursor = null;
        // Null or empty text returns a null cursor instead of matching every row, so callers must
        // check for null before use.
        if (_data != null && !_data.isEmpty()) {
            // Substring match: "55" becomes the pattern "%55%" and matches any number containing
            // 55, while % or _ inside the text also act as wildcards. Duration precedes Date in
            // this projection, unlike getDistinctNumber, so positional reads differ between these
            // cursors.
            cursor = database.query(DATABASE_TABLE, new String[]{LogId, Number, Duration, Note, Date, Type, Name, Image, RecordingStatus, RecordingPath}, Number + " like ?", new String[]{"%" + _data + "%"}, null, null, null);
        } else {
            Log.e("cursor error", "not getting data");
        }

        return cursor;
    }

    public Cursor searchResultByName(String _data) {
        Cursor cursor = null;
        if (_data != null && !_data.isEmpty()) {
            // SQLite LIKE ignores case for ASCII letters by default, so searching "ann" also
            // returns rows named "Ann".
            cursor = database.query(DATABASE_TABLE, new String[]{LogId, Number, Duration, Note, Date, Type, Name, Image, RecordingStatus, RecordingPath}, Name + " like ?", new String[]{"%" + _data + "%"}, null, null, null);
        } else {
            Log.e("cursor error", "not getting data");
        }

        return cursor;
    }

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table layout lives in CreateTableClass; this runs only when the CallDB file has
            // no schema yet.
            db.execSQL(CreateTableClass.CREATE_CALL_LOG_TABLE);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the table and creates it again empty, as DBAdapterCallNote does for its tables.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
}
