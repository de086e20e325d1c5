/*
 * Counts launches per app version in private preferences and offers a dialog to rate now, later or
 * never once the third launch has been counted. initRating adds one per call and checkRating only
 * reads, so whether the prompt appears depends on how many initRating calls came before it. Rating
 * now and never both end the prompts for that version, and later restarts the count.
 */
package app.music.core.player.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.FenteTec.Westlife.R;

/**
 * Opens this app's store page and asks for a rating once the app has been launched a few times.
 * Counts are kept per version, in the private "Rating" preferences.
 */
public class RateManager {

    /**
     * The prompt shows once the stored count is at least this: counts 1 and 2 return early, and 3
     * or more prompt.
     */
    private static final int LAUNCHES_BEFORE_PROMPT = 3;

    private final Activity activity;
    private final String packageName;
    private final String appName;
    private final SharedPreferences prefs;
    private final String launchKey;
    private final String doneKey;

    public RateManager(Activity activity, String packageName, String appName, String version) {
        this.activity = activity;
        this.packageName = packageName;
        this.appName = appName;
        prefs = activity.getSharedPreferences("Rating", Context.MODE_PRIVATE);
        // The keys carry the version, so an update starts from count 0 and not done. For version
        // "2" they are launch_count_2 and prompt_done_2.
        launchKey = "launch_count_" + version;
        doneKey = "prompt_done_" + version;
    }

    public void openStore() {
        // The page address is the store link resource with the package name appended.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.play_store_link) + packageName)));
    }

    // Counts this launch.
    public void initRating() {
        // The stored count is read, incremented and written back. A missing count reads as 0, so
        // the first launch stores 1.
        prefs.edit().putInt(launchKey, prefs.getInt(launchKey, 0) + 1).apply();
    }

    // Asks for a rating when enough launches were counted and the user has not rated or declined.
    public void checkRating() {
        // The done flag wins over any count.
        if (prefs.getBoolean(doneKey, false) || prefs.getInt(launchKey, 0) < LAUNCHES_BEFORE_PROMPT) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_title, appName))
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(doneKey, true).apply();
                        openStore();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the count is reset, so the dialog returns after three more
                        // initRating calls.
                        prefs.edit().putInt(launchKey, 0).apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining is stored the same way as rating, which ends prompts for this
                        // version.
                        prefs.edit().putBoolean(doneKey, true).apply();
                    }
                })
                .show();
    }
}
