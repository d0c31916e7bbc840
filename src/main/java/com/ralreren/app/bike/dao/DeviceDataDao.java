/*
 * Maps DeviceData objects to rows of a four-column SQLite table and back. createTable and
 * dropTable manage the table. bindValues copies an entity's fields into a prepared statement for
 * insert or update. readEntity and readKey rebuild entities from a cursor row starting at a given
 * column offset, and updateKeyAfterInsert writes the new row id back. Column order in the CREATE
 * statement, the Properties ordinals, the bind indices and the cursor offsets must all line up.
 */
package com.ralreren.app.bike.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralreren.app.bike.data.DeviceData;

/** 
 * DAO for table "DEVICE_DATA".
*/
public class DeviceDataDao extends AbstractDao<DeviceData, Long> {

    public static final String TABLENAME = "DEVICE_DATA";

    /**
     * Properties of entity DeviceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal (column position), Java type, property name, primary-key flag
         * and column name. Making _id the key column makes it the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Imei = new Property(2, String.class, "imei", false, "IMEI");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
    }


    public DeviceDataDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Editing this statement changes only newly created databases; existing ones keep their
        // table until the schema version rises.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 1: deviceType
                "\"IMEI\" TEXT ," + // 2: imei
                "\"MAC\" TEXT );"); // 3: mac
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceData entity) {
        // Statements are reused, so clearing comes first. A null imei or mac is not bound, and
        // without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next row id on insert. Bind indices
        // are the ordinal plus one: Imei, with ordinal 2, binds at 3.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceType());
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(3, imei);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
    }

    /**
     * Same bindings for the raw Android statement type; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceType());
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(3, imei);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. It is 0 for plain queries
        // and larger when columns of other tables come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceData readEntity(Cursor cursor, int offset) {
        // DEVICE_TYPE is NOT NULL and maps to an int, so it is read without an isNull check. The
        // other columns can hold NULL and keep it as null.
        DeviceData entity = new DeviceData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imei
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // mac
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceData entity, int offset) {
        // Refills an existing object in place, as used when an already loaded entity is refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.getInt(offset + 1));
        entity.setImei(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceData entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes can address its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceData entity) {
        // getKey accepts null, but hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because DeviceData has setters, which the in-place readEntity relies on.
        return true;
    }
    
}
