/*
 * Process-wide static playback state shared by PlaybackController and MediaButtonReceiver.
 */
package app.song.util;

import android.os.Handler;

import java.util.ArrayList;

import player.model.Song;

public class PlaybackState {

    public static Handler updateHandler;
    public static Handler messageHandler;
    public static ArrayList<Song> playlist = new ArrayList<>();
    public static int playlistIndex = 0;
    public static boolean paused = false;

}
