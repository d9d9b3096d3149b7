package me.velrenia.wankeyun.view.callback;

/**
 * <p>Describe : 备注</p>
 */
public interface MarkerView extends BaseView
{
}
