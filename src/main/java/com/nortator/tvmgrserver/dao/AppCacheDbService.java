/*
 * Gives one shared access point to the APP_CACHE_ENTITY table. The first getInstance call builds
 * the single instance and takes its DAO from the application's DaoSession, and every later call
 * returns that same object whatever context is passed. Each method hands straight to that DAO;
 * only saveEntityLists adds logic of its own.
 */
package com.nortator.tvmgrserver.dao;

import android.content.Context;

import com.nortator.tvmgrserver.TVMgrApplication;

import java.util.List;

public class AppCacheDbService {

    private static final String TAG = AppCacheDbService.class.getSimpleName();

    private DaoSession mDaoSession;

    private static AppCacheDbService instance;

    private static Context appContext;

    AppCacheEntityDao apkDao;

    private AppCacheDbService() {
    }

    public static AppCacheDbService getInstance(Context context) {
        if (instance == null) {
            instance = new AppCacheDbService();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = TVMgrApplication.getDaoSession(context);
            instance.apkDao = instance.mDaoSession
                    .getAppCacheEntityDao();
        } 
        return  instance;
    }

    public void deleteAllEntity() {
        apkDao.deleteAll();
    }

    public void deleteEntity(final long id) {
        apkDao.deleteByKey(id);
    }

    public void deleteEntity(final AppCacheEntity book) {
        apkDao.delete(book);
    }

    public List<AppCacheEntity> loadAllEntity() {
        return apkDao.loadAll();
    }

    public AppCacheEntity loadEntity(final long id) {
        return apkDao.load(id);
    }

    /**
     * The where text is appended after the DAO's SELECT of the table, so it should begin with
     * WHERE; params fill its ? placeholders in order.
     */
    public List<AppCacheEntity> queryEntity(String where, String... params) {
        return apkDao.queryRaw(where, params);
    }

    /**
     * Inserts, or replaces the row with the same _id, and returns the row id, which the DAO also
     * writes into the entity.
     */
    public long saveEntity(final AppCacheEntity book) {
        return apkDao.insertOrReplace(book);
    }

    public void saveEntityLists(final List<AppCacheEntity> list) {
        // A null or empty list writes nothing and opens no transaction.
        if ((list == null) || (list.isEmpty())) {
            return;
        }
        // All rows commit together; if one insert throws, none of the list is kept.
        apkDao.getSession().runInTx(new Runnable() {
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    AppCacheEntity mm = list.get(i);
                    apkDao.insertOrReplace(mm);
                }
            }
        });
    }
}
