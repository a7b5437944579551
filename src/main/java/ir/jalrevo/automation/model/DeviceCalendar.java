package ir.jalrevo.automation.model;

/**
 * A calendar of the device (id, display name, colour); also used as a plain checkbox item.
 */
public class DeviceCalendar {

    private final String id;
    private final String name;
    private final int color;

    public DeviceCalendar(String id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
