/*
 * Handles the playlist popup for the row held by a PlaylistOptionsListener, reaching the adapter's
 * fields through it: rename opens the adapter's dialog, and delete removes the playlist from the
 * database and from the shown list.
 */
package app.ui.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.FenteTec.Westlife.R;

class PlaylistMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PlaylistOptionsListener optionsListener;

    PlaylistMenuItemListener(PlaylistOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.rename_playlist:
                optionsListener.adapter.showNewPlaylistDialog(optionsListener.position);
                break;
            case R.id.del_playlist:
                // The toast reads the name before the removal below, and the database delete uses
                // that same name as its key.
                Toast.makeText(optionsListener.adapter.context, optionsListener.adapter.playlists.get(optionsListener.position).getLyrics() + " removed",
                        Toast.LENGTH_SHORT).show();
                optionsListener.adapter.playlistDatabase.deletePlayList(optionsListener.adapter.playlists.get(optionsListener.position).getLyrics());
                optionsListener.adapter.playlists.remove(optionsListener.position);
                optionsListener.adapter.notifyDataSetChanged();
                break;
        }
        // Returns true for every item, marking the click as handled.
        return true;
    }
}
