/*
 * Keeps the logged-in admin in a one-table SQLite store. insert clears the table and writes the
 * new login in one transaction. delete removes the rows of one admin id. getLoginList reads every
 * row newest first into string maps keyed by the column names, and gives a single all-"0" row when
 * the table is empty. Each public method opens the database, does its work and closes it again, so
 * no connection is held between calls.
 */
package info.regin.yesenglishstaff.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local store of the login. It holds at most one row: a new login replaces the older one. The
 * login screens read it to skip the login form, and the dashboards delete it when the server
 * reports the admin as no longer active.
 */
public class EventDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "login.db";
    /**
     * Raising this number makes onUpgrade drop the table and create it empty, so any stored login
     * is lost and the next read gives the "0" row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_LOGIN = "login";
    private static final String KEY_ID = "id";
    private static final String KEY_ADMIN_ID = "admin_id";
    private static final String KEY_STAFF_ID = "staff_id";
    private static final String KEY_ADMIN_ROLE = "admin_role";

    /** Value every key holds in the row given back when no login is stored. */
    private static final String NONE = "0";

    public EventDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id only orders rows; getLoginList sorts on it descending so the latest
        // login comes first.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ADMIN_ID + " TEXT, "
                + KEY_STAFF_ID + " TEXT, "
                + KEY_ADMIN_ROLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * Stores the login, replacing any login stored before, so only this row stands afterwards.
     * Returns the new row id, or -1 if the insert failed.
     */
    public long insert(Event event) {
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        db.beginTransaction();
        try {
            // The delete is kept only if the insert below succeeds. When insert returns -1 the
            // transaction is never marked successful, endTransaction rolls the delete back, and
            // the older login stays in place.
            db.delete(TABLE_LOGIN, null, null);
            ContentValues values = new ContentValues();
            values.put(KEY_ADMIN_ID, event.admin_id);
            values.put(KEY_STAFF_ID, event.staff_id);
            values.put(KEY_ADMIN_ROLE, event.admin_role);
            rowId = db.insert(TABLE_LOGIN, null, values);
            if (rowId != -1) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            // The database is closed after every call; the next call reopens it through
            // getWritableDatabase.
            db.close();
        }
        return rowId;
    }

    /** Removes the stored login of the given admin. Returns the number of rows removed. */
    public int delete(String adminId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matches on admin_id only, so an id other than the stored one removes nothing and
            // gives 0.
            return db.delete(TABLE_LOGIN, KEY_ADMIN_ID + " = ?", new String[]{adminId});
        } finally {
            db.close();
        }
    }

    /**
     * The stored logins as maps with the keys "admin_id", "staff_id" and "admin_role". When no
     * login is stored the list holds one row with "0" under every key, so callers can always
     * read index 0 and compare its "admin_id" with "0".
     */
    public ArrayList<HashMap<String, String>> getLoginList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // The column order here fixes the cursor indices 0, 1 and 2 read below.
            cursor = db.query(TABLE_LOGIN, new String[]{KEY_ADMIN_ID, KEY_STAFF_ID, KEY_ADMIN_ROLE},
                    null, null, null, null, KEY_ID + " DESC");
            while (cursor.moveToNext()) {
                list.add(row(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        if (list.isEmpty()) {
            list.add(row(NONE, NONE, NONE));
        }
        return list;
    }

    private static HashMap<String, String> row(String adminId, String staffId, String adminRole) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_ADMIN_ID, adminId);
        map.put(KEY_STAFF_ID, staffId);
        map.put(KEY_ADMIN_ROLE, adminRole);
        return map;
    }
}
