package com.zenlator.QuranAudio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last played surah number and audio file name in the app's preferences.
 */
public class PreferencesHandler {

	private static final String PREFS_NAME = "QuranAudio";
	private SharedPreferences prefs;

	public PreferencesHandler(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setInt(int number) {
		// apply writes to disk in the background, but a read right after it already sees the new
		// value.
		prefs.edit().putInt("number", number).apply();
	}

	public int getint() {
		// This is 0 when no surah has been stored yet.
		return prefs.getInt("number", 0);
	}

	public void setAudioName(String audioName) {
		prefs.edit().putString("audioName", audioName).apply();
	}
}
