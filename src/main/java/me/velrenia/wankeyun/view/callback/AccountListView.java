package me.velrenia.wankeyun.view.callback;

import java.util.List;

import me.velrenia.wankeyun.entity.model.AccountModel;

/**
 * <p>Describe : 账号列表视图回调</p>
 */
public interface AccountListView extends BaseView
{
    /**
     * A batch login has ended.
     */
    void showBatchLoginResult();

    /**
     * mode is Constants.REFRESH (replace the list) or Constants.LOAD_MORE (append to it).
     */
    void showAccounts(List<AccountModel> models,int mode);
}
