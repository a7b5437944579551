/*
 * Fetches an employee-position picture. Any cached FileData row keyed by the position id is
 * reported first with false. A POST through the activity then asks the server for a fresh copy,
 * whose Result is a JSON array of byte values. That copy is written to "<positionId>.png" in the
 * ".Automation" folder, saved to Realm and reported with true, and failures report null with
 * false.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;

import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAPI {
    private JSONActivity activity;
    private Context context;

    public ImageAPI(Context ctx, JSONActivity act) {
        this.context = ctx;
        this.activity = act;
    }

    /**
     * The listener can be called twice: once with the cached row and again when the server
     * answers.
     */
    public void getEmployeePicture(final String positionId, final AsyncResponseListener<FileData> responseListener) {
        FileData fileData = activity.realm.where(FileData.class).equalTo("urlCode", positionId).findFirst();
        if (fileData != null)
            responseListener.onAsyncResponse(fileData, false);
        JSONObject value = new JSONObject();
        // The stored ticket is decrypted before it goes into the request body.
        final String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", positionId);
        } catch (JSONException e) {
            // A failure building the body is only printed; the request is still sent.
            e.printStackTrace();
        }
        Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            // Builds "code - message" for the log; the listener gets null with
                            // false.
                            String err = response.getString("ErrorCode") + " - " + response.getString("ErrorMessage");
                            Log.e("get employee picture", "onResponse: " + err);
                            responseListener.onAsyncResponse(null, false);
                        } else {
                            JSONArray result = response.getJSONArray("Result");
                            try {
                                // the picture arrives as a JSON array of byte values
                                byte[] byteArray = new byte[result.length()];
                                for (int i = 0; i < result.length(); i++) {
                                    // The cast keeps the low 8 bits, e.g. 255 and -1 both become
                                    // the byte 0xFF, so signed or unsigned values give the same
                                    // bytes.
                                    byteArray[i] = (byte) result.getInt(i);
                                }
                                InputStream input = new ByteArrayInputStream(byteArray);

                                String path = context.getFilesDir().toString();
                                path += "/.Automation/";
                                File myDir = new File(path);
                                myDir.mkdirs();

                                // The name depends only on the position id, so a new download
                                // writes to the same file as the previous one for that position.
                                String finalPath = String.format("%s%s.%s", path, positionId, "png");
                                final File f = new File(finalPath);
                                final FileData fd = new FileData();
                                fd.setUrlCode(positionId);
                                fd.setFilePath(finalPath);
                                Utilities.copy(input, f);
                                input.close();
                                // copyToRealmOrUpdate inserts the row, or updates the existing one
                                // when the primary key matches.
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        realm.copyToRealmOrUpdate(fd);
                                    }
                                });
                                responseListener.onAsyncResponse(fd, true);
                            } catch (IOException e) {
                                // A failure writing the file reports null with false and saves no
                                // row.
                                e.printStackTrace();
                                responseListener.onAsyncResponse(null, false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when "Result" is missing or an element isn't an integer.
                    responseListener.onAsyncResponse(null, false);
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures reach here and report null with false.
                Log.e("volley", "error" + error.networkResponse);
                responseListener.onAsyncResponse(null, false);
            }
        };
        // The body goes to the GetEmployeePicture operation, and the listeners above handle the
        // reply.
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetEmployeePicture, okListener, errorListener);
    }
}
