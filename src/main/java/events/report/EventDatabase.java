package events.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The queued event records: one row per event JSON, under the row id that EventRecord carries.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "events";

    public EventDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static EventDatabase open(Context context, String name, int version) {
        return new EventDatabase(context.getApplicationContext(), name, version);
    }

    /**
     * Opens the file now, creating the table on the first start.
     */
    public void init() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The new row's id, or -1 when it could not be stored.
     */
    public long insert(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(Collection<EventRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EventRecord record : records) {
                if (record != null) {
                    db.delete(TABLE, "id = ?", new String[]{String.valueOf(record.id)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored record, oldest first.
     */
    public List<EventRecord> queryAll() {
        List<EventRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "data"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                records.add(new EventRecord(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return records;
    }
}
