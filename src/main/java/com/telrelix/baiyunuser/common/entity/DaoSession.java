/*
 * Holds one DAO per entity type for a single database session. Each DAO is built from a copy of
 * the shared config, so identity caches stay per session.
 */
package com.telrelix.baiyunuser.common.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig recordDaoConfig;

    private final DeviceDao deviceDao;
    private final TaskDao taskDao;
    private final RecordDao recordDao;

    public DaoSession(Database db , IdentityScopeType type , Map<Class<? extends AbstractDao<?,?>> , DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so this session's cache never lands in
        // the map that DaoMaster shares with other sessions. A DAO class missing from the map
        // throws NullPointerException here.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        deviceDao = new DeviceDao(deviceDaoConfig , this);
        taskDao = new TaskDao(taskDaoConfig , this);
        recordDao = new RecordDao(recordDaoConfig , this);

        // Registration lets the generic session methods find each DAO by its entity class.
        registerDao(Device.class , deviceDao);
        registerDao(Task.class , taskDao);
        registerDao(Record.class , recordDao);
    }

    /**
     * Empties the three identity caches so that the next load reads from the database.
     */
    public void clear() {
        deviceDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        recordDaoConfig.clearIdentityScope();
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }
}
