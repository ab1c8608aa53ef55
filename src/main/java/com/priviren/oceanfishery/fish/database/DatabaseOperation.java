package com.priviren.oceanfishery.fish.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the opened database; opening it is why MyApp builds this object off the main thread.
 */
public class DatabaseOperation {
    private final SQLiteDatabase db;

    public DatabaseOperation(DatabaseHelper helper) {
        db = helper.getWritableDatabase();
    }
}
