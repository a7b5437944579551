/*
 * Pages through a list of weeks, building a new week fragment for each page and passing it that
 * week's StartDate and EndDate strings as arguments. The fragment state pager can destroy and
 * later recreate these fragments.
 */
package ir.jalrevo.automation.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.jalrevo.automation.model.CalendarWeek;

import java.util.ArrayList;

public class CalendarWeekViewPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<CalendarWeek> weeks;

    public CalendarWeekViewPagerAdapter(FragmentManager fm, ArrayList<CalendarWeek> weeks) {
        super(fm);
        this.weeks = weeks;
    }

    @Override
    public Fragment getItem(int position) {
        // The fully qualified name is needed because this fragment class has the same simple name
        // as the imported model class CalendarWeek.
        ir.jalrevo.automation.view.fragment.CalendarWeek f = new ir.jalrevo.automation.view.fragment.CalendarWeek();
        Bundle args = new Bundle();
        args.putString("StartDate", weeks.get(position).getStartDate());
        args.putString("EndDate", weeks.get(position).getEndDate());
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return weeks.size();
    }
}
