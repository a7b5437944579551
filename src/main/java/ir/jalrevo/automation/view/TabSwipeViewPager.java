package ir.jalrevo.automation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under Todo's tabs. Pages change both by swiping and by the tabs; nothing more than
 * ViewPager is needed by its users.
 */
public class TabSwipeViewPager extends ViewPager {

    public TabSwipeViewPager(Context context) {
        super(context);
    }

    public TabSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
