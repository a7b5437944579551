package ir.jalrevo.automation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.AlarmIntentService;
import ir.jalrevo.automation.view.BootIntentService;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.Todo;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import ir.jalrevo.automation.view.fragment.LetterReminder;

import static ir.jalrevo.automation.PickerSteps.nextMonthDay;
import static ir.jalrevo.automation.PickerSteps.openSideMenu;
import static ir.jalrevo.automation.PickerSteps.pickInMonthDialog;
import static ir.jalrevo.automation.PickerSteps.pickTime;
import static ir.jalrevo.automation.PickerSteps.touchMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: reminders on letters and in Todo, their alarms, notifications and the re-scheduling
 * after a reboot.
 */
public class ReminderTest extends AppTestBase {

    private static final int MENU_INBOX = 1;
    private static final int MENU_TODO = 8;
    /** The newest letter of position 12's inbox, the first row of the Cartable. */
    private static final String LETTER_CODE = "1025";

    @Test
    public void reminderOnAnOpenLetterIsKeptByTheServerAndScheduledAtItsTime() {
        Main main = signIn("ali", "1234");
        PersianCalendar day = nextMonthDay(10);
        JsonObject kept = remindOfFirstLetter(main, day, 9, 30);

        assertEquals(LETTER_CODE, kept.get("LetterCode").getAsString());
        assertTrue(kept.get("Text").getAsString().startsWith("یادآوری نامه - "));
        // The picked wall-clock time travels as a GMT time.
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(day.getGregorianYear(), day.getGregorianMonth() - 1, day.getGregorianDay(), 9, 30);
        assertEquals(gmt.getTimeInMillis() / 60000, deadline(kept) / 60000);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals(at(day, 9, 30), alarms.get(0).getTriggerAtMs());
        assertEquals(kept.get("NotifyID").getAsInt(), notificationId(alarms.get(0)));
        assertEquals(0, stored(kept.get("NotifyID").getAsInt()).isSeen());
    }

    @Test
    public void firedAlarmPostsTheNotificationAndMarksTheReminderSeen() throws Exception {
        Main main = signIn("ali", "1234");
        JsonObject kept = remindOfFirstLetter(main, nextMonthDay(10), 9, 30);
        int id = kept.get("NotifyID").getAsInt();

        fire(alarms().get(0));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(kept.get("Text").getAsString(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("یادآوری", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(shadowOf(manager).getNotification(id));
        assertEquals(Login.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, stored(id).isSeen());
    }

    @Test
    public void bootSchedulesAgainTheRemindersNotYetSeenAndNotTheSeenOnes() throws Exception {
        Main main = signIn("ali", "1234");
        Todo todo = openTodo(main);
        PersianCalendar day = nextMonthDay(10);
        addPersonalReminder(todo, "اول", day, 9, 0);
        addPersonalReminder(todo, "دوم", day, 10, 0);
        addPersonalReminder(todo, "سوم", day, 11, 0);
        assertEquals(3, alarms().size());
        ShadowAlarmManager.ScheduledAlarm third = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            if (alarm.getTriggerAtMs() == at(day, 11, 0))
                third = alarm;
        fire(third);

        // The device restarts: its alarms are gone.
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            alarmManager.cancel(alarm.operation);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        runStartedService(BootIntentService.class);
        waitFor(() -> alarms().size() >= 2);
        idle(200);

        List<Long> times = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            times.add(alarm.getTriggerAtMs());
            ids.add(notificationId(alarm));
        }
        assertEquals(2, times.size());
        assertTrue(times.contains(at(day, 9, 0)));
        assertTrue(times.contains(at(day, 10, 0)));
        for (int id : ids)
            assertEquals(0, stored(id).isSeen());
    }

    // ---- steps

    /**
     * Opens the first letter of the inbox, sets a reminder on it for the day and time, and returns
     * the server's record of it.
     */
    private JsonObject remindOfFirstLetter(final Main main, PersianCalendar day, int hour, int minute) {
        openSideMenu(main, MENU_INBOX);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.listCartableItems);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        idle(500);
        main.getMenu().performIdentifierAction(R.id.action_remind, 0);
        idle(300);
        LetterReminder reminder = (LetterReminder) currentFragment(main);
        pickDateAndTime(reminder, day, hour, minute);
        final int before = server.reminders(12).getAsJsonArray().size();
        ((Toolbar) reminder.getView().findViewById(R.id.toolbarRemind)).getMenu().performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> server.reminders(12).getAsJsonArray().size() > before && alarms().size() > 0);
        JsonArray kept = server.reminders(12).getAsJsonArray();
        return kept.get(kept.size() - 1).getAsJsonObject();
    }

    private Todo openTodo(Main main) {
        openSideMenu(main, MENU_TODO);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Todo.class.getName(), intent.getComponent().getClassName());
        Todo todo = Robolectric.buildActivity(Todo.class, intent).setup().get();
        idle(300);
        return todo;
    }

    /** Todo's add button: a reminder kept only on the device. */
    private static void addPersonalReminder(Todo todo, String subject, PersianCalendar day, int hour, int minute) {
        todo.findViewById(R.id.fab_todo_addReminder).performClick();
        idle(300);
        LetterReminder reminder = (LetterReminder) todo.getSupportFragmentManager().findFragmentByTag("remind");
        ((EditText) reminder.getView().findViewById(R.id.edt_reminder_subject)).setText(subject);
        pickDateAndTime(reminder, day, hour, minute);
        ((Toolbar) reminder.getView().findViewById(R.id.toolbarRemind)).getMenu().performIdentifierAction(R.id.action_done, 0);
        idle(300);
    }

    private static void pickDateAndTime(LetterReminder reminder, PersianCalendar day, int hour, int minute) {
        PersianCalendar today = new PersianCalendar();
        int monthsAhead = day.getIranianYear() * 12 + day.getIranianMonth() - today.getIranianYear() * 12 - today.getIranianMonth();
        reminder.getView().findViewById(R.id.lay_reminder_date).performClick();
        idle(200);
        pickInMonthDialog(reminder.getChildFragmentManager(), "pick", monthsAhead, day.getIranianDay());
        touchMode();
        reminder.getView().findViewById(R.id.lay_reminder_time).performClick();
        idle(200);
        pickTime(reminder.getChildFragmentManager(), "time", hour, minute);
    }

    /** The alarm goes off: its broadcast is sent and the service it starts runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        final int before = shadowOf(manager).size();
        alarm.operation.send();
        idle(100);
        runStartedService(AlarmIntentService.class);
        waitFor(() -> shadowOf(manager).size() > before);
    }

    /** Runs the service a receiver has started, as the system would. */
    private static void runStartedService(Class<? extends android.app.Service> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    // ---- helpers

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static int notificationId(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0);
    }

    private static AlarmData stored(int id) {
        Realm realm = Realm.getDefaultInstance();
        AlarmData alarm = realm.where(AlarmData.class).equalTo("id", id).findFirst();
        assertNotNull(alarm);
        return alarm;
    }

    /** Local time of the Gregorian day of a Persian date at the hour and minute. */
    private static long at(PersianCalendar day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day.getGregorianYear(), day.getGregorianMonth() - 1, day.getGregorianDay(), hour, minute);
        return c.getTimeInMillis();
    }

    private static long deadline(JsonObject reminder) {
        String text = reminder.get("Deadline").getAsString();
        return Long.parseLong(text.substring(text.indexOf('(') + 1, text.indexOf(')')));
    }
}
