/*
 * Callbacks for a device screen: the disk list, key-value details, rename, unbind and account
 * removal results, plus hiding the loading state.
 */
package me.velrenia.wankeyun.view.callback;

import java.util.List;

import me.velrenia.wankeyun.entity.DiskEntity;
import me.velrenia.wankeyun.entity.temp.KeyValue;

/**
 * <p>Describe : 磁盘</p>
 */
public interface DiskView extends BaseView
{
    void showAccountRemoved();

    void showDeviceRenamed(String deviceName);

    void showKeyValues(List<KeyValue> values);

    void showDeviceUnbound();

    void showDisks(List<DiskEntity> diskEntities);

    void hideLoading();
}
