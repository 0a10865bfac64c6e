/*
 * Wraps one SoundPool built with game and sonification attributes. load gives back the pool's id
 * for a raw resource, and play sends that id on both channels at the volume last set.
 */
package com.quiz.me.animals.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Short sounds (clicks, right and wrong answers) played through a SoundPool.
 */
public class SoundManager {
    /**
     * At most four sounds can play at the same time from this pool.
     */
    private static final int MAX_STREAMS = 4;

    private Context context;
    private SoundPool soundPool;
    private float volume = 1f;

    public SoundManager(Context context) {
        this.context = context;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
    }

    /**
     * Loads a raw resource and gives the sound id that play takes.
     */
    public int load(int resId) {
        return soundPool.load(context, resId, 1);
    }

    /**
     * The volume in percent, 100 being full.
     */
    public void setVolume(float percent) {
        // Stored as a gain from 0 to 1: 100 gives 1.0 and 50 gives 0.5. The value is not clamped
        // here.
        volume = percent / 100f;
    }

    public void play(int soundId) {
        // Same volume on left and right, priority 1, no loop and normal playback rate.
        soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }
}
