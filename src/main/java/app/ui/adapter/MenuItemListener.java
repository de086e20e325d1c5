/*
 * Carries out the choice made in a song row's popup menu, reaching the row's adapter, song list
 * and position through the SongMenuListener that created it. Each menu id runs one action: add to
 * playlist, remove from playlist, open the album or artist view, show details, set a ringtone,
 * delete, rename or share. Opening an album or artist also writes category, folder and path into
 * PlayerState, which SongAdapter.reopenCurrent and refreshCurrent later read to rebuild the same
 * view.
 */
package app.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.song.util.PlayerViews;
import player.model.PlayerState;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;

import java.io.File;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Source of the adapter and row position; the position was fixed when the row was bound, so it
     * indexes the adapter's song list as it was then.
     */
    final SongMenuListener songMenu;

    MenuItemListener(SongMenuListener songMenu) {
        this.songMenu = songMenu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_playlist:
                songMenu.adapter.songHelper.showAddToPlaylistDialog(songMenu.position, songMenu.adapter.context, songMenu.adapter.playlistDao, songMenu.adapter.songs);
                break;
            case R.id.del_p_song:
                // The database row is deleted by title and lyrics before the list entry is
                // removed, because both reads use the same index and after removal it would point
                // at the next song.
                songMenu.adapter.playlistDao.deleteSong(songMenu.adapter.songs.get(songMenu.position).getTitle(), songMenu.adapter.songs.get(songMenu.position).getLyrics());
                songMenu.adapter.songs.remove(songMenu.position);
                songMenu.adapter.notifyDataSetChanged();

                // Once the last playlist song is gone, the detail views are hidden, the tabbed
                // pager comes back and the first tab is selected.
                if (songMenu.adapter.songs.size() == 0) {
                    MainActivity.tabLayout.setVisibility(View.VISIBLE);
                    PlayerViews.songRecycler.setVisibility(View.GONE);
                    PlayerViews.pager.setVisibility(View.VISIBLE);
                    PlayerViews.scrollLayout.setVisibility(View.GONE);

                    MainActivity.tabLayout.getTabAt(0).select();
                }
                break;
            case R.id.go_album:
                songMenu.adapter.showAlbum(songMenu.adapter.songs.get(songMenu.position).getAlbum());
                // For albums the album name goes into folder and path is cleared; refreshCurrent
                // and reopenCurrent read folder when the category is the album label.
                PlayerState.getInstance().setCategory(songMenu.adapter.context.getResources().getString(R.string.album_name));
                PlayerState.getInstance().setAlbumName(songMenu.adapter.context.getResources().getString(R.string.album_name));
                PlayerState.getInstance().setFolder(songMenu.adapter.songs.get(songMenu.position).getAlbum());
                PlayerState.getInstance().setPath("");
                break;
            case R.id.go_artist:
                songMenu.adapter.showArtist(songMenu.adapter.songs.get(songMenu.position).getArtist());
                // For artists the name goes into path and folder is cleared, the mirror of the
                // album case, because the rebuild reads path for the artist category.
                PlayerState.getInstance().setCategory(songMenu.adapter.context.getResources().getString(R.string.artist_name));
                PlayerState.getInstance().setAlbumName(songMenu.adapter.context.getResources().getString(R.string.artist_name));
                PlayerState.getInstance().setPath(songMenu.adapter.songs.get(songMenu.position).getArtist());
                PlayerState.getInstance().setFolder("");
                break;
            case R.id.detail:
                songMenu.adapter.songHelper.showSongDetails(songMenu.adapter.context, songMenu.position, songMenu.adapter.songs);
                break;
            case R.id.ringtone:

                // On Android M and later, setting the default ringtone needs the write-settings
                // grant; without it the main views are hidden, songInfoLayout is shown,
                // actionButton is rewired to open the settings screen and timerLabel to quit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if(!Settings.System.canWrite(songMenu.adapter.context)) {
                        MainActivity.slidingPanel.setPanelHeight(0);
                        PlayerViews.songInfoLayout.setVisibility(View.VISIBLE);
                        MainActivity.tabLayout.setVisibility(View.GONE);
                        PlayerViews.pager.setVisibility(View.GONE);
                        PlayerViews.songRecycler.setVisibility(View.GONE);
                        PlayerViews.scrollLayout.setVisibility(View.GONE);

                        PlayerViews.actionButton.setOnClickListener(new WriteSettingsListener(this));
                        PlayerViews.timerLabel.setOnClickListener(new ExitListener(this));
                    }

                // The grant is checked again so that no ringtone dialog opens while it is still
                // missing; below M this block is skipped and the dialog opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (!Settings.System.canWrite(songMenu.adapter.context)) {
                        break;
                    }

                songMenu.adapter.showRingtoneDialog(songMenu.adapter.songs, songMenu.position);
                break;
            case R.id.delete:
                songMenu.adapter.songHelper.confirmDeleteSong(songMenu.adapter.context, songMenu.adapter.songs, songMenu.position, songMenu.adapter.playlistDao, songMenu.adapter.callback);
                break;
            case R.id.rename:
                songMenu.adapter.songHelper.showRenameSongDialog(songMenu.position, songMenu.adapter.context, songMenu.adapter.songs, songMenu.adapter.listener, songMenu.adapter.playlistDao);
                break;
            case R.id.share:
                // If the file no longer exists at its stored path, nothing is shared.
                String tempAudiopath = songMenu.adapter.songs.get(songMenu.position).getPath();
                File file = new File(tempAudiopath);
                if (file.exists()) {
                    // getUriForFile throws unless a FileProvider with this authority is declared
                    // and its paths cover the file.
                    Uri audioFileUri = android.support.v4.content.FileProvider.getUriForFile(songMenu.adapter.context.getApplicationContext(), "com.wots.player", file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, audioFileUri);
                    shareIntent.setType("audio/*");
                    // Grant temporary read permission to the content URI
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    songMenu.adapter.context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                }
                break;
            default:
                break;
        }
        // Returning true marks the click as handled for every id, including ones not listed.
        return true;
    }
}
