/*
 * Tests how SvgManager downloads art data into per-picture files and how results reach listeners.
 * listener records each progress value and each finish as "uuid|path". Both lists are
 * copy-on-write because callbacks arrive on other threads while the test polls. A finish with an
 * empty uuid and a null path marks a failure. A result that arrives while no listener is
 * registered is delivered once to the next listener added.
 */
package com.elvador.svg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alrenor.origincolor.TestSupport;
import com.elvador.bean.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J80: art files come from the loopback server (the catalogue's PicturePrefix) into files/color/svg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgManagerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<Integer> percents = new CopyOnWriteArrayList<>();
    private final SvgManager.DownloadListener listener = new SvgManager.DownloadListener() {
        @Override
        public void onProgress(String uuid, int progress) {
            percents.add(progress);
        }

        @Override
        public void onFinished(String uuid, String path) {
            heard.add(uuid + "|" + path);
        }
    };

    @Test
    public void downloadLandsInTheArtFileAndFailuresAreReported() throws Exception {
        TestSupport.passSplash();
        SvgManager manager = SvgManager.getInstance();
        // listeners of screens earlier tests left undestroyed (the manager outlives a test)
        Field listeners = SvgManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(manager)).clear();
        manager.addDownloadListener(listener);
        // Starts fetching p1 and waits up to 10 s for its finish callback.
        manager.prepare(item("p1", "data/p1.bin"));
        TestSupport.waitFor(() -> !heard.isEmpty(), 10000);
        File art = SvgManager.getSvgFile("p1");
        assertEquals("p1|" + art.getAbsolutePath(), heard.get(0));
        // The last progress report is 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // The saved file must match the served source file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cdn/color/data/p1.bin")), Files.readAllBytes(art.toPath()));

        heard.clear();
        // No source exists for p9, so the download fails and reports "|null".
        manager.startDownload(item("p9", "data/p9.bin"));
        TestSupport.waitFor(() -> !heard.isEmpty(), 10000);
        assertEquals("|null", heard.get(0));
        // The failure leaves no partial file: the art directory still holds only p1.bin.
        assertArrayEquals(new String[]{"p1.bin"}, art.getParentFile().list());

        // finished or failed while nobody listened: the next listener (a screen opening) hears it once
        manager.removeDownloadListener(listener);
        heard.clear();
        manager.prepare(item("p4", "data/p4.bin"));
        // With no listener registered, completion is detected by the file appearing.
        TestSupport.waitFor(() -> SvgManager.getSvgFile("p4").exists(), 10000);
        manager.addDownloadListener(listener);
        // Adding a listener delivers the pending p4 result.
        assertEquals("p4|" + SvgManager.getSvgFile("p4").getAbsolutePath(), heard.get(0));
        manager.removeDownloadListener(listener);
        manager.addDownloadListener(listener);
        // Removing and re-adding the listener does not deliver it a second time.
        assertEquals(1, heard.size());
        manager.removeDownloadListener(listener);
        manager.prepare(item("p8", "data/p8.bin"));
        // Each poll adds and removes the listener, so the failed p8 result is picked up as soon as
        // it is pending. Exactly two entries show it was delivered once.
        TestSupport.waitFor(() -> {
            manager.addDownloadListener(listener);
            manager.removeDownloadListener(listener);
            return heard.size() == 2;
        }, 10000);
        assertEquals("|null", heard.get(1));
        assertFalse(SvgManager.getSvgFile("p8").exists());
    }

    /**
     * Only Uuid and Art_data are set. Art_data is the path relative to the server's colour
     * directory.
     */
    private static ItemInfo item(String uuid, String artData) {
        ItemInfo item = new ItemInfo();
        item.Uuid = uuid;
        item.Art_data = artData;
        return item;
    }
}
