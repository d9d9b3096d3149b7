/*
 * Manages the list of wallet key files. It loads them with their balances on pull-to-refresh,
 * imports a picked file into the private keystore directory, creates password-protected wallets
 * and backs up the keystore to external storage. Create and backup run as AsyncTasks: they call
 * WalletManager off the main thread, finish on it, and dismiss the shared progress dialog.
 * WalletManager answers through the WalletCallback methods, which update the wallets list the
 * adapter shows and end the refresh. Request code 1 is the file picker and 2 the detail screen,
 * and shouldSkipLock reports true while the picker is open.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.adapter.LinktokenListAdapter;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.entity.LKFileInfoBean;
import me.velrenia.wankeyun.lock.AppLockManager;
import me.velrenia.wankeyun.wallet.WalletCallback;
import me.velrenia.wankeyun.wallet.WalletManager;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.activity.LinktokenDetailActivity;
import me.velrenia.wankeyun.ui.fragment.BaseFragment;
import me.velrenia.wankeyun.ui.popup.LinkTokenMenuListener;
import me.velrenia.wankeyun.ui.popup.LinkTokenMenuPopup;
import me.velrenia.wankeyun.util.DisplayUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.widget.CircleProgressDialog;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

@TypeMeta(value = R.layout.fragment_linktoken)
public class LinktokenFragment extends BaseFragment
        implements PtrHandler, WalletCallback, LinkTokenMenuListener, LoadMoreRecyclerView.OnItemClickListener {

    /**
     * ButterKnife does not bind this field; initView takes it from the list header it inflates.
     */
    TextView totalBalanceText;
    @BindView(R.id.iv_more_menu)
    ImageView rightTopIV;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.recycler_view)
    LoadMoreRecyclerView recyclerView;

    /**
     * Set in initView under the app's private files directory, so imports and both tasks must run
     * after initView.
     */
    private String keystoreDir;
    /**
     * Backups go to a folder at the root of external storage.
     */
    private String backupDir;

    /**
     * Passed to the adapter. The callbacks change this list in place and then notify the adapter,
     * and the field itself is never reassigned.
     */
    private List<LKFileInfoBean> wallets = new ArrayList<>();
    private LinktokenListAdapter walletListAdapter;
    private WalletManager walletRepository = new WalletManager();

    /**
     * True from the moment the picker is launched until the next onResume.
     */
    private boolean awaitingFilePicker = false;
    /**
     * One dialog is shared by create and backup, and each task dismisses it when it finishes.
     */
    private CircleProgressDialog loadingDialog;
    private LinearLayout headerLayout;

    /**
     * Its one argument is the password. The result is the new wallet's address, or null on
     * failure.
     */
    private class CreateWalletTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return createInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCreateFinished(result);
        }

        protected String createInBackground(String... params) {
            // Only the first argument is read, so execute must be given at least one.
            String password = params[0];
            return walletRepository.createWallet(keystoreDir, password);
        }

        protected void onCreateFinished(String address) {
            loadingDialog.dismiss();

            if (address != null) {
                showMessage("创建钱包成功");
                // A successful create reloads the whole list through a fresh refresh instead of
                // adding the wallet by hand.
                refreshLayout.autoRefresh(false);
            } else {
                showMessage("创建钱包失败");
            }
        }
    }

    /**
     * Takes no arguments. The result is the backup path, or null on failure.
     */
    private class BackupWalletTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return backupInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onBackupFinished(result);
        }

        protected String backupInBackground(String... params) {
            return walletRepository.backupWallet(keystoreDir, backupDir);

        }

        protected void onBackupFinished(String backupPath) {
            loadingDialog.dismiss();

            if (backupPath != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("提示");
                // The dialog shows the path itself so the user can find the backup.
                dialog.setMessage(backupPath);
                dialog.setPositiveButton("确定", null);
                dialog.show();
            } else {
                showMessage("备份钱包失败");
            }
        }
    }

    @Override
    protected void initView() {
        loadingDialog = new CircleProgressDialog(context);

        keystoreDir = context.getFilesDir().getPath() + File.separator + "keystore";
        backupDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "wkgjb_backup";

        // The adapter is built over the same list that the callbacks later change.
        walletListAdapter = new LinktokenListAdapter(context, wallets);
        walletRepository.setCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(walletListAdapter);
        recyclerView.setOnItemClickListener(this);

        // Inflated without a parent and added as the list header; it holds the total balance text
        // that the load callbacks update.
        headerLayout = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.header_linktoken_list, null);
        totalBalanceText = headerLayout.findViewById(R.id.tv_total_balance);
        recyclerView.addHeaderView(headerLayout);

        // Refresh header settings: a colour cycle, 15 dp top and 10 dp bottom padding, at least
        // 1000 ms of loading, and 1500 ms to close.
        MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 10));
        header.setPtrFrameLayout(refreshLayout);
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1500);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(this);

        // The first wallet load starts 150 ms after setup, with no pull needed.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 150);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching, so shouldSkipLock already returns true while the picker is
                // in front.
                awaitingFilePicker = true;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any file type can be picked; the content is checked only after reading, when it
                // is parsed as JSON.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public boolean shouldSkipLock() {
        return awaitingFilePicker;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after the picker clears the flag and stores app_lock_state as true in
        // AppLockManager.
        if (awaitingFilePicker) {
            awaitingFilePicker = false;
            AppLockManager.getInstance().putBoolean("app_lock_state", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The whole picked file is read into memory and then parsed into a file-info bean;
                // a null parse result shows a toast and stops the import.
                Uri uri = data.getData();

                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    byte[] buffer = FileUtils.readBytes(in);
                    // The bytes are decoded with the platform's default charset.
                    String json = new String(buffer);

                    LKFileInfoBean fileInfoBean = FileUtils.fromJson(json, LKFileInfoBean.class);
                    if (fileInfoBean == null) {
                        Toast.makeText(context, "该链克账户文件不正确!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    LogUtil.i("LinktokenFragment", "文件长度为：" + buffer.length);


                    String address = fileInfoBean.getAddress();
                    // The bean's address gets the 0x prefix when it lacks one; for example, abc12
                    // becomes 0xabc12.
                    if (!address.startsWith("0x"))
                    {
                        fileInfoBean.setAddress("0x"+fileInfoBean.getAddress());
                    }

                    // The file is named after an address read from its own contents, so the path
                    // is checked to resolve inside keystoreDir before anything is written.
                    String dstFilePath = keystoreDir + File.separator + address;
                    if (!isInsideDir(keystoreDir, dstFilePath)) {
                        Toast.makeText(context, "该链克账户文件不正确!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LogUtil.d("Q_M", "dstFilePath=" + dstFilePath);
                    // Results of writeBytes: -1 is shown as an existing account, -2 as a failed
                    // import, and 0 is success; any other value shows nothing.
                    int result = FileUtils.writeBytes(buffer, dstFilePath);
                    if (result == -1) {
                        Snackbar.make(getView(), "该链克账户已存在!", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else if (result == -2) {
                        Snackbar.make(getView(), "导入链克账户失败!", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else if (result == 0) {
                        // On success the bean records where it was stored, and WalletManager is
                        // asked to fetch its balance.
                        fileInfoBean.setFilePath(dstFilePath);
                        walletRepository.refreshBalance(fileInfoBean);
                   }

                } catch (Exception e) {
                    // Any failure while reading, parsing, checking the path or writing ends in the
                    // same generic toast.
                    e.printStackTrace();
                    Toast.makeText(context, "导入链克账户失败!", Toast.LENGTH_SHORT).show();
                } finally {
                    // The stream is closed on every path, including the early returns above.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            // resultSuccess is tested first, so if it equals 2 or 3 the later branches never run.
            if (resultCode == BaseActivity.resultSuccess) {
                // Both refresh result codes reload the list after 150 ms, while code 3 only
                // redraws the list already held.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh(false);
                    }
                }, 150);
            } else if (resultCode == 2) {
                //刷新链克账户
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh(false);
                    }
                }, 150);
            } else if (resultCode == 3) {
                //刷新列表显示
                walletListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resolves both paths to canonical form, which removes . and .. and follows symbolic links,
     * then requires path to lie strictly below dir. With dir /files/keystore, an address of
     * ../evil resolves to /files/evil and is rejected. Adding the separator also rejects a sibling
     * such as /files/keystore2, and dir itself.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @OnClick(R.id.iv_more_menu)
    public void moreMenu() {
        // The popup is anchored to the menu icon, and its items call back into onNewLinkToken and
        // onBackup through this listener.
        LinkTokenMenuPopup menuPopup = new LinkTokenMenuPopup(context, rightTopIV);
        menuPopup.bindMenu(getActivity().getMenuInflater(), this);
        menuPopup.show();
    }

    @Override
    public void onNewLinkToken() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.view_alert_new_wallet, null);
        final EditText wPassword = view.findViewById(R.id.et_wallet_pwd);

        // Both buttons get null listeners here and the positive click is replaced after show, so a
        // refused password leaves the dialog open.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("新建账户");
        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确定", null);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords shorter than 8 characters are refused; a 7-character one shows a
                // message and keeps the dialog open.
                if (wPassword.getText().toString().length() < 8) {
                    showMessage("账户交易密码不能小于8位");
                } else {
                    dialog.dismiss();
                    loadingDialog.show();
                    // The progress dialog is shown before the task starts, and CreateWalletTask
                    // dismisses it when it finishes.
                    new CreateWalletTask().execute(wPassword.getText().toString());
                }
            }
        });

    }

    @Override
    public void onBackup() {
        loadingDialog.show();
        // The progress dialog stays up until BackupWalletTask finishes.
        new BackupWalletTask().execute();
    }

    @Override
    public void onItemClick(View view, int index) {
        Intent intent = new Intent(context, LinktokenDetailActivity.class);
        // Sends the bean's address, balance, file path and list position; request code 2 brings
        // the result back to onActivityResult.
        LKFileInfoBean fileInfoBean = wallets.get(index);
        intent.putExtra("address", fileInfoBean.getAddress());
        intent.putExtra("balance", fileInfoBean.getBalance());
        intent.putExtra("file_path", fileInfoBean.getFilePath());
        intent.putExtra("index", index);

        startActivityForResult(intent, 2);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull refreshes only when the recycler view is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The refresh indicator stays up until onWalletsLoaded or onError calls refreshComplete.
        walletRepository.loadWallets(context);
    }

    @Override
    public void onBalanceLoaded(LKFileInfoBean walletBean, String totalBalance) {
        // Appends one wallet and updates the total, but does not end a refresh.
        totalBalanceText.setText(totalBalance);
        wallets.add(walletBean);
        walletListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWalletsLoaded(List<LKFileInfoBean> walletBeans, String totalBalance) {
        totalBalanceText.setText(totalBalance);
        // Clearing and refilling in place keeps the adapter's list reference valid.
        wallets.clear();
        wallets.addAll(walletBeans);
        walletListAdapter.notifyDataSetChanged();

        refreshLayout.refreshComplete();
    }

    @Override
    public void onError(String msg) {
        // The refresh ends on error too, so the indicator never stays spinning.
        refreshLayout.refreshComplete();
        showMessage(msg);
    }
}
