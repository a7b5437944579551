/*
 * Shows one calendar day per page in a ViewPager whose adapter has TimeUtils.DAYS_OF_TIME pages,
 * each a CalendarDayView for that page's time in milliseconds. The selected day is kept as a
 * Persian date string in `date`: it is read from the arguments or saved state in onCreateView and
 * written back in onSaveInstanceState. setViewPager runs from onViewCreated and again when a date
 * picker is dismissed; it rebuilds the adapter and jumps to the page for `date`, or to today when
 * `date` is empty. moveToDate parses a "year/month/day" Persian string, updates the host
 * CalendarActivity's month title and pages there without replacing the adapter.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.TimeUtils;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.CalendarDayOnDismiss;
import ir.jalrevo.automation.view.activity.CalendarActivity;
import ir.jalrevo.automation.view.listener.CalendarDateListener;

import java.util.Calendar;

public class CalendarDayViewHolder extends Fragment implements CalendarDateListener, CalendarDayOnDismiss {

    ViewPager letterPager;
    CalendarActivity activity;
    private FragmentStatePagerAdapter adapterViewPager;
    private String date;

    public static CalendarDayViewHolder newInstance(String date) {
        Bundle args = new Bundle();
        args.putString("date", date);
        CalendarDayViewHolder fragment = new CalendarDayViewHolder();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_calendar_day_view, null);
        // On first creation the argument date is copied into a new bundle, so the next line reads
        // the date from one place in both cases.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
            savedInstanceState.putString("date", getArguments().getString("date"));
        }
        date = savedInstanceState.getString("date");
        activity = (CalendarActivity) getActivity();

        activity.setViewGroupFonts(((ViewGroup) mainView));
        letterPager = (ViewPager) mainView.findViewById(R.id.pgr_calendar_dayView_pager);
        return mainView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the current date field, so a date picked in onDismissListener is
        // kept across recreation.
        outState.putString("date", date != null ? date : getArguments().getString("date"));

    }

    /**
     * A new adapter is built on each call; disabling save-from-parent keeps the pager from
     * restoring its own earlier position, so the page shown always comes from `date`.
     */
    private void setViewPager() {
        adapterViewPager = new MyPagerAdapter(getChildFragmentManager());
        letterPager.setAdapter(adapterViewPager);
        letterPager.setSaveFromParentEnabled(false);
        if (!Utilities.isNullOrEmpty(date)) {
            PersianCalendar persianCalendar = PersianCalendar.newInstance(date);
            int gregorianYear = persianCalendar.getGregorianYear();
            int gregorianMonth = persianCalendar.getGregorianMonth();
            int gregorianDay = persianCalendar.getGregorianDay();
            Calendar calendar = Calendar.getInstance();
            // java.util.Calendar months are zero-based, so the Gregorian month is decremented, for
            // example month 3 becomes index 2.
            calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay);
            // The page index is TimeUtils' position for the day plus one; moveToDate and both
            // branches here use the same offset.
            letterPager.setCurrentItem(TimeUtils.getPositionForDay(calendar) + 1);
        } else {
            letterPager.setCurrentItem(TimeUtils.getPositionForDay(Calendar.getInstance()) + 1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewPager();
    }

    @Override
    public void moveToDate(String date) {
        // A date such as "1398/05/20" yields year 1398, month 5 and day 20; fewer than three parts
        // throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] split = date.split("/");
        int year = Integer.valueOf(split[0]);
        int month = Integer.valueOf(split[1]);
        int day = Integer.valueOf(split[2]);
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setIranianDate(year, month, day);
        int gregorianYear = persianCalendar.getGregorianYear();
        int gregorianMonth = persianCalendar.getGregorianMonth();
        int gregorianDay = persianCalendar.getGregorianDay();
        Calendar gCalendar = Calendar.getInstance();
        gCalendar.set(gregorianYear, gregorianMonth - 1, gregorianDay);
        // The activity's month view title is updated along with the day pager, so both show the
        // same month.
        activity.setMonthViewDataWithTitle(year, month, Globals.Constants.PERSIAN_MONTHS[persianCalendar.getIranianMonth()]);
        letterPager.setCurrentItem(TimeUtils.getPositionForDay(gCalendar) + 1);
    }

    @Override
    public void onDismissListener(int year, int month, int day) {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setIranianDate(year, month, day);
        // The picked date replaces `date` before the pager is rebuilt, so the pager opens on that
        // day, and onSaveInstanceState keeps it across recreation.
        date = Utilities.getPersianDateString(persianCalendar);
        setViewPager();
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // The page count is fixed; every day in TimeUtils' range has its own page.
            return TimeUtils.DAYS_OF_TIME;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

            // Get day object for a position
            long timeForPosition = TimeUtils.getDayForPosition(position).getTimeInMillis();
            // Each page gets the epoch milliseconds of the day that TimeUtils maps to its
            // position.
            return CalendarDayView.newInstance(timeForPosition);
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // The title uses the same position-to-day mapping, formatted with the activity as
            // context.
            Calendar cal = TimeUtils.getDayForPosition(position);
            return TimeUtils.getFormattedDate(activity, cal.getTimeInMillis());
        }
    }
}
