/*
 * Launches MainActivity from the launcher intent and checks a fresh start. The list holds all 114
 * surah rows, the first row is numbered, and the player's name view shows the first surah after
 * onCreate's showSurah(0).
 */
package com.zenlator.QuranAudio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartShowsListAndPlayer() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Idling lets the list lay out its rows, so getChildAt(0) is not null.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.surahList);
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.rowID);
		assertEquals("1. Al-Fatihah", first.getText().toString());
		assertEquals(114, list.getCount());
		assertEquals("Al-Fatihah", ((TextView) activity.findViewById(R.id.surahName)).getText().toString());
	}
}
