/*
 * Gives one shared access point to the DAO returned by the session's getAppNameEntityDao. The
 * first getInstance call builds the single instance from the application's DaoSession, and later
 * calls return it whatever context is passed. Each method delegates to that DAO.
 */
package com.nortator.tvmgrserver.dao;

import android.content.Context;

import com.nortator.tvmgrserver.TVMgrApplication;

import java.util.List;

public class AppNameDbService {

    private static final String TAG = AppNameDbService.class.getSimpleName();

    private DaoSession mDaoSession;

    private static AppNameDbService instance;

    private static Context appContext;

    AppNameEntityDao apkDao;

    private AppNameDbService() {
    }

    public static AppNameDbService getInstance(Context context) {
        if (instance == null) {
            instance = new AppNameDbService();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = TVMgrApplication.getDaoSession(context);
            instance.apkDao = instance.mDaoSession
                    .getAppNameEntityDao();
        }
        return  instance;
    }

    public void deleteAllEntity() {
        apkDao.deleteAll();
    }

    public void deleteEntity(final long id) {
        apkDao.deleteByKey(id);
    }

    public void deleteEntity(final AppNameEntity book) {
        apkDao.delete(book);
    }

    public List<AppNameEntity> loadAllEntity() {
        return apkDao.loadAll();
    }

    public AppNameEntity loadEntity(final long id) {
        return apkDao.load(id);
    }

    /**
     * The where text follows the DAO's SELECT, so it should begin with WHERE; params fill its ?
     * placeholders.
     */
    public List<AppNameEntity> queryEntity(String where, String... params) {
        return apkDao.queryRaw(where, params);
    }

    /**
     * Inserts, or replaces the row with the same key, returning the row id.
     */
    public long saveEntity(final AppNameEntity book) {
        return apkDao.insertOrReplace(book);
    }

    public void saveEntityLists(final List<AppNameEntity> list) {
        // A null or empty list writes nothing.
        if ((list == null) || (list.isEmpty())) {
            return;
        }
        // The whole list commits in one transaction; if one insert throws, none is kept.
        apkDao.getSession().runInTx(new Runnable() {
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    AppNameEntity mm = list.get(i);
                    apkDao.insertOrReplace(mm);
                }
            }
        });
    }
}
