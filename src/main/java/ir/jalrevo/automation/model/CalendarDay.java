package ir.jalrevo.automation.model;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;

import java.util.List;

/**
 * A day row of the schedule with its events.
 */
public class CalendarDay {

    private final String date;
    private final List<CalendarEvent> events;

    /**
     * @param date Persian "yyyy/MM/dd"
     */
    public CalendarDay(String date, List<CalendarEvent> events) {
        this.date = date;
        this.events = events;
    }

    public String getDate() {
        return date;
    }

    /**
     * May be null.
     */
    public List<CalendarEvent> getEvents() {
        return events;
    }

    public int getDayOfMonthNumber() {
        return PersianCalendar.newInstance(date).getIranianDay();
    }

    /**
     * Persian weekday name, e.g. "شنبه".
     */
    public String getDayOfWeekName() {
        return Globals.Constants.PERSIAN_WEEK_DAYS[PersianCalendar.newInstance(date).getIranianDayOfWeek()];
    }
}
