/*
 * Stand-in for ActiveAndroid (not served): holds the database ("Application.db") and the table
 * layout of each model class, read from its @Table and @Column annotations.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    private static final String DB_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDatabase = null;
        SQLiteDatabase db = openDatabase();
        for (Class<?> type : manifestModels()) {
            createTable(db, type);
        }
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            // The file name and schema version 1 are fixed here, and onUpgrade does nothing,
            // unlike ActiveAndroid, which reads AA_DB_NAME and AA_DB_VERSION from the manifest and
            // runs migration scripts from assets when the version rises.
            sDatabase = new SQLiteOpenHelper(sContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return sDatabase;
    }

    private static List<Class<?>> manifestModels() {
        List<Class<?>> models = new ArrayList<>();
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String names = meta == null ? null : meta.getString("AA_MODELS");
            // With AA_MODELS absent or empty, no model is listed and no table is created, unlike
            // ActiveAndroid, which then scans the app's classes for Model subclasses.
            if (!TextUtils.isEmpty(names)) {
                for (String name : names.split(",")) {
                    models.add(Class.forName(name.trim()));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("AA_MODELS", e);
        }
        return models;
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = sColumns.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            sColumns.put(type, fields);
        }
        return fields;
    }

    static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        String table = getTableName(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> indexes = new ArrayList<>();
        for (Field f : columns(type)) {
            Column column = f.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(f.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
            if (column.index()) {
                indexes.add("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                        + " ON " + table + " (" + column.name() + ")");
            }
        }
        db.execSQL(sql.append(')').toString());
        for (String index : indexes) {
            db.execSQL(index);
        }
    }
}
