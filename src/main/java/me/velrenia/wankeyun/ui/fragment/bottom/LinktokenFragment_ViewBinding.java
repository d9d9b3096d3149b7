/*
 * Sets LinktokenFragment's four layout fields from an inflated view and routes clicks on the
 * more-menu icon to moreMenu, then undoes all of it. Each lookup fails at once if its view is
 * missing or has the wrong type. totalBalanceText is not set here. unbind may run only once: it
 * drops the target, nulls the fields, and removes the click listener from the icon view it kept.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

public class LinktokenFragment_ViewBinding implements Unbinder {
  private LinktokenFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View moreMenuView;

  public LinktokenFragment_ViewBinding(final LinktokenFragment target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", LoadMoreRecyclerView.class);
    View view;
    // Looked up once and used for both the field and the click listener; the cast checks that it
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_more_menu, "field 'rightTopIV' and method 'moreMenu'");
    target.rightTopIV = Utils.castView(view, R.id.iv_more_menu, "field 'rightTopIV'", ImageView.class);
    moreMenuView = view;
    // Debounced, so a quick double tap opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreMenu();
      }
    });
  }

  @Override
  public void unbind() {
    LinktokenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.rightTopIV = null;

    // Removing the listener keeps the view from calling moreMenu on a fragment whose bindings are
    // cleared.
    moreMenuView.setOnClickListener(null);
    moreMenuView = null;
  }
}
