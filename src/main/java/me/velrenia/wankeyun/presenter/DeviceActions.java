package me.velrenia.wankeyun.presenter;

import me.velrenia.wankeyun.entity.model.AccountModel;

/**
 * Operations a device screen can request; every result comes back through the presenter's
 * onResult.
 */
public interface DeviceActions {
    void renameDevice(AccountModel account, String deviceName);

    void loadDisks(AccountModel account, boolean refresh);

    void drawCoin(AccountModel account, double amount);

    void performAccountAction(AccountModel account, int action);

    void loadPeerInfo(String userName, boolean refresh);
}
