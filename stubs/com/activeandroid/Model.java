/*
 * Stand-in for ActiveAndroid (not served): a row of the table of its class. Fields marked
 * @Column are written by save() and read back by the queries; a field whose type is another
 * model is stored as that model's id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row (or updates it once it has an id) and returns its id, -1 when the insert fails. */
    public final long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : Cache.columns(getClass())) {
                String name = f.getAnnotation(Column.class).name();
                Object value = f.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(name, ((Number) value).doubleValue());
                    } else {
                        values.put(name, ((Number) value).longValue());
                    }
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = Cache.getTableName(getClass());
        if (mId == null) {
            mId = Cache.openDatabase().insert(table, null, values);
        } else {
            Cache.openDatabase().update(table, values, "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Fills the fields from the current row of a cursor over this model's table. */
    public final void loadFromCursor(Cursor cursor) {
        try {
            mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field f : Cache.columns(getClass())) {
                int i = cursor.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
                if (cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (Model.class.isAssignableFrom(t)) {
                    // Each referenced model is read by its own query into a new instance, where
                    // ActiveAndroid first looks in its entity cache. A chain of references is
                    // therefore loaded all at once, and a missing row gives null.
                    f.set(this, loadById(t.asSubclass(Model.class), cursor.getLong(i)));
                } else if (t == long.class || t == Long.class) {
                    f.set(this, cursor.getLong(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(this, cursor.getInt(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(this, cursor.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(this, cursor.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(this, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(this, cursor.getDouble(i));
                } else {
                    f.set(this, cursor.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Model> T loadById(Class<T> type, long id) {
        Cursor c = Cache.openDatabase().rawQuery("SELECT * FROM " + Cache.getTableName(type) + " WHERE Id=?",
                new String[]{String.valueOf(id)});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            T model = type.getDeclaredConstructor().newInstance();
            model.loadFromCursor(c);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }
}
