/*
 * Pager adapter that builds a new CalendarSingleMonth page for each month string, passing the date
 * and the measured width and height under the keys Date, MeasuredWidth and MeasuredHeight.
 */
package ir.jalrevo.automation.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.jalrevo.automation.view.fragment.CalendarSingleMonth;

import java.util.ArrayList;

public class CalendarMonthViewPagerAdapter extends FragmentStatePagerAdapter{

    private static final String TAG = CalendarMonthViewPagerAdapter.class.getSimpleName();
    ArrayList<String> months;
    private int measuredHeight;
    private int measuredWidth;

    public CalendarMonthViewPagerAdapter(FragmentManager fm, ArrayList<String> months, int measuredWidth, int measuredHeight) {
        super(fm);
        this.months = months;
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    @Override
    public Fragment getItem(int position) {
        // Caches no page here, so getItem makes a new instance whenever the base
        // FragmentStatePagerAdapter asks for a page it does not hold.
        CalendarSingleMonth singleMonth = new CalendarSingleMonth();
        Bundle bundle = new Bundle();
        bundle.putString("Date", months.get(position));
        bundle.putInt("MeasuredHeight", measuredHeight);
        bundle.putInt("MeasuredWidth", measuredWidth);
        singleMonth.setArguments(bundle);
        return singleMonth;
    }

    @Override
    public int getCount() {
        return months.size();
    }
}
