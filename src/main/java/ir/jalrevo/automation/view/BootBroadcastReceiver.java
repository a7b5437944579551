/*
 * On a broadcast, starts BootIntentService while holding a wake lock, which that service releases
 * once it has rescheduled pending alarms.
 */
package ir.jalrevo.automation.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class BootBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, BootIntentService.class);
        Log.e("alarmM", "boot receiver");
        startWakefulService(context, service);
    }
}
