/*
 * Holds one album's details as public fields, readable also through alias getters. It is written
 * to and read back from a Parcel field by field in one fixed order, with CREATOR rebuilding an
 * Album from that Parcel. Besides the album's name, id and language, it gives an artist and
 * release line and the song update date.
 */
package lyrics.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album as the content server sends it; passed to the song list as a Parcelable.
 */
public class Album implements Parcelable {

    public int albumId;
    public String albumName, language, actors, artist, releaseDate, rated, runtime, genre, director,
            writer, plot, country, awards, metascore, modifiedDate, updateSongDate;

    public Album() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one side and not the
     * other, or at a different position, shifts every value after it.
     */
    protected Album(Parcel in) {
        albumId = in.readInt();
        albumName = in.readString();
        language = in.readString();
        actors = in.readString();
        artist = in.readString();
        releaseDate = in.readString();
        rated = in.readString();
        runtime = in.readString();
        genre = in.readString();
        director = in.readString();
        writer = in.readString();
        plot = in.readString();
        country = in.readString();
        awards = in.readString();
        metascore = in.readString();
        modifiedDate = in.readString();
        updateSongDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id comes first, then the sixteen strings; null strings are allowed.
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(language);
        dest.writeString(actors);
        dest.writeString(artist);
        dest.writeString(releaseDate);
        dest.writeString(rated);
        dest.writeString(runtime);
        dest.writeString(genre);
        dest.writeString(director);
        dest.writeString(writer);
        dest.writeString(plot);
        dest.writeString(country);
        dest.writeString(awards);
        dest.writeString(metascore);
        dest.writeString(modifiedDate);
        dest.writeString(updateSongDate);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild albums and arrays of albums from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getAlbumId() {
        return albumId;
    }

    /**
     * Same value as getAlbumId.
     */
    public int getId() {
        return albumId;
    }

    public String getTitle() {
        return albumName;
    }

    /**
     * Same value as getTitle.
     */
    public String getName() {
        return albumName;
    }

    // the album's language
    public String getSubtitle() {
        return language;
    }

    public String getArtistYear() {
        // For artist "A" and release date "R" this gives "A - R"; a null field shows as "null".
        return artist + " - " + releaseDate;
    }

    // Update_Song_Date: tells whether the cached songs of the album are current
    public String getCategory() {
        return updateSongDate;
    }
}
