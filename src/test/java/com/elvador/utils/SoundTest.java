/*
 * Checks SoundPlayer: effects play through its SoundPool, background music loops in a MediaPlayer,
 * and the sound switch blocks both. Neither object is exposed, so the test reads the player's
 * private fields by reflection. It then uses Robolectric's shadows to see what was played.
 */
package com.elvador.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.core.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** Sounds: effects from a SoundPool, looping background music, the switch (J81). */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a private SoundPlayer field by name, so renaming "soundPool" or "musicPlayer" breaks
     * this test.
     */
    private static Object field(SoundPlayer player, String name) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }

    @Test
    public void soundsPlayOnlyWhileSwitchedOn() throws Exception {
        // Robolectric's MediaPlayer only prepares data sources it has been told about. This line
        // registers the music resource with a 60-second length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.music_bg), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundPlayer player = new SoundPlayer(app);
        player.playSuccessSound();
        player.playMusic();
        SoundPool pool = (SoundPool) field(player, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.color_success));
        MediaPlayer music = (MediaPlayer) field(player, "musicPlayer");
        assertTrue(music.isPlaying() && music.isLooping());
        player.stopMusic();
        assertFalse(music.isPlaying());
        // switched off while the music plays: stopping still stops it
        player.playMusic();
        // The field is read again because playMusic may have created a new MediaPlayer.
        music = (MediaPlayer) field(player, "musicPlayer");
        player.setSoundEnabled(false);
        player.stopMusic();
        assertFalse(music.isPlaying());
        // Stopping when nothing is playing must not throw.
        player.stopMusic();

        player = new SoundPlayer(app);
        player.setSoundEnabled(false);
        player.playLevelSound();
        player.playMusic();
        assertFalse(shadowOf((SoundPool) field(player, "soundPool")).wasResourcePlayed(R.raw.music_level));
        // With sound switched off, playMusic does not even create a MediaPlayer.
        assertTrue(field(player, "musicPlayer") == null);
        player.release();
    }
}
