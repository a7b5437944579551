package ir.jalrevo.automation.model;

/**
 * A Persian month: header row of the schedule and page of the month pickers.
 */
public class CalendarMonth {

    private final String name;
    private final int year;
    private final int imageResId;
    /**
     * 1-based Persian month.
     */
    private final int number;

    public CalendarMonth(String name, int year, int imageResId, int number) {
        this.name = name;
        this.year = year;
        this.imageResId = imageResId;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }

    /**
     * Header image of the month.
     */
    public int getImageResId() {
        return imageResId;
    }

    public int getNumber() {
        return number;
    }
}
