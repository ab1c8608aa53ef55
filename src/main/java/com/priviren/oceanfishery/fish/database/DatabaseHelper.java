/*
 * Opens the SQLite file oceanfishery.db at version 1 through one shared helper. onCreate and
 * onUpgrade do nothing, so the database gets no tables from this class.
 */
package com.priviren.oceanfishery.fish.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own small SQLite database (LitePal keeps the model tables in its own file).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "oceanfishery.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade would
     * leave the schema as it is.
     */
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
