package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.net.RequestCallback;

/**
 * Device and account calls for one stored account; every result comes back through the callback.
 */
public interface AccountApi<T> {
    void fetchByAddress(String address, RequestCallback<T> callback, boolean refresh);

    void queryBalance(AccountModel peerModel, RequestCallback<T> callback);

    void queryRecords(AccountModel accountModel, RequestCallback<T> callback);

    void queryDetails(AccountModel accountModel, RequestCallback<T> callback);

    void removeAccount(AccountModel peerModel, RequestCallback<T> callback);

    void transfer(AccountModel accountModel, double amount, RequestCallback<T> callback);

    void submitPassword(AccountModel accountModel, String password, RequestCallback<T> callback);

    void refresh(AccountModel accountModel, RequestCallback<T> callback, boolean refresh);
}
