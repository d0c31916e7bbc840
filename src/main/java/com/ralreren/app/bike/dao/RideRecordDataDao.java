/*
 * Maps RideRecordData objects to rows of the RIDE_RECORD_DATA SQLite table for greenDAO. Each
 * Property ordinal is both the column's position in the CREATE TABLE statement and its offset in a
 * cursor row, so createTable, the two bindValues methods and the two readEntity methods must keep
 * the same eleven-column order. Writes go through bindValues and reads through readKey and
 * readEntity. After an insert, updateKeyAfterInsert copies the generated row id back into the
 * entity. Only _id and RIDE_ID accept NULL; the other columns come from primitive fields and are
 * declared NOT NULL.
 */
package com.ralreren.app.bike.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralreren.app.bike.data.RideRecordData;

/** 
 * DAO for table "RIDE_RECORD_DATA".
*/
public class RideRecordDataDao extends AbstractDao<RideRecordData, Long> {

    public static final String TABLENAME = "RIDE_RECORD_DATA";

    /**
     * Properties of entity RideRecordData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and the column name. Id is the only key and maps to SQLite's conventional _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RideId = new Property(1, String.class, "rideId", false, "RIDE_ID");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
        public final static Property RideTime = new Property(4, long.class, "rideTime", false, "RIDE_TIME");
        public final static Property Distance = new Property(5, float.class, "distance", false, "DISTANCE");
        public final static Property AverageSpeed = new Property(6, float.class, "averageSpeed", false, "AVERAGE_SPEED");
        public final static Property MaxSpeed = new Property(7, float.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property TaskType = new Property(8, int.class, "taskType", false, "TASK_TYPE");
        public final static Property IsFinish = new Property(9, boolean.class, "isFinish", false, "IS_FINISH");
        public final static Property UploadStatus = new Property(10, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }


    public RideRecordDataDao(DaoConfig config) {
        super(config);
    }
    
    public RideRecordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, creating an existing table makes SQLite
        // raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, and AUTOINCREMENT keeps the ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"RIDE_RECORD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RIDE_ID\" TEXT ," + // 1: rideId
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 3: endTime
                "\"RIDE_TIME\" INTEGER NOT NULL ," + // 4: rideTime
                "\"DISTANCE\" REAL NOT NULL ," + // 5: distance
                "\"AVERAGE_SPEED\" REAL NOT NULL ," + // 6: averageSpeed
                "\"MAX_SPEED\" REAL NOT NULL ," + // 7: maxSpeed
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 8: taskType
                "\"IS_FINISH\" INTEGER NOT NULL ," + // 9: isFinish
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 10: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored ride record; with ifExists false a missing table
        // raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIDE_RECORD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RideRecordData entity) {
        // Bindings are cleared first because the statement may be reused. When id or rideId is
        // null nothing is bound for it, so that slot must read as NULL rather than keep the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String rideId = entity.getRideId();
        if (rideId != null) {
            stmt.bindString(2, rideId);
        }
        // SQL parameters are 1-based, so the property with ordinal n is bound at index n + 1; for
        // example, startTime (ordinal 2) is bound at index 3.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getRideTime());
        // The float fields widen to double for the REAL columns, and readEntity narrows them back
        // with getFloat.
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getAverageSpeed());
        stmt.bindDouble(8, entity.getMaxSpeed());
        stmt.bindLong(9, entity.getTaskType());
        // SQLite has no boolean type, so isFinish is stored as 1 for true and 0 for false.
        stmt.bindLong(10, entity.getIsFinish() ? 1L: 0L);
        stmt.bindLong(11, entity.getUploadStatus());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for Android's
     * SQLiteStatement; when a column is added, both methods must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RideRecordData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String rideId = entity.getRideId();
        if (rideId != null) {
            stmt.bindString(2, rideId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getRideTime());
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getAverageSpeed());
        stmt.bindDouble(8, entity.getMaxSpeed());
        stmt.bindLong(9, entity.getTaskType());
        stmt.bindLong(10, entity.getIsFinish() ? 1L: 0L);
        stmt.bindLong(11, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so _id is at offset
        // + 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads column offset + n for the property with ordinal n and passes the values positionally
     * to the constructor. id and rideId map NULL to null, while the NOT NULL columns are read
     * straight into primitives.
     */
    @Override
    public RideRecordData readEntity(Cursor cursor, int offset) {
        RideRecordData entity = new RideRecordData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rideId
            cursor.getLong(offset + 2), // startTime
            cursor.getLong(offset + 3), // endTime
            cursor.getLong(offset + 4), // rideTime
            cursor.getFloat(offset + 5), // distance
            cursor.getFloat(offset + 6), // averageSpeed
            cursor.getFloat(offset + 7), // maxSpeed
            cursor.getInt(offset + 8), // taskType
            cursor.getShort(offset + 9) != 0, // isFinish
            cursor.getInt(offset + 10) // uploadStatus
        );
        return entity;
    }
     
    /**
     * Fills an existing instance instead of creating one, using the same offsets as the
     * constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, RideRecordData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRideId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setEndTime(cursor.getLong(offset + 3));
        entity.setRideTime(cursor.getLong(offset + 4));
        entity.setDistance(cursor.getFloat(offset + 5));
        entity.setAverageSpeed(cursor.getFloat(offset + 6));
        entity.setMaxSpeed(cursor.getFloat(offset + 7));
        entity.setTaskType(cursor.getInt(offset + 8));
        // Any nonzero stored value reads as true, which matches the 1/0 written by bindValues.
        entity.setIsFinish(cursor.getShort(offset + 9) != 0);
        entity.setUploadStatus(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RideRecordData entity, long rowId) {
        // _id is the rowid alias, so the rowid returned by the insert is the new key. It is stored
        // on the entity so later update and delete calls can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RideRecordData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RideRecordData entity) {
        // An entity whose id is still null has no key yet.
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that instances can be changed in place through setters, which
     * updateKeyAfterInsert and the three-argument readEntity rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
