/*
 * onCreate sets both seek bars to span the song's length in milliseconds, and showMarks writes
 * their positions as minutes and seconds on every move. Save passes both positions to
 * saveRingtone, which cuts the file at path with cutAudio, registers the result with MediaStore,
 * makes it the default ringtone and closes the screen. cutAudio reads the whole file into memory
 * and either rebuilds a WAV header around whole frames or copies a proportional byte range.
 */
package com.FenteTec.Westlife.Player.Activitys;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.FenteTec.Westlife.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.song.util.PlayerViews;
import player.model.Song;

/**
 * Cuts a part of one song and makes it the ringtone. The song comes as the "path" extra and as
 * the only entry of PlayerViews.songsList; its start and end are chosen in milliseconds.
 */
public class RingtoneMaker_Activity extends AppCompatActivity {

    String path;
    Song song;
    SeekBar startBar, endBar;
    TextView startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_maker);
        path = getIntent().getStringExtra("path");
        // The title and duration come from this entry while the bytes to cut come from path, so
        // both must describe the same song.
        song = PlayerViews.songsList.get(0);

        TextView songText = (TextView) findViewById(R.id.tv_ringtone_song);
        startText = (TextView) findViewById(R.id.tv_ringtone_start);
        endText = (TextView) findViewById(R.id.tv_ringtone_end);
        startBar = (SeekBar) findViewById(R.id.sb_ringtone_start);
        endBar = (SeekBar) findViewById(R.id.sb_ringtone_end);
        Button saveButton = (Button) findViewById(R.id.btn_ringtone_save);

        songText.setText(song.getTitle());
        startBar.setMax((int) song.getDuration());
        endBar.setMax((int) song.getDuration());
        startBar.setProgress(0);
        endBar.setProgress((int) song.getDuration());
        showMarks();

        SeekBar.OnSeekBarChangeListener markListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showMarks();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(markListener);
        endBar.setOnSeekBarChangeListener(markListener);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRingtone(startBar.getProgress(), endBar.getProgress());
            }
        });
    }

    void showMarks() {
        startText.setText(getString(R.string.ringtone_start) + "  " + formatMark(startBar.getProgress()));
        endText.setText(getString(R.string.ringtone_end) + "  " + formatMark(endBar.getProgress()));
    }

    static String formatMark(long millis) {
        // Whole minutes first, then the remaining seconds: 125000 ms gives 2 and 125 % 60 = 5,
        // shown as 2:05.
        return String.format("%d:%02d", millis / 60000, (millis / 1000) % 60);
    }

    /**
     * Writes the part from start to end (ms) beside the app's other files, adds it to MediaStore
     * as a ringtone and makes it the default one. An end that is not after the start is refused.
     */
    void saveRingtone(int start, int end) {
        if (end <= start) {
            Toast.makeText(this, R.string.ringtone_end_before_start, Toast.LENGTH_SHORT).show();
            return;
        }
        File source = new File(path);
        String name = source.getName();
        File folder = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        // The name joins the title, start and end with the source's extension, taken from its last
        // dot: a .wav file cut from 10000 to 30000 becomes Title_10000_30000.wav in the app's
        // ringtones folder.
        File ringtone = new File(folder, song.getTitle() + "_" + start + "_" + end + name.substring(name.lastIndexOf('.')));
        try {
            cutAudio(source, ringtone, start, end, song.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.ringtone_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, end - start);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // The content URI is chosen from the file's path, and the insert returns the new row's
        // URI, which then becomes the default ringtone.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
        Uri newUri = getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(this, R.string.ringtone_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Copies the part from startMs to endMs of source into target. A WAV file keeps its format
     * header and gets whole sample frames; other files are cut at the same share of their bytes.
     */
    static void cutAudio(File source, File target, long startMs, long endMs, long durationMs) throws IOException {
        byte[] data = new byte[(int) source.length()];
        FileInputStream in = new FileInputStream(source);
        try {
            int read = 0;
            // A read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends.
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) break;
                read += count;
            }
        } finally {
            in.close();
        }

        byte[] header = new byte[0];
        int from, to;
        // A RIFF file whose form type is WAVE is treated as WAV; the chunk walk starts after the
        // 12-byte RIFF header.
        if (data.length > 12 && new String(data, 0, 4, "US-ASCII").equals("RIFF")
                && new String(data, 8, 4, "US-ASCII").equals("WAVE")) {
            int offset = 12, fmtStart = -1, fmtLength = 0, byteRate = 0, blockAlign = 1;
            int dataStart = data.length, dataLength = 0;
            while (offset + 8 <= data.length) {
                String chunk = new String(data, offset, 4, "US-ASCII");
                // Each chunk is a 4-byte id and a 4-byte little-endian size, followed by size
                // bytes of body.
                int size = readInt(data, offset + 4);
                if (chunk.equals("fmt ")) {
                    fmtStart = offset;
                    fmtLength = 8 + size;
                    // In the fmt chunk, the byte rate sits 8 bytes into the body and the 16-bit
                    // block align 12 bytes in; block align is kept at least 1 because it is used
                    // as a divisor.
                    byteRate = readInt(data, offset + 16);
                    blockAlign = Math.max(1, (data[offset + 20] & 0xff) | ((data[offset + 21] & 0xff) << 8));
                } else if (chunk.equals("data")) {
                    dataStart = offset + 8;
                    dataLength = Math.min(size, data.length - dataStart);
                    break;
                }
                // Chunk bodies are padded to an even length, so an odd size skips one extra byte.
                offset += 8 + size + (size & 1);
            }
            if (fmtStart < 0) {
                throw new IOException("WAV file without a format chunk");
            }
            // Times become byte offsets rounded down to whole frames, computed in long because the
            // times are long. A byte rate of 132300 with block align 3 at 7 ms gives 926 bytes,
            // which rounds down to 924.
            long startByte = byteRate * startMs / 1000 / blockAlign * blockAlign;
            long endByte = byteRate * endMs / 1000 / blockAlign * blockAlign;
            // Both ends are clamped to the data length, so an end past the data stops at its last
            // byte.
            from = dataStart + (int) Math.min(startByte, dataLength);
            to = dataStart + (int) Math.min(endByte, dataLength);
            // The new header is the 12-byte RIFF header, the copied fmt chunk and an 8-byte data
            // chunk header; any other chunks are left out.
            header = new byte[12 + fmtLength + 8];
            System.arraycopy(data, 0, header, 0, 12);
            writeInt(header, 4, header.length - 8 + (to - from));
            System.arraycopy(data, fmtStart, header, 12, fmtLength);
            System.arraycopy("data".getBytes("US-ASCII"), 0, header, 12 + fmtLength, 4);
            writeInt(header, 16 + fmtLength, to - from);
        } else {
            // Other formats are cut at the same fraction of the file, with the end capped at the
            // duration: 3000000 bytes over 180000 ms, cut from 30000 to 60000 ms, gives bytes
            // 500000 to 1000000.
            from = (int) (data.length * startMs / durationMs);
            to = (int) (data.length * Math.min(endMs, durationMs) / durationMs);
        }

        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(header);
            out.write(data, from, to - from);
        } finally {
            out.close();
        }
    }

    /**
     * Little-endian, so the first byte is the lowest; masking with 0xff keeps bytes above 127 from
     * turning negative.
     */
    static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
    }

    static void writeInt(byte[] data, int offset, int value) {
        // Writes the low byte first, to match readInt; each cast keeps only the low 8 bits.
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
