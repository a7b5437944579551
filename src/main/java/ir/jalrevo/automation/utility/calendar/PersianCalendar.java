package ir.jalrevo.automation.utility.calendar;

import com.mohamadamin.pmtimepicker.utils.PersianCalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A GregorianCalendar that also reads and sets its date in the Persian (Jalali) calendar. The
 * Persian date is always derived from the Gregorian date fields, so set/add on the Calendar keep it
 * in step. Every month number in this API is 1-based, Persian and Gregorian alike.
 */
public class PersianCalendar extends GregorianCalendar {

    /**
     * Julian day number of 1970-01-01.
     */
    private static final long JULIAN_DAY_OF_EPOCH = 2440588L;

    /**
     * Now, in the default time zone.
     */
    public PersianCalendar() {
        super();
    }

    /**
     * A Gregorian date with a 1-based month, at midnight.
     */
    public PersianCalendar(int gregorianYear, int gregorianMonth, int gregorianDay) {
        super(gregorianYear, gregorianMonth - 1, gregorianDay);
    }

    /**
     * Parses a Persian date "yyyy/MM/dd" (1-based month); the time of day is now.
     */
    public static PersianCalendar newInstance(String persianDate) {
        String[] parts = persianDate.trim().split("/");
        return newInstance(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
    }

    /**
     * A Persian date with a 1-based month; the time of day is now.
     */
    public static PersianCalendar newInstance(int persianYear, int persianMonth, int persianDay) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setIranianDate(persianYear, persianMonth, persianDay);
        return calendar;
    }

    /**
     * The same instant and time zone as the given calendar.
     */
    public static PersianCalendar newInstance(Calendar calendar) {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeZone(calendar.getTimeZone());
        persianCalendar.setTimeInMillis(calendar.getTimeInMillis());
        return persianCalendar;
    }

    public int getIranianYear() {
        return (int) (persianDate() >> 16);
    }

    /**
     * 1 (Farvardin) to 12 (Esfand).
     */
    public int getIranianMonth() {
        return (int) ((persianDate() >> 8) & 0xFF) + 1;
    }

    public int getIranianDay() {
        return (int) (persianDate() & 0xFF);
    }

    /**
     * 1 = Saturday, 2 = Sunday ... 7 = Friday.
     */
    public int getIranianDayOfWeek() {
        // Calendar counts SUNDAY = 1 ... SATURDAY = 7, so Saturday maps to 1 and Friday to 7.
        return get(DAY_OF_WEEK) % 7 + 1;
    }

    /**
     * The Persian date as "yyyy/MM/dd" with ASCII digits.
     */
    public String getIranianDate() {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", getIranianYear(), getIranianMonth(), getIranianDay());
    }

    public int getGregorianYear() {
        return get(YEAR);
    }

    /**
     * 1-based, unlike Calendar.MONTH.
     */
    public int getGregorianMonth() {
        return get(MONTH) + 1;
    }

    public int getGregorianDay() {
        return get(DAY_OF_MONTH);
    }

    /**
     * Moves to the given Persian date (1-based month); the time of day is kept.
     */
    public void setIranianDate(int year, int month, int day) {
        long epochDay = PersianCalendarUtils.persianToJulian(year, month - 1, day) - JULIAN_DAY_OF_EPOCH;
        // Days from 1970-01-01 to a proleptic Gregorian date (civil-from-days algorithm).
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        int y = (int) (yoe + era * 400 + (m <= 2 ? 1 : 0));
        setGregorianDate(y, m, d);
    }

    /**
     * Moves to the given Gregorian date (1-based month); the time of day is kept.
     */
    public void setGregorianDate(int year, int month, int day) {
        set(year, month - 1, day);
    }

    public void nextDay() {
        nextDay(1);
    }

    /**
     * Moves by the given number of days; negative values go back.
     */
    public void nextDay(int days) {
        add(DAY_OF_MONTH, days);
    }

    @Override
    public PersianCalendar clone() {
        return (PersianCalendar) super.clone();
    }

    /**
     * The Persian date of the current Gregorian date fields, packed by
     * PersianCalendarUtils.julianToPersian as (year << 16) | (0-based month << 8) | day.
     */
    private long persianDate() {
        long y = get(YEAR);
        int m = get(MONTH) + 1;
        int d = get(DAY_OF_MONTH);
        // Days from 1970-01-01 to a proleptic Gregorian date (days-from-civil algorithm).
        y -= m <= 2 ? 1 : 0;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (m > 2 ? m - 3 : m + 9) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        long epochDay = era * 146097 + doe - 719468;
        return PersianCalendarUtils.julianToPersian(epochDay + JULIAN_DAY_OF_EPOCH);
    }
}
