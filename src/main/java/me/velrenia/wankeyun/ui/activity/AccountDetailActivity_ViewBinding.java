/*
 * Wires AccountDetailActivity's annotated fields and its back-button click to views in the
 * inflated layout, and clears them again on unbind. The constructor fails through
 * Utils.findRequired… if a view id is absent. The back click goes through
 * DebouncingOnClickListener to goBack. unbind may run once: a second call throws
 * IllegalStateException because target has been nulled.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View backButton;

  public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'contentView'", LinearLayout.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'goBack'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    AccountDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.swipeRefreshView = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
