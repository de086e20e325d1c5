/*
 * Opens a popup menu anchored to a row's option button, using the playlist menu when the adapter
 * is in playlist mode and the main menu otherwise. It holds the adapter and the row position
 * captured at bind time so MenuItemListener can act on that row.
 */
package app.ui.adapter;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.FenteTec.Westlife.R;

class SongMenuListener implements View.OnClickListener {

    final SongAdapter adapter;
    final int position;

    SongMenuListener(SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popup = new PopupMenu(adapter.context, v);
        if (!adapter.isPlaylist) {
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.main_pop_up_menu, popup.getMenu());
        } else {
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.playlist_song_list_popup, popup.getMenu());
        }
        popup.show();

        // The item listener is attached after show; this still works because menu clicks only
        // arrive later.
        popup.setOnMenuItemClickListener(new MenuItemListener(this));
    }
}
