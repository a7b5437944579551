/*
 * Converts between Persian calendar dates and Julian day numbers using a floor-based remainder
 * helper. julianToPersian calls persianToJulian three times: for its reference day, for the first
 * day of the year it finds, and for the first day of the month it finds.
 */
package com.mohamadamin.pmtimepicker.utils;

public class PersianCalendarUtils {
    /**
     * Converts a date of the Persian calendar to the Julian day.
     * The month is zero-based.
     */
    public static long persianToJulian(long year, int month, int day) {
        long epochBase = year - 474;
        long epochYear = 474 + ceil(epochBase, 2820);

        return day
                + ((month < 7) ? month * 31 : month * 30 + 6)
                + (long) Math.floor((epochYear * 682 - 110) / 2816.0)
                + (epochYear - 1) * 365
                + ((long) Math.floor(epochBase / 2820.0) * 1029983) + 1948320;
    }

    public static boolean isPersianLeapYear(int iran_year) {
        // Uses the same remainder helper and offsets as persianToJulian, and returns true when the
        // scaled remainder falls below 682.
        return ceil((ceil(iran_year - 474L, 2820) + 474 + 38) * 682.0, 2816) < 682;
    }


    public static long julianToPersian(long julianDate) {
        long year, depoch, cycle, cyear, ycycle, yday;
        int month, day;

        depoch = julianDate - persianToJulian(475, 1 - 1, 1);
        cycle = (long) Math.floor(depoch / 1029983.0);
        cyear = ceil(depoch, 1029983);
        if (cyear == 1029982) {
            ycycle = 2820;
        } else {
            ycycle = (long) Math.floor((2816.0 * cyear + 1031337) / 1028522);
        }
        year = ycycle + (2820 * cycle) + 474;

        yday = (julianDate - persianToJulian(year, 1 - 1, 1)) + 1;
        // Gives the zero-based month from the day of the year, using 31-day months up to day 186:
        // yday 186 gives ceil(6) - 1 = 5, and yday 187 gives ceil(181 / 30.0) - 1 = 6.
        month = (int) ((yday <= 186) ? Math.ceil(yday / 31.0) - 1
                : Math.ceil((yday - 6) / 30.0) - 1);
        // Gives the offset from the first day of the month plus one, so the first day of the month
        // yields 1.
        day = (int) (julianDate - (persianToJulian(year, month, 1) - 1));

        // packs year, zero-based month and day into one value
        return (year << 16) | (month << 8) | day;
    }
    
    /**
     * Despite its name, this returns the remainder a - b * floor(a / b), which is never negative
     * when b is positive: ceil(-1, 2820) gives 2819.
     */
    public static long ceil(double a, double b) {
        return (long) (a - (b * Math.floor(a / b)));
    }

}
