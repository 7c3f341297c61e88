/*
 * Renders one modal in-app message the way the display host would, under Robolectric with native
 * graphics so that the saved PNG holds real pixels. zzf binds the message, and zza hands back a
 * layout listener wired to two click listeners that print. zzc's root then becomes the content
 * view, and the listener is registered only after that. Idling the main looper lays the view out
 * before it is drawn and saved.
 */
package com.google.firebase.inappmessaging.display;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.firebase.inappmessaging.display.internal.a.zzf;
import com.google.firebase.inappmessaging.display.internal.zzi;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.zenlator.QuranAudio.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the display host's part for one modal message: binds it with zzf, shows it in an activity,
 * saves a PNG of it, then sends the back key to its root. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModalExample {

	@Test
	public void show() throws Exception {
		InAppMessage message = new InAppMessage(
				new InAppMessage.Text("Listen offline", "#004D40"),
				new InAppMessage.Text("All 114 surahs play from the expansion file, no network needed.", "#333333"),
				"https://example.invalid/banner.png",
				new InAppMessage.Button(new InAppMessage.Text("Open the list", "#FFFFFF"), "#00838F"),
				"#E0F2F1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The zzi built over the activity is what supplies the image size limits, as ModalTest
		// compares its zzj and zzk with the image's maximum height and width.
		zzf binding = new zzf(new zzi(activity), activity.getLayoutInflater(), message);
		ViewTreeObserver.OnGlobalLayoutListener listener = binding.zza(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Action button clicked");
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Message dismissed");
			}
		});
		ViewGroup root = binding.zzc();
		activity.setContentView(root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		ShadowLooper.idleMainLooper();

		// The PNG is drawn from the whole decor view and written as target/modal.png.
		System.out.println("Modal saved to " + StartApp.savePng(activity.getWindow().getDecorView(), "modal.png"));

		System.out.println("Sending the back key to the modal root");
		// Only the key-up calls the dismiss listener, as ModalTest checks, so Message dismissed is
		// printed after the second dispatch.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
