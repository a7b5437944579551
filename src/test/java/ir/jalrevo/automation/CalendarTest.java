/*
 * Drives the calendar screen end to end under Robolectric. Each test signs in, opens
 * CalendarActivity from Main's side menu and works its fragments by clicking views, picking dates
 * in dialogs and reading back text. Events are added through the CalendarAddEvent form, which
 * takes its dates from the month dialog and the top month picker helpers. The result is checked in
 * the schedule list, the month grid and the day view pager, and also in the CalendarEvent rows
 * stored in the default Realm and the alarms held by the shadowed AlarmManager. Expected digits go
 * through the app's own Persian numeral conversion, and expected instants are rebuilt in local
 * millis from a Persian date's Gregorian fields.
 */
package ir.jalrevo.automation;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CalendarActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.CalendarAddEvent;
import ir.jalrevo.automation.view.fragment.CalendarDayView;
import ir.jalrevo.automation.view.fragment.CalendarSchedule;
import ir.jalrevo.automation.view.fragment.CalendarSingleMonth;
import ir.jalrevo.automation.view.fragment.CalendarViewEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ir.jalrevo.automation.PickerSteps.nextMonthDay;
import static ir.jalrevo.automation.PickerSteps.openSideMenu;
import static ir.jalrevo.automation.PickerSteps.pickDay;
import static ir.jalrevo.automation.PickerSteps.pickInMonthDialog;
import static ir.jalrevo.automation.PickerSteps.plusMonths;
import static ir.jalrevo.automation.PickerSteps.shownMonth;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar, opened from the signed-in Main's side menu.
 */
public class CalendarTest extends AppTestBase {

    /**
     * Index of the calendar entry passed to openSideMenu. openCalendar then expects the next
     * activity Main starts to be CalendarActivity.
     */
    private static final int MENU_CALENDAR = 7;
    /**
     * Subject typed into every form. The schedule row, month cell, day view, view-event screen and
     * edit form are all checked for this exact text.
     */
    private static final String TITLE = "جلسه بودجه";

    @Test
    public void opensOnTodayInTheSchedule() {
        CalendarActivity calendar = openCalendar();
        // The activity starts on the schedule fragment, with today's row as the first visible one.
        assertTrue(calendar.getCurrentFragment() instanceof CalendarSchedule);
        PersianCalendar today = new PersianCalendar();
        View row = topScheduleRow(calendar);
        assertEquals(persian(today.getIranianDay()), text(row, R.id.txt_calendar_day_number));
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so % 7 maps Saturday to 0 and
        // Sunday to 1. That matches PERSIAN_WEEK_DAYS, which starts on Saturday.
        assertEquals(PERSIAN_WEEK_DAYS[today.get(Calendar.DAY_OF_WEEK) % 7],
                text(row, R.id.txt_calendar_day_name));
        // getIranianMonth is 1-based, which is why PERSIAN_MONTHS has an empty entry at index 0.
        // The title shows only the month name.
        assertEquals(PERSIAN_MONTHS[today.getIranianMonth()], text(calendar.findViewById(R.id.txt_calendar_title)));
    }

    @Test
    public void addedEventShowsOnItsDayInEveryViewAndSetsItsReminder() {
        CalendarActivity calendar = openCalendar();
        // nextMonthDay(10) is the day addEvent picks (monthsAhead 1, day 10), so it serves both
        // for the expected alarm time and for finding the day's cells.
        PersianCalendar day = nextMonthDay(10);
        addEvent(calendar, 2); // ۳۰ دقیقه قبل

        // The reminder rings 30 minutes before the event's 12:00 start, on its Gregorian day.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(calendar);
        assertEquals(1, alarms.size());
        assertEquals(at(day, 11, 30), alarms.get(0).getTriggerAtMs());

        // Turns the top picker one month ahead and taps day 10, the event's day, so its row
        // becomes the first visible schedule row.
        moveWithTopPicker(calendar, 1, 10);
        View row = topScheduleRow(calendar);
        assertEquals(persian(10), text(row, R.id.txt_calendar_day_number));
        assertEquals(TITLE, text(row, R.id.txt_calendar_schedule_event_title));
        // The time range goes through the same digit conversion as the day numbers. The form's
        // default event time is 12:00 to 13:00, since no time was set.
        assertEquals(persian("12:00 - 13:00"), text(row, R.id.txt_calendar_schedule_event_time));

        // Switches to the month grid. monthCell skips the neighbouring months' days so that the 10
        // found lies inside this month.
        calendar.findViewById(R.id.btn_calendar_month).performClick();
        assertEquals(TITLE, text(monthCell(calendar, day, 10), R.id.txt_singleday_e2));

        // The day view opens on the day picked above. dayViewEvents first asserts the shown day
        // and then reads only the timed events.
        calendar.findViewById(R.id.btn_calendar_day).performClick();
        assertEquals(singletonList(TITLE), dayViewEvents(calendar, day));
    }

    @Test
    public void eventStartingAfterItsEndIsRefused() {
        CalendarActivity calendar = openCalendar();
        CalendarAddEvent form = openAddForm(calendar);
        fillForm(form, TITLE, 1, 10);
        // fillForm set the start to the 10th of next month. The end date is now set to the 5th of
        // the current month (monthsAhead 0), which falls before the start.
        form.getView().findViewById(R.id.txt_calendar_event_endDate).performClick();
        idle(100);
        pickInMonthDialog(form.getChildFragmentManager(), "EndDatePicker", 0, 5);
        done(form);

        // With such dates, done shows this toast, keeps the form as the current fragment and
        // writes no event to Realm.
        assertEquals("تاریخ شروع بعد از تاریخ پایان است", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.getCurrentFragment() instanceof CalendarAddEvent);
        assertEquals(0, storedEvents().size());
    }

    @Test
    public void viewedEventCanBeDeletedAndLeavesEveryView() {
        CalendarActivity calendar = openCalendar();
        PersianCalendar day = nextMonthDay(10);
        addEvent(calendar, 3); // یک ساعت قبل
        // One alarm confirms the event was saved with its reminder before it is deleted.
        assertEquals(1, alarms(calendar).size());

        moveWithTopPicker(calendar, 1, 10);
        View row = topScheduleRow(calendar);
        ((View) row.findViewById(R.id.txt_calendar_schedule_event_title).getParent()).performClick();
        idle(200);
        Fragment shown = calendar.getCurrentFragment();
        assertTrue(shown instanceof CalendarViewEvent);
        assertEquals(TITLE, text(shown.getView(), R.id.txt_calendar_event_view_subject));
        // The view screen shows the reminder's description as chosen in the form.
        assertEquals("یک ساعت قبل", text(shown.getView(), R.id.txt_calendar_event_view_alarms));

        ((Toolbar) shown.getView().findViewById(R.id.toolbarViewEvent)).getMenu()
                .performIdentifierAction(R.id.itm_calendar_remove_event, 0);
        // Removal runs through the toolbar menu item and then asks for confirmation. The positive
        // button of the latest AlertDialog confirms it.
        idle(100);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        // Deleting removes the Realm row, cancels its alarm and returns to the schedule.
        assertEquals(0, storedEvents().size());
        assertEquals(0, alarms(calendar).size());
        assertTrue(calendar.getCurrentFragment() instanceof CalendarSchedule);
        // Scrolls back to day 10 to check its emptied row. It has no title view, and its first
        // event child holds the no-event string instead.
        moveWithTopPicker(calendar, 1, 10);
        View gone = topScheduleRow(calendar);
        assertEquals(persian(10), text(gone, R.id.txt_calendar_day_number));
        assertNull(gone.findViewById(R.id.txt_calendar_schedule_event_title));
        assertEquals(calendar.getString(R.string.calendar_no_event_text),
                text(((ViewGroup) gone.findViewById(R.id.lay_calendar_day_events)).getChildAt(0)));

        calendar.findViewById(R.id.btn_calendar_month).performClick();
        // In the month grid, the e2 line of day 10's cell is no longer shown.
        assertFalse(shown(monthCell(calendar, day, 10).findViewById(R.id.txt_singleday_e2)));

        calendar.findViewById(R.id.btn_calendar_day).performClick();
        // The day view lists no timed event either.
        assertEquals(new ArrayList<String>(), dayViewEvents(calendar, day));
    }

    @Test
    public void allDayEventShowsInTheDayStripAndRemindsTheEveningBefore() {
        CalendarActivity calendar = openCalendar();
        PersianCalendar day = nextMonthDay(10);
        CalendarAddEvent form = openAddForm(calendar);
        fillForm(form, TITLE, 1, 10);
        // Tapping the all-day row makes the event all-day before its reminder is chosen, so choice
        // 2 comes from the all-day list of reminders.
        form.getView().findViewById(R.id.lay_event_allDay).performClick();
        chooseReminder(form, 2); // روز قبل ساعت ۱۹:۰۰
        done(form);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(calendar);
        assertEquals(1, alarms.size());
        // The expected trigger is 19:00 on the previous day. It is computed on a clone so that day
        // stays the event's own day for dayViewEvents below.
        PersianCalendar dayBefore = day.clone();
        dayBefore.nextDay(-1);
        assertEquals(at(dayBefore, 19, 0), alarms.get(0).getTriggerAtMs());

        moveWithTopPicker(calendar, 1, 10);
        calendar.findViewById(R.id.btn_calendar_day).performClick();
        // All-day events are kept out of the day view's timed groups.
        assertEquals(new ArrayList<String>(), dayViewEvents(calendar, day));
        // Instead they appear in the all-day strip of the current day page, which must be visible,
        // with the title in its first child.
        ViewGroup strip = (ViewGroup) currentDayPage(calendar).getView().findViewById(R.id.lay_calendar_day_allDay);
        assertTrue(shown(strip));
        assertEquals(TITLE, text(strip.getChildAt(0)));
    }

    @Test
    public void switchingToAllDayDropsTheRemindersChosenBefore() {
        CalendarActivity calendar = openCalendar();
        CalendarAddEvent form = openAddForm(calendar);
        fillForm(form, TITLE, 1, 10);
        // A timed reminder is chosen first, and all-day is switched on only afterwards.
        chooseReminder(form, 3); // یک ساعت قبل
        form.getView().findViewById(R.id.lay_event_allDay).performClick();
        done(form);

        // The earlier choice is dropped: no alarm is set, and the stored description is empty.
        assertEquals(0, alarms(calendar).size());
        assertEquals("", storedEvents().get(0).getAlarmDescriptions());
    }

    @Test
    public void editedEventReplacesItsReminder() {
        CalendarActivity calendar = openCalendar();
        PersianCalendar day = nextMonthDay(10);
        addEvent(calendar, 3); // یک ساعت قبل
        // Choice 3 triggers at 11:00, one hour before the 12:00 start.
        assertEquals(at(day, 11, 0), alarms(calendar).get(0).getTriggerAtMs());

        moveWithTopPicker(calendar, 1, 10);
        ((View) topScheduleRow(calendar).findViewById(R.id.txt_calendar_schedule_event_title).getParent()).performClick();
        idle(200);
        // The edit button on the view screen reopens CalendarAddEvent, filled with the stored
        // subject and first reminder.
        calendar.getCurrentFragment().getView().findViewById(R.id.fab_calendar_edit_event).performClick();
        idle(300);
        CalendarAddEvent edit = (CalendarAddEvent) calendar.getCurrentFragment();
        assertEquals(TITLE, text(edit.getView(), R.id.txt_calendar_event_add_subject));
        assertEquals("یک ساعت قبل", text(edit.getView(), R.id.txt_calendar_event_notif_1));
        chooseReminder(edit, 1); // همزمان با رویداد
        done(edit);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(calendar);
        // There is still one alarm and one stored event. The edit replaces the old reminder with
        // one at the 12:00 start and updates the event rather than adding a second.
        assertEquals(1, alarms.size());
        assertEquals(at(day, 12, 0), alarms.get(0).getTriggerAtMs());
        List<CalendarEvent> events = storedEvents();
        assertEquals(1, events.size());
        assertEquals("همزمان با رویداد", events.get(0).getAlarmDescriptions());
    }

    @Test
    public void aDayPickedAtTheTopAfterTheScreenIsRecreatedMovesTheSchedule() {
        CalendarActivity calendar = openCalendar();
        // Opens the top month picker and then recreates the activity, so the picker used next
        // belongs to the new activity instance.
        calendar.findViewById(R.id.lay_calendar_title).performClick();
        idle(300);
        calendar = recreate(calendar);
        idle(300);
        // monthsAhead 0 stays on the shown month and taps its day 1, which must become the top
        // schedule row.
        moveWithTopPicker(calendar, 0, 1);
        assertEquals(persian(1), text(topScheduleRow(calendar), R.id.txt_calendar_day_number));
    }

    /**
     * 1 Farvardin 1403 was Wednesday 20 March 2024: its cell stands in the Wednesday column of the
     * month view, and tapping it opens the day view on that Gregorian day.
     */
    @Test
    public void monthViewPutsAKnownGregorianDateOnItsPersianDay() {
        CalendarActivity calendar = openCalendar();
        calendar.findViewById(R.id.btn_calendar_month).performClick();
        PersianCalendar today = new PersianCalendar();
        // Months are counted as year*12+month. The result is negative when the target month lies
        // in the past, and moveWithTopPicker then turns the pager the other way.
        int monthsAhead = (1403 * 12 + 1) - (today.getIranianYear() * 12 + today.getIranianMonth());
        moveWithTopPicker(calendar, monthsAhead, 1);

        PersianCalendar farvardin = PersianCalendar.newInstance(1403, 1, 1);
        // The grid is looked up by the target month's year and month. Its cells are awaited before
        // they are read.
        ViewGroup grid = monthGrid(calendar, farvardin);
        int column = -1;
        // Scans only the first seven cells, the grid's first week row, for the cell numbered 1.
        // Its index is the weekday column, with Saturday at 0.
        for (int i = 0; i < 7; i++)
            if (persian(1).equals(text(grid.getChildAt(i), R.id.txt_singleday_number)))
                column = i;
        assertEquals("Wednesday is the fifth day of the Persian week", 4, column);

        // Tapping the day cell opens the day view. Its page holds the day as epoch millis under
        // the "date" argument, read back here into a Gregorian Calendar.
        grid.getChildAt(column).performClick();
        idle(500);
        CalendarDayView page = currentDayPage(calendar);
        Calendar shownDay = Calendar.getInstance();
        shownDay.setTimeInMillis(page.getArguments().getLong("date"));
        assertEquals(2024, shownDay.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, shownDay.get(Calendar.MONTH));
        assertEquals(20, shownDay.get(Calendar.DAY_OF_MONTH));
        assertEquals(persian(1), text(page.getView(), R.id.txt_dayview_day_currentDay));
        assertEquals("چهارشنبه", text(page.getView(), R.id.txt_dayview_day_currentName));
    }

    // ---- steps

    private CalendarActivity openCalendar() {
        // Each test starts signed in, and the calendar is reached only through Main's side menu.
        Main main = signIn("ali", "1234");
        openSideMenu(main, MENU_CALENDAR);
        // The intent Main asked to start is checked and then used as-is to start CalendarActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        CalendarActivity calendar = open(CalendarActivity.class, intent);
        idle(300);
        return calendar;
    }

    /** Adds the event TITLE on the 10th of next month with the given reminder choice. */
    private static void addEvent(CalendarActivity calendar, int reminder) {
        // The event keeps the form's default time. Only the subject, the start date and one
        // reminder are set.
        CalendarAddEvent form = openAddForm(calendar);
        fillForm(form, TITLE, 1, 10);
        chooseReminder(form, reminder);
        done(form);
    }

    private static CalendarAddEvent openAddForm(CalendarActivity calendar) {
        // The floating button opens the form. After idle it is the activity's current fragment,
        // which the cast relies on.
        calendar.findViewById(R.id.fab_calendar_add_event).performClick();
        idle(200);
        return (CalendarAddEvent) calendar.getCurrentFragment();
    }

    /** Types the subject and picks the start date (which the end date follows) in the form's date picker. */
    private static void fillForm(CalendarAddEvent form, String title, int monthsAhead, int day) {
        ((EditText) form.getView().findViewById(R.id.txt_calendar_event_add_subject)).setText(title);
        // The start date field opens a month dialog in the form's child fragment manager under the
        // tag "StartDatePicker", which pickInMonthDialog looks up.
        form.getView().findViewById(R.id.txt_calendar_event_startDate).performClick();
        idle(100);
        pickInMonthDialog(form.getChildFragmentManager(), "StartDatePicker", monthsAhead, day);
    }

    /** Opens the reminder choices of the first slot and takes the entry at the index. */
    private static void chooseReminder(CalendarAddEvent form, int index) {
        // The first reminder slot opens a list dialog. performItemClick passes the index as both
        // the position and the id.
        form.getView().findViewById(R.id.lay_calendar_event_notif_1).performClick();
        idle(100);
        android.support.v7.app.AlertDialog choices = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, index, index);
        idle(100);
    }

    private static void done(CalendarAddEvent form) {
        ((Toolbar) form.getView().findViewById(R.id.toolbarAddEvent)).getMenu().performIdentifierAction(R.id.action_done, 0);
        idle(300);
    }

    /** Opens the month picker under the title, turns it the given number of months from the shown one and taps the day. */
    private static void moveWithTopPicker(CalendarActivity calendar, int monthsAhead, int day) {
        calendar.findViewById(R.id.lay_calendar_title).performClick();
        idle(300);
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.pgr_calendar_top_month);
        // The month shown is read before the pager turns, so plusMonths gives pickDay the target
        // month's page.
        PersianCalendar shown = shownMonth(calendar.getSupportFragmentManager(), pager);
        // Subtracting monthsAhead from the page index moves to a later month, so later months sit
        // at lower indices in this pager.
        pager.setCurrentItem(pager.getCurrentItem() - monthsAhead);
        idle(100);
        pickDay(calendar.getSupportFragmentManager(), plusMonths(shown, monthsAhead), day);
        idle(400);
    }

    // ---- what is shown

    private static View topScheduleRow(CalendarActivity calendar) {
        RecyclerView list = (RecyclerView) calendar.findViewById(R.id.lst_calendar_schedule);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The row returned is whichever is first visible, which is the one the picker scrolled to.
        return layout.findViewByPosition(layout.findFirstVisibleItemPosition());
    }

    /** The month view's page of the month of day, once its cells are built. */
    private static ViewGroup monthGrid(CalendarActivity calendar, PersianCalendar day) {
        // Locale.ENGLISH keeps the digits ASCII. For example, year 1403 and month 1 give
        // "1403/01", which is compared with each CalendarSingleMonth's "Date" argument.
        final String key = String.format(Locale.ENGLISH, "%04d/%02d", day.getIranianYear(), day.getIranianMonth());
        final Fragment monthView = calendar.getCurrentFragment();
        // A one-element array lets the lambda hand the grid it finds back to the method.
        final ViewGroup[] grid = new ViewGroup[1];
        waitLong(() -> {
            for (Fragment f : monthView.getChildFragmentManager().getFragments()) {
                if (f instanceof CalendarSingleMonth && f.getView() != null && key.equals(f.getArguments().getString("Date"))) {
                    grid[0] = (ViewGroup) f.getView().findViewById(R.id.lay_calendar_monthview_days);
                    // Once the matching page has a view, waiting continues until its grid holds
                    // all 42 cells.
                    return grid[0].getChildCount() == 42;
                }
            }
            // No matching page has a view yet, so the poll goes on.
            return false;
        });
        return grid[0];
    }

    /** The cell of the month view holding the day of month dayOfMonth of day's month. */
    private static View monthCell(CalendarActivity calendar, PersianCalendar day, int dayOfMonth) {
        ViewGroup grid = monthGrid(calendar, day);
        // Cells before the first 1 belong to the previous month. The first 1 turns inMonth on and
        // the next month's 1 turns it off, so a trailing 10 of the next month is never matched.
        boolean inMonth = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            String number = text(grid.getChildAt(i), R.id.txt_singleday_number);
            if (persian(1).equals(number))
                inMonth = !inMonth;
            if (inMonth && persian(dayOfMonth).equals(number))
                return grid.getChildAt(i);
        }
        // Reached only when no in-month cell carries the day number.
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    private static CalendarDayView currentDayPage(CalendarActivity calendar) {
        Fragment holder = calendar.getCurrentFragment();
        ViewPager pager = (ViewPager) holder.getView().findViewById(R.id.pgr_calendar_dayView_pager);
        // instantiateItem on a FragmentStatePagerAdapter returns the fragment it already holds for
        // that position, so this yields the page on screen.
        Object page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return (CalendarDayView) page;
    }

    /** The titles of the timed events the day view shows on the day. */
    private static List<String> dayViewEvents(CalendarActivity calendar, PersianCalendar day) {
        // Gives the day view time to lay out its events before they are read.
        idle(500);
        CalendarDayView page = currentDayPage(calendar);
        // Fails early if the day view shows a different day than expected.
        assertEquals(persian(day.getIranianDay()), text(page.getView(), R.id.txt_dayview_day_currentDay));
        List<String> titles = new ArrayList<>();
        ViewGroup groups = (ViewGroup) page.getView().findViewById(R.id.lay_calendar_day_eventContainer);
        // Events sit in groups inside the container, and every child of every group is read as one
        // title.
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) groups.getChildAt(i);
            for (int j = 0; j < group.getChildCount(); j++)
                titles.add(text(group.getChildAt(j)));
        }
        return titles;
    }

    // ---- helpers

    /** By Calendar.DAY_OF_WEEK % 7: Saturday first. */
    private static final String[] PERSIAN_WEEK_DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    /**
     * Index 0 is empty so that a 1-based Persian month can index the array directly.
     */
    private static final String[] PERSIAN_MONTHS = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** Local time of the Gregorian day of a Persian date at the hour and minute. */
    private static long at(PersianCalendar day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the result equals a trigger set on the
        // whole minute.
        c.clear();
        // getGregorianMonth is 1-based, while Calendar months start at 0.
        c.set(day.getGregorianYear(), day.getGregorianMonth() - 1, day.getGregorianDay(), hour, minute);
        return c.getTimeInMillis();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        // Reads the alarms that Robolectric's AlarmManager shadow holds as scheduled. After the
        // delete test cancels one, the count drops to 0.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static List<CalendarEvent> storedEvents() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns detached copies, so their getters can be called in the assertions
        // that follow.
        return realm.copyFromRealm(realm.where(CalendarEvent.class).findAll());
    }

    private static List<String> singletonList(String s) {
        // A plain ArrayList. List.equals compares by elements, so it matches the list
        // dayViewEvents returns.
        List<String> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    private static String persian(int number) {
        // Expected numbers are converted with the app's own digit conversion, so they compare
        // equal to the shown text.
        return Utilities.numbersToPersian(String.valueOf(number));
    }

    private static String persian(String text) {
        return Utilities.numbersToPersian(text);
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // A missing view fails as an assertion instead of a NullPointerException in the cast.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    /** As waitFor, for the month view's cells, which are built off the main thread and slowly. */
    private static void waitLong(java.util.concurrent.Callable<Boolean> condition) {
        // Allows 90 seconds of wall-clock time and polls after each idle(100).
        long end = System.currentTimeMillis() + 90000;
        try {
            while (System.currentTimeMillis() < end) {
                idle(100);
                if (condition.call())
                    return;
            }
        } catch (Exception e) {
            // An exception from the condition fails the test with that exception as the cause.
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not reached in time");
    }
}
