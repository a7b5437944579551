/*
 * Shows the activity's mixed list of month, week and day rows in a vertical parallax list and
 * keeps the activity in step with the scroll position. On each scroll, the first visible row sets
 * the activity's event date and default times. The nearest month row at or above that row sets the
 * month view and the title. moveToDate first drops empty day rows other than today from the list,
 * then finds the week that holds the date and scrolls to that day's row, inserting an empty day
 * row when none exists. Each edit to the activity's list is followed by the matching adapter
 * notification.
 */
package ir.jalrevo.automation.view.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CalendarParallaxRecyclerAdapter;
import ir.jalrevo.automation.model.CalendarDay;
import ir.jalrevo.automation.model.CalendarMonth;
import ir.jalrevo.automation.model.CalendarWeek;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CalendarActivity;
import ir.jalrevo.automation.view.listener.CalendarDateListener;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarSchedule extends Fragment implements CalendarDateListener
{
    CalendarActivity activity;
    private LinearLayoutManager calendarListLayoutManager;
    private boolean monthPagerShouldScrollList;
    private CalendarParallaxRecyclerAdapter calendarListAdapter;

    ParallaxRecyclerView calendarList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_calendar_schedule, null);

        activity = (CalendarActivity) getActivity();

        calendarList = (ParallaxRecyclerView) v.findViewById(R.id.lst_calendar_schedule);
        // The custom manager only changes smoothScrollToPosition so the target row lands at the
        // top; the direct jumps in moveToDate use scrollToPositionWithOffset instead.
        calendarListLayoutManager = new LinearLayoutManagerWithSmoothScroller(activity, LinearLayoutManager.VERTICAL, false);
        // The adapter is built over the activity's calendar list, the same list that onScrolled
        // reads by position and moveToDate edits in place.
        calendarListAdapter = new CalendarParallaxRecyclerAdapter(activity, activity, activity.getCalendarData());
        calendarList.setHasFixedSize(true);
        // Keeps up to 100 off-screen rows bound, so scrolling back does not rebind them.
        calendarList.setItemViewCacheSize(100);
        calendarList.setDrawingCacheEnabled(true);
        calendarList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        calendarList.setLayoutManager(calendarListLayoutManager);
        calendarList.setAdapter(calendarListAdapter);
        calendarList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Returns -1 when no row is laid out, and can point past the end if the list
                // shrank, so the guard below returns in both cases.
                int index = calendarListLayoutManager.findFirstVisibleItemPosition();

                ArrayList<Object> data = activity.getCalendarData();
                if (index >= data.size() || index < 0)
                    return;

                Object firstVisible = data.get(index);

                // A month row yields its first day, built from its year and number with day 1. A
                // week row yields its start date, and a day row its own date.
                if (firstVisible instanceof CalendarMonth) {
                    PersianCalendar calendar = PersianCalendar.newInstance(((CalendarMonth) firstVisible).getYear(), (((CalendarMonth) firstVisible).getNumber()), 1);
                    activity.setEventDate(Utilities.getPersianDateString(calendar));
                    activity.setEventStartTime("12:00");
                    activity.setEventEndTime("13:00");
                } else if (firstVisible instanceof CalendarWeek) {
                    activity.setEventDate(((CalendarWeek) firstVisible).getStartDate());
                    activity.setEventStartTime("12:00");
                    activity.setEventEndTime("13:00");
                } else if (firstVisible instanceof CalendarDay) {
                    activity.setEventDate(((CalendarDay) firstVisible).getDate());
                    activity.setEventStartTime("12:00");
                    activity.setEventEndTime("13:00");
                }


                // Walks back to the nearest month row at or above the first visible one. Example:
                // rows [Month, Week, Day, Day] with index 3 step 3, 2, 1, 0. It stops at 0 even
                // when row 0 is not a month, which is why the type is checked again below.
                while (index > 0 && !(data.get(index) instanceof CalendarMonth)) {
                    index--;
                }
                if (data.get(index) instanceof CalendarMonth)
                {
                    CalendarMonth month = (CalendarMonth) data.get(index);

                    monthPagerShouldScrollList = false;
                    activity.setMonthViewData(month.getYear(), month.getNumber());
                    monthPagerShouldScrollList = true;

                    // The year is added only when the month's year differs from today's Iranian
                    // year. Digits are then converted by numbersToPersian.
                    if (month.getYear() != activity.getTodayDateObject().getIranianYear())
                        activity.setTitleText(Utilities.numbersToPersian(String.format(Locale.getDefault(),"%s %d", month.getName(), month.getYear())));
                    else
                        activity.setTitleText(Utilities.numbersToPersian(String.format(Locale.getDefault(),"%s", month.getName())));
                }
            }
        });

        // Runs once after setup, so the first display is pruned and positioned on today.
        moveToDate(activity.getTodayDateString());

        return v;
    }

    @Override
    public void moveToDate(String date)
    {
        // Stays 0 when no week covers the date, so the list then jumps to the top.
        int indx = 0;

        // drop empty days other than today
        for (int i = 0; i < activity.getCalendarData().size(); i++) {
            if (activity.getCalendarData().get(i) instanceof CalendarDay) {
                CalendarDay day = (CalendarDay) activity.getCalendarData().get(i);
                if (!day.getDate().equals(activity.getTodayDateString()) && (day.getEvents() == null || day.getEvents().isEmpty())) {
                    // Stepping i back makes the next row, which has shifted into slot i, get
                    // checked.
                    activity.getCalendarData().remove(i);
                    calendarListAdapter.notifyItemRemoved(i);
                    i--;
                }
            }
        }

        for (int i = 0; i < activity.getCalendarData().size(); i++)
        {
            if (activity.getCalendarData().get(i) instanceof CalendarWeek)
            {
                CalendarWeek week = (CalendarWeek) activity.getCalendarData().get(i);
                // Dates are compared as strings, so this matches calendar order only when every
                // date string uses the same zero-padded year/month/day layout.
                if (week.getStartDate().compareTo(date) <= 0 && week.getEndDate().compareTo(date) >= 0)
                {
                    // If the matching week is the last row, the new day row is appended at the
                    // end, at the old size.
                    if (i == activity.getCalendarData().size() - 1)
                    {
                        indx = activity.getCalendarData().size();
                        activity.getCalendarData().add(indx, new CalendarDay(date, new ArrayList<>()));
                        calendarListAdapter.notifyItemInserted(indx);
                        break;
                    }

                    int j = 0;
                    // Scan the rows after the week. Stop at the first later day, the next week, or
                    // a month header later than the date's year and month.
                    for (j = i + 1; j < activity.getCalendarData().size(); j++)
                    {
                        Object item = activity.getCalendarData().get(j);
                        if (item instanceof CalendarDay) {
                            if (((CalendarDay) item).getDate().compareTo(date) > 0)
                                break;
                            else if (((CalendarDay) item).getDate().equals(date))
                            {
                                // An existing row for the date is scrolled to directly, and
                                // nothing is inserted.
                                indx = j;
                                calendarList.stopScroll();
                                calendarListLayoutManager.scrollToPositionWithOffset(indx, 0);
                                return;
                            }
                        }
                        else if (item instanceof CalendarWeek)
                            break;
                        else if (item instanceof CalendarMonth && ((CalendarMonth) item).getYear() * 100 + ((CalendarMonth) item).getNumber() > Integer.parseInt(date.split("/")[0]) * 100 + Integer.parseInt(date.split("/")[1]))
                            break;
                    }

                    // Reached when the scan stopped at a later day, the next week, a later month
                    // header or the list end. Example: date 1398/07/15 gives the key 139807, so a
                    // month header for year 1398, month 8 (key 139808) stops the scan, and the new
                    // day goes just before it.
                    activity.getCalendarData().add(j, new CalendarDay(date, new ArrayList<>()));
                    indx = j;
                    calendarListAdapter.notifyItemInserted(j);
                    break;
                }
            }
        }

        // Stopping any running fling first keeps it from carrying the list away from the target.
        // An offset of 0 puts the row at the top edge.
        calendarList.stopScroll();
        calendarListLayoutManager.scrollToPositionWithOffset(indx, 0);
    }

    /**
     * Reloads the adapter from the activity's data as a whole rather than by single items. The
     * adapter holds that same list, so its rows are copied before it is cleared.
     */
    public void eventAdded()
    {
        ArrayList<Object> data = new ArrayList<>(activity.getCalendarData());
        calendarListAdapter.removeAllNoNotify();
        calendarListAdapter.addAll(data);
    }

    /**
     * Replaces the default smooth scroll, which moves only as far as needed to show the row, with
     * one that aligns the target row to the top.
     */
    private static class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager
    {
        Context context;

        LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(context);
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class TopSnappedSmoothScroller extends LinearSmoothScroller {

            TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from the outer manager, which knows the orientation and layout
                // direction.
                return LinearLayoutManagerWithSmoothScroller.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }
}
