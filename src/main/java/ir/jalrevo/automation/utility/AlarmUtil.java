/*
 * Creates, edits and cancels reminder alarms. Each alarm is stored as an AlarmData row in Realm
 * and scheduled with AlarmManager to send a notification through NotificationPublisher. Every
 * scheduling method first saves the row and then schedules only if the target time is far enough
 * ahead. The AlarmManager request code is the alarm id, which ties the scheduled PendingIntent to
 * the stored row. cancelAlarm and later reschedules rebuild the same request to find it. Dates are
 * stored as "year/month/day hh:mm" text, and resetAlarm parses that text back to reschedule.
 */
package ir.jalrevo.automation.utility;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.realm.Realm;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.view.NotificationPublisher;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.Login;

import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {

    /**
     * Saves the reminder under the id the caller gives and returns that id unchanged. The alarm is
     * scheduled only if the time is still ahead; otherwise a short toast is shown and the row
     * stays saved.
     */
    public static int setAlarm(final CustomActivity activity, Context context, int id, String letterName,
                               int year, int month, int day, int hour, int minute, String letterCode) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Date dateNow = now.getTime();
        long currentTimeInMillis = dateNow.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // clear() resets every field, seconds and milliseconds included, so the alarm fires at the
        // very start of the given minute.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // The caller passes a month from 1 to 12, and Calendar counts from 0, so month 3 is stored
        // as index 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        long timeInMillis = date.getTime();

        // Hour and minute are padded to two digits, so 9 and 5 become "09:05". Year, month and day
        // are written unpadded in the date text.
        String hourString = String.valueOf(hour);
        String minuteString = String.valueOf(minute);
        if (hour < 10)
            hourString = "0" + hourString;
        if (minute < 10)
            minuteString = "0" + minuteString;
        final AlarmData alarmData = new AlarmData();
        alarmData.setId(id);
        alarmData.setName(letterName);
        alarmData.setDate(year + "/" + month + "/" + day + " " + hourString + ":" + minuteString);
        alarmData.setSeen(0);
        alarmData.setSound(1);
        alarmData.setDone(0);
        alarmData.setLetterCode(letterCode);
        // The row is saved before the time check, so a time in the past is still stored.
        // copyToRealmOrUpdate overwrites any row with the same id.
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.copyToRealmOrUpdate(alarmData);
            }
        });

        // Any positive gap counts, so an alarm even a few seconds ahead is scheduled here.
        // editLocalAlarm and resetAlarm require more than one minute.
        if (timeInMillis - currentTimeInMillis > 0) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("notification", getNotification(context, letterName));
            notificationIntent.putExtra("notification_id", alarmData.getId());
            // The alarm id is the request code, so each alarm has its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id instead
            // of creating a duplicate.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmData.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Below API 23, set() is used. From API 23 on, setExactAndAllowWhileIdle fires at the
            // exact time even while the device is idle in Doze.
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        } else {
            Toast.makeText(activity, "آلارم یادآوری حداقل دو دقیقه بعد ارسال می\u200cگردد", Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Like setAlarm, but it picks its own negative id, stores no letter code and shows no toast
     * when the time has passed. It returns the chosen id.
     */
    public static int setLocalAlarm(final CustomActivity activity, Context context, String name,
                                    int year, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Date dateNow = now.getTime();
        long currentTimeInMillis = dateNow.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        long timeInMillis = date.getTime();

        String hourString = String.valueOf(hour);
        String minuteString = String.valueOf(minute);
        if (hour < 10)
            hourString = "0" + hourString;
        if (minute < 10)
            minuteString = "0" + minuteString;
        final AlarmData alarmData = new AlarmData();
        // The new id is always one below the smallest stored id, made negative first. With no
        // rows, the minimum is null, which becomes 0, and the id is -1. A minimum of 5 becomes -5,
        // giving -6. A minimum of -3 gives -4. The result is never equal to any stored id.
        Number minId = activity.realm.where(AlarmData.class).min("id");
        int minAlarmId;
        if (minId == null)
            minAlarmId = 0;
        else
            minAlarmId = minId.intValue();

        if (minAlarmId > 0)
            minAlarmId = minAlarmId * -1;

        alarmData.setId(minAlarmId - 1);
        alarmData.setName(name);
        alarmData.setDate(year + "/" + month + "/" + day + " " + hourString + ":" + minuteString);
        alarmData.setSeen(0);
        alarmData.setSound(1);
        alarmData.setDone(0);
        // This repeats the value given to setId above, so the returned id matches the stored row
        // and the request code.
        int id = minAlarmId - 1;
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.copyToRealmOrUpdate(alarmData);
            }
        });

        if (timeInMillis - currentTimeInMillis > 0) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("notification", getNotification(context, name));
            notificationIntent.putExtra("notification_id", alarmData.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmData.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
        return id;
    }

    /**
     * Builds the reminder notification: a fixed title, the content as both the text and a single
     * inbox line, the default notification sound and auto-cancel. A tap opens Login.
     */
    private static Notification getNotification(Context context, String content) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(content);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notif_logo_large)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setContentTitle("یادآوری")
                        .setStyle(inboxStyle)
                        .setContentText(content)
                        .setAutoCancel(true);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(uri);


        Intent i = new Intent(context, Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every reminder, so all reminder notifications use one
        // PendingIntent to Login, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The lights are on for 1000 ms and off for 2000 ms.
        mBuilder.setLights(0xffb71c1c, 1000, 2000);
        mBuilder.setContentIntent(pendingIntent);
        return mBuilder.build();
    }

    /**
     * AlarmManager finds the alarm by comparing intents, and that comparison ignores extras. The
     * NotificationPublisher component and the id as request code are what must match the
     * scheduling call, so the title only fills extras.
     */
    public static void cancelAlarm(Context mContext, int id, String title) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(mContext, NotificationPublisher.class);

        notificationIntent.putExtra("notification",
                getNotification(mContext, title));
        notificationIntent.putExtra("notification_id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Overwrites the row with this id, setting seen back to 0 and sound to 1, and sets done to the
     * given value. It schedules only for a time more than one minute ahead with isDone equal to 0.
     * For example, a time 30 s ahead gives 30000 ms, which is not over 60000, so nothing is
     * scheduled. It returns the object built here, not the Realm-managed copy.
     */
    public static AlarmData editLocalAlarm(final CustomActivity activity, Context context, final int alarmId, String name,
                                           int year, int month, int day, int hour, int minute, int isDone) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Date dateNow = now.getTime();
        long currentTimeInMillis = dateNow.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        long timeInMillis = date.getTime();

        String hourString = String.valueOf(hour);
        String minuteString = String.valueOf(minute);
        if (hour < 10)
            hourString = "0" + hourString;
        if (minute < 10)
            minuteString = "0" + minuteString;
        final AlarmData alarmData = new AlarmData();
        alarmData.setId(alarmId);
        alarmData.setName(name);
        alarmData.setDate(year + "/" + month + "/" + day + " " + hourString + ":" + minuteString);
        alarmData.setSeen(0);
        alarmData.setSound(1);
        alarmData.setDone(isDone);
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.copyToRealmOrUpdate(alarmData);
            }
        });

        if (timeInMillis - currentTimeInMillis > 1 * 60 * 1000 && isDone == 0) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("notification", getNotification(context, name));
            notificationIntent.putExtra("notification_id", alarmData.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmData.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
        return alarmData;
    }

    /**
     * Reads the stored "year/month/day hh:mm" text back into numbers and schedules under the row's
     * id if the time is more than one minute ahead. For example, "09:05" splits into hour 9 and
     * minute 5, because Integer.valueOf accepts leading zeros. Text not in this form throws
     * instead of scheduling.
     */
    public static void resetAlarm(Context context, AlarmData alarmData) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Date dateNow = now.getTime();
        long currentTimeInMillis = dateNow.getTime();

        String date = alarmData.getDate();
        String[] spliteDateTime = date.split(" ");
        String dateString = spliteDateTime[0];
        String[] splitDate = dateString.split("/");
        String persianYear = splitDate[0];
        String persianMonth = splitDate[1];
        String persianDay = splitDate[2];
        String[] splitTime = spliteDateTime[1].split(":");
        int year = Integer.valueOf(persianYear);
        int month = Integer.valueOf(persianMonth);
        int day = Integer.valueOf(persianDay);
        int hour = Integer.valueOf(splitTime[0]);
        int minute = Integer.valueOf(splitTime[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date resultDate = calendar.getTime();
        long timeInMillis = resultDate.getTime();

        if (timeInMillis - currentTimeInMillis > 1 * 60 * 1000) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("notification", getNotification(context, alarmData.getName()));
            notificationIntent.putExtra("notification_id", alarmData.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmData.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
    }
}
