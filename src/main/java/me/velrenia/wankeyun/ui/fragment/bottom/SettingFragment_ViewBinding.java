/*
 * Wires SettingFragment's views and click handlers to an inflated layout, then undoes that wiring.
 * The constructor looks up each view by id, stores it in the fragment's fields and, for the four
 * clickable ids, installs listeners that call the matching fragment method. The clicked views are
 * also kept here so unbind can detach their listeners after the fragment's fields have been
 * cleared. unbind may be called only once.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * These four views are held only so unbind can remove their click listeners; the fragment's own
   * fields are nulled before that step.
   */
  private View viewSecurityLockEdit;

  private View viewWkbProtocol;

  private View viewLastTimeDrawCoin;

  private View viewWeekDrawCoin;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or has the wrong view type.
    target.qqGroupTV = Utils.findRequiredViewAsType(source, R.id.tv_qq_group, "field 'qqGroupTV'", TextView.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'versionName'", TextView.class);
    // The description names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.tv_security_lock_edit, "field 'securityLockEditView' and method 'settingLock'");
    target.securityLockEditView = Utils.castView(view, R.id.tv_security_lock_edit, "field 'securityLockEditView'", TextView.class);
    viewSecurityLockEdit = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, so fast double taps start one activity, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settingLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wkb_protocol, "field 'wkbProtocolTV' and method 'showProtocol'");
    target.wkbProtocolTV = Utils.castView(view, R.id.tv_wkb_protocol, "field 'wkbProtocolTV'", TextView.class);
    viewWkbProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showProtocol();
      }
    });
    target.mLockSwitch = Utils.findRequiredViewAsType(source, R.id.switch_compat, "field 'mLockSwitch'", CheckBox.class);
    target.tvRewardUs = Utils.findRequiredViewAsType(source, R.id.tv_reward_us, "field 'tvRewardUs'", TextView.class);
    target.ivRewardQRCode = Utils.findRequiredViewAsType(source, R.id.iv_reward_qrcode, "field 'ivRewardQRCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_last_time_draw_coin, "field 'lastTimeDrawCoin' and method 'lastTimeDrawCoin'");
    target.lastTimeDrawCoin = Utils.castView(view, R.id.tv_last_time_draw_coin, "field 'lastTimeDrawCoin'", TextView.class);
    viewLastTimeDrawCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lastTimeDrawCoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_draw_coin, "field 'weekDrawCoin' and method 'weekDrawCoin'");
    target.weekDrawCoin = Utils.castView(view, R.id.tv_week_draw_coin, "field 'weekDrawCoin'", TextView.class);
    viewWeekDrawCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weekDrawCoin();
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call finds target already null and throws, which guards against clearing bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qqGroupTV = null;
    target.versionName = null;
    target.securityLockEditView = null;
    target.wkbProtocolTV = null;
    target.mLockSwitch = null;
    target.tvRewardUs = null;
    target.ivRewardQRCode = null;
    target.lastTimeDrawCoin = null;
    target.weekDrawCoin = null;

    viewSecurityLockEdit.setOnClickListener(null);
    viewSecurityLockEdit = null;
    viewWkbProtocol.setOnClickListener(null);
    viewWkbProtocol = null;
    viewLastTimeDrawCoin.setOnClickListener(null);
    viewLastTimeDrawCoin = null;
    viewWeekDrawCoin.setOnClickListener(null);
    viewWeekDrawCoin = null;
  }
}
