/*
 * Receives push messages and push-token updates. For each message, it looks up a user setting
 * named by the message's NotificationType. If the type is allowed, it shows or replaces a single
 * notification that opens Main. It also sends a local broadcast with the title and text, removes
 * every notification from the tray if some in-app receiver handled that broadcast, and plays a
 * sound. On a new token, it saves the token in the Config.SHARED_PREF preferences and broadcasts
 * REGISTRATION_COMPLETE.
 */
package ir.jalrevo.automation.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Config;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * The builder is created on the first allowed message and reused by later messages on the same
     * service instance. Only its title and text change between messages.
     */
    NotificationCompat.Builder not;
    /**
     * Zero means no id has been assigned yet. The first allowed message sets it, and every later
     * message posts under that same id, so each new notification replaces the previous one instead
     * of stacking.
     */
    int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        String type = remoteMessage.getData().get("NotificationType");
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // The notification type is used directly as a preference key. A type with no stored
        // setting defaults to true, so it is shown.
        boolean havePermission = shared.getBoolean(type, true);
        if (havePermission) {
            NotificationManager mNotificationManager;
            Context context = getApplicationContext();
            if (not == null) {
                Intent notificationIntent = new Intent(context, Main.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing Main forward instead of stacking a
                // new copy on the back stack.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                not = new NotificationCompat.Builder(context);
                // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 0 for
                // this intent before creating a new one.
                PendingIntent intent = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                not.setSmallIcon(R.drawable.notif_logo_large);
                not.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.notif_logo_small));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int color = ContextCompat.getColor(context, R.color.colorPrimary);
                    not.setColor(color);
                }
                // Vibration pattern: a 0 ms wait, then 200 ms of vibration.
                not.setVibrate(new long[]{0, 200});
                not.setAutoCancel(true);
                not.setContentIntent(intent);
            }

            Map<String, String> extra = remoteMessage.getData();
            String title;
            String messageBody;

            title = extra.get("title");
            messageBody = extra.get("message");
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationId == 0) {
                notificationId = Utilities.generateNotificationId();
            }
            not.setContentTitle(title);
            not.setContentText(messageBody);


            Notification notify = not.build();
            // ONLY_ALERT_ONCE makes the system skip sound and vibration when the notification is
            // already showing. Because the id is reused, an update to a visible notification
            // arrives silently.
            notify.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            mNotificationManager.notify(notificationId, notify);

            Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
            pushNotification.putExtra("message", messageBody);
            pushNotification.putExtra("title", title);
            // sendBroadcast returns true only when at least one local receiver is registered for
            // PUSH_NOTIFICATION.
            boolean isAppRunning = LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            if (isAppRunning) {
                // A receiver inside the app took the message, so the notifications are removed.
                mNotificationManager.cancelAll();
            }
            // This runs for every allowed message, even when a receiver took the broadcast and the
            // tray was just cleared.
            Utilities.playNotificationSound(getApplicationContext());
        }
    }

    /** A new push token: stored for Main.loadPositionData, and a running Main registers it at once. */
    @Override
    public void onNewToken(String token) {
        getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE).edit().putString(Main.FCM_TOKEN_KEY, token).apply();
        // The token is written before the broadcast, so a receiver that reads the preference when
        // it gets REGISTRATION_COMPLETE sees the new value.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Config.REGISTRATION_COMPLETE));
    }
}
