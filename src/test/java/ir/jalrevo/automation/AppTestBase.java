package ir.jalrevo.automation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pchmn.materialchips.ChipsInput;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import io.realm.Realm;
import ir.jalrevo.automation.adapter.CartableAdapter;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.fragment.Cartable;
import ir.jalrevo.automation.view.fragment.LetterDetailHolder;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free loopback port for each test, points the app's
 * server-address setting at it and empties the local store; signIn goes through Login as a user
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Group positions of the side menu. */
    protected static final int DASHBOARD = 0, INBOX = 1, DRAFT = 2, SENT = 3, PERSONAL_ARCHIVE = 4, ORGANIZATIONAL_ARCHIVE = 5;

    protected StubServer server;

    /** Screens opened through signIn, closed after each test so none of them outlives it. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SERVER_ADDRESS", "http://127.0.0.1:" + server.port()).commit();
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    @After
    public void stopServer() {
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        idle(50);
        server.stop();
    }

    /** Opens Login, types the user and password and taps sign-in, as a user does. */
    protected Login typeSignIn(String user, String password) {
        Login login = open(Login.class, null);
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_login_signIn).performClick();
        return login;
    }

    /** Signs in through Login and returns the Main it opens, once its dashboard has loaded. */
    protected Main signIn(String user, String password) {
        Login login = typeSignIn(user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        Main main = open(Main.class, intent);
        idle(300);
        return main;
    }

    /** Signs in as ali (position 12) and opens his inbox. */
    protected Main openAlisInbox() {
        Main main = signIn("ali", "1234");
        openBox(main, INBOX);
        return main;
    }

    /** Signs in as ali and opens the letter of his inbox with this code. */
    protected Main openAlisLetter(String code) {
        Main main = openAlisInbox();
        openLetter(main, code);
        return main;
    }

    /** Signs in as another user and returns their inbox, once loaded. */
    protected RecyclerView inboxOf(String user, String password) {
        return openBox(signIn(user, password), INBOX);
    }

    /** Starts a screen as the system would for the intent; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Recreates a screen started by open, as the system does on rotation, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : opened)
            if (controller.get() == activity)
                return (T) controller.recreate().get();
        throw new AssertionError("not started by open");
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        AssertionError notYet = null;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    if (condition.call())
                        return;
                } catch (AssertionError e) {
                    // an assertion inside the condition counts as "not yet" until the time is up
                    notYet = e;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (notYet != null)
            throw notYet;
        fail("condition not reached in time");
    }

    /** Runs the main looper for the given time, so replies that arrive meanwhile are handled. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static Fragment currentFragment(Main main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.lay_main_contentFrame);
        assertNotNull(f);
        return f;
    }

    protected static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Taps the side-menu entry with this title in Main, as a user does. */
    protected static void clickMenuEntry(Main main, String title) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.lst_menu_items)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (title.equals(((Map<?, ?>) adapter.getGroup(g)).get("text"))) {
                clickMenuGroup(main, g);
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** Taps the side-menu entry at this group position (INBOX, SENT, ...). */
    protected static void clickMenuGroup(Main main, int group) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        menu.performItemClick(null, flat, menu.getItemIdAtPosition(flat));
    }

    /**
     * Opens a box from the side menu and returns its list once the spinner of its first load has
     * stopped (a box with stored letters shows them at once, without a spinner).
     */
    protected static RecyclerView openBox(Main main, int group) {
        clickMenuGroup(main, group);
        idle(50);
        return loadedList(main);
    }

    /** Opens the folder of a box, by its name, from the side menu. */
    protected static RecyclerView openFolder(Main main, int group, String name) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        ExpandableListAdapter folders = menu.getExpandableListAdapter();
        waitFor(() -> folders.getChildrenCount(group) > 0);
        main.expandMenuGroup(group);
        for (int i = 0; i < folders.getChildrenCount(group); i++) {
            if (name.equals(((Map<?, ?>) folders.getChild(group, i)).get("text"))) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, i)), i);
                main.collapseMenuGroup(group);
                idle(50);
                return loadedList(main);
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /**
     * Pulls the list down past the refresh distance and lets it go. The spinner then starts; the
     * layout tells its listener at the end of the spinner's view animation, which does not run on
     * the JVM, so the listener the layout holds is told here.
     */
    protected static void pull(SwipeRefreshLayout refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 810, 0));
        assertTrue(refresh.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The list of the shown box. */
    protected static RecyclerView shownList(Main main) {
        Fragment box = currentFragment(main);
        assertTrue(box instanceof Cartable);
        return (RecyclerView) box.getView().findViewById(R.id.listCartableItems);
    }

    /** The list of the shown box once the spinner of its first load has stopped. */
    protected static RecyclerView loadedList(Main main) {
        waitFor(() -> currentFragment(main) instanceof Cartable && currentFragment(main).getView() != null
                && !((SwipeRefreshLayout) shownList(main).getParent()).isRefreshing());
        return shownList(main);
    }

    /** Letter codes of a box's rows, top to bottom (the footer row is not a letter). */
    protected static List<String> shownCodes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (LetterData letter : ((CartableAdapter) list.getAdapter()).getData())
            out.add(letter.getCode());
        assertEquals(out.size() + 1, list.getAdapter().getItemCount());
        return out;
    }

    /** The row of the letter in a box's list, scrolled to and laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, String code) {
        int position = shownCodes(list).indexOf(code);
        assertTrue(code + " is listed", position >= 0);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the letter's row in the shown box and waits for the letter and its menu. */
    protected static void openLetter(Main main, String code) {
        row(shownList(main), code).performClick();
        waitFor(() -> currentFragment(main) instanceof LetterDetailHolder
                && main.getMenu().findItem(R.id.action_forward) != null);
        idle(500);
    }

    /**
     * Long-presses the first letter's row and taps the others, as a user starts a multi-select,
     * then picks the action of the selection's bar and returns the screen it opens.
     */
    protected static Fragment actOnSelection(Main main, int actionId, String first, String... more) {
        RecyclerView list = shownList(main);
        row(list, first).performLongClick();
        for (String code : more)
            row(list, code).performClick();
        assertEquals(1 + more.length, main.selected_list.size());
        assertTrue(main.activeMode.getMenu().performIdentifierAction(actionId, 0));
        waitFor(() -> !(currentFragment(main) instanceof Cartable));
        idle(100);
        return currentFragment(main);
    }

    /** The dashboard card of the position whose name is given, once it has its counts. */
    protected static View card(Main main, String name) {
        ViewGroup reports = (ViewGroup) main.findViewById(R.id.lay_dashboard_reportContainer);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < reports.getChildCount(); i++)
                if (textOf(reports.getChildAt(i), R.id.txt_report_title).startsWith(name + "/")) {
                    found[0] = reports.getChildAt(i);
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Types into a chips field, picks the first suggestion and returns how many were offered. */
    protected static int pickChip(ChipsInput chips, String text) {
        int before = chips.getSelectedChipList().size();
        chips.mChipsAdapter.getmEditText().setText(text);
        RecyclerView suggestions = chips.mChipsAdapter.getmEditText().getFilterableListView();
        waitFor(() -> {
            layOut(suggestions);
            return suggestions.getChildCount() > 0;
        });
        int offered = suggestions.getChildCount();
        suggestions.getChildAt(0).performClick();
        assertEquals(before + 1, chips.getSelectedChipList().size());
        return offered;
    }

    /** Taps the first item of a toolbar of the screen (its single confirm or add action). */
    protected static void confirm(View screen, int toolbarId) {
        Toolbar toolbar = (Toolbar) screen.findViewById(toolbarId);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        idle(100);
    }

    /** Answers the shown yes/no question. */
    protected static void answer(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
    }

    /** Reads the local store. */
    protected static <T> T inStore(Function<Realm, T> read) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return read.apply(realm);
        } finally {
            realm.close();
        }
    }

    protected static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays a list out and returns the text of this view of each row that has one, top to bottom. */
    protected static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(id) != null)
                out.add(textOf(list.getChildAt(i), id));
        return out;
    }

    /** Lays a list out on a tall screen, so its rows exist as child views. */
    protected static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }
}
