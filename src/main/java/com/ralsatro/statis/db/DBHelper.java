/*
 * Manages the SQLite database that stores statistics records in five tables: redirects, custom
 * events, startup durations, crash logs and startups. onCreate builds the tables on first open.
 * Any version change, up or down, drops and recreates all of them, so stored rows are discarded
 * rather than migrated. resetDb deletes the database file directly by path.
 */
package com.ralsatro.statis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsatro.statis.util.Logger;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_FILENAME = "letv_statistics.db";
    public static final String DROP_REDIRECT_TABLE = "drop table if exists redirect";
    public static final String DROP_CEVENT_TABLE = "drop table if exists cevent";
    public static final String DROP_CRASH_TABLE = "drop table if exists crashLogs";
    public static final String DROP_STARTUP_TABLE = "drop table if exists startups";
    public static final String DROP_STARTUPDURS_TABLE = "drop table if exists startupdurs";

    /**
     * SQLite picks a column's affinity from its declared type name: a name containing INT gets
     * integer affinity, and LONG gets numeric. _id is not declared INTEGER PRIMARY KEY, so it is
     * no rowid alias and gets no automatic value.
     */
    private static final String REDIRECT_TABLE_SQL = "CREATE TABLE  redirect ( _id LONG PRIMARY KEY,uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,pageName TEXT,type INTEAGER,stayTime LONG,perPageName TEXT)";

    private static final String CEVENT_TABLE_SQL = "CREATE TABLE  cevent ( _id LONG PRIMARY KEY,uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,eventID TEXT,count INTEAGER,extraParameter TEXT,duration LONG,perEventId TEXT)";

    private static final String STARTUPDURS_TABLE_SQL = "CREATE TABLE  startupdurs ( _id LONG PRIMARY KEY,uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,stayTime LONG)";

    /**
     * Unlike the other four tables, crashLogs has no proofTime column.
     */
    private static final String CRASH_TABLE_SQL = "CREATE TABLE  crashLogs ( _id LONG PRIMARY KEY,uid TEXT,sessionID TEXT,deviceTime LONG,exceptionName TEXT,exceptionStack TEXT)";

    private static final String STARTUP_TABLE_SQL = "CREATE TABLE  startups ( _id LONG PRIMARY KEY,uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT)";

    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table.
     */
    public static final int DATABASE_VERSION = 3;


    public DBHelper(Context context) {
        super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(REDIRECT_TABLE_SQL);
        db.execSQL(CEVENT_TABLE_SQL);
        db.execSQL(STARTUPDURS_TABLE_SQL);
        db.execSQL(CRASH_TABLE_SQL);
        db.execSQL(STARTUP_TABLE_SQL);
    }

    /**
     * Without this override, SQLiteOpenHelper throws when the stored version is newer. Here the
     * schema is rebuilt instead. The drops must come first, because the CREATE statements have no
     * IF NOT EXISTS.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        db.execSQL(DROP_CEVENT_TABLE);
        db.execSQL(DROP_CRASH_TABLE);
        db.execSQL(DROP_REDIRECT_TABLE);
        db.execSQL(DROP_STARTUPDURS_TABLE);
        db.execSQL(DROP_STARTUP_TABLE);

        db.execSQL(REDIRECT_TABLE_SQL);
        db.execSQL(CEVENT_TABLE_SQL);
        db.execSQL(STARTUPDURS_TABLE_SQL);
        db.execSQL(CRASH_TABLE_SQL);
        db.execSQL(STARTUP_TABLE_SQL);

        Logger.i("databaseDowngrade");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Exceptions are logged and not rethrown, so the helper still treats the upgrade as
        // finished and records the new version.
        try{
            db.execSQL(DROP_CEVENT_TABLE);
            db.execSQL(DROP_CRASH_TABLE);
            db.execSQL(DROP_REDIRECT_TABLE);
            db.execSQL(DROP_STARTUPDURS_TABLE);
            db.execSQL(DROP_STARTUP_TABLE);

            db.execSQL(REDIRECT_TABLE_SQL);
            db.execSQL(CEVENT_TABLE_SQL);
            db.execSQL(STARTUPDURS_TABLE_SQL);
            db.execSQL(CRASH_TABLE_SQL);
            db.execSQL(STARTUP_TABLE_SQL);
            Logger.i("database onUpgrade");
        }catch (Exception e){
            Logger.e(e.toString());
        }

    }

    public void resetDb(Context context) {
        Logger.i("database reset");
        try {
            String packageName = context.getPackageName();
            // The path repeats DATABASE_FILENAME by hand. File.delete returns false instead of
            // throwing when the file is absent, and that result is ignored.
            File dbFile = new File("/data/data/"
                    + packageName + "/databases/letv_statistics.db");
            dbFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("database reset: " + e);
        }
    }
}
