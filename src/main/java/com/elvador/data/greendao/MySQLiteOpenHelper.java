/*
 * Open helper that, when the schema version changes, hands the upgrade to MigrationHelper for the
 * Record and ItemRecord tables, so their rows are carried into the new schema instead of being
 * simply dropped. MigrationHelper drives table recreation through the listener, which forwards to
 * DaoMaster's generated create and drop methods for all tables. SvgBeanRecord's table is not in
 * the migrated list.
 */
package com.elvador.data.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvador.data.greendao.gen.DaoMaster;
import com.elvador.data.greendao.gen.ItemRecordDao;
import com.elvador.data.greendao.gen.RecordDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    private static String TAG = "MySQLiteOpenHelper";

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.d(TAG, "upgrade from: " + oldVersion + " to:" + newVersion);
        // The ifNotExists and ifExists flags are chosen by MigrationHelper, and they are logged to
        // trace each step of the migration.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
                Log.w("FunColor", "onCreateAllTables ifNotExists: " + ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
                Log.w("FunColor", "onDropAllTables ifExists: " + ifExists);
            }
        },RecordDao.class, ItemRecordDao.class);
    }
}
