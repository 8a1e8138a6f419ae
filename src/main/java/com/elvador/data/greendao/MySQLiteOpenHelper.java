package com.elvador.data.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvador.data.greendao.gen.DaoMaster;
import com.elvador.data.greendao.gen.ItemRecordDao;
import com.elvador.data.greendao.gen.RecordDao;

/**
 * Open helper that logs version changes and passes the upgrade to a helper given create and drop
 * callbacks.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    private static String TAG = "MySQLiteOpenHelper";

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.g.a db, int oldVersion, int newVersion) {
        Log.d(TAG, "upgrade from: " + oldVersion + " to:" + newVersion);
        // Only the Record and ItemRecord DAO classes are passed. The callbacks forward the
        // ifNotExists and ifExists flags to DaoMaster and log them.
        b.c.a.a.a.a.g(db, new b.c.a.a.a.a.a_2() {
            @Override
            public void onCreateAllTables(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
                Log.w("FunColor", "onCreateAllTables ifNotExists: " + ifNotExists);
            }
            @Override
            public void onDropAllTables(org.greenrobot.greendao.g.a db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
                Log.w("FunColor", "onDropAllTables ifExists: " + ifExists);
            }
        },RecordDao.class, ItemRecordDao.class);
    }
}
