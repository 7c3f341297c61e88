/*
 * Builds the main player screen and the menu rows below it. The section number comes from the
 * argument bundle, and when it is positive onCreate broadcasts it to AudioReceiver and stores it
 * through PreferencesHandler. onCreateView then runs fragInit, which sizes the seven transport
 * buttons, routes every button and row to onClick, loads an ad and shows a surah title from the
 * stored number. Playback state is shared through statics: AudioReceiver's audioPlayer, audioName
 * and notificationManager, and this class's isPause flag, which Pause sets and a resumed Play
 * clears.
 */
package com.zenlator.QuranAudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenlator.QuranAudio.utility.PrivateFileProvider;
import com.zenlator.QuranAudio.utility.ShareLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Fragment_Main extends Fragment implements View.OnClickListener {

	/**
	 * Bundle key written by newInstance and read back in both onCreate and onAttach.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	View rootView;
	/**
	 * Static, so every instance shares it. It is set only by Pause while the player is playing,
	 * and cleared when Play resumes that player. Stop leaves it unchanged.
	 */
	public static boolean isPause;
	String[] surahnames;
	ImageButton play, pause, stop, forward, rewind, next, previous;
	ImageView iconImg;
	private PackageManager pm;
	/**
	 * Static, so it holds the title view from the most recent fragInit.
	 */
	public static TextView surahView;
	Drawable icon;
	Intent quranIntent;
	ViewGroup.LayoutParams layoutparams;

	/**
	 * 1-based surah number from the arguments; zero or below means no surah was chosen for this
	 * section.
	 */
	int number;
	LinearLayout adsLay;
	AudioReceiver ar;
	Intent in;

	RelativeLayout likeUs, tellFriend, moreApps, about, qmLauncher;
	/**
	 * Compared with AudioReceiver.audioName in onClick; when they are equal, Play starts from
	 * surah 1.
	 */
	String emptyFile = "000-01.mp3";
	PreferencesHandler ph;
	boolean installed;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static Fragment_Main newInstance(int sectionNumber) {

		Fragment_Main fragment = new Fragment_Main();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public Fragment_Main() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioMapping.settingUpMap();

		surahnames = getResources().getStringArray(R.array.SurahLists);

		// getArguments() is null unless the fragment was built through newInstance, and in that
		// case this line throws a NullPointerException.
		number = getArguments().getInt(ARG_SECTION_NUMBER);
		pm = getActivity().getPackageManager();
		ar = new AudioReceiver();
		ph = new PreferencesHandler(getActivity().getApplicationContext());

		// For example, section 3 broadcasts number 3 and stores 3, so later Play presses and
		// titles read 3 back through ph.getint().
		if (number > 0) {
			Intent intent = new Intent(getActivity(), AudioReceiver.class);
			intent.putExtra("number", number);
			getActivity().sendBroadcast(intent);
			ph.setInt(number);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		rootView = inflater
				.inflate(R.layout.fragment_main, container, false);

		fragInit();
		return rootView;
	}

	private void fragInit() {

		play = (ImageButton) rootView.findViewById(R.id.playButton);
		play.setOnClickListener(this);

		stop = (ImageButton) rootView.findViewById(R.id.stopButton);
		stop.setOnClickListener(this);

		pause = (ImageButton) rootView.findViewById(R.id.pauseButton);
		pause.setOnClickListener(this);

		forward = (ImageButton) rootView.findViewById(R.id.forwardButton);
		forward.setOnClickListener(this);

		rewind = (ImageButton) rootView.findViewById(R.id.rewindButton);
		rewind.setOnClickListener(this);

		next = (ImageButton) rootView.findViewById(R.id.nextButton);
		next.setOnClickListener(this);

		previous = (ImageButton) rootView.findViewById(R.id.previousButton);
		previous.setOnClickListener(this);

		surahView = (TextView) rootView.findViewById(R.id.surahName);

		// Must run after the seven findViewById calls above, because it reads their layout params.
		adjustButton();

		adsLay = (LinearLayout) rootView.findViewById(R.id.adlayout);
		// The ad view is built in code with the application context and then added into the
		// adlayout container.
		AdView adView = new AdView(getActivity().getApplicationContext());
		adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adsLay.addView(adView);

		int index = number - 1;
		if (AudioReceiver.audioPlayer != null) {

			if (AudioReceiver.audioPlayer.isPlaying() || isPause
					|| !AudioReceiver.audioPlayer.isPlaying()) {
				// ph.getint() is 1-based. A stored 0 gives index -1, which throws, so the title
				// falls back to the first name.
				try {
					surahView.setText(surahnames[ph.getint() - 1]);
				} catch (Exception e) {
					surahView.setText(surahnames[0]);
				}
			}
		} else {
			// With no player yet, a positive section shows the number onCreate just stored;
			// otherwise the first name is shown.
			if (index >= 0) {
				surahView.setText(surahnames[ph.getint() - 1]);
			} else {
				surahView.setText(surahnames[0]);
			}
		}

		likeUs = (RelativeLayout) rootView.findViewById(R.id.likeUS);
		tellFriend = (RelativeLayout) rootView.findViewById(R.id.tellaFriend);
		moreApps = (RelativeLayout) rootView.findViewById(R.id.moreApps);
		about = (RelativeLayout) rootView.findViewById(R.id.about);
		qmLauncher = (RelativeLayout) rootView.findViewById(R.id.QMlauncher);
		iconImg = (ImageView) rootView.findViewById(R.id.qMlauncherImg);

		likeUs.setOnClickListener(this);
		tellFriend.setOnClickListener(this);
		moreApps.setOnClickListener(this);
		about.setOnClickListener(this);
		qmLauncher.setOnClickListener(this);

		// Shows the companion app's own icon when appInstalledOrNot accepts it, and the bundled
		// drawable when it does not.
		installed = appInstalledOrNot("com.zenlator.QuranMajeed");
		if (installed) {
			try {
				icon = pm.getApplicationIcon("com.zenlator.QuranMajeed");
				iconImg.setImageDrawable(icon);
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else {
			icon = getResources().getDrawable(R.drawable.quranmajeed);
			iconImg.setImageDrawable(icon);
		}
	}

	/**
	 * Makes each transport button square, with a side of one seventh of the screen width. For
	 * example, 1080 px wide gives 1080/7 = 154 px after integer division.
	 */
	private void adjustButton() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int metricsWidth = metrics.widthPixels;
		int percentWidth = metricsWidth / 7;
		layoutparams = play.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		play.setLayoutParams(layoutparams);

		layoutparams = pause.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		pause.setLayoutParams(layoutparams);

		layoutparams = stop.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		stop.setLayoutParams(layoutparams);

		layoutparams = forward.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		forward.setLayoutParams(layoutparams);

		layoutparams = rewind.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		rewind.setLayoutParams(layoutparams);

		layoutparams = next.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		next.setLayoutParams(layoutparams);

		layoutparams = previous.getLayoutParams();
		layoutparams.height = percentWidth;
		layoutparams.width = percentWidth;
		previous.setLayoutParams(layoutparams);

	}

	/**
	 * The cast requires the host to be MainActivity; any other activity throws ClassCastException
	 * here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.playButton:
			// audioName must be non-null here. When it equals emptyFile, Play stores 1, broadcasts
			// 1 and shows the first name, skipping the branches below.
			if (AudioReceiver.audioName.equals(emptyFile)) {
				in = new Intent(getActivity(), AudioReceiver.class);
				in.putExtra("number", 1);
				number = 1;
				ph.setInt(number);
				getActivity().sendBroadcast(in);
				surahView.setText(surahnames[number - 1]);
				break;
			}

			if (AudioReceiver.audioPlayer != null) {
				// A paused player is resumed in place and its notification is posted again. The
				// stored number is used only to name the analytics event.
				if (isPause) {

					in = new Intent(getActivity(), AudioReceiver.class);
					int storedNumber = ph.getint();
					in.putExtra("number", storedNumber);
					String surahName = "";
					// A stored number outside the name array falls back to the first surah name.
					try {
						surahName = surahnames[storedNumber - 1];
					} catch (ArrayIndexOutOfBoundsException e) {
						surahName = surahnames[0];
					}
					ar.notificationCall(getActivity().getApplicationContext(),
							"Now Playing");
					AudioReceiver.audioPlayer.start();
					isPause = false;

					// Logs a "Play" content view whose type is the surah name.
					Answers.getInstance().logContentView(
							new ContentViewEvent().putContentName("Play")
									.putContentType(surahName).putContentId("1"));

					break;
				}
				// When the player is neither paused nor playing, for example after Stop reset it,
				// the stored number is broadcast again so the receiver reloads it, and the title
				// is refreshed.
				if (!AudioReceiver.audioPlayer.isPlaying()) {
					in = new Intent(getActivity(), AudioReceiver.class);

					in.putExtra("number", ph.getint());
					getActivity().sendBroadcast(in);
					String surahName = "";
					try {
						surahView.setText(surahnames[ph.getint() - 1]);
						surahName = surahnames[ph.getint() - 1];
					} catch (ArrayIndexOutOfBoundsException e) {
						surahView.setText(surahnames[0]);
						surahName = surahnames[0];
					}

					Answers.getInstance().logContentView(
							new ContentViewEvent().putContentName("Play")
									.putContentType(surahName).putContentId("1"));
				}

			}

			break;
		case R.id.pauseButton:
			// Pause acts only while the player is playing, and sets isPause so the next Play
			// resumes instead of reloading.
			if (AudioReceiver.audioPlayer != null) {
				if (AudioReceiver.audioPlayer.isPlaying()) {
					ar.pause(getActivity().getApplicationContext());
					isPause = true;
				}
			}

			break;
		case R.id.stopButton:
			// Stop resets the player and clears all notifications, which sends the next Play down
			// the reload branch.
			if (AudioReceiver.audioPlayer != null) {
				if (AudioReceiver.audioPlayer.isPlaying()) {
					AudioReceiver.audioPlayer.reset();
					AudioReceiver.notificationManager.cancelAll();
				}
			}

			break;
		case R.id.forwardButton:
			// Forward, rewind, next and previous all pass the application context to the
			// AudioReceiver instance created in onCreate.
			ar.rokuForward(getActivity().getApplicationContext());

			break;
		case R.id.rewindButton:
			ar.rokuBackward(getActivity().getApplicationContext());

			break;
		case R.id.nextButton:
			ar.nextAudio(getActivity().getApplicationContext());

			break;
		case R.id.previousButton:
			ar.previousAudio(getActivity().getApplicationContext());

			break;
		case R.id.likeUS:
			ShareLib.LikeUsFacebook(getActivity().getApplicationContext());
			break;
		case R.id.about:
			Intent intent = new Intent(getActivity(), About.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getActivity().startActivity(intent);
			break;
		case R.id.tellaFriend:
			// The image name "Quran Audio.9" becomes the asset "Quran_Audio.9.jpg" inside
			// TellaFriend.
			TellaFriend(getActivity().getApplicationContext(), getActivity()
					.getApplicationContext().getString(R.string.app_name_display),
					"Quran Audio.9");
			break;
		case R.id.moreApps:
			ShareLib.ZenlatorApps(getActivity().getApplicationContext());
			break;
		case R.id.QMlauncher:
			// Checked again at click time because the other app may have been installed, updated
			// or removed since fragInit ran.
			installed = appInstalledOrNot("com.zenlator.QuranMajeed");
			if (installed) {
				// If the package has no launcher activity the launch intent is null and the next
				// line throws.
				quranIntent = getActivity().getPackageManager()
						.getLaunchIntentForPackage("com.zenlator.QuranMajeed");
				quranIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// After the launch intent is sent, local playback is stopped if it is running and
				// its notifications are cleared.
				quranIntent.putExtra("InstalledAudioName", getResources()
						.getString(R.string.InstalledAudioName));
				getActivity().startActivity(quranIntent);
				if (AudioReceiver.audioPlayer != null) {
					if (AudioReceiver.audioPlayer.isPlaying()) {
						AudioReceiver.audioPlayer.stop();
						AudioReceiver.notificationManager.cancelAll();
					}
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle("Quran Majeed App not found.");
				builder.setMessage("Kindly download it from play store.");
				builder.setPositiveButton("Download Now",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								quranIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.zenlator.QuranMajeed"));
								try {
									getActivity().startActivity(quranIntent);

								} catch (ActivityNotFoundException e) {
								}
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();

			}
			break;
		}
	}

	/**
	 * Returns false when the package is missing (NameNotFoundException). For the companion package
	 * it also needs a version code above 72: at 72 or lower it shows a toast and returns false.
	 * Any other package returns true as soon as it is found.
	 */
	private boolean appInstalledOrNot(String uri) {
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			if (uri.contains("com.zenlator.QuranMajeed")) {
				int qmLatest = pm.getPackageInfo(uri, 0).versionCode;
				if (qmLatest <= 72) {
					Toast.makeText(getActivity(), "Quran Majeed update required.", Toast.LENGTH_SHORT).show();
				} else {
					app_installed = true;
				}
			} else {
				app_installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Copies the image asset into private storage, then builds an ACTION_SEND intent with a
	 * subject, an HTML body linking to this app's Play Store page and the image as a stream. The
	 * intent is shown through a chooser, and a toast appears if no app can take it.
	 */
	public void TellaFriend(Context context, String appName, String imageName) {
		String filename = imageName.replace(" ", "_") + ".jpg";

		try {
			// A failed copy is only printed, and the share still goes ahead.
			copyAssetToFile(context, filename, filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/html");
		String[] to = { "" };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Quran Audio -" + appName
				+ " for Android");

		// The URI path is the same bare filename that copyAssetToFile wrote with openFileOutput.
		Uri myUri = Uri.parse("content://"
				+ PrivateFileProvider.AUTHORITY + "/" + filename);

		emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);

		String s = "<p><a href='https://play.google.com/store/apps/details?id="
				+ getActivity().getPackageName() + "'>Quran Audio - "
				+ appName + "</a> for Android</p>"
				+ "https://play.google.com/store/apps/details?id="
				+ getActivity().getPackageName();
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				android.text.Html
						.fromHtml("<p>Check out this application on the Google Play Store"
								+ "</p>" + s));
		try {
			getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "No email client installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns at once if a file with that name already exists. Otherwise it streams the asset into
	 * the app's private files through copyFile. Exceptions during the copy are logged and not
	 * rethrown.
	 */
	public static void copyAssetToFile(Context context, String assetName,
			String fileName) throws IOException {

		File destinationFile = new File(fileName);
		if (destinationFile.exists()) {
			return;
		}
		AssetManager assetManager = context.getAssets();

		try {
			assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", e.getMessage() + " " + assetName);
		}

		try {
			InputStream in = assetManager.open(assetName);
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);

			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller must close both.
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
