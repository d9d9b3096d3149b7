/*
 * Callbacks for the account popup menu's three items, called by AccountMenuPopup when an item is
 * chosen.
 */
package me.velrenia.wankeyun.ui.popup;

public interface AccountMenuListener {

    void onBatchImport();

    void onForceRefresh();

    void onDeviceOnlineCheck();

}
