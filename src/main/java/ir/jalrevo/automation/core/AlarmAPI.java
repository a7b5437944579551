/*
 * Sends reminder requests to the server through the JSONActivity passed in and reports each
 * outcome to an AsyncResponseListener. Every method follows the same path. It reads the stored
 * user ticket from preferences and decrypts it, builds a JSON body, and creates a success listener
 * and an error listener. It then hands all of these to activity.sendRequest with its own request
 * type. All of the success listeners read the reply the same way: a true "Error" flag whose
 * message contains both "invalid" and "ticket" goes to onTokenInvalid, and any other error, parse
 * failure or network failure reports null with status false.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAPI {

    public static final String TAG = AlarmAPI.class.toString();
    private Context context;
    private JSONActivity activity;

    /**
     * The context is used for preferences and for onTokenInvalid, and the activity performs the
     * actual requests.
     */
    public AlarmAPI(Context ctx, JSONActivity act){
        context = ctx;
        activity = act;
    }

    public void addReminder(final String postCode, String letterCode, String letterType, String text, String deadline, final AsyncResponseListener<String> responseListener) {
        JSONObject value = new JSONObject();
        // The ticket is read and decrypted again on every call, so a ticket cleared by
        // onTokenInvalid takes effect on the next request.
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            JSONArray receiverCode = new JSONArray();
            // Integer.valueOf makes the code numeric, so "007" becomes "EP-7". A non-numeric
            // postCode throws NumberFormatException, which the JSONException catch does not
            // handle.
            String epPostCode = "EP-" + Integer.valueOf(postCode);
            receiverCode.put(epPostCode);
            // Each key is added only once, so accumulate stores single values here rather than
            // turning them into arrays.
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
            value.accumulate("letterCode", letterCode);
            value.accumulate("text", text);
            value.accumulate("deadline", deadline);
            // The receiver list holds exactly one code, built from postCode.
            value.accumulate("receiverCode", receiverCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The ticket check needs both words in ErrorMessage; a message with only one
                    // of them is treated as an ordinary failure.
                    if (!response.has("Error"))
                        return;
                    if (response.getBoolean("Error")) {
                        if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket"))
                            responseListener.onTokenInvalid(context);
                        else {
                            Log.e(TAG, String.format("onResponse: addReminder = %s\nerror :%s", postCode, response.toString()));
                            responseListener.onAsyncResponse(null, false);
                        }
                    }
                    else {
                        // The new reminder's id is read as an int from the first Result entry and
                        // passed on as a string; a missing or empty Result array throws
                        // JSONException and reports failure.
                        String notifyId = String.valueOf(response.getJSONArray("Result").getJSONObject(0).getInt("NotifyID"));
                        responseListener.onAsyncResponse(notifyId, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };
        // Any transport or HTTP failure reports null with status false; networkResponse may be
        // null and is only logged.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.AddReminder, listener, error);
    }

    /**
     * Removes the reminder identified by alarmId for the given position. Success carries no result
     * value, only status true.
     */
    public void deleteReminder(final String postCode, String alarmId, final AsyncResponseListener<Void> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
            value.accumulate("notifyId", alarmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("Error"))
                        return;
                    if (response.getBoolean("Error")) {
                        if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket"))
                            responseListener.onTokenInvalid(context);
                        else {
                            Log.e(TAG, String.format("onResponse: deleteReminder = %s\nerror :%s", postCode, response.toString()));
                            responseListener.onAsyncResponse(null, false);
                        }
                    }
                    else
                        responseListener.onAsyncResponse(null, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.DeleteReminder, listener, error);
    }

    /**
     * Sends isFinal as a JSON boolean along with the reminder id. Success reports status true with
     * no result value.
     */
    public void changeReminderStatus(final String postCode, String alarmId, boolean isFinal, final AsyncResponseListener<Void> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
            value.accumulate("notifyId", alarmId);
            value.accumulate("isFinal", isFinal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("Error"))
                        return;
                    if (response.getBoolean("Error")) {
                        if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket"))
                            responseListener.onTokenInvalid(context);
                        else {
                            Log.e(TAG, String.format("onResponse: changeReminderStatus = %s\nerror :%s", postCode, response.toString()));
                            responseListener.onAsyncResponse(null, false);
                        }
                    }
                    else
                        responseListener.onAsyncResponse(null, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.ChangeReminderStatus, listener, error);
    }

    /**
     * Sends only the ticket and position id, and uses the same error handling as the other
     * requests.
     */
    public void reminderEmployeePosition(final String postCode, final AsyncResponseListener<Void> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("Error"))
                        return;
                    if (response.getBoolean("Error")) {
                        if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket"))
                            responseListener.onTokenInvalid(context);
                        else {
                            Log.e(TAG, String.format("onResponse: addReminder = %s\nerror :%s", postCode, response.toString()));
                            responseListener.onAsyncResponse(null, false);
                        }
                    }
                    else {
                        Log.e(TAG, "onReminderResponse: no reminder specific result yet " + response.getJSONArray("Result").length());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onReminderResponse: ", e);
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };
        // A network failure reports status false, just as in the other requests.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.ReminderEmployeePosition, listener, error);
    }

}
