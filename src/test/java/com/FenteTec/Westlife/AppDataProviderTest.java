/*
 * Runs AppDataProvider, the local database, under Robolectric and checks how it stores and removes
 * albums and songs. Each test writes a few entries, reads them back and compares ids, titles and
 * fields. The tests cover ordering by id, handling of duplicate ids, lookups by singer and
 * changing or deleting songs.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.db.AppDataProvider;
import app.model.Song;
import lyrics.app.data.model.Album;

@RunWith(RobolectricTestRunner.class)
public class AppDataProviderTest {

    /**
     * Built on Robolectric's application context, so the database runs on the JVM without a
     * device.
     */
    private final AppDataProvider db = new AppDataProvider(RuntimeEnvironment.getApplication());

    /**
     * Fills the other album columns with empty strings; the result is 1 for a new id and 0 for a
     * repeated one.
     */
    private int insertAlbum(int id, String name) {
        return db.insertAlbum(id, name, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    /**
     * Gives the ids in list order, joined by spaces, e.g. "1 2 3".
     */
    private static String ids(ArrayList<Album> albums) {
        StringBuilder sb = new StringBuilder();
        for (Album a : albums) {
            sb.append(a.albumId).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void albumsListByIdKeepFirstCopyAndDropFromTheFront() {
        // Ids go in as 3, 1, 2 and come back sorted; the repeated id 2 is refused and the first
        // title "B" kept; deleting two records then removes ids 1 and 2.
        assertEquals(1, insertAlbum(3, "C"));
        assertEquals(1, insertAlbum(1, "A"));
        assertEquals(1, insertAlbum(2, "B"));
        assertEquals(0, insertAlbum(2, "B again"));
        assertEquals("1 2 3", ids(db.getAlbums()));
        assertEquals("B", db.getAlbums().get(1).getTitle());

        db.deleteFirstRecords(2);
        assertEquals("3", ids(db.getAlbums()));
    }

    @Test
    public void singerAlbumsAreReplacedAndDeletedBySinger() {
        // Inserting id 7 again replaces its name with "New"; the artist field holds two
        // comma-separated singers, and looking up by either one finds the album.
        Album album = new Album();
        album.albumId = 7;
        album.albumName = "Old";
        album.artist = "Aria Vale, Bram Okoro";
        db.insertAlbum(album);
        album.albumName = "New";
        db.insertAlbum(album);
        album.albumId = 8;
        album.artist = "Cleo Marsh";
        db.insertAlbum(album);

        assertEquals("New", db.getAlbumsBySinger("Bram Okoro").get(0).getTitle());
        // Deleting by the first singer removes album 7, so the second singer finds nothing, while
        // album 8 stays.
        db.deleteAlbumsBySinger("Aria Vale");
        assertEquals(0, db.getAlbumsBySinger("Bram Okoro").size());
        assertEquals(1, db.getAlbumsBySinger("Cleo Marsh").size());
    }

    @Test
    public void songsAreUpdatedInPlaceAndDeletedById() {
        // The second insert with song id 5 adds no row, and updateSong changes the lyrics and date
        // in place; deleting id 5 leaves the song of album 2 alone.
        db.insertSong(5, 1, "Song", "A", "la la", "", "", "", "", "", "A", "d1");
        db.insertSong(5, 1, "Dup", "A", "", "", "", "", "", "", "A", "d1");
        db.insertSong(6, 2, "Other album", "B", "", "", "", "", "", "", "B", "d1");
        db.updateSong(5, 1, "Song", "A", "new words", "", "", "", "", "", "A", "d2");

        ArrayList<Song> songs = db.getSongs(1);
        assertEquals(1, songs.size());
        assertEquals("new words", songs.get(0).getLyrics());
        assertEquals("d2", songs.get(0).getUpdateSongDate());

        db.deleteSong(5);
        assertEquals(0, db.getSongs(1).size());
        assertEquals(1, db.getSongs(2).size());
    }
}
