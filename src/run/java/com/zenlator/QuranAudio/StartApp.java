package com.zenlator.QuranAudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: Robolectric, as the Android host, opens MainActivity from the launcher intent and
 * saves a PNG of the window. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1240dp")
public class StartApp {

	/**
	 * The picture's size comes from the qualifiers on the class.
	 */
	@Test
	public void start() throws Exception {
		// The host's part: media info for whatever the player is given, one minute long.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				// Duration 60000 ms, one minute, with 0 ms preparation delay. So prepare completes
				// at once and completion comes a minute after start.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// This uses the package's own launch intent, so the activity starts the way the launcher
		// would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Runs the posted work, such as the fragment commit, before anything is drawn.
		ShadowLooper.idleMainLooper();

		System.out.println("Window saved to " + savePng(activity.getWindow().getDecorView(), "start.png"));
	}

	/** Draws the view (native graphics) into target/NAME and returns that file. */
	public static File savePng(View view, String name) throws IOException {
		// The view must already be laid out. A width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target folder must exist, or
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target", name).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}
}
