/*
 * Root of every view callback here; each of them inherits showMessage.
 */
package me.velrenia.wankeyun.view.callback;

/**
 * <p>Describe : view基类</p>
 */
public interface BaseView
{
    void showMessage(String msg);
}
