/*
 * Receives the alarm broadcast scheduled by BootIntentService and forwards its notification and id
 * to AlarmIntentService, holding a wake lock until that service finishes.
 */
package ir.jalrevo.automation.view;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class NotificationPublisher extends WakefulBroadcastReceiver {

    /**
     * Extra keys shared by the scheduler, this receiver and AlarmIntentService; renaming one
     * breaks the handoff.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlarmIntentService.class);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 1);
        service.putExtra(NOTIFICATION, notification);
        service.putExtra(NOTIFICATION_ID, id);
        Log.e("alarmM", "receiver");
        startWakefulService(context, service);
    }
}
