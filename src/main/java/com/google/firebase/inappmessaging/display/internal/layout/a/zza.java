package com.google.firebase.inappmessaging.display.internal.layout.a;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/** Object that can handle and stop the processing of back press events. */
public final class zza {
  private ViewGroup zza;
  private View.OnClickListener zzb;

  public zza(ViewGroup root, View.OnClickListener backListener) {
    this.zza = root;
    this.zzb = backListener;
  }

  /**
   * Handles the publishing of the back click listener based on the input event.
   *
   * @return null if it doesn't handle, true if it successfully publishes and false if it attempts
   *     to publish but the click listener is null;
   */
  @Nullable
  public final Boolean zza(KeyEvent event) {
    // Only ACTION_UP triggers the listener, so one back press fires once rather than on both down
    // and up.
    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        if (zzb != null) {
          // The root view is passed as the clicked view, so the listener cannot tell a back press
          // from a tap on the root.
          zzb.onClick(zza);
          return true;
        } else {
          return false;
        }
      }
    }
    // A null return means other handlers should process the event.
    return null;
  }
}
