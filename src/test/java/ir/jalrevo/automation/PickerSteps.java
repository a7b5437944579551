package ir.jalrevo.automation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.MonthDialog;
import ir.jalrevo.automation.view.fragment.MonthPickerAdapter;

import static ir.jalrevo.automation.AppTestBase.idle;
import static ir.jalrevo.automation.AppTestBase.waitFor;

/**
 * Steps shared by the calendar and reminder tests: the side menu, the Persian date picker
 * (MonthDialog and the month pages it shares with the calendar) and the time picker.
 */
final class PickerSteps {

    private PickerSteps() {
    }

    /** Taps a group of Main's side menu. */
    static void openSideMenu(Main main, int group) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        idle(100);
    }

    /** In the month dialog shown under tag, turns the given number of months ahead, taps the day and confirms. */
    static void pickInMonthDialog(FragmentManager fm, String tag, int monthsAhead, int day) {
        MonthDialog dialog = (MonthDialog) fm.findFragmentByTag(tag);
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.pgr_dialog_month_pager);
        PersianCalendar shown = shownMonth(dialog.getChildFragmentManager(), pager);
        pager.setCurrentItem(pager.getCurrentItem() - monthsAhead);
        idle(100);
        pickDay(dialog.getChildFragmentManager(), plusMonths(shown, monthsAhead), day);
        dialog.getView().findViewById(R.id.txt_monthdialog_ok).performClick();
        idle(200);
    }

    /**
     * A finger on the screen puts windows in touch mode. Outside it a new time picker dialog gives
     * keyboard focus to its hour header, which takes back the hour it showed when it lost focus;
     * so this goes before the dialog opens.
     */
    static void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        idle(50);
    }

    /** Sets the time picker dialog shown under tag to the hour and minute and confirms. */
    static void pickTime(FragmentManager fm, String tag, int hour, int minute) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** The Persian month shown by a month picker pager: its attached page at the current item. */
    static PersianCalendar shownMonth(FragmentManager fm, ViewPager pager) {
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() == pager.getScrollX())
                current = child;
        }
        for (Fragment f : fm.getFragments())
            if (f instanceof MonthPickerAdapter && f.getView() != null && f.getView() == current)
                return PersianCalendar.newInstance(f.getArguments().getInt("Year"), f.getArguments().getInt("Month"), 1);
        throw new AssertionError("no month shown");
    }

    /** Taps the day in the month picker page of month's year and month. */
    static void pickDay(final FragmentManager fm, PersianCalendar month, int day) {
        final int year = month.getIranianYear(), number = month.getIranianMonth();
        final ViewGroup[] grid = new ViewGroup[1];
        waitFor(() -> {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof MonthPickerAdapter && f.getView() != null
                        && f.getArguments().getInt("Year") == year && f.getArguments().getInt("Month") == number) {
                    grid[0] = (ViewGroup) f.getView().findViewById(R.id.lst_calendar_month_days);
                    return grid[0].getChildCount() > 28;
                }
            }
            return false;
        });
        idle(300);
        String text = Utilities.numbersToPersian(String.valueOf(day));
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            View cell = grid[0].getChildAt(i);
            if (text.equals(((TextView) cell.findViewById(R.id.txt_calendar_month_day_item_number)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The first day of the month the given number of months after month's. */
    static PersianCalendar plusMonths(PersianCalendar month, int months) {
        int index = month.getIranianYear() * 12 + month.getIranianMonth() - 1 + months;
        return PersianCalendar.newInstance(index / 12, index % 12 + 1, 1);
    }

    /** The given day of next Persian month. */
    static PersianCalendar nextMonthDay(int day) {
        PersianCalendar next = plusMonths(new PersianCalendar(), 1);
        return PersianCalendar.newInstance(next.getIranianYear(), next.getIranianMonth(), day);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
