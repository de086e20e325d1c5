package com.FenteTec.Westlife;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stub.server.ContentServer;

/**
 * Shared by the tests: the stub content server on a free loopback port, and a wait that idles the
 * main looper while the app's AsyncTasks run on their own threads.
 */
public class TestSupport {

    /**
     * Starts the stub server on a copy of stubs/server/sample-data.json and points
     * AppConstants.serverUrl at it. In the copy, the albums released on 15 June are moved to
     * today's day and month, so today's releases are never empty. Stop it with stop().
     */
    public static ContentServer startServer() {
        try {
            String data = new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")),
                    StandardCharsets.UTF_8);
            Calendar now = Calendar.getInstance();
            // Calendar months start at 0, hence the +1. On 3 March, "15-06-" becomes "03-03-", and
            // the year is kept.
            data = data.replace("\"Release_Date\":\"15-06-", String.format(Locale.US,
                    "\"Release_Date\":\"%02d-%02d-", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1));
            // The edits go to a temporary copy so the checked-in data file stays unchanged.
            Path copy = Files.createTempFile("sample-data", ".json");
            copy.toFile().deleteOnExit();
            Files.write(copy, data.getBytes(StandardCharsets.UTF_8));
            // Port 0 picks a free port; server.port() gives the one actually bound.
            ContentServer server = ContentServer.start(0, copy);
            AppConstants.serverUrl = "http://127.0.0.1:" + server.port() + "/";
            return server;
        } catch (Exception e) {
            // The exception is wrapped so setUp needn't declare checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check so background results posted to the main
            // thread are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // Gives the background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
