/*
 * Builds one DAO per entity for a single session. It clones each registered DaoConfig so this
 * session gets its own identity scope of the requested type, creates both DAOs bound to this
 * session, and registers them by entity class for the base class's generic calls. clear empties
 * both scopes, so later loads read the database again instead of returning cached objects.
 */
package com.nortator.tvmgrserver.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appCacheEntityDaoConfig;
    private final DaoConfig appNameEntityDaoConfig;

    private final AppCacheEntityDao appCacheEntityDao;
    private final AppNameEntityDao appNameEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own cache; get returns null and this line throws if
        // DaoMaster did not register the DAO class.
        appCacheEntityDaoConfig = daoConfigMap.get(AppCacheEntityDao.class).clone();
        appCacheEntityDaoConfig.initIdentityScope(type);

        appNameEntityDaoConfig = daoConfigMap.get(AppNameEntityDao.class).clone();
        appNameEntityDaoConfig.initIdentityScope(type);

        appCacheEntityDao = new AppCacheEntityDao(appCacheEntityDaoConfig, this);
        appNameEntityDao = new AppNameEntityDao(appNameEntityDaoConfig, this);

        registerDao(AppCacheEntity.class, appCacheEntityDao);
        registerDao(AppNameEntity.class, appNameEntityDao);
    }
    
    public void clear() {
        appCacheEntityDaoConfig.getIdentityScope().clear();
        appNameEntityDaoConfig.getIdentityScope().clear();
    }

    public AppCacheEntityDao getAppCacheEntityDao() {
        return appCacheEntityDao;
    }

    public AppNameEntityDao getAppNameEntityDao() {
        return appNameEntityDao;
    }

}
