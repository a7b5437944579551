/*
 * Runs when a scheduled alarm broadcast arrives. It marks the matching AlarmData record as seen,
 * posts the notification it was handed, then releases the wake lock taken by
 * NotificationPublisher. The Realm instance opened here is closed in the finally block whatever
 * happens.
 */
package ir.jalrevo.automation.view;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import io.realm.Realm;

import ir.jalrevo.automation.model.AlarmData;

public class AlarmIntentService extends IntentService {

    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Realm mRealm = null;
        try {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NotificationPublisher.NOTIFICATION);
            mRealm = Realm.getDefaultInstance();
            // Falls back to id 1 when the extra is absent; the same id picks both the record and
            // the notification slot.
            final int id = intent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 1);
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    AlarmData alarmData = realm.where(AlarmData.class).equalTo("id", id).findFirst();
                    // A record that no longer exists is skipped, but the notification is still
                    // posted.
                    if (alarmData != null) {
                        alarmData.setSeen(1);
                    }
                }
            });
            mNotifyMgr.notify(id, notification);
            Log.e("alarmM", "service");
            NotificationPublisher.completeWakefulIntent(intent);
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }


}
