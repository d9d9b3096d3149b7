package me.velrenia.wankeyun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

/**
 * Binds the row's views by id. The constructor fails if any required view is missing or has the
 * wrong type.
 */
public class AccountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountListAdapter.ViewHolder target;

  public AccountListAdapter$ViewHolder_ViewBinding(AccountListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_next_detail, "field 'imageView'", ImageView.class);
    target.msgTV = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'msgTV'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'linearLayout'", LinearLayout.class);
    target.deviceNameTV = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'deviceNameTV'", TextView.class);
    target.phoneNameTV = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneNameTV'", TextView.class);
    target.ystIncomeTV = Utils.findRequiredViewAsType(source, R.id.tv_yst_income, "field 'ystIncomeTV'", TextView.class);
    target.balanceTV = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'balanceTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountListAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.imageView = null;
    target.msgTV = null;
    target.linearLayout = null;
    target.deviceNameTV = null;
    target.phoneNameTV = null;
    target.ystIncomeTV = null;
    target.balanceTV = null;
  }
}
