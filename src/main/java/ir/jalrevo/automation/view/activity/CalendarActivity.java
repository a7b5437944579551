package ir.jalrevo.automation.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CalendarDatePickerPagerAdapter;
import ir.jalrevo.automation.model.CalendarDay;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.model.CalendarMonth;
import ir.jalrevo.automation.model.CalendarWeek;
import ir.jalrevo.automation.model.DeviceCalendar;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.fragment.CalendarAddEvent;
import ir.jalrevo.automation.view.fragment.CalendarDayViewHolder;
import ir.jalrevo.automation.view.fragment.CalendarMonthView;
import ir.jalrevo.automation.view.fragment.CalendarSchedule;
import ir.jalrevo.automation.view.fragment.CalendarViewEvent;
import ir.jalrevo.automation.view.listener.CalendarDateListener;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The Persian calendar: a schedule list (CalendarSchedule, the view it opens on, at today), a month
 * view (CalendarMonthView) and a day pager (CalendarDayViewHolder), shown one at a time in
 * R.id.lay_main_contentFrame and switched from the toolbar. The title opens a month picker above
 * them; a date picked there, the today button and a day tapped in the month view move the shown
 * view (CalendarDateListener.moveToDate). Events are the app's own (Realm CalendarEvent, calendar id
 * FARAGOSTAR) plus those of the device's calendars when READ_CALENDAR is granted; they are read once
 * and again after every change (eventAdded). Event forms (CalendarAddEvent, CalendarViewEvent) are
 * dialogs on tablets and cover the content frame on phones.
 */
public class CalendarActivity extends JSONActivity {

    /**
     * Years shown before and after the current Persian year, as in CalendarMonthView.
     */
    private static final int YEARS_AROUND = 10;
    private static final int READ_CALENDAR_REQUEST = 1772;
    private static final String TAG_ADD_EVENT = "addEvent";
    private static final String TAG_VIEW_EVENT = "viewEvent";

    public FloatingActionButton addEventButton;
    public AppBarLayout appBarLayout;
    /**
     * True while a CalendarSingleMonth page has its view.
     */
    public boolean monthDisplayed;

    /**
     * The schedule rows (CalendarMonth, CalendarWeek, CalendarDay), shared with the schedule's
     * adapter, which inserts and removes days in it; it stays the same list object.
     */
    private ArrayList<Object> calendarData = new ArrayList<>();
    /**
     * Events by Persian day "yyyy/MM/dd"; replaced as a whole, so month pages may read it from
     * their background task.
     */
    private volatile Map<String, List<CalendarEvent>> eventsByDate = new HashMap<>();
    private DeviceCalendar[] deviceCalendars = new DeviceCalendar[0];

    private String firstDate;
    private String lastDate;
    private int firstYear;
    private int lastYear;

    // Defaults of a new event (CalendarAddEvent reads them).
    private String eventDate;
    private String eventStartTime = "12:00";
    private String eventEndTime = "13:00";
    private String editEventId;

    private TextView titleText;
    private RelativeLayout monthContainer;
    private ViewPager monthPager;
    private int monthPickerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        PersianCalendar today = getTodayDateObject();
        firstYear = today.getIranianYear() - YEARS_AROUND;
        lastYear = today.getIranianYear() + YEARS_AROUND;
        firstDate = String.format(Locale.ENGLISH, "%04d/01/01", firstYear);
        PersianCalendar last = PersianCalendar.newInstance(lastYear + 1, 1, 1);
        last.nextDay(-1);
        lastDate = Utilities.getPersianDateString(last);
        eventDate = getTodayDateString();

        appBarLayout = (AppBarLayout) findViewById(R.id.lay_calendar_appbar);
        addEventButton = (FloatingActionButton) findViewById(R.id.fab_calendar_add_event);
        titleText = (TextView) findViewById(R.id.txt_calendar_title);
        monthContainer = (RelativeLayout) findViewById(R.id.lay_calendar_top_month_container);
        monthPager = (ViewPager) findViewById(R.id.pgr_calendar_top_month);
        monthPickerHeight = (int) getResources().getDimension(R.dimen.calendar_monthview_height_7row)
                + (int) getResources().getDimension(R.dimen.calendar_monthview_padding) * 2;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCalendar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.lay_calendar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMonthViewVisible())
                    closeMonthPicker();
                else
                    openMonthPicker();
            }
        });
        findViewById(R.id.btn_calendar_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDate(getTodayDateString());
            }
        });
        findViewById(R.id.btn_calendar_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(new CalendarSchedule());
            }
        });
        findViewById(R.id.btn_calendar_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(new CalendarMonthView());
            }
        });
        findViewById(R.id.btn_calendar_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(CalendarDayViewHolder.newInstance(eventDate));
            }
        });
        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventAddFragment();
            }
        });

        setupMonthPicker(today);

        loadEvents();
        calendarData.addAll(buildCalendarData());
        setMonthViewDataWithTitle(today.getIranianYear(), today.getIranianMonth(),
                Globals.Constants.PERSIAN_MONTHS[today.getIranianMonth()]);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.lay_main_contentFrame, new CalendarSchedule())
                    .commit();
        }

        askReadCalendar();
        setViewFonts();
    }

    //region month picker

    /**
     * The month picker under the toolbar: one page per month, newest first as in MonthDialog. A
     * picked day moves the shown view there.
     */
    private void setupMonthPicker(PersianCalendar today) {
        ArrayList<CalendarMonth> months = new ArrayList<>();
        for (int year = firstYear; year <= lastYear; year++)
            for (int month = 1; month <= 12; month++)
                months.add(0, new CalendarMonth(Globals.Constants.PERSIAN_MONTHS[month], year, 0, month));
        monthPager.setAdapter(new CalendarDatePickerPagerAdapter(getSupportFragmentManager(), months,
                new MonthPagerDateSelectedListener() {
                    @Override
                    public void onMonthPagerDateSelected(String date) {
                        closeMonthPicker();
                        moveToDate(date);
                    }
                }, R.color.textBlack, android.R.color.white, R.drawable.accent_oval_bg, true));
        monthPager.setCurrentItem(monthPageIndex(today.getIranianYear(), today.getIranianMonth()));
    }

    private int monthPageIndex(int year, int month) {
        return (lastYear - year) * 12 + (12 - month);
    }

    private void openMonthPicker() {
        ViewGroup.LayoutParams params = monthContainer.getLayoutParams();
        params.height = 0;
        monthContainer.setLayoutParams(params);
        monthContainer.setVisibility(View.VISIBLE);
        animateMonthPicker(0, monthPickerHeight, false);
    }

    private void closeMonthPicker() {
        if (monthContainer.getVisibility() == View.GONE)
            return;
        animateMonthPicker(monthContainer.getHeight(), 0, true);
    }

    private void animateMonthPicker(int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = monthContainer.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                monthContainer.setLayoutParams(params);
            }
        });
        if (hideAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    monthContainer.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }

    /**
     * Whether the month picker under the toolbar is open.
     */
    public boolean isMonthViewVisible() {
        return monthContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Turns the month picker to the Persian year and month (1-based).
     */
    public void setMonthViewData(int year, int month) {
        if (year < firstYear || year > lastYear || month < 1 || month > 12)
            return;
        int index = monthPageIndex(year, month);
        if (monthPager.getCurrentItem() != index)
            monthPager.setCurrentItem(index, false);
    }

    /**
     * As setMonthViewData, and the title becomes the month's name, with the year when it is not
     * the current one.
     */
    public void setMonthViewDataWithTitle(int year, int month, String monthName) {
        setMonthViewData(year, month);
        if (year != getTodayDateObject().getIranianYear())
            setTitleText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d", monthName, year)));
        else
            setTitleText(monthName);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    //endregion

    //region views

    /**
     * Shows one of the calendar views in the content frame, at the new-event date.
     */
    private void showView(final Fragment view) {
        closeMonthPicker();
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_main_contentFrame, view).commitNow();

        final String date = eventDate;
        if (view instanceof CalendarSchedule) {
            ((CalendarSchedule) view).moveToDate(date);
        } else if (view instanceof CalendarMonthView && view.getView() != null) {
            // The month pager gets its adapter on its first layout; it can move only after that.
            final View root = view.getView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewPager pager = (ViewPager) root.findViewById(R.id.pgr_calendar_monthview_pager);
                    if (pager != null && pager.getAdapter() == null)
                        return;
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (view.isAdded())
                        ((CalendarMonthView) view).moveToDate(date);
                }
            });
        }
    }

    /**
     * Moves the shown view to the Persian date "yyyy/MM/dd".
     */
    private void moveToDate(String date) {
        eventDate = date;
        Fragment current = getCurrentFragment();
        if (current instanceof CalendarDateListener && current.getView() != null)
            ((CalendarDateListener) current).moveToDate(date);
    }

    /**
     * Opens the day pager at the Persian date "yyyy/MM/dd" (a day tapped in the month view).
     */
    public void moveToDayView(String date) {
        eventDate = date;
        showView(CalendarDayViewHolder.newInstance(date));
    }


    //endregion

    //region event forms

    /**
     * A new event at the new-event date and times.
     */
    public void showEventAddFragment() {
        if (Utilities.isNullOrEmpty(eventDate))
            eventDate = getTodayDateString();
        showForm(new CalendarAddEvent(), TAG_ADD_EVENT);
    }

    /**
     * A new event at the hour picked in the day view (its date and times are set just before).
     */
    public void showDayEventAddFragment() {
        showEventAddFragment();
    }

    public void showEventViewFragment(String id) {
        showForm(CalendarViewEvent.newInstance(id), TAG_VIEW_EVENT);
    }

    /**
     * Replaces the shown event with its edit form.
     */
    public void showEventEditEvent(String id) {
        editEventId = id;
        FragmentManager fm = getSupportFragmentManager();
        Fragment viewEvent = fm.findFragmentByTag(TAG_VIEW_EVENT);
        if (viewEvent != null) {
            if (isTablet())
                ((DialogFragment) viewEvent).dismiss();
            else
                fm.popBackStackImmediate();
        }
        CalendarAddEvent edit = new CalendarAddEvent();
        Bundle args = new Bundle();
        args.putString("id", id);
        edit.setArguments(args);
        showForm(edit, TAG_ADD_EVENT);
    }

    /**
     * A dialog on tablets; on phones the form covers the content frame (on the back stack) and the
     * view under it is hidden until it closes.
     */
    private void showForm(DialogFragment form, String tag) {
        closeMonthPicker();
        FragmentManager fm = getSupportFragmentManager();
        if (isTablet()) {
            form.show(fm, tag);
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment current = getCurrentFragment();
            if (current != null)
                transaction.hide(current);
            transaction.add(R.id.lay_main_contentFrame, form, tag).addToBackStack(tag).commit();
        }
    }

    public void setEditEventId(String editEventId) {
        this.editEventId = editEventId;
    }

    /**
     * Reads the events again after one was saved or deleted and refreshes the shown view.
     */
    public void eventAdded() {
        loadEvents();
        ArrayList<Object> fresh = buildCalendarData();
        Fragment current = getCurrentFragment();
        calendarData.clear();
        calendarData.addAll(fresh);
        if (current instanceof CalendarSchedule && current.getView() != null) {
            ((CalendarSchedule) current).eventAdded();
            ((CalendarSchedule) current).moveToDate(eventDate);
        }
        if (current instanceof CalendarMonthView) {
            showView(new CalendarMonthView());
        } else if (current instanceof CalendarDayViewHolder && current.getView() != null) {
            PersianCalendar day = PersianCalendar.newInstance(eventDate);
            ((CalendarDayViewHolder) current).onDismissListener(day.getIranianYear(), day.getIranianMonth(), day.getIranianDay());
        }
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    //endregion

    //region data

    public PersianCalendar getTodayDateObject() {
        return new PersianCalendar();
    }

    /**
     * Today as Persian "yyyy/MM/dd".
     */
    public String getTodayDateString() {
        return Utilities.getTodayPersianDate();
    }

    /**
     * The schedule rows: per month a CalendarMonth, per week (Saturday to Friday) a CalendarWeek,
     * and a CalendarDay for today and for every day with events, in date order. A month that
     * begins inside a week gets its header among that week's days.
     */
    public ArrayList<Object> getCalendarData() {
        return calendarData;
    }

    private ArrayList<Object> buildCalendarData() {
        ArrayList<Object> rows = new ArrayList<>();
        String today = getTodayDateString();
        PersianCalendar day = PersianCalendar.newInstance(firstYear, 1, 1);
        boolean first = true;
        while (day.getIranianYear() <= lastYear) {
            String date = Utilities.getPersianDateString(day);
            int dayOfWeek = day.getIranianDayOfWeek();
            if (day.getIranianDay() == 1)
                rows.add(new CalendarMonth(Globals.Constants.PERSIAN_MONTHS[day.getIranianMonth()], day.getIranianYear(), R.drawable.ic_no_image_news_background, day.getIranianMonth()));
            if (dayOfWeek == 1 || first) {
                PersianCalendar weekStart = day.clone();
                weekStart.nextDay(1 - dayOfWeek);
                PersianCalendar weekEnd = weekStart.clone();
                weekEnd.nextDay(6);
                rows.add(new CalendarWeek(Utilities.getPersianDateString(weekStart), Utilities.getPersianDateString(weekEnd)));
            }
            List<CalendarEvent> events = getCalendarEvents(date);
            if (!events.isEmpty() || date.equals(today))
                rows.add(new CalendarDay(date, events));
            first = false;
            day.nextDay();
        }
        return rows;
    }

    /**
     * The events on a Persian day "yyyy/MM/dd", in a new list each call.
     */
    public List<CalendarEvent> getCalendarEvents(String persianDate) {
        List<CalendarEvent> events = eventsByDate.get(persianDate);
        return events == null ? new ArrayList<CalendarEvent>() : new ArrayList<>(events);
    }

    /**
     * The device calendar with the id; one with an empty name and the app's colour when it is not
     * known.
     */
    public DeviceCalendar getDeviceCalendarById(String calendarId) {
        for (DeviceCalendar calendar : deviceCalendars) {
            if (calendar.getId() != null && calendar.getId().equals(calendarId))
                return calendar;
        }
        return new DeviceCalendar(calendarId, "", ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * The app's events from Realm and, with READ_CALENDAR, the device's, filed under each day
     * they cover.
     */
    private void loadEvents() {
        List<CalendarEvent> events = new ArrayList<>(realm.copyFromRealm(realm.where(CalendarEvent.class).findAll()));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceCalendars = Utilities.getDeviceCalendarList(this);
                events.addAll(readDeviceEvents());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        Map<String, List<CalendarEvent>> byDate = new HashMap<>();
        for (CalendarEvent event : events) {
            if (event.getCalendarId() == null)
                continue;
            String start = event.getStartDayString();
            String end = event.getEndDayString();
            if (end.compareTo(start) < 0)
                end = start;
            if (start.compareTo(firstDate) < 0)
                start = firstDate;
            if (end.compareTo(lastDate) > 0)
                end = lastDate;
            PersianCalendar day = PersianCalendar.newInstance(start);
            for (String date = start; date.compareTo(end) <= 0; date = Utilities.getPersianDateString(day)) {
                List<CalendarEvent> dayEvents = byDate.get(date);
                if (dayEvents == null) {
                    dayEvents = new ArrayList<>();
                    byDate.put(date, dayEvents);
                }
                dayEvents.add(event);
                day.nextDay();
            }
        }
        eventsByDate = byDate;
    }

    /**
     * The device's event instances within the calendar's years. An all-day instance runs from one
     * UTC midnight to the next; it is moved to the same dates in local time, ending a minute before
     * its last midnight.
     */
    private List<CalendarEvent> readDeviceEvents() {
        List<CalendarEvent> events = new ArrayList<>();
        String[] columns = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
                CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY,
                CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.CALENDAR_ID};
        long begin = PersianCalendar.newInstance(firstDate).getTimeInMillis() - 24L * 60 * 60 * 1000;
        long end = PersianCalendar.newInstance(lastDate).getTimeInMillis() + 24L * 60 * 60 * 1000;
        Cursor cursor = CalendarContract.Instances.query(getContentResolver(), columns, begin, end);
        if (cursor == null)
            return events;
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(1);
                long start = cursor.getLong(2);
                long finish = cursor.getLong(3);
                int allDay = cursor.getInt(4);
                if (allDay == 1) {
                    start = utcDateToLocal(start);
                    finish = Math.max(start, utcDateToLocal(finish) - 60 * 1000);
                }
                events.add(new CalendarEvent(cursor.getString(0), title == null ? "" : title, start, finish,
                        cursor.getString(6), "", allDay, cursor.getString(5), ""));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    private static long utcDateToLocal(long utcMillis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMillis);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    /**
     * The device's events are shown once READ_CALENDAR is granted.
     */
    private void askReadCalendar() {
        requestPermissions(new PermissionAsker() {
            @Override
            public String[] getRequestedPermissions() {
                return new String[]{Manifest.permission.READ_CALENDAR};
            }

            @Override
            public int getRequestPermissionCode() {
                return READ_CALENDAR_REQUEST;
            }

            @Override
            public String getPermissionRequestExplanation() {
                return "برای نمایش رویدادهای تقویم دستگاه، برنامه نیاز به دسترسی به تقویم دارد";
            }

            @Override
            public void allPermissionsGranted() {
                eventAdded();
            }

            @Override
            public void onPermissionsGranted(String[] grantedPermissions) {
            }

            @Override
            public void onPermissionsDeniedForever(String[] deniedPermissions) {
            }
        });
    }

    //endregion

    @Override
    public void onBackPressed() {
        if (isMonthViewVisible()) {
            closeMonthPicker();
            return;
        }
        super.onBackPressed();
    }
}
