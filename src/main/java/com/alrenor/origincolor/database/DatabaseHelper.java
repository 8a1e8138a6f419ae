/*
 * Opens the greenDAO database and, when the stored schema version is older, passes the upgrade to
 * MigrationHelper so that rows of the two listed tables are carried into the new schema. The
 * listener below gives MigrationHelper the table create and drop steps from DaoMaster, and
 * MigrationHelper calls them during the migration.
 */
package com.alrenor.origincolor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvador.data.greendao.gen.DaoMaster;
import com.elvador.data.greendao.gen.ItemRecordDao;
import com.elvador.data.greendao.gen.RecordDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * database update helper
 * 数据库升级帮助类
 */

public class DatabaseHelper extends DaoMaster.OpenHelper {
    private static String LOG_TAG = "MySQLiteOpenHelper";

    /**
     * Passes the database name and the optional cursor factory straight to the generated open
     * helper.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // sql字段升级/数据库内容升级逻辑在这里
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "upgrade from: " + oldVersion + " to:" + newVersion);
        // migrates the Record and ItemRecord tables, recreating all tables through DaoMaster
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // ifNotExists lets creation skip any table that already exists.
                DaoMaster.createAllTables(db, ifNotExists);
                Log.w("FunColor", "onCreateAllTables ifNotExists: " + ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
                Log.w("FunColor", "onDropAllTables ifExists: " + ifExists);
            }
        }, RecordDao.class, ItemRecordDao.class);
    }
}
