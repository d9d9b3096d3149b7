/*
 * Builds one account's device screen from four section views, loads its device info and disks
 * through DevicePresenter, and turns the sections' button callbacks into presenter calls. The
 * account comes from the launching intent's "data" extra; without it, nothing loads and the
 * refresh spinner stops at once. Results return through the DiskView methods. showKeyValues fills
 * the info section and keeps the pairs that the rename dialog reads. Rename and unbind results
 * update AccountDao, then reload or close the screen. A coin withdrawal is refused while
 * WeekDrawCoinDao holds a record from the current week.
 */
package me.velrenia.wankeyun.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.DiskEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;
import me.velrenia.wankeyun.entity.temp.KeyValue;
import me.velrenia.wankeyun.presenter.DevicePresenter;
import me.velrenia.wankeyun.presenter.DeviceActions;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.widget.PeerCoinControlView;
import me.velrenia.wankeyun.ui.widget.PeerControlView;
import me.velrenia.wankeyun.ui.widget.PeerDiskInfoView;
import me.velrenia.wankeyun.ui.widget.PeerInfoView;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DateUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.view.callback.DiskView;

/**
 * Device detail screen for one account. Its sections are added in order: info, disks, coin,
 * device controls.
 */
@TypeMeta(value = R.layout.activity_account_detail)
public class AccountDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DiskView,
        PeerCoinControlView.OnCoinActionListener, PeerControlView.PeerControlListener, PeerInfoView.PeerInfoListener {
    /**
     * Both fields are filled by AccountDetailActivity_ViewBinding during BaseActivity's
     * ButterKnife.bind, before this onCreate body runs.
     */
    @BindView(R.id.ll_content)
    LinearLayout contentView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshView;

    private AccountModel account;
    private PeerInfoView deviceInfoSection;
    private PeerDiskInfoView diskListSection;

    private PeerControlView deviceControlSection;

    private PeerCoinControlView drawCoinSection;

    private DeviceActions presenter;

    /**
     * Set by showKeyValues. onHeaderClick takes the current device name from its first entry.
     */
    private List<KeyValue> keyValues;

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater();
        // The presenter reports back through this activity as its view.
        presenter = new DevicePresenter(this);
        deviceInfoSection = new PeerInfoView(this);
        contentView.addView(deviceInfoSection.getRootView());
        deviceInfoSection.setListener(this);

        diskListSection = new PeerDiskInfoView(this);
        contentView.addView(diskListSection.getRootView());

        drawCoinSection = new PeerCoinControlView(this);
        contentView.addView(drawCoinSection.getRootView());
        drawCoinSection.setListener(this);

        deviceControlSection = new PeerControlView(this);
        contentView.addView(deviceControlSection.getRootView());
        deviceControlSection.setListener(this);

        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(this);
        account = (AccountModel) getIntent().getSerializableExtra("data");
        // The spinner is cleared by showKeyValues, not by the disk result.
        swipeRefreshView.setRefreshing(true);
        if (account != null) {
            // The initial load passes false as the second argument; pull-to-refresh and rename
            // pass true.
            presenter.loadPeerInfo(account.getUserName(), false);
            presenter.loadDisks(account, false);
        } else {
            swipeRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(activityContext, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.iv_back_btn)
    void goBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads only the peer info, not the disks.
        if (account != null)
            presenter.loadPeerInfo(account.getUserName(), true);
        else
            swipeRefreshView.setRefreshing(false);

    }

    @Override
    public void showKeyValues(List<KeyValue> kvs) {
        deviceInfoSection.bind(kvs);
        this.keyValues = kvs;
        swipeRefreshView.setRefreshing(false);
    }


    @Override
    public void showAccountRemoved() {
        // Closes with result 1, so the account list reloads without this account.
        setResult(1);
        finish();
    }

    @Override
    public void showDeviceUnbound() {
        setResult(2);
        // The stored device for this account is cleared before the screen finishes with result 2.
        AccountDao.getInstance().resetDevice(account.getUserName());  /** 清除设备*/
        finish();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showDeviceRenamed(String deviceName) {
        LogUtil.log("Q_M", "editDeviceNameResult::" + deviceName);
        // This closes the loading dialog that the rename confirm button opened.
        hideLoading();
        account.setDeviceName(deviceName);
        AccountDao.getInstance().updateDeviceName(account.getUserName(), deviceName);
        // Reloads the info section so it shows the new name.
        swipeRefreshView.setRefreshing(true);
        presenter.loadPeerInfo(account.getUserName(), true);

    }

    @Override
    public void showDisks(List<DiskEntity> disks) {
        // A null list leaves the previously shown disks in place.
        if (null != disks) {
            diskListSection.bind(disks);
        }

    }

    @Override
    public void onEjectDisk() {
        // Each control callback passes its own action code to performAccountAction; the presenter
        // interprets the code.
        presenter.performAccountAction(account, 4);
    }

    @Override
    public void onRestartDevice() {
        presenter.performAccountAction(account, 1);
    }

    @Override
    public void onResetDevice() {
        presenter.performAccountAction(account, 2);
    }

    @Override
    public void onUnbindDevice() {
        presenter.performAccountAction(account, 3);
    }

    @Override
    public void onUnbindLianKe() {
        // Only shows a toast; no request is made.
        Toast.makeText(activityContext, "敬请期待", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoveAccount() {
        presenter.performAccountAction(account, 6);
    }

    @Override
    public void onDrawCoin() {
        // Example: a record stamped earlier this week shows a message and stops. A record from an
        // earlier week is deleted, and the dialog opens.
        WeekDrawCoinModel model = WeekDrawCoinDao.getInstance().findByUserName(account.getUserName());
        if (null != model) {
            if (DateUtils.isSameWeek(model.getTimestamp(), System.currentTimeMillis())) {
                showMessage("本周已经提过币了，不可重复提取");
                return;
            } else {
                WeekDrawCoinDao.getInstance().deleteByUserName(account.getUserName());
            }
        }
        final View view = layoutInflater.inflate(R.layout.view_alert_input, null);
        final EditText input = view.findViewById(R.id.edit_text);
        // The amount field starts with the account's full balance.
        input.setText("" + account.getBalance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("金额确认");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Example: "abc" throws and is caught, giving the numbers-only message. "0" is
                    // rejected as not positive. "12.5" passes.
                    double i = Double.parseDouble(input.getText().toString());
                    if (i <= 0) {
                        showMessage("提取金额不能小于0");
                        return;
                    }
                } catch (Exception e) {
                    showMessage("输入框只能输入数字");
                    return;
                }
                if (TextUtils.isEmpty(input.getText())) {
                    showMessage("提取金额不能为空");
                    return;
                }
                // The dialog stays up until hideLoading is called.
                loadingDialog.show();
                presenter.drawCoin(account, Double.parseDouble(input.getText().toString()));
            }
        });
        builder.show();
    }

    @Override
    public void onDrawCoinHistory() {
        CoinHistoryActivity.startOutcomeHistory(this, account);
    }

    @Override
    public void onIncomeHistory() {
        CoinHistoryActivity.startIncomeHistory(this, account);

    }

    @Override
    public void onHeaderClick() {
        final View view = layoutInflater.inflate(R.layout.view_alert_input, null);
        final EditText input = view.findViewById(R.id.edit_text);
        // A plain text field, so names are not limited to numbers.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(keyValues.get(0).getValue());
        // Selecting all on focus lets the user replace the old name with one entry.
        input.setSelectAllOnFocus(true);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        // The field takes focus so the delayed keyboard toggle below applies to it.
        input.requestFocus();

        // The keyboard toggle runs once on a Timer thread 200 ms after scheduling; the timer then
        // ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备名称修改");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        // Each edit goes through removeSpecialChars. The equality check stops setText from
        // re-entering this method forever, since the cleaned text compares equal on the second
        // pass.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = input.getText().toString();
                String str = AppUtil.removeSpecialChars(editable.toString());
                if (!editable.equals(str)) {
                    input.setText(str);
                    input.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is already cleaned by the watcher above; only an empty result is
                // rejected.
                if (TextUtils.isEmpty(input.getText())) {
                    showMessage("设备名称不能为空！");
                    return;
                }
                loadingDialog.show();
                presenter.renameDevice(account, input.getText().toString());
            }
        });
        builder.show();
    }

}
