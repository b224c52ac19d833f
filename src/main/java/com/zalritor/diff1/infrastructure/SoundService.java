/*
 * Loads five raw sound clips into a SoundPool and plays them by resource id, but only while a
 * sound-enabled flag kept in the app's private SharedPreferences is true. The constructor reads
 * that flag before loading the clips, toggleSound flips it and saves it at once, and playSound
 * reloads the pool if the static fields are null.
 */
package com.zalritor.diff1.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalritor.diff1.R;

import java.util.HashMap;

public class SoundService {

    public static final int sFail = R.raw.fail;
	public static final int sBeep = R.raw.beep;
	public static final int sStart = R.raw.start;
	public static final int sSuccess = R.raw.success;
	public static final int sTap = R.raw.tap;
	
	private static final String PREFERENCES_DESCRIPTOR = "mute_sounds";
	/**
	 * Static, so every instance shares it, and each newly constructed SoundService replaces the
	 * pool and map that the others play from.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps a raw resource id to the sample id returned by SoundPool.load; playSound unboxes that
	 * value, so an id never put here throws NullPointerException.
	 */
	private static HashMap soundPoolMap;
	
	private Context context;
	private boolean soundEnabled;

	public SoundService(Context context) {
		this.context = context;
		initSounds();
	}

	public void initSounds() {
		restoreMuteState();

		// At most two streams can play at the same time.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap(3);

		soundPoolMap.put(sBeep, soundPool.load(context, sBeep, 1));
		soundPoolMap.put(sFail, soundPool.load(context, sFail, 1));
		soundPoolMap.put(sStart, soundPool.load(context, sStart, 1));
		soundPoolMap.put(sSuccess, soundPool.load(context, sSuccess, 1));
		soundPoolMap.put(sTap, soundPool.load(context, sTap, 1));
	}

	public void playSound(int sound) {
        if (isSoundEnabled()) {
            if (soundPool == null || soundPoolMap == null) {
                initSounds();
            }
            float volume = 1;
            // Both channels play at full volume, with priority 1, no looping and normal playback
            // rate.
            soundPool.play((Integer) soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
        }
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	private void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
		saveMuteState();
	}
	
	public void toggleSound() {
		setSoundEnabled(!isSoundEnabled());
	}
	
	private void saveMuteState() {
		SharedPreferences prefs = getSharedPreferences();
		prefs.edit().putBoolean(PREFERENCES_DESCRIPTOR, this.soundEnabled).commit();
	}
	
	private void restoreMuteState() {
		SharedPreferences prefs = getSharedPreferences();
		// Sound stays on when no value has been saved yet.
		this.soundEnabled = prefs.getBoolean(PREFERENCES_DESCRIPTOR, true);
	}

	private SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
}
