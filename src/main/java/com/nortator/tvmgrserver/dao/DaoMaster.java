/*
 * Defines the database schema at version 1000 for greenDAO. It creates or drops both entity
 * tables, registers both DAO classes so sessions can be built from their configs, and supplies
 * SQLiteOpenHelper subclasses that create the tables in a new database. DevOpenHelper handles an
 * upgrade by dropping every table and creating them again, so stored rows are lost. newSession
 * gives a DaoSession over the same database and config map.
 */
package com.nortator.tvmgrserver.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.tvmgrserver.utils.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1000): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; a database stored with a lower version triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AppCacheEntityDao.createTable(db, ifNotExists);
        AppNameEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AppCacheEntityDao.dropTable(db, ifExists);
        AppNameEntityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.DebugLog("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs on a database with no tables, or after dropAllTables in onUpgrade, so plain
            // CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.DebugLog("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when a table was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later clones; a DAO class left
        // out has no entry in daoConfigMap.
        registerDaoClass(AppCacheEntityDao.class);
        registerDaoClass(AppNameEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice in one session returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
