// Test-side helper of the media-library stand-in (see MediaLibraryProvider): writes a few short
// WAV songs into a folder and makes that folder the device's media library under Robolectric,
// registering the provider for the "media" authority and each file with ShadowMediaPlayer.
package devicemedia;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaLibrary {

    /** artist / album / title and length in seconds of the sample songs. */
    public static final String[][] SAMPLES = {
            {"Alpha Band", "First Light", "Morning", "2"},
            {"Alpha Band", "First Light", "Noon", "3"},
            {"Beta Trio", "Second Wind", "Evening", "2"},
    };

    private MediaLibrary() {
    }

    /** Writes the sample songs as <dir>/<artist>/<album>/<title>.wav (8 kHz, 8-bit mono tone). */
    public static File writeSampleSongs(File dir) throws IOException {
        for (String[] sample : SAMPLES) {
            File album = new File(new File(dir, sample[0]), sample[1]);
            album.mkdirs();
            writeWav(new File(album, sample[2] + ".wav"), Integer.parseInt(sample[3]));
        }
        return dir;
    }

    /** Serves the audio files of dir as the device's media library. */
    public static void install(File dir) {
        MediaLibraryProvider.folder = dir;
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        for (File file : MediaLibraryProvider.audioFiles(dir)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(MediaLibraryProvider.durationOf(file), 0));
        }
    }

    private static void writeWav(File file, int seconds) throws IOException {
        int rate = 8000;
        int size = rate * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            for (int i = 0; i < size; i++) {
                out.writeByte(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
        }
    }
}
