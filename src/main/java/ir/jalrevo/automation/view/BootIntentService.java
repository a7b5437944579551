/*
 * Re-arms reminders after the broadcast from BootBroadcastReceiver. It loads every AlarmData
 * record and, for each one not yet seen, parses its date text into a time, builds its notification
 * and registers an AlarmManager broadcast to NotificationPublisher. The wake lock taken by the
 * receiver is released once all records are handled, and the Realm instance is closed in finally.
 */
package ir.jalrevo.automation.view;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.realm.Realm;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.view.activity.Login;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BootIntentService extends IntentService {

    public BootIntentService() {
        super("BootIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Realm mRealm = null;
        try {
            Log.e("alarmM", "boot service");
            mRealm = Realm.getDefaultInstance();
            List<AlarmData> alarmDataList = mRealm.where(AlarmData.class).findAll();
            if (alarmDataList != null) {
                for (int i = 0; i < alarmDataList.size(); i++) {
                    AlarmData alarmData = alarmDataList.get(i);
                    // Seen flag 0 means the alarm has not fired yet; AlarmIntentService sets it to
                    // 1.
                    if (alarmData.isSeen() == 0) {
                        scheduleAlarm(alarmData);
                    }
                }
            }
            BootBroadcastReceiver.completeWakefulIntent(intent);
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }


    private void scheduleAlarm(AlarmData alarmData) {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        // Expects the date and the time split by one space, the date parts split by '/' in year,
        // month, day order, and the time split by ':' as hour, minute; any other shape throws
        // here.
        String dateTimeString = alarmData.getDate();
        String[] dateTimeSplit = dateTimeString.split(" ");
        String[] dateSplit = dateTimeSplit[0].split("/");
        String[] timeSplit = dateTimeSplit[1].split(":");
        int year = Integer.valueOf(dateSplit[0]);
        int month = Integer.valueOf(dateSplit[1]);
        int day = Integer.valueOf(dateSplit[2]);
        int hour = Integer.valueOf(timeSplit[0]);
        int minute = Integer.valueOf(timeSplit[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // clear() drops the current time, so seconds and milliseconds stay zero and only the
        // parsed fields count.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so a stored month of 3 becomes 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        long timeInMillis = date.getTime();
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, getNotification(alarmData.getName(), alarmData.isSound() == 1));
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, alarmData.getId());
        // The record id is the request code, so each alarm gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT lets a rerun for the same id replace the extras instead of adding a
        // duplicate.
        PendingIntent intent = PendingIntent.getBroadcast(this, alarmData.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // From API 23 the exact-while-idle call lets the alarm fire during Doze; a time already
        // past fires at once.
        if (Build.VERSION.SDK_INT < 23) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, intent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, intent);
        }
    }


    private Notification getNotification(String content, boolean sound) {
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.notif_logo_large)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notif_logo_small))
                        .setContentTitle("یادآوری")
                        .setContentText(content)
                        .setAutoCancel(true);
        if (sound)
        {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(uri);
        }

        // Tapping opens Login on a cleared task; request code 0 means all reminders share one
        // content PendingIntent, updated each time.
        Intent i = new Intent(this, Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setLights(0xffB71C1C, 1000, 2000);
        mBuilder.setContentIntent(pendingIntent);
        return mBuilder.build();
    }
}
