/*
 * Popup menu for link token actions: bindMenu inflates the menu resource into this popup and
 * routes its two items to a LinkTokenMenuListener.
 */
package me.velrenia.wankeyun.ui.popup;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import me.velrenia.wankeyun.R;

public class LinkTokenMenuPopup extends PopupMenu {
    public LinkTokenMenuPopup(Context context, View anchor) {
        super(context, anchor);
    }

    public void bindMenu(MenuInflater inflater, final LinkTokenMenuListener listener) {
        inflater.inflate(R.menu.menu_linktoken, getMenu());
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Stays false for ids outside the two cases, so an unmatched item is reported as
                // unhandled.
                boolean nextStep = false;
                if (listener == null) {
                    return false;
                }
                switch (menuItem.getItemId()) {
                    case R.id.action_new:
                        listener.onNewLinkToken();
                        nextStep = true;
                        break;
                    case R.id.action_backup:
                        listener.onBackup();
                        nextStep = true;
                        break;
                }
                return nextStep;
            }
        });
    }

}
