/*
 * Launches MainActivity under Robolectric and drives its side rows and ShareLib. The checks cover
 * the intents the shadow application records as started, toasts and dialogs, files copied into the
 * app's files and cache folders, and what the app's content provider serves. setUp clears
 * AudioReceiver's static player and name, creates the providers and registers the app icon before
 * any activity starts. Each test calls start itself, so it can first install or remove a companion
 * package or restrict which activities resolve.
 */
package com.zenlator.QuranAudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlator.QuranAudio.utility.ShareLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Jobs 9 to 13 and 15: About, Tell a friend through PrivateFileProvider, Like us, More apps, the
 * companion launcher row and ShareLib's shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * This is the package name of the companion app behind the launcher row. installCompanion
	 * registers it with a Main activity that answers the launcher filter.
	 */
	static final String COMPANION = "com.zenlator.QuranMajeed";
	Application app;
	MainActivity activity;

	@Before
	public void setUp() {
		AudioReceiver.audioPlayer = null;
		AudioReceiver.audioName = "000-01.mp3";
		app = RuntimeEnvironment.getApplication();
		// The host's part: Android creates the manifest's providers when the app starts, and its
		// package manager knows the app's icon.
		app.getContentResolver().acquireContentProviderClient(BuildConfig.APPLICATION_ID).close();
		shadowOf(app.getPackageManager()).setApplicationIcon(BuildConfig.APPLICATION_ID,
				app.getResources().getDrawable(R.drawable.ic_launcher));
	}

	/**
	 * This is kept out of setUp so that a test can change the package manager before the activity
	 * reads it, and can start again after deleting a package.
	 */
	void start() {
		activity = Robolectric.buildActivity(MainActivity.class, app.getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)).setup().get();
		ShadowLooper.idleMainLooper();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Takes the next recorded activity start off the shadow's queue, or returns null when none is
	 * left.
	 */
	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Collects a whole stream into a byte array through ShareLib.copyFile, then closes the input.
	 */
	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ShareLib.copyFile(in, out);
		in.close();
		return out.toByteArray();
	}

	/**
	 * Installs the companion with the given version code, a launchable Main activity and a blue
	 * icon. It returns that icon so a test can check that the row shows the very same drawable.
	 */
	Drawable installCompanion(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = COMPANION;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(COMPANION, COMPANION + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		Drawable icon = new ColorDrawable(Color.BLUE);
		shadowOf(app.getPackageManager()).setApplicationIcon(COMPANION, icon);
		return icon;
	}

	/** Lets only the given web page be opened, so that an app link finds no app. */
	void onlyBrowserFor(String page) {
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The app link therefore fails, and only the registered web
		// page can open.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = shadowOf(app.getPackageManager())
				.addActivityIfNotPresent(new ComponentName("browser", "browser.Web"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
	}

	@Test
	public void aboutShowsTheVersionAndATapClosesIt() {
		start();
		click(R.id.about);
		Intent intent = started();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertEquals("v1.6.3 (28)", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
		// A tap on the image container finishes About.
		about.findViewById(R.id.imgContain).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void tellaFriendMailsTheCopiedAssetThroughPrivateFileProvider() throws IOException {
		start();
		click(R.id.tellaFriend);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Quran Audio -Urdu Translation for Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.contains("details?id=" + BuildConfig.APPLICATION_ID));
		// The attachment is served under the app's own authority rather than as a file uri, and
		// its name is the asset name copied into the files folder.
		Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://" + BuildConfig.APPLICATION_ID + "/Quran_Audio.9.jpg", attachment.toString());
		byte[] asset = read(app.getAssets().open("Quran_Audio.9.jpg"));
		// The copy must be byte-exact: the asset, the copy in the files folder and the provider's
		// stream all have to match.
		assertArrayEquals(asset, read(new java.io.FileInputStream(new File(app.getFilesDir(), "Quran_Audio.9.jpg"))));
		assertArrayEquals(asset, read(app.getContentResolver().openInputStream(attachment)));

		// With activity checks on, the chooser resolves to nothing, and the app answers with a
		// toast.
		shadowOf(app).checkActivities(true);
		click(R.id.tellaFriend);
		assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateFileProviderRefusesNamesThatLeaveTheFilesDir() throws IOException {
		// The file really exists one level above the files folder, so only the provider's path
		// check can make these opens fail, not a missing file.
		new File(app.getFilesDir().getParentFile(), "secret.txt").createNewFile();
		// The first name decodes to ../secret.txt, and the second names the parent folder itself.
		String[] names = { "..%2Fsecret.txt", ".." };
		for (String name : names) {
			try {
				app.getContentResolver().openInputStream(
						Uri.parse("content://" + BuildConfig.APPLICATION_ID + "/" + name));
				fail(name);
			} catch (FileNotFoundException expected) {
			}
		}
	}

	@Test
	public void likeUsAndMoreAppsOpenTheAppLinkOrElseTheWebPage() {
		start();
		click(R.id.likeUS);
		// Without checks every intent counts as resolved, so the app links themselves are the ones
		// started.
		assertEquals("fb://page/YOUR_PAGE_ID", started().getDataString());
		click(R.id.moreApps);
		assertEquals("market://search?q=pub:ExamplePublisher", started().getDataString());

		// Once only the web page resolves, each row falls back to that page.
		onlyBrowserFor("https://www.facebook.com/examplepublisher");
		click(R.id.likeUS);
		assertEquals("https://www.facebook.com/examplepublisher", started().getDataString());
		onlyBrowserFor("https://play.google.com/store/apps/developer?id=ExamplePublisher");
		click(R.id.moreApps);
		assertEquals("https://play.google.com/store/apps/developer?id=ExamplePublisher", started().getDataString());
	}

	@Test
	public void companionRowLaunchesTheInstalledCompanionAndStopsPlayback() {
		// Version 73 is launched here, while version 72 in the next test is asked to update.
		Drawable icon = installCompanion(73);
		start();
		assertSame(icon, ((ImageView) activity.findViewById(R.id.qMlauncherImg)).getDrawable());
		// A player forced into the started state is placed in AudioReceiver's static field along
		// with a notification manager. This lets the test see that launching the companion stops
		// playback.
		MediaPlayer player = new MediaPlayer();
		shadowOf(player).setState(ShadowMediaPlayer.State.STARTED);
		AudioReceiver.audioPlayer = player;
		AudioReceiver.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		click(R.id.QMlauncher);
		Intent launch = started();
		assertEquals(COMPANION + ".Main", launch.getComponent().getClassName());
		assertEquals("Urdu_Mahmood", launch.getStringExtra("InstalledAudioName"));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void companionRowAsksForAnUpdateOrADownload() {
		installCompanion(72);
		start();
		click(R.id.QMlauncher);
		assertEquals("Quran Majeed update required.", ShadowToast.getTextOfLatestToast());
		// A companion that is too old gets both the update toast and the not-found dialog, and no
		// activity is started.
		assertEquals("Quran Majeed App not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(started() != null);

		// With the companion removed, a fresh start shows the bundled fallback drawable, and the
		// dialog's positive button opens the store entry for the companion.
		shadowOf(app.getPackageManager()).deletePackage(COMPANION);
		start();
		ImageView icon = (ImageView) activity.findViewById(R.id.qMlauncherImg);
		assertEquals(R.drawable.quranmajeed, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(R.id.QMlauncher);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + COMPANION, started().getDataString());
	}

	@Test
	public void shareLibTellaFriendMailsTheAppsAsset() {
		// For the name Quran Audio.9 the subject becomes Quran Audio.9 for Android and the file
		// becomes Quran_Audio.9.jpg, with the space turned into an underscore. The file is copied
		// into the files folder and served under the app authority.
		ShareLib.TellaFriend(app, "Quran Audio.9");
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Quran Audio.9 for Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("content://" + BuildConfig.APPLICATION_ID + "/Quran_Audio.9.jpg",
				mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(new File(app.getFilesDir(), "Quran_Audio.9.jpg").exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareScreenShotSharesTheViewUnderAHeader() {
		start();
		View screen = activity.findViewById(R.id.surahList);
		ShareLib.ShareScreenShot(activity, "Quran Audio", "Urdu Translation", screen, "#FF0000");
		File png = new File(app.getCacheDir(), "ScreenShot.png");
		Bitmap shot = BitmapFactory.decodeFile(png.getPath());
		assertEquals(screen.getWidth(), shot.getWidth());
		// The shot is as wide as the view and 100 px taller, and the extra strip is a header drawn
		// above the view.
		assertEquals(screen.getHeight() + 100, shot.getHeight());
		// Near the header's lower edge the pixel must be the given colour, and OR-ing in full
		// alpha makes the check ignore transparency.
		assertEquals(Color.RED, shot.getPixel(0, 95) | 0xFF000000);
		int icon = shot.getPixel(20, 50);
		// At (20, 50) inside the header the pixel must be low in red, with green between 50 and
		// 110, so something other than the red header is drawn there.
		assertTrue(Color.red(icon) < 40 && Color.green(icon) > 50 && Color.green(icon) < 110);
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
