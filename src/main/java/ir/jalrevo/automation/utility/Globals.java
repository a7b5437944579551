package ir.jalrevo.automation.utility;

import android.content.Context;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.User;

import java.util.ArrayList;

/**
 * Process-wide state of the signed-in session: the user's positions, the active one, and the
 * server address. Nothing here survives process death; callers that find no users restart the app
 * at Login.
 */
public class Globals {

    private static Globals instance;

    private Context context;
    private ArrayList<User> users;
    private int currentActiveUser;
    private String visibleDetailFragmentLetterCode;

    private Globals() {
    }

    public static Globals getInstance() {
        if (instance == null)
            instance = new Globals();
        return instance;
    }

    /**
     * Gives Globals the context it reads the server address with. The application context is
     * kept, so passing an activity does not leak it.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The base URL of the server without a trailing slash, e.g. "http://127.0.0.1:8080". It comes
     * from the SERVER_ADDRESS preference, or the server_address string resource when that is not
     * set. Server-relative paths ("/files/...") are appended to it as they are.
     */
    public String getServerAddress() {
        if (context == null)
            throw new IllegalStateException("Globals.init(Context) must be called first");
        String address = Utilities.readFromPreferences(context, Constants.PreferencesTypes.SERVER_ADDRESS);
        if (Utilities.isNullOrEmpty(address))
            address = context.getString(R.string.server_address);
        while (address.endsWith("/"))
            address = address.substring(0, address.length() - 1);
        return address;
    }

    /**
     * The signed-in user's positions; null until Login fills them.
     */
    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    /**
     * Index of the active position in getUsers().
     */
    public int getCurrentActiveUser() {
        return currentActiveUser;
    }

    public void setCurrentActiveUser(int currentActiveUser) {
        this.currentActiveUser = currentActiveUser;
    }

    /**
     * The position id of the active position.
     */
    public String getCurrentUserPostId() {
        return users.get(currentActiveUser).postId;
    }

    /**
     * Letter code of the LetterDetail page now on screen. Only that page may change the shared
     * menu of the host.
     */
    public String getVisibleDetailFragmentLetterCode() {
        return visibleDetailFragmentLetterCode;
    }

    public void setVisibleDetailFragmentLetterCode(String visibleDetailFragmentLetterCode) {
        this.visibleDetailFragmentLetterCode = visibleDetailFragmentLetterCode;
    }

    public static class Constants {

        /**
         * Indexed by the 1-based Persian month; index 0 is unused.
         */
        public static final String[] PERSIAN_MONTHS = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
                "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

        /**
         * Indexed by PersianCalendar.getIranianDayOfWeek(): 1 = Saturday ... 7 = Friday; index 0
         * is unused.
         */
        public static final String[] PERSIAN_WEEK_DAYS = {"", "شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
                "پنجشنبه", "جمعه"};

        /**
         * Keys of the default SharedPreferences; each key equals its constant's name.
         */
        public static class PreferencesTypes {
            /**
             * The session ticket, stored encrypted (Utilities.encryptText).
             */
            public static final String USER_TICKET = "USER_TICKET";
            public static final String USER_NAME = "USER_NAME";
            public static final String HIDE_DASHBOARD_NEWS = "HIDE_DASHBOARD_NEWS";
            /**
             * Base URL of the server; when absent, R.string.server_address is used.
             */
            public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
        }
    }
}
