/*
 * Callbacks for the link token popup's new and backup items, called by LinkTokenMenuPopup.
 */
package me.velrenia.wankeyun.ui.popup;

public interface LinkTokenMenuListener {

    void onNewLinkToken();

    void onBackup();
}
