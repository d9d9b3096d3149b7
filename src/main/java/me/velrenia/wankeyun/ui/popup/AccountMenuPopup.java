/*
 * Popup menu for account actions: bindMenu inflates the menu resource into this popup and routes
 * item clicks to an AccountMenuListener.
 */
package me.velrenia.wankeyun.ui.popup;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import me.velrenia.wankeyun.R;

public class AccountMenuPopup extends PopupMenu {
    public AccountMenuPopup(Context context, View anchor) {
        super(context, anchor);
    }

    public void bindMenu(MenuInflater inflater, final AccountMenuListener listener) {
        // Inflating adds items to the popup's menu, so calling bindMenu twice adds the items
        // twice.
        inflater.inflate(R.menu.menu_acount_action, getMenu());
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With no listener the click is reported as unhandled. Any other click, including
                // an id outside the three cases, returns true.
                if (listener == null) {
                    return false;
                }
                switch (menuItem.getItemId()) {
                    case R.id.popup_device_is_online:
                        listener.onDeviceOnlineCheck();
                        break;
                    case R.id.popup_force_refresh:
                        listener.onForceRefresh();
                        break;
                    case R.id.popup_batch_import_account:
                        listener.onBatchImport();
                        break;
                }
                return true;
            }
        });
    }

}
