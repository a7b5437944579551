/*
 * Stores a calendar event in Realm, keyed by a string id, with start and end as epoch
 * milliseconds. The full constructor fills every persisted field except employeePositionId through
 * the setters and then collapses short all-day events onto their start instant. The day and time
 * string methods all read the stored milliseconds through a GregorianCalendar in the device's
 * default time zone, so the same event can render differently on devices set to different zones.
 * The static constants carry @Ignore so Realm leaves them out of the stored schema.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * manages calender event data
 */

public class CalendarEvent extends RealmObject {
    @Ignore
    public final static String NO_TITLE = "(بدون عنوان)";
    /**
     * 60 * 60 * 24 * 1000 = 86,400,000 ms, which fits in an int without overflow.
     */
    @Ignore
    public final static int MILISEC_24HOURS = 60 * 60 * 24 * 1000;
    @Ignore
    public final static String FARAGOSTAR = "FARAGOSTAR";
    @PrimaryKey
    private String id;
    private String calendarId;
    private String title;
    private String alarmIdsStr;
    private long startDate;
    private long endDate;
    private int allDay;
    private String note;
    private String alarmDescriptions;
    private String employeePositionId;

    public CalendarEvent() {
    }

    /**
     * The start and end parameters are assigned before the all-day check, so that check compares
     * the values passed in.
     */
    public CalendarEvent(String id, String title, long startDate, long endDate, String calendarId, String alarmIdsStr, int allDay, String note, String alarmDescriptions) {
        this();
        setStartDate(startDate);
        setEndDate(endDate);
        setTitle(title);
        setId(id);
        setCalendarId(calendarId);
        setAlarmIdsStr(alarmIdsStr);
        setAllDay(allDay);
        setNote(note);
        setAlarmDescriptions(alarmDescriptions);
        // Math.abs also catches an end earlier than the start. Example: allDay = 1, start = 0, end
        // = 86,400,000 gives a difference of exactly 86,400,000, which is not above the limit, so
        // end becomes 0; end = 86,400,001 would be kept.
        if (allDay == 1 && Math.abs(endDate - startDate) <= MILISEC_24HOURS)
            setEndDate(this.getStartDate());
    }

    public String getAlarmIdsStr() {
        return alarmIdsStr;
    }

    public void setAlarmIdsStr(String ids) {
        this.alarmIdsStr = ids;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Converts the start instant's local year, month and day to a PersianCalendar and hands it to
     * Utilities for formatting.
     */
    public String getStartDayString() {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(startDate);
        // Calendar.MONTH is 0-based; PersianCalendar takes a 1-based month.
        PersianCalendar pc = new PersianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return Utilities.getPersianDateString(pc);
    }

    /**
     * Uses the same local-date conversion as getStartDayString, but applied to endDate.
     */
    public String getEndDayString() {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(endDate);
        PersianCalendar pc = new PersianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return Utilities.getPersianDateString(pc);
    }

    /**
     * Formats the local hour (0 to 23) and minute with zero padding, so 9:05 gives "09:05".
     */
    public String getStartTimeString() {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(startDate);
        return String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public String getEndTimeString() {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(endDate);
        return String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public String getAlarmDescriptions() {
        return alarmDescriptions;
    }

    public void setAlarmDescriptions(String alarmDescriptions) {
        this.alarmDescriptions = alarmDescriptions;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
}
