/*
 * Requests the folder list for the current user's employee position and a given typeKind. The
 * server's Result array goes to the listener with true. An error message containing both "invalid"
 * and "ticket" goes to the listener's onTokenInvalid, and other failures report null with false.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAPI {
    private JSONActivity activity;
    private Context context;

    public MenuAPI(Context ctx, JSONActivity act) {
        this.context = ctx;
        this.activity = act;
    }

    /**
     * typeKind is sent unchanged with the ticket and the active user's position id.
     */
    public void getFolderResult(int typeKind, final AsyncResponseListener<JSONArray> responseListener) {
        JSONObject value = new JSONObject();
        ArrayList<User> users = Globals.getInstance().getUsers();
        // With no users loaded, the app is restarted and no request is sent, so the listener is
        // not called.
        if (users == null)
            activity.restartApp();
        else {
            String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
            User user = users.get(Globals.getInstance().getCurrentActiveUser());
            try {
                value.accumulate("ticket", ticket);
                value.accumulate("employeePositionId", user.postId);
                value.accumulate("typeKind", typeKind);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("Error")) {
                            if (response.getBoolean("Error")) {
                                // Both words must appear, case-sensitive and in any order, e.g.
                                // "invalid ticket" or "ticket is invalid".
                                if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket"))
                                    responseListener.onTokenInvalid(context);
                                else {
                                    String err = response.getString("ErrorCode") + " - " + response.getString("ErrorMessage");
                                    Log.e("get menu folders", "onResponse: " + err);
                                    responseListener.onAsyncResponse(null, false);
                                }
                            } else {
                                // The whole array is passed as is; its items are not parsed here.
                                JSONArray result = response.getJSONArray("Result");
                                responseListener.onAsyncResponse(result, true);
                            }
                        }
                    } catch (JSONException e) {
                        // Missing "ErrorCode", "ErrorMessage" or "Result" fields lead here and
                        // report null with false.
                        responseListener.onAsyncResponse(null, false);
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures report null with false.
                    Log.e("volley", "error" + error.networkResponse);
                    responseListener.onAsyncResponse(null, false);
                }
            };
            // The body goes to the GetEmployeePositionFolder operation.
            activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetEmployeePositionFolder, okListener, errorListener);
        }
    }
}
