/*
 * Adds loading, error and success callbacks to BaseView for one user action.
 */
package me.velrenia.wankeyun.view.callback;

/**
 * <p>Describe : 操作</p>
 */
public interface ActionView extends BaseView
{
    void showLoading();

    void showError(String msg);

    void hideLoading();

    void showSuccess();
}
