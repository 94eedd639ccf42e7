/*
 * Loads three short sounds from raw resources into a SoundPool and plays them at fixed volume and
 * rate while soundOn is true. Volume up and down step the music stream and show the system volume
 * UI. finish releases the pool and clears the reference, so no play method may be called after it
 * while soundOn is true.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.beltabex.andro.kalah.R;

public class SoundManager {
	
	SoundPool soundPool;
	AudioManager audioManager;
	Activity activity;
	
	public boolean soundOn;

	protected int soundDingId,soundDropId,soundGongId;
	
	public SoundManager(Activity activity, boolean soundOn) {
		this.activity = activity;
		this.soundOn = soundOn;
		
		audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
		
		// Up to 4 sounds can play at once on the music stream; the last argument is the
		// sample-rate converter quality.
		soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);
		// load returns an ID straight away, and these IDs are what the play methods later pass to
		// the pool.
		soundDingId = soundPool.load(this.activity, R.raw.ding, 1);
		soundDropId = soundPool.load(this.activity, R.raw.drop, 1);
		soundGongId = soundPool.load(this.activity, R.raw.gong, 1);
	}
	
	public void finish() {
		soundPool.release();
		soundPool = null;
	}

	public void volumeUp() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
        		 AudioManager.ADJUST_RAISE,
        		 AudioManager.FLAG_SHOW_UI);
	}

	public void volumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
       		 AudioManager.ADJUST_LOWER,
       		 AudioManager.FLAG_SHOW_UI);
	}

	public void playDing(){
		if (soundOn)
			soundPool.play(soundDingId, SoundParams.dingVolume, SoundParams.dingVolume, 1, 0, SoundParams.dingRate);
	}

	public void playDrop(){
		if (soundOn)
			soundPool.play(soundDropId, SoundParams.dropVolume, SoundParams.dropVolume, 1, 0, SoundParams.dropRate);
	}

	public void playGong(){
		if (soundOn)
			soundPool.play(soundGongId, SoundParams.gongVolume, SoundParams.gongVolume, 1, 0, SoundParams.gongRate);
	}
	
	/**
	 * Shared volume and rate constants for the three play methods.
	 */
	static class SoundParams {
		public static final float dingVolume = 0.4f, dingRate = 1.0f, 
								  gongVolume = 0.4f, gongRate = 1.0f,
								  dropVolume = 0.4f, dropRate = 1.0f;
	}
	
}
