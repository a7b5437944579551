package ir.jalrevo.automation.utility;

import android.content.Context;

import ir.jalrevo.automation.utility.calendar.PersianCalendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maps days to pages of the day pager. Days are counted from 1970-01-01 in local time; the pager
 * shows day n at position n + 1 (callers add 1 to getPositionForDay, and getDayForPosition
 * subtracts it).
 */
public class TimeUtils {

    /**
     * Page count of the day pager: about 270 years from 1970.
     */
    public static final int DAYS_OF_TIME = 100000;

    private static final long MILLIS_OF_A_DAY = 24L * 60 * 60 * 1000;

    /**
     * Local midnight of the day shown at a pager position.
     */
    public static Calendar getDayForPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        calendar.add(Calendar.DAY_OF_MONTH, position - 1);
        return calendar;
    }

    /**
     * Whole days from 1970-01-01 to the calendar's date, whatever its time of day; the pager
     * position of that day is this plus 1.
     */
    public static int getPositionForDay(Calendar day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return (int) Math.floorDiv(utc.getTimeInMillis(), MILLIS_OF_A_DAY);
    }

    /**
     * Page title: Persian weekday, day and month, e.g. "شنبه ۱ فروردین".
     */
    public static String getFormattedDate(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        PersianCalendar persianCalendar = PersianCalendar.newInstance(calendar);
        return Utilities.numbersToPersian(String.format(Locale.ENGLISH, "%s %d %s",
                Globals.Constants.PERSIAN_WEEK_DAYS[persianCalendar.getIranianDayOfWeek()],
                persianCalendar.getIranianDay(),
                Globals.Constants.PERSIAN_MONTHS[persianCalendar.getIranianMonth()]));
    }
}
