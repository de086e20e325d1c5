/*
 * Plain data record for one track. PlaybackController uses path as the MediaPlayer data source,
 * albumId to find album art, and title and artist for the now-playing labels.
 */
package player.model;

public class Song {

    String album, artist, title, path, lyrics;
    /**
     * albumId is appended to the media album-art content URI to fetch the cover.
     */
    long duration, albumId;
    int trackNumber;

    public Song() {
    }

    /**
     * Leaves trackNumber at 0 and lyrics null; the no-argument constructor leaves every string
     * null and every number 0.
     */
    public Song(String title, String artist, String album, String path, long albumId, long duration) {
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.path = path;
        this.albumId = albumId;
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSource(String path) {
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
