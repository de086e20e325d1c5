/*
 * Turns media-button key events and custom action broadcasts into PlaybackController calls.
 * Play/pause keys toggle on PlaybackState.paused, while next and previous map straight to playNext
 * and playPrevious. Any failure opens MainActivity and stops SongService, and the receiver then
 * tries to unregister itself.
 */
package player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import app.song.util.PlaybackController;
import app.song.util.PlaybackState;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;

public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Replaced with a fresh controller on each broadcast.
     */
    PlaybackController controls;

    public String getReceiverName() {
        return MediaButtonReceiver.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controls = new PlaybackController(context);
        try {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                // A broadcast without extras throws NullPointerException here, which the outer
                // catch handles.
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // A press sends both down and up events, so acting only on ACTION_DOWN runs each
                // command once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (PlaybackState.paused != true) {
                            PlaybackController.pause(context);
                        } else {
                            controls.resume(context);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        controls.playNext(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        controls.playPrevious(context);
                        break;
                }
            } else {

                // A null action makes the string switch throw NullPointerException, which also
                // lands in the catch below.
                switch (intent.getAction()) {
                    case "com.wots.player.delete":
                        // Stops the service without pausing the player first.
                        context.stopService(new Intent(context, SongService.class));
                        break;
                    case "com.wots.player.play":
                        controls.resume(context);
                        break;
                    case "com.wots.player.pause":
                        PlaybackController.pause(context);
                        break;
                    case "com.wots.player.next":
                        controls.playNext(context);
                        break;
                    case "com.wots.player.previous":
                        controls.playPrevious(context);
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-activity context.
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
            context.stopService(new Intent(context, SongService.class));
        }
        // Runs even after a failure. A receiver declared in the manifest (media keys) was never
        // registered, so there is nothing to unregister for it.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
        }
        Log.e("receiver",
                "onReceive: "
                        + intent.getAction());
    }

}
