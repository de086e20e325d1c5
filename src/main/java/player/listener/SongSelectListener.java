/*
 * Callback contract reporting which song was chosen and at what position.
 */
package player.listener;

import player.model.Song;

public interface SongSelectListener {

    public void onSongSelected(Song song, int position);
}
