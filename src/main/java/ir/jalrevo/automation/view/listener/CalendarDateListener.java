package ir.jalrevo.automation.view.listener;

/**
 * A calendar view that can jump to a date.
 */
public interface CalendarDateListener {

    /**
     * @param date Persian date "yyyy/MM/dd"
     */
    void moveToDate(String date);
}
