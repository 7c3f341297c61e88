// Stand-in for the in-app messaging display library: a message's root layout, which lets its
// back handler see a key before the views do.
package com.google.firebase.inappmessaging.display.internal.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.inappmessaging.display.internal.layout.a.zza;

public class FiamRelativeLayout extends RelativeLayout {
  private zza backHandler;

  public FiamRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void zza(View.OnClickListener backListener) {
    backHandler = new zza(this, backListener);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    Boolean handled = backHandler == null ? null : backHandler.zza(event);
    return handled != null ? handled : super.dispatchKeyEvent(event);
  }
}
