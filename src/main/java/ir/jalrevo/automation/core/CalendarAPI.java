/*
 * Builds JSON request bodies for two calendar calls and hands them to the activity's sendRequest,
 * together with Volley listeners that interpret the reply and report to an AsyncResponseListener.
 * Each call reads the stored user ticket from preferences, decrypts it, and puts it in the body
 * next to the position id. A reply whose "Error" flag is true goes to onTokenInvalid when its
 * message mentions both "invalid" and "ticket", and otherwise reports (null, false). Volley
 * network errors and JSON parse failures also report (null, false).
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAPI {
    public static final String TAG = CalendarAPI.class.toString();
    private JSONActivity activity;
    private Context context;

    /**
     * The context is used for the preference read of the ticket, and the activity dispatches every
     * request.
     */
    public CalendarAPI(Context context, JSONActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Asks for the appointment calendar ids of a position and passes them to the listener as a
     * String array.
     */
    public void getAppointmentCalendars(final String postCode, final AsyncResponseListener<String[]> responseListener) {
        final JSONObject value = new JSONObject();
        final String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));

        try {
            // On a fresh object, accumulate stores each key once, so the body holds single values
            // rather than arrays.
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> resultListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {

                            // Both words must appear, so "invalid ticket" goes to onTokenInvalid,
                            // while "ticket expired" falls through to the generic failure.
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                responseListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: addReminder = %s\nerror :%s", postCode, response.toString()));
                                responseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            // A missing "Result" key throws a JSONException, which the catch below
                            // turns into (null, false).
                            JSONArray result = response.getJSONArray("Result");

                            Log.e(TAG, "onReminderResponse: no reminder specific result yet " + result.length());
                            // The ids keep the array order: a Result of two objects gives a
                            // two-element array whose entries are their AppointmentCalendarID
                            // strings.
                            String[] ids = new String[result.length()];
                            for (int i = 0; i < result.length(); i++) {
                                ids[i] = result.getJSONObject(i).getString("AppointmentCalendarID");
                            }
                            responseListener.onAsyncResponse(ids, true);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onReminderResponse: ", e);
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error.networkResponse can be null when no HTTP response arrived, so it is only
                // concatenated into the log text.
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, 1, JSONActivity.REQUEST.GetAppointmentCalendars, resultListener, errorListener);
    }

    /**
     * Sends the date range, calendar ids and deleted flag for a position, using the same ticket
     * and error handling as the calendar query.
     */
    public void getAppointments(final String postCode, String startDate, String endDate, String[] appointmentCalendarIds, boolean showDeleted, final AsyncResponseListener<Void> responseListener) {
        final JSONObject value = new JSONObject();
        final String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));

        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
            value.accumulate("startDate", startDate);
            value.accumulate("endDate", endDate);
            // Arrays.asList needs a non-null array, so appointmentCalendarIds must not be null; an
            // empty array sends an empty JSON list.
            value.accumulate("appointmentCalendarIds", new JSONArray(Arrays.asList(appointmentCalendarIds)));
            value.accumulate("showDeleted", showDeleted);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> resultListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {

                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                responseListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: addReminder = %s\nerror :%s", postCode, response.toString()));
                                responseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            // On success this branch only logs the length of the "Result" array.
                            Log.e(TAG, "onReminderResponse: no reminder specific result yet " + response.getJSONArray("Result").length());
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onReminderResponse: ", e);
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };
        // Uses the same numeric argument as the calendar request but a different REQUEST constant,
        // which selects the GetAppointments call.
        activity.sendRequest(value, 1, JSONActivity.REQUEST.GetAppointments, resultListener, errorListener);
    }
}
