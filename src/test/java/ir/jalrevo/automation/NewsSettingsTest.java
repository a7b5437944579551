/*
 * Robolectric tests that drive the signed-in Main activity through the news list and detail, the
 * settings screen, push messages handled by MyFirebaseMessagingService, and the letter-body file
 * cache. They check screens, posted notifications, hit counts on the test server and Realm row
 * counts. Most tests begin with signIn and move between activities by opening the Intent the
 * previous activity started, so each hop must read that started activity before the next one is
 * launched. The private helpers wrap those hops and reads so each test stays a short sequence of
 * user steps and assertions.
 */
package ir.jalrevo.automation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.model.LetterFollowUp;
import ir.jalrevo.automation.service.MyFirebaseMessagingService;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.NewsDetail;
import ir.jalrevo.automation.view.activity.NewsList;
import ir.jalrevo.automation.view.activity.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News, settings, push messages and the file cache, as ali (position 12).
 */
public class NewsSettingsTest extends AppTestBase {

    /**
     * Opens Setting from Main's menu and asserts that Main finishes on the way, which is why
     * coming back goes through backToMain and a new Main instead of reusing this one.
     */
    private Setting openSettings(Main main) {
        clickMenuEntry(main, "تنظیمات");
        assertTrue(main.isFinishing());
        Setting setting = open(Setting.class, shadowOf(main).getNextStartedActivity());
        idle(200);
        return setting;
    }

    /** Taps the settings row with this title. */
    private static void clickPreference(Setting setting, int titleRes) {
        // Preference rows live in a RecyclerView, so they exist as child views only after layOut;
        // only laid-out children are searched, and a row outside them ends in the AssertionError
        // below.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) setting.getSupportFragmentManager().findFragmentById(R.id.pref_container);
        RecyclerView list = fragment.getListView();
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(android.R.id.title);
            // Matches on the displayed title resolved from titleRes, not on the preference key, so
            // a changed title string breaks the lookup.
            if (title != null && title.getText().toString().equals(setting.getString(titleRes))) {
                list.getChildAt(i).performClick();
                idle(200);
                return;
            }
        }
        throw new AssertionError("no setting " + setting.getString(titleRes));
    }

    /** Settings' back goes to a new Main. */
    private Main backToMain(Setting setting) {
        // Back from Setting must start Main again rather than only finish; the class-name
        // assertion fails if no Main intent was started.
        setting.onBackPressed();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        Main main = open(Main.class, intent);
        idle(300);
        return main;
    }

    /**
     * Both the cache tests and the letter tests open the same letter, code 1025, so its body is
     * what gets fetched and cached.
     */
    private static void openFirstInboxLetter(Main main) {
        openBox(main, INBOX);
        openLetter(main, "1025");
    }

    /**
     * Delivers a push by starting the service directly with the NotificationType, title and
     * message extras; the returned service has run create and one start command with flags 0 and
     * start id 1.
     */
    private static MyFirebaseMessagingService receivePush(String type, String title, String message) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        push.putExtra("NotificationType", type);
        push.putExtra("title", title);
        push.putExtra("message", message);
        return Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1).get();
    }

    /**
     * Reads every notification posted through the shadow notification manager since setup or since
     * the last cancelAll.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * The .Automation folder under the app's files directory, where the clearing test expects
     * cached files after a letter body is fetched.
     */
    private static File cacheFolder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), ".Automation");
    }

    /**
     * Counts rows of a Realm model through inStore, used to show which local tables survive a
     * cache clear.
     */
    private static <T extends io.realm.RealmModel> long rows(Class<T> type) {
        return inStore(realm -> realm.where(type).count());
    }

    @Test
    public void newsListShowsTheServersNewsAndOpensOne() {
        Main main = signIn("ali", "1234");
        clickMenuEntry(main, "اخبار");
        final NewsList newsList = open(NewsList.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) newsList.findViewById(R.id.listNewsItems);
        // The adapter must report three items while only two news titles are read below, so the
        // list holds one item besides the two news rows.
        waitFor(() -> shown(list) && list.getAdapter().getItemCount() == 3);

        assertEquals(Arrays.asList("افتتاح ساختمان جدید", "برنامه آموزشی زمستان"), texts(list, R.id.txt_news_title));
        // Each image is fetched for the dashboard and again for the list (once more when the list's
        // own news reply rebinds a row after its fetch ended); a stored picture redraws no list, so
        // no fetch follows once they are in.
        idle(1500);
        // These counts are the baseline: with first == 2 and second == 3, for example, the checks
        // after another 1.5 s of idle require exactly 2 and 3 again.
        int first = server.hits("/files/news/1"), second = server.hits("/files/news/2");
        assertTrue(first >= 2 && second >= 2);
        idle(1500);
        assertEquals(first, server.hits("/files/news/1"));
        assertEquals(second, server.hits("/files/news/2"));

        // Index 1 is the second news row, so its detail must show the second title asserted above.
        list.getChildAt(1).performClick();
        NewsDetail detail = open(NewsDetail.class, shadowOf(newsList).getNextStartedActivity());
        assertEquals("برنامه آموزشی زمستان", ((TextView) detail.findViewById(R.id.txt_newsDetail_title)).getText().toString());
        assertEquals("دوره های آموزشی زمستان از ماه آینده آغاز می شود.",
                ((TextView) detail.findViewById(R.id.txt_newsDetail_text)).getText().toString());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void switchingOffTheDashboardNewsLeavesTheDashboardWithoutNews() {
        Main main = signIn("ali", "1234");
        // Waits until the dashboard shows two news entries, so the switch is flipped on a
        // dashboard that did load news.
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.lay_dashboard_newsLayout)).getChildCount() == 2);

        Setting setting = openSettings(main);
        // Tapping the news preference toggles it, which assumes it starts switched on.
        clickPreference(setting, R.string.pref_news_title);
        // The count taken before returning to Main; the new Main must not request announcements
        // again, so it must still match at the end.
        int asked = server.hits("GetAnnouncement");
        Main again = backToMain(setting);
        idle(1000);

        assertEquals(0, ((LinearLayout) again.findViewById(R.id.lay_dashboard_newsLayout)).getChildCount());
        assertFalse(shown(again.findViewById(R.id.lay_dashboard_newsContainer)));
        assertEquals(asked, server.hits("GetAnnouncement"));
    }

    @Test
    public void pushOfATypeSwitchedOnPostsANotificationOpeningMainAndOneSwitchedOffPostsNone() {
        // No preference is written before this push, so it relies on letter notifications being
        // switched on by default.
        receivePush("letterNotifyKey", "نامه جدید", "یک نامه به کارتابل شما رسید");

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("نامه جدید", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the PendingIntent shows what tapping the notification opens; it
        // must target Main.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), opens.getComponent().getClassName());

        // The draft notifications switched off in the settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("draftNotifyKey", false).commit();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll just before removed the first notification, so an empty list here shows
        // that this push posted nothing.
        receivePush("draftNotifyKey", "پیش نویس", "پیش نویس تازه");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushWhileMainIsInFrontIsToldThereInsteadOfTheNotification() {
        // Signing in leaves Main in front, which changes delivery: the push appears as a toast of
        // title and message joined by a newline, and no notification is posted.
        signIn("ali", "1234");
        receivePush("letterNotifyKey", "نامه جدید", "یک نامه به کارتابل شما رسید");
        idle(200);

        assertTrue(notifications().isEmpty());
        assertEquals("نامه جدید\nیک نامه به کارتابل شما رسید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLetterBodyFetchedOnceIsKeptAndNotFetchedAgain() {
        Main main = signIn("ali", "1234");
        openFirstInboxLetter(main);
        // Waits for the first body request, then idles so any follow-up requests finish before the
        // count is taken.
        waitFor(() -> server.hits("GetLetterBody") > 0);
        idle(1000);
        int fetched = server.hits("GetLetterBody");

        main.onBackPressed();
        idle(300);
        openFirstInboxLetter(main);
        idle(1500);

        // Reopening must add no hits at all; RequestLetterBody is compared with the same number,
        // so both endpoints must have been hit equally often on the first open.
        assertEquals(fetched, server.hits("GetLetterBody"));
        assertEquals(fetched, server.hits("RequestLetterBody"));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAndKeepsTheLocalData() {
        // Seeds one row each of AlarmData, LetterFollowUp and CalendarEvent, with primary keys -3,
        // 1 and "e1", before sign-in; all three must survive the cache clear.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            AlarmData reminder = r.createObject(AlarmData.class, -3);
            reminder.setName("یادآوری شخصی");
            LetterFollowUp followUp = r.createObject(LetterFollowUp.class, 1);
            followUp.setLetterCode("1025");
            CalendarEvent event = r.createObject(CalendarEvent.class, "e1");
            event.setTitle("جلسه");
        });
        realm.close();
        Main main = signIn("ali", "1234");
        openFirstInboxLetter(main);
        waitFor(() -> server.hits("GetLetterBody") > 0);
        idle(1000);
        // The cache folder must hold files after the body fetch, otherwise the emptiness check
        // below would prove nothing.
        assertTrue(cacheFolder().list().length > 0);
        int fetched = server.hits("GetLetterBody");

        Setting setting = openSettings(main);
        clickPreference(setting, R.string.pref_clear_cache_title);
        // answer(true) confirms the dialog the clear-cache preference opens.
        answer(true);
        idle(100);

        String[] left = cacheFolder().list();
        // File.list() returns null when the folder no longer exists, so either a deleted folder or
        // an empty one passes.
        assertTrue(left == null || left.length == 0);
        assertEquals(1, rows(AlarmData.class));
        assertEquals(1, rows(LetterFollowUp.class));
        assertEquals(1, rows(CalendarEvent.class));

        // What was cached is fetched from the server again.
        Main again = backToMain(setting);
        openFirstInboxLetter(again);
        // Passes only once a GetLetterBody hit arrives beyond the earlier count, showing the
        // cleared body is fetched again.
        waitFor(() -> server.hits("GetLetterBody") > fetched);
    }
}
