/*
 * Process-wide singleton holding the one MediaPlayer and the song lists, labels and flags that
 * playback code shares. PlaybackController indexes getGenreSongs() with
 * PlayerViews.currentSongIndex and drives getPlayer() directly. The remaining fields are plain
 * values that callers set and read back.
 */
package player.model;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

public class PlayerState {

    /**
     * Created lazily by getInstance on first call and then reused.
     */
    private static PlayerState instance;
    /**
     * The one MediaPlayer for this instance; callers reset, prepare and start it themselves.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Boxed, but setPlaying takes a primitive, so the field never becomes null and isPlaying can
     * unbox it.
     */
    private Boolean playing = false;
    private boolean shuffleOn = false;

    private boolean repeatOne = false;

    private String songName = "song name";
    private String artistName = "artist name";
    /**
     * The list PlaybackController plays from.
     */
    private ArrayList<Song> genreSongs = new ArrayList<>();
    private ArrayList<Song> currentPlaylist = new ArrayList<>();

    private String albumName = "";
    private String category = "";
    private String folder = "";

    private String path = "";

    private long position = 0;
    private String playlistName = "songList";
    private boolean active = false;

    // returns the singleton object
    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerState();
        return instance;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes are seen here. A null
     * argument is stored first, and then the size log throws NullPointerException.
     */
    public void setCurrentPlaylist(ArrayList<Song> current_playList) {
        this.currentPlaylist = current_playList;
        Log.e("set",
                "setCurrent_playList: " + current_playList.size());
    }

    public void setRepeat(boolean repeat_one) {
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Same reference semantics as setCurrentPlaylist: the caller's list is kept, and a null list
     * is stored before the log throws.
     */
    public void setGenreSongs(ArrayList<Song> genreSongsList) {
        this.genreSongs = genreSongsList;
        Log.e("set",
                "setGenr_al_songList: " + genreSongsList.size());
    }

    public void setMuted(boolean mute) {
    }

    public ArrayList<Song> getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public ArrayList<Song> getGenreSongs() {
        return genreSongs;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setRepeatOne(boolean repeatOne) {
        this.repeatOne = repeatOne;
    }

    /**
     * The open detail view's kind (album or artist label).
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The label of the last opened kind; kept in albumName, as MenuItemListener does.
     */
    public void setLastCategory(String lastCategory) {
        // Shares the albumName field with setAlbumName, so getAlbumName returns whichever of the
        // two was written last.
        this.albumName = lastCategory;
    }

    public void setShuffleOn(boolean shuffleOn) {
        this.shuffleOn = shuffleOn;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRepeatOne() {
        return repeatOne;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isShuffleOn() {
        return shuffleOn;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public String getSongName() {
        return songName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getPosition() {
        return position;
    }

    public String getFolder() {
        return folder;
    }

    public String getPath() {
        return path;
    }

    public boolean isActive() {
        return active;
    }

}
