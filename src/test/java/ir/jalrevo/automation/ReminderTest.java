package ir.jalrevo.automation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
import ir.jalrevo.automation.view.fragment.TabDone;

import static ir.jalrevo.automation.PickerSteps.nextMonthDay;
import static ir.jalrevo.automation.PickerSteps.openSideMenu;
import static ir.jalrevo.automation.PickerSteps.pickInMonthDialog;
import static ir.jalrevo.automation.PickerSteps.pickTime;
import static ir.jalrevo.automation.PickerSteps.touchMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders on letters and in Todo, their alarms, notifications and the re-scheduling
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
        // Day 10 of next Persian month keeps the reminder in the future and makes pickDateAndTime
        // turn the month dialog exactly one page ahead.
        PersianCalendar day = nextMonthDay(10);
        JsonObject kept = remindOfFirstLetter(main, day, 9, 30);

        assertEquals(LETTER_CODE, kept.get("LetterCode").getAsString());
        assertTrue(kept.get("Text").getAsString().startsWith("یادآوری نامه - "));
        // The picked wall-clock time travels as a GMT time.
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(day.getGregorianYear(), day.getGregorianMonth() - 1, day.getGregorianDay(), 9, 30);
        // Both sides are divided by 60000, so only whole minutes are compared and seconds or
        // milliseconds in the Deadline are ignored.
        assertEquals(gmt.getTimeInMillis() / 60000, deadline(kept) / 60000);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // The trigger time is the picked 9:30 as computed by at() in the default time zone.
        assertEquals(at(day, 9, 30), alarms.get(0).getTriggerAtMs());
        // The alarm's intent carries the server's NotifyID as notification_id, and the Realm row
        // with that id starts unseen (isSeen 0).
        assertEquals(kept.get("NotifyID").getAsInt(), notificationId(alarms.get(0)));
        assertEquals(0, stored(kept.get("NotifyID").getAsInt()).isSeen());
    }

    @Test
    public void firedAlarmPostsTheNotificationAndMarksTheReminderSeen() throws Exception {
        Main main = signIn("ali", "1234");
        JsonObject kept = remindOfFirstLetter(main, nextMonthDay(10), 9, 30);
        int id = kept.get("NotifyID").getAsInt();

        // fire sends the alarm, runs AlarmIntentService and waits until one more notification is
        // posted.
        fire(alarms().get(0));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(kept.get("Text").getAsString(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("یادآوری", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification is posted under the reminder's own id, and tapping it opens Login
        // rather than Main.
        assertNotNull(shadowOf(manager).getNotification(id));
        assertEquals(Login.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Firing flips the stored row to seen; the boot test depends on this to leave a fired
        // reminder unscheduled.
        assertEquals(1, stored(id).isSeen());
    }

    @Test
    public void personalReminderFromTodosButtonIsListedAndScheduledOnTheDeviceOnly() {
        Main main = signIn("ali", "1234");
        Todo todo = openTodo(main);
        PersianCalendar day = nextMonthDay(10);
        addPersonalReminder(todo, "تماس با بانک", day, 9, 0);

        assertEquals(singletonList("تماس با بانک"), titles(tabList(todo, Todo.TabPending.class)));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals(at(day, 9, 0), alarms.get(0).getTriggerAtMs());
        // notificationId returns 0 when the extra is absent, so a negative value also shows the
        // extra was set.
        assertTrue("a device-only reminder has a negative id", notificationId(alarms.get(0)) < 0);
        // The server list for 12 stays at its single seeded entry (NotifyID 17, as the delete test
        // shows), so the personal reminder was never sent to it.
        assertEquals(1, server.reminders(12).getAsJsonArray().size());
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
        // The 11:00 alarm is found by its trigger time, so the order in which alarms are listed
        // does not matter; firing it marks that reminder seen.
        ShadowAlarmManager.ScheduledAlarm third = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            if (alarm.getTriggerAtMs() == at(day, 11, 0))
                third = alarm;
        fire(third);

        // The device restarts: its alarms are gone.
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Cancelling every scheduled alarm empties the shadow AlarmManager while Realm keeps all
        // three rows.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            alarmManager.cancel(alarm.operation);
        // The boot broadcast is expected to start BootIntentService, which runStartedService
        // checks and then runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        runStartedService(BootIntentService.class);
        // waitFor stops at two alarms; the idle lets a wrongly added third one appear before the
        // size is asserted.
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
        // Each rescheduled alarm's id must map to a row still marked unseen, so only the 9:00 and
        // 10:00 reminders return.
        for (int id : ids)
            assertEquals(0, stored(id).isSeen());
    }

    @Test
    public void todoListsADoneReminderAndMarkingItNotDoneMovesItBackAndTellsTheServer() {
        Main main = signIn("ali", "1234");
        PersianCalendar day = nextMonthDay(10);
        String subject = remindOfFirstLetter(main, day, 9, 30).get("Text").getAsString();
        Todo todo = openTodo(main);
        assertEquals(singletonList(subject), titles(tabList(todo, Todo.TabPending.class)));

        // markFirstPendingDone saves the reminder as final on the server, after which it must list
        // only under the done tab.
        markFirstPendingDone(todo);
        idle(200);

        ((android.support.design.widget.TabLayout) todo.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(300);
        RecyclerView done = tabList(todo, TabDone.class);
        assertEquals(singletonList(subject), titles(done));
        assertEquals(new ArrayList<String>(), titles(tabList(todo, Todo.TabPending.class)));

        // A right swipe on a done row marks it not done; waitFor holds until the server's copy is
        // no longer final.
        swipe(done, done.getChildAt(0), true);
        waitFor(() -> !isFinal(onlyReminderOf(LETTER_CODE)));
        idle(300);
        assertEquals(new ArrayList<String>(), titles(done));
        assertEquals(singletonList(subject), titles(tabList(todo, Todo.TabPending.class)));
        int id = onlyReminderOf(LETTER_CODE).get("NotifyID").getAsInt();
        assertEquals(0, stored(id).isDone());
        // The reminder's alarm, found by its id, must fire at the originally picked 9:30.
        assertEquals(at(day, 9, 30), alarmOf(id).getTriggerAtMs());
    }

    @Test
    public void doneReminderSwipedLeftIsDeletedOnTheServerAndLosesItsAlarm() {
        Main main = signIn("ali", "1234");
        remindOfFirstLetter(main, nextMonthDay(10), 9, 30);
        Todo todo = openTodo(main);
        markFirstPendingDone(todo);
        ((android.support.design.widget.TabLayout) todo.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(300);
        final int id = onlyReminderOf(LETTER_CODE).get("NotifyID").getAsInt();

        RecyclerView done = tabList(todo, TabDone.class);
        // A left swipe asks for confirmation, and the positive button of the latest dialog
        // confirms the delete.
        swipe(done, done.getChildAt(0), false);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back to one server reminder: only the seeded NotifyID 17 is left.
        waitFor(() -> server.reminders(12).getAsJsonArray().size() == 1);
        idle(300);

        assertEquals(17, server.reminders(12).getAsJsonArray().get(0).getAsJsonObject().get("NotifyID").getAsInt());
        assertEquals(new ArrayList<String>(), titles(done));
        // Deleting also removes the Realm row and its alarm, leaving no alarm scheduled.
        assertEquals(0, Realm.getDefaultInstance().where(AlarmData.class).equalTo("id", id).count());
        assertEquals(0, alarms().size());
    }

    @Test
    public void reminderIsRefusedWhenTheServerCannotBeReached() {
        final Main main = signIn("ali", "1234");
        LetterReminder reminder = openReminderForm(main, nextMonthDay(10), 9, 30);
        // The server stops only after the form is filled, so just the save fails; the wait matches
        // the error toast text.
        server.stop();
        ((Toolbar) reminder.getView().findViewById(R.id.toolbarRemind)).getMenu().performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> "خطا در ثبت یادآوری".equals(ShadowToast.getTextOfLatestToast()));

        // A refused save leaves no alarm and no AlarmData row at all.
        assertEquals(0, alarms().size());
        assertEquals(0, Realm.getDefaultInstance().where(AlarmData.class).count());
    }

    // ---- steps

    /** Opens the first letter of the inbox and its reminder form, with the day and time picked. */
    private LetterReminder openReminderForm(final Main main, PersianCalendar day, int hour, int minute) {
        openSideMenu(main, MENU_INBOX);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.listCartableItems);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Waits for the letter detail holder to be the current fragment and idles before the
        // remind action is invoked from Main's menu.
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder);
        idle(500);
        main.getMenu().performIdentifierAction(R.id.action_remind, 0);
        idle(300);
        LetterReminder reminder = (LetterReminder) currentFragment(main);
        pickDateAndTime(reminder, day, hour, minute);
        return reminder;
    }

    /**
     * Opens the first letter of the inbox, sets a reminder on it for the day and time, and returns
     * the server's record of it.
     */
    private JsonObject remindOfFirstLetter(final Main main, PersianCalendar day, int hour, int minute) {
        LetterReminder reminder = openReminderForm(main, day, hour, minute);
        // The server count before saving lets the wait notice the new record, which is taken as
        // the last array entry.
        final int before = server.reminders(12).getAsJsonArray().size();
        ((Toolbar) reminder.getView().findViewById(R.id.toolbarRemind)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // Waits for both the server record and a scheduled alarm, so callers can read either right
        // away.
        waitFor(() -> server.reminders(12).getAsJsonArray().size() > before && alarms().size() > 0);
        JsonArray kept = server.reminders(12).getAsJsonArray();
        return kept.get(kept.size() - 1).getAsJsonObject();
    }

    private Todo openTodo(Main main) {
        openSideMenu(main, MENU_TODO);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Todo.class.getName(), intent.getComponent().getClassName());
        Todo todo = open(Todo.class, intent);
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
        // Only idles after saving and waits for nothing, so callers check the alarms themselves.
        idle(300);
    }

    private static void pickDateAndTime(LetterReminder reminder, PersianCalendar day, int hour, int minute) {
        PersianCalendar today = new PersianCalendar();
        // Month distance from year*12+month: from month 12 of year Y to month 1 of Y+1 it is
        // (Y+1)*12+1 - Y*12-12 = 1.
        int monthsAhead = day.getIranianYear() * 12 + day.getIranianMonth() - today.getIranianYear() * 12 - today.getIranianMonth();
        reminder.getView().findViewById(R.id.lay_reminder_date).performClick();
        idle(200);
        pickInMonthDialog(reminder.getChildFragmentManager(), "pick", monthsAhead, day.getIranianDay());
        // touchMode must run before the time picker opens, as PickerSteps.touchMode explains, and
        // after the month dialog is done.
        touchMode();
        reminder.getView().findViewById(R.id.lay_reminder_time).performClick();
        idle(200);
        // The date picker is found under the tag pick and the time picker under the tag time, both
        // in the reminder's child fragment manager.
        pickTime(reminder.getChildFragmentManager(), "time", hour, minute);
    }

    /** The alarm goes off: its broadcast is sent and the service it starts runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts notifications before sending, so the wait below ends only on a new one.
        final int before = shadowOf(manager).size();
        alarm.operation.send();
        idle(100);
        // Sending is expected to start AlarmIntentService; runStartedService checks that and runs
        // it.
        runStartedService(AlarmIntentService.class);
        waitFor(() -> shadowOf(manager).size() > before);
    }

    /** Runs the service a receiver has started, as the system would. */
    private static void runStartedService(Class<? extends android.app.Service> type) {
        // Takes the next recorded service start and asserts that one exists and targets the
        // expected class.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Each call builds a new service instance and gives it one start command, flags 0 and
        // start id 1.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /** Drags the row from one edge across most of the list's width, as a finger would. */
    private static void swipe(RecyclerView list, View row, boolean right) {
        // Starts 5 px inside the leading edge and moves in 10 steps of 8% of the list width, 80%
        // in all: on a 1000 px list a right swipe goes from left+5 to left+805.
        long time = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = right ? row.getLeft() + 5 : row.getRight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            time += 20;
            x += (right ? 1 : -1) * list.getWidth() * 0.08f;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        // the row slides out and the list's own animations end before the swipe is handed on
        for (int i = 0; i < 30; i++) {
            // Advances the main looper clock in 30 steps of 100 ms, three seconds in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(10);
        }
    }

    /** The list of the Todo tab of the given kind. */
    private static RecyclerView tabList(Todo todo, Class<? extends Fragment> tab) {
        // Matches the tab fragment by class and only once its view exists, so a tab not yet
        // created ends in the AssertionError.
        for (Fragment f : todo.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f) && f.getView() != null)
                return (RecyclerView) f.getView().findViewById(R.id.rcl_todoTab_list);
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static List<String> titles(RecyclerView list) {
        // Idles first so pending list changes are laid out; only attached child rows are read, so
        // rows off screen are not counted.
        idle(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_todoItem_title)).getText().toString());
        return titles;
    }

    private JsonObject onlyReminderOf(String letterCode) {
        JsonObject found = null;
        for (JsonElement e : server.reminders(12).getAsJsonArray()) {
            JsonObject reminder = e.getAsJsonObject();
            // Skips NotifyID 17, the reminder the server already had, and asserts that at most one
            // other reminder belongs to the letter.
            if (letterCode.equals(reminder.get("LetterCode").getAsString()) && reminder.get("NotifyID").getAsInt() != 17) {
                assertTrue("one reminder on the letter", found == null);
                found = reminder;
            }
        }
        assertNotNull(found);
        return found;
    }

    private static boolean isFinal(JsonObject reminder) {
        return reminder.get("IsFinal").getAsBoolean();
    }

    /**
     * Throws when no scheduled alarm carries the id, so a missing alarm fails the test here.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            if (notificationId(alarm) == id)
                return alarm;
        throw new AssertionError("no alarm " + id);
    }

    /**
     * A mutable list that compares equal to the list titles() returns.
     */
    private static List<String> singletonList(String s) {
        List<String> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    // ---- helpers

    /** Marks the first pending reminder done in its edit form; the server gets it anew, as final. */
    private void markFirstPendingDone(Todo todo) {
        // Tapping the first pending row opens its edit form as the remind fragment; the done
        // toggle is set before saving.
        tabList(todo, Todo.TabPending.class).getChildAt(0).performClick();
        idle(300);
        LetterReminder edit = (LetterReminder) todo.getSupportFragmentManager().findFragmentByTag("remind");
        edit.getView().findViewById(R.id.lay_reminder_done).performClick();
        ((Toolbar) edit.getView().findViewById(R.id.toolbarRemind)).getMenu().performIdentifierAction(R.id.action_done, 0);
        waitFor(() -> isFinal(onlyReminderOf(LETTER_CODE)));
    }


    /**
     * The alarms still scheduled in the shadow AlarmManager; cancelled ones drop out, which the
     * delete and boot tests rely on.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static int notificationId(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The id the alarm's intent carries under notification_id, or 0 when that extra is absent.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0);
    }

    private static AlarmData stored(int id) {
        Realm realm = Realm.getDefaultInstance();
        // Looks the row up by its id and asserts it exists, so a deleted reminder fails here
        // rather than returning null.
        AlarmData alarm = realm.where(AlarmData.class).equalTo("id", id).findFirst();
        assertNotNull(alarm);
        return alarm;
    }

    /** Local time of the Gregorian day of a Persian date at the hour and minute. */
    private static long at(PersianCalendar day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the result is the exact minute in the
        // default time zone; Calendar months are 0-based, hence the -1.
        c.clear();
        c.set(day.getGregorianYear(), day.getGregorianMonth() - 1, day.getGregorianDay(), hour, minute);
        return c.getTimeInMillis();
    }

    private static long deadline(JsonObject reminder) {
        String text = reminder.get("Deadline").getAsString();
        // Takes the digits between the first '(' and the first ')': for a Deadline text of the
        // form prefix(123)suffix it returns 123.
        return Long.parseLong(text.substring(text.indexOf('(') + 1, text.indexOf(')')));
    }
}
