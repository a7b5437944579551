/*
 * Signs the user in and checks Main's dashboard: one report card per position with the server's
 * counts, the news list and its pictures, and counts that open the matching inbox. It also covers
 * the side menu, both as a drawer on phones and as a sliding pane with an icon column on a wide
 * landscape screen. Further tests cover the per-position data and push token registered after
 * sign-in, switching position, and a refused ticket that sends every request back to Login. settle
 * draws the window while idling so slide animations advance, and stored counts rows of the local
 * store.
 */
package ir.jalrevo.automation;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.service.MyFirebaseMessagingService;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.NewsDetail;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's dashboard, side menu, positions, per-position data and the session's end. */
public class MainDashboardTest extends AppTestBase {

    /**
     * The two positions of the signed-in user as cards and the menu header render them; card()
     * uses this text to find a position's report card.
     */
    private static final String HEAD = "علی رضایی (مدیر مالی)";
    private static final String CLERK = "علی رضایی (سرپرست اداری)";

    @Test
    public void dashboardShowsTheServersCountsForEachPositionAndTheNews() {
        Main main = signIn("ali", "1234");
        View head = card(main, HEAD);
        assertEquals("۲۵", textOf(head, R.id.txt_report_allLetterCount));
        assertEquals("۱۳", textOf(head, R.id.txt_report_unreadCount));
        assertEquals("۵", textOf(head, R.id.txt_report_secretForwardCount));
        assertEquals("۷", textOf(head, R.id.txt_report_highPriorityCount));
        assertEquals("۸", textOf(head, R.id.txt_report_todoCount));
        assertEquals("۲", textOf(head, R.id.txt_report_deadLineCount));
        View clerk = card(main, CLERK);
        assertEquals("۳", textOf(clerk, R.id.txt_report_allLetterCount));
        assertEquals("۲", textOf(clerk, R.id.txt_report_unreadCount));
        assertEquals("۱", textOf(clerk, R.id.txt_report_todoCount));
        // a zero count is not shown
        assertEquals(View.INVISIBLE, clerk.findViewById(R.id.txt_report_secretForwardCount).getVisibility());
        assertEquals("اتوماسیون نمونه", main.toolbar.getTitle().toString());

        // the news, newest first, with their pictures downloaded into the local store
        final ViewGroup news = (ViewGroup) main.findViewById(R.id.lay_dashboard_newsLayout);
        // The news must show 2 entries and have 2 downloaded pictures, counted as FileData rows
        // whose url code contains the news path.
        waitFor(() -> news.getChildCount() == 2 && stored(FileData.class, "urlCode", "/files/news/") == 2);
        assertTrue(shown(main.findViewById(R.id.lay_dashboard_newsContainer)));
        assertEquals("برنامه آموزشی زمستان", textOf(news.getChildAt(0), R.id.txt_news_title));
        news.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra; "2" belongs to the first card, the newest one.
        assertEquals("2", detail.getStringExtra("id"));

        // a count opens the inbox of its card's position, whichever position is active
        clerk.findViewById(R.id.lay_report_unread).performClick();
        idle(200);
        Cartable inbox = (Cartable) currentFragment(main);
        // USER is 13 even though 12 is active, because the count tapped belongs to the clerk's
        // card.
        assertEquals("13", inbox.getArguments().getString(Cartable.Args.USER.toString()));
        assertEquals("INBOX", inbox.getArguments().getString(Cartable.Args.LETTER_TYPE.toString()));
        // The folder code is the box name plus a folder id, and 0 stands for the box itself;
        // compare Inbox-32 for folder 32 below.
        assertEquals("Inbox-0", inbox.getArguments().getString(Cartable.Args.FOLDER_CODE.toString()));
    }

    @Test
    public void sideMenuListsTheFoldersOfABoxFromTheServerAndOpensThem() {
        final Main main = signIn("ali", "1234");
        final ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        // Group 1 is the inbox and group 4 another box with folders; the wait lasts until both
        // folder lists have arrived from the server.
        waitFor(() -> main.menuListAdapter.getChildrenCount(1) == 2 && main.menuListAdapter.getChildrenCount(4) == 2);
        // the draft box has no folders: no expander
        assertEquals(View.GONE, groupView(main, menu, 2).findViewById(R.id.img_menuItem_expandCollapse).getVisibility());

        View inboxExpander = groupView(main, menu, 1).findViewById(R.id.img_menuItem_expandCollapse);
        assertTrue(shown(inboxExpander));
        inboxExpander.performClick();
        assertTrue(menu.isGroupExpanded(1));
        // the sub-folder follows its parent, indented deeper
        View parent = main.menuListAdapter.getChildView(1, 0, false, null, menu);
        View child = main.menuListAdapter.getChildView(1, 1, true, null, menu);
        assertEquals("پروژه ها", textOf(parent, R.id.txt_menuChildItem_title));
        assertEquals("قراردادها", textOf(child, R.id.txt_menuChildItem_title));
        // A deeper folder's icon gets a larger right margin than its parent's.
        assertTrue(((ViewGroup.MarginLayoutParams) child.findViewById(R.id.img_menuChild_icon).getLayoutParams()).rightMargin
                > ((ViewGroup.MarginLayoutParams) parent.findViewById(R.id.img_menuChild_icon).getLayoutParams()).rightMargin);

        // performItemClick takes the flat position, which counts group headers and expanded
        // children, not the packed group and child pair.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        menu.performItemClick(child, flat, 0);
        idle(200);
        Cartable folder = (Cartable) currentFragment(main);
        assertEquals("32", folder.getArguments().getString(Cartable.Args.FOLDER_ID.toString()));
        assertEquals("Inbox-32", folder.getArguments().getString(Cartable.Args.FOLDER_CODE.toString()));
        // The folder opens for position 12, the active one, as no card chose another position.
        assertEquals("12", folder.getArguments().getString(Cartable.Args.USER.toString()));

        // a box chosen in the menu goes back to the dashboard
        main.onBackPressed();
        idle(200);
        assertTrue(currentFragment(main) instanceof Dashboard);
    }

    @Test
    public void drawerOpensFromTheToolbarAndClosesWhenABoxIsChosen() {
        Main main = signIn("ali", "1234");
        // The home item is what opens the drawer; settle then lets the slide finish so the open
        // state is final.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(main);
        assertTrue(main.mDrawer.isDrawerOpen(GravityCompat.START));

        clickMenuGroup(main, SENT);
        settle(main);
        assertFalse(main.mDrawer.isDrawerOpen(GravityCompat.START));
        Cartable sent = (Cartable) currentFragment(main);
        assertEquals("SENT", sent.getArguments().getString(Cartable.Args.LETTER_TYPE.toString()));
        assertEquals("SentItem-0", sent.getArguments().getString(Cartable.Args.FOLDER_CODE.toString()));
        // After SENT is chosen, the entry marked selected in the icon list is the one at index 3.
        assertEquals("true", main.collapsedListAdapter.getItem(3).get("selected"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletMenuIsASlidingPaneWithAnIconColumn() {
        final Main main = signIn("ali", "1234");
        assertNull(main.mDrawer);
        assertFalse(main.slidingPaneLayout.isOpen());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(main);
        assertTrue(main.slidingPaneLayout.isOpen());

        ListView icons = (ListView) main.findViewById(R.id.lst_menu_collapsed_items);
        // The icon column has one entry per menu group.
        assertEquals(main.menuListAdapter.getGroupCount(), icons.getAdapter().getCount());
        // Entry 4 opens the personal archive box and closes the pane.
        icons.performItemClick(null, 4, 0);
        settle(main);
        assertFalse(main.slidingPaneLayout.isOpen());
        assertEquals("PERSONAL_ARCHIVE", currentFragment(main).getArguments().getString(Cartable.Args.LETTER_TYPE.toString()));

        // back to the dashboard from the icon column; a count marks the inbox entry
        icons.performItemClick(null, 0, 0);
        idle(200);
        card(main, HEAD).findViewById(R.id.lay_report_allLetter).performClick();
        idle(200);
        assertTrue(currentFragment(main) instanceof Cartable);
        // Opening the inbox from a count marks entry 1, the inbox's entry, as selected.
        assertEquals("true", main.collapsedListAdapter.getItem(1).get("selected"));
    }

    /** The host hands the messaging service a new push token. */
    private static void deliverPushToken(String token) {
        // The token travels as an extra on a start intent, and startCommand delivers it the way a
        // system start would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class).putExtra("token", token);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void signInLoadsThePositionsDataAndRegistersThePushToken() {
        // A token delivered before sign-in must still be registered for position 12 once the user
        // signs in.
        deliverPushToken("push-token-1");
        signIn("ali", "1234");
        // The same wait covers position 12's other downloads: 2 reserved refer texts, 3
        // secretariats and 2 signatures.
        waitFor(() -> "push-token-1".equals(server.fcmToken(12)) && stored(ReservedReferText.class, "postCode", "12") == 2
                && stored(SecretariatData.class, "postCode", "12") == 3 && stored(Signature.class, "EmployeePositionIdOwner", "12") == 2);
        assertNotNull(inStore(realm -> realm.where(ReservedReferText.class).equalTo("text", "جهت استحضار").findFirst()));
        assertNotNull(inStore(realm -> realm.where(SecretariatData.class).equalTo("name", "دبیرخانه صادره").findFirst()));
        assertNotNull(inStore(realm -> realm.where(Signature.class).equalTo("IsExternal", true).findFirst()));
    }

    @Test
    public void switchingPositionChangesTheMenuTheDashboardAndThePositionsData() {
        final Main main = signIn("ali", "1234");
        waitFor(() -> main.menuListAdapter.getChildrenCount(1) == 2);
        Dashboard before = (Dashboard) currentFragment(main);
        assertEquals(HEAD, textOf(main.findViewById(R.id.lay_menu_header), R.id.txtNavPersonName));
        // a token that arrives while Main runs goes to the active position at once
        deliverPushToken("push-token-2");
        waitFor(() -> "push-token-2".equals(server.fcmToken(12)));

        // The collapse button shows the list of the user's other positions.
        main.btnCollapse.performClick();
        ListView posts = (ListView) main.findViewById(R.id.lst_additional_posts);
        assertTrue(shown(posts));
        // The list holds only positions other than the active one, so index 0 is the clerk's
        // position.
        View other = posts.getAdapter().getView(0, null, posts);
        assertEquals(CLERK, textOf(other, R.id.txtNavAddPostFullName));
        posts.performItemClick(other, 0, 0);
        // The switch is done once position 13's single signature is in the local store.
        waitFor(() -> stored(Signature.class, "EmployeePositionIdOwner", "13") == 1);
        assertEquals("13", main.getCurrentUserPostId());
        // the push token received while position 12 was active is registered for 13 too
        waitFor(() -> "push-token-2".equals(server.fcmToken(13)));
        assertEquals(CLERK, textOf(main.findViewById(R.id.lay_menu_header), R.id.txtNavPersonName));
        // After the switch, the list offers the former active position and is hidden again.
        assertEquals(HEAD, textOf(posts.getAdapter().getView(0, null, posts), R.id.txtNavAddPostFullName));
        assertFalse(shown(posts));
        // position 13 has no folders of its own; the organisation's archives stay
        waitFor(() -> main.menuListAdapter.getChildrenCount(5) == 2);
        // Groups 1 and 4 are emptied for position 13 rather than keeping position 12's folders.
        assertEquals(0, main.menuListAdapter.getChildrenCount(1));
        assertEquals(0, main.menuListAdapter.getChildrenCount(4));
        // a fresh dashboard, and a box opened from the menu now belongs to position 13
        Dashboard after = (Dashboard) currentFragment(main);
        // Comparing identity shows the Dashboard was replaced, not reused.
        assertTrue(after != before);
        card(main, CLERK);
        clickMenuGroup(main, INBOX);
        idle(200);
        assertEquals("13", currentFragment(main).getArguments().getString(Cartable.Args.USER.toString()));
    }

    @Test
    public void aTicketTheServerRefusesBringsLoginBack() {
        final Main main = signIn("ali", "1234");
        card(main, HEAD);
        // Clearing the queue means only the intents caused by the refused ticket are counted
        // below.
        shadowOf(main).clearNextStartedActivities();
        // The bogus ticket is stored encrypted, the same way the app stores a real one, so the
        // requests send it and the server refuses it.
        Utilities.addToPreferences(main, Globals.Constants.PreferencesTypes.USER_TICKET, Utilities.encryptText("expired"));

        clickMenuGroup(main, DASHBOARD);
        // the dashboard's two requests (summary and news) both meet the refused ticket
        final List<Intent> started = new ArrayList<>();
        // Each pass drains every queued intent, and the wait ends when exactly 2 have been
        // collected.
        waitFor(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                started.add(i);
            return started.size() == 2;
        });
        for (Intent i : started) {
            assertEquals(Login.class.getName(), i.getComponent().getClassName());
            // CLEAR_TASK makes Login replace the whole task, so Back cannot return to Main.
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        Intent intent = started.get(0);
        // The refused ticket has already been removed from preferences when Login is started.
        assertNull(Utilities.readFromPreferences(main, Globals.Constants.PreferencesTypes.USER_TICKET));

        // Login asks for the password again, the user name kept
        Login login = open(Login.class, intent);
        assertEquals("ali", ((TextView) login.findViewById(R.id.edt_login_username)).getText().toString());
        assertTrue(login.findViewById(R.id.btn_login_signIn).isEnabled());
        assertFalse(shown(login.findViewById(R.id.prg_login)));

        // another user signing in here sees only their own position, not the cached cards of ali's
        Main sara = signIn("sara", "5678");
        card(sara, "سارا محمدی (کارشناس مالی)");
        // One card for the new user's single position shows the previous user's cards were not
        // reused.
        assertEquals(1, ((ViewGroup) sara.findViewById(R.id.lay_dashboard_reportContainer)).getChildCount());
    }

    @Test
    public void mainWithoutPositionsRestartsThroughLoginWithTheStoredTicket() {
        // Signing in leaves a ticket stored, which the restarted Login uses without a password.
        signIn("ali", "1234");
        Globals.getInstance().setUsers(null); // a new process, e.g. opened from a notification
        // With no positions in memory, Main finishes at once and starts Login.
        Main main = open(Main.class, null);
        assertTrue(main.isFinishing());
        final Login login = open(Login.class, shadowOf(main).getNextStartedActivity());
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Globals.getInstance().getUsers().size());
        assertEquals("12", Globals.getInstance().getCurrentUserPostId());
    }

    /**
     * Lets the drawer's and the sliding pane's slide animations run: they advance only while the
     * window is drawn.
     */
    private static void settle(Main main) {
        // A 10 by 10 bitmap is enough to draw onto; ten rounds of 100 ms idling plus one draw each
        // give the animations about a second.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private static View groupView(Main main, ExpandableListView menu, int group) {
        // The header is built with the group's current expanded state, so its expander icon
        // matches the menu.
        return main.menuListAdapter.getGroupView(group, menu.isGroupExpanded(group), null, menu);
    }

    /** Rows of the local store whose field contains the value. */
    private static int stored(Class<? extends io.realm.RealmModel> type, String field, String value) {
        // The field is matched with contains, so a value counts every row whose field includes it
        // as a substring, such as a url path prefix.
        return inStore(realm -> realm.where(type).contains(field, value).findAll().size());
    }
}
