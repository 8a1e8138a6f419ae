/*
 * Gives the whole process one access point to a greenDAO database of ItemRecord, Record and
 * SvgBeanRecord entities. A lazily created singleton holds a single DaoSession. init must run
 * before any query, because every query method reads daoSession. copyInnerDb can seed the database
 * file from a copy bundled in assets, so it has to run before the open helper opens that file. The
 * other methods are thin query, insert-or-replace and delete wrappers. Unique lookups by uuid
 * return null when nothing matches.
 */
package com.elvador.data.greendao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elvador.data.greendao.gen.DaoMaster;
import com.elvador.data.greendao.gen.DaoSession;
import com.elvador.data.greendao.gen.ItemRecordDao;
import com.elvador.data.greendao.gen.RecordDao;
import com.elvador.data.greendao.gen.SvgBeanRecordDao;
import com.elvador.data.greendao.model.ItemRecord;
import com.elvador.data.greendao.model.Record;
import com.elvador.data.greendao.model.SvgBeanRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GreenDaoManager {
    private static final String TAG = "GreenDaoManager";

    private DaoSession daoSession;

    /**
     * Asset path of the bundled database. When it is passed to copyInnerDb, only its file name,
     * poly_data.db, becomes the on-device database name.
     */
    private static final String DB_NAME = "shipped/poly_data.db";

    private Context context;

    /**
     * Holder class: INSTANCE is created the first time getInstance touches Singleton, and class
     * initialization makes that happen only once.
     */
    private static class Singleton {
        @SuppressLint("StaticFieldLeak")
        private static GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    public static GreenDaoManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Opens the writable database through the helper, which may create or upgrade it, and starts
     * the shared session. Calling init again replaces both the session and the stored context.
     */
    public void init(Context context, DaoMaster.OpenHelper openHelper) {
        this.context = context;
        daoSession = new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    public Context getContext() {
        return context;
    }

    public void copyInnerDb(Context context, String assetsName) {
        // The device copy is named after the last path segment of assetsName, so
        // shipped/poly_data.db becomes poly_data.db in the app's database directory.
        File targetDb = context.getDatabasePath(new File(assetsName).getName());
        // An existing file is never overwritten, so newer bundled data reaches the device only
        // when no database file is present yet.
        if (!targetDb.exists()) {
            if (!targetDb.getParentFile().exists()) {
                targetDb.getParentFile().mkdirs();
            }
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = context.getAssets().open(assetsName);
                os = new FileOutputStream(targetDb);
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];

                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                Log.d(TAG, "copy db to device");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "copy db to device failed");
                // A partial copy is removed, so it is never opened as the database.
                targetDb.delete();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "local db exist.");
        }
    }

    public List<ItemRecord> getAllItemRecord() {
        return daoSession.getItemRecordDao().queryBuilder().list();
    }

    public void addOrUpdateItemRecords(List<ItemRecord> itemRecords) {
        // Inserts new rows or replaces existing ones by primary key, all in one transaction.
        getItemRecordDao().insertOrReplaceInTx(itemRecords);
    }

    public ItemRecord getItemRecord(String uuid) {
        return getItemRecordDao().queryBuilder().where(ItemRecordDao.Properties.Uuid.eq(uuid)).unique();
    }

    public SvgBeanRecord getSvgBeanRecord(String uuid) {
        return getSvgBeanRecordDao().queryBuilder().where(SvgBeanRecordDao.Properties.Uuid.eq(uuid)).unique();
    }

    public List<Record> getAllProgressRecord() {
        // Leaves out records whose GameMode is "empty" and lists the most recently modified first.
        return getRecordDao().queryBuilder().where(RecordDao.Properties.GameMode.notEq("empty")).orderDesc(RecordDao.Properties.ModifiedTime).list();
    }

    public List<Record> getAllRecord() {
        return getRecordDao().queryBuilder().orderDesc(RecordDao.Properties.ModifiedTime).list();
    }

    public List<ItemRecord> getItemRecordsByCategoryUuid(String categoryUuid) {
        // Returns matching items with the newest Timestamp first, and does the same in
        // getItemRecordsByThemeUuid below.
        return getItemRecordDao().queryBuilder().where(ItemRecordDao.Properties.CategoryUuid.eq(categoryUuid)).orderDesc(ItemRecordDao.Properties.Timestamp).list();
    }

    public List<ItemRecord> getItemRecordsByThemeUuid(String themeUuid) {
        return getItemRecordDao().queryBuilder().where(ItemRecordDao.Properties.ThemeUuid.eq(themeUuid)).orderDesc(ItemRecordDao.Properties.Timestamp).list();
    }

    public List<ItemRecord> getDailyItemRecord() {
        return getItemRecordDao().queryBuilder().where(ItemRecordDao.Properties.IsDaily.eq(true)).list();
    }

    public ItemRecordDao getItemRecordDao() {
        return daoSession.getItemRecordDao();
    }

    public Record getProgressRecord(String uuid) {
        // Same lookup as getRecord, except that a record whose GameMode is "empty" yields null.
        return getRecordDao().queryBuilder().where(RecordDao.Properties.Uuid.eq(uuid), RecordDao.Properties.GameMode.notEq("empty")).unique();
    }

    public Record getRecord(String uuid) {
        return getRecordDao().queryBuilder().where(RecordDao.Properties.Uuid.eq(uuid)).unique();
    }

    public void addOrUpdateRecord(@NonNull Record record) {
        getRecordDao().insertOrReplace(record);
    }

    public void addOrUpdateSvgBeanRecord(@NonNull SvgBeanRecord svgBeanRecord) {
        getSvgBeanRecordDao().insertOrReplace(svgBeanRecord);
    }

    public RecordDao getRecordDao() {
        return daoSession.getRecordDao();
    }

    public SvgBeanRecordDao getSvgBeanRecordDao() {
        return daoSession.getSvgBeanRecordDao();
    }

    public void removeRecord(Record record) {
        getRecordDao().delete(record);
    }

    public void updateRecord(Record record) {
        getRecordDao().update(record);
    }

    /**
     * Looks the record up by uuid first, and an unknown uuid does nothing.
     */
    public void delete(String uuid) {
        Record record = getRecord(uuid);
        if (record != null) {
            getRecordDao().delete(record);
        }
    }

    public void delete(Record record) {
        getRecordDao().delete(record);
    }

}
