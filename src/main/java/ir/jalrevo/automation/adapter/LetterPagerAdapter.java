/*
 * Reads the fragment, title and page count straight from a shared list, so the pager's pages
 * follow that list.
 */
package ir.jalrevo.automation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.jalrevo.automation.model.LetterDetailFragmentModel;

import java.util.ArrayList;

/**
 * Pages of LetterDetailHolder: one LetterDetail per letter, in the order of the list.
 */
public class LetterPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<LetterDetailFragmentModel> frags;

    /**
     * The list is kept, not copied. Entries added or removed later only show after
     * notifyDataSetChanged.
     */
    public LetterPagerAdapter(FragmentManager fm, ArrayList<LetterDetailFragmentModel> frags) {
        super(fm);
        this.frags = frags;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the entry's ready-made fragment instead of building a new one.
        return frags.get(position).getFrag();
    }

    @Override
    public int getCount() {
        return frags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return frags.get(position).getTitle();
    }
}
