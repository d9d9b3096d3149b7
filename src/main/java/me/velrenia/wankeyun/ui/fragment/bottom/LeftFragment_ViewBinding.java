/*
 * Sets LeftFragment's three layout fields from an inflated view and clears them again later. The
 * constructor fails at once if a view is missing or has the wrong type. unbind may run only once:
 * a second call finds no target and throws.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import me.velrenia.wankeyun.R;

public class LeftFragment_ViewBinding implements Unbinder {
  private LeftFragment target;

  public LeftFragment_ViewBinding(LeftFragment target, View source) {
    this.target = target;

    target.contentLinearLayout = Utils.findRequiredViewAsType(source, R.id.center_content, "field 'contentLinearLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    LeftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, LeftFragment.hideLoading sees that the refresh layout is gone and skips
    // it.
    target.contentLinearLayout = null;
    target.refreshLayout = null;
    target.scrollView = null;
  }
}
