// Stand-in for the in-app messaging display library: the window manager's image size limits,
// worked out from the display that the message shows on.
package com.google.firebase.inappmessaging.display.internal;

import android.app.Activity;
import android.util.DisplayMetrics;

public class zzi {
  private final DisplayMetrics metrics = new DisplayMetrics();

  public zzi(Activity activity) {
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
  }

  /** The largest image height: two fifths of the display's height. */
  public int zzj() {
    return metrics.heightPixels * 2 / 5;
  }

  /** The largest image width: four fifths of the display's width. */
  public int zzk() {
    return metrics.widthPixels * 4 / 5;
  }
}
