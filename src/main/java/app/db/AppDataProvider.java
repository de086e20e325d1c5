/*
 * Keeps the app's lyrics data in one SQLite database of seven tables, created on first open. The
 * three column arrays drive most of it: table() builds the schema from them, values() maps Java
 * fields to them by position, and the read helpers turn each cursor row back into an object by the
 * same positions, so reordering an array changes all three at once. Albums and SingerAlbums share
 * one layout, as do Songs and Favourites. Every method opens the database itself through
 * getReadableDatabase or getWritableDatabase, so no call has to come first.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.core.data.model.AppItem;
import app.model.Song;
import lyrics.app.data.model.Album;
import lyrics.app.data.model.AssignedApp;
import lyrics.app.data.model.SingerItem;

/**
 * The lyrics cache: albums (by id, as the server pages them), albums by singer, songs,
 * favourite songs, singers, promoted apps and dated app items.
 */
public class AppDataProvider extends SQLiteOpenHelper {

    /**
     * Order matters here: index 0 becomes the primary key, and readAlbums reads cursor positions 0
     * to 16 in exactly this order.
     */
    private static final String[] ALBUM_COLUMNS = {"Album_ID", "Album_Name", "Language", "Actors_Actresses", "Artist",
            "Release_Date", "Rated", "Runtime", "Genre", "Director", "Writer", "Plot", "Country", "Awards", "Metascore",
            "Modified_Date", "Update_Song_Date"};
    /**
     * Shared by Songs and Favourites: Song_ID becomes the key, and Album_ID, which ends in _ID,
     * becomes an INTEGER column.
     */
    private static final String[] SONG_COLUMNS = {"Song_ID", "Album_ID", "Song_Name", "Album_Name", "Lyrics",
            "Actors_Actresses", "Artist", "Music", "Song_Type", "Release_Date", "Modified_Date", "Update_Song_Date"};
    /**
     * PriorityID has no underscore before ID, so table() makes it TEXT; Assignapp_ID is the only
     * integer column here.
     */
    private static final String[] APP_COLUMNS = {"Assignapp_ID", "Assignapp_Package", "App_Name", "App_Package",
            "App_Link", "App_Icon", "PriorityID", "Description", "EntryDate"};

    public AppDataProvider(Context context) {
        // Android calls onCreate only when Lyrics.db does not exist yet, so with the version fixed
        // at 1, a changed column list reaches only freshly created databases.
        super(context, "Lyrics.db", null, 1);
    }

    // the first column is the key; id columns hold integers, the rest text
    private static String table(String name, String[] columns) {
        // For APP_COLUMNS this builds CREATE TABLE AssignedApps (Assignapp_ID INTEGER PRIMARY KEY,
        // Assignapp_Package TEXT, ..., PriorityID TEXT, ...). An INTEGER PRIMARY KEY column is
        // SQLite's rowid, so ordering by it orders by key.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (" + columns[0] + " INTEGER PRIMARY KEY");
        for (int i = 1; i < columns.length; i++) {
            sql.append(", ").append(columns[i]).append(columns[i].endsWith("_ID") ? " INTEGER" : " TEXT");
        }
        return sql.append(")").toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both album tables get the same columns, so readAlbums and albumValues serve either one.
        db.execSQL(table("Albums", ALBUM_COLUMNS));
        db.execSQL(table("SingerAlbums", ALBUM_COLUMNS));
        db.execSQL(table("Songs", SONG_COLUMNS));
        db.execSQL(table("Favourites", SONG_COLUMNS));
        // Singers has no key, so the same id or name may be stored any number of times.
        db.execSQL("CREATE TABLE Singers (Singer_ID INTEGER, SingerName TEXT)");
        db.execSQL(table("AssignedApps", APP_COLUMNS));
        db.execSQL("CREATE TABLE AppItems (Item_ID INTEGER PRIMARY KEY, Item_Date TEXT)");
    }

    /**
     * Android calls this only when the version given to the helper rises above the stored one,
     * which cannot happen while it stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // fields in column order: Integer or String
    private static ContentValues values(String[] columns, Object... fields) {
        ContentValues values = new ContentValues();
        // Fields pair with columns by index. Fewer fields leave the trailing columns unset, and
        // more fields than columns throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof Integer) {
                values.put(columns[i], (Integer) fields[i]);
            } else {
                // Any value that is not an Integer is cast to String. A null field stores SQL
                // NULL, and any other type throws ClassCastException.
                values.put(columns[i], (String) fields[i]);
            }
        }
        return values;
    }

    private static ContentValues albumValues(Album a) {
        return values(ALBUM_COLUMNS, a.albumId, a.albumName, a.language, a.actors, a.artist, a.releaseDate, a.rated,
                a.runtime, a.genre, a.director, a.writer, a.plot, a.country, a.awards, a.metascore, a.modifiedDate,
                a.updateSongDate);
    }

    private ArrayList<Album> readAlbums(String table, String where, String... args) {
        ArrayList<Album> albums = new ArrayList<>();
        // A null where reads every row. Rows come back in ascending Album_ID, which is the order
        // deleteFirstRecords uses to pick what it deletes.
        Cursor c = getReadableDatabase().query(table, ALBUM_COLUMNS, where, args, null, null, "Album_ID");
        while (c.moveToNext()) {
            Album a = new Album();
            a.albumId = c.getInt(0);
            a.albumName = c.getString(1);
            a.language = c.getString(2);
            a.actors = c.getString(3);
            a.artist = c.getString(4);
            a.releaseDate = c.getString(5);
            a.rated = c.getString(6);
            a.runtime = c.getString(7);
            a.genre = c.getString(8);
            a.director = c.getString(9);
            a.writer = c.getString(10);
            a.plot = c.getString(11);
            a.country = c.getString(12);
            a.awards = c.getString(13);
            a.metascore = c.getString(14);
            a.modifiedDate = c.getString(15);
            a.updateSongDate = c.getString(16);
            albums.add(a);
        }
        // Closed only after the last row is copied, so the caller gets plain objects and never
        // holds an open cursor.
        c.close();
        return albums;
    }

    private ArrayList<Song> readSongs(String table, String where, String... args) {
        ArrayList<Song> songs = new ArrayList<>();
        // Works like readAlbums but for the song layout: ordered by Song_ID, with cursor positions
        // 0 to 11 following SONG_COLUMNS.
        Cursor c = getReadableDatabase().query(table, SONG_COLUMNS, where, args, null, null, "Song_ID");
        while (c.moveToNext()) {
            Song s = new Song();
            s.songId = c.getInt(0);
            s.albumId = c.getInt(1);
            s.songName = c.getString(2);
            s.albumName = c.getString(3);
            s.lyrics = c.getString(4);
            s.actors = c.getString(5);
            s.artist = c.getString(6);
            s.music = c.getString(7);
            s.songType = c.getString(8);
            s.releaseDate = c.getString(9);
            s.modifiedDate = c.getString(10);
            s.updateSongDate = c.getString(11);
            songs.add(s);
        }
        c.close();
        return songs;
    }

    // ---- albums of the main list

    public ArrayList<Album> getAlbums() {
        return readAlbums("Albums", null);
    }

    /**
     * Returns 1 when the album is stored, 0 when an album with this id is already there.
     */
    public int insertAlbum(int albumId, String albumName, String language, String actors, String artist,
                           String releaseDate, String rated, String runtime, String genre, String director,
                           String writer, String plot, String country, String awards, String metascore,
                           String modifiedDate, String updateSongDate) {
        // CONFLICT_IGNORE leaves a stored row with the same Album_ID untouched, so newer server
        // data for a known id is dropped. The insert then returns -1, as it does on any other
        // failed insert, and both cases give 0.
        long row = getWritableDatabase().insertWithOnConflict("Albums", null, values(ALBUM_COLUMNS, albumId,
                albumName, language, actors, artist, releaseDate, rated, runtime, genre, director, writer, plot,
                country, awards, metascore, modifiedDate, updateSongDate), SQLiteDatabase.CONFLICT_IGNORE);
        return row == -1 ? 0 : 1;
    }

    public void clearAlbums() {
        getWritableDatabase().delete("Albums", null, null);
    }

    // deletes the first count albums in the order getAlbums lists them
    public void deleteFirstRecords(int count) {
        // Example: with stored ids 3, 5, 9 and 12 and a count of 2, albums 3 and 5 are deleted. A
        // count of 0 deletes none, and in SQLite a negative LIMIT means no limit, so every album
        // goes.
        getWritableDatabase().execSQL("DELETE FROM Albums WHERE Album_ID IN"
                + " (SELECT Album_ID FROM Albums ORDER BY Album_ID LIMIT ?)", new Object[]{count});
    }

    // ---- albums of one singer: those whose Artist names the singer

    public void insertAlbum(Album album) {
        // Writes to SingerAlbums, not Albums. CONFLICT_REPLACE swaps in the whole new row when the
        // Album_ID is already stored.
        getWritableDatabase().insertWithOnConflict("SingerAlbums", null, albumValues(album), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Album> getAlbumsBySinger(String singer) {
        // The pattern %singer% matches anywhere in Artist and ignores ASCII case, so west finds
        // Westlife. A % or _ inside the name acts as a wildcard, and an empty name matches every
        // album whose Artist is not null.
        return readAlbums("SingerAlbums", "Artist LIKE ?", "%" + singer + "%");
    }

    public void deleteAlbumsBySinger(String singer) {
        // Uses the same pattern as getAlbumsBySinger, so it removes what that method lists,
        // including albums whose Artist also names other singers.
        getWritableDatabase().delete("SingerAlbums", "Artist LIKE ?", new String[]{"%" + singer + "%"});
    }

    // ---- songs of an album

    public ArrayList<Song> getSongs(int albumId) {
        // Album_ID has INTEGER affinity, so SQLite compares the text argument as a number.
        return readSongs("Songs", "Album_ID = ?", String.valueOf(albumId));
    }

    public void insertSong(int songId, int albumId, String songName, String albumName, String lyrics, String actors,
                           String artist, String music, String songType, String releaseDate, String modifiedDate,
                           String updateSongDate) {
        // An existing Song_ID keeps its stored content, so changes to a known song have to go
        // through updateSong.
        getWritableDatabase().insertWithOnConflict("Songs", null, values(SONG_COLUMNS, songId, albumId, songName,
                albumName, lyrics, actors, artist, music, songType, releaseDate, modifiedDate, updateSongDate),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateSong(int songId, int albumId, String songName, String albumName, String lyrics, String actors,
                           String artist, String music, String songType, String releaseDate, String modifiedDate,
                           String updateSongDate) {
        // Rewrites every column of the row with this Song_ID. When no such row exists, nothing is
        // changed and nothing is inserted.
        getWritableDatabase().update("Songs", values(SONG_COLUMNS, songId, albumId, songName, albumName, lyrics, actors,
                artist, music, songType, releaseDate, modifiedDate, updateSongDate),
                "Song_ID = ?", new String[]{String.valueOf(songId)});
    }

    public void deleteSong(int songId) {
        // Only the Songs table is touched; a copy of the same song in Favourites stays.
        getWritableDatabase().delete("Songs", "Song_ID = ?", new String[]{String.valueOf(songId)});
    }

    // ---- favourite songs

    public ArrayList<Song> getFavourites() {
        return readSongs("Favourites", null);
    }

    public void addFavourite(Song s) {
        // Stores a full copy of the song and replaces any earlier copy with the same Song_ID. The
        // favourite therefore keeps its lyrics after the song changes or is deleted from Songs.
        getWritableDatabase().insertWithOnConflict("Favourites", null, values(SONG_COLUMNS, s.songId, s.albumId,
                s.songName, s.albumName, s.lyrics, s.actors, s.artist, s.music, s.songType, s.releaseDate,
                s.modifiedDate, s.updateSongDate), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(int songId) {
        getWritableDatabase().delete("Favourites", "Song_ID = ?", new String[]{String.valueOf(songId)});
    }

    public boolean isFavourite(int songId) {
        Cursor c = getReadableDatabase().query("Favourites", new String[]{"Song_ID"}, "Song_ID = ?",
                new String[]{String.valueOf(songId)}, null, null, null);
        // Song_ID is the key, so the count is 0 or 1.
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    // ---- singers (ids restart at 0 on every page, so they are no key)

    public void insertSinger(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("Singer_ID", id);
        values.put("SingerName", name);
        // Plain insert with no key: inserting the same page twice without calling deleteSingers
        // first stores each singer twice.
        getWritableDatabase().insert("Singers", null, values);
    }

    public void deleteSingers() {
        getWritableDatabase().delete("Singers", null, null);
    }

    public ArrayList<SingerItem> getSingers() {
        ArrayList<SingerItem> singers = new ArrayList<>();
        // Rows are only ever appended or all deleted together, so rowid order here is insertion
        // order.
        Cursor c = getReadableDatabase().query("Singers", new String[]{"Singer_ID", "SingerName"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            SingerItem singer = new SingerItem();
            singer.id = c.getInt(0);
            singer.name = c.getString(1);
            singers.add(singer);
        }
        c.close();
        return singers;
    }

    // ---- promoted apps

    public void insertAssignedApp(int assignAppId, String assignAppPackage, String appName, String appPackage,
                                  String appLink, String appIcon, String priorityId, String description, String entryDate) {
        // Replaces any stored app with the same Assignapp_ID; priorityId is kept as text.
        getWritableDatabase().insertWithOnConflict("AssignedApps", null, values(APP_COLUMNS, assignAppId, assignAppPackage,
                appName, appPackage, appLink, appIcon, priorityId, description, entryDate), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<AssignedApp> getAssignedApps() {
        ArrayList<AssignedApp> apps = new ArrayList<>();
        // Sorted by Assignapp_ID, not by PriorityID.
        Cursor c = getReadableDatabase().query("AssignedApps", APP_COLUMNS, null, null, null, null, "Assignapp_ID");
        while (c.moveToNext()) {
            AssignedApp app = new AssignedApp();
            app.assignAppId = c.getInt(0);
            app.assignAppPackage = c.getString(1);
            app.appName = c.getString(2);
            app.appPackage = c.getString(3);
            app.appLink = c.getString(4);
            app.appIcon = c.getString(5);
            app.priorityId = c.getString(6);
            app.description = c.getString(7);
            app.entryDate = c.getString(8);
            apps.add(app);
        }
        c.close();
        return apps;
    }

    // ---- dated app items

    public void insertAppItem(int id, String date) {
        ContentValues values = new ContentValues();
        values.put("Item_ID", id);
        values.put("Item_Date", date);
        // Replaces any row with this Item_ID, so it also works as an update.
        getWritableDatabase().insertWithOnConflict("AppItems", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAppItem(int id, String date) {
        ContentValues values = new ContentValues();
        values.put("Item_Date", date);
        // Changes only a row that already exists; an id that was never inserted stays absent.
        getWritableDatabase().update("AppItems", values, "Item_ID = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<AppItem> getAppItems(int id) {
        ArrayList<AppItem> items = new ArrayList<>();
        // Item_ID is the key, so the list holds one item, or none when the id was never stored;
        // check that it is not empty before reading index 0.
        Cursor c = getReadableDatabase().query("AppItems", new String[]{"Item_ID", "Item_Date"}, "Item_ID = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        while (c.moveToNext()) {
            AppItem item = new AppItem();
            item.id = c.getInt(0);
            item.date = c.getString(1);
            items.add(item);
        }
        c.close();
        return items;
    }
}
