package me.velrenia.wankeyun.view.callback;

import me.velrenia.wankeyun.entity.LianKeTopInfoEntity;

/**
 * <p>Describe : 首页数据</p>
 */
public interface TopInfoView extends BaseView
{
    void showLoading();

    void showTopInfo(LianKeTopInfoEntity infoEntity);

    /**
     * Each result method below pairs a message with the value it concerns, so the view can show
     * both.
     */
    void showBindResult(String address, String message);

    void showSessionResult(String msg, String sessionId);

    void showDeviceResult(String msg, String deviceSn);

    void showPwdResult(String s, String pwd);
}
