/*
 * Tests the greenDAO store through the GreenDaoManager singleton. It checks that app start copies
 * a shipped database, that record, item-record and SVG-bean queries filter and order as expected,
 * and that a version 1 file keeps its RECORD rows through the upgrade. record and item build rows
 * with fixed filler values, so only uuid, mode, time, category, theme and the daily flag vary.
 * uuids joins a result list's uuids with commas so an order can be compared as one string. Because
 * the manager is shared, the upgrade test re-initialises it onto a separate file.
 */
package com.elvador.data.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenor.origincolor.database.DatabaseHelper;
import com.elvador.data.greendao.model.ItemRecord;
import com.elvador.data.greendao.model.Record;
import com.elvador.data.greendao.model.SvgBeanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Database open/create/upgrade and the record queries (J82, J83). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GreenDaoManager db = GreenDaoManager.getInstance();

    private static Record record(String uuid, String mode, long time) {
        // The list argument is the SVG progress that getSvgProgress reads back.
        return new Record("name", "c1", 6, uuid, time, "/img/" + uuid + ".png", mode, null,
                new ArrayList<>(Arrays.asList("b1", "b2")), null, null, 0);
    }

    private static ItemRecord item(String uuid, String category, String theme, long time, boolean daily) {
        return new ItemRecord(uuid, "img/" + uuid + ".png", "svg", null, "data/" + uuid + ".bin", 0, null, null,
                "free", 1L, false, time, category, null, theme, daily);
    }

    private static String uuids(List<?> rows) {
        StringBuilder text = new StringBuilder();
        for (Object row : rows) {
            // Rows must be Record or ItemRecord; anything else fails the cast.
            text.append(text.length() > 0 ? "," : "")
                    .append(row instanceof Record ? ((Record) row).getUuid() : ((ItemRecord) row).getUuid());
        }
        return text.toString();
    }

    @Test
    public void appStartCopiesTheShippedDatabase() {
        // The copy happens as the app starts, before the test body runs, so it is checked through
        // the log rather than triggered here.
        assertTrue(ShadowLog.getLogsForTag("GreenDaoManager").stream().anyMatch(l -> l.msg.equals("copy db to device")));
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("poly_data.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(2, raw.getVersion());
            // Android's own metadata tables are filtered out, leaving the three entity tables
            // sorted by name.
            Cursor tables = raw.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? ORDER BY name",
                    new String[]{"table", "android%"});
            StringBuilder names = new StringBuilder();
            while (tables.moveToNext()) {
                names.append(tables.getString(0)).append(' ');
            }
            tables.close();
            assertEquals("ITEM_RECORD RECORD SVG_BEAN_RECORD ", names.toString());
        } finally {
            raw.close();
        }
        db.addOrUpdateRecord(record("a", "progress", 1));
        assertEquals("a", uuids(db.getAllProgressRecord()));
    }

    @Test
    public void recordsAndItemRecords() {
        db.addOrUpdateRecord(record("a", "progress", 1));
        db.addOrUpdateRecord(record("b", "complete", 3));
        db.addOrUpdateRecord(record("c", "empty", 2));
        // Only progress and complete count as progress records, newest first: b (time 3) before a
        // (time 1). c, in empty mode, is left out.
        assertEquals("b,a", uuids(db.getAllProgressRecord()));
        // All records by time, newest first: b (3), c (2), a (1).
        assertEquals("b,c,a", uuids(db.getAllRecord()));
        // A record that exists but is in empty mode gives null here, though getRecord still finds
        // it.
        assertNull(db.getProgressRecord("c"));
        assertEquals("c", db.getRecord("c").getUuid());
        assertEquals(Arrays.asList("b1", "b2"), db.getProgressRecord("a").getSvgProgress());

        Record c = db.getRecord("c");
        c.setGameMode("progress");
        c.setModifiedTime(4L);
        db.updateRecord(c);
        // Switching c to progress at time 4 puts it first.
        assertEquals("c,b,a", uuids(db.getAllProgressRecord()));
        // Re-adding uuid a replaces its row, and time 5 moves it to the front.
        db.addOrUpdateRecord(record("a", "progress", 5));
        assertEquals("a,c,b", uuids(db.getAllRecord()));
        db.delete("a");
        // Deleting an unknown uuid is expected to pass without error.
        db.delete("missing");
        db.delete(db.getRecord("b"));
        db.removeRecord(db.getRecord("c"));
        assertEquals("", uuids(db.getAllRecord()));

        db.addOrUpdateItemRecords(Arrays.asList(item("i1", "c1", null, 1, false), item("i2", "c1", null, 2, true),
                item("i3", null, "t1", 3, false)));
        // Re-adding i1 replaces the row instead of adding a fourth.
        db.addOrUpdateItemRecords(Arrays.asList(item("i1", "c1", null, 1, false)));
        assertEquals(3, db.getAllItemRecord().size());
        // The expected order i2,i1 matches their times 2 and 1, newest first.
        assertEquals("i2,i1", uuids(db.getItemRecordsByCategoryUuid("c1")));
        assertEquals("i3", uuids(db.getItemRecordsByThemeUuid("t1")));
        // Only i2 has the daily flag.
        assertEquals("i2", uuids(db.getDailyItemRecord()));
        assertEquals("data/i3.bin", db.getItemRecord("i3").getData());

        db.addOrUpdateSvgBeanRecord(new SvgBeanRecord("p1", "info1"));
        // The same uuid replaces the stored path info.
        db.addOrUpdateSvgBeanRecord(new SvgBeanRecord("p1", "info2"));
        assertEquals("info2", db.getSvgBeanRecord("p1").getSvgPathInfo());
    }

    @Test
    public void schemaUpgradeKeepsTheRecordsRows() {
        // a version 1 database: RECORD without TAG and MAGIC, one row in each table
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE \"RECORD\" (\"NAME\" TEXT,\"CATEGORY\" TEXT,\"TOTAL_COUNT\" INTEGER NOT NULL,"
                + "\"UUID\" TEXT PRIMARY KEY NOT NULL,\"MODIFIED_TIME\" INTEGER,\"IMG_PATH\" TEXT,\"GAME_MODE\" TEXT,"
                + "\"PROGRESS\" TEXT,\"SVG_PROGRESS\" TEXT,\"CONFIG\" TEXT)");
        // SVG_PROGRESS is stored as comma-terminated text, which reads back as the list b1, b3.
        old.execSQL("INSERT INTO \"RECORD\" (\"NAME\",\"TOTAL_COUNT\",\"UUID\",\"MODIFIED_TIME\",\"GAME_MODE\",\"SVG_PROGRESS\")"
                + " VALUES (?,?,?,?,?,?)", new Object[]{"kept", 6, "p1", 7L, "progress", "b1,b3,"});
        // ITEM_RECORD is created by the generated DAO, so its columns are the current ones.
        com.elvador.data.greendao.gen.ItemRecordDao.createTable(new org.greenrobot.greendao.database.StandardDatabase(old), false);
        old.execSQL("INSERT INTO \"ITEM_RECORD\" (\"UUID\",\"UNLOCK_TIMES\",\"TRANSPARENT\",\"IS_DAILY\",\"CATEGORY_UUID\")"
                + " VALUES (?,?,?,?,?)", new Object[]{"i1", 0, 0, 1, "c1"});
        old.execSQL("CREATE TABLE \"SVG_BEAN_RECORD\" (\"UUID\" TEXT PRIMARY KEY NOT NULL,\"SVG_PATH_INFO\" TEXT)");
        old.execSQL("INSERT INTO \"SVG_BEAN_RECORD\" VALUES (?,?)", new Object[]{"p1", "info"});
        // Version 1 makes opening the file through DatabaseHelper run the upgrade.
        old.setVersion(1);
        old.close();

        // Points the shared manager at old.db.
        db.init(app, new DatabaseHelper(app, "old.db", null));
        Record kept = db.getProgressRecord("p1");
        assertEquals("kept", kept.getName());
        assertEquals(6, kept.getTotalCount());
        assertEquals(Long.valueOf(7), kept.getModifiedTime());
        assertEquals(Arrays.asList("b1", "b3"), kept.getSvgProgress());
        // The MAGIC column added by the upgrade reads 0 on the kept row.
        assertEquals(0, kept.getMagic());
        assertEquals("i1", uuids(db.getDailyItemRecord()));
        // The SVG bean row does not survive the upgrade; the RECORD and ITEM_RECORD rows do.
        assertNull(db.getSvgBeanRecord("p1"));
        db.addOrUpdateRecord(record("p2", "progress", 8));
        // A row written after the upgrade sorts among the kept ones: p2 (time 8) before p1 (time
        // 7).
        assertEquals("p2,p1", uuids(db.getAllProgressRecord()));
    }
}
