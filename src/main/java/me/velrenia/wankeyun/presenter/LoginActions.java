package me.velrenia.wankeyun.presenter;

public interface LoginActions {

    /**
     * Starts a login. The outcome arrives later through onResult.
     */
    void login(String account, String password, String deviceId, String imeiId, boolean hasSalted);
}
