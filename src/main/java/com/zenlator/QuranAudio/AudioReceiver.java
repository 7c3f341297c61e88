/*
 * Plays recitation parts stored as "SSS-PP.mp3" entries inside an APK expansion zip, using one
 * static MediaPlayer shared by every receiver instance. A broadcast carrying a surah number starts
 * part 1 of that surah. audioPlay loads the entry, starts it and posts an ongoing notification.
 * When a part ends, its completion listener works out the next name from the part counts in
 * AudioMapping and calls audioPlay again. The skip methods parse the static audioName, step a part
 * or a surah within 1..114, update the stored surah and Fragment_Main's label, and then hand the
 * new name to audioPlay; they act only while the player is playing.
 */
package com.zenlator.QuranAudio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.io.IOException;
import java.text.DecimalFormat;

public class AudioReceiver extends BroadcastReceiver {

    /**
     * Kept across calls: audioPlay opens the expansion zip only while this is still null.
     */
    static ZipResourceFile zip;
    DecimalFormat surahFormat, subFormat;
    /**
     * Both this and subNumber are written only by the completion listener when it computes the
     * next part.
     */
    private static int surahNumber;
    private static int subNumber;
    AssetFileDescriptor afd;
    public static NotificationManager notificationManager;
    /**
     * Name last passed to audioPlay, as three-digit surah, dash, two-digit part; the skip methods
     * parse it to decide where to step from.
     */
    public static String audioName="000-01.mp3";
    /**
     * The name onReceive builds for surah number 0, which means nothing is played.
     */
    String emptyFile = "000-01.mp3";
    /**
     * Static, so a receiver instance created for a later broadcast can stop, pause or release the
     * player started by an earlier one.
     */
    public static MediaPlayer audioPlayer;
    PreferencesHandler ph;
    String[] surahnames;
    int expansionVersion;
    int number;

    @Override
    public void onReceive(Context c, Intent intent) { // The "number" extra picks the surah whose first part is played

        expansionVersion = c.getResources().getInteger(R.integer.expansionVersion);
        Bundle audiothings = intent.getExtras();
        // A missing "number" extra falls back to 0, which builds emptyFile and so plays nothing.
        if (audiothings.containsKey("number")) {
            number = audiothings.getInt("number");
        } else {
            number = 0;
        }
        surahnames = c.getResources().getStringArray(R.array.SurahLists);

        ph = new PreferencesHandler(c);
        surahFormat = new DecimalFormat("000");
        subFormat = new DecimalFormat("00");
        // DecimalFormat pads with zeros, so number 2 gives "002-01.mp3".
        audioName = surahFormat.format(number) + "-" + subFormat.format(1) + ".mp3";

        if (!audioName.equals(emptyFile)) {

            // Stopping is done only when the player is playing. A paused player is not stopped
            // here; audioPlay releases it.
            if (audioPlayer != null) {

                if (audioPlayer.isPlaying()) {

                    audioPlayer.stop();
                }
            }

            audioPlay(audioName, c);
            // The saved name is always part 1 of the chosen surah.
            ph.setAudioName(audioName);

            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Play")
                    .putContentType(audioName)
                    .putContentId("1"));
        }
    }

    public void audioPlay(String fileName, Context context) {
        audioName = fileName;
        // Final copies let the anonymous listener read them, so the next part is computed from the
        // file this player was started with, not from the static audioName.
        final String fileName2 = fileName;
        final Context c = context;

        // A new player is created on every call, after the previous one is released, and the static
        // field always points to the latest one. The pause and skip methods only act on that one.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new MediaPlayer();

        try {

            if (zip == null) {

                // Opened with expansionVersion as the main version and 0 as the patch version.
                zip = APKExpansionSupport.getAPKExpansionZipFile(context, expansionVersion, 0);
            }

            afd = zip.getAssetFileDescriptor(fileName);
            // The offset and length locate the entry's bytes inside the zip, so the player reads
            // it in place. The descriptor can be closed once setDataSource returns.
            audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare blocks the calling thread until the entry is ready to play.
            audioPlayer.prepare();
            audioPlayer.start();

            notificationCall(context, "Now Playing");

            Fragment_Main.isPause = false;

            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {


                    // Example: "002-05.mp3" gives sNo "002" and subNumber 6. If AudioMapping lists
                    // 5 parts for "002", then 6 > 5, so the next name is "003-01.mp3". The map is
                    // keyed by the padded surah string, and its value is the part count as a
                    // string.
                    String sNo = fileName2.substring(0, 3);
                    String subNo = fileName2.substring(4, 6);
                    subNumber = Integer.parseInt(subNo);
                    surahNumber = Integer.parseInt(sNo);
                    subNumber = subNumber + 1;
                    if (subNumber > Integer.parseInt(AudioMapping.quranPlaylist.get(sNo))) {
                        surahNumber = surahNumber + 1;
                        subNumber = 1;
                    }
                    DecimalFormat surah = new DecimalFormat("000");
                    DecimalFormat sub = new DecimalFormat("00");
                    String nextAudioName = surah.format(surahNumber) + "-" + sub.format(subNumber) + ".mp3";


                    // Past surah 114 playback stops with a toast instead of loading another part.
                    if (surahNumber > 114) {
                        audioPlayer.stop();
                        Toast.makeText(c.getApplicationContext(), "Audios Has been Finished", Toast.LENGTH_SHORT).show();
                    } else {
                        // The surah is stored before notificationCall runs, because
                        // notificationCall reads the name from ph.getint().
                        ph.setInt(surahNumber);
                        Fragment_Main.surahView.setText(surahnames[surahNumber - 1]);
                        notificationCall(c, "Now Playing");
                        // Each completion starts another player through audioPlay, which releases
                        // the player that just finished.
                        audioPlay(nextAudioName, c);
                    }

                }
            });

        } catch (final IOException e) {
            // Failures in opening, loading or parsing are printed and not rethrown.
            e.printStackTrace();

        } catch (NullPointerException nulla) {
            nulla.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Only a playing player is paused, and the notification text switches to "Paused".
     */
    public void pause(Context c) {
        if (audioPlayer != null) {

            if (audioPlayer.isPlaying()) {

                audioPlayer.pause();
                notificationCall(c, "Paused");
            }
        }
    }

    /**
     * Posts under id 1, so each call replaces the previous notification instead of adding another;
     * i becomes the PendingIntent request code.
     */
    private void sendNotification(Context ctx, String msg, String title, String msgSum, int i) {

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, i, new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationChannel channel = null;
        // Notification channels are needed from API 26; creating an existing channel again with
        // the same values has no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "Audio";
            CharSequence name = "Quran Audio";
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel(id, name, importance);
            channel.setDescription("Quran Audio");
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ctx, "Audio")
                        .setSmallIcon(R.drawable.noti_icon)
                        .setContentTitle(title)
                        .setContentText(msgSum)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        ;

        builder.setAutoCancel(false);
        builder.setTicker(msg);
        builder.setContentIntent(pendingIntent);
        // Ongoing and not auto-cancelled, so the notification stays while audio runs and tapping
        // it opens MainActivity.
        builder.setOngoing(true);
        builder.setSubText(title);
        builder.setNumber(100);

        Notification notification = builder.build();
        notificationManager.notify(1, notification);

    }

    /**
     * The title uses the stored surah number minus one as an index into SurahLists.
     */
    public void notificationCall(Context context, String status) {
        ph = new PreferencesHandler(context);
        surahnames = context.getResources().getStringArray(R.array.SurahLists);
        String msgSum = context.getResources().getString(R.string.app_name);
        try {
            String surahName = surahnames[ph.getint() - 1];
            sendNotification(context, status + " " + surahName, status + " " + surahName, msgSum, 1);
        } catch (ArrayIndexOutOfBoundsException nex) {
            String surahName = surahnames[0];
            sendNotification(context, status + " " + surahName, status + " " + surahName, "As-Sudays-Shraym", 1);
        }
    }

    /**
     * Example: "001-07.mp3" becomes "001-07-mp3" and splits to ["001","07","mp3"]. If "001" has 7
     * parts, sub 8 exceeds it, so surah 2 and part 1 give "002-01.mp3".
     */
    public void rokuForward(Context context) {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                try {
                    ph = new PreferencesHandler(context);
                    surahnames = context.getResources().getStringArray(R.array.SurahLists);
                    // Turning the dot into a dash separates the part number from the extension.
                    String[] audioParts = audioName.replace(".", "-").split("-");

                    surahFormat = new DecimalFormat("000");
                    subFormat = new DecimalFormat("00");

                    int surah = Integer.parseInt(audioParts[0]);
                    int sub = Integer.parseInt(audioParts[1]);
                    sub = sub + 1;


                    if (sub > Integer.parseInt(AudioMapping.quranPlaylist.get(audioParts[0]))) {
                        surah = surah + 1;

                        if (surah <= 114) {
                            ph.setInt(surah);
                            Fragment_Main.surahView.setText(surahnames[surah - 1]);
                        }
                        sub = 1;
                    }

                    // The player is reset here, and audioPlay then releases it and creates a new
                    // one.
                    audioPlayer.reset();
                    // Beyond surah 114 the player stays reset with no source and only a toast is
                    // shown.
                    if (surah > 114) {
                        audioPlayer.reset();
                        Toast.makeText(context, "Audios has finished", Toast.LENGTH_SHORT).show();
                    } else {


                        audioName = surahFormat.format(surah) + "-" + subFormat.format(sub) + ".mp3";
                        audioPlay(audioName, context);
                        // The saved name changes only on part 1, so the preference keeps pointing
                        // at the start of the current surah.
                        if (sub == 1) {
                            ph.setAudioName(audioName);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: at "003-01.mp3", sub 0 moves to surah 2, and the part count for "002" makes it the
     * last part. At "001-01.mp3", surah becomes 0 and only the toast appears.
     */
    public void rokuBackward(Context context) {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {

                try {
                    ph = new PreferencesHandler(context);
                    surahnames = context.getResources().getStringArray(R.array.SurahLists);
                    String[] audioParts = audioName.replace(".", "-").split("-");

                    surahFormat = new DecimalFormat("000");
                    subFormat = new DecimalFormat("00");
                    int surah = Integer.parseInt(audioParts[0]);

                    int sub = Integer.parseInt(audioParts[1]);

                    // Stepping back from part 1 moves to the last part of the previous surah.
                    sub = sub - 1;


                    if (sub < 1) {
                        surah = surah - 1;
                        if (surah > 0) {
                            ph.setInt(surah);
                            Fragment_Main.surahView.setText(surahnames[surah - 1]);
                            // The surah is formatted to three digits to match the map's keys.
                            sub = Integer.parseInt(AudioMapping.quranPlaylist.get(surahFormat.format(surah)));
                        }
                    }

                    audioPlayer.reset();
                    if (surah < 1) {
                        audioPlayer.reset();
                        Toast.makeText(context, "Audios has finished", Toast.LENGTH_SHORT).show();
                    } else {
                        audioName = surahFormat.format(surah) + "-" + subFormat.format(sub) + ".mp3";
                        audioPlay(audioName, context);
                        if (sub == 1) {
                            ph.setAudioName(audioName);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
    }

    /**
     * Jumps to part 1 of the next surah whatever the current part is; for example, "005-03.mp3"
     * gives "006-01.mp3". Splitting on "-" alone is enough because only the surah field is read.
     */
    public void nextAudio(Context context) {
        if (audioPlayer != null) {

            if (audioPlayer.isPlaying()) {

                try {
                    ph = new PreferencesHandler(context);
                    surahnames = context.getResources().getStringArray(R.array.SurahLists);
                    String audioParts[] = audioName.split("-");
                    surahFormat = new DecimalFormat("000");
                    subFormat = new DecimalFormat("00");
                    int surahNo = Integer.parseInt(audioParts[0]);
                    surahNo+=1;
                    String str = surahFormat.format(surahNo) + "-01.mp3";

                    // A next surah above 114 leaves the player reset and shows a toast.
                    if (surahNo > 114) {

                        audioPlayer.reset();
                        Toast.makeText(context, "Audios has finished", Toast.LENGTH_SHORT).show();
                    } else {

                        audioPlayer.reset();
                        ph.setInt(surahNo);
                        Fragment_Main.surahView.setText(surahnames[surahNo - 1]);
                        audioPlay(str, context);
                        ph.setAudioName(str);
                    }
                } catch (NullPointerException nulla) {
                    nulla.printStackTrace();
                }
            }
        }
    }

    /**
     * Goes to part 1 of the preceding surah, not to the start of the current one; from surah 1 it
     * only resets the player and shows a toast.
     */
    public void previousAudio(Context context) {
        if (audioPlayer != null) {

            if (audioPlayer.isPlaying()) {

                try {
                    ph = new PreferencesHandler(context);
                    surahnames = context.getResources().getStringArray(R.array.SurahLists);
                    String audioParts[] = audioName.split("-");
                    surahFormat = new DecimalFormat("000");
                    subFormat = new DecimalFormat("00");
                    int surahNo = Integer.parseInt(audioParts[0]);
                    surahNo-=1;
                    String str = surahFormat.format(surahNo) + "-01.mp3";

                    if (surahNo < 1) {

                        audioPlayer.reset();
                        Toast.makeText(context, "Audios has finished", Toast.LENGTH_SHORT).show();
                    } else {

                        audioPlayer.reset();
                        // The surah is stored before the label, the player and the saved name
                        // change, so notificationCall inside audioPlay shows the new surah.
                        ph.setInt(surahNo);
                        Fragment_Main.surahView.setText(surahnames[surahNo - 1]);
                        audioPlay(str, context);
                        ph.setAudioName(str);
                    }
                } catch (NullPointerException nulla) {
                    nulla.printStackTrace();
                }
            }
        }
    }

}
