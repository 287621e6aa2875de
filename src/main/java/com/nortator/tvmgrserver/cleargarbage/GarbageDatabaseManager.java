package com.nortator.tvmgrserver.cleargarbage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted access to diskcache.db, as database.DatabaseManager does for ad_info.
 */
public class GarbageDatabaseManager {
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    private static GarbageDatabaseManager instance;
    private static DatabaseHelper dbHelper;

    /**
     * initializeInstance must run first; TVMgrApplication calls it in onCreate.
     */
    public static synchronized GarbageDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    GarbageDatabaseManager.class.getSimpleName()
                            + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new GarbageDatabaseManager();
            dbHelper = DatabaseHelper.getInstance(context);
        }
    }

    /**
     * The first open gets the database and later calls share it; every openDatabase needs a
     * matching closeDatabase.
     */
    public final synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public final synchronized void closeDatabase() {
        // The database is closed only when the count returns to zero.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
