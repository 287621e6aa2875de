/*
 * Shares one writable SQLiteDatabase among callers by reference counting: openDatabase opens it on
 * the first outstanding use, and closeDatabase closes it when the last use is released. init must
 * run first; until then getInstance throws and getDbHelper returns null.
 */
package com.nortator.tvmgrserver.launcher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理类
 * 
 * 
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static AppInfoDbHelper dbHelper;
    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;

    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static synchronized void init(Context context) {
        // Repeated calls change nothing; the Context of the first call is kept.
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = AppInfoDbHelper.getInstance(context);
        }
    }

    /**
     * 获取数据库辅助类
     * 
     * @return 数据库辅助类
     */
    public static AppInfoDbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 打开数据库连接
     * 
     * @return 数据库链接
     */
    public final synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 opens the database: two nested opens share one connection, and
        // the second matching close closes it.
        if (refCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 关闭数据库链接
     */
    public final synchronized void closeDatabase() {
        // Each call must pair with an earlier openDatabase; the database is closed only when the
        // count steps down to zero.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
