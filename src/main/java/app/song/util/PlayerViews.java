/*
 * Static holder for the player screen's widgets, a UI handler and playback numbers shared across
 * classes. PlaybackController reads and writes these fields directly, so each widget it touches
 * must be assigned before a control method runs, or a NullPointerException follows.
 */
package app.song.util;

import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FenteTec.Westlife.Player.CustomViews.SeekArc;

import java.util.ArrayList;

import jp.satorufujiwara.scrolling.MaterialScrollingLayout;

import player.model.Song;

public class PlayerViews {

    public static TextView timerLabel;
    public static FrameLayout mainFrame;
    public static Button actionButton;
    public static LinearLayout playingLayout;
    public static LinearLayout songInfoLayout;
    public static ViewPager pager;
    /**
     * seekArc and progressBar share one scale: max is the track duration and progress the
     * position, both in milliseconds.
     */
    public static SeekArc seekArc;
    public static RecyclerView songRecycler;
    public static RecyclerView albumRecycler;
    public static MaterialScrollingLayout scrollLayout;
    public static RelativeLayout bottomPanel;
    public static LinearLayout emptyLayout;
    public static TextView statusText;
    public static ImageView logoImage;
    public static ProgressBar progressBar;
    public static ArrayList<Song> songsList;
    public static ImageView miniPlayButton;
    public static ImageView miniPauseButton;
    public static ImageView repeatOnButton;
    public static ImageView skipNextButton;
    public static ImageView repeatOffButton;
    /**
     * Its visibility is what PlaybackController treats as shuffle being on.
     */
    public static ImageView shuffleButton;
    public static ImageView shuffleOffButton;
    public static ImageView favoriteButton;
    public static ImageView albumArt;
    public static ImageView blurredArt;
    public static ImageView backgroundArt;
    public static ImageView skipPreviousButton;
    public static ImageView forwardButton;
    public static ImageView backwardButton;
    public static ImageView equalizerButton;
    public static ImageView playButton;
    public static ImageView pauseButton;
    public static TextView songTitle;
    public static TextView artistLabel;
    public static TextView songTitleMini;
    public static TextView remainingText;
    public static TextView durationText;
    public static LinearLayout controlsBar;
    public static LinearLayout infoBar;
    public static LinearLayout buttonRow;
    public static LinearLayout seekRow;
    public static LinearLayout timeRow;
    /**
     * Created during class initialisation, so it binds to the looper of the thread that first
     * touches PlayerViews, and progressUpdater runs there.
     */
    public static Handler uiHandler = new Handler();
    public static int lastIndex = 0;
    public static int seekTarget = 0;
    /**
     * Positions come from MediaPlayer in milliseconds and are stored as doubles, then cast to int
     * for the widgets.
     */
    public static double currentPosition = 0.0;
    public static double totalDuration = 0.0;
    public static double remainder = 0.0;
    public static int longDelay = 5000;
    public static int shortDelay = 2000;
    /**
     * Index into PlayerState.getGenreSongs(), which is the list every control method plays from.
     */
    public static int currentSongIndex = 0;
    public static String artistsLabel = "Artists";
    public static String albumsLabel = "Albums";
    public static String songsLabel = "Songs";
    public static String yearLabel = "Year";
    public static String nameLabel = "Name";
    /**
     * Computed once at class initialisation by appending the folder name to the external storage
     * path.
     */
    public static final String playerFolder = Environment.getExternalStorageDirectory() + "/.more_app_Player/";

}
