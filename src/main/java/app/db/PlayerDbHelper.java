/*
 * Keeps playlists in a local SQLite database where each PlayList row is one song entry tagged with
 * a playlist name, so a playlist exists only while it has rows. Write methods open the database,
 * run one statement and close it, while read methods walk a cursor and build Song objects. Column
 * names and contents differ: the song's duration is written to Song_Unique_Id and the track number
 * to Duration, and readers reverse that mapping. Readers also put the playlist name into the
 * Song's lyrics field.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import player.model.Song;

public class PlayerDbHelper extends SQLiteOpenHelper {

    // db
    static final String dbName = "Player.db";
    /**
     * Song_No is the only key and SQLite assigns it, so no other column is unique and the same
     * song can appear in a playlist more than once; every other column is TEXT.
     */
    String createPlayListSql = "CREATE TABLE PlayList ( Song_No INTEGER PRIMARY KEY AUTOINCREMENT, AlbumID TEXT, SongTitle TEXT, SongPath TEXT, Artist TEXT, Album TEXT, PlayListName TEXT, Duration TEXT, Song_Unique_Id TEXT )";
    /**
     * IF NOT EXISTS lets this statement run again when More_Apps already exists; the PlayList
     * statement has no such guard.
     */
    String createMoreAppsSql = "CREATE TABLE IF NOT EXISTS More_Apps(Assignapp_ID text primary key, Assignapp_Package text, App_Name text, App_Icon text, Description text);";

    String[] playListColumns = {"AlbumID", "SongTitle", "SongPath", "Artist", "Album", "PlayListName", "Duration", "Song_Unique_Id"};
    String[] moreAppsColumns = {"Assignapp_ID", "Assignapp_Package", "App_Name", "App_Icon", "Description"};

    String[] playListTypes = {" TEXT", " TEXT", " TEXT", " TEXT", " TEXT", " TEXT", " TEXT", " TEXT"};
    String[] moreAppsTypes = {" TEXT", " TEXT", " TEXT", " TEXT", " TEXT"};

    // constructor
    public PlayerDbHelper(Context context) {
        // Version 1 with the default cursor factory; raising this number makes SQLiteOpenHelper
        // call onUpgrade, which discards every stored playlist.
        super(context, dbName, null, 1);
    }

    // select
    public ArrayList<Song> getAllSongs() {
        ArrayList<Song> list = new ArrayList<Song>();
        // The database is left open here, unlike the write methods, which close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM PlayList";
        Cursor c = db.rawQuery(selectQuery, null);
        // An empty table makes moveToFirst false, so the caller gets an empty list rather than
        // null.
        if (c.moveToFirst()) {
            do {
                Song song = new Song();
                song.setAlbumId(c.getInt(c.getColumnIndex("AlbumID")));
                song.setTitle(c.getString(c.getColumnIndex("SongTitle")));
                song.setPath(c.getString(c.getColumnIndex("SongPath")));
                song.setArtist(c.getString(c.getColumnIndex("Artist")));
                song.setAlbum(c.getString(c.getColumnIndex("Album")));
                // The playlist name lands in the lyrics field, and Song_Unique_Id, which
                // insertSong fills from getDuration, comes back as the duration; the Duration
                // column is not read here.
                song.setLyrics(c.getString(c.getColumnIndex("PlayListName")));
                song.setDuration(c.getLong(c.getColumnIndex("Song_Unique_Id")));
                list.add(song);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    // insert media file
    public void insertSong(Song song, String PlayListName, String SongTrackNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AlbumID", song.getAlbumId());
        values.put("SongTitle", song.getTitle());
        values.put("SongPath", song.getPath());
        values.put("Artist", song.getArtist());
        values.put("Album", song.getAlbum());
        values.put("PlayListName", PlayListName);
        // Duration receives the track-number text and Song_Unique_Id below receives the duration,
        // which getSongsByPlayList reads back the same crossed way.
        values.put("Duration", SongTrackNumber);
        values.put("Song_Unique_Id", song.getDuration());
        // Song_No is omitted so SQLite assigns the next key; inserting the same song into the same
        // playlist twice leaves two rows.
        db.insert("PlayList", null, values);
        db.close();
    }

    // delete playlist
    public void deletePlayList(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM PlayList WHERE PlayListName= ?";
        // Removing every row with this name is what deletes the playlist, since there is no
        // separate playlist table.
        db.execSQL(query, new Object[]{name});
        db.close();
    }

    // delete song
    public void deleteSong(String title, String playlistName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on title and playlist together, so all duplicate rows of that title in this
        // playlist go, while copies in other playlists stay.
        String query = "DELETE FROM PlayList WHERE SongTitle= ? and PlayListName= ?";
        db.execSQL(query, new Object[]{title, playlistName});
        db.close();
    }

    // select distinct playList names
    public ArrayList<Song> getPlayListNames() {
        ArrayList<Song> list = new ArrayList<Song>();
        SQLiteDatabase db = this.getWritableDatabase();
        // DISTINCT yields each name once, with no guaranteed order because there is no ORDER BY;
        // rows with a NULL name give one entry holding null.
        String selectQuery = "SELECT DISTINCT PlayListName FROM PlayList";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Song song = new Song();
                song.setLyrics(c.getString(c.getColumnIndex("PlayListName")));
                list.add(song);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    // select playList songs by playListName
    public ArrayList<Song> getSongsByPlayList(String playListName) {
        ArrayList<Song> songList = new ArrayList<Song>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from PlayList where PlayListName=?";
        // String.valueOf turns a null argument into the text "null", so a null name matches only
        // rows whose name is that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(playListName)});


        if (cursor.moveToFirst()) {
            do {
                Song song = new Song();
                // If Integer.parseInt fails on a null or non-numeric Duration, the catch runs
                // after title, path, artist, album and name are set; track number and duration
                // stay unset, but the Song is still added.
                try {
                    song.setAlbumId(cursor.getInt(cursor.getColumnIndex("AlbumID")));
                    song.setTitle(cursor.getString(cursor.getColumnIndex("SongTitle")));
                    song.setPath(cursor.getString(cursor.getColumnIndex("SongPath")));
                    song.setArtist(cursor.getString(cursor.getColumnIndex("Artist")));
                    song.setAlbum(cursor.getString(cursor.getColumnIndex("Album")));
                    song.setLyrics(cursor.getString(cursor.getColumnIndex("PlayListName")));
                    song.setTrackNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Duration"))));
                    song.setDuration(cursor.getLong(cursor.getColumnIndex("Song_Unique_Id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                songList.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songList;
    }

    // edit song title
    public void renameSong(String newTitle, String oldTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE PlayList SET SongTitle= ? WHERE SongTitle= ?";
        db.execSQL(query, new Object[]{newTitle, oldTitle});
        db.close();
    }

    // edit playList name
    public void renamePlayList(String newName, String oldName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // If newName is already in use, the renamed rows merge into that playlist, because only
        // this column tells playlists apart.
        String query = "UPDATE PlayList SET PlayListName= ? WHERE PlayListName= ?";
        db.execSQL(query, new Object[]{newName, oldName});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createPlayListSql);
        db.execSQL(createMoreAppsSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all playlists. onCreate runs twice, so PlayList is dropped again before
        // the second call, where CREATE TABLE PlayList would otherwise clash.
        db.execSQL("DROP TABLE IF EXISTS PlayList");
        onCreate(db);
        // The first onCreate leaves an existing More_Apps alone because of IF NOT EXISTS; this
        // drop makes the second call rebuild it empty.
        db.execSQL("DROP TABLE IF EXISTS More_Apps");
        db.execSQL("DROP TABLE IF EXISTS PlayList");
        onCreate(db);

    }
}
