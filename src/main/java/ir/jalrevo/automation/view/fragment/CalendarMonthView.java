/*
 * Shows Persian-calendar months in a ViewPager covering 21 years, from ten years before the
 * current Iranian year to ten years after, keyed by "yyyy/MM" strings. The adapter is created only
 * on the first global layout, because it is given the pager's measured width and height; the pager
 * is then moved to the current month. moveToDate pages to the month named by the first seven
 * characters of a date string.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.CalendarMonthViewPagerAdapter;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.listener.CalendarDateListener;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarMonthView extends Fragment implements CalendarDateListener {

    private static final String TAG = CalendarMonthView.class.getSimpleName();
    private ViewPager monthPager;
    private CalendarMonthViewPagerAdapter pagerAdapter;
    private ArrayList<String> monthsList;
    CustomActivity activity;
    boolean layedOut = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activity = (CustomActivity) getActivity();
        layedOut = false;

        View v = inflater.inflate(R.layout.fragment_calendar_month_view, null);
        monthPager = (ViewPager) v.findViewById(R.id.pgr_calendar_monthview_pager);
        monthsList = new ArrayList<>();
        PersianCalendar pc = new PersianCalendar();
        // 21 years times 12 months gives 252 entries, and inserting each at index 0 reverses the
        // order: for current year Y, index 0 is "Y+10/12" and the last entry is "Y-10/01".
        for(int i = -10; i <=10; i++)
            for(int j = 1; j <= 12; j++)
                monthsList.add(0,String.format(Locale.getDefault(),"%04d/%02d", pc.getIranianYear() + i, j));

        monthPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires repeatedly, so this flag, reset in onCreateView, makes the
                // adapter be built once per view.
                if(!layedOut){
                    layedOut = true;
                    // The page height passed to the adapter is the pager's measured height minus
                    // 24dp.
                    pagerAdapter = new CalendarMonthViewPagerAdapter(getChildFragmentManager(), monthsList, monthPager.getMeasuredWidth(), monthPager.getMeasuredHeight() - Utilities.ImageUtil.dptoPx(activity, 24));
                    monthPager.setOffscreenPageLimit(0);
                    monthPager.setAdapter(pagerAdapter);
                    // The key uses the same format as the list; the current year is always in
                    // range, so the lookup is -1 only if the month is not in 1 to 12.
                    int curr = monthsList.indexOf(String.format(Locale.getDefault(),"%04d/%02d", pc.getIranianYear(), pc.getIranianMonth()));
                    monthPager.setCurrentItem(curr);
                }
            }
        });
        activity.setViewGroupFonts((ViewGroup) v);
        return v;
    }

    @Override
    public void moveToDate(String dt) {
        // For example, "1398/05/20" gives the key "1398/05"; a string shorter than seven
        // characters throws StringIndexOutOfBoundsException, and a month outside the list gives
        // -1.
        int idx = monthsList.indexOf(dt.substring(0, 7));
        monthPager.setCurrentItem(idx, true);
    }
}
