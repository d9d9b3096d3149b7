/*
 * Reads the saved accounts from AccountDao and hands them to the view, and tells the view when a
 * batch login result arrives. Network results come through onResult, which first lets
 * BasePresenter run its success hook.
 */
package me.velrenia.wankeyun.presenter;

import java.util.List;

import me.velrenia.wankeyun.api.Api;
import me.velrenia.wankeyun.api.DefaultApi;
import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.store.Constants;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.view.callback.AccountListView;

public class AccountListPresenter extends BasePresenter<AccountListView, String> implements AccountListActions {

    private Api<String> repository;
    /**
     * Never reassigned here, so loadAccounts always passes the REFRESH mode to the view.
     */
    private boolean isRefresh = true;

    public AccountListPresenter(AccountListView view) {
        super(view);
        repository = new DefaultApi();
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
        super.onResult(result, url, headers, data, exception);
        // Batch login replies are recognised by this URL marker; any other URL gets only the base
        // handling.
        if (url.contains("action://batch/user/login")) {
            view.showBatchLoginResult();
        }
    }

    @Override
    public void loadAccounts() {
        LogUtil.log("Q_M" , "AccountListPresenter  --> loadDb");
        view.showAccounts(AccountDao.getInstance().getAll(), isRefresh ? Constants.REFRESH : Constants.LOAD_MORE);
    }
}
