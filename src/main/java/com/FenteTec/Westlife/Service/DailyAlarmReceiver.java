package com.FenteTec.Westlife.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired once a day by the alarm the splash sets; starts NotificationService, which tells of
 * today's releases.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm starts the service afresh; the service itself checks whether notifications
        // are on.
        context.startService(new Intent(context, NotificationService.class));
    }
}
