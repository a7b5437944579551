/*
 * Exercises the letter boxes of signed-in position 12 through Main. The tests cover opening boxes
 * and folders from the menu, paging by scrolling, word filtering, multi-select, row swipes, the
 * dashboard counts and pull-to-refresh. Expectations are the letter codes read from the list rows,
 * compared with the seeded data. Some tests first change that data by posting JSON to the local
 * server's /api operations, so the app must fetch again to see it. The letter pager opened from a
 * list is read back through the arguments of its FragmentStatePagerAdapter pages.
 */
package ir.jalrevo.automation;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.Dashboard;
import ir.jalrevo.automation.view.fragment.LetterArchiveFolderSelect;
import ir.jalrevo.automation.view.fragment.LetterFastForward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The letter boxes (Cartable) of the signed-in position 12 (ali): 25 inbox letters 1025..1001 in
 * pages of 20, the other boxes and the folders as seeded in the server stand-in.
 */
public class CartableTest extends AppTestBase {

    @Test
    public void inboxListsTheFirstPageAndScrollingToTheEndLoadsTheNext() {
        Main main = signIn("ali", "1234");
        final RecyclerView list = openBox(main, INBOX);

        // The inbox title and its first page: codes(1025, 1006) is 20 codes, newest first.
        assertEquals("کارتابل", main.toolbar.getTitle().toString());
        assertEquals(codes(1025, 1006), shownCodes(list));
        assertEquals("پیشنهاد همکاری مشترک", textOf(list.getChildAt(0), R.id.txtCartableItemTitle));

        // Scrolling far past the end reaches the last row and requests the next page, giving 20 +
        // 5 = 25 rows.
        list.scrollBy(0, 100000);
        waitFor(() -> shownCodes(list).size() == 25);
        assertEquals(codes(1025, 1001), shownCodes(list));
    }

    @Test
    public void theOtherBoxesAndTheFoldersListOnlyTheirLetters() {
        Main main = signIn("ali", "1234");
        // Each box shows only its own letters, newest first, and sets its toolbar title.
        assertEquals(Arrays.asList("1035", "1034"), shownCodes(openBox(main, DRAFT)));
        assertEquals("پیش نویس", main.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("1030", "1029"), shownCodes(openBox(main, SENT)));
        assertEquals(Arrays.asList("1032", "1031"), shownCodes(openBox(main, PERSONAL_ARCHIVE)));
        assertEquals(Arrays.asList("1033"), shownCodes(openBox(main, ORGANIZATIONAL_ARCHIVE)));

        // after the whole inbox has been stored, its folder "پروژه ها" shows its three letters only
        openBox(main, INBOX);
        RecyclerView folder = openFolder(main, INBOX, "پروژه ها");
        assertEquals("پروژه ها", main.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("1007", "1005", "1003"), shownCodes(folder));

        assertEquals(Arrays.asList("1031"), shownCodes(openFolder(main, PERSONAL_ARCHIVE, "بایگانی شخصی پروژه ها")));
    }

    @Test
    public void theWordFilterNarrowsTheLoadedList() {
        Main main = signIn("ali", "1234");
        RecyclerView list = openBox(main, INBOX);
        // The search view is the action view of the menu's first item.
        SearchView search = (SearchView) main.getMenu().getItem(0).getActionView();

        search.setQuery("گزارش", false);
        assertEquals(Arrays.asList("1022", "1018", "1014", "1008"), shownCodes(list));
        // every word must be found
        search.setQuery("گزارش پروژه", false);
        assertEquals(Arrays.asList("1018"), shownCodes(list));
        // An empty query brings back the full first page.
        search.setQuery("", false);
        assertEquals(codes(1025, 1006), shownCodes(list));

        // in the Sent box the letters are the position's as sender; the receiver's name is searched
        RecyclerView sent = openBox(main, SENT);
        // The search view is looked up again from the menu after the box changes, rather than
        // reusing the earlier one.
        search = (SearchView) main.getMenu().getItem(0).getActionView();
        search.setQuery("استعلام", false);
        assertEquals(Arrays.asList("1029"), shownCodes(sent));
        // A match on the receiver's name finds 1030, even though this position is the sender of
        // every Sent letter.
        search.setQuery("احمدی", false);
        assertEquals(Arrays.asList("1030"), shownCodes(sent));
    }

    @Test
    public void multiSelectShowsTheCountAndActsOnTheSelection() {
        Main main = signIn("ali", "1234");
        RecyclerView list = openBox(main, INBOX);

        // A long click starts multi-select with row 0 selected. The mode title is the count in
        // Persian digits, and the app bar is hidden.
        list.getChildAt(0).performLongClick();
        idle(50);
        assertEquals("۱", main.activeMode.getTitle().toString());
        assertFalse(shown(main.appbarLayout));
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals("۳", main.activeMode.getTitle().toString());
        // Clicking a selected row again unselects it, so the count goes from 3 to 2.
        list.getChildAt(1).performClick();
        assertEquals("۲", main.activeMode.getTitle().toString());
        // a selected row scrolled away and back is still shown selected
        row(list, shownCodes(list).get(shownCodes(list).size() - 1));
        assertEquals(ContextCompat.getColor(main, R.color.selected_item_color), ((ColorDrawable) row(list, "1025").getBackground()).getColor());

        MenuBuilder actions = (MenuBuilder) main.activeMode.getMenu();
        // Fast forward ends the action mode, shows the app bar again and passes the codes of rows
        // 0 and 2 (1025 and 1023), since 1024 was unselected.
        actions.performItemAction(actions.findItem(R.id.fast_forward), 0);
        idle(200);
        assertNull(main.activeMode);
        assertTrue(shown(main.appbarLayout));
        LetterFastForward fastForward = (LetterFastForward) currentFragment(main);
        assertArrayEquals(new String[]{"1025", "1023"}, fastForward.getArguments().getStringArray("selectedList"));
    }

    @Test
    public void unselectingTheLastLetterEndsTheMultiSelect() {
        Main main = signIn("ali", "1234");
        RecyclerView list = openBox(main, INBOX);

        list.getChildAt(0).performLongClick();
        // Clicking the only selected row unselects it, which ends the mode, clears the flag and
        // empties selected_list.
        list.getChildAt(0).performClick();
        idle(50);
        assertNull(main.activeMode);
        assertFalse(main.isMultiSelect);
        assertTrue(shown(main.appbarLayout));
        assertTrue(main.selected_list.isEmpty());
    }

    @Test
    public void theDashboardCountsOpenTheInboxWithTheirFilter() {
        Main main = signIn("ali", "1234");
        // Each count opens the inbox with its filter. Unread is codes(1025, 1013), which is 13
        // letters, and the all-letters count shows the plain first page.
        assertEquals(codes(1025, 1013), openFromDashboard(main, R.id.lay_report_unread));
        assertEquals(Arrays.asList("1025", "1020", "1015", "1010"), openFromDashboard(main, R.id.lay_report_secretForward));
        assertEquals(Arrays.asList("1025", "1024", "1020", "1016", "1012", "1008"), openFromDashboard(main, R.id.lay_report_highPriority));
        assertEquals(Arrays.asList("1024", "1021", "1018", "1015", "1012", "1009", "1006"), openFromDashboard(main, R.id.lay_report_todo));
        assertEquals(Arrays.asList("1015", "1006"), openFromDashboard(main, R.id.lay_report_deadLine));
        assertEquals(codes(1025, 1006), openFromDashboard(main, R.id.lay_report_allLetter));
    }

    @Test
    public void pullToRefreshFetchesTheBoxAgain() throws Exception {
        Main main = signIn("ali", "1234");
        final RecyclerView list = openBox(main, INBOX);
        // The list's direct parent is the SwipeRefreshLayout that gets pulled.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();

        // meanwhile sara refers letter 1001 to ali again: it is the newest of his inbox now
        String ticket = post("SignIn", new JSONObject().put("userModel",
                new JSONObject().put("Username", "sara").put("Password", "5678"))).getJSONObject("Result").getString("Ticket");
        // A second account signs in over HTTP and takes its sign-in token from Result. With it,
        // position 14 refers letter 1001 to receiver EP-12, and the reply must carry no Error.
        JSONObject refer = post("SendLetterRefer", new JSONObject().put("ticket", ticket).put("employeePositionId", "14")
                .put("letterCode", new JSONArray().put("1001")).put("receivers", new JSONArray().put(new JSONObject().put("Code", "EP-12"))));
        assertFalse(refer.getBoolean("Error"));
        // The list does not update on its own: 1025 stays first until the pull.
        assertEquals("1025", shownCodes(list).get(0));

        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // After the pull 1001 heads the list, and the page still holds 20 rows.
        assertEquals("1001", shownCodes(list).get(0));
        assertEquals(20, shownCodes(list).size());
        // the rows moved down one letter: 1024, which has no number, shows none
        assertEquals("", textOf(row(list, "1024"), R.id.txtCartableItemNumber));

        // a pull that cannot reach the server stops its spinner too
        server.stop();
        // With the server stopped the refresh fails. The check is that waitFor still passes,
        // meaning the spinner stops.
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void swipingARowOpensFastArchiveOrFastForward() {
        Main main = signIn("ali", "1234");
        RecyclerView list = openBox(main, INBOX);

        // Swiping row 0 left opens LetterArchiveFolderSelect for 1025, with the inbox's folder
        // code.
        swipe(list, 0, -1);
        LetterArchiveFolderSelect archive = (LetterArchiveFolderSelect) currentFragment(main);
        assertArrayEquals(new String[]{"1025"}, archive.getArguments().getStringArray("selectedList"));
        assertEquals("Inbox-0", archive.getArguments().getString("folderCode"));

        main.onBackPressed();
        idle(50);
        // After going back the list is looked up anew. Row 1, which is 1024, swiped right opens
        // fast forward.
        swipe(loadedList(main), 1, 1);
        LetterFastForward fastForward = (LetterFastForward) currentFragment(main);
        assertArrayEquals(new String[]{"1024"}, fastForward.getArguments().getStringArray("selectedList"));
    }

    @Test
    public void aLetterOpenedFromAFolderOrAFilteredListPagesThroughThatList() {
        Main main = signIn("ali", "1234");
        // The deadline count lists 1015 and 1006, and opening 1006 pages through just those two
        // letters.
        assertEquals(Arrays.asList("1015", "1006"), openFromDashboard(main, R.id.lay_report_deadLine));
        row(shownList(main), "1006").performClick();
        idle(100);
        // the pages run from the bottom of the list up
        assertEquals(Arrays.asList("1006", "1015"), pagedCodes(main));
        // 1006, the tapped bottom row, is at page 0 because the pages run bottom-up.
        assertEquals("1006", shownPageCode(main));

        main.onBackPressed();
        openBox(main, INBOX);
        // the folder shows the letters stored already at once, the rest with the server's reply
        RecyclerView folder = openFolder(main, INBOX, "پروژه ها");
        // Waits for the server's reply to complete the folder's three letters.
        waitFor(() -> shownCodes(folder).size() == 3);
        row(folder, "1005").performClick();
        idle(100);
        // The pages reverse the folder order 1007, 1005, 1003, and 1005 is the middle page that is
        // shown.
        assertEquals(Arrays.asList("1003", "1005", "1007"), pagedCodes(main));
        assertEquals("1005", shownPageCode(main));
    }

    @Test
    public void aTicketTheServerRefusesWhileOpeningABoxBringsLoginBack() {
        Main main = signIn("ali", "1234");
        // Overwrites the value stored under USER_TICKET with an encrypted value the server
        // refuses. Opening the inbox then starts Login.
        Utilities.addToPreferences(main, Globals.Constants.PreferencesTypes.USER_TICKET, Utilities.encryptText("expired"));
        clickMenuGroup(main, INBOX);
        // Waits until an activity start is queued, then checks that it targets Login.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSentBoxAndAnArchiveFolderLoadTheirNextPageOnScrolling() throws Exception {
        // meanwhile ali, signed in elsewhere, refers 22 letters to sara and files them in a personal folder
        String ticket = post("SignIn", new JSONObject().put("userModel",
                new JSONObject().put("Username", "ali").put("Password", "1234"))).getJSONObject("Result").getString("Ticket");
        // codes(1022, 1001) is 22 letters. Referring them to position 14 adds them to this
        // position's Sent box.
        JSONArray letters = new JSONArray(codes(1022, 1001));
        assertFalse(post("SendLetterRefer", new JSONObject().put("ticket", ticket).put("employeePositionId", "12")
                .put("letterCode", letters).put("receivers", new JSONArray().put(new JSONObject().put("Code", "EP-14")))).getBoolean("Error"));
        // The same 22 letters are filed in personal archive 4, which is the folder opened below.
        assertFalse(post("PersonalArchiveLetterRefer", new JSONObject().put("ticket", ticket).put("employeePositionId", "12")
                .put("letterCode", letters).put("personalArchiveId", 4)).getBoolean("Error"));

        Main main = signIn("ali", "1234");
        final RecyclerView sent = openBox(main, SENT);
        // Sent grows from 2 letters to 24: 20 on the first page and 4 more after scrolling.
        assertEquals(20, shownCodes(sent).size());
        sent.scrollBy(0, 100000);
        waitFor(() -> shownCodes(sent).size() == 24);

        // the whole personal archive is stored first, 1032 of no folder with it; the folder pages by its own letters
        final RecyclerView archive = openBox(main, PERSONAL_ARCHIVE);
        // The personal archive now holds 1032, 1031 and the 22, 24 in all, and is loaded fully
        // before the folder opens.
        archive.scrollBy(0, 100000);
        waitFor(() -> shownCodes(archive).size() == 24);
        final RecyclerView folder = openFolder(main, PERSONAL_ARCHIVE, "بایگانی شخصی پروژه ها");
        // The folder holds 1031 and the 22, 23 in all: 20 at first and 3 more on scrolling.
        assertEquals(20, shownCodes(folder).size());
        folder.scrollBy(0, 100000);
        waitFor(() -> shownCodes(folder).size() == 23);
    }

    // ---- helpers

    /** Taps a count of position 12's dashboard card and returns the letters the inbox then shows. */
    private static List<String> openFromDashboard(Main main, int countId) {
        // Goes back to the dashboard if another screen is shown.
        if (!(currentFragment(main) instanceof Dashboard))
            main.onBackPressed();
        // Waits until the dashboard is current and shows both report cards.
        waitFor(() -> currentFragment(main) instanceof Dashboard
                && ((ViewGroup) main.findViewById(R.id.lay_dashboard_reportContainer)).getChildCount() == 2);
        // Finds position 12's card by its heading and taps the given count.
        card(main, "علی رضایی (مدیر مالی)").findViewById(countId).performClick();
        idle(50);
        return shownCodes(loadedList(main));
    }

    private static ViewPager letterPages(Main main) {
        return (ViewPager) currentFragment(main).getView().findViewById(R.id.pager_letterHolder_letterPager);
    }

    /** The letters of the opened letter's pages, first page first. */
    private static List<String> pagedCodes(Main main) {
        // getItem builds each page fragment with its arguments, so the codes are read without the
        // pages being shown.
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) letterPages(main).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(adapter.getItem(i).getArguments().getString("letterCode"));
        return out;
    }

    private static String shownPageCode(Main main) {
        ViewPager pages = letterPages(main);
        // Reads the letter code of the page the pager currently shows.
        return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getArguments().getString("letterCode");
    }

    private static List<String> codes(int from, int downTo) {
        List<String> out = new ArrayList<>();
        // Inclusive and descending: codes(1025, 1006) gives 20 codes, with 1025 first.
        for (int c = from; c >= downTo; c--)
            out.add(String.valueOf(c));
        return out;
    }

    /** Drags a row sideways past half the list's width (dir -1 left, 1 right) and lets it go. */
    private static void swipe(RecyclerView list, int row, int dir) {
        View child = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        // Starts at the list's horizontal centre. Each of the 10 moves adds 9% of the width in the
        // given direction, 90% in all.
        float y = (child.getTop() + child.getBottom()) / 2f, x = list.getWidth() / 2f, step = dir * list.getWidth() * 0.09f;
        // A DOWN, ten MOVEs 20 ms apart and an UP at 220 ms form one continuous drag for the
        // list's touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 10 * step, y, 0));
        // the row slides out and the list's own animations end before the swipe is handed on
        for (int i = 0; i < 30; i++) {
            // Each round advances the main looper by 100 ms, 3 seconds over the 30 rounds, and
            // then idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(10);
        }
    }

    /** A request to the server stand-in made by another user meanwhile. */
    private JSONObject post(String operation, JSONObject body) throws Exception {
        // POSTs the JSON body to /api/<operation> on the server's local port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + operation).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response body, which is parsed as one
            // JSON object.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
