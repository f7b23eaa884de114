/*
 * Keeps key-value pairs in a single SQLite table in sdk.db, opened on CoreContext's context; each
 * read or write opens the database and closes it again. getServerUrl reads the server address that
 * OperationsSDK.SDKInit stores and falls back to the first built-in address.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calbeTec.czRGRPAb.fA07Kj9O.CoreContext;

/**
 * Device info values kept in SQLite, on CoreContext's context.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_DEVICEINFO = "deviceinfo";

    public DBHelper() {
        // The context is taken when the helper is constructed, so a DBHelper made before
        // InitSDKContext holds null.
        super(CoreContext.getInstance().getContext(), "sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so the table holds one value per key, and the CONFLICT_REPLACE
        // insert overwrites it.
        db.execSQL("CREATE TABLE " + TABLE_DEVICEINFO + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when the key is absent, or when there is no context yet.
     */
    public String getDeviceInfoValueFromDB(String key) {
        // The null-context check comes before any database open, so callers get null instead of an
        // attempt to open the database without a context.
        if (CoreContext.getInstance().getContext() == null)
            return null;
        Cursor cursor = getReadableDatabase().query(TABLE_DEVICEINFO, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            close();
        }
    }

    public void setDeviceInfoValueToDB(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(TABLE_DEVICEINFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    /**
     * The server setting: the address kept under DEVICEINFOKEY_SERVERIP, else the default.
     */
    public static String getServerUrl() {
        String url = new DBHelper().getDeviceInfoValueFromDB(Constant.DEVICEINFOKEY_SERVERIP);
        // A null or empty stored value falls back to URL_SDK[0]; so does a missing context,
        // because the read then returns null.
        return TextUtils.isEmpty(url) ? Constant.URL_SDK[0] : url;
    }
}
