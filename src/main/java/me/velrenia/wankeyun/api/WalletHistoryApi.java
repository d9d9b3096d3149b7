/*
 * Declares two wallet history queries for an account: outgoing records by page number and incoming
 * records by a last_month value.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.net.RequestCallback;

public interface WalletHistoryApi<T> {
    void getOutcomeHistory(AccountModel info, int page, RequestCallback<T> callback);

    void getIncomeHistory(AccountModel info, String last_month, RequestCallback<T> callback);
}
