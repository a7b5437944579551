package ir.jalrevo.automation.model;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;

/**
 * A week header row of the schedule, from its first to its last day.
 */
public class CalendarWeek {

    private final String startDate;
    private final String endDate;

    /**
     * @param startDate Persian "yyyy/MM/dd", zero-padded
     * @param endDate   Persian "yyyy/MM/dd", zero-padded
     */
    public CalendarWeek(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartMonthName() {
        return Globals.Constants.PERSIAN_MONTHS[PersianCalendar.newInstance(startDate).getIranianMonth()];
    }

    public String getEndMonthName() {
        return Globals.Constants.PERSIAN_MONTHS[PersianCalendar.newInstance(endDate).getIranianMonth()];
    }
}
