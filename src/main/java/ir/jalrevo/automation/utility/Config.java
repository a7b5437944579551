/*
 * Names shared across the app: the preference file that holds the push token, the local broadcast
 * actions for token registration and incoming pushes, and two notification ids visible only inside
 * this package.
 */
package ir.jalrevo.automation.utility;

public class Config {
    public static final String SHARED_PREF = "ah_firebase";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    static final int NOTIFICATION_ID = 100;
    public static final String PUSH_NOTIFICATION = "pushNotification";
    static final int NOTIFICATION_ID_BIG_IMAGE = 101;
}
