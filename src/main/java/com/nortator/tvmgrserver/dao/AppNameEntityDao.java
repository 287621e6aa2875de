package com.nortator.tvmgrserver.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Column order is fixed: 0 _id, 1 PACKAGE_NAME, 2 APP_NAME. SQLite bind indexes are those plus
 * one, and cursor reads add the offset.
 */
public class AppNameEntityDao extends AbstractDao<AppNameEntity, Long> {

    public static final String TABLENAME = "APP_NAME_ENTITY";

    /**
     * Ordinals must match the column positions in createTable and the offsets in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property Package_name = new Property(1, String.class,
                "package_name", false, "PACKAGE_NAME");
        public final static Property App_name = new Property(2, String.class,
                "app_name", false, "APP_NAME");
    }

    public AppNameEntityDao(DaoConfig config) {
        super(config);
    }

    public AppNameEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists lets this run on a database that already has the table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_NAME_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PACKAGE_NAME' TEXT NOT NULL ," + // 1: package_name
                "'APP_NAME' TEXT);"); // 2: app_name
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_NAME_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppNameEntity entity) {
        // The statement is reused, so old values must be cleared. A field left unbound goes in as
        // NULL, and a NULL _id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPackage_name());

        String app_name = entity.getApp_name();
        if (app_name != null) {
            stmt.bindString(3, app_name);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(AppNameEntity entity, long rowId) {
        // Writing the row id back lets the same entity be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppNameEntity entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AppNameEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: id at offset, package at
        // offset+1, name at offset+2.
        return new AppNameEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // package_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // app_name
        );
    }

    @Override
    public void readEntity(Cursor cursor, AppNameEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackage_name(cursor.getString(offset + 1));
        entity.setApp_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
