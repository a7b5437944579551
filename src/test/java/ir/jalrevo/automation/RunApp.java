/*
 * Signs in to a running server inside Robolectric and prints the texts of the screen it reaches,
 * with no assertions. The server address goes into the default shared preferences, Login is built
 * with the package's launch intent, and the form is filled and submitted. It waits until either an
 * activity is started or the login message becomes visible. It then builds the started activity,
 * if there is one, and dumps the visible texts of its view tree to standard output.
 */
package ir.jalrevo.automation;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.jalrevo.automation.view.activity.Login;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from its launcher activity against a running server, signs in as
 * the given user and prints the texts of the screen it reaches. Not part of the test run:
 * mvn -B test -Dtest=RunApp -Dserver=http://127.0.0.1:8080 -Duser=ali -Dpassword=1234
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // commit() writes synchronously, so the address is stored before the activity below goes
        // through its lifecycle in setup().
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SERVER_ADDRESS", System.getProperty("server", "http://127.0.0.1:8080")).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(System.getProperty("user", "ali"));
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(System.getProperty("password", "1234"));
        login.findViewById(R.id.btn_login_signIn).performClick();
        final TextView message = (TextView) login.findViewById(R.id.txt_login_message);
        // Two ways out: an activity was started or the message is shown. peekNextStartedActivity
        // leaves the intent queued, so getNextStartedActivity below still returns it.
        AppTestBase.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || message.getVisibility() == View.VISIBLE);
        Activity reached = login;
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            // The started class is loaded by the name in the intent's component and built with
            // that same intent, so any screen Login starts can be shown. When nothing was started,
            // Login itself is printed.
            reached = Robolectric.buildActivity(Login.class.getClassLoader().loadClass(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Gives the reached screen time to load its data before its texts are printed.
            AppTestBase.idle(3000);
        }
        System.out.println("== " + reached.getClass().getSimpleName());
        print(reached.getWindow().getDecorView());
    }

    /**
     * Depth-first walk over the view tree. An invisible or gone view prunes its whole subtree, and
     * only non-empty texts print, so buttons and edit texts print too as TextView subclasses.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
