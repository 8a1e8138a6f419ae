/*
 * Checks the encrypted storage helpers from end to end. It covers the colour-progress counter that
 * AppState keeps encrypted in shared preferences, the typed preference helpers, and the decryption
 * of downloaded art files. It also checks how each helper answers null, unreadable or foreign
 * input. Both tests read and write the Robolectric application's own preferences and files, so
 * they expect fresh storage with no counter set yet.
 */
package com.elvador.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Preferences and encrypted values: the colour-progress counter and the art files (J77). */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void colourProgressSurvivesEncryptedRoundTrip() {
        AppState state = AppState.getInstance();
        assertEquals(0, state.getColorProgress());
        state.incrementColorProgress();
        state.incrementColorProgress();
        assertEquals(2, state.getColorProgress());
        // Reads the raw stored value from the file the counter uses, "<package>_prefs" opened in
        // private mode (0), to show that it is not kept as plain text.
        String stored = app.getSharedPreferences(app.getPackageName() + "_prefs", 0).getString("color_cp", null);
        assertNotEquals("2", stored);
        assertEquals("2", CryptoUtils.decryptString(stored));
        // Encrypting "2" again gives a different result from the stored value, so stored
        // ciphertext can't be compared against a newly encrypted value.
        assertNotEquals(stored, CryptoUtils.encryptString("2"));

        // an unreadable value counts as 0
        PrefsUtils.putPref(app, "color_cp", "not encrypted");
        // Counting restarts from the fallback: 0 here, then one increment gives 1.
        assertEquals(0, state.getColorProgress());
        state.incrementColorProgress();
        assertEquals(1, state.getColorProgress());
        assertEquals("", CryptoUtils.decryptString(null));
        assertEquals("", CryptoUtils.encryptString(null));
        assertEquals(32, state.getNetKey().length());

        // putPref is called with an int, a long and a boolean; getPref returns the type of its
        // default, so each read must pass a default of the matching type.
        PrefsUtils.putPref(app, "edit_bucket_count", 3);
        PrefsUtils.putPref(app, "super_vip_timestamp", 5L);
        PrefsUtils.putPref(app, "music_switch", false);
        assertEquals(3, PrefsUtils.getPref(app, "edit_bucket_count", 2));
        assertEquals(5L, PrefsUtils.getPref(app, "super_vip_timestamp", 0L));
        assertEquals(false, PrefsUtils.getPref(app, "music_switch", true));
        // A key that was never written returns the default unchanged.
        assertEquals(1, PrefsUtils.getPref(app, "edit_tip_count", 1));
    }

    @Test
    public void encryptedArtFilesDecrypt() throws Exception {
        // The stub paths are relative to the test's working directory.
        byte[] bin = Files.readAllBytes(new File("stubs/cdn/color/data/p1.bin").toPath());
        String svg = CryptoUtils.decryptBytesToString(bin);
        assertTrue(svg.startsWith("<svg"));
        assertTrue(svg.contains("<g id=\"blocks\">") && svg.contains("id=\"b6\""));

        // a texture's background decrypts to image bytes
        File textures = new File(app.getFilesDir(), "t");
        // The zip is unpacked into files/t, and getBgpFile then finds p5's background inside that
        // directory.
        FileCopier.copyFiles(new File("stubs/cdn/color/data/p5.zip"), textures);
        byte[] png = CryptoUtils.decryptBytes(Files.readAllBytes(FileUtils.getBgpFile(textures.getPath(), "p5").toPath()));
        // Compares the first four bytes with the start of the PNG file signature: 0x89 followed by
        // "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // bytes that are not ours give nothing
        byte[] foreign = new byte[48];
        // Forty-eight bytes of 7 do not decrypt, so both decryptors must refuse them instead of
        // returning data.
        Arrays.fill(foreign, (byte) 7);
        assertEquals("", CryptoUtils.decryptBytesToString(foreign));
        assertNull(CryptoUtils.decryptBytes(foreign));
        assertEquals("", CryptoUtils.decryptBytesToString(null));
    }
}
