/*
 * Holds one DAO per entity table, each built from its own copy of the master's config. The
 * constructor clones every config from the map, gives it the requested identity scope and builds
 * the DAO against it. It then registers the DAO under its entity class, so the base session's
 * entity-level methods can find it. clear empties every cached identity scope, and the getters
 * return the same DAO instances for the session's lifetime.
 */
package com.ralreren.app.bike.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.data.GpsData;
import com.ralreren.app.bike.data.HistorySearch;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.data.RideStatusData;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs are cloned per session, so each session's identity scope is separate from other
     * sessions'.
     */
    private final DaoConfig deviceDataDaoConfig;
    private final DaoConfig gpsDataDaoConfig;
    private final DaoConfig historySearchDaoConfig;
    private final DaoConfig rideRecordDataDaoConfig;
    private final DaoConfig rideStatusDataDaoConfig;

    private final DeviceDataDao deviceDataDao;
    private final GpsDataDao gpsDataDao;
    private final HistorySearchDao historySearchDao;
    private final RideRecordDataDao rideRecordDataDao;
    private final RideStatusDataDao rideStatusDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If a DAO class is missing from daoConfigMap, get returns null and this line throws
        // NullPointerException.
        deviceDataDaoConfig = daoConfigMap.get(DeviceDataDao.class).clone();
        // The scope is set before the DAO is built because the DAO takes the config's scope when
        // it is constructed.
        deviceDataDaoConfig.initIdentityScope(type);

        gpsDataDaoConfig = daoConfigMap.get(GpsDataDao.class).clone();
        gpsDataDaoConfig.initIdentityScope(type);

        historySearchDaoConfig = daoConfigMap.get(HistorySearchDao.class).clone();
        historySearchDaoConfig.initIdentityScope(type);

        rideRecordDataDaoConfig = daoConfigMap.get(RideRecordDataDao.class).clone();
        rideRecordDataDaoConfig.initIdentityScope(type);

        rideStatusDataDaoConfig = daoConfigMap.get(RideStatusDataDao.class).clone();
        rideStatusDataDaoConfig.initIdentityScope(type);

        deviceDataDao = new DeviceDataDao(deviceDataDaoConfig, this);
        gpsDataDao = new GpsDataDao(gpsDataDaoConfig, this);
        historySearchDao = new HistorySearchDao(historySearchDaoConfig, this);
        rideRecordDataDao = new RideRecordDataDao(rideRecordDataDaoConfig, this);
        rideStatusDataDao = new RideStatusDataDao(rideStatusDataDaoConfig, this);

        // registerDao maps an entity class to its DAO, so session-level insert, load and delete
        // calls can dispatch on the entity's class.
        registerDao(DeviceData.class, deviceDataDao);
        registerDao(GpsData.class, gpsDataDao);
        registerDao(HistorySearch.class, historySearchDao);
        registerDao(RideRecordData.class, rideRecordDataDao);
        registerDao(RideStatusData.class, rideStatusDataDao);
    }
    
    /**
     * After clear, later loads build fresh entity objects instead of returning cached ones.
     * Objects already handed out are left as they are.
     */
    public void clear() {
        deviceDataDaoConfig.clearIdentityScope();
        gpsDataDaoConfig.clearIdentityScope();
        historySearchDaoConfig.clearIdentityScope();
        rideRecordDataDaoConfig.clearIdentityScope();
        rideStatusDataDaoConfig.clearIdentityScope();
    }

    public DeviceDataDao getDeviceDataDao() {
        return deviceDataDao;
    }

    public GpsDataDao getGpsDataDao() {
        return gpsDataDao;
    }

    public HistorySearchDao getHistorySearchDao() {
        return historySearchDao;
    }

    public RideRecordDataDao getRideRecordDataDao() {
        return rideRecordDataDao;
    }

    public RideStatusDataDao getRideStatusDataDao() {
        return rideStatusDataDao;
    }

}
