/*
 * Shows the stored accounts in a list with a summary header, pull-to-refresh, and actions to add,
 * re-login, delete, batch-import, force-refresh and draw coins. Everything is built in lazyLoad,
 * which must run before any other callback, because it creates the presenter, adapter, spinner and
 * header views. Rows arrive either directly from the presenter through showAccounts or from
 * background services started here, which report back through EventBus events handled on the main
 * thread. accountList is the one backing list shared with the adapter. Child screens are opened
 * with request codes 16, 17, 32 and 48, and onActivityResult dispatches on those same codes.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.adapter.AccountListAdapter;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.dao.BatchLoginResultDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.BatchAccountBean;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;
import me.velrenia.wankeyun.presenter.AccountListActions;
import me.velrenia.wankeyun.presenter.AccountListPresenter;
import me.velrenia.wankeyun.view.callback.AccountListView;
import me.velrenia.wankeyun.service.BatchLoginService;
import me.velrenia.wankeyun.service.DataLoadService;
import me.velrenia.wankeyun.service.DrawCoinService;
import me.velrenia.wankeyun.store.Constants;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.activity.AccountDetailActivity;
import me.velrenia.wankeyun.ui.activity.AddAccountActivity;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.ui.fragment.LazyBaseFragment;
import me.velrenia.wankeyun.ui.popup.AccountMenuListener;
import me.velrenia.wankeyun.ui.popup.AccountMenuPopup;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DateUtils;
import me.velrenia.wankeyun.util.DisplayUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.widget.CircleProgressDialog;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;
import me.velrenia.wankeyun.wrapper.IntValue;
import me.velrenia.wankeyun.wrapper.IntWrapper;
import me.velrenia.wankeyun.wrapper.Placeholder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备中心页面
 */
@TypeMeta(value = R.layout.fragment_center)
public class CenterFragment extends LazyBaseFragment implements View.OnClickListener,
        PtrHandler,
        AccountListView,
        AccountMenuListener,
        LoadMoreRecyclerView.OnItemClickListener,
        LoadMoreRecyclerView.OnItemClickListener2,
        LoadMoreRecyclerView.OnItemLongClickListener {

    @BindView(R.id.recycler_view)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.iv_more_menu)
    ImageView rightTopIV;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Handed to the adapter in lazyLoad; showAccounts changes it only in place through clear and
     * addAll, and the item click handlers index straight into it by position.
     */
    private List<AccountModel> accountList = new ArrayList<>();
    private AccountListAdapter adapter;
    private AccountListActions presenter;

    /**
     * Rebuilt from zero on every showAccounts call, counting only accounts whose session state is
     * 0.
     */
    private double yesWkbSum, balanceSum;
    private int onlineCount;

    /**
     * Looked up from summaryHeaderView in lazyLoad and null before it has run.
     */
    private TextView yesWkbTotalTv, balanceTv, totalAccountTv, onlineAccountTv, offlineAccountTv;

    private TextView yesterdayCoinsTv;

    private LinearLayout summaryHeaderView;
    private TextView oneKeyDrawTv;
    private CircleProgressDialog loadingDialog;
    /**
     * Replaced each time onBatchImport inflates a new import dialog; request 48 in
     * onActivityResult writes the picked file's text into it.
     */
    private EditText batchImportEt;

    /**
     * One-time setup on first load: presenter, spinner, adapter and list, summary header,
     * pull-to-refresh header, then the first load whose spinner is closed by hideLoading at the
     * end of showAccounts.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void lazyLoad() {
        presenter = new AccountListPresenter(this);

        loadingDialog = new CircleProgressDialog(context);

        adapter = new AccountListAdapter(accountList, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Paging is switched off two lines down and onLoadMore is empty, so new rows only come
        // through showAccounts.
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setItemLongClickListener(this);
        recyclerView.setLoadingMoreEnabled(false);

        //添加顶部统计View
        summaryHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_account_list_summary, null);
        recyclerView.addHeaderView(summaryHeaderView);

        yesWkbTotalTv = summaryHeaderView.findViewById(R.id.tv_yes_wkb_total);
        yesterdayCoinsTv = summaryHeaderView.findViewById(R.id.tv_yesterday_total_coins);
        // The date is computed once here, at load time, and is not updated afterwards.
        yesterdayCoinsTv.setText("昨日(" + DateUtils.getYesterday() + ")总奖励");
        balanceTv = summaryHeaderView.findViewById(R.id.tv_balance_total);
        totalAccountTv = summaryHeaderView.findViewById(R.id.tv_account_total_num);
        onlineAccountTv = summaryHeaderView.findViewById(R.id.tv_account_online_num);
        offlineAccountTv = summaryHeaderView.findViewById(R.id.tv_account_offline_num);
        oneKeyDrawTv = summaryHeaderView.findViewById(R.id.tv_one_key_draw);
        oneKeyDrawTv.setOnClickListener(this);

        //下拉刷新头部
        MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Header padding of 15dp on top and 10dp at the bottom, converted to pixels for the
        // current screen.
        header.setPadding(0, DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 10));
        header.setPtrFrameLayout(refreshLayout);
        //设置下拉最小刷新时间
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1500);
        // Horizontal drags do not start a pull, so sideways gestures inside the page are left
        // alone.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(this);

        //加载数据
        loadingDialog.show();
        presenter.loadAccounts();
    }

    /**
     * Constants.REFRESH replaces the list; any other mode value
     * appends to it.
     */
    @Override
    public void showAccounts(List<AccountModel> list, int mode) {
        LogUtil.debug("Q_M", "updateListUi--->" + list.size());

        if (mode == Constants.REFRESH) {
            accountList.clear();
        }

        accountList.addAll(list);
        adapter.notifyDataSetChanged();

        // Totals are taken over the whole accountList rather than just the incoming list, so
        // append mode still yields full totals; with states 0, 0 and 1, onlineCount becomes 2 and
        // only the first two accounts feed the sums through AppUtil.addDouble.
        onlineCount = 0;
        yesWkbSum = 0;
        balanceSum = 0;
        for (AccountModel accountModel : accountList) {
            if (accountModel.getSessionState() == 0) {
                onlineCount++;
                yesWkbSum = AppUtil.addDouble(yesWkbSum, accountModel.getYes_wkb());
                balanceSum = AppUtil.addDouble(balanceSum, accountModel.getBalance());
            }
        }
        yesWkbTotalTv.setText("" + yesWkbSum);
        balanceTv.setText("可提币 " + balanceSum);

        onlineAccountTv.setText("" + onlineCount);
        // These counts use the incoming list's size, which equals accountList in REFRESH mode;
        // with 5 accounts and 3 online, offline shows 2, and an empty list shows 0 instead of a
        // negative value.
        totalAccountTv.setText("" + list.size());
        offlineAccountTv.setText("" + ((list.size() > 0) ? (list.size() - onlineCount) : 0));

        hideLoading();
    }

    /**
     * Ends every loading state at once: the pull header, the load-more footer and the spinner;
     * each reference is checked for null first, so calling it before setup or after unbinding does
     * nothing to that part.
     */
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs when a batch login ends. A reload starts only if at least one login succeeded;
     * otherwise the spinner closes. The result dialog is shown either way.
     */
    @Override
    public void showBatchLoginResult() {
        if (BatchLoginResultDao.getInstance().countSuccess() > 0) {
            loadingDialog.show();
            DataLoadService.startRefresh(getActivity());
        } else {
            // no reload follows to close the spinner shown when the batch began
            loadingDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The counts are read again from the DAO when the message is built.
        builder.setMessage("批量登陆完成，成功" + BatchLoginResultDao.getInstance().countSuccess() + "个，失败" + BatchLoginResultDao.getInstance().countFailed() + "个，是否查看登陆日志？")
                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResultActivity.showBatchLoginResult(getActivity());
                    }
                })
                .setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false);
        // Not cancelable, so the user must choose; the negative button does nothing beyond closing
        // the dialog.
        builder.create().show();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the recyclerView itself rather than the content argument, so a pull starts only
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The pull header is closed later, when the service's IntValue event leads to showAccounts
        // and hideLoading.
        DataLoadService.startLoad(getActivity());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Accounts whose session state is not 0 go to AddAccountActivity with their user name and
     * password filled in (request 17); those in state 0 open their details (request 32) only if a
     * device id is set, otherwise a toast names the account.
     */
    @Override
    public void onItemClick(View view, int position) {
        final AccountModel account = accountList.get(position);
        if (account.getSessionState() != 0) {
            startActivityForResult(new Intent(getActivity(), AddAccountActivity.class)
                    .putExtra("userName", account.getUserName())
                    .putExtra("pwd", account.getPwd()), 17);
        } else {

            if (TextUtils.isEmpty(account.getDeviceId())) {
                Toast.makeText(context, "未绑定设备" + account.getUserName(), Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(new Intent(context, AccountDetailActivity.class)
                        .putExtra("data", account), 32);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Placeholder placeholder) {
    }

    /**
     * 监听数据加载服务
     *
     * @param intValue mode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDataEvent(IntValue intValue) {
        // Any value other than 1 is taken as a finished load: all accounts are reread from
        // AccountDao and replace the list in REFRESH mode, which also closes the spinner.
        if (intValue.getValue() == 1) {
            //正在刷新中
            showMessage("正在刷新，无需再次操作！");
        } else {
            List<AccountModel> list = AccountDao.getInstance().getAll();
            LogUtil.debug("Q_M", "---->" + list);
            this.showAccounts(list, Constants.REFRESH);
        }
    }

    /**
     * 批量登陆完成
     *
     * @param intWrapper
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchLoginComplete(IntWrapper intWrapper) {
        LogUtil.debug("Q_M", "onDrawComplete");
        // Only value 2 leads to the result dialog; every other value is logged and ignored.
        if (intWrapper.getValue() == 2) {
            this.showBatchLoginResult();
        }
    }


    @OnClick(R.id.iv_more_menu)
    public void moreMenu() {
        // The popup is anchored on the top-right icon; its menu choices come back through this
        // fragment's AccountMenuListener methods such as onBatchImport and onForceRefresh.
        AccountMenuPopup menuPopup = new AccountMenuPopup(context, rightTopIV);
        menuPopup.bindMenu(getActivity().getMenuInflater(), this);
        menuPopup.show();
    }

    @OnClick(R.id.fab)
    public void fab() {
        // Adding is refused once 50 or more accounts are stored; new accounts use request 16.
        if (AccountDao.getInstance().count() >= 50) {
            Toast.makeText(context, "设备账号超过上限", Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(new Intent(getActivity(), AddAccountActivity.class), 16);
        }
    }

    @Override
    public void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        // Requests 16 (new account) and 17 (re-login) are handled the same way: on success only
        // the returned user is loaded, with the spinner shown until that load reports back.
        switch (code) {
            case 16:
            case 17://重新登录
                if (result == BaseActivity.resultSuccess) {
                    String userName = data.getStringExtra("user_name");
                    LogUtil.debug("Q_M", "userName = " + userName);
                    loadingDialog.show();
                    DataLoadService.startLoadForUser(getActivity(), userName);
                }
                break;
            case 32:

                // Result 1 reloads through the presenter, result 2 starts a pull-to-refresh
                // programmatically, and anything else only redraws the current list.
                if (result == 1) {
                    presenter.loadAccounts();
                } else if (result == 2) {
                    // autoRefresh is posted to the refresh layout rather than called directly, so
                    // it runs on a later pass of the main thread's message loop.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh(false);
                        }
                    }, 1);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 48:

                // The file text goes into the import dialog's edit box, which
                // only exists after onBatchImport has run.
                if (result == Activity.RESULT_OK) {
                    //获得文件的URI
                    Uri uri = data.getData();
                    //建立输入流
                    InputStream is = null;
                    try {
                        is = context.getContentResolver().openInputStream(uri);
                        // The whole file is read into memory and decoded with the platform default
                        // charset by the String constructor.
                        byte[] buf = FileUtils.readBytes(is);
                        String txt = new String(buf);
                        batchImportEt.setText(txt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("导入文件失败" + e.getMessage());
                    } finally {
                        // Runs whether or not reading failed; a failure while closing is only
                        // logged.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one_key_draw://一键提币
                // Both the weekday and the business-hour check must pass; outside either window
                // the same message is shown.
                if (DateUtils.isWeekday(System.currentTimeMillis())
                        && DateUtils.isBusinessHour(System.currentTimeMillis())) {
                    if (AccountDao.getInstance().count() <= 0) {
                        showMessage("没有可提账户");
                    } else {
                        List<AccountModel> list = AccountDao.getInstance().getAll();
                        // Counts accounts with no draw record or whose last draw falls outside the
                        // current week; with 4 accounts where one drew this week, one drew last
                        // week and two have no record, limit is 3.
                        int limit = 0;
                        for (AccountModel accountModel : list) {
                            WeekDrawCoinModel weekDrawCoinModel = WeekDrawCoinDao.getInstance().findByUserName(accountModel.getUserName());
                            if (weekDrawCoinModel != null
                                    && DateUtils.isSameWeek(weekDrawCoinModel.getTimestamp(), System.currentTimeMillis())) {
                                //一周内 不能再提了
                                continue;
                            }
                            limit++;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("当前共有" + list.size() + "个账户，其中本周还有" + limit + "个账户可进行提币，是否提币？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming starts DrawCoinService without passing it the
                                        // count shown in the message.
                                        DrawCoinService.start(getActivity());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(false);
                        builder.create().show();
                    }
                } else {
                    showMessage("只有工作日才能提币");
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // After confirmation the account row and its cached API data are removed by user name,
        // then the list is rebuilt from the DAO; returning true consumes the long press.
        final AccountModel account = accountList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否删除当前账号")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountDao.getInstance().deleteByUserName(account.getUserName());
                        ApiCacheDao.getInstance().deleteByUser(account.getUserName());
                        showAccounts(AccountDao.getInstance().getAll(), Constants.REFRESH);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public void onBatchImport() {
        // A fresh view and edit box are inflated on every call; the file button opens the system
        // picker with request 48, whose result lands in this edit box.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_alert_batch_import_account, null);
        batchImportEt = view.findViewById(R.id.et_batch_import);
        Button importBtn = view.findViewById(R.id.btn_batch_from_file);
        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 48);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("批量导入账户");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button's listener is replaced after show(), when getButton returns the
        // button, so the dialog stays open on empty or unparsable input and closes only after a
        // successful parse.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = batchImportEt.getText().toString();
                if (content.equalsIgnoreCase("")) {
                    showMessage("内容不能为空");
                } else {
                    // Parsed as properties text, one user name to password pair per line;
                    // "user1=pass1" becomes key user1 with value pass1, and a repeated user name
                    // keeps the last password.
                    Properties properties = new Properties();
                    Reader is = new StringReader(content);
                    try {
                        properties.load(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessage("内容解析失败，请检查格式");
                        return;
                    }
                    dialog.dismiss();
                    //执行登陆
                    loadBatchAccounts(properties);
                }
            }
        });
    }

    @Override
    public void onForceRefresh() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("强制刷新不会使用网络缓存，会增加等待时间，是否强制刷新!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner is closed once the started refresh reports back through the
                        // load event.
                        loadingDialog.show();
                        DataLoadService.startRefreshWithoutOptimize(getActivity());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onDeviceOnlineCheck() {
        showMessage("敬请期待");
    }

    /**
     * Each property name becomes one BatchAccountBean with its password; the enumeration order
     * need not match the order of lines in the text.
     */
    private void loadBatchAccounts(Properties properties) {
        this.loadingDialog.show();
        //执行批量登陆操作
        Enumeration<?> en = properties.propertyNames();  //得到所有账户名
        ArrayList<BatchAccountBean> users = new ArrayList<>();
        while (en.hasMoreElements()) {
            String userName = (String) en.nextElement();
            BatchAccountBean bean = new BatchAccountBean();
            bean.setAccountName(userName);
            bean.setAccountPwd(properties.getProperty(userName));
            users.add(bean);
        }
        // When nothing was parsed, showBatchLoginResult closes out the flow just as if a batch had
        // finished.
        if (users.size() <= 0) {
            showMessage("没有要导入的账户!");
            this.showBatchLoginResult();
        } else {
            BatchLoginService.start(getActivity(), users);
        }
    }
}
