/*
 * Maps GpsData points to a six-column SQLite table and back. Every column except _id is NOT NULL
 * and maps to a primitive long or double. createTable and dropTable manage the table. bindValues
 * fills a prepared statement from an entity, readEntity and readKey rebuild entities from a cursor
 * row at a given offset, and updateKeyAfterInsert stores the new row id. Properties such as
 * RideStartTime and Time can be used in query conditions and orderings.
 */
package com.ralreren.app.bike.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralreren.app.bike.data.GpsData;

/** 
 * DAO for table "GPS_DATA".
*/
public class GpsDataDao extends AbstractDao<GpsData, Long> {

    public static final String TABLENAME = "GPS_DATA";

    /**
     * Properties of entity GpsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column order. Time has ordinal 4, binds at index 5 and is read from
         * cursor offset plus 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RideStartTime = new Property(1, long.class, "rideStartTime", false, "RIDE_START_TIME");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Altitude = new Property(5, double.class, "altitude", false, "ALTITUDE");
    }


    public GpsDataDao(DaoConfig config) {
        super(config);
    }
    
    public GpsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Changing the columns affects only new databases; existing tables are rebuilt only when
        // the schema version rises and the open helper drops them.
        db.execSQL("CREATE TABLE " + constraint + "\"GPS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RIDE_START_TIME\" INTEGER NOT NULL ," + // 1: rideStartTime
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 3: latitude
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"ALTITUDE\" REAL NOT NULL );"); // 5: altitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GpsData entity) {
        // Every value except the id is bound each time, so the clear matters for the id. Without
        // it, a null id after a non-null one would reuse the old id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitives are always bound, so an unset field is stored as 0 or 0.0 rather than NULL.
        stmt.bindLong(2, entity.getRideStartTime());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getLatitude());
        stmt.bindLong(5, entity.getTime());
        stmt.bindDouble(6, entity.getAltitude());
    }

    /**
     * Mirror of the overload above for the raw Android statement; keep both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GpsData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRideStartTime());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getLatitude());
        stmt.bindLong(5, entity.getTime());
        stmt.bindDouble(6, entity.getAltitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for plain queries, and more
        // when joined columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GpsData readEntity(Cursor cursor, int offset) {
        // Only the id needs an isNull check, because the other columns are NOT NULL and map to
        // primitives.
        GpsData entity = new GpsData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rideStartTime
            cursor.getDouble(offset + 2), // longitude
            cursor.getDouble(offset + 3), // latitude
            cursor.getLong(offset + 4), // time
            cursor.getDouble(offset + 5) // altitude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GpsData entity, int offset) {
        // Refills an existing object in place, as used when an already loaded point is refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRideStartTime(cursor.getLong(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setAltitude(cursor.getDouble(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GpsData entity, long rowId) {
        // Writes the SQLite row id back so later updates and deletes can find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GpsData entity) {
        // getKey accepts null, while hasKey below requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GpsData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because GpsData has setters, which the in-place readEntity relies on.
        return true;
    }
    
}
