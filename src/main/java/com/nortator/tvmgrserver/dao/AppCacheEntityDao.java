/*
 * Maps AppCacheEntity objects to rows of the APP_CACHE_ENTITY table for greenDAO's AbstractDao,
 * which supplies the generic load, insert, delete and query calls. The Properties ordinals, the
 * column order in createTable, the bind positions (ordinal plus one) and the cursor offsets must
 * all agree: id, package name, cache path, download path. DaoMaster calls createTable and
 * dropTable, and DaoSession builds the instance with this table's config.
 */
package com.nortator.tvmgrserver.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AppCacheEntityDao extends AbstractDao<AppCacheEntity, Long> {

    public static final String TABLENAME = "APP_CACHE_ENTITY";

    /**
     * Each entry gives ordinal, Java type, field name, primary-key flag and column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property Package_name = new Property(1, String.class,
                "package_name", false, "PACKAGE_NAME");
        public final static Property Sd_cache_path = new Property(2, String.class,
                "sd_cache_path", false, "SD_CACHE_PATH");
        public final static Property Sd_download_path = new Property(3, String.class,
                "sd_download_path", false, "SD_DOWNLOAD_PATH");
    }


    public AppCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public AppCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; PACKAGE_NAME is the only
        // required column.
        db.execSQL("CREATE TABLE " + constraint + "'APP_CACHE_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PACKAGE_NAME' TEXT NOT NULL ," + // 1: package_name
                "'SD_CACHE_PATH' TEXT," + // 2: sd_cache_path
                "'SD_DOWNLOAD_PATH' TEXT);"); // 3: sd_download_path
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_CACHE_ENTITY'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppCacheEntity entity) {
        // The statement is reused across inserts, so old bindings are cleared first; a column left
        // unbound is then null, which for _id lets SQLite choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are one-based, so ordinal 1 binds at 2.
        stmt.bindString(2, entity.getPackage_name());

        String sd_cache_path = entity.getSd_cache_path();
        if (sd_cache_path != null) {
            stmt.bindString(3, sd_cache_path);
        }

        String sd_download_path = entity.getSd_download_path();
        if (sd_download_path != null) {
            stmt.bindString(4, sd_download_path);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(AppCacheEntity entity, long rowId) {
        // Writes the key SQLite assigned back into the entity; for example, the first insert into
        // a new, empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppCacheEntity entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the DAO change the entity after insert, which updateKeyAfterInsert needs.
        return true;
    }

    @Override
    public AppCacheEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the same code works when other columns come
        // first; with offset 4 the package name is column 5.
        AppCacheEntity entity = new AppCacheEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // package_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sd_cache_path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // sd_download_path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppCacheEntity entity, int offset) {
        // Refills an existing object in place, with the same null handling as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackage_name(cursor.getString(offset + 1));
        entity.setSd_cache_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSd_download_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
