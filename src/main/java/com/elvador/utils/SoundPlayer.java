/*
 * Plays short effects through a SoundPool loaded at construction, and looping background music
 * through a MediaPlayer; soundEnabled gates both. release() frees both players when the owner is
 * done with them.
 */
package com.elvador.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.core.color.R;

public class SoundPlayer {

    private final Context context;
    private SoundPool soundPool;
    private int failSoundId;
    private int successSoundId;
    private int levelSoundId;
    private MediaPlayer musicPlayer = null;
    private boolean soundEnabled = true;

    public SoundPlayer(Context context) {
        this.context = context;
        loadSounds();
    }

    private void loadSounds() {
        // The pool plays at most two streams at once on the music stream. load() returns ids at
        // once while decoding continues in the background, so a play call made before loading ends
        // may be silent.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        failSoundId = soundPool.load(context, R.raw.color_fail, 1);
        successSoundId = soundPool.load(context, R.raw.color_success, 1);
        levelSoundId = soundPool.load(context, R.raw.music_level, 1);
    }

    public void stopMusic() {
        if(musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Each call puts a new player in musicPlayer, so call stopMusic first when music may already
     * be playing; otherwise the earlier player keeps running without a reference.
     */
    public void playMusic() {
        if(!soundEnabled) return;
        musicPlayer = MediaPlayer.create(context, R.raw.music_bg);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (musicPlayer == null) return;
        try {
            musicPlayer.setLooping(true);
            musicPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playLevelSound() {
        if(soundEnabled && soundPool != null)
            soundPool.play(levelSoundId, 1, 1, 0, 0, 1);
    }

    public void playSuccessSound() {
        if(soundEnabled && soundPool != null)
            soundPool.play(successSoundId, 1, 1, 0, 0, 1);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * Turning sound off only blocks later plays; music already running continues until stopMusic.
     */
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }
}
