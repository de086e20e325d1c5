/*
 * Click handler that opens the system write-settings screen through SongUtils, reaching the
 * adapter via the menu listener that created it.
 */
package app.ui.adapter;

import android.view.View;

class WriteSettingsListener implements View.OnClickListener {

    final MenuItemListener menuItemListener;

    WriteSettingsListener(MenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(View v) {
        SongAdapter adapter = menuItemListener.songMenu.adapter;
        adapter.songHelper.openWriteSettings(adapter.context);
    }
}
