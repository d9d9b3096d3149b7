package me.velrenia.wankeyun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

/**
 * Binds the row's five views. The constructor fails if any of them is missing or has the wrong
 * type.
 */
public class LinktokenListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LinktokenListAdapter.ViewHolder target;

  public LinktokenListAdapter$ViewHolder_ViewBinding(LinktokenListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_accout_name, "field 'tvAccountName'", TextView.class);
    target.tvLKBalance = Utils.findRequiredViewAsType(source, R.id.tv_lk_balance, "field 'tvLKBalance'", TextView.class);
    target.tvCopyAddress = Utils.findRequiredViewAsType(source, R.id.tv_copy_address, "field 'tvCopyAddress'", TextView.class);
    target.tvAccountAddress = Utils.findRequiredViewAsType(source, R.id.tv_account_address, "field 'tvAccountAddress'", TextView.class);
    target.qrCodeIV = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'qrCodeIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    LinktokenListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views.
    target.tvAccountName = null;
    target.tvLKBalance = null;
    target.tvCopyAddress = null;
    target.tvAccountAddress = null;
    target.qrCodeIV = null;
  }
}
