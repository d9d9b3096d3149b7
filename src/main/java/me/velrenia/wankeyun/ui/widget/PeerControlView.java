/*
 * Presents six device and account actions and asks for confirmation before passing any of them to
 * a listener. Each of the six layouts routes its click to onClick. onClick builds a fresh dialog
 * with a shared title and a cancel button, adds the message and confirm button for the tapped
 * action, and shows it. The listener method runs only when the confirm button is pressed. Without
 * a listener, taps open no dialog.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.velrenia.wankeyun.R;

public class PeerControlView implements View.OnClickListener {

  private ViewGroup rootView;

  private Context context;

  /**
   * Package-private. It is read both when a tap arrives and again when a confirm button is
   * pressed, so a listener replaced while a dialog is open receives that confirmation.
   */
  PeerControlListener listener;

  private LinearLayout ejectDiskLayout;
  private LinearLayout restartDeviceLayout;
  private LinearLayout resetDeviceLayout;
  private LinearLayout unbindDeviceLayout;
  private LinearLayout unbindLianKeLayout;
  private LinearLayout removeAccountLayout;


  public PeerControlView(Context context) {
    initViews(context);
    // initViews works from its own parameter, so storing the context afterwards does not matter.
    // onClick builds its dialogs from this stored context.
    this.context = context;

  }

  private void initViews(Context context) {
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_peer_control, null);

    ejectDiskLayout = rootView.findViewById(R.id.ll_eject_disk);
    restartDeviceLayout = rootView.findViewById(R.id.ll_restart_device);
    resetDeviceLayout = rootView.findViewById(R.id.ll_reset_device);
    unbindDeviceLayout = rootView.findViewById(R.id.ll_unbind_device);
    unbindLianKeLayout = rootView.findViewById(R.id.ll_unbind_lian_ke);
    removeAccountLayout = rootView.findViewById(R.id.ll_remove_account);

    ejectDiskLayout.setOnClickListener(this);
    restartDeviceLayout.setOnClickListener(this);
    resetDeviceLayout.setOnClickListener(this);
    unbindDeviceLayout.setOnClickListener(this);
    unbindLianKeLayout.setOnClickListener(this);
    removeAccountLayout.setOnClickListener(this);

  }

  public View getRootView() {
    return rootView;
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      // A new builder per tap, so each confirmation is independent of any earlier dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("操作确认");
      // The cancel handler is empty: an AlertDialog button dismisses the dialog on its own, so
      // cancelling just closes it without calling the listener. setCancelable(false) stops the
      // back key and outside touches from closing it, so one of the two buttons must be chosen.
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      }).setCancelable(false);
      // Each case sets the message and a confirm button whose handler calls the matching listener
      // method. For example, tapping the restart row and then pressing its button calls
      // onRestartDevice(). A view id not listed leaves only the title and the cancel button.
      switch (v.getId()) {
        case R.id.ll_eject_disk:
          builder.setMessage("是否要安全弹出硬盘？")
                  .setPositiveButton("弹出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onEjectDisk();
                    }
                  });
          break;
        case R.id.ll_restart_device:
          builder.setMessage("是否要重启设备？")
                  .setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onRestartDevice();
                    }
                  });
          break;
        case R.id.ll_reset_device:
          builder.setMessage("是否要重置设备？")
                  .setPositiveButton("重置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onResetDevice();
                    }
                  });
          break;
        case R.id.ll_unbind_device:
          builder.setMessage("是否要解绑设备？")
                  .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onUnbindDevice();
                    }
                  });
          break;
        case R.id.ll_unbind_lian_ke:
          builder.setMessage("是否要解绑链克账户？")
                  .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onUnbindLianKe();
                    }
                  });
          break;
        case R.id.ll_remove_account:
          builder.setMessage("是否要删除账户？")
                  .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      listener.onRemoveAccount();
                    }
                  });
          break;
      }
      // Shown once the switch has finished configuring the builder; both button handlers belong to
      // this one dialog.
      builder.create().show();
    }

  }

  public void setListener(PeerControlListener listener) {
    this.listener = listener;
  }

  /**
   * One method per confirmed action, each invoked from a dialog's confirm button handler.
   */
  public interface PeerControlListener {
    void onEjectDisk();

    void onRestartDevice();

    void onResetDevice();

    void onUnbindDevice();

    void onUnbindLianKe();

    void onRemoveAccount();
  }
}
