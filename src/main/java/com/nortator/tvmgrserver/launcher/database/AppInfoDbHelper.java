/*
 * Owns the appinfo SQLite table: creates it, converts between AppInfo objects and rows, and runs
 * insert, delete, query and update. Each operation takes a connection from
 * DatabaseManager.openDatabase, waits while the database reports a lock and runs one transaction.
 * If the database is still open, it then ends the transaction and releases the connection with
 * closeDatabase. The operations are synchronized on the shared instance, so calls through this
 * helper run one at a time. fromCursor and toContentValues map columns to AppInfo properties in
 * the same crossed way.
 */
package com.nortator.tvmgrserver.launcher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App信息数据库辅助类
 */
public class AppInfoDbHelper extends SQLiteOpenHelper {

    private final String tag = AppInfoDbHelper.class.getSimpleName();

    /**
     * 当前单例引用
     */
    private static AppInfoDbHelper instance = null;

    /**
     * 数据库名称
     */
    private static final String databaseName = CommonUtil.databaseName;

    /**
     * 数据库版本
     */
    private static final int version = 1;

    /**
     * 创建数据库sql
     */
    public String createTableSql =

    "CREATE TABLE IF NOT EXISTS appinfo" + "(" + "_id integer primary key autoincrement," + "appname TEXT," + "packagename TEXT,"
            + "classname TEXT," + "position TEXT," + "iconurl TEXT," + "apkurl TEXT," + "count INTEGER," + "versionname TEXT," + "versioncode TEXT" + ");";

    private AppInfoDbHelper(Context context) {
        super(context, databaseName, null, version);
        synchronized (AppInfoDbHelper.class) {
        }
    }

    /**
     * Lazily creates the single instance; the Context from the first call is the one kept, and
     * later arguments are ignored.
     */
    public static AppInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoDbHelper.class) {
                if (instance == null) {
                    instance = new AppInfoDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 根据游标创建AppInfo
     * 
     * @param cursor
     *            游标
     * @return
     */
    private static AppInfo fromCursor(Cursor cursor) {
        // The inverse of toContentValues: appname feeds setPackageName, packagename feeds
        // setAppName, classname feeds setVersionName, versionname feeds setSignature and
        // versioncode feeds setIconUrl.
        AppInfo result = new AppInfo();
        result.setPackageName(cursor.getString(cursor.getColumnIndex("appname")));// 0
        result.setAppName(cursor.getString(cursor.getColumnIndex("packagename")));// 1
        result.setVersionName(cursor.getString(cursor.getColumnIndex("classname")));// 2
        result.setApkPath(cursor.getString(cursor.getColumnIndex("position")));// 3
        result.setDeveloper(cursor.getString(cursor.getColumnIndex("iconurl")));// 4
        result.setCategory(cursor.getString(cursor.getColumnIndex("apkurl")));// 5

        // The count column is read into versionCode, which is how saveApp carries the stored count
        // over to an update.
        result.setVersionCode(cursor.getInt(cursor.getColumnIndex("count")));// 6
        
        result.setSignature(cursor.getString( cursor.getColumnIndex("versionname")));// 7
        
        result.setIconUrl(cursor.getString( cursor.getColumnIndex("versioncode")));// 8
        return result;
    }

    private static ContentValues toContentValues(AppInfo entity) {
        ContentValues values = new ContentValues();
        
        // Keep this mapping in step with fromCursor and with the WHERE clauses, which compare the
        // packagename and classname columns to getAppName and getVersionName.
        values.put("appname", entity.getPackageName());
        values.put("packagename", entity.getAppName());
        values.put("classname", entity.getVersionName());
        values.put("position", entity.getApkPath());
        values.put("iconurl", entity.getDeveloper());
        values.put("apkurl", entity.getCategory());
        
        values.put("count", entity.getVersionCode());
        
        values.put("versionname", entity.getSignature());
        values.put("versioncode", entity.getIconUrl());
        return values;
    }

    /**
     * 插入
     * 
     * @param entity
     * @return
     */
    public final synchronized long insertAppInfo(AppInfo entity) {
        // Stays 0 if the insert throws; db.insert itself returns -1 when the row cannot be added.
        long result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Polls every 10 ms while the database reports a lock held by another thread or this one;
        // an interrupt is printed and polling goes on.
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.beginTransaction();
        try {
            result = db.insert("appinfo", null, AppInfoDbHelper.toContentValues(entity));
            // Reached only when the insert did not throw, so endTransaction commits on success and
            // rolls back otherwise.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended and the connection released only while the database is
            // still open.
            if (db.isOpen()) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return result;
    }

    /**
     * 根据packagename删除
     * 
     * @param packagename
     * @return
     */
    public final synchronized long deleteByPackageName(String packagename) {
        // Returns the number of rows removed, or 0 when none match or the delete throws.
        long result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        while (true) {
            if (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        db.beginTransaction();
        try {
            if (null != db) {
                result = db.delete("appinfo", "packagename=? ", new String[] { packagename });
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return result;
    }

    /**
     * 传入条件查询
     * 
     * @param tableName
     *            表名
     * @param selection
     *            where 条件
     * @param selectionArgs
     *            参数
     * @return
     */
    public final synchronized List<AppInfo> queryAppInfos(String tableName, String selection, String[] selectionArgs) {
        // Always returns a list, empty when nothing matches or the query throws; only
        // selectionArgs are bound as parameters.
        List<AppInfo> result = new ArrayList<AppInfo>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.beginTransaction();
        try {
            Cursor cursor = db.query(tableName, null /* all columns */, selection, selectionArgs, null /* no group */, null /* no filter */, null /* no order */);
            // Walks every row from the first until the cursor passes the last, turning each row
            // into an AppInfo.
            if (cursor != null && cursor.moveToFirst()) {

                cursor.moveToFirst();
                // 将游标指向下一个对象,如果不存在,返回false
                while (!cursor.isAfterLast()) {

                    result.add(AppInfoDbHelper.fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            while ((cursor != null) && cursor.moveToNext()) {
                result.add(AppInfoDbHelper.fromCursor(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return result;
    }

    /**
     * Rewrites every row whose packagename and classname equal getAppName and getVersionName,
     * including those two columns; returns the number of rows changed, or 0 on failure.
     */
    public final synchronized long updateAppInfo(AppInfo entity) {
        long result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        db.beginTransaction();
        try {
            result = db.update("appinfo", AppInfoDbHelper.toContentValues(entity), "packagename = ? and classname = ?", new String[] { entity.getAppName(), entity.getVersionName() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS makes it a no-op if the
        // table is already there.
        db.execSQL(createTableSql);
    }

    /**
     * Runs only when version is raised above that of an existing database; it changes nothing, so
     * the old schema stays.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
