/*
 * Plays short effects from a SoundPool and a looping background track from a MediaPlayer, all
 * through static state shared by the whole app. loadSounds fills the pool once, and playSound
 * loads it on first use if needed. The sound and music switches are read from default
 * SharedPreferences on the first query and cached in the Boolean fields. The setters keep that
 * cache and the preferences in step, and setMusicEnabled also starts or stops the music.
 */
package com.jalsario.smart.puzzles.unlock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

	private static SoundPool soundPool;
	private static Map<SoundType, Integer> sounds;
	private static MediaPlayer musicPlayer;
	private static int musicIndex = 0;
	/**
	 * null means the value has not yet been read from preferences.
	 */
	private static Boolean soundEnabled;
	private static Boolean musicEnabled;

	/**
	 * Synchronized, and it returns early once both fields are set, so concurrent first calls load
	 * the pool only once. Each load returns an id at once while decoding continues in the
	 * background, so a sound played right after loading may be silent.
	 */
	public static synchronized void loadSounds() {
		if (soundPool != null && sounds != null) {
			return;
		}

		final Context context = App.getInstance();

		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		sounds = new HashMap<>();

		sounds.put(SoundType.POP, soundPool.load(context, R.raw.pop, 1));
		sounds.put(SoundType.DONE_ICE, soundPool.load(context, R.raw.ice_smash, 1));
		sounds.put(SoundType.DONE_STROKE, soundPool.load(context, R.raw.donestroke, 1));
		sounds.put(SoundType.BONUS_ELEMENT, soundPool.load(context, R.raw.bonuselement, 1));
		sounds.put(SoundType.DONE_TASK, soundPool.load(context, R.raw.donetask, 1));
		sounds.put(SoundType.BLOCK_POP, soundPool.load(context, R.raw.accept_figure, 1));
		sounds.put(SoundType.GAMES_SLIDE, soundPool.load(context, R.raw.slide_games, 1));
		// PACK_SLIDE and GAMES_SLIDE load the same raw file as two separate samples.
		sounds.put(SoundType.PACK_SLIDE, soundPool.load(context, R.raw.slide_games, 1));
		sounds.put(SoundType.LEVELS_SLIDE, soundPool.load(context, R.raw.slide_levels, 1));
		sounds.put(SoundType.FAIL, soundPool.load(context, R.raw.faildialog, 1));
		sounds.put(SoundType.WIN, soundPool.load(context, R.raw.windialog, 1));
		sounds.put(SoundType.PIPE_SLIDE, soundPool.load(context, R.raw.pipeslide, 1));
		sounds.put(SoundType.WATER, soundPool.load(context, R.raw.flowing_water, 1));
		sounds.put(SoundType.TAP, soundPool.load(context, R.raw.tap, 1));
		sounds.put(SoundType.LEVEL_UP, soundPool.load(context, R.raw.level_up, 1));
		sounds.put(SoundType.ROLL_THE_BALL, soundPool.load(context, R.raw.rollingball, 1));
		sounds.put(SoundType.BLOCK_SLIDE, soundPool.load(context, R.raw.blockslide, 1));
	}

	public static boolean isMusicEnabled(Context context) {
		if (musicEnabled == null) {
			musicEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("musicEnabled", true);
		}
		return musicEnabled;
	}

	public static boolean isSoundEnabled(Context context) {
		if (soundEnabled == null) {
			soundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("soundEnabled", true);
		}
		return soundEnabled;
	}

	/**
	 * Does nothing while music is off or already playing. Otherwise it reuses or creates the
	 * player, points it at the bundled asset, and starts it at 0.56 volume. Any failure is printed
	 * and swallowed.
	 */
	public static void playMusic() {
		if (!isMusicEnabled(App.getInstance())) {
			return;
		}

		if (musicPlayer != null && musicPlayer.isPlaying()) {
			return;
		}

		try {
			if(musicPlayer == null) {
				musicPlayer = new MediaPlayer();
			}
			AssetManager assetManager = App.getInstance().getAssets();

			String path = "music/background_music.mp3";

			AssetFileDescriptor fd = assetManager.openFd(path);
			try {
				musicPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				// The descriptor is closed right after setDataSource, whether or not that call
				// succeeded.
				fd.close();
			}
			musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (musicIndex == 0) {
						musicIndex = 1;
					} else {
						musicIndex = 0;
					}
					// reset puts the player back in the idle state, which the recursive playMusic
					// needs before it can set the data source again; this is what loops the track.
					mp.reset();
					playMusic();
				}
			});
			musicPlayer.prepare();
			musicPlayer.setVolume(0.56f, 0.56f);
			musicPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playSound(SoundType soundType) {
		if (soundPool == null || sounds == null) {
			loadSounds();
		}
		if (isSoundEnabled(App.getInstance())) {
			// Plays at volume 0.8 on both channels, priority 1, no loop, normal rate.
			soundPool.play(sounds.get(soundType), 0.8f, 0.8f, 1, 0, 1.0f);
		}
	}

	public static void setMusicEnabled(Context context, boolean enable) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("musicEnabled", enable).apply();
		musicEnabled = enable;
		if (!enable) {
			stopMusic();
		} else {
			playMusic();
		}
	}

	public static void setSoundEnabled(Context context, boolean enable) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("soundEnabled", enable).apply();
		soundEnabled = enable;
	}

	/**
	 * A playing player is released and replaced with a fresh idle one, and a stopped one is reset
	 * to idle. Either way, a later playMusic can set a new data source.
	 */
	public static void stopMusic() {
		if (musicPlayer == null) {
			return;
		}

		if (musicPlayer.isPlaying()) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = new MediaPlayer();
		} else {
			musicPlayer.reset();
		}
	}

	public enum SoundType {
		BLOCK_POP,
		WIN,
		POP,
		DONE_ICE,
		DONE_STROKE,
		BONUS_ELEMENT,
		DONE_TASK,
		PACK_SLIDE,
		GAMES_SLIDE,
		LEVELS_SLIDE,
		FAIL,
		PIPE_SLIDE,
		WATER,
		TAP, LEVEL_UP, ROLL_THE_BALL, BLOCK_SLIDE,
	}
}
