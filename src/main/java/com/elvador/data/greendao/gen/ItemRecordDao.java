/*
 * Maps ItemRecord objects to rows of the ITEM_RECORD table, whose 16 columns are keyed by the UUID
 * text column rather than a SQLite row id. Each column has one fixed position used in three
 * places: the Properties ordinal, the cursor offset in both readEntity methods, and the statement
 * parameter index, which is the ordinal plus one, in both bindValues methods. The base DAO calls
 * bindValues to fill insert and update statements, readKey and readEntity to turn query rows into
 * objects, and getKey to find a record's row. Reordering columns in createTable without changing
 * all three places puts values into the wrong fields.
 */
package com.elvador.data.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elvador.data.greendao.model.ItemRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ItemRecordDao extends AbstractDao<ItemRecord, String> {
    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ITEM_RECORD";

    public ItemRecordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ItemRecordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // UNLOCK_TIMES, TRANSPARENT and IS_DAILY are NOT NULL and back primitive fields, so
        // bindValues binds them for every record. The other columns accept NULL, and a null field
        // leaves its parameter unbound. Booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"ITEM_RECORD\" (\"UUID\" TEXT PRIMARY KEY NOT NULL ,\"PREVIEW\" TEXT,\"ART_TYPE\" TEXT,\"PLAY_TYPE\" TEXT,\"DATA\" TEXT,\"UNLOCK_TIMES\" INTEGER NOT NULL ,\"ART_IMAGE\" TEXT,\"COMPLETE_MAP\" TEXT,\"UNLOCK_TYPE\" TEXT,\"CLICKS\" INTEGER,\"TRANSPARENT\" INTEGER NOT NULL ,\"TIMESTAMP\" INTEGER,\"CATEGORY_UUID\" TEXT,\"COLLECTION_UUID\" TEXT,\"THEME_UUID\" TEXT,\"IS_DAILY\" INTEGER NOT NULL );");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Removes the table together with all its rows; without IF EXISTS, a missing table raises
        // an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_RECORD\"");
    }

    @Override
    public String getKey(ItemRecord itemRecord) {
        // A null entity yields a null key instead of an exception.
        if (itemRecord != null) {
            return itemRecord.getUuid();
        }
        return null;
    }

    @Override
    public boolean hasKey(ItemRecord itemRecord) {
        // A record whose uuid is null counts as having no key.
        return itemRecord.getUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at offset itself; a NULL value gives a null key.
        int uuidIndex = offset + 0;
        return cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, ItemRecord itemRecord) {
        // Clearing first makes every parameter skipped for a null field bind as NULL instead of
        // keeping a value from an earlier record on the same statement.
        statement.clearBindings();
        String uuid = itemRecord.getUuid();
        if (uuid != null) {
            statement.bindString(1, uuid);
        }
        String preview = itemRecord.getPreview();
        if (preview != null) {
            statement.bindString(2, preview);
        }
        String artType = itemRecord.getArtType();
        if (artType != null) {
            statement.bindString(3, artType);
        }
        String playType = itemRecord.getPlayType();
        if (playType != null) {
            statement.bindString(4, playType);
        }
        String data = itemRecord.getData();
        if (data != null) {
            statement.bindString(5, data);
        }
        // Bound without a null check because the field is primitive and the column is NOT NULL.
        statement.bindLong(6, itemRecord.getUnlock_times());
        String art_image = itemRecord.getArt_image();
        if (art_image != null) {
            statement.bindString(7, art_image);
        }
        String complete_map = itemRecord.getComplete_map();
        if (complete_map != null) {
            statement.bindString(8, complete_map);
        }
        String unlockType = itemRecord.getUnlockType();
        if (unlockType != null) {
            statement.bindString(9, unlockType);
        }
        Long clicks = itemRecord.getClicks();
        if (clicks != null) {
            statement.bindLong(10, clicks);
        }
        // true is stored as 1 and false as 0; both readEntity methods treat any nonzero value as
        // true.
        statement.bindLong(11, itemRecord.getTransparent() ? 1 : 0);
        Long timestamp = itemRecord.getTimestamp();
        if (timestamp != null) {
            statement.bindLong(12, timestamp);
        }
        String categoryUuid = itemRecord.getCategoryUuid();
        if (categoryUuid != null) {
            statement.bindString(13, categoryUuid);
        }
        String collectionUuid = itemRecord.getCollectionUuid();
        if (collectionUuid != null) {
            statement.bindString(14, collectionUuid);
        }
        String themeUuid = itemRecord.getThemeUuid();
        if (themeUuid != null) {
            statement.bindString(15, themeUuid);
        }
        // The last parameter, index 16, matches the IsDaily ordinal 15.
        statement.bindLong(16, itemRecord.getIsDaily() ? 1 : 0);
    }

    @Override
    protected final String updateKeyAfterInsert(ItemRecord itemRecord, long rowId) {
        return itemRecord.getUuid();
    }

    @Override
    public ItemRecord readEntity(Cursor cursor, int offset) {
        int uuidIndex = offset + 0;
        int previewIndex = offset + 1;
        int artTypeIndex = offset + 2;
        int playTypeIndex = offset + 3;
        int dataIndex = offset + 4;
        int artImageIndex = offset + 6;
        int completeMapIndex = offset + 7;
        int unlockTypeIndex = offset + 8;
        int clicksIndex = offset + 9;
        // Constructor arguments follow the column order. Text and Long columns turn SQL NULL into
        // null, while UNLOCK_TIMES, TRANSPARENT and IS_DAILY are read directly. For example, 1 in
        // TRANSPARENT gives true, and 0 gives false.
        ItemRecord itemRecord = new ItemRecord(cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex), cursor.isNull(previewIndex) ? null : cursor.getString(previewIndex), cursor.isNull(artTypeIndex) ? null : cursor.getString(artTypeIndex), cursor.isNull(playTypeIndex) ? null : cursor.getString(playTypeIndex), cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex), cursor.getInt(offset + 5), cursor.isNull(artImageIndex) ? null : cursor.getString(artImageIndex), cursor.isNull(completeMapIndex) ? null : cursor.getString(completeMapIndex), cursor.isNull(unlockTypeIndex) ? null : cursor.getString(unlockTypeIndex), cursor.isNull(clicksIndex) ? null : Long.valueOf(cursor.getLong(clicksIndex)), cursor.getShort(offset + 10) != 0, cursor.isNull(offset + 11) ? null : Long.valueOf(cursor.getLong(offset + 11)), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.getShort(offset + 15) != 0);
        return itemRecord;
    }

    @Override
    public void readEntity(Cursor cursor, ItemRecord itemRecord, int offset) {
        int uuidIndex = offset + 0;
        // Starts true and is cleared only when IS_DAILY reads 0, so 1 or any other nonzero value
        // gives true, matching the other readEntity.
        boolean isDaily = true;
        itemRecord.setUuid(cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex));
        int previewIndex = offset + 1;
        itemRecord.setPreview(cursor.isNull(previewIndex) ? null : cursor.getString(previewIndex));
        int artTypeIndex = offset + 2;
        itemRecord.setArtType(cursor.isNull(artTypeIndex) ? null : cursor.getString(artTypeIndex));
        int playTypeIndex = offset + 3;
        itemRecord.setPlayType(cursor.isNull(playTypeIndex) ? null : cursor.getString(playTypeIndex));
        int dataIndex = offset + 4;
        itemRecord.setData(cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex));
        itemRecord.setUnlock_times(cursor.getInt(offset + 5));
        int artImageIndex = offset + 6;
        itemRecord.setArt_image(cursor.isNull(artImageIndex) ? null : cursor.getString(artImageIndex));
        int completeMapIndex = offset + 7;
        itemRecord.setComplete_map(cursor.isNull(completeMapIndex) ? null : cursor.getString(completeMapIndex));
        int unlockTypeIndex = offset + 8;
        itemRecord.setUnlockType(cursor.isNull(unlockTypeIndex) ? null : cursor.getString(unlockTypeIndex));
        int clicksIndex = offset + 9;
        itemRecord.setClicks(cursor.isNull(clicksIndex) ? null : Long.valueOf(cursor.getLong(clicksIndex)));
        itemRecord.setTransparent(cursor.getShort(offset + 10) != 0);
        int timestampIndex = offset + 11;
        itemRecord.setTimestamp(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex)));
        int categoryUuidIndex = offset + 12;
        itemRecord.setCategoryUuid(cursor.isNull(categoryUuidIndex) ? null : cursor.getString(categoryUuidIndex));
        int collectionUuidIndex = offset + 13;
        itemRecord.setCollectionUuid(cursor.isNull(collectionUuidIndex) ? null : cursor.getString(collectionUuidIndex));
        int themeUuidIndex = offset + 14;
        itemRecord.setThemeUuid(cursor.isNull(themeUuidIndex) ? null : cursor.getString(themeUuidIndex));
        if (cursor.getShort(offset + 15) == 0) {
            isDaily = false;
        }
        itemRecord.setIsDaily(isDaily);
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, ItemRecord itemRecord) {
        statement.clearBindings();
        String uuid = itemRecord.getUuid();
        if (uuid != null) {
            statement.bindString(1, uuid);
        }
        String preview = itemRecord.getPreview();
        if (preview != null) {
            statement.bindString(2, preview);
        }
        String artType = itemRecord.getArtType();
        if (artType != null) {
            statement.bindString(3, artType);
        }
        String playType = itemRecord.getPlayType();
        if (playType != null) {
            statement.bindString(4, playType);
        }
        String data = itemRecord.getData();
        if (data != null) {
            statement.bindString(5, data);
        }
        statement.bindLong(6, itemRecord.getUnlock_times());
        String art_image = itemRecord.getArt_image();
        if (art_image != null) {
            statement.bindString(7, art_image);
        }
        String complete_map = itemRecord.getComplete_map();
        if (complete_map != null) {
            statement.bindString(8, complete_map);
        }
        String unlockType = itemRecord.getUnlockType();
        if (unlockType != null) {
            statement.bindString(9, unlockType);
        }
        Long clicks = itemRecord.getClicks();
        if (clicks != null) {
            statement.bindLong(10, clicks);
        }
        statement.bindLong(11, itemRecord.getTransparent() ? 1 : 0);
        Long timestamp = itemRecord.getTimestamp();
        if (timestamp != null) {
            statement.bindLong(12, timestamp);
        }
        String categoryUuid = itemRecord.getCategoryUuid();
        if (categoryUuid != null) {
            statement.bindString(13, categoryUuid);
        }
        String collectionUuid = itemRecord.getCollectionUuid();
        if (collectionUuid != null) {
            statement.bindString(14, collectionUuid);
        }
        String themeUuid = itemRecord.getThemeUuid();
        if (themeUuid != null) {
            statement.bindString(15, themeUuid);
        }
        statement.bindLong(16, itemRecord.getIsDaily() ? 1 : 0);
    }

    /**
     * Query handles for each column. The first argument is the ordinal, which fixes both the
     * cursor offset and the bind index, and the last is the SQL column name. For example, Clicks
     * has ordinal 9, so it is read at offset + 9 and bound at parameter 10.
     */
    public static class Properties {
        public static final Property Art_image;
        public static final Property ArtType;
        public static final Property CategoryUuid;
        public static final Property Clicks;
        public static final Property CollectionUuid;
        public static final Property Complete_map;
        public static final Property Data;
        public static final Property IsDaily;
        public static final Property PlayType;
        public static final Property Preview;
        public static final Property ThemeUuid;
        public static final Property Timestamp;
        public static final Property Transparent;
        public static final Property Unlock_times;
        public static final Property UnlockType;
        /**
         * Only Uuid passes true as the fourth argument, which marks it as the primary key.
         */
        public static final Property Uuid = new Property(0, String.class, "Uuid", true, "UUID");

        static {
            Class<String> stringType = String.class;
            // Integer.TYPE and Boolean.TYPE are the primitive int and boolean classes, matching
            // fields that cannot be null; Long.class is the boxed type used for the nullable
            // Clicks and Timestamp.
            Class<Integer> intType = Integer.TYPE;
            Class<Long> longType = Long.class;
            Class booleanType = Boolean.TYPE;
            Preview = new Property(1, stringType, "Preview", false, "PREVIEW");
            ArtType = new Property(2, stringType, "ArtType", false, "ART_TYPE");
            PlayType = new Property(3, stringType, "PlayType", false, "PLAY_TYPE");
            Data = new Property(4, stringType, "Data", false, "DATA");
            Unlock_times = new Property(5, intType, "Unlock_times", false, "UNLOCK_TIMES");
            Art_image = new Property(6, stringType, "Art_image", false, "ART_IMAGE");
            Complete_map = new Property(7, stringType, "Complete_map", false, "COMPLETE_MAP");
            UnlockType = new Property(8, stringType, "UnlockType", false, "UNLOCK_TYPE");
            Clicks = new Property(9, longType, "Clicks", false, "CLICKS");
            Transparent = new Property(10, booleanType, "Transparent", false, "TRANSPARENT");
            Timestamp = new Property(11, longType, "Timestamp", false, "TIMESTAMP");
            CategoryUuid = new Property(12, stringType, "CategoryUuid", false, "CATEGORY_UUID");
            CollectionUuid = new Property(13, stringType, "CollectionUuid", false, "COLLECTION_UUID");
            ThemeUuid = new Property(14, stringType, "ThemeUuid", false, "THEME_UUID");
            // The property name is spelled isDaily here, while the constant is IsDaily; code that
            // looks the property up by name must use the isDaily spelling.
            IsDaily = new Property(15, booleanType, "isDaily", false, "IS_DAILY");
        }
    }
}
