package me.velrenia.wankeyun.presenter;

import me.velrenia.wankeyun.entity.model.AccountModel;

/**
 * Operations a device screen can request; every result comes back through the presenter's
 * onResult.
 */
public interface DeviceActions {
    void updateAccountAlias(AccountModel account, String alias);

    void refreshAccount(AccountModel account, boolean isRenew);

    void transferAmount(AccountModel account, double amount);

    void performAccountAction(AccountModel account, int action);

    void loadPeerInfo(String containerId, boolean refresh);
}
