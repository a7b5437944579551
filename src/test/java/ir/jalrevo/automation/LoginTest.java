/*
 * Exercises Login against the stub server. A correct password reaches Main with the user's two
 * positions and position 12 active, while a wrong one shows a message and starts nothing. A stored
 * ticket the server no longer knows is reported, removed from preferences and not used again, so
 * the next Login waits for the password.
 */
package ir.jalrevo.automation;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import stubserver.StubServer;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Login;
import ir.jalrevo.automation.view.activity.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void signInOpensMainWithTheUsersPositions() {
        Main main = signIn("ali", "1234");
        assertFalse(main.isFinishing());
        assertEquals(2, Globals.getInstance().getUsers().size());
        assertEquals("12", Globals.getInstance().getCurrentUserPostId());
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnLogin() {
        Login login = typeSignIn("ali", "wrong");
        final TextView message = (TextView) login.findViewById(R.id.txt_login_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().length() > 0);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aTicketTheServerForgotIsDroppedAndThePasswordAsked() {
        Login first = typeSignIn("ali", "1234");
        // The first sign-in only has to reach the start of Main, which leaves a ticket stored.
        waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
        int port = server.port();
        server.stop();
        // A new stub server on the same port has no record of the ticket issued before.
        server = StubServer.start(port);

        Login login = open(Login.class, null);
        final TextView message = (TextView) login.findViewById(R.id.txt_login_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("invalid ticket", message.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Utilities.readFromPreferences(login, Globals.Constants.PreferencesTypes.USER_TICKET));

        // With the ticket gone, a fresh Login shows no message and waits for input, and signing in
        // again still works.
        Login next = open(Login.class, null);
        idle(300);
        assertFalse(shown(next.findViewById(R.id.txt_login_message)));
        assertFalse(signIn("ali", "1234").isFinishing());
    }
}
