/*
 * Binds three splash-screen views into SplashActivity's fields and clears them again. The
 * constructor looks each id up in the source view; unbind nulls the same three fields.
 */
package me.velrenia.wankeyun.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, so a layout
    // lacking any of these ids fails at bind time.
    target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mSplashImage'", ImageView.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.splash_version_name, "field 'mVersionName'", TextView.class);
    target.mCopyright = Utils.findRequiredViewAsType(source, R.id.splash_copyright, "field 'mCopyright'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashImage = null;
    target.mVersionName = null;
    target.mCopyright = null;
  }
}
