/*
 * Carries one song's ids, names and lyrics between screens as a Parcelable, and is also built from
 * database rows. writeToParcel and the Parcel constructor must handle the two ints and ten strings
 * in the same order, and CREATOR rebuilds instances on the receiving side. The getters return the
 * fields as stored, with getId and getTitle as second names for songId and songName.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of an album with its lyrics, as the content server sends it.
 */
public class Song implements Parcelable {

    public int songId, albumId;
    public String songName, albumName, lyrics, actors, artist, music, songType, releaseDate,
            modifiedDate, updateSongDate;

    /**
     * Leaves every field at its default, so readers such as the database code can fill them in
     * afterwards.
     */
    public Song() {
    }

    /**
     * Reads in the order writeToParcel writes: songId, albumId, then songName through
     * updateSongDate. A new field must take the same position in both methods.
     */
    protected Song(Parcel in) {
        songId = in.readInt();
        albumId = in.readInt();
        songName = in.readString();
        albumName = in.readString();
        lyrics = in.readString();
        actors = in.readString();
        artist = in.readString();
        music = in.readString();
        songType = in.readString();
        releaseDate = in.readString();
        modifiedDate = in.readString();
        updateSongDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songId);
        dest.writeInt(albumId);
        dest.writeString(songName);
        dest.writeString(albumName);
        dest.writeString(lyrics);
        dest.writeString(actors);
        dest.writeString(artist);
        dest.writeString(music);
        dest.writeString(songType);
        dest.writeString(releaseDate);
        dest.writeString(modifiedDate);
        dest.writeString(updateSongDate);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild a Song from a parcel, so it must stay public
     * and keep the name CREATOR.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public int getSongId() {
        return songId;
    }

    public int getId() {
        return songId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getSongName() {
        return songName;
    }

    public String getTitle() {
        return songName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getActors() {
        return actors;
    }

    public String getArtist() {
        return artist;
    }

    public String getMusic() {
        return music;
    }

    public String getSongType() {
        return songType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getUpdateSongDate() {
        return updateSongDate;
    }
}
