/*
 * Maps RideStatusData objects to rows of the RIDE_STATUS_DATA table for greenDAO. Each Property
 * ordinal is both the column position in createTable and the cursor offset used by readKey and
 * readEntity. bindValues uses ordinal + 1 as the SQL parameter index, so all of these must keep
 * the same eight-column order. Only _id may be NULL. After an insert, updateKeyAfterInsert copies
 * the assigned row id into the entity.
 */
package com.ralreren.app.bike.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralreren.app.bike.data.RideStatusData;

/** 
 * DAO for table "RIDE_STATUS_DATA".
*/
public class RideStatusDataDao extends AbstractDao<RideStatusData, Long> {

    public static final String TABLENAME = "RIDE_STATUS_DATA";

    /**
     * Properties of entity RideStatusData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * T and Timeline are INTEGER columns holding a long and an int. Rate and Mileage are
         * floats and Altitude, Lan and Lat are doubles, all stored as SQLite REAL.
         */
        public final static Property T = new Property(1, long.class, "t", false, "T");
        public final static Property Timeline = new Property(2, int.class, "timeline", false, "TIMELINE");
        public final static Property Rate = new Property(3, float.class, "rate", false, "RATE");
        public final static Property Altitude = new Property(4, double.class, "altitude", false, "ALTITUDE");
        public final static Property Mileage = new Property(5, float.class, "mileage", false, "MILEAGE");
        public final static Property Lan = new Property(6, double.class, "lan", false, "LAN");
        public final static Property Lat = new Property(7, double.class, "lat", false, "LAT");
    }


    public RideStatusDataDao(DaoConfig config) {
        super(config);
    }
    
    public RideStatusDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added so an existing table is left untouched
        // instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RIDE_STATUS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"T\" INTEGER NOT NULL ," + // 1: t
                "\"TIMELINE\" INTEGER NOT NULL ," + // 2: timeline
                "\"RATE\" REAL NOT NULL ," + // 3: rate
                "\"ALTITUDE\" REAL NOT NULL ," + // 4: altitude
                "\"MILEAGE\" REAL NOT NULL ," + // 5: mileage
                "\"LAN\" REAL NOT NULL ," + // 6: lan
                "\"LAT\" REAL NOT NULL );"); // 7: lat
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIDE_STATUS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RideStatusData entity) {
        // Clearing first keeps a reused statement from carrying over the previous entity's id when
        // this entity's id is null. A NULL id lets SQLite assign the next _id on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indices are ordinal + 1: t (ordinal 1) is bound at 2 and lat (ordinal 7) at 8.
        stmt.bindLong(2, entity.getT());
        stmt.bindLong(3, entity.getTimeline());
        // rate and mileage widen from float to double here and are narrowed back by getFloat on
        // read; altitude, lan and lat stay doubles both ways.
        stmt.bindDouble(4, entity.getRate());
        stmt.bindDouble(5, entity.getAltitude());
        stmt.bindDouble(6, entity.getMileage());
        stmt.bindDouble(7, entity.getLan());
        stmt.bindDouble(8, entity.getLat());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RideStatusData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getT());
        stmt.bindLong(3, entity.getTimeline());
        stmt.bindDouble(4, entity.getRate());
        stmt.bindDouble(5, entity.getAltitude());
        stmt.bindDouble(6, entity.getMileage());
        stmt.bindDouble(7, entity.getLan());
        stmt.bindDouble(8, entity.getLat());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the entity's first column, offset + 0, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds an entity from columns offset through offset + 7. Only id is checked for NULL, since
     * the rest are NOT NULL primitives.
     */
    @Override
    public RideStatusData readEntity(Cursor cursor, int offset) {
        RideStatusData entity = new RideStatusData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // t
            cursor.getInt(offset + 2), // timeline
            cursor.getFloat(offset + 3), // rate
            cursor.getDouble(offset + 4), // altitude
            cursor.getFloat(offset + 5), // mileage
            cursor.getDouble(offset + 6), // lan
            cursor.getDouble(offset + 7) // lat
        );
        return entity;
    }
     
    /**
     * Refills an existing instance from the same offsets as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, RideStatusData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setT(cursor.getLong(offset + 1));
        entity.setTimeline(cursor.getInt(offset + 2));
        entity.setRate(cursor.getFloat(offset + 3));
        entity.setAltitude(cursor.getDouble(offset + 4));
        entity.setMileage(cursor.getFloat(offset + 5));
        entity.setLan(cursor.getDouble(offset + 6));
        entity.setLat(cursor.getDouble(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RideStatusData entity, long rowId) {
        // _id is the rowid alias, so the rowid returned by the insert is the new key, and it is
        // stored on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RideStatusData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RideStatusData entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    /**
     * Returning true marks instances as changeable through setters, which updateKeyAfterInsert and
     * the in-place readEntity rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
