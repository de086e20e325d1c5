// Stand-in for the device's media library (Android's MediaStore provider, authority "media"),
// which Robolectric does not have: it serves MediaStore.Audio.Media rows for the audio files of
// one folder, for the tests and the start command. Layout read from the folder:
// <folder>/<artist>/<album>/<title>.<ext>; a file nearer the top has "<unknown>" artist and the
// folder's name as album, one outside it its own folder's name. A WAV file's duration is read
// from its header; others have 0.
package devicemedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaLibraryProvider extends ContentProvider {

    /** The folder whose audio files are the library; set before the provider is created. */
    public static File folder;

    private static final String[] AUDIO = {".wav", ".mp3", ".ogg", ".m4a", ".aac", ".flac"};
    private static final int AUDIO_ROWS = 1;
    private static final int AUDIO_ROW = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Any volume name matches, so all volumes share one table here, unlike Android, which
        // keeps internal and external apart.
        MATCHER.addURI("media", "*/audio/media", AUDIO_ROWS);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ROW);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, duration INTEGER, track INTEGER, year INTEGER, _size INTEGER,"
                + " mime_type TEXT, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " date_added INTEGER, date_modified INTEGER)");
        if (folder != null) {
            scan();
        }
        return true;
    }

    /** The audio files under the folder, in path order. */
    public static List<File> audioFiles(File dir) {
        List<File> found = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children == null) return found;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                found.addAll(audioFiles(child));
            } else if (isAudio(child.getName())) {
                found.add(child);
            }
        }
        return found;
    }

    /** Duration in ms from a WAV header (byte rate and data size), 0 for other files. */
    public static int durationOf(File file) {
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".wav")) return 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(12);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() + size - 12);
                } else if (chunk.equals("data")) {
                    return byteRate == 0 ? 0 : (int) (size * 1000 / byteRate);
                } else {
                    in.seek(in.getFilePointer() + size);
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : AUDIO) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    private final Map<String, Long> albumIds = new LinkedHashMap<>();
    private final Map<String, Long> artistIds = new LinkedHashMap<>();
    private final Map<String, Integer> tracks = new LinkedHashMap<>();

    private void scan() {
        for (File file : audioFiles(folder)) {
            db.insert("audio", null, scanned(file));
        }
    }

    /** The row that a scan reads from the file: its tags from where it lies, its size and dates. */
    private ContentValues scanned(File file) {
        String root = folder.getAbsolutePath() + "/";
        String path = file.getAbsolutePath();
        String[] parts = path.startsWith(root) ? path.substring(root.length()).split("/")
                : new String[]{file.getParentFile().getName(), file.getName()};
        String name = file.getName();
        String album = parts.length >= 2 ? parts[parts.length - 2] : folder.getName();
        String artist = parts.length >= 3 ? parts[parts.length - 3] : "<unknown>";
        if (!albumIds.containsKey(album)) albumIds.put(album, (long) albumIds.size() + 1);
        if (!artistIds.containsKey(artist)) artistIds.put(artist, (long) artistIds.size() + 1);
        int track = tracks.containsKey(album) ? tracks.get(album) + 1 : 1;
        tracks.put(album, track);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("artist", artist);
        row.put("artist_id", artistIds.get(artist));
        row.put("album", album);
        row.put("album_id", albumIds.get(album));
        row.put("duration", durationOf(file));
        row.put("track", track);
        row.put("_size", file.length());
        row.put("mime_type", ext.equals("wav") ? "audio/x-wav" : "audio/" + ext);
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        return row;
    }

    private String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != AUDIO_ROW) return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Albums, artists and other MediaStore tables aren't served: their URIs give null here and
        // 0 from delete and update.
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return null;
        return db.query("audio", projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == AUDIO_ROW ? "vnd.android.cursor.item/audio"
                : "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != AUDIO_ROWS) return null;
        // As the device's library scans a new file, what the caller leaves out is read from it.
        ContentValues row = scanned(new File(values.getAsString("_data")));
        row.putAll(values);
        long id = db.insert("audio", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return 0;
        return db.delete("audio", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return 0;
        return db.update("audio", values, where(uri, selection), selectionArgs);
    }
}
