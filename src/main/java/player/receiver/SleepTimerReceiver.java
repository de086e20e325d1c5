/*
 * Handles the sleep-timer broadcast by pausing playback and resetting the timer button. The stored
 * button label is reset first, then playback is paused, then the label is copied into the views
 * that Sleep_Timer_Service holds.
 */
package player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.song.util.PlaybackController;

import com.FenteTec.Westlife.Player.Services.Sleep_Timer_Service;
import com.FenteTec.Westlife.R;

import player.settings.SleepTimerPrefs;

public class SleepTimerReceiver extends BroadcastReceiver {
    SleepTimerPrefs timerPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            timerPrefs = new SleepTimerPrefs(context);
            // apply() updates the in-memory preferences at once, so the getTimerButtonString call
            // below returns this string.
            timerPrefs.setTimerButtonString(context.getResources().getString(R.string.t_btn_set));
            PlaybackController.pause(context);
            // Writes straight into views held statically by Sleep_Timer_Service; if they are null
            // the catch block only logs, after playback has been paused.
            Sleep_Timer_Service.setButton.setText(timerPrefs.getTimerButtonString());
            Sleep_Timer_Service.cancelTimerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("receiver",
                "onReceive:  pause song");
    }
}
