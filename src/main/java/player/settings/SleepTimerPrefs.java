/*
 * Wraps the private "Player" preferences file for sleep-timer settings. Writes use apply(), which
 * is visible to readers immediately and saved to disk in the background.
 */
package player.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SleepTimerPrefs {

    SharedPreferences prefs;

    public SleepTimerPrefs(Context context) {
        prefs = context.getSharedPreferences("Player", Context.MODE_PRIVATE);
    }

    public int getTimerValue() {
        // Falls back to 30 when no timer value has been stored.
        return prefs.getInt("last_set_timer_value", 30);
    }

    public void setTimerValue(int timerValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_set_timer_value", timerValue);
        editor.apply();
    }

    public void setTimerButtonString(String timerButtonString) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("timer_button_set_stop_string", timerButtonString);
        editor.apply();
    }

    public String getTimerButtonString() {
        // Falls back to "set" until a label has been stored.
        return prefs.getString("timer_button_set_stop_string", "set");
    }

    public String getUpdatePackageName() {
        return prefs.getString("version_update_packagename", "");
    }

}
