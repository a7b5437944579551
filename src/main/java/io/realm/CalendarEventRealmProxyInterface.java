package io.realm;

/**
 * Interface that exposes the generated fields {@link CalendarEventRealmProxy} is implementing.
 * This makes it possible to cast and use {@link CalendarEventRealmProxy} polymorphically.
 */
public interface CalendarEventRealmProxyInterface {

    /**
     * Each persisted field has one getter and one setter; renaming a field means changing both
     * names.
     */
    String realmGet$id();
    void realmSet$id(String id);
    
    String realmGet$title();
    void realmSet$title(String title);
    
    String realmGet$note();
    void realmSet$note(String note);
    
    /**
     * allDay is stored as an int, not a boolean.
     */
    int realmGet$allDay();
    void realmSet$allDay(int allDay);
    
    /**
     * Start and end dates are held as long values.
     */
    long realmGet$startDate();
    void realmSet$startDate(long startDate);
    
    long realmGet$endDate();
    void realmSet$endDate(long endDate);
    
    String realmGet$calendarId();
    void realmSet$calendarId(String calendarId);

    String realmGet$employeePositionId();
    void realmSet$employeePositionId(String employeePositionId);
    
    String realmGet$alarmIdsStr();
    void realmSet$alarmIdsStr(String alarmIdsStr);
    
    String realmGet$alarmDescriptions();
    void realmSet$alarmDescriptions(String alarmDescriptions);
}
