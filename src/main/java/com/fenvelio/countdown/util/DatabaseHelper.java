/*
 * Keeps reminders in one SQLite table, where each row is an auto-numbered id plus seven text
 * columns. Inserts and updates both build their values through values, so the two always write the
 * same seven columns. Reads return every row as a Cursor ordered by id, and the caller owns and
 * closes that cursor. Each call opens the database lazily through getWritableDatabase or
 * getReadableDatabase.
 */
package com.fenvelio.countdown.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of reminders. Every value is stored as text; eventLongtime holds epoch milliseconds.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "countdown.db";
    private static final String TABLE_NAME = "reminders";

    public DatabaseHelper(Context context) {
        // The schema is version 1, and onUpgrade does nothing, so raising this number alone leaves
        // an existing table as it is.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, eventname TEXT, eventdate TEXT, eventtime TEXT, eventLongtime TEXT, eventRepeat TEXT, eventType TEXT, eventTimeAgoAlarm TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id.
     */
    public int insertRemiderItem(String eventname, String eventdate, String eventtime, String eventLongtime, String eventRepeat, String eventType, String eventTimeAgoAlarm) {
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure, and the cast
        // here narrows it to int.
        return (int) getWritableDatabase().insert(TABLE_NAME, null, values(eventname, eventdate, eventtime, eventLongtime, eventRepeat, eventType, eventTimeAgoAlarm));
    }

    /**
     * Returns the id of the updated reminder.
     */
    public int updateRemiderItem(int id, String eventname, String eventdate, String eventtime, String eventLongtime, String eventRepeat, String eventType, String eventTimeAgoAlarm) {
        // The count of changed rows is dropped, so the given id comes back even when no row had
        // that id.
        getWritableDatabase().update(TABLE_NAME, values(eventname, eventdate, eventtime, eventLongtime, eventRepeat, eventType, eventTimeAgoAlarm), "id = ?", new String[]{String.valueOf(id)});
        return id;
    }

    public Cursor SelectData() {
        // Selects all columns of all rows in id order, which is insertion order because ids
        // autoincrement.
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "id");
    }

    public void deleteEvent(int id) {
        // Deleting an id that no row has changes nothing and raises no error.
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues values(String eventname, String eventdate, String eventtime, String eventLongtime, String eventRepeat, String eventType, String eventTimeAgoAlarm) {
        ContentValues values = new ContentValues();
        values.put("eventname", eventname);
        values.put("eventdate", eventdate);
        values.put("eventtime", eventtime);
        values.put("eventLongtime", eventLongtime);
        values.put("eventRepeat", eventRepeat);
        values.put("eventType", eventType);
        values.put("eventTimeAgoAlarm", eventTimeAgoAlarm);
        return values;
    }
}
