package ir.jalrevo.automation.view.listener;

/**
 * Receives the date picked in a MonthDialog.
 */
public interface MonthPagerDateSelectedListener {

    /**
     * @param date Persian date "yyyy/MM/dd"
     */
    void onMonthPagerDateSelected(String date);
}
