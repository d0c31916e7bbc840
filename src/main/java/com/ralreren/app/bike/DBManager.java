/*
 * Opens the greenDAO database once per Application context and shares its DaoMaster and single
 * DaoSession.
 */
package com.ralreren.app.bike;

import android.content.Context;

import com.ralreren.app.bike.dao.DaoMaster;
import com.ralreren.app.bike.dao.DaoSession;

/**
 * 本地数据库（greenDAO）管理，整个应用共用一个数据库和一个会话.
 */
public class DBManager {

    private static final String DB_NAME = "ralreren_bike.db";

    private static DBManager mInstance;

    private final Context context;
    private final DaoMaster daoMaster;
    private final DaoSession daoSession;

    private DBManager(Context context) {
        this.context = context;
        // DevOpenHelper drops and recreates all tables when the schema version rises, so stored
        // data is lost on upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * 数据库跟随应用的Application，换了Application（进程重建）才重新打开.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Synchronized and keyed on the application context, so concurrent first calls get one
        // instance and no Activity is retained.
        if (mInstance == null || mInstance.context != app) {
            mInstance = new DBManager(app);
        }
        return mInstance;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
