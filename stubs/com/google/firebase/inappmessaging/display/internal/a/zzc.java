// Stand-in for the in-app messaging display library: the base of a message's view binding,
// written from what zzf uses of it.
package com.google.firebase.inappmessaging.display.internal.a;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.firebase.inappmessaging.display.internal.zzi;
import com.google.firebase.inappmessaging.model.InAppMessage;

public abstract class zzc {
  protected final InAppMessage zza;
  protected final zzi zzb;
  protected final LayoutInflater zzc;

  protected zzc(zzi fiamWindowManager, LayoutInflater inflater, InAppMessage inAppMessage) {
    this.zza = inAppMessage;
    this.zzb = fiamWindowManager;
    this.zzc = inflater;
  }

  /** Inflates and binds the message; returns the listener to register on the view tree. */
  public abstract ViewTreeObserver.OnGlobalLayoutListener zza(
      View.OnClickListener clickListener, View.OnClickListener dismissClickListener);

  public abstract ImageView zzb();

  public abstract ViewGroup zzc();

  public abstract View zzd();

  public abstract zzi zza();

  /** Colours the view's background with the hex colour; an empty colour leaves it as it is. */
  protected final void zza(ViewGroup view, String hexColor) {
    if (!TextUtils.isEmpty(hexColor)) {
      view.setBackgroundColor(Color.parseColor(hexColor));
    }
  }
}
