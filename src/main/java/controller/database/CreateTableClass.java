package controller.database;

import android.content.Context;

/**
 * Creates the CallLogTable table in CallLogTable's database at its own version; CallLogTable's
 * helper creates it with the same statement. Columns come in the order that
 * CallLogTable.getAllNoteList reads by position.
 */
public class CreateTableClass {

    static final String CREATE_CALL_LOG_TABLE = "create table if not exists "
            + CallLogTable.DATABASE_TABLE + " (" + CallLogTable.LogId + " integer primary key autoincrement, "
            + CallLogTable.Number + " text, " + CallLogTable.Duration + " text, " + CallLogTable.Note + " text, "
            + CallLogTable.Date + " text, " + CallLogTable.Type + " text, " + CallLogTable.Name + " text, "
            + CallLogTable.Image + " text, " + CallLogTable.RecordingStatus + " text, "
            + CallLogTable.RecordingPath + " text);";

    private final CallLogTable.DbHelper dbHelper;

    public CreateTableClass(Context context) {
        dbHelper = new CallLogTable.DbHelper(context);
    }

    public CreateTableClass open() {
        dbHelper.getWritableDatabase().execSQL(CREATE_CALL_LOG_TABLE);
        return this;
    }

    public void close() {
        dbHelper.close();
    }
}
