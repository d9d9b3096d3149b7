/*
 * Receives a loaded wallet list, one refreshed balance, or an error text.
 */
package me.velrenia.wankeyun.wallet;

import java.util.List;

import me.velrenia.wankeyun.entity.LKFileInfoBean;

public interface WalletCallback {
    void onWalletsLoaded(List<LKFileInfoBean> wallets, String totalBalance);
    void onBalanceLoaded(LKFileInfoBean wallet, String totalBalance);
    void onError(String error);
}
