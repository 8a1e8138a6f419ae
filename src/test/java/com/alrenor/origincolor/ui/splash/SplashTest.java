/*
 * Robolectric tests for splash start-up: process-level state, the catalogue download from
 * LoopbackServer with ETag reuse, the fallback to the shipped zip when the server is unreachable,
 * and the offline case. runSplash builds OriginSplashActivity and waits up to 30 s for it to start
 * OriginMainActivity. setUp clears the cached picture data and items on the AppState singleton, so
 * every test loads the catalogue again.
 */
package com.alrenor.origincolor.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import app.AppState;
import app.billing.ProductIds;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.elvador.bean.PictureData;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.PrefsUtils;
import com.github.mivetra.ActivityLog;

import local.server.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** J1 process start, J2 catalogue load (200, 304, unreachable, offline), J3 hand-on details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setPictureData(null);
        AppState.getInstance().setItems(null);
    }

    /** Runs the splash; returns it once it started the main screen. */
    private Activity runSplash() {
        // setup() runs create, start and resume, which begins the load that ends by starting the
        // main screen.
        Activity splash = Robolectric.buildActivity(OriginSplashActivity.class).setup().get();
        Intent next = TestSupport.nextStarted(30000);
        assertEquals(OriginMainActivity.class.getName(), next.getComponent().getClassName());
        return splash;
    }

    private File file(String path) {
        return new File(app.getFilesDir(), path);
    }

    @Test
    public void processStartPreparesStateAndDatabase() {
        // By the time a test runs, application start has set the AppState context and created the
        // database at version 2; the palette directory name carries a number.
        assertSame(app, AppState.getInstance().getContext());
        assertEquals("com.color.by.number.art.stars", ProductIds.starsSku);
        assertTrue(FileUtils.IMAGE_PALETTE_DIR.matches("/imgpalette_\\d+/"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("poly_data.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        db.close();
    }

    @Test
    public void onlineDownloadsCatalogueRestoresUnlocksAndUnpacksPalette() {
        // A stored unlock record for p3 with two remaining unlocks must be restored into AppState
        // by the splash.
        PrefsUtils.putPref(app, "unlock_info", "{\"uuids\":[\"p3\"],\"remain\":2}");
        Activity splash = runSplash();
        TestSupport.waitFor(splash::isFinishing, 5000);
        // Each downloaded catalogue file lands under the files directory.
        for (String f : new String[]{"appdata/pictures.json", "data/items/main_items", "data/daily/daily_items",
                "data/banner/banner_items", "zipdata/pic.zip"}) {
            assertTrue(f, file(f).isFile());
        }
        // The stored ETag keeps its quotes, so the pref value starts with a quote character.
        assertTrue(((String) PrefsUtils.getPref(app, NetworkUtils.zipUrl, "")).startsWith("\""));
        assertEquals("http://127.0.0.1:18765/color/", AppState.getInstance().getPictureData().PicturePrefix);
        // The palette images from the zip are unpacked into the palette directory.
        assertTrue(new File(file(FileUtils.IMAGE_PALETTE_DIR), "pal_0_0.png").isFile());
        assertTrue(AppState.getInstance().isUnlocked("p3"));
        assertTrue(AppState.getInstance().hasRemainingUnlocks());
        assertFalse(AppState.getInstance().isAdsSupported());

        // a second start with the stored ETag gets 304: nothing is downloaded, the catalogue stays
        file("zipdata/pic.zip").delete();
        runSplash();
        assertFalse(file("zipdata/pic.zip").exists());
        assertEquals(2, AppState.getInstance().getPictureData().Category.size());
    }

    @Test
    public void unreachableServerFallsBackToShippedZip() throws Exception {
        // Nothing listens on port 1, so the zip download fails and the splash falls back to the
        // zip shipped with the app.
        NetworkUtils.zipUrl = "http://127.0.0.1:1/pic.zip";
        List<String> logs = LoopbackServer.start().logs;
        int logsBefore = logs.size();
        Activity splash = runSplash();
        PictureData data = AppState.getInstance().getPictureData();
        assertEquals("c1", data.Category.get(0).CategoryUuid);
        assertEquals("c2", data.Category.get(1).CategoryUuid);
        assertEquals(3, data.Category.get(0).getListItems().size());
        assertEquals("t1", data.Theme.get(0).ThemeUuid);
        assertEquals(2, data.Theme.get(0).getListItems().size());
        AppState.getInstance().setItems(null);
        // Clearing items makes getItems load the daily list again, which holds 2 entries here.
        List<?> daily = AppState.getInstance().getItems();
        assertEquals(2, daily.size());
        // No ETag is stored after the failed download.
        assertEquals("", PrefsUtils.getPref(app, NetworkUtils.zipUrl, ""));
        // isOnline (ping) answers, so the failure is reported once the log queue is sent on a resume
        TestSupport.waitFor(() -> {
            ActivityLog.onResume(splash);
            return logs.subList(logsBefore, logs.size()).stream().anyMatch(b -> b.contains("download_config_failed"));
        }, 20000);

        // the net key from app_net_key decrypts the served art
        byte[] art = Files.readAllBytes(new File("stubs/cdn/color/data/p1.bin").toPath());
        assertTrue(new String(CryptoUtils.decryptBytes(art), StandardCharsets.UTF_8).startsWith("<svg"));
    }

    @Test
    public void offlineShowsToastAndStays() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(OriginSplashActivity.class).setup().get();
        TestSupport.waitFor(() -> true, 0);
        // The splash shows the network toast, starts nothing and stays open.
        assertEquals("Please check network status", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
