/*
 * Stand-in for com.github.yuweiguocn.library.greendao.MigrationHelper (GreenDaoUpgradeHelper; no
 * registry serves it here), written from the project's callers.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Migrates across a schema upgrade: the rows of the given DAOs' tables are kept in temporary
 * tables while the listener drops and recreates every table, then copied back through the columns
 * both schemas share. Tables of other DAOs come back empty.
 */
public final class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            if (tableExists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // This copy is an ordinary table in the main database. GreenDaoUpgradeHelper makes
                // it with CREATE TEMPORARY TABLE, so the copy lasts only as long as the
                // connection.
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String tempTable = table + TEMP_SUFFIX;
            if (!tableExists(db, tempTable)) {
                continue;
            }
            restoreRows(db, tempTable, table);
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    /**
     * Copies the shared columns back. A NOT NULL column without default that the old table lacks
     * gets 0 (text columns: an empty string), so the insert keeps every row.
     */
    private static void restoreRows(Database db, String fromTable, String toTable) {
        List<String> oldColumns = new ArrayList<>();
        readColumns(db, fromTable, oldColumns, null);
        List<String> newColumns = new ArrayList<>();
        List<String[]> fillColumns = new ArrayList<>();
        readColumns(db, toTable, newColumns, fillColumns);

        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        List<Object> fillValues = new ArrayList<>();
        for (String column : newColumns) {
            if (oldColumns.contains(column)) {
                append(into, "\"" + column + "\"");
                append(select, "\"" + column + "\"");
            }
        }
        for (String[] fill : fillColumns) {
            if (!oldColumns.contains(fill[0])) {
                append(into, "\"" + fill[0] + "\"");
                append(select, "?");
                fillValues.add(fill[1].toUpperCase().contains("TEXT") ? "" : 0);
            }
        }
        if (into.length() == 0) {
            return;
        }
        db.execSQL("INSERT INTO \"" + toTable + "\" (" + into + ") SELECT " + select + " FROM \"" + fromTable + "\"",
                fillValues.toArray());
        // This stub logs every restore. GreenDaoUpgradeHelper logs only when its
        // MigrationHelper.DEBUG flag is set.
        Log.d(TAG, "restored " + toTable + " (" + into + ")");
    }

    private static void append(StringBuilder builder, String part) {
        if (builder.length() > 0) {
            builder.append(',');
        }
        builder.append(part);
    }

    /**
     * Column names of a table; with notNullNoDefault given, also the {name, type} of each NOT NULL
     * column that has no default value.
     */
    private static void readColumns(Database db, String table, List<String> names, List<String[]> notNullNoDefault) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                names.add(name);
                if (notNullNoDefault != null && cursor.getInt(notNullIndex) == 1 && cursor.isNull(defaultIndex)) {
                    notNullNoDefault.add(new String[]{name, cursor.getString(typeIndex)});
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }
}
