/*
 * Loads announcements. Cached NewsData rows in Realm are passed first with false when any exist,
 * then a POST to GetAnnouncement fetches fresh ones. Parsed items are saved in one Realm
 * transaction and the fresh list is passed with true. A server error shows a toast or goes to
 * onTokenInvalid, and a network failure is only logged.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;

import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAPI {
    private JSONActivity activity;
    private Context context;

    public NewsAPI(Context ctx, JSONActivity act) {
        this.context = ctx;
        this.activity = act;
    }

    public void getNews(final AsyncResponseListener<List<NewsData>> newsListener) {
        // Reads every stored announcement from the activity's Realm.
        List<NewsData> dbNews = activity.realm.where(NewsData.class).findAll();
        JSONObject value = new JSONObject();
        // Cached rows are shown only when there is at least one; an empty store waits for the
        // server.
        if (dbNews != null && dbNews.size() > 0)
            newsListener.onAsyncResponse(dbNews, false);
        // A failure building the body is ignored, and the request is still sent.
        try {
            value.accumulate("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
            value.accumulate("employeePositionId", activity.getCurrentUserPostId());
        } catch (JSONException ex) {
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            // Same ticket check as the folder request: both words, case-sensitive;
                            // any other server error only shows a toast.
                            if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket"))
                                newsListener.onTokenInvalid(context);
                            else
                                Toast.makeText(context, "خطا در دریافت آخرین اخبار", Toast.LENGTH_SHORT).show();
                        } else {
                            // Filled inside the transaction; executeTransaction runs synchronously
                            // on this thread, so the list is complete before the listener is
                            // called below.
                            final List<NewsData> newsArrayTemp = new ArrayList<>();
                            final JSONArray newsArray = response.getJSONArray("Result");
                            if (newsArray != null)
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        // stops at the first item that fails to parse
                                        try {
                                            for (int i = 0; i < newsArray.length(); i++) {
                                                JSONObject o = newsArray.getJSONObject(i);
                                                NewsData newsData = NewsData.parseJson(o);
                                                newsArrayTemp.add(newsData);
                                                // The catch sits inside execute, so the transaction
                                                // still commits and items saved before a failing one
                                                // stay stored.
                                                realm.copyToRealmOrUpdate(newsData);
                                            }
                                        } catch (JSONException ex) {
                                        }
                                    }
                                });
                            // The listener gets only the items parsed before any failure, and an
                            // empty list when Result is empty.
                            newsListener.onAsyncResponse(newsArrayTemp, true);
                        }
                    }
                } catch (JSONException e) {
                    // A missing "Error" flag or "Result" array ends here without calling the
                    // listener.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the listener is not called.
                Log.e("volley", "error" + error.networkResponse);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetAnnouncement, listener, error);
    }
}
