package me.velrenia.wankeyun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

/**
 * Binds the single message view. The constructor fails if tv_msg is missing or is not a TextView.
 */
public class CoinOutcomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoinOutcomeAdapter.ViewHolder target;

  public CoinOutcomeAdapter$ViewHolder_ViewBinding(CoinOutcomeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
  }

  @Override
  public void unbind() {
    CoinOutcomeAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_msg = null;
  }
}
