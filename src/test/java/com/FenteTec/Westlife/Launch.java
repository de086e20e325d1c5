/*
 * Walks the app as a user would, with no assertions. It points AppConstants.serverUrl at a system
 * property and installs a music folder into MediaLibrary. After granting storage permissions, it
 * builds the splash activity, waits for its picker buttons, clicks one and builds whichever
 * activity that click started. Between steps, settle alternates looper idles with real sleeps so
 * replies from background threads land, and print dumps the visible text of each screen's decor
 * view tree.
 */
package com.FenteTec.Westlife;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.FenteTec.Westlife.Activities.SplashActivity;
import com.FenteTec.Westlife.UtilityClass.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import devicemedia.MediaLibrary;

/**
 * The README's start command, not a test: runs the launcher activity under Robolectric against the
 * server at -Dserver_url, picks -Dchoice (Lyrics or Music) and prints the visible text of each
 * screen it reaches. The music player reads the audio files of -Dmusic (sample songs otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // With no server_url property, the current AppConstants value is kept.
        AppConstants.serverUrl = System.getProperty("server_url", AppConstants.serverUrl);
        String music = System.getProperty("music");
        // A given folder is used as is; otherwise a new temporary folder is filled with sample
        // songs.
        MediaLibrary.install(music != null ? new File(music)
                : MediaLibrary.writeSampleSongs(Files.createTempDirectory("music").toFile()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print("Splash", splash);
        // Moves the main looper's clock 1.5 s forward so work the splash delayed on it runs before
        // the picker buttons are looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitFor(() -> splash.findViewById(R.id.btn_lyrics) != null);
        settle();
        print("App picker", splash);

        String choice = System.getProperty("choice", "Lyrics");
        // Any choice other than exactly "Music", including a missing property, presses the lyrics
        // button.
        splash.findViewById("Music".equals(choice) ? R.id.btn_music : R.id.btn_lyrics).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent names its target only by class name, so the class is loaded by
        // reflection and built with that same intent as its launch intent.
        Activity app = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        print(choice, app);
        // Resets the JVM-wide default handler so it does not outlive this run.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Lets the screen's requests to the server come back. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idle plus a 40 ms sleep give about two seconds of wall time, letting
        // background requests finish and their posted results run on the next idle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println("=== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so a hidden view cuts off its whole subtree from the
        // output.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels print as well; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
