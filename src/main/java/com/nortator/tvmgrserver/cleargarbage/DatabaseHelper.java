package com.nortator.tvmgrserver.cleargarbage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.tvmgrserver.entity.GarbageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the garbage_info table in diskcache.db. Every accessor opens the database through
 * GarbageDatabaseManager and closes it in finally, so each open is matched by exactly one close.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String FIELD_ID = "id";
    public static final String FIELD_CLEARPATH = "clearPath";
    public static final String FIELD_CLEARTYPE = "clearType";
    public static final String FIELD_PKGNAME = "pkgName";
    public static final String FIELD_APPNAME = "appName";
    public static final String FIELD_ROOTPATH = "rootPath";
    public static final String FIELD_RECORDTYPE = "recordType";
    public static final String FIELD_UPDATETIME = "updateTime";
    public static final String FIELD_TIMESTAMP = "timestamp";

    public static final String TABLE_NAME = "garbage_info";
    private static final String DBNAME = "diskcache.db";
    private static final int VERSION = 1;
    private final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * id is an integer primary key, so it aliases the SQLite rowid and a second row with the same
     * id is rejected. updateTime and timestamp are declared TEXT but read back with getLong.
     */
    public String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    FIELD_ID + " integer primary key," +
                    FIELD_CLEARPATH +  " TEXT," +
                    FIELD_CLEARTYPE +  " TEXT," +
                    FIELD_PKGNAME +  " TEXT," +
                    FIELD_APPNAME +  " TEXT," +
                    FIELD_ROOTPATH +  " TEXT," +
                    FIELD_RECORDTYPE + " TEXT," +
                    FIELD_UPDATETIME +  " TEXT," +
                    FIELD_TIMESTAMP +  " TEXT" +
                    ");";


    public DatabaseHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, DBNAME, null, VERSION);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Intentionally empty. onCreate runs only when the file is first created, so raising VERSION
     * leaves an existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static DatabaseHelper helper = null;
    /**
     * Lazy double-checked creation. Only the first caller's context is used; contexts passed later
     * are ignored.
     */
    public static DatabaseHelper getInstance(Context context){
        if (helper == null) {
            synchronized (DatabaseHelper.class) {
                if (helper == null) {
                    helper = new DatabaseHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Maps each GarbageInfo field one to one onto a column, including id, so inserts store the
     * caller's id rather than letting SQLite assign one.
     */
    private ContentValues transitionGarbageContentValues(GarbageInfo lampInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_ID, lampInfo.getId());
        contentValues.put(FIELD_CLEARPATH, lampInfo.getClearPath());
        contentValues.put(FIELD_CLEARTYPE, lampInfo.getClearType());
        contentValues.put(FIELD_PKGNAME, lampInfo.getPkgName());
        contentValues.put(FIELD_APPNAME, lampInfo.getAppName());
        contentValues.put(FIELD_ROOTPATH, lampInfo.getRootPath());
        contentValues.put(FIELD_RECORDTYPE, lampInfo.getRecordType());
        contentValues.put(FIELD_UPDATETIME, lampInfo.getUpdateTime());
        contentValues.put(FIELD_TIMESTAMP, lampInfo.getTimeStamp());
        return contentValues;
    }

    /**
     * getColumnIndex returns -1 for a column missing from the projection, so queries feeding this
     * must select every column (columns == null does).
     */
    private GarbageInfo transitionGarbageInfo(Cursor cursor) {
        GarbageInfo lampInfo = new GarbageInfo();
        lampInfo.setId(cursor.getLong(cursor.getColumnIndex(FIELD_ID)));
        lampInfo.setClearPath(cursor.getString(cursor.getColumnIndex(FIELD_CLEARPATH)));
        lampInfo.setClearType(cursor.getString(cursor.getColumnIndex(FIELD_CLEARTYPE)));
        lampInfo.setPkgName(cursor.getString(cursor.getColumnIndex(FIELD_PKGNAME)));
        lampInfo.setAppName(cursor.getString(cursor.getColumnIndex(FIELD_APPNAME)));
        lampInfo.setRootPath(cursor.getString(cursor.getColumnIndex(FIELD_ROOTPATH)));
        lampInfo.setRecordType(cursor.getString(cursor.getColumnIndex(FIELD_RECORDTYPE)));
        lampInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex(FIELD_UPDATETIME)));
        lampInfo.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIMESTAMP)));

        return lampInfo;
    }

    /**
     * Returns the number of rows deleted. It is 0 when no row has this id or when the delete
     * throws.
     */
    public synchronized long deleteGarbageInfo(long id) {
        SQLiteDatabase database = GarbageDatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long result = 0;
        try {
            // "" + id turns the id into its decimal bind argument, for example 42 becomes "42".
            result = database.delete(TABLE_NAME, FIELD_ID + " =? ", new String[]{""+id});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            GarbageDatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    public List<GarbageInfo> getAllGarbageInfoList(){
        return queryGarbageInfo(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Returns the timestamp of the last row of an unordered query, or 0 when the table is empty or
     * the query throws.
     */
    public long getLastDataTimeStamp(){
        SQLiteDatabase database = GarbageDatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long timeStamp = 0;
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    null, null, null, null, null, null
            );
            if (cursor != null && cursor.moveToLast()){
                timeStamp = cursor.getLong(cursor.getColumnIndex(FIELD_TIMESTAMP));
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            GarbageDatabaseManager.getInstance().closeDatabase();
        }
        return timeStamp;
    }

    /**
     * Returns the new rowid. It is -1 when insert rejects the row, for example a duplicate id, and
     * 0 if an exception escapes first.
     */
    public synchronized long insertGarbageInfo(GarbageInfo lampInfo) {
        SQLiteDatabase database = GarbageDatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long result = 0;
        try {
            result = database.insert(TABLE_NAME, null, transitionGarbageContentValues(lampInfo));
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            GarbageDatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Never returns null. An empty table gives an empty list, and an exception returns the rows
     * read before it.
     */
    public List<GarbageInfo> queryGarbageInfo(String table, String[] columns,
                                                      String selection, String[] selectionArgs,
                                                      String groupBy, String having, String orderBy) {
        List<GarbageInfo> lampInfoList = new ArrayList<GarbageInfo>();
        SQLiteDatabase database = GarbageDatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        try {
            Cursor cursor = database.query(table,
                    columns, selection, selectionArgs, groupBy, having, orderBy
            );
            while (cursor != null && cursor.moveToNext()) {
                lampInfoList.add(transitionGarbageInfo(cursor));
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            GarbageDatabaseManager.getInstance().closeDatabase();
        }
        return lampInfoList;
    }
    public List<GarbageInfo> queryGarbageInfoByID(long id) {
        return queryGarbageInfo(TABLE_NAME,
                null, FIELD_ID + "=?", new String[]{"" + id}, null, null, null
        );
    }

    /**
     * Matches on lampInfo's id and rewrites every column. Returns the count of rows changed, 0
     * when the id is absent.
     */
    public synchronized long updateGarbageInfo(GarbageInfo lampInfo) {
        SQLiteDatabase database = GarbageDatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long result = 0;
        try {
            result = database.update(TABLE_NAME, transitionGarbageContentValues(lampInfo), FIELD_ID + " =? ", new String[]{""+lampInfo.getId()});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            GarbageDatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

}
