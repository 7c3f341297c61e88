/*
 * Binds in-app messages with zzf into a plain Robolectric activity and checks what the bound views
 * show and how they react. bind builds zzf from a zzi over the activity and gets a layout listener
 * from zza with the click and dismiss listeners. It then sets zzc's root as the content view and
 * registers the listener on the root's view tree observer, in the same order ModalExample follows.
 * Both listeners write their name into clicked, which is null at the start of each test, so
 * assertions can tell which one fired last.
 */
package com.google.firebase.inappmessaging.display.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.R;
import com.google.firebase.inappmessaging.display.internal.layout.a.zza;
import com.google.firebase.inappmessaging.display.internal.zzi;
import com.google.firebase.inappmessaging.model.InAppMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16 and 17: zzf binds a modal message; the back key on its root dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class ModalTest {

	Activity activity;
	zzi windowManager;
	/**
	 * Holds the name of the last listener called: null, click or dismiss.
	 */
	String clicked;

	final View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clicked = "click";
		}
	};
	final View.OnClickListener dismiss = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clicked = "dismiss";
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test uses one zzi, shared by every binding it makes, so its zzj and zzk can be
		// compared with the image limits.
		windowManager = new zzi(activity);
	}

	zzf bind(InAppMessage message) {
		zzf binding = new zzf(windowManager, activity.getLayoutInflater(), message);
		ViewTreeObserver.OnGlobalLayoutListener listener = binding.zza(click, dismiss);
		activity.setContentView(binding.zzc());
		binding.zzc().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		return binding;
	}

	static InAppMessage.Text text(String text, String hexColor) {
		return new InAppMessage.Text(text, hexColor);
	}

	/**
	 * Counts global layout listeners by reading the decor view observer's private list through
	 * reflection, because the public observer API offers no count.
	 */
	int globalLayoutListeners() {
		Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView()
				.getViewTreeObserver(), "mOnGlobalLayoutListeners");
		return (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
	}

	@Test
	public void bindsTheMessageAndItsListeners() {
		zzf binding = bind(new InAppMessage(text("Title", "#FF0000"), text("Body", "#00FF00"),
				"https://example.invalid/a.png",
				new InAppMessage.Button(text("Go", "#0000FF"), "#00838F"), "#E0F2F1"));
		ViewGroup root = binding.zzc();
		TextView title = (TextView) root.findViewById(R.id.message_title);
		assertEquals("Title", title.getText().toString());
		// The hex colours map to the platform constants: #FF0000 is Color.RED, #00FF00 is GREEN
		// and #0000FF is BLUE.
		assertEquals(Color.RED, title.getCurrentTextColor());
		TextView body = (TextView) root.findViewById(R.id.message_body);
		assertEquals("Body", body.getText().toString());
		assertEquals(Color.GREEN, body.getCurrentTextColor());
		ImageView image = binding.zzb();
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image is capped by zzj in height and by zzk in width, and both must be positive for
		// this activity.
		assertEquals(windowManager.zzj(), image.getMaxHeight());
		assertEquals(windowManager.zzk(), image.getMaxWidth());
		assertTrue(windowManager.zzj() > 0 && windowManager.zzk() > 0);
		assertEquals(Color.parseColor("#E0F2F1"), ((ColorDrawable) binding.zzd().getBackground()).getColor());
		Button button = (Button) root.findViewById(R.id.button);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Go", button.getText().toString());
		assertEquals(Color.BLUE, button.getCurrentTextColor());

		// The action button calls the first listener given to zza, and the collapse button calls
		// the second.
		button.performClick();
		assertEquals("click", clicked);
		root.findViewById(R.id.collapse_button).performClick();
		assertEquals("dismiss", clicked);

		// Idling runs the pending layout pass. Afterwards one fewer global layout listener is
		// registered, so the bound listener does not stay on the observer.
		int registered = globalLayoutListeners();
		ShadowLooper.idleMainLooper();
		assertEquals(registered - 1, globalLayoutListeners());
	}

	@Test
	public void emptyPartsAndAButtonWithoutColourOrTextAreHidden() {
		// Empty text with no colour hides the title, the body and the body's scroll view, and a
		// null image uri hides the image. A button whose colour is null is hidden even though it
		// has text.
		zzf binding = bind(new InAppMessage(text("", null), text("", null), null,
				new InAppMessage.Button(text("Go", null), null), ""));
		ViewGroup root = binding.zzc();
		assertEquals(View.GONE, root.findViewById(R.id.message_title).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.message_body).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.body_scroll).getVisibility());
		assertEquals(View.GONE, binding.zzb().getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.button).getVisibility());

		// The converse case: a coloured button with empty text is hidden too.
		binding = bind(new InAppMessage(null, null, null,
				new InAppMessage.Button(text("", null), "#00838F"), null));
		assertEquals(View.GONE, binding.zzc().findViewById(R.id.button).getVisibility());
	}

	@Test
	public void backKeyUpOnTheRootDismisses() {
		ViewGroup root = bind(new InAppMessage(text("Title", null), null, null, null, null)).zzc();
		// The key-down alone leaves clicked null; only the key-up fires dismiss.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(clicked);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("dismiss", clicked);
	}

	@Test
	public void backHandlerAnswersOnlyForTheBackKey() {
		ViewGroup root = bind(new InAppMessage(null, null, null, null, null)).zzc();
		// With no dismiss listener the back key-up yields false. Other keys, and the back key-down
		// even when a listener is present, yield null.
		zza handler = new zza(root, null);
		assertFalse(handler.zza(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertNull(handler.zza(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertNull(new zza(root, dismiss).zza(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
