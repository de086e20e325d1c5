/*
 * Callback contract for playlist renames and for delivering a loaded song list with an index.
 */
package player.listener;

import java.util.ArrayList;

import player.model.Song;

public interface PlaylistListener {
    void onPlaylistUpdated(int position, String oldName, String newName);

    public void onSongsLoaded(ArrayList<Song> songsList, int index);

}
