/*
 * Binds the sleep timer dialog held by MainActivity to saved settings and to AlarmManager each
 * time the service is started. onStartCommand looks up the dialog's views, restores the saved
 * minute value and button label from SleepTimerPrefs, and attaches listeners. The button label
 * doubles as the timer state. With the "set" label, a click schedules a wake-up broadcast to
 * SleepTimerReceiver plus a one-second CountDownTimer that writes the remaining time to clockText;
 * with the "stop" label, a click cancels both. The views, alarm and timer sit in static fields so
 * SongService.onDestroy can cancel the timer.
 */
package com.FenteTec.Westlife.Player.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import player.receiver.SleepTimerReceiver;
import player.settings.SleepTimerPrefs;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.CustomViews.SeekArc;
import com.FenteTec.Westlife.R;

import java.util.concurrent.TimeUnit;

public class Sleep_Timer_Service extends Service {
    /**
     * Recreated on every onStartCommand, so the listeners attached below use the instance from the
     * latest start.
     */
    SleepTimerPrefs prefs;
    String logTag = "Sleep_Timer_Service";
    public Sleep_Timer_Service() {
        super();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Static so other classes, SongService in particular, can reach the current alarm and
     * countdown; each start of this service overwrites the view references with those of the
     * current dialog.
     */
    public static SeekArc seekArc;
    public static TextView seekArcProgressText, clockText;
    public static Button setButton, stopTimerButton;
    public static LinearLayout cancelTimerLayout;
    public static CountDownTimer countDownTimer;
    public static PendingIntent alarmIntent;
    public static AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = new SleepTimerPrefs(this);
        try {
            seekArc = MainActivity.sleepTimerDialog.findViewById(R.id.seekArc);
            seekArcProgressText = MainActivity.sleepTimerDialog.findViewById(R.id.tv_seekArcProgress);
            setButton = MainActivity.sleepTimerDialog.findViewById(R.id.btn_set);
            stopTimerButton = MainActivity.sleepTimerDialog.findViewById(R.id.btn_stop_timer);
            clockText = MainActivity.sleepTimerDialog.findViewById(R.id.tv_clock);
            cancelTimerLayout = MainActivity.sleepTimerDialog.findViewById(R.id.ln_cancel_current_timer);

            // The arc runs in whole minutes from 0 to 180, and the saved value is restored so the
            // dialog opens at the last chosen duration.
            seekArc.setMax(180);
            seekArc.setProgress(prefs.getTimerValue());
            seekArcProgressText.setText(String.valueOf(prefs.getTimerValue()) + " Min");
            seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {
                    // The value is saved only when the drag ends, while the label below follows
                    // every intermediate step.
                    prefs.setTimerValue(seekArc.getProgress());
                }

                @Override
                public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                    seekArcProgressText.setText(String.valueOf(i) + " Min");
                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }
            });

            setButton.setText(prefs.getTimerButtonString());

            // A saved "stop" label means a timer was started earlier, so the cancel row is shown
            // again when the dialog is rebuilt.
            if (setButton.getText().equals(getResources().getString(R.string.t_btn_stop))) {
                cancelTimerLayout.setVisibility(LinearLayout.VISIBLE);
            }
            setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(Sleep_Timer_Service.this, SleepTimerReceiver.class);
                    // With the same receiver class and request code 5, this PendingIntent matches
                    // the one used when the alarm was set, which is what lets the cancel branch
                    // stop an alarm scheduled during an earlier click.
                    alarmIntent = PendingIntent.getBroadcast(Sleep_Timer_Service.this, 5, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    if (setButton.getText().equals(getResources().getString(R.string.t_btn_set))) {
                        cancelTimerLayout.setVisibility(LinearLayout.VISIBLE);
                        prefs.setTimerButtonString(getResources().getString(R.string.t_btn_stop));
                        setButton.setText(prefs.getTimerButtonString());

                        // Minutes become milliseconds in int arithmetic; 30 minutes gives
                        // 30*1000*60 = 1,800,000 ms, and the largest value, 180, gives 10,800,000
                        // ms.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seekArc.getProgress()*1000*60), alarmIntent);
                        Toast.makeText(Sleep_Timer_Service.this, "Sleep timer is set for " + seekArc.getProgress() + " Minutes from now", Toast.LENGTH_LONG).show();

                        countDownTimer = new CountDownTimer( (seekArc.getProgress()*1000*60), 1000) {
                            @Override
                            public void onTick(long l) {
                                Log.e(logTag, "onTick: " + l );
                                // Shows whole minutes plus leftover seconds: 125,000 ms gives 2
                                // minutes and 125 - 120 = 5 seconds, shown as "2 min : 5 sec".
                                clockText.setText(String.valueOf(String.format("%d min : %d sec",
                                        TimeUnit.MILLISECONDS.toMinutes(l),
                                         TimeUnit.MILLISECONDS.toSeconds(l) -
                                         TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))
                                )));
                            }

                            @Override
                            public void onFinish() {
                                Log.e(logTag, "onFinish:  countDownTime finish" );
                            }
                        };
                        countDownTimer.start();

                    } else {
                        // countDownTimer can be null if this process never set a timer, for
                        // example after a restart with a saved "stop" label, so the alarm is
                        // cancelled first. The catch lets the UI still return to idle.
                        try {
                            alarmManager.cancel(alarmIntent);
                            countDownTimer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelTimerLayout.setVisibility(LinearLayout.GONE);
                        prefs.setTimerButtonString(getResources().getString(R.string.t_btn_set));
                        setButton.setText(prefs.getTimerButtonString());
                    }
                    // Both branches end by closing the dialog.
                    MainActivity.sleepTimerDialog.dismiss();
                }
            });
            stopTimerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button only closes the dialog; cancelling a running timer goes through
                    // setButton while it shows the stop label.
                    MainActivity.sleepTimerDialog.dismiss();
                }
            });
        } catch (Exception e ) {
            e.printStackTrace();
            // When the dialog or one of its views is missing, the saved label is reset to "set",
            // so the next dialog opens in the idle state.
            prefs.setTimerButtonString(getResources().getString(R.string.t_btn_set));
        }

        // START_STICKY makes the system recreate the service after killing it; onStartCommand
        // never reads the intent, so a null redelivery is handled the same way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Below Android O the service restarts itself when destroyed
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.startService(new Intent(this, Sleep_Timer_Service.class));
        }
        Log.e(logTag, "onDestroy:  Sleep Timer");

        super.onDestroy();
    }
}
