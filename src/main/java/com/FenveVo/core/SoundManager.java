/*
 * Wraps one looping background track in a MediaPlayer and thirteen short effects in a SoundPool,
 * guarded by a LOADED/UNLOADED state flag. load() must run first: until it sets LOADED, the play,
 * stop and release methods return without acting, and release() puts the flag back to UNLOADED so
 * load() can build everything again.
 */
package com.FenveVo.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.FenveVo.planeIns.MainActivity;
import com.planeFight.planeBattle.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	/**
	 * The constructor overwrites this field, so the most recently built SoundManager is the one
	 * reached through it.
	 */
	public static SoundManager instance = new SoundManager();
	
	private int state = SoundId.UNLOADED;
	
	MediaPlayer musicPlayer;
	
	SoundPool soundPool;
	HashMap<Integer,Integer> soundIds;
	
	public SoundManager() {
		instance = this;
	}
	
	/**
	 * 播放音乐
	 */
	public void playMusic() {
		if(state == SoundId.LOADED){
			if(musicPlayer != null && musicPlayer.isPlaying() == false) {
				musicPlayer.start();
			}
		}
	}
	
	/**
	 * 播放声音
	 * @param sound
	 */
	public void playSound(int sound) {
		if(state == SoundId.LOADED) {
			if(soundPool != null) {
				// Scales effect volume by the device's music stream level; e.g. level 5 of a
				// maximum 15 gives 5/15 ≈ 0.33 for both left and right channels.
				AudioManager service = (AudioManager) MainActivity.instance.getSystemService(MainActivity.AUDIO_SERVICE);
				//获取当前系统声音的音量
				float volume = (float) service.getStreamVolume(AudioManager.STREAM_MUSIC) / service.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// sound must be a key put in load(); the mapped pool id plays at priority 1, with
				// loop 0 (once) and rate 1.0.
				soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1.0f);
			}
		}
	}
	
	/**
	 * 停止音乐
	 */
	public void stopMusic() {
		if(state == SoundId.LOADED) {
			if(musicPlayer != null && musicPlayer.isPlaying()) {
				// Paused and rewound, not stopped: a stopped player can't start again unprepared.
				musicPlayer.pause();
				musicPlayer.seekTo(0);
			}
		}
	}
	
	/**
	 * 停止所有声音
	 */
	public void stopAllSounds() {
		if(state == SoundId.LOADED) {
			for(Map.Entry<Integer,Integer> e : soundIds.entrySet()) {
				soundPool.stop(e.getValue());
			}
		}
	}
	
	/**
	 * 加载声音文件
	 */
	public void load() {
		// Makes repeated calls no-ops while already loaded.
		if(state == SoundId.UNLOADED) {
			musicPlayer = MediaPlayer.create(MainActivity.instance, R.drawable.mu0);
			musicPlayer.setLooping(true);
			
			// At most 6 effect streams play at once on the music stream; each load below queues a
			// file and maps its SoundId key to the id the pool returns.
			soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC,10);
			soundIds = new HashMap<Integer,Integer>();
			soundIds.put(SoundId.BUTTON,soundPool.load(MainActivity.instance, R.drawable.button, 1));
	        soundIds.put(SoundId.FAIL,soundPool.load(MainActivity.instance, R.drawable.fail,   1));
	        soundIds.put(SoundId.SLAY,soundPool.load(MainActivity.instance, R.drawable.slay,    1));
	        soundIds.put(SoundId.UPGRADE,soundPool.load(MainActivity.instance, R.drawable.upgrade,   1));
	        soundIds.put(SoundId.ROCKET,soundPool.load(MainActivity.instance, R.drawable.roquet,    1));
	        soundIds.put(SoundId.BULLET1,soundPool.load(MainActivity.instance, R.drawable.bullet1,   1));
	        soundIds.put(SoundId.BULLET2,soundPool.load(MainActivity.instance, R.drawable.bullet2,    1));
	        soundIds.put(SoundId.WEAPON,soundPool.load(MainActivity.instance, R.drawable.weapon,   1));
	        soundIds.put(SoundId.SCORE,soundPool.load(MainActivity.instance, R.drawable.score,    1));
	        soundIds.put(SoundId.GUARD, soundPool.load(MainActivity.instance, R.drawable.guard,    1));
	        soundIds.put(SoundId.BLOOD, soundPool.load(MainActivity.instance, R.drawable.blood,    1));
	        soundIds.put(SoundId.PLANE, soundPool.load(MainActivity.instance, R.drawable.plane,    1));
	        soundIds.put(SoundId.BOSS, soundPool.load(MainActivity.instance, R.drawable.boss,   1));
			
			// SoundPool decodes asynchronously, so LOADED here means queued, and an effect played
			// straight away can stay silent.
			state = SoundId.LOADED;
		}
	}
	
	/**
	 * 释放声音资源
	 */
	public void release() {
		if(state == SoundId.LOADED) {
			// 释放背景音乐相关的实例
			stopMusic();
			// 释放音效相关的实例
	        stopAllSounds();
	        // Runs after stopping, and the fields are nulled so the next load() creates fresh
	        // players rather than reusing released ones.
	        musicPlayer.release();
	        musicPlayer = null;
	        soundPool.release();
	        soundPool = null;
	        soundIds.clear();
	        soundIds = null;
	        
	        state = SoundId.UNLOADED;
		}
	}
}
