/*
 * Declares the device and account operations available for one stored account, generic over the
 * callback's body type T. No method returns a value, so each outcome reaches the caller only
 * through its RequestCallback. listPeer and getUsbInfo also take a refresh flag.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.net.RequestCallback;

/**
 * Device and account calls for one stored account; every result comes back through the callback.
 */
public interface AccountApi<T> {
    void listPeer(String userName, RequestCallback<T> callback, boolean refresh);

    void rebootDevice(AccountModel peerModel, RequestCallback<T> callback);

    void resetDevice(AccountModel accountModel, RequestCallback<T> callback);

    void unbindDevice(AccountModel accountModel, RequestCallback<T> callback);

    void ejectDisk(AccountModel peerModel, RequestCallback<T> callback);

    void drawCoin(AccountModel accountModel, double amount, RequestCallback<T> callback);

    void setDeviceName(AccountModel accountModel, String deviceName, RequestCallback<T> callback);

    void getUsbInfo(AccountModel accountModel, RequestCallback<T> callback, boolean refresh);
}
