/*
 * Robolectric tests for how two network tasks report back: a content load against a local
 * ContentServer, and an update check when no server is listening. Each test starts a task, blocks
 * in TestSupport.waitFor until its callback writes a captured result, then asserts on that result
 * or on the stored preference.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.callback.DataCallback;
import app.http.task.ContentLoadTask;
import app.http.task.UpdateCheckTask;
import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskRulesTest {

    @Test
    public void pagePastTheLastAlbumGivesTheQuotedNoRecordText() {
        ContentServer server = TestSupport.startServer();
        // A one-slot array lets the anonymous callback store its result, since a captured local
        // must stay effectively final.
        String[] got = new String[1];
        // The expected text starts with "2:", the same number passed here as the last argument and
        // echoed back as the callback's tag.
        ContentLoadTask task = new ContentLoadTask("127.0.0.1", "com.FenteTec.Westlife", "20", "60", 2);
        task.callback = new DataCallback() {
            @Override
            public void onTrackLoaded(String jsonData, int tag, NetLogger logger) {
                got[0] = tag + ":" + jsonData;
            }

            @Override
            public void onTrackFailed(String jsonData, int tag, NetLogger logger) {
                // The failure path also fills the slot, so a failed load ends the wait and shows
                // up in the assertion message instead of stalling.
                got[0] = "failed " + jsonData;
            }
        };
        task.execute();
        TestSupport.waitFor(() -> got[0] != null);
        // The server is stopped before asserting, so a failing assertion still leaves it shut
        // down.
        server.stop();
        // NavigationDrawerActivity compares the whole text, quotes included
        assertEquals("2:\"No Record Found\"", got[0]);
    }

    @Test
    public void updateCheckCallsBackWithoutRecordingWhenTheServerIsDown() {
        // Starting and stopping at once leaves nothing listening, so the update check meets a down
        // server.
        TestSupport.startServer().stop();
        Context app = RuntimeEnvironment.getApplication();
        boolean[] called = {false};
        UpdateCheckTask task = new UpdateCheckTask(app);
        task.listener = () -> called[0] = true;
        task.execute();
        TestSupport.waitFor(() -> called[0]);
        // The listener still ran, yet the check must not be marked as done.
        assertFalse(AppPreferences.isUpdateChecked(app));
    }
}
