/*
 * Loads two looping background tracks into a MediaPlayer array and twelve short clips into a
 * SoundPool, then starts, pauses or stops them by index. The constructor must run first, because
 * it creates the player array, the pool and the index-to-sound map that every other method reads.
 * The music flag gates only the looping players and the effects flag gates only the pool. Pool
 * clips are played at the music stream's current volume relative to its maximum.
 */
package valsavio.playplus;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {

	int loadId;
	
	/**
	 * SOUND_1 to SOUND_12 are the keys 0 to 11 in soundPoolMap, passed to startSoundPool.
	 */
	public static final int SOUND_1 = 0;
	public static final int SOUND_2 = 1;
	public static final int SOUND_3 = 2;
	public static final int SOUND_4 = 3;
	public static final int SOUND_5 = 4;
	public static final int SOUND_6 = 5;
	public static final int SOUND_7 = 6;
	public static final int SOUND_8 = 7;
	public static final int SOUND_9 = 8;
	public static final int SOUND_10 = 9;
	public static final int SOUND_11 = 10;
	public static final int SOUND_12 = 11;
	/**
	 * These reuse 0 and 1 because they index the player array (m13 at 0, m14 at 1) for
	 * startPlayer, paused and stop, not the pool.
	 */
	public static final int SOUND_13 = 0;
	public static final int SOUND_14 = 1;
	
	
	private Context context = null;
	MediaPlayer player[] = null;
	SoundPool soundPool = null;
	HashMap<Integer, Integer> soundPoolMap;
	AudioManager  audioManager;
	/**
	 * The ratio currentVol / maxVol is the pool volume from 0 to 1; for example, 9 of 15 plays at
	 * 0.6.
	 */
	float   maxVol;
	float   currentVol;
	
	boolean music = true;
	boolean effects = true;
	
	
	/**
	 * length1 must be at least 2 to hold the two looping players, and length2 caps how many pool
	 * sounds play at once. ValsavioActivity.instance must already be set.
	 */
	public Sound(Context mainContext,int length1,int length2) {
		this.context = mainContext;
		
		audioManager = (AudioManager) ValsavioActivity.instance.getSystemService(Context.AUDIO_SERVICE);
		maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		player = new MediaPlayer[length1];
		createPlayer(0,R.raw.m13);
		createPlayer(1,R.raw.m14);

		// Map keys are the public indices, and the values are the sound IDs returned by load,
		// which play needs.
		soundPool = new SoundPool(length2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(0, soundPool.load(context, R.raw.m01, 1));
		soundPoolMap.put(1, soundPool.load(context, R.raw.m02, 1));
		soundPoolMap.put(2, soundPool.load(context, R.raw.m03, 1));
		soundPoolMap.put(3, soundPool.load(context, R.raw.m04, 1));
		soundPoolMap.put(4, soundPool.load(context, R.raw.m05, 1));
		soundPoolMap.put(5, soundPool.load(context, R.raw.m06, 1));
		soundPoolMap.put(6, soundPool.load(context, R.raw.m07, 1));
		soundPoolMap.put(7, soundPool.load(context, R.raw.m08, 1));
		soundPoolMap.put(8, soundPool.load(context, R.raw.m09, 1));
		soundPoolMap.put(9, soundPool.load(context, R.raw.m10, 1));
		soundPoolMap.put(10, soundPool.load(context, R.raw.m11, 1));
		soundPoolMap.put(11, soundPool.load(context, R.raw.m12, 1));
	}
	

	public void createPlayer(int index,int id){
		// The null check creates each slot only once, so a repeated call keeps the existing
		// player.
		if (null == player[index]) {
			player[index] = MediaPlayer.create(context, id);
			player[index].setLooping(true);
		}
	}
	public void startPlayer(int index) {
		if (music) {
			if (player[index] != null && !player[index].isPlaying()) {
				player[index].start();
			}
		}
	}
	
	public void startSoundPool(int index) {
		if(effects){
			// Volume is reread on every play so system volume changes apply to the next clip.
			currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Arguments are left and right volume, priority 1, loop 0 (play once) and rate 1. The
			// index must be a loaded key from 0 to 11.
			soundPool.play(soundPoolMap.get(index), currentVol / maxVol, currentVol / maxVol, 1, 0, 1f);
		}
	}
	
	public void paused(int index) {
		if (player[index] != null && player[index].isPlaying()) {
			player[index].pause();
		}
	}
	public void stop(int index) {
		if (player[index] != null && player[index].isPlaying()) {
			player[index].stop();
		}
	}
}
