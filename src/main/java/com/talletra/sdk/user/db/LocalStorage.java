/*
 * SQLite helper for a single key-value table, shared as one process-wide instance. The table is
 * created on the first open. When the version changes, onUpgrade drops and rebuilds the table, so
 * any stored values are lost.
 */
package com.talletra.sdk.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key-value store behind the H5 bridge's getItem/setItem/removeItem/clear (UserContainerActivity).
 * Table local_storage_table(_id TEXT PRIMARY KEY, value TEXT): column 1 is the value.
 */
public class LocalStorage extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "channel_local_storage.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "local_storage_table";

    private static LocalStorage instance;

    /**
     * Synchronized so that two threads making the first call at once still get one instance. The
     * application context is kept instead of the passed one, so a passed activity is not held by
     * the static field.
     */
    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context.getApplicationContext());
        }
        return instance;
    }

    private LocalStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
