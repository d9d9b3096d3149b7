package me.velrenia.wankeyun.view.callback;

import java.util.List;

import me.velrenia.wankeyun.entity.model.AccountModel;

/**
 * <p>Describe : 账号列表视图回调</p>
 */
public interface AccountListView extends BaseView
{
    void showLoading();

    /**
     * Delivers the accounts together with a count of errors, so the screen can report both in one
     * update.
     */
    void showAccounts(List<AccountModel> models,int errorCount);
}
