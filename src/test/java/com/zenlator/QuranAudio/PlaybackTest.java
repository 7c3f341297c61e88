/*
 * Drives MainActivity under Robolectric against a stored zip expansion file in which each entry's
 * bytes are its own name. Because of this, the shadow media player's data source, read through a
 * file descriptor transform, names the entry being played. setUp resets AudioReceiver's static
 * player, name and zip cache, fakes mounted storage and one-minute media, writes the archive, and
 * then launches the activity. Each test taps rows or transport buttons and idles the main looper,
 * then checks the player state, the notification, the stored preferences, the surah name view and
 * any toasts.
 */
package com.zenlator.QuranAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 2 to 8 and 14: the list, the transport buttons and the auto-advance on a real expansion
 * file, whose entries hold their own names, so that the player's data source names the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * This is ten, the length of one part name such as 001-01.mp3, so reading this many bytes
	 * turns each mp3 entry's data source into exactly its name.
	 */
	static final int LENGTH = "001-01.mp3".length();
	Application app;
	MainActivity activity;

	@Before
	public void setUp() throws IOException {
		// AudioReceiver keeps its player, audio name and open archive in static fields, which
		// outlive a single test, so they are reset before the activity starts.
		AudioReceiver.audioPlayer = null;
		AudioReceiver.audioName = "000-01.mp3";
		AudioReceiver.zip = null;
		Fragment_Main.isPause = false;
		app = RuntimeEnvironment.getApplication();
		// The host's part: a device's shared storage, where the obb folder lies, is there and mounted.
		ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("shared"), Environment.MEDIA_MOUNTED);
		// Every data source gets a 60000 ms duration, which is why the auto-advance test idles 61
		// seconds to let a part finish.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// The player's data source reads as the bytes found at the given offset.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				// If reading fails, the exception text becomes the data source, so assertPlaying
				// fails showing the error instead of an entry name.
				try {
					ByteBuffer buffer = ByteBuffer.allocate(LENGTH);
					new FileInputStream(fd).getChannel().read(buffer, offset);
					return new String(buffer.array(), "US-ASCII");
				} catch (IOException e) {
					return e.toString();
				}
			}
		});
		// The array has 44 slots. Surah 2 parts 01 to 40 fill indexes 0 to 39, then come one part
		// each for surahs 1, 3 and 114, and finally an xml entry. Surah 4 has no entry, which the
		// missing-entry test relies on.
		String[] entries = new String[44];
		for (int part = 1; part <= 40; part++) {
			entries[part - 1] = String.format("002-%02d.mp3", part);
		}
		entries[40] = "001-01.mp3";
		entries[41] = "003-01.mp3";
		entries[42] = "114-01.mp3";
		entries[43] = "001.xml";
		makeExpansion(entries);
		activity = Robolectric.buildActivity(MainActivity.class, app.getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)).setup().get();
		ShadowLooper.idleMainLooper();
	}

	void makeExpansion(String... entries) throws IOException {
		// The file sits in the app's obb folder, and its name follows the platform's main
		// expansion file pattern: main, a version number, then the package name.
		File obb = new File(app.getObbDir(), "main.28." + app.getPackageName() + ".obb");
		ZipArchiveOutputStream zip = new ZipArchiveOutputStream(obb);
		// STORED keeps each entry's bytes uncompressed, so a descriptor positioned at an entry's
		// data offset reads the name written below.
		zip.setMethod(ZipArchiveOutputStream.STORED);
		for (String entry : entries) {
			zip.putArchiveEntry(new ZipArchiveEntry(entry));
			zip.write(entry.getBytes("US-ASCII"));
			zip.closeArchiveEntry();
		}
		zip.close();
	}

	/**
	 * The list position is the surah minus one, and MainActivity.onItemClick adds one back, so
	 * tapRow(2) clicks position 1 and shows surah 2.
	 */
	void tapRow(int surah) {
		ListView list = (ListView) activity.findViewById(R.id.surahList);
		list.performItemClick(null, surah - 1, surah - 1);
		ShadowLooper.idleMainLooper();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	void assertPlaying(String entry) {
		ShadowMediaPlayer player = shadowOf(AudioReceiver.audioPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The first argument is the failure message, so a mismatch names the expected entry.
		assertEquals(entry, DataSource.toDataSource(entry), player.getDataSource());
	}

	String surahName() {
		return ((TextView) activity.findViewById(R.id.surahName)).getText().toString();
	}

	/**
	 * Reads notification id 1, which must be on the channel named Audio, and returns its title.
	 */
	String notificationTitle() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("Audio", notification.getChannelId());
		return notification.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void tapOnRowPlaysFirstPartStoresShowsAndHighlights() {
		tapRow(2);
		assertPlaying("002-01.mp3");
		assertEquals("Now Playing Al-Baqarah", notificationTitle());
		assertEquals(2, new PreferencesHandler(app).getint());
		assertEquals("002-01.mp3", app.getSharedPreferences("QuranAudio", 0).getString("audioName", null));
		assertEquals("Al-Baqarah", surahName());
		ListView list = (ListView) activity.findViewById(R.id.surahList);
		int pressed = app.getResources().getColor(R.color.pressed_color);
		// Only row index 1 may carry the pressed colour. onSectionAttached(n) selects index n - 1,
		// so surah 2 maps to row 1.
		for (int i = 0; i < 3; i++) {
			int colour = ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
			assertEquals(i == 1, colour == pressed);
		}
	}

	@Test
	public void pauseThenPlayResumesTheSamePlayer() {
		tapRow(3);
		android.media.MediaPlayer player = AudioReceiver.audioPlayer;
		click(R.id.pauseButton);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		assertEquals("Paused Aal-e-Imran", notificationTitle());
		click(R.id.playButton);
		// Resuming keeps the same MediaPlayer object, unlike stop followed by play in the next
		// test.
		assertTrue(player == AudioReceiver.audioPlayer);
		assertPlaying("003-01.mp3");
		assertEquals("Now Playing Aal-e-Imran", notificationTitle());
	}

	@Test
	public void stopThenPlayRestartsTheStoredSurah() {
		tapRow(3);
		android.media.MediaPlayer player = AudioReceiver.audioPlayer;
		click(R.id.stopButton);
		// After stop, the old player reads IDLE and no notification remains. Play then builds a
		// new player while the old one reaches END, and it restarts from the stored surah, 3.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		click(R.id.playButton);
		assertFalse(player == AudioReceiver.audioPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertPlaying("003-01.mp3");
	}

	@Test
	public void playWithNothingLoadedStartsSurahOne() {
		// With nothing tapped, play falls back to surah 1 and stores 1 as the surah number.
		click(R.id.playButton);
		assertPlaying("001-01.mp3");
		assertEquals(1, new PreferencesHandler(app).getint());
		assertEquals("Al-Fatihah", surahName());
	}

	@Test
	public void forwardAndRewindStepThePartAcrossSurahEnds() {
		tapRow(3);
		click(R.id.rewindButton);
		// Rewind from 003-01 crosses back to the last part of surah 2. That part is 40 because the
		// archive holds 002-01 to 002-40, and the stored surah and the name view follow the
		// change.
		assertPlaying("002-40.mp3");
		assertEquals("Al-Baqarah", surahName());
		assertEquals(2, new PreferencesHandler(app).getint());
		click(R.id.forwardButton);
		assertPlaying("003-01.mp3");
		assertEquals("Aal-e-Imran", surahName());
		tapRow(2);
		click(R.id.forwardButton);
		assertPlaying("002-02.mp3");
		click(R.id.rewindButton);
		assertPlaying("002-01.mp3");
		click(R.id.rewindButton);
		assertPlaying("001-01.mp3");
		// Rewind from surah 1's first part has nowhere to go, so a toast appears and the player
		// does not play. Forward from surah 114, the last row, does the same.
		click(R.id.rewindButton);
		assertEquals("Audios has finished", ShadowToast.getTextOfLatestToast());
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
		tapRow(114);
		click(R.id.forwardButton);
		assertEquals("Audios has finished", ShadowToast.getTextOfLatestToast());
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
	}

	@Test
	public void nextAndPreviousStepTheSurah() {
		tapRow(2);
		click(R.id.forwardButton);
		// Next moves to the first part of the following surah, even from part 02, and previous
		// moves to the first part of the surah before.
		click(R.id.nextButton);
		assertPlaying("003-01.mp3");
		assertEquals("Aal-e-Imran", surahName());
		click(R.id.previousButton);
		assertPlaying("002-01.mp3");
		tapRow(114);
		click(R.id.nextButton);
		assertEquals("Audios has finished", ShadowToast.getTextOfLatestToast());
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
	}

	@Test
	public void finishedPartsAdvanceByThemselvesUntilTheLastSurah() {
		tapRow(1);
		// 61 seconds passes the one-minute duration, so each idle lets one part complete: 001-01
		// moves on to 002-01, then 002-01 moves on to 002-02.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertPlaying("002-01.mp3");
		assertEquals("Al-Baqarah", surahName());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertPlaying("002-02.mp3");
		tapRow(114);
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// When surah 114's part completes there is no next surah, and this path shows its own
		// toast wording, which differs from the buttons' wording.
		assertEquals("Audios Has been Finished", ShadowToast.getTextOfLatestToast());
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
	}

	@Test
	public void audioProviderServesMp3AndXmlEntries() throws IOException {
		String authority = BuildConfig.APPLICATION_ID + ".AudioProvider";
		// The provider serves the entry named by the uri path. Its descriptor's length is the
		// stored entry size, 10 here, and its bytes are the entry name.
		AssetFileDescriptor afd = app.getContentResolver().openAssetFileDescriptor(
				Uri.parse("content://" + authority + "/002-40.mp3"), "r");
		assertEquals(LENGTH, afd.getLength());
		byte[] bytes = new byte[LENGTH];
		FileInputStream in = afd.createInputStream();
		in.read(bytes);
		assertEquals("002-40.mp3", new String(bytes, "US-ASCII"));
		afd = app.getContentResolver().openAssetFileDescriptor(
				Uri.parse("content://" + authority + "/001.xml"), "r");
		assertEquals("001.xml".length(), afd.getLength());
		// A name with no matching entry, here a txt one, gives null rather than an exception.
		assertNull(app.getContentResolver().openAssetFileDescriptor(
				Uri.parse("content://" + authority + "/001.txt"), "r"));
	}

	@Test
	public void missingEntryOrFileOrSurahZeroPlaysNothing() {
		// A broadcast for surah 0 creates no player at all.
		app.sendBroadcast(new Intent(app, AudioReceiver.class).putExtra("number", 0));
		ShadowLooper.idleMainLooper();
		assertNull(AudioReceiver.audioPlayer);
		// Surah 4 has no entry in the archive, so a player exists but does not play.
		tapRow(4);
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
		new File(app.getObbDir(), "main.28." + app.getPackageName() + ".obb").delete();
		// Clearing the static zip cache makes the next play reopen the deleted archive. The name
		// view still changes to surah 1 though nothing plays, and the provider now throws instead
		// of returning null.
		AudioReceiver.zip = null;
		tapRow(1);
		assertFalse(AudioReceiver.audioPlayer.isPlaying());
		assertEquals("Al-Fatihah", surahName());
		try {
			app.getContentResolver().openAssetFileDescriptor(Uri.parse(
					"content://" + BuildConfig.APPLICATION_ID + ".AudioProvider/001.xml"), "r");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
