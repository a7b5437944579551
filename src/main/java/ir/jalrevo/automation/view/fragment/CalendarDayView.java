/*
 * Shows one day of a Persian calendar as a scrollable timeline of 24 hour rows, with the day's
 * events from the hosting CalendarActivity drawn on it. newInstance stores the date in the
 * arguments. onCreateView binds the views and turns that date into Persian and Gregorian fields,
 * and onViewCreated then builds everything else: tap handlers for every hour row, the current-time
 * marker and scroll position for today, a strip of all-day events, and rows of timed events
 * grouped by overlapping start hours. Tapping an hour row reveals its "new event" button. Tapping
 * that button hands the date and an hour range to the activity. Scrolling hides every revealed
 * button.
 */
package ir.jalrevo.automation.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.utility.Utilities.ImageUtil;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CalendarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static ir.jalrevo.automation.utility.Globals.Constants.PERSIAN_MONTHS;
import static ir.jalrevo.automation.utility.Globals.Constants.PERSIAN_WEEK_DAYS;
import static ir.jalrevo.automation.utility.Utilities.getPersianDateString;
import static ir.jalrevo.automation.utility.Utilities.isNullOrEmpty;
import static ir.jalrevo.automation.utility.Utilities.numbersToPersian;

/**
 * The host must be a CalendarActivity, because onCreateView casts getActivity() to it and every
 * later step calls into it. Hour rows and their buttons are paired by index: newEventLayN and
 * newEventN belong to hour N, from 0 to 23.
 */
public class CalendarDayView extends Fragment {
    private static final String TAG = CalendarDayView.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the page's date as epoch milliseconds.
     */
    private static final String KEY_DATE = "date";

    /**
     * This page's date, set in onCreateView. The new-event listener reads it to build the date
     * string it passes to the activity.
     */
    private PersianCalendar persianCalendar;
    private TextView dayNumber;
    private TextView dayName;
    private ScrollView scrollView;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that onViewCreated added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Holds the current-time marker, which is added only when the page shows today.
     */
    private RelativeLayout currentContainer;
    /**
     * Receives one horizontal LinearLayout per group of timed events.
     */
    private RelativeLayout eventContainer;
    /**
     * Strip of all-day events; it and allDaySep are shown only when the day has at least one
     * all-day event.
     */
    private LinearLayout allDayEventContainer;
    private View allDaySep;
    /**
     * Tappable row for hour 0. The rows for hours 1 to 23 follow the same pattern, and each row
     * contains the hidden button for its hour.
     */
    private RelativeLayout newEventLay0;
    private TextView newEvent0;
    private RelativeLayout newEventLay1;
    private TextView newEvent1;
    private RelativeLayout newEventLay2;
    private TextView newEvent2;
    private RelativeLayout newEventLay3;
    private TextView newEvent3;
    private RelativeLayout newEventLay4;
    private TextView newEvent4;
    private RelativeLayout newEventLay5;
    private TextView newEvent5;
    private RelativeLayout newEventLay6;
    private TextView newEvent6;
    private RelativeLayout newEventLay7;
    private TextView newEvent7;
    private RelativeLayout newEventLay8;
    private TextView newEvent8;
    private RelativeLayout newEventLay9;
    private TextView newEvent9;
    private RelativeLayout newEventLay10;
    private TextView newEvent10;
    private RelativeLayout newEventLay11;
    private TextView newEvent11;
    private RelativeLayout newEventLay12;
    private TextView newEvent12;
    private RelativeLayout newEventLay13;
    private TextView newEvent13;
    private RelativeLayout newEventLay14;
    private TextView newEvent14;
    private RelativeLayout newEventLay15;
    private TextView newEvent15;
    private RelativeLayout newEventLay16;
    private TextView newEvent16;
    private RelativeLayout newEventLay17;
    private TextView newEvent17;
    private RelativeLayout newEventLay18;
    private TextView newEvent18;
    private RelativeLayout newEventLay19;
    private TextView newEvent19;
    private RelativeLayout newEventLay20;
    private TextView newEvent20;
    private RelativeLayout newEventLay21;
    private TextView newEvent21;
    private RelativeLayout newEventLay22;
    private TextView newEvent22;
    private RelativeLayout newEventLay23;
    private TextView newEvent23;

    /**
     * These stay -1 until onCreateView fills them from the arguments. setUserVisibleHint treats
     * gregorianDay == -1 as "date not known yet" and skips its work.
     */
    private int gregorianYear = -1;
    private int gregorianMonth = -1;
    private int gregorianDay = -1;
    /**
     * Assigned in onCreateView from getActivity(), so it is null before that call.
     */
    CalendarActivity activity;

    /**
     * The date goes into the arguments Bundle rather than a field, so a fragment the framework
     * recreates still finds it in onCreateView.
     */
    public static CalendarDayView newInstance(long date) {
        CalendarDayView fragmentFirst = new CalendarDayView();
        Bundle args = new Bundle();
        args.putLong(KEY_DATE, date);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * The margins are in pixels. Views whose layout params do not support margins are left
     * unchanged and get no layout request. onViewCreated uses this to shift the scroll view below
     * the action bar height, or back to 0.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private boolean mUserVisibleHint;

    /**
     * The pager calls this as the page becomes visible or hidden. When the page is visible and its
     * date is known, it rebuilds the day at midnight and sends the Persian year, month number and
     * month name to the activity for the title. A call made before onCreateView is skipped, and
     * onViewCreated repeats it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (gregorianDay != -1) {
                Calendar calendarStartDate = Calendar.getInstance();
                // Calendar.set takes a zero-based month, so the stored Gregorian month is reduced
                // by one here.
                calendarStartDate.set(gregorianYear, gregorianMonth - 1, gregorianDay, 0, 0);
                PersianCalendar persianCalendar = PersianCalendar.newInstance(calendarStartDate);
                String iranianMonth = persianCalendar.getIranianDate();
                int iranianYear = persianCalendar.getIranianYear();
                Log.e(TAG, "setUserVisibleHint: " + iranianMonth);
                // PERSIAN_MONTHS is indexed directly with getIranianMonth(), so the two must use
                // the same base.
                activity.setMonthViewDataWithTitle(iranianYear, persianCalendar.getIranianMonth(), PERSIAN_MONTHS[persianCalendar.getIranianMonth()]);
            }
        } else {

            mUserVisibleHint = false;
        }
    }

    /**
     * Unregistering here stops the scroll listener, which holds this fragment, from calling
     * hideAllNewEvents on a view that is being torn down.
     */
    @Override
    public void onDestroyView() {
        if (scrollView != null && scrollChangedListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.calendar_dayview, null);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity = (CalendarActivity) getActivity();
        activity.setViewGroupFonts((ViewGroup) mainView);

        dayNumber = (TextView) mainView.findViewById(R.id.txt_dayview_day_currentDay);
        dayName = (TextView) mainView.findViewById(R.id.txt_dayview_day_currentName);
        scrollView = (ScrollView) mainView.findViewById(R.id.scroll_calendar_day);
        currentContainer = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_currentDayContainer);
        eventContainer = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_eventContainer);
        allDayEventContainer = (LinearLayout) mainView.findViewById(R.id.lay_calendar_day_allDay);
        allDaySep = mainView.findViewById(R.id.lay_calendar_day_allDaySep);
        newEventLay0 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent0);
        newEvent0 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent0);
        newEventLay1 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent1);
        newEvent1 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent1);
        newEventLay2 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent2);
        newEvent2 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent2);
        newEventLay3 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent3);
        newEvent3 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent3);
        newEventLay4 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent4);
        newEvent4 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent4);
        newEventLay5 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent5);
        newEvent5 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent5);
        newEventLay6 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent6);
        newEvent6 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent6);
        newEventLay7 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent7);
        newEvent7 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent7);
        newEventLay8 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent8);
        newEvent8 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent8);
        newEventLay9 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent9);
        newEvent9 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent9);
        newEventLay10 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent10);
        newEvent10 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent10);
        newEventLay11 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent11);
        newEvent11 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent11);
        newEventLay12 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent12);
        newEvent12 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent12);
        newEventLay13 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent13);
        newEvent13 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent13);
        newEventLay14 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent14);
        newEvent14 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent14);
        newEventLay15 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent15);
        newEvent15 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent15);
        newEventLay16 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent16);
        newEvent16 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent16);
        newEventLay17 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent17);
        newEvent17 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent17);
        newEventLay18 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent18);
        newEvent18 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent18);
        newEventLay19 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent19);
        newEvent19 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent19);
        newEventLay20 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent20);
        newEvent20 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent20);
        newEventLay21 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent21);
        newEvent21 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent21);
        newEventLay22 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent22);
        newEvent22 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent22);
        newEventLay23 = (RelativeLayout) mainView.findViewById(R.id.lay_calendar_day_newEvent23);
        newEvent23 = (TextView) mainView.findViewById(R.id.txt_calendar_day_newEvent23);

        // getArguments() is null for a fragment created without newInstance, so this line depends
        // on that factory.
        long millis = getArguments().getLong(KEY_DATE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        persianCalendar = PersianCalendar.newInstance(calendar);

        // Cached so onViewCreated can compare this page with today, and so setUserVisibleHint can
        // rebuild the date later.
        gregorianYear = persianCalendar.getGregorianYear();
        gregorianMonth = persianCalendar.getGregorianMonth();
        gregorianDay = persianCalendar.getGregorianDay();

        // The day number is shown in Persian digits, and the weekday name comes from
        // PERSIAN_WEEK_DAYS indexed by getIranianDayOfWeek().
        dayNumber.setText(numbersToPersian(String.valueOf(persianCalendar.getIranianDay())));
        dayName.setText(PERSIAN_WEEK_DAYS[persianCalendar.getIranianDayOfWeek()]);
        return mainView;
    }

    /**
     * Runs after onCreateView, so every view field and the Gregorian date are already set when the
     * listeners, the today marker and the event views are built here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The month title of a page shown before its date was known is set now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        // Today's Gregorian date is read from a PersianCalendar built from the current time and
        // compared with this page's date below.
        Calendar now = Calendar.getInstance();
        PersianCalendar nowPersianCalendar = PersianCalendar.newInstance(now);
        now.setTimeInMillis(System.currentTimeMillis());
        int nowGregorianYear = nowPersianCalendar.getGregorianYear();
        int nowGregorianMonth = nowPersianCalendar.getGregorianMonth();
        int nowGregorianDay = nowPersianCalendar.getGregorianDay();

        // Each hour's button shares one listener, which tells the hours apart by view id.
        newEvent0.setOnClickListener(newEventClickListener);
        newEvent1.setOnClickListener(newEventClickListener);
        newEvent2.setOnClickListener(newEventClickListener);
        newEvent3.setOnClickListener(newEventClickListener);
        newEvent4.setOnClickListener(newEventClickListener);
        newEvent5.setOnClickListener(newEventClickListener);
        newEvent6.setOnClickListener(newEventClickListener);
        newEvent7.setOnClickListener(newEventClickListener);
        newEvent8.setOnClickListener(newEventClickListener);
        newEvent9.setOnClickListener(newEventClickListener);
        newEvent10.setOnClickListener(newEventClickListener);
        newEvent11.setOnClickListener(newEventClickListener);
        newEvent12.setOnClickListener(newEventClickListener);
        newEvent13.setOnClickListener(newEventClickListener);
        newEvent14.setOnClickListener(newEventClickListener);
        newEvent15.setOnClickListener(newEventClickListener);
        newEvent16.setOnClickListener(newEventClickListener);
        newEvent17.setOnClickListener(newEventClickListener);
        newEvent18.setOnClickListener(newEventClickListener);
        newEvent19.setOnClickListener(newEventClickListener);
        newEvent20.setOnClickListener(newEventClickListener);
        newEvent21.setOnClickListener(newEventClickListener);
        newEvent22.setOnClickListener(newEventClickListener);
        newEvent23.setOnClickListener(newEventClickListener);

        // Each hour row shares one listener, which reveals the button for the row that was tapped.
        newEventLay0.setOnClickListener(newEventLayClickListener);
        newEventLay1.setOnClickListener(newEventLayClickListener);
        newEventLay2.setOnClickListener(newEventLayClickListener);
        newEventLay3.setOnClickListener(newEventLayClickListener);
        newEventLay4.setOnClickListener(newEventLayClickListener);
        newEventLay5.setOnClickListener(newEventLayClickListener);
        newEventLay6.setOnClickListener(newEventLayClickListener);
        newEventLay7.setOnClickListener(newEventLayClickListener);
        newEventLay8.setOnClickListener(newEventLayClickListener);
        newEventLay9.setOnClickListener(newEventLayClickListener);
        newEventLay10.setOnClickListener(newEventLayClickListener);
        newEventLay11.setOnClickListener(newEventLayClickListener);
        newEventLay12.setOnClickListener(newEventLayClickListener);
        newEventLay13.setOnClickListener(newEventLayClickListener);
        newEventLay14.setOnClickListener(newEventLayClickListener);
        newEventLay15.setOnClickListener(newEventLayClickListener);
        newEventLay16.setOnClickListener(newEventLayClickListener);
        newEventLay17.setOnClickListener(newEventLayClickListener);
        newEventLay18.setOnClickListener(newEventLayClickListener);
        newEventLay19.setOnClickListener(newEventLayClickListener);
        newEventLay20.setOnClickListener(newEventLayClickListener);
        newEventLay21.setOnClickListener(newEventLayClickListener);
        newEventLay22.setOnClickListener(newEventLayClickListener);
        newEventLay23.setOnClickListener(newEventLayClickListener);

        // Any scroll of the timeline hides every revealed new-event button, so no button stays
        // shown for a row the user has scrolled away from.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                hideAllNewEvents();
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Only the page showing today gets accent-coloured headers, an automatic scroll and the
        // current-time marker.
        if (nowGregorianYear == gregorianYear && nowGregorianMonth == gregorianMonth && nowGregorianDay == gregorianDay) {
            dayNumber.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            dayName.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            int currentMinute = now.get(Calendar.MINUTE);
            // each hour row is 72dp high; minutes are spread over 68dp of it
            int marginTopHour;
            int topDp = marginTopHour = (currentHour * 72) - 16;
            topDp += (currentMinute * 68) / 60;
            if (topDp < 0)
                topDp = 0;
            // The scroll target sits 64dp above the start of the hour, so the current hour is not
            // pinned to the top edge. At 14:30 it is 992 - 64 = 928dp, and for hours 0 and 1 it is
            // clamped to 0.
            if (marginTopHour - 64 < 0)
                marginTopHour = 0;
            else
                marginTopHour -= 64;
            // The runnable below is an anonymous class and can only capture a final local.
            final int i = marginTopHour;
            // Posted, so it runs after the pending layout pass, when the scroll view's content has
            // been measured and can be scrolled to.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Jumps to the target, pages up, then smooth-scrolls back to the same dp
                    // offset, so the scroll ends at that target.
                    scrollView.scrollTo(0, ImageUtil.dptoPx(activity, i));
                    scrollView.pageScroll(View.FOCUS_UP);
                    scrollView.smoothScrollTo(0, ImageUtil.dptoPx(activity, i));
                }
            });

            // The marker has no position rules in currentContainer, so its top margin alone places
            // it at topDp from the top of the timeline.
            View currentDay = activity.getLayoutInflater().inflate(R.layout.calendar_day_view_current_day, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ImageUtil.dptoPx(activity, topDp), 0, 0);
            currentDay.setLayoutParams(layoutParams);
            currentContainer.addView(currentDay);
        }

        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.set(gregorianYear, gregorianMonth, gregorianDay, 0, 0);
        calendarStartDate.getTime().getTime();

        // Events are looked up by the page's Persian date string. The list is sorted and trimmed
        // in place below, so the activity must return a modifiable list.
        final List<CalendarEvent> events = activity.getCalendarEvents(getPersianDateString(persianCalendar));
        List<CalendarEvent> allDayEvents = new ArrayList<>();

        // Compares the hour text, then the minute text, as strings. The result is chronological
        // only when both fields have the same width: "09" sorts before "10", but "9" would sort
        // after "10". Start times must contain a ':' for the minute part to exist.
        Collections.sort(events, new Comparator<CalendarEvent>() {
            @Override
            public int compare(CalendarEvent event1, CalendarEvent event2) {
                String event1StartTime = event1.getStartTimeString();
                String event2StartTime = event2.getStartTimeString();
                String startHour1 = event1StartTime.split(":")[0];
                String startHour2 = event2StartTime.split(":")[0];
                int compareTo;
                if (startHour1.equals(startHour2)) {
                    String startMinute1 = event1StartTime.split(":")[1];
                    String startMinute2 = event2StartTime.split(":")[1];
                    compareTo = startMinute1.compareTo(startMinute2);
                } else {
                    compareTo = startHour1.compareTo(startHour2);
                }
                return compareTo;
            }
        });

        // Removing through the iterator avoids ConcurrentModificationException. What is left are
        // the timed events, still in start order, and only these are grouped below. An event
        // counts as all-day only when getAllDay() is exactly 1.
        Iterator<CalendarEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            CalendarEvent event = iterator.next();
            if (event.getAllDay() == 1) {
                allDayEvents.add(event);
                iterator.remove();
            }
        }

        // group events whose start hour falls within the hour range of an earlier event
        ArrayList<CalendarEventGroup> groups = new ArrayList<>();
        int i;
        // Maps each claimed event id to the id of its group, which is the id of the event that
        // opened the group. An event present here is never added to a second group.
        HashMap<String, String> selectedGroupMap = new HashMap<>();
        // Example, sorted as A 09:00-11:00, B 10:30-12:00, C 12:15-13:00. A opens group A, and B
        // (start hour 10, within 9..11) is claimed. B is already claimed, so group A is pulled out
        // and extended with C (start hour 12, within 10..12). C re-adds group A unchanged. The
        // result is one group {A, B, C}.
        for (i = 0; i < events.size(); i++) {
            CalendarEvent event = events.get(i);
            ArrayList<CalendarEvent> groupEvents = null;
            String groupId;
            // An event already claimed continues its group: the group is removed from the list and
            // re-added at the end of this iteration, so groups keeps exactly one entry per group
            // id.
            if (selectedGroupMap.containsKey(event.getId())) {
                groupId = selectedGroupMap.get(event.getId());
                for (int j = 0; j < groups.size(); j++) {
                    CalendarEventGroup groupTemp = groups.get(j);
                    if (groupTemp.getId().equals(groupId)) {
                        groupEvents = groupTemp.getEvents();
                        groups.remove(j);
                        break;
                    }
                }
            } else {
                groupId = event.getId();
                groupEvents = new ArrayList<>();
                groupEvents.add(event);
                selectedGroupMap.put(event.getId(), event.getId());
            }

            String eventStartTime = event.getStartTimeString();
            String eventEndTime = event.getEndTimeString();
            // Only whole hours are compared, and both bounds are inclusive, so an event starting
            // at 11:59 still joins an event that ends at 11:00.
            int startHour = Integer.valueOf(eventStartTime.split(":")[0]);
            int endHour = Integer.valueOf(eventEndTime.split(":")[0]);
            for (int j = i + 1; j < events.size(); j++) {
                CalendarEvent eventNeighbour = events.get(j);
                String eventTempStartTime = eventNeighbour.getStartTimeString();
                int eventTempStartHour = Integer.valueOf(eventTempStartTime.split(":")[0]);
                if (eventTempStartHour >= startHour && eventTempStartHour <= endHour && !selectedGroupMap.containsKey(eventNeighbour.getId())) {
                    selectedGroupMap.put(eventNeighbour.getId(), groupId);
                    if (groupEvents != null)
                        groupEvents.add(eventNeighbour);
                }
            }
            // Wraps the same list that may already have been re-added in earlier iterations, so
            // later neighbours appended to groupEvents show up in that group.
            CalendarEventGroup group = new CalendarEventGroup(groupId, groupEvents);
            groups.add(group);
        }

        // With all-day events the scroll view gets no top margin. Without them, its top margin is
        // set to the theme's action bar height and the strip and separator are removed from
        // layout.
        if (allDayEvents.size() > 0) {
            setMargins(scrollView, 0, 0, 0, 0);
            allDayEventContainer.setVisibility(View.VISIBLE);
            allDaySep.setVisibility(View.VISIBLE);
            for (i = 0; i < allDayEvents.size(); i++) {
                final CalendarEvent event = allDayEvents.get(i);
                TextView eventView = new TextView(activity);
                // Zero width with weight 1 gives every all-day event an equal share of the strip's
                // width.
                LinearLayout.LayoutParams eventLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                eventView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_calendar_schedule_event_item));
                eventLayoutParams.setMargins(ImageUtil.dptoPx(activity, 4), ImageUtil.dptoPx(activity, 4), ImageUtil.dptoPx(activity, 4), 0);
                eventView.setPadding(0, 0, ImageUtil.dptoPx(activity, 8), 0);
                eventView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                eventView.setTextColor(ContextCompat.getColor(activity, R.color.pure_white));
                // A fresh Typeface is loaded from the assets for every event view created.
                eventView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IS0R.ttf"));
                // An empty or missing title is replaced by a fixed placeholder text. A non-empty
                // title has its digits converted to Persian.
                if (!isNullOrEmpty(event.getTitle())) {
                    eventView.setText(numbersToPersian(event.getTitle()));
                } else {
                    eventView.setText("(بدون عنوان)");
                }
                // The final local event lets each click open its own event by id.
                eventView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showEventViewFragment(event.getId());
                    }
                });
                eventView.setLayoutParams(eventLayoutParams);
                // Inserting at index i keeps the strip in the same order as allDayEvents.
                allDayEventContainer.addView(eventView, i);
            }

        } else {
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            // If the theme does not resolve actionBarSize, the height stays 0 and the scroll view
            // gets no top offset.
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            setMargins(scrollView, 0, actionBarHeight, 0, 0);
            allDayEventContainer.setVisibility(View.GONE);
            allDaySep.setVisibility(View.GONE);
        }

        // Each group becomes one horizontal row. Every event in it has weight 1, so overlapping
        // events split the width equally. The rows have no position rules in eventContainer, so
        // each starts at its top and the event margins act as offsets from midnight.
        for (i = 0; i < groups.size(); i++) {
            ArrayList<CalendarEvent> groupsEvent = groups.get(i).getEvents();
            LinearLayout group = new LinearLayout(activity);
            RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            group.setLayoutParams(groupParams);
            group.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < groupsEvent.size(); j++) {
                final CalendarEvent event = groupsEvent.get(j);
                String startTimeString = event.getStartTimeString();
                String endTimeString = event.getEndTimeString();
                int hour = Integer.valueOf(startTimeString.split(":")[0]);
                int minute = Integer.valueOf(startTimeString.split(":")[1]);
                int endHour = Integer.valueOf(endTimeString.split(":")[0]);
                int endMinute = Integer.valueOf(endTimeString.split(":")[1]);

                // Example for 10:30-12:00: topDp = 10*72 - 10 + 30*68/60 = 710 + 34 = 744.
                // heightDp = (12-10)*72 + (0-30)*68/60 = 144 - 34 = 110. Negative results are
                // clamped to 0, so an end time before the start gives zero height.
                int marginTopHour;
                int topDp = (marginTopHour = hour * 72) - 10;
                topDp += (minute * 68) / 60;
                if (topDp < 0)
                    topDp = 0;

                int height;
                int heightDp = (height = (endHour - hour) * 72);
                heightDp += (endMinute - minute) * 68 / 60;
                if (heightDp < 0)
                    heightDp = 0;

                TextView eventView = new TextView(activity);
                // MATCH_PARENT width with weight 1 still shares the row equally. The height is the
                // event's duration in dp converted to pixels.
                LinearLayout.LayoutParams eventLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtil.dptoPx(activity, heightDp), 1);

                eventView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_calendar_schedule_event_item));
                eventLayoutParams.setMargins(ImageUtil.dptoPx(activity, 4), ImageUtil.dptoPx(activity, topDp), ImageUtil.dptoPx(activity, 4), 0);
                // Text is pushed 8dp from the top and the right, which matches the right-aligned
                // gravity set on the next line.
                eventView.setPadding(0, ImageUtil.dptoPx(activity, 8), ImageUtil.dptoPx(activity, 8), 0);
                eventView.setGravity(Gravity.RIGHT);
                eventView.setTextColor(ContextCompat.getColor(activity, R.color.pure_white));
                eventView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IS0R.ttf"));
                if (!isNullOrEmpty(event.getTitle())) {
                    eventView.setText(numbersToPersian(event.getTitle()));
                } else {
                    eventView.setText("(بدون عنوان)");
                }
                eventView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showEventViewFragment(event.getId());
                    }
                });
                eventView.setLayoutParams(eventLayoutParams);
                // Index j keeps each row in the order the grouping loop added its events.
                group.addView(eventView, j);
            }

            eventContainer.addView(group);
        }
    }

    /**
     * A group id, which is the id of the event that opened the group, plus the list of events
     * drawn side by side. The list is the one the grouping loop keeps appending to, not a copy.
     */
    private class CalendarEventGroup {

        private String id;
        private ArrayList<CalendarEvent> events;

        public CalendarEventGroup(String id, ArrayList<CalendarEvent> events) {
            this.id = id;
            this.events = events;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ArrayList<CalendarEvent> getEvents() {
            return events;
        }

        public void setEvents(ArrayList<CalendarEvent> events) {
            this.events = events;
        }
    }

    /**
     * Hides the tapped button and finds its hour by comparing view ids with newEvent1 to
     * newEvent23. Any other id, including newEvent0's, leaves the hour at 0. The date and the
     * start and end times are stored on the activity before the add screen is requested.
     */
    private View.OnClickListener newEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
            int hourOfDay = 0;
            if (newEvent1.getId() == v.getId()) {
                hourOfDay = 1;
            } else if (newEvent2.getId() == v.getId()) {
                hourOfDay = 2;
            } else if (newEvent3.getId() == v.getId()) {
                hourOfDay = 3;
            } else if (newEvent4.getId() == v.getId()) {
                hourOfDay = 4;
            } else if (newEvent5.getId() == v.getId()) {
                hourOfDay = 5;
            } else if (newEvent6.getId() == v.getId()) {
                hourOfDay = 6;
            } else if (newEvent7.getId() == v.getId()) {
                hourOfDay = 7;
            } else if (newEvent8.getId() == v.getId()) {
                hourOfDay = 8;
            } else if (newEvent9.getId() == v.getId()) {
                hourOfDay = 9;
            } else if (newEvent10.getId() == v.getId()) {
                hourOfDay = 10;
            } else if (newEvent11.getId() == v.getId()) {
                hourOfDay = 11;
            } else if (newEvent12.getId() == v.getId()) {
                hourOfDay = 12;
            } else if (newEvent13.getId() == v.getId()) {
                hourOfDay = 13;
            } else if (newEvent14.getId() == v.getId()) {
                hourOfDay = 14;
            } else if (newEvent15.getId() == v.getId()) {
                hourOfDay = 15;
            } else if (newEvent16.getId() == v.getId()) {
                hourOfDay = 16;
            } else if (newEvent17.getId() == v.getId()) {
                hourOfDay = 17;
            } else if (newEvent18.getId() == v.getId()) {
                hourOfDay = 18;
            } else if (newEvent19.getId() == v.getId()) {
                hourOfDay = 19;
            } else if (newEvent20.getId() == v.getId()) {
                hourOfDay = 20;
            } else if (newEvent21.getId() == v.getId()) {
                hourOfDay = 21;
            } else if (newEvent22.getId() == v.getId()) {
                hourOfDay = 22;
            } else if (newEvent23.getId() == v.getId()) {
                hourOfDay = 23;
            }

            activity.setEventDate(getPersianDateString(persianCalendar));
            int endHourOfDay;
            String minute = ":00";
            // The end is the next whole hour, except that hours 22 and 23 both end at 23:59.
            // Examples: hour 9 gives 09:00-10:00, hour 22 gives 22:00-23:59, hour 23 gives
            // 23:00-23:59.
            if (hourOfDay + 1 > 22) {
                endHourOfDay = 23;
                minute = ":59";
            } else {
                endHourOfDay = hourOfDay + 1;
            }

            String hourOfDayStartString = String.valueOf(hourOfDay);
            String hourOfDayEndString = String.valueOf(endHourOfDay);

            // Hours below 10 are zero-padded so times are always two-digit "HH:MM", the same width
            // the event sort expects.
            if (hourOfDay < 10)
                hourOfDayStartString = "0" + hourOfDayStartString;

            if (endHourOfDay < 10)
                hourOfDayEndString = "0" + hourOfDayEndString;

            activity.setEventStartTime(hourOfDayStartString + ":00");
            activity.setEventEndTime(hourOfDayEndString + minute);

            activity.showDayEventAddFragment();

        }
    };

    /**
     * hideAllNewEvents runs first, so the tapped row's button is always GONE when it is checked.
     * Each tap therefore shows that row's button and leaves every other hour's button hidden.
     */
    private View.OnClickListener newEventLayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAllNewEvents();
            if (v.getId() == newEventLay0.getId()) {
                if (newEvent0.getVisibility() == View.GONE) {
                    newEvent0.setVisibility(View.VISIBLE);
                } else {
                    newEvent0.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay1.getId()) {
                if (newEvent1.getVisibility() == View.GONE) {
                    newEvent1.setVisibility(View.VISIBLE);
                } else {
                    newEvent1.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay2.getId()) {
                if (newEvent2.getVisibility() == View.GONE) {
                    newEvent2.setVisibility(View.VISIBLE);
                } else {
                    newEvent2.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay3.getId()) {
                if (newEvent3.getVisibility() == View.GONE) {
                    newEvent3.setVisibility(View.VISIBLE);
                } else {
                    newEvent3.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay4.getId()) {
                if (newEvent4.getVisibility() == View.GONE) {
                    newEvent4.setVisibility(View.VISIBLE);
                } else {
                    newEvent4.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay5.getId()) {
                if (newEvent5.getVisibility() == View.GONE) {
                    newEvent5.setVisibility(View.VISIBLE);
                } else {
                    newEvent5.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay6.getId()) {
                if (newEvent6.getVisibility() == View.GONE) {
                    newEvent6.setVisibility(View.VISIBLE);
                } else {
                    newEvent6.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay7.getId()) {
                if (newEvent7.getVisibility() == View.GONE) {
                    newEvent7.setVisibility(View.VISIBLE);
                } else {
                    newEvent7.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay8.getId()) {
                if (newEvent8.getVisibility() == View.GONE) {
                    newEvent8.setVisibility(View.VISIBLE);
                } else {
                    newEvent8.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay9.getId()) {
                if (newEvent9.getVisibility() == View.GONE) {
                    newEvent9.setVisibility(View.VISIBLE);
                } else {
                    newEvent9.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay10.getId()) {
                if (newEvent10.getVisibility() == View.GONE) {
                    newEvent10.setVisibility(View.VISIBLE);
                } else {
                    newEvent10.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay11.getId()) {
                if (newEvent11.getVisibility() == View.GONE) {
                    newEvent11.setVisibility(View.VISIBLE);
                } else {
                    newEvent11.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay12.getId()) {
                if (newEvent12.getVisibility() == View.GONE) {
                    newEvent12.setVisibility(View.VISIBLE);
                } else {
                    newEvent12.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay13.getId()) {
                if (newEvent13.getVisibility() == View.GONE) {
                    newEvent13.setVisibility(View.VISIBLE);
                } else {
                    newEvent13.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay14.getId()) {
                if (newEvent14.getVisibility() == View.GONE) {
                    newEvent14.setVisibility(View.VISIBLE);
                } else {
                    newEvent14.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay15.getId()) {
                if (newEvent15.getVisibility() == View.GONE) {
                    newEvent15.setVisibility(View.VISIBLE);
                } else {
                    newEvent15.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay16.getId()) {
                if (newEvent16.getVisibility() == View.GONE) {
                    newEvent16.setVisibility(View.VISIBLE);
                } else {
                    newEvent16.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay17.getId()) {
                if (newEvent17.getVisibility() == View.GONE) {
                    newEvent17.setVisibility(View.VISIBLE);
                } else {
                    newEvent17.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay18.getId()) {
                if (newEvent18.getVisibility() == View.GONE) {
                    newEvent18.setVisibility(View.VISIBLE);
                } else {
                    newEvent18.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay19.getId()) {
                if (newEvent19.getVisibility() == View.GONE) {
                    newEvent19.setVisibility(View.VISIBLE);
                } else {
                    newEvent19.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay20.getId()) {
                if (newEvent20.getVisibility() == View.GONE) {
                    newEvent20.setVisibility(View.VISIBLE);
                } else {
                    newEvent20.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay21.getId()) {
                if (newEvent21.getVisibility() == View.GONE) {
                    newEvent21.setVisibility(View.VISIBLE);
                } else {
                    newEvent21.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay22.getId()) {
                if (newEvent22.getVisibility() == View.GONE) {
                    newEvent22.setVisibility(View.VISIBLE);
                } else {
                    newEvent22.setVisibility(View.GONE);
                }
            } else if (v.getId() == newEventLay23.getId()) {
                if (newEvent23.getVisibility() == View.GONE) {
                    newEvent23.setVisibility(View.VISIBLE);
                } else {
                    newEvent23.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Hides all 24 buttons. It is used by the scroll listener and by every row tap. The fields it
     * touches are bound in onCreateView, so it must not run before that.
     */
    private void hideAllNewEvents() {
        newEvent0.setVisibility(View.GONE);
        newEvent1.setVisibility(View.GONE);
        newEvent2.setVisibility(View.GONE);
        newEvent3.setVisibility(View.GONE);
        newEvent4.setVisibility(View.GONE);
        newEvent5.setVisibility(View.GONE);
        newEvent6.setVisibility(View.GONE);
        newEvent7.setVisibility(View.GONE);
        newEvent8.setVisibility(View.GONE);
        newEvent9.setVisibility(View.GONE);
        newEvent10.setVisibility(View.GONE);
        newEvent11.setVisibility(View.GONE);
        newEvent12.setVisibility(View.GONE);
        newEvent13.setVisibility(View.GONE);
        newEvent14.setVisibility(View.GONE);
        newEvent15.setVisibility(View.GONE);
        newEvent16.setVisibility(View.GONE);
        newEvent17.setVisibility(View.GONE);
        newEvent18.setVisibility(View.GONE);
        newEvent19.setVisibility(View.GONE);
        newEvent20.setVisibility(View.GONE);
        newEvent21.setVisibility(View.GONE);
        newEvent22.setVisibility(View.GONE);
        newEvent23.setVisibility(View.GONE);
    }
}
