/*
 * Pager adapter that serves one month-picker page for each CalendarMonth. Each public constructor
 * fills the page array on a background task, while getItem builds any page that is still missing
 * on demand. Both paths lock the array and store a page only in an empty slot, so whichever runs
 * first keeps its instance. hasColor records which constructor was used, so pages built on demand
 * match the background ones. setSelectedDate finds the page for a year/month string and forwards
 * the date to it.
 */
package ir.jalrevo.automation.adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ir.jalrevo.automation.model.CalendarMonth;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.fragment.MonthPickerAdapter;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.util.ArrayList;

public class CalendarDatePickerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds one slot per month, sized in the private constructor and filled both by the background
     * task and by getItem under a lock on this array.
     */
    private MonthPickerAdapter[] fragments;
    private MonthPagerDateSelectedListener dateSelectedListener;
    private ArrayList<CalendarMonth> months;
    private int defaultTextColor;
    private int selectedTextColor;
    private int selectedItemBackgroundResource;
    private boolean headerVisible;
    private boolean hasColor;

    public CalendarDatePickerPagerAdapter(FragmentManager fm, final ArrayList<CalendarMonth> months, final MonthPagerDateSelectedListener dateSelectedListener,@ColorRes final int defaultTextColor,@ColorRes final int selectedTextColor,@DrawableRes final int selectedItemBackgroundResource, final boolean headerVisible) {
        // Delegates with hasColor true so that getItem builds colored pages, and the task reads
        // the final parameters rather than these fields.
        this(fm, months, dateSelectedListener, true);
        this.defaultTextColor = defaultTextColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedItemBackgroundResource = selectedItemBackgroundResource;
        this.headerVisible = headerVisible;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The bundle keys Year and Month carry each month's year and number to its page.
                for (int i = 0; i < fragments.length; i++) {
                    MonthPickerAdapter fragment = MonthPickerAdapter.newInstance(dateSelectedListener, defaultTextColor, selectedTextColor, selectedItemBackgroundResource, headerVisible);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Year", months.get(i).getYear());
                    bundle.putInt("Month", months.get(i).getNumber());
                    fragment.setArguments(bundle);
                    synchronized (fragments) {
                        // Keeps a page that getItem has already built, so the instance handed to
                        // the pager is never replaced.
                        if (fragments[i] == null) {
                            fragments[i] = fragment;
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    private CalendarDatePickerPagerAdapter(FragmentManager fm, final ArrayList<CalendarMonth> months, final MonthPagerDateSelectedListener dateSelectedListener, final boolean hasColor) {
        super(fm);
        this.months = months;
        this.dateSelectedListener = dateSelectedListener;
        // getCount reads months.size(), so the list must keep this length or getItem would index
        // past the array.
        this.fragments = new MonthPickerAdapter[months.size()];
        this.hasColor = hasColor;
    }

    public CalendarDatePickerPagerAdapter(FragmentManager fm, final ArrayList<CalendarMonth> months, final MonthPagerDateSelectedListener dateSelectedListener) {
        this(fm, months, dateSelectedListener, false);
        // Delegates with hasColor false, so pages built on demand use the plain factory like the
        // background task does.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < fragments.length; i++) {
                    MonthPickerAdapter fragment = MonthPickerAdapter.newInstance(dateSelectedListener);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Year", months.get(i).getYear());
                    bundle.putInt("Month", months.get(i).getNumber());
                    fragment.setArguments(bundle);
                    synchronized (fragments) {
                        if (fragments[i] == null) {
                            fragments[i] = fragment;
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public Fragment getItem(int position) {
        synchronized (fragments) {
            // Builds the page here, with the same arguments, when the background task has not yet
            // reached this slot.
            if (fragments[position] == null) {
                if (hasColor) {
                    fragments[position] = MonthPickerAdapter.newInstance(dateSelectedListener, defaultTextColor, selectedTextColor, selectedItemBackgroundResource, headerVisible);
                } else {
                    fragments[position] = MonthPickerAdapter.newInstance(dateSelectedListener);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("Year", months.get(position).getYear());
                bundle.putInt("Month", months.get(position).getNumber());
                fragments[position].setArguments(bundle);
            }
            return fragments[position];
        }
    }

    /**
     * A page that the fragment manager restored after the screen was recreated did not come from
     * getItem and lost its listener, so every page is handed this adapter's listener here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthPickerAdapter page = (MonthPickerAdapter) super.instantiateItem(container, position);
        page.setMonthPagerDateSelectedListener(dateSelectedListener);
        return page;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    public void setSelectedDate(String date) {
        // Treats the first two parsed numbers as year and month, and leaves the selection
        // untouched when the parse returns null.
        int[] d = Utilities.stringSplitter(date, "/");
        if (d != null) {
            CalendarMonth[] m = new CalendarMonth[months.size()];
            months.toArray(m);
            int start = 0;
            int end = m.length;
            // binary search for the page holding the given year/month
            while (start < end) {
                int i = (start + end) / 2;
                // Keys are year * 100 + month, so 1399/7 becomes 139907. When v < t the search
                // moves to lower indices, which means the list must be in descending order for a
                // match to be found.
                int v = (m[i].getYear() * 100) + m[i].getNumber();
                int t = (d[0] * 100) + d[1];
                if (v < t) {
                    end = i;
                    continue;
                }
                if (v > t) {
                    start = i + 1;
                } else {
                    ((MonthPickerAdapter) getItem(i)).setSelectedDate(date);
                    break;
                }
            }
        }
    }
}
