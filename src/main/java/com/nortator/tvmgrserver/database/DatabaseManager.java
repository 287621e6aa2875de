/*
 * Reference-counts one shared SQLiteDatabase so that concurrent users share a single connection.
 * The first openDatabase opens it, and the closeDatabase call that brings the count back to zero
 * closes it.
 */
package com.nortator.tvmgrserver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
  private AtomicInteger openCount = new AtomicInteger();
  private SQLiteDatabase database;
  private static DatabaseManager instance;
  /**
   * Set once by initializeInstance; later calls keep the helper from the first call.
   */
  private static AdInfoDbHelper dbHelper;

  /**
   * Throws until initializeInstance has run. Every AdInfoDbHelper query depends on this,
   * including the one in the AdDataLoader constructor.
   */
  public static synchronized DatabaseManager getInstance() {
    if (instance == null) {
      throw new IllegalStateException(
          DatabaseManager.class.getSimpleName()
              + " is not initialized, call initializeInstance(..) method first.");
    }
    return instance;
  }

  public static synchronized void initializeInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseManager();
      dbHelper = AdInfoDbHelper.getInstance(context);
    }
  }

  public final synchronized SQLiteDatabase openDatabase() {
    // Example: two threads open, the count goes to 1 and then 2, and both get the same handle;
    // their closes bring it to 1 and then 0, and only the second close shuts the database.
    if (openCount.incrementAndGet() == 1) {
      try {
        // Falls back to a read-only handle when a writable one cannot be opened.
        database = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        database = dbHelper.getReadableDatabase();
      }
    }
    return database;
  }

  public final synchronized void closeDatabase() {
    if (openCount.decrementAndGet() == 0) {
      database.close();
    }
  }
}
