package ir.jalrevo.automation.view;

/**
 * Calendar dialog call onDismiss listener
 */
public interface CalendarDayOnDismiss {

    /**
     * Passes the picked year, month and day when the calendar dialog is dismissed.
     */
    void onDismissListener(int year, int month, int day);
}
