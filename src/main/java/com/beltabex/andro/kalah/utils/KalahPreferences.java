/*
 * Keeps the player's menu choices, loading them from the private "kalah" SharedPreferences on
 * construction. saveState and applyState move them through a Bundle, and save writes them back to
 * storage. useGeoLocation travels only through the Bundle and is neither read from nor written to
 * the preferences.
 */
package com.beltabex.andro.kalah.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class KalahPreferences {

	public boolean humanOpponent;
	public int gameVariation = 1;
	public int seedsPerHouse = 6;
	public int compStrength = 6;
	public boolean useGeoLocation = true;

	public int moveSpeed = 3;
	public int themeNum = 1;
	public boolean soundOn = false;
	public boolean youStart = true;

	Context context;
	SharedPreferences prefs;

	/**
	 * Stored values, or their fallbacks, replace the field initializers. The fallbacks differ from
	 * those initializers for compStrength (0 here, 6 in the field) and soundOn (true here, false
	 * in the field).
	 */
	public KalahPreferences(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("kalah", Context.MODE_PRIVATE);
		gameVariation = prefs.getInt("gameVariation", 1);
		seedsPerHouse = prefs.getInt("seedsPerHouse", 6);
		humanOpponent = prefs.getBoolean("humanOpponent", false);
		youStart = prefs.getBoolean("youStart", true);
		compStrength = prefs.getInt("compStrength", 0);
		moveSpeed = prefs.getInt("moveSpeed", 3);
		themeNum = prefs.getInt("themeNum", 1);
		soundOn = prefs.getBoolean("soundOn", true);
	}

	/**
	 * Clears the bundle before writing, so afterwards it holds only these nine keys.
	 */
	public void saveState(Bundle bundle) {
		bundle.clear();
		bundle.putInt("gameVariation", gameVariation);
		bundle.putInt("seedsPerHouse", seedsPerHouse);
		bundle.putInt("compStrength", compStrength);
		bundle.putInt("moveSpeed", moveSpeed);
		bundle.putInt("themeNum", themeNum);
		bundle.putBoolean("useGeoLocation", useGeoLocation);
		bundle.putBoolean("humanOpponent", humanOpponent);
		bundle.putBoolean("youStart", youStart);
		bundle.putBoolean("soundOn", soundOn);
	}

	/**
	 * Each current value serves as the fallback, so missing keys, or a null bundle, leave the
	 * fields unchanged.
	 */
	public void applyState(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		gameVariation = bundle.getInt("gameVariation", gameVariation);
		seedsPerHouse = bundle.getInt("seedsPerHouse", seedsPerHouse);
		humanOpponent = bundle.getBoolean("humanOpponent", humanOpponent);
		youStart = bundle.getBoolean("youStart", youStart);
		compStrength = bundle.getInt("compStrength", compStrength);
		moveSpeed = bundle.getInt("moveSpeed", moveSpeed);
		themeNum = bundle.getInt("themeNum", themeNum);
		soundOn = bundle.getBoolean("soundOn", soundOn);
		useGeoLocation = bundle.getBoolean("useGeoLocation", useGeoLocation);
	}

	public void save() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gameVariation", gameVariation);
		editor.putInt("seedsPerHouse", seedsPerHouse);
		editor.putInt("compStrength", compStrength);
		editor.putInt("moveSpeed", moveSpeed);
		editor.putInt("themeNum", themeNum);
		editor.putBoolean("humanOpponent", humanOpponent);
		editor.putBoolean("youStart", youStart);
		editor.putBoolean("soundOn", soundOn);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

}
