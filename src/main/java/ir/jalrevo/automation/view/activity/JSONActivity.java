package ir.jalrevo.automation.view.activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import ir.jalrevo.automation.utility.Globals;

import org.json.JSONObject;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.fragment.AdvancedSearchFilter;
import ir.jalrevo.automation.view.fragment.Compose;
import ir.jalrevo.automation.view.fragment.LetterForward;

/**
 * A screen that talks to the server: every operation is a JSON POST to
 * {server address}/api/{operation name}, queued on this screen's Volley queue. Requests still
 * waiting when the screen is destroyed are cancelled, so no reply reaches a closed Realm.
 */
public abstract class JSONActivity extends CustomActivity {

    /**
     * The server's operations; a constant's name() is the path sent, so renaming one changes the
     * request.
     */
    public enum REQUEST {
        AddLetterNote,
        AddLetterResponse,
        AddReminder,
        AdvancedSearchInbox,
        AdvancedStringSearchInbox,
        ArchiveLetterRefer,
        ChangeReminderStatus,
        DeleteLetterRefer,
        DeleteReminder,
        EmployeePositionFastArchive,
        FastSign,
        GeLetterReferReplyReceiver,
        GetAllArchiveList,
        GetAllSecretariatToSecretariatFormat,
        GetAnnouncement,
        GetAppointmentCalendars,
        GetAppointments,
        GetArchiveInboxByFolder,
        GetDashboard,
        GetDraftInboxByFolder,
        GetEmployeePicture,
        GetEmployeePositionFastArchive,
        GetEmployeePositionFastRefers,
        GetEmployeePositionFastSignature,
        GetEmployeePositionFolder,
        GetEmployeePositionReservedReferText,
        GetEmployeePositionSignature,
        GetInboxByFolder,
        GetLetterAttach,
        GetLetterBody,
        GetLetterBodyRequestStatus,
        GetLetterDetail,
        GetLetterNote,
        GetLetterRefer,
        GetLetterResponse,
        GetPersonalArchive,
        GetPersonalArchiveInboxByFolder,
        GetReferReceiverContact,
        GetSentInboxByFolder,
        PersonalArchiveLetterRefer,
        QuickSendLetter,
        QuickSignLetter,
        ReminderEmployeePosition,
        RequestLetterBody,
        SaveLetter,
        SendEmployeePositionFastRefers,
        SendLetter,
        SendLetterRefer,
        SendLetterReferAsFax,
        SetReadFlag,
        SetUserNotificationToken
    }

    private static final int REQUEST_TIMEOUT_MS = 30 * 1000;
    /**
     * The letter body comes back as one JSON number per byte, so it may take much longer.
     */
    private static final int BODY_REQUEST_TIMEOUT_MS = 120 * 1000;

    private RequestQueue requestQueue;

    protected RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Replies to these POSTs are never cached.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public void sendRequest(JSONObject body, int method, REQUEST request,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        send(body, method, request, listener, errorListener, REQUEST_TIMEOUT_MS);
    }

    /**
     * As sendRequest, with the longer timeout the letter body (GetLetterBody) needs.
     */
    public void sendBodyRequest(JSONObject body, int method, REQUEST request,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        send(body, method, request, listener, errorListener, BODY_REQUEST_TIMEOUT_MS);
    }

    private void send(JSONObject body, int method, REQUEST request, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener, int timeoutMs) {
        String url = Globals.getInstance().getServerAddress() + "/api/" + request.name();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, body, listener, errorListener);
        // No retry: most operations change the server's state and must not be sent twice.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setShouldCache(false);
        getRequestQueue().add(jsonRequest);
    }

    /**
     * The id of the active position.
     */
    public String getCurrentUserPostId() {
        return Globals.getInstance().getCurrentUserPostId();
    }

    /**
     * The fragment shown in the content frame (R.id.lay_main_contentFrame), or null.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.lay_main_contentFrame);
    }

    /**
     * Whether the fragment in the content frame used the back press itself (Compose, LetterForward
     * and AdvancedSearchFilter first close their open receiver suggestions).
     */
    protected boolean currentFragmentUsedBack() {
        Fragment current = getCurrentFragment();
        return current instanceof Compose && ((Compose) current).onActivityBackPressed()
                || current instanceof LetterForward && ((LetterForward) current).onActivityBackPressed()
                || current instanceof AdvancedSearchFilter && ((AdvancedSearchFilter) current).onActivityBackPressed();
    }

    /**
     * DrawLetter is started from the activity, so its result is handed to the Compose shown; the
     * results of fragments' own requests (the camera, 818) reach them through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Compose.DRAW_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            Fragment current = getCurrentFragment();
            if (current instanceof Compose)
                ((Compose) current).drawActivityResult(data);
        }
    }

    /**
     * Downloads url into the public Downloads folder with the system's download manager, sending
     * the session ticket as the "Token" header; showNotification keeps the finished download in
     * the notifications.
     */
    public void startNewDownload(String url, String fileName, boolean showNotification) {
        // Only the last path segment is used, so a name from the server stays in Downloads.
        String name = new File(fileName).getName();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(this, Globals.Constants.PreferencesTypes.USER_TICKET));
        if (ticket != null)
            request.addRequestHeader("Token", ticket);
        request.setTitle(name);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        request.setNotificationVisibility(showNotification ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, "دریافت فایل " + name + " آغاز شد", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
