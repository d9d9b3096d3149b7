/*
 * Settings screen: it fills in the version and group labels, keeps the lock switch in step with
 * the stored "app_lock_enable" flag, copies fixed strings to the clipboard on long press and shows
 * a QR code dialog. Lock changes take two paths. Turning the switch on with no saved pattern
 * offers CreateLockPatternActivity in type 1. Editing the pattern first launches
 * GestureSelfUnlockActivity with request code 17; only when onActivityResult sees that code with
 * BaseActivity.resultSuccess does it open CreateLockPatternActivity in type 2. All lock state is
 * read and written through the shared AppLockManager instance.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.lock.AppLockManager;
import me.velrenia.wankeyun.lock.CreateLockPatternActivity;
import me.velrenia.wankeyun.lock.GestureSelfUnlockActivity;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.activity.ProtocolActivity;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.ui.fragment.BaseFragment;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DisplayUtil;
import me.velrenia.wankeyun.util.QrCodeHelper;
import me.velrenia.wankeyun.widget.QrCodeDialog;

/**
 * The annotation names the layout resource for this fragment, and the bound views below are all
 * ids inside that layout.
 */
@TypeMeta(value = R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    @BindView(R.id.iv_reward_qrcode)
    ImageView ivRewardQRCode;
    @BindView(R.id.tv_qq_group)
    TextView qqGroupTV;
    @BindView(R.id.tv_wkb_protocol)
    TextView wkbProtocolTV;
    @BindView(R.id.tv_version_name)
    TextView versionName;
    @BindView(R.id.tv_security_lock_edit)
    TextView securityLockEditView;
    @BindView(R.id.switch_compat)
    CheckBox mLockSwitch;
    @BindView(R.id.tv_reward_us)
    TextView tvRewardUs;
    @BindView(R.id.tv_last_time_draw_coin)
    TextView lastTimeDrawCoin;
    @BindView(R.id.tv_week_draw_coin)
    TextView weekDrawCoin;

    @Override
    protected void initView() {
        // A long press copies the fixed group number to the clipboard; returning true consumes the
        // gesture, so no ordinary click follows it.
        qqGroupTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", "123456789");
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "群号已经复制到剪切板", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // The version_name string resource is formatted with the package version, which
        // AppUtil.getVersionName replaces with "未知" when it cannot be read.
        versionName.setText(getResources().getString(R.string.version_name, AppUtil.getVersionName(context)));
        qqGroupTV.setText(getResources().getString(R.string.qq_group, "123456789"));
        boolean isLockOpen = AppLockManager.getInstance().getBoolean("app_lock_enable", false);
        // The stored state is applied before the listener is attached, so this first setChecked
        // does not write the flag back or raise the setup dialog.
        mLockSwitch.setChecked(isLockOpen);
        mLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // The new state is saved at once, before any dialog, so the flag is already true
                // while the user decides whether to create a pattern.
                AppLockManager.getInstance().putBoolean("app_lock_enable", b);
                boolean lockPassSetting = AppLockManager.getInstance().getBoolean("lock_is_setting", false);
                // The prompt appears only when the lock is being switched on and no pattern has
                // been saved yet; switching off, or on with a pattern present, just stores the
                // flag.
                if (!lockPassSetting && b) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(context);
                    ab.setMessage("检查到没有设置安全锁图案，是否现在设置？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, CreateLockPatternActivity.class);
                                    intent.putExtra("type", 1);
                                    // Request code 0 is not checked in onActivityResult, so
                                    // nothing further runs here when pattern creation returns.
                                    startActivityForResult(intent, 0);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //设置为b的反值
                            AppLockManager.getInstance().putBoolean("app_lock_enable", !b);
                            // Unchecking the switch fires this listener again with false, which
                            // stores false once more and skips the dialog, because the prompt
                            // needs b to be true.
                            mLockSwitch.setChecked(!b);
                        }
                    }).setCancelable(false);
                    ab.create().show();
                }
            }
        });
        tvRewardUs.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", "0x1111111111111111111111111111111111111111");
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "打赏链克账户地址已经复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        ivRewardQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new QR bitmap sized at 300 dp in pixels is built on every tap.
                new QrCodeDialog(context).showQrCode(
                        QrCodeHelper.createQrCode("0x1111111111111111111111111111111111111111",
                                DisplayUtil.dpToPx(context, 300.0F)));
            }
        });
    }

    /**
     * Pattern editing requires the lock to be on; the current pattern is checked first, and the
     * editor opens from onActivityResult only after that check succeeds.
     */
    @OnClick(R.id.tv_security_lock_edit)
    public void settingLock() {
        //首先检查锁是否打开，如果没有打开，提示先设置安全锁
        boolean lockIsOpen = AppLockManager.getInstance().getBoolean("app_lock_enable", false);
        if (!lockIsOpen) {
            showMessage("请先打开安全锁开关");
        } else {
            //先验证制定的手势
            Intent intent = new Intent(context, GestureSelfUnlockActivity.class);
            intent.putExtra("lock_from", "lock_from_lock_setting");
            startActivityForResult(intent, 17);

        }
    }

    @OnClick(R.id.tv_wkb_protocol)
    public void showProtocol() {
        Intent intent = new Intent(context, ProtocolActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 17, the pattern check started by settingLock, is handled, and only a
        // BaseActivity.resultSuccess result opens the editor in type 2.
        if (requestCode == 17) {
            if (resultCode == BaseActivity.resultSuccess) {
                startActivity(new Intent(context, CreateLockPatternActivity.class).putExtra("type", 2));
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the toast.
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }


    @OnClick(R.id.tv_last_time_draw_coin)
    public void lastTimeDrawCoin() {
        // Both draw-coin entries hand the hosting activity to ResultActivity's static helpers,
        // which decide what to show.
        ResultActivity.showDrawCoinResult(getActivity());
    }

    @OnClick(R.id.tv_week_draw_coin)
    public void weekDrawCoin() {
        ResultActivity.showWeekDrawCoinResult(getActivity());
    }
}
