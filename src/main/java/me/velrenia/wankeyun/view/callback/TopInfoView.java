package me.velrenia.wankeyun.view.callback;

import me.velrenia.wankeyun.entity.LianKeTopInfoEntity;

/**
 * <p>Describe : 首页数据</p>
 */
public interface TopInfoView extends BaseView
{
    void hideLoading();

    void showTopInfo(LianKeTopInfoEntity infoEntity);

    /**
     * Each price method below gives one market's price together with its traded volume.
     */
    void showOtc66(String price, String volume);

    void showPlaywkc(String price, String volume);

    void showUyulin(String price, String volume);

    void showZxx(String price, String volume);
}
