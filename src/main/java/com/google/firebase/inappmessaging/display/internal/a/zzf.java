/*
 * Builds the modal in-app message view and fills it from the message held by the base class.
 * zza(...) inflates the modal layout, caches its child views in fields, and shows or hides the
 * image, title, body and action button according to which message parts are non-empty. It also
 * applies the colors, wires the click listeners and returns a layout listener that unregisters
 * itself. The getters only return the fields zza(...) assigns, so they yield null until zza(...)
 * has run.
 */
package com.google.firebase.inappmessaging.display.internal.a;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.R;
import com.google.firebase.inappmessaging.display.internal.layout.FiamRelativeLayout;
import com.google.firebase.inappmessaging.display.internal.zzi;
import com.google.firebase.inappmessaging.model.InAppMessage;

import javax.inject.Inject;

/** {@link zzc} for modal messages */
public final class zzf extends zzc {
  @NonNull private FiamRelativeLayout zzd;
  @NonNull private ViewGroup zze;
  @NonNull private ScrollView zzf_2;
  @NonNull private Button zzg;
  @NonNull private View zzh;
  @NonNull private ImageView zzi;
  @NonNull private TextView zzj;
  @NonNull private TextView zzk;
  /**
   * One listener per instance, so every call to zza(...) returns this same object.
   */
  @NonNull private ViewTreeObserver.OnGlobalLayoutListener zzl = new zza();

  @Inject
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public zzf(zzi fiamWindowManager, LayoutInflater inflater, InAppMessage inAppMessage) {
    super(fiamWindowManager, inflater, inAppMessage);
  }

  @NonNull
  @Override
  public final ViewTreeObserver.OnGlobalLayoutListener zza(
      @NonNull View.OnClickListener clickListener,
      @NonNull View.OnClickListener dismissClickListener) {
    // With a null parent the inflater returns the layout's own root view, not attached to any
    // window yet.
    View v = zzc.inflate(R.layout.modal, null);

    zzf_2 = (ScrollView) v.findViewById(R.id.body_scroll);
    zzg = (Button) v.findViewById(R.id.button);
    zzh = v.findViewById(R.id.collapse_button);
    zzi = (ImageView) v.findViewById(R.id.image_view);
    zzj = (TextView) v.findViewById(R.id.message_body);
    zzk = (TextView) v.findViewById(R.id.message_title);
    zzd = (FiamRelativeLayout) v.findViewById(R.id.modal_root);
    zze = (ViewGroup) v.findViewById(R.id.modal_content_root);

    InAppMessage inAppMessage = zza;
    // A null or empty image URL hides the image view; any other value only makes it visible here.
    if (TextUtils.isEmpty(inAppMessage.imageUrl())) {
      zzi.setVisibility(View.GONE);
    } else {
      zzi.setVisibility(View.VISIBLE);
    }

    // A null title leaves the title view with its layout defaults. Color.parseColor throws
    // IllegalArgumentException on a malformed hex string.
    if (inAppMessage.title() != null) {
      if (!TextUtils.isEmpty(inAppMessage.title().text())) {
        zzk.setVisibility(View.VISIBLE);
        zzk.setText(inAppMessage.title().text());
      } else {
        zzk.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(inAppMessage.title().hexColor())) {
        zzk.setTextColor(Color.parseColor(inAppMessage.title().hexColor()));
      }
    }
    // The scroll view follows the body text, so an empty body hides the whole scroll area and not
    // just the text view.
    if (inAppMessage.body() != null && !TextUtils.isEmpty(inAppMessage.body().text())) {
      zzf_2.setVisibility(View.VISIBLE);
    } else {
      zzf_2.setVisibility(View.GONE);
    }

    if (inAppMessage.body() != null) {
      if (!TextUtils.isEmpty(inAppMessage.body().text())) {
        zzj.setVisibility(View.VISIBLE);
        zzj.setText(inAppMessage.body().text());
      } else {
        zzj.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(inAppMessage.body().hexColor())) {
        zzj.setTextColor(Color.parseColor(inAppMessage.body().hexColor()));
      }
    }

    zzi windowManager = zzb;
    zzi.setMaxHeight(windowManager.zzj());
    zzi.setMaxWidth(windowManager.zzk());

    // The collapse view and the root layout both get the dismiss listener; only the action button
    // gets the click listener.
    zzh.setOnClickListener(dismissClickListener);
    zzd.zza(dismissClickListener);
    zzg.setOnClickListener(clickListener);

    if (zze != null) {
      zza(zze, inAppMessage.backgroundHexColor());
    }

    // The button is styled only when the action button has a color. An action button with text but
    // a null buttonHexColor ends up GONE.
    if (zzg != null
        && inAppMessage.actionButton() != null
        && inAppMessage.actionButton().buttonHexColor() != null) {
      int color = Color.parseColor(inAppMessage.actionButton().buttonHexColor());
      // The background is wrapped so DrawableCompat can apply the tint on older platform versions
      // too.
      Drawable buttonBackgroundDrawable = DrawableCompat.wrap(zzg.getBackground());
      DrawableCompat.setTint(buttonBackgroundDrawable, color);
      zzg.setBackground(buttonBackgroundDrawable);

      // Button text is only handled inside the color branch, so its visibility depends on both the
      // color and the text.
      if (inAppMessage.actionButton() != null && inAppMessage.actionButton().text() != null) {
        if (!TextUtils.isEmpty(inAppMessage.actionButton().text().text())) {
          zzg.setVisibility(View.VISIBLE);
          zzg.setText(inAppMessage.actionButton().text().text());
        } else {
          zzg.setVisibility(View.GONE);
        }

        String buttonTextColor = inAppMessage.actionButton().text().hexColor();
        if (!TextUtils.isEmpty(buttonTextColor)) {
          zzg.setTextColor(Color.parseColor(buttonTextColor));
        }
      }
    } else {
      zzg.setVisibility(View.GONE);
    }
    return zzl;
  }

  @NonNull
  @Override
  public final ImageView zzb() {
    // Null until zza(...) has assigned it.
    return zzi;
  }

  @NonNull
  @Override
  public final ViewGroup zzc() {
    return zzd;
  }

  @NonNull
  @Override
  public final View zzd() {
    return zze;
  }

  @NonNull
  @Override
  public final zzi zza() {
    return zzb;
  }

  /** Removes itself from the image view's tree observer on the first global layout. */
  public final class zza implements ViewTreeObserver.OnGlobalLayoutListener {

    private zzf zza;

    zza() {
      this.zza = zzf.this;
    }

    @Override
    public final void onGlobalLayout() {
      // Unregisters on the first layout pass, so the callback runs once for each time it is
      // registered on the image view's observer.
      zza.zzi.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
