/*
 * Ties the three record tables to one SQLite database at schema version 2. The static helpers
 * create or drop each table, and the constructor registers the three DAO classes with the base
 * master. Each session is then built from the resulting per-DAO configuration map. OpenHelper
 * creates the tables when the database is new, while DevOpenHelper handles a version change by
 * dropping every table and recreating it, so stored rows do not survive an upgrade.
 */
package com.elvador.data.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the open helpers receive this value; raising it makes the helper run
     * onUpgrade on a database stored at an older version.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * When ifNotExists is false, creating a table that is already present raises an SQL error and
     * stops the remaining creations.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ItemRecordDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        SvgBeanRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ItemRecordDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        SvgBeanRecordDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Getting the writable database here runs onCreate or onUpgrade before the session is
        // built, so the tables exist by the time the session is returned.
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class; a DAO not
        // registered here would make that lookup return null.
        registerDaoClass(ItemRecordDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(SvgBeanRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With a session identity scope, loading the same key twice in one session yields the same
        // cached object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType) {
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a partly created schema from aborting the upgrade; every row in the
            // three tables is lost before onCreate rebuilds them empty.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // Plain CREATE TABLE is used because onCreate runs for a database without tables, and
            // after the full drop in onUpgrade.
            DaoMaster.createAllTables(db, false);
        }
    }
}
