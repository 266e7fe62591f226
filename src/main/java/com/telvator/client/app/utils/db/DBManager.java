/*
 * One shared SQLite helper for the "fmc.db" database, which holds the h5_image table; rows move in
 * and out as Record objects carrying a table name and column values. getRecords adds the rowid to
 * each Record as "_id", and deleteRecords finds rows by that "_id". Records to delete should
 * therefore come from getRecords.
 */
package com.telvator.client.app.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBManager extends SQLiteOpenHelper {
    private static DBManager dbManager;

    private DBManager(Context context) {
        super(context, "fmc.db", null, 1);
    }

    public static synchronized DBManager getDBManager(Context context) {
        if (dbManager == null) {
            // The application context is kept so the shared instance does not hold an activity.
            dbManager = new DBManager(context.getApplicationContext());
        }
        return dbManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE h5_image (ownerId TEXT, ownerObject TEXT, ownerType TEXT, imageUrl TEXT, timeStamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }

    public long insert(Record record) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : record.values.entrySet()) {
            // Every value is stored as its toString text, or as null.
            values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return getDB().insert(record.getTable(), null, values);
    }

    public List<Record> getRecords(String table, String orderBy) {
        List<Record> list = new ArrayList<>();
        // "rowid AS _id" exposes SQLite's hidden row key, which a plain "*" does not return.
        Cursor cursor = getDB().query(table, new String[]{"rowid AS _id", "*"}, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Record record = new Record(table);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Values come back as strings whatever the column type, timeStamp included.
                    record.setValue(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(record);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteRecords(List<Record> records) {
        SQLiteDatabase db = getDB();
        for (Record record : records) {
            db.delete(record.getTable(), "rowid = ?", new String[]{record.getString("_id")});
        }
    }
}
