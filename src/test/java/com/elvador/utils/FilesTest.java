/*
 * Exercises the file helpers against the Robolectric app's private storage. It covers unzipping
 * with FileCopier, reading and writing text files, the directory getters, the checks for whether
 * an art item's files are on disk, MD5 hashing, and the day and colour helpers. It also covers
 * sharing and saving a bitmap. The zip helper builds archives on the fly, while the art files come
 * from the stubs folder. The second test copies those files into the real svg and texture
 * directories and checks that readiness follows the files as they appear and disappear.
 */
package com.elvador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.elvador.bean.ItemInfo;
import com.elvador.svg.SvgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files and paths, zips, sharing (J78). */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a zip in the cache dir in which each file entry holds its own name as UTF-8, so
     * reading an unpacked file back shows which entry it came from. Names ending in "/" become
     * directory entries with no body.
     */
    private File zip(String... entries) throws IOException {
        File file = File.createTempFile("zip", ".zip", app.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file;
    }

    @Test
    public void fileCopierUnzipsNestedEntries() throws Exception {
        File dest = new File(app.getFilesDir(), "unzipped");
        List<File> files = FileCopier.copyFiles(zip("a/", "a/b/c.txt", "top.txt"), dest);
        // Only the two file entries are counted: the directory entry "a/" is created but not
        // returned.
        assertEquals(2, files.size());
        // The body equals the entry name, as zip() wrote it.
        assertEquals("a/b/c.txt", FileUtils.readFile(new File(dest, "a/b/c.txt").getPath()));
        assertTrue(new File(dest, "a").isDirectory());
        assertEquals(2, FileCopier.unzip(zip("a/b/c.txt", "top.txt"), dest).size());
        // In one archive an entry climbs out of dest with "../", and the other archive does not
        // exist. Both must end in an IOException.
        for (File bad : new File[]{zip("../evil.txt"), new File(app.getCacheDir(), "missing.zip")}) {
            try {
                FileCopier.copyFiles(bad, dest);
                fail();
            } catch (IOException expected) {
            }
        }
        // The "../" entry would have landed in files/, beside dest, and nothing may be written
        // there.
        assertFalse(new File(app.getFilesDir(), "evil.txt").exists());
    }

    @Test
    public void filesPathsAndSharing() throws Exception {
        String path = FileUtils.getBannerDir(app) + "x/banner_items";
        // The "x" subdirectory does not exist yet, so the write has to create it.
        FileUtils.writeFile("{\"a\":1}", path);
        assertEquals("{\"a\":1}", FileUtils.readFile(path));
        // A missing file reads as an empty string rather than throwing.
        assertEquals("", FileUtils.readFile(FileUtils.getItemsDir(app) + "none"));
        assertTrue(FileUtils.getDailyDir(app).startsWith(app.getFilesDir().getPath()));

        // art readiness: svg items need their .bin; textures need .bin and the background
        ItemInfo svg = new ItemInfo();
        svg.Uuid = "p1";
        svg.Art_type = "svg";
        ItemInfo texture = new ItemInfo();
        texture.Uuid = "p5";
        texture.Art_type = "texture";
        // Nothing has been copied yet, so every readiness check must be false.
        assertFalse(FileUtils.isItemReady(svg) || FileUtils.hasSvg(svg) || FileUtils.isItemReady(texture));
        assertFalse(FileUtils.isItemReady(null));
        // Files.copy refuses an existing target, so this line relies on fresh storage.
        Files.copy(new File("stubs/cdn/color/data/p1.bin").toPath(), SvgManager.getSvgFile("p1").toPath());
        FileCopier.unzip(new File("stubs/cdn/color/data/p5.zip"), FileUtils.getTextureDir(app));
        assertTrue(FileUtils.isItemReady(svg) && FileUtils.hasSvg(svg) && FileUtils.isItemReady(texture));
        // Removing only the background is enough to make the texture item not ready, even though
        // its .bin stays.
        FileUtils.getBgpFile(FileUtils.getTextureDir(app).getPath(), "p5").delete();
        assertFalse(FileUtils.isItemReady(texture));

        File bin = SvgManager.getSvgFile("p1");
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with zeros, so a
        // hash that starts with zero bytes still has 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(bin.toPath()))));
        assertEquals(md5, Md5Util.md5File(bin));
        // a file that cannot be read has no hash
        assertEquals(null, Md5Util.md5File(new File(app.getFilesDir(), "no-such-file")));
        // The failed hash on the missing file must not affect the next hash of a readable file.
        assertEquals(md5, Md5Util.md5File(bin));
        long day = 1765000000000L;
        // One minute later (60000 ms) counts as the same day; exactly 24 hours later (86400000 ms)
        // does not.
        assertTrue(DateUtils.isSameDay(day, day + 60000));
        assertFalse(DateUtils.isSameDay(day, day + 86400000L));
        assertTrue(ColorUtils.isDark(Color.rgb(128, 128, 128)));
        assertFalse(ColorUtils.isDark(Color.WHITE));
        // The app's own package is installed under Robolectric's package manager.
        assertTrue(FileUtils.isPackageInstalled(app.getPackageName(), app.getPackageManager()));
        assertFalse(FileUtils.isPackageInstalled("no.such.app", app.getPackageManager()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileUtils.shareBitmap(activity, bitmap, "");
        // shareBitmap starts a chooser, and the actual ACTION_SEND intent is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come from the app's FileProvider, whose authority is
        // "<package>.fileprovider", so that the receiving app can open it.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // Reading one byte proves that the shared file exists and that the provider serves it.
        assertTrue(app.getContentResolver().openInputStream(uri).read() >= 0);
        assertTrue(FileUtils.saveToGallery(bitmap, app));
    }
}
