/*
 * Opens the playlist popup menu anchored to the tapped options icon and hands item clicks, with
 * the adapter and row position it was built with, to PlaylistMenuItemListener.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.FenteTec.Westlife.R;

class PlaylistOptionsListener implements View.OnClickListener {

    final PlaylistAdapter adapter;
    /**
     * Index in the adapter's shown list when the row was built.
     */
    final int position;

    PlaylistOptionsListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.getMenuInflater().inflate(R.menu.playlist_popup, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PlaylistMenuItemListener(this));
    }
}
