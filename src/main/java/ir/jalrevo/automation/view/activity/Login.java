/*
 * Two chained Retrofit calls drive the screen. signIn posts the credentials, and when the reply
 * carries a ticket it stores the ticket encrypted along with the user name, then calls
 * loadPositions. onCreate calls loadPositions directly when both a stored ticket and a user name
 * exist. Every reply passes through parse, and each failure path ends in showMessage, which clears
 * the busy state set before the call. Only a non-empty list of positions leads to Main and
 * finishes this activity; otherwise the form stays for another try.
 */
package ir.jalrevo.automation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.FaraService;
import ir.jalrevo.automation.core.ServerResponse;
import ir.jalrevo.automation.core.SignInRequest;
import ir.jalrevo.automation.core.SignInResult;
import ir.jalrevo.automation.core.UserPostRequest;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher. Signs in with user name and password (SignIn), keeps the ticket and the user name,
 * loads the user's positions (GetUserEmployeePosition) into Globals and opens Main. With a ticket
 * kept from an earlier sign-in (e.g. after restartApp, or a notification tap), the positions are
 * loaded with it straight away; a ticket the server refuses is dropped and the form is shown.
 */
public class Login extends CustomActivity {

    /**
     * Sent with every sign-in to name this application to the server.
     */
    private static final String APPLICATION_GUID = "6f1c2b7e-5a43-4d8e-9b21-3c7a0e4f8d15";

    private EditText usernameText;
    private EditText passwordText;
    private Button signInButton;
    private ProgressBar progressBar;
    private TextView messageText;
    private FaraService service;
    /**
     * Shared by the Retrofit converter and parse, so both read the reply envelope the same way.
     */
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setViewFonts();

        usernameText = (EditText) findViewById(R.id.edt_login_username);
        passwordText = (EditText) findViewById(R.id.edt_login_password);
        signInButton = (Button) findViewById(R.id.btn_login_signIn);
        progressBar = (ProgressBar) findViewById(R.id.prg_login);
        messageText = (TextView) findViewById(R.id.txt_login_message);

        // Replies are handed to the main thread whatever platform Retrofit detects.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Built on each onCreate from the server address at that moment, so a changed address
        // applies from the next creation.
        service = new Retrofit.Builder()
                .baseUrl(Globals.getInstance().getServerAddress() + "/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(FaraService.class);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // The saved name is filled in even when no ticket is kept, so after a refused ticket only
        // the password has to be typed.
        String username = Utilities.readFromPreferences(this, Globals.Constants.PreferencesTypes.USER_NAME);
        if (username != null)
            usernameText.setText(username);
        // Both the decrypted ticket and the name must be non-empty. The form is then locked while
        // the positions load.
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(this, Globals.Constants.PreferencesTypes.USER_TICKET));
        if (!Utilities.isNullOrEmpty(ticket) && !Utilities.isNullOrEmpty(username)) {
            setBusy(true);
            loadPositions(ticket, username);
        }
    }

    private void signIn() {
        // The name is trimmed, but the password is sent exactly as typed, spaces included.
        final String username = usernameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            showMessage("نام کاربری و رمز عبور را وارد کنید");
            return;
        }
        // The form is locked before the call. Each branch of the callback either shows a message,
        // which unlocks it, or moves on to loadPositions, which keeps it locked.
        setBusy(true);
        service.SendRequest(FaraService.REQUEST.SignIn.name(), new SignInRequest(APPLICATION_GUID, username, password))
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        ServerResponse<SignInResult> reply = parse(response, new TypeToken<ServerResponse<SignInResult>>() {});
                        if (reply == null) {
                            showMessage("خطا در ارتباط با سرور");
                        } else if (reply.Error || reply.Result == null || Utilities.isNullOrEmpty(reply.Result.Ticket)) {
                            showMessage(Utilities.isNullOrEmpty(reply.ErrorMessage) ? "نام کاربری یا رمز عبور اشتباه است" : reply.ErrorMessage);
                        } else {
                            // The server's spelling of the name wins over the typed one when it
                            // sends any. That name is both stored and used for the positions call.
                            String name = Utilities.isNullOrEmpty(reply.Result.Username) ? username : reply.Result.Username;
                            // Stored before the positions load, so the ticket survives a failure
                            // of that second call and is tried again on the next start.
                            Utilities.addToPreferences(Login.this, Globals.Constants.PreferencesTypes.USER_TICKET, Utilities.encryptText(reply.Result.Ticket));
                            Utilities.addToPreferences(Login.this, Globals.Constants.PreferencesTypes.USER_NAME, name);
                            loadPositions(reply.Result.Ticket, name);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        showMessage("خطا در ارتباط با سرور");
                    }
                });
    }

    /**
     * Fills Globals with the positions of the signed-in user, the default one active, and opens
     * Main.
     */
    private void loadPositions(String ticket, String username) {
        service.SendRequest(FaraService.REQUEST.GetUserEmployeePosition.name(), new UserPostRequest(ticket, username))
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // The result is kept as raw JSON because its shape is checked below before
                        // each item is parsed.
                        ServerResponse<JsonElement> reply = parse(response, new TypeToken<ServerResponse<JsonElement>>() {});
                        if (reply == null) {
                            showMessage("خطا در ارتباط با سرور");
                            return;
                        }
                        // The ticket is cleared only when the message contains both "invalid" and
                        // "ticket", matched case-sensitively. Any other error keeps it for the
                        // next start.
                        if (reply.Error) {
                            // A refused ticket is dropped, so the next start asks for the password.
                            if (reply.ErrorMessage != null && reply.ErrorMessage.contains("invalid") && reply.ErrorMessage.contains("ticket"))
                                Utilities.addToPreferences(Login.this, Globals.Constants.PreferencesTypes.USER_TICKET, null);
                            showMessage(Utilities.isNullOrEmpty(reply.ErrorMessage) ? "خطا در دریافت سمت های کاربر" : reply.ErrorMessage);
                            return;
                        }
                        ArrayList<User> users = new ArrayList<>();
                        // Index of the default position. It stays 0 when none is marked, and when
                        // several are marked the last one wins.
                        int active = 0;
                        if (reply.Result != null && reply.Result.isJsonArray()) {
                            for (JsonElement item : reply.Result.getAsJsonArray()) {
                                // Items that User.parseJson turns into null are skipped, so active
                                // counts only kept users. With the items [bad, A, B default], A
                                // gets index 0 and B gets index 1, so active is 1.
                                User user = User.parseJson(item.toString());
                                if (user != null) {
                                    if (user.isDefault)
                                        active = users.size();
                                    users.add(user);
                                }
                            }
                        }
                        // An empty, missing or non-array result stops here, before Globals is
                        // changed.
                        if (users.isEmpty()) {
                            showMessage("سمتی برای این کاربر تعریف نشده است");
                            return;
                        }
                        // The users are set before the active index, which points into this list.
                        Globals.getInstance().setUsers(users);
                        Globals.getInstance().setCurrentActiveUser(active);
                        // finish removes this screen from the back stack, so pressing back in Main
                        // does not return here.
                        startActivity(new Intent(Login.this, Main.class));
                        finish();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        showMessage("خطا در ارتباط با سرور");
                    }
                });
    }

    /**
     * The reply envelope, or null when there is none (HTTP error or unreadable body).
     */
    private <T> ServerResponse<T> parse(Response<JsonElement> response, TypeToken<ServerResponse<T>> type) {
        // A non-2xx status, an empty body or a body that is not a JSON object all give null, which
        // the callers report as a connection error.
        if (!response.isSuccessful() || response.body() == null || !response.body().isJsonObject())
            return null;
        try {
            // The TypeToken carries the full generic type that erasure would lose. A structure
            // mismatch throws a JsonParseException subclass, and that is turned into null.
            return gson.fromJson(response.body(), type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void showMessage(String message) {
        // Unlocks the form first, so an error never leaves the inputs disabled.
        setBusy(false);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    private void setBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        signInButton.setEnabled(!busy);
        usernameText.setEnabled(!busy);
        passwordText.setEnabled(!busy);
        // Only going busy hides the message. Going idle leaves it to showMessage to show a new
        // one.
        if (busy)
            messageText.setVisibility(View.GONE);
    }
}
