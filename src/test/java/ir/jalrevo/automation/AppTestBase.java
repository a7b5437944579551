package ir.jalrevo.automation;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free loopback port for each test, points the app's
 * server-address setting at it and empties the local store; signIn goes through Login as a user
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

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
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                r.deleteAll();
            }
        });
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

    /** Signs in through Login and returns the Main it opens, once its dashboard has loaded. */
    protected Main signIn(String user, String password) {
        ActivityController<Login> loginController = Robolectric.buildActivity(Login.class).setup();
        opened.add(loginController);
        Login login = loginController.get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_login_signIn).performClick();
        final Login started = login;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(started).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<Main> mainController = Robolectric.buildActivity(Main.class, intent).setup();
        opened.add(mainController);
        Main main = mainController.get();
        idle(300);
        return main;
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
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.lst_menu_items);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (title.equals(((Map<?, ?>) adapter.getGroup(g)).get("text"))) {
                int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                menu.performItemClick(null, flat, menu.getItemIdAtPosition(flat));
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** Lays a list out on a tall screen, so its rows exist as child views. */
    protected static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }
}
