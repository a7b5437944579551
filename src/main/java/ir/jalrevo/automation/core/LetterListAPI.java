/*
 * Fetches pages of letters from the server for one employee position and stores them in the
 * activity's Realm. Each public method builds a JSON body with the ticket from preferences, the
 * position, a page index and the page size, plus search text, a folder or a search model. It hands
 * that body, with a success listener and an error listener, to JSONActivity.sendRequest, either
 * directly or through sendRequest, which picks the endpoint from the letter type. First-page
 * methods ask for index 0, while the getMore methods work out the next index from how many
 * matching letters are already stored, and they send nothing when that count is zero. Progress
 * goes to the AsyncResponseListener as false on start and on failure, true once a reply has been
 * handled, and onTokenInvalid when the server rejects the ticket.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no letter data of its own: every read and write goes through activity.realm or the realm
 * handed to a transaction, so an instance belongs to the activity that owns that Realm.
 */
public class LetterListAPI {

    /**
     * Tag for this class's error logs; the Volley error listeners log under the literal tag volley
     * instead.
     */
    public static final String TAG = LetterListAPI.class.getSimpleName();
    /**
     * Used to read the ticket from preferences, to show toasts and as the argument to
     * onTokenInvalid.
     */
    private Context context;
    /**
     * Supplies both the Realm that results are written to and the sendRequest method that every
     * request finally goes through.
     */
    private JSONActivity activity;
    /**
     * Sent as pageSize and also used as the divisor that turns a stored letter count into the next
     * page index, so both uses have to stay the same value for paging to line up.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Both references are kept for the life of this object, and activity.realm has to be open
     * whenever a method or a response callback here runs.
     */
    public LetterListAPI(Context context, JSONActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Loads the first page of one letter type for a position and swaps it in for the stored
     * letters of that type in one background transaction. letterTypeFilter must be the name of a
     * LetterData.LetterTypes constant, because valueOf turns it into one when routing and when
     * storing, and any other string throws IllegalArgumentException.
     */
    public void getLetters(String letterTypeFilter, String postCode, AsyncResponseListener<Void> letterListener) {
        // False goes out before any network work, and the same flag is reused on every failure
        // path below, so only a later true means the list was refreshed.
        letterListener.onAsyncResponse(null, false);
        JSONObject value = new JSONObject();
        try {
            // The ticket read from preferences is passed through Utilities.decryptText before it
            // goes into the body; a JSONException while filling the body is only printed, and the
            // request is still sent.
            value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
            value.put("employeePositionId", postCode);
            // Index 0 asks for the first page, and searchText and sort go out empty.
            value.put("pageIndex", 0);
            value.put("pageSize", DEFAULT_PAGE_SIZE);
            value.put("searchText", "");
            value.put("sort", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    // A reply is handled only when it carries the Error flag: true means the
                    // server refused the call, and false means Result holds the page.
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            // optString gives an empty string when ErrorMessage is missing, so
                            // such replies fall to the toast branch; only a message that contains
                            // both words is treated as a rejected ticket.
                            if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                letterListener.onTokenInvalid(context);
                            } else {
                                // Any other server error is shown as a short toast and logged with
                                // the whole reply, and this branch does not call the listener.
                                Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "onResponseError: " + response);
                            }
                        } else {

                            // Parsed on the thread that received the response and kept final so
                            // the transaction below can capture it; a missing Result key throws
                            // JSONException, which is caught at the end.
                            final JSONArray ja = response.getJSONArray("Result");

                            // Replace the stored letters of this type with the first page
                            activity.realm.executeTransactionAsync(new Realm.Transaction() {
                                // Runs on Realm's background thread, so only the realm passed in
                                // may be used inside it, never activity.realm.
                                @Override
                                public void execute(Realm realm) {
                                    {
                                        // The query matches the letter type only, not the
                                        // position, so letters of this type stored for any
                                        // position are removed before the new page is written.
                                        RealmResults<LetterData> letterDatas = realm.where(LetterData.class).equalTo("LetterType", letterTypeFilter).findAll();
                                        for (int i = 0; i < letterDatas.size(); i++) {
                                            letterDatas.get(i).deleteFromRealm();
                                        }

                                        // Deleting and inserting share one transaction, so readers
                                        // never see the type emptied but not yet refilled, and an
                                        // exception rolls both back.
                                        for (int i = 0; i < ja.length(); i++)
                                        {
                                            // optJSONObject returns null for an element that is
                                            // not an object instead of throwing, unlike the
                                            // getJSONObject calls in the other methods.
                                            JSONObject obj = ja.optJSONObject(i);
                                            Class<LetterData> c = LetterData.class;
                                            // Each item is rewritten by LetterData.fixSearchJson
                                            // for this type before Realm maps it; valueOf throws
                                            // for a name that is not a constant, which fails the
                                            // whole transaction.
                                            obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                            // createOrUpdateObjectFromJson needs LetterData to
                                            // have a primary key, and it updates the stored object
                                            // with the same key instead of adding a duplicate.
                                            LetterData ld = realm.createOrUpdateObjectFromJson(c, obj);

                                            // Passes null as the folder because this list is not
                                            // tied to one, while the folder methods pass
                                            // folderTypeKind here.
                                            ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                        }

                                    }
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // This runs on the calling thread after the transaction has
                                    // committed, so listeners may touch views.
                                    letterListener.onAsyncResponse(null, true);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    // Realm has rolled the transaction back by now, so the letters
                                    // stored before the call stay as they were and the listener
                                    // gets false.
                                    Log.e(TAG, "onResponse: ", error);
                                    letterListener.onAsyncResponse(null, false);
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    // Reached when Error or Result cannot be read as expected, which happens
                    // before the transaction starts, so nothing has been written.
                    Log.e(TAG, "onResponse: ", e);
                    letterListener.onAsyncResponse(null, false);

                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived, for example on a timeout,
                // so this log can print null.
                Log.e("volley", "error" + error.networkResponse);
                letterListener.onAsyncResponse(null, false);
            }
        };

        // The endpoint depends on the letter type and is chosen in sendRequest; an unknown type
        // name throws there, before anything is sent.
        sendRequest(value, letterTypeFilter, listener, error);

    }

    /**
     * Fetches the page that follows the letters already stored for this type and position and adds
     * it to Realm without deleting anything. When no matching letter is stored yet it sends
     * nothing and reports false, so getLetters has to fill the first page before paging can start.
     */
    public void getMoreLetter(String letterTypeFilter, String postCode, AsyncResponseListener<Void> letterListener) {
        JSONObject value = new JSONObject();

        try {
            // Sent letters are stored under the sender's position, every other type under the
            // receiver's, as Cartable lists them.
            RealmQuery<LetterData> query = activity.realm.where(LetterData.class).equalTo("LetterType", letterTypeFilter).equalTo(LetterData.LetterTypes.SENT.toString().equals(letterTypeFilter) ? "ReferEmployeePositionIdSender" : "ReferEmployeePositionIdReceiver", postCode);
            // count() returns a long. Holding it in a float makes the division below fractional so
            // Math.ceil can round a partial page up, where integer division would drop the
            // remainder.
            float f = query.count();
            // With 40 stored letters, 40 / 20 = 2.0 and the request asks for pageIndex 2, the
            // third page counting from 0; with 45 stored, 2.25 rounds up to 3.
            int page = (int) Math.ceil((f / DEFAULT_PAGE_SIZE));
            // Zero stored letters give page 0, so no request is sent and the listener gets false.
            if (page > 0) {
                try {
                    value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
                    value.put("employeePositionId", postCode);
                    value.put("pageIndex", page);
                    value.put("pageSize", DEFAULT_PAGE_SIZE);
                    value.put("searchText", "");
                    value.put("sort", "");
                } catch (JSONException e) {
                    // A body error here shows a long toast but does not stop the request from
                    // being built and sent.
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                        letterListener.onTokenInvalid(context);
                                    } else {
                                        Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "getMoreLetter: " + response.toString());
                                    }
                                } else {
                                    // Unlike getLetters, each item gets its own synchronous
                                    // transaction on activity.realm, so items written before a
                                    // failing one stay committed.
                                    JSONArray ja = response.getJSONArray("Result");
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject obj = ja.getJSONObject(j);
                                        // The write runs on whichever thread delivers the Volley
                                        // response, not on Realm's background thread as in
                                        // getLetters.
                                        activity.realm.beginTransaction();
                                        obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                        LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                        ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                        activity.realm.commitTransaction();
                                    }
                                }
                            }
                            // True is sent for every reply that parses without a JSONException,
                            // whichever branch above it took.
                            letterListener.onAsyncResponse(null, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            letterListener.onAsyncResponse(null, false);
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterListener.onAsyncResponse(null, false);
                    }
                };

                // Routed by type exactly as in getLetters, with only pageIndex differing in the
                // body.
                sendRequest(value, letterTypeFilter, listener, error);

            } else {
                letterListener.onAsyncResponse(null, false);
            }
        } catch (Exception e) {
            // Exceptions from the count query or from routing, such as an unknown type name in
            // sendRequest, are printed and logged here.
            e.printStackTrace();
            Log.e(TAG, "getMoreLetter: " + e.getMessage());
        }

    }

    /**
     * Loads the first page of one folder for a letter type and position. Unlike getLetters it
     * deletes nothing and stores items one at a time, so letters already in Realm stay next to the
     * new page.
     */
    public void getLettersByFolder(String letterTypeFilter, String postCode, String folderTypeKind, AsyncResponseListener<Void> letterListener) {
        letterListener.onAsyncResponse(null, false);
        JSONObject value = new JSONObject();
        try {
            value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
            value.put("employeePositionId", postCode);
            value.put("pageIndex", 0);
            value.put("pageSize", DEFAULT_PAGE_SIZE);
            // Names the folder for the server; the same folderTypeKind is later passed to
            // fixMiscellaneousFields and matched against FolderCode when paging.
            value.put("employeePositionFolder", folderTypeKind);
            value.put("searchText", "");
            value.put("sort", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                // Same ticket check as getLetters; a different server error only
                                // shows a toast and is not logged here.
                                letterListener.onTokenInvalid(context);
                            } else {
                                Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            final JSONArray ja = response.getJSONArray("Result");

                            // Each item is written in its own transaction, so a JSONException
                            // partway through leaves the earlier items stored.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                activity.realm.beginTransaction();
                                obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                // Passes folderTypeKind where the lists that are not tied to a
                                // folder pass null.
                                ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), folderTypeKind);
                                activity.realm.commitTransaction();
                            }
                        }

                    }
                    // Sent for every reply that parses, including one that carries no Error key.
                    letterListener.onAsyncResponse(null, true);

                } catch (JSONException e) {
                    letterListener.onAsyncResponse(null, false);
                    e.printStackTrace();
                }
            }

        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                letterListener.onAsyncResponse(null, false);

            }
        };

        // Uses the same per-type endpoint as the unfoldered list, and the folder travels only in
        // the body.
        sendRequest(value, letterTypeFilter, listener, error);

    }

    /**
     * The page index is counted over the stored letters of this folder, as its list shows them.
     */
    public void getMoreLetterByFolder(String letterTypeFilter, String postCode, String folderTypeKind, AsyncResponseListener<Void> letterListener) {
        // Filled only once the stored count shows that a first page exists.
        JSONObject value = new JSONObject();

        try {
            // Adds FolderCode to the type and position filters of getMoreLetter, so letters of the
            // same type in other folders do not move the index; 25 letters in this folder give 25
            // / 20 = 1.25, which rounds up to pageIndex 2.
            RealmQuery<LetterData> query = activity.realm.where(LetterData.class).equalTo("LetterType", letterTypeFilter).equalTo(LetterData.LetterTypes.SENT.toString().equals(letterTypeFilter) ? "ReferEmployeePositionIdSender" : "ReferEmployeePositionIdReceiver", postCode).equalTo("FolderCode", folderTypeKind);
            float f = query.count();
            int page = (int) Math.ceil((f / DEFAULT_PAGE_SIZE));
            if (page > 0) {
                try {
                    value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
                    value.put("employeePositionId", postCode);
                    value.put("pageIndex", page);
                    value.put("pageSize", DEFAULT_PAGE_SIZE);
                    // The folder is sent again so the server returns the next page of the same
                    // folder.
                    value.put("employeePositionFolder", folderTypeKind);
                    value.put("searchText", "");
                    value.put("sort", "");
                } catch (JSONException e) {
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                        letterListener.onTokenInvalid(context);
                                    } else {
                                        Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "getMoreLetter: " + response.toString());
                                    }
                                } else {
                                    JSONArray ja = response.getJSONArray("Result");
                                    // Items are stored one transaction each, as in
                                    // getLettersByFolder, with the same folder passed to
                                    // fixMiscellaneousFields.
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject obj = ja.getJSONObject(j);
                                        activity.realm.beginTransaction();
                                        obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                        LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                        ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), folderTypeKind);
                                        activity.realm.commitTransaction();
                                    }
                                }
                            }
                            // True is reported whenever the reply parses, as in getMoreLetter.
                            letterListener.onAsyncResponse(null, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            letterListener.onAsyncResponse(null, false);
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterListener.onAsyncResponse(null, false);
                    }
                };

                // Routed by type through sendRequest; an unknown type name throws there and is
                // caught by the outer handler below.
                sendRequest(value, letterTypeFilter, listener, error);

            } else {
                // No stored letter in this folder, so nothing is sent and the listener gets false.
                letterListener.onAsyncResponse(null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMoreLetter: " + e.getMessage());
        }

    }


    /**
     * Maps the letter type to its endpoint and forwards the body and listeners. valueOf throws
     * IllegalArgumentException for a name that is not a constant, and a constant that has no case
     * here sends nothing and calls neither listener.
     */
    private void sendRequest(JSONObject value, String filterType, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
        switch (LetterData.LetterTypes.valueOf(filterType)) {
            case INBOX:
                activity.sendRequest(value, 1, JSONActivity.REQUEST.GetInboxByFolder, listener, error);
                break;
            case DRAFT:
                activity.sendRequest(value, 1, JSONActivity.REQUEST.GetDraftInboxByFolder, listener, error);
                break;
            case PERSONAL_ARCHIVE:
                activity.sendRequest(value, 1, JSONActivity.REQUEST.GetPersonalArchiveInboxByFolder, listener, error);
                break;
            case ORGANIZATIONAL_ARCHIVE:
                activity.sendRequest(value, 1, JSONActivity.REQUEST.GetArchiveInboxByFolder, listener, error);
                break;
            case SENT:
                activity.sendRequest(value, 1, JSONActivity.REQUEST.GetSentInboxByFolder, listener, error);
                break;
        }
    }

    /**
     * Runs a text search for a position and stores the first page of hits under the given letter
     * type. It always goes to AdvancedStringSearchInbox whatever the type, uses the type only in
     * fixSearchJson and fixMiscellaneousFields, and deletes nothing stored earlier.
     */
    public void getAdvancedStringSearchLetters(String searchText, String letterTypeFilter, String postCode, AsyncResponseListener<Void> letterListener) {
        letterListener.onAsyncResponse(null, false);
        JSONObject value = new JSONObject();
        try {
            value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
            value.put("employeePositionId", postCode);
            value.put("pageIndex", 0);
            value.put("pageSize", DEFAULT_PAGE_SIZE);
            // The caller's search text replaces the empty string the list requests send, and no
            // sort key is sent.
            value.put("searchText", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                letterListener.onTokenInvalid(context);
                            } else {
                                Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            final JSONArray ja = response.getJSONArray("Result");

                            // Each hit is stored in its own transaction under letterTypeFilter, so
                            // hits join the letters already stored for that type.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                activity.realm.beginTransaction();
                                obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                activity.realm.commitTransaction();
                            }
                        }
                    }
                    // True follows any reply that parses, whether or not it reported a server
                    // error.
                    letterListener.onAsyncResponse(null, true);
                } catch (JSONException e) {
                    letterListener.onAsyncResponse(null, false);
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                letterListener.onAsyncResponse(null, false);
            }
        };
        // Sent straight to the search endpoint instead of through sendRequest, so the type never
        // selects the endpoint here.
        activity.sendRequest(value, 1, JSONActivity.REQUEST.AdvancedStringSearchInbox, listener, error);
    }

    /**
     * Fetches the next page of the same text search and takes the page index from the stored
     * letters of this type received by the position.
     */
    public void getMoreAdvancedStringSearchLetters(String searchText, String letterTypeFilter, String postCode, AsyncResponseListener<Void> letterListener) {
        JSONObject value = new JSONObject();
        try {
            // Counts by ReferEmployeePositionIdReceiver for every type, sent letters included, and
            // ignores the search text, so every stored letter of this type and position counts; 20
            // of them give 20 / 20 = 1.0 and pageIndex 1.
            RealmQuery<LetterData> query = activity.realm.where(LetterData.class).equalTo("ReferEmployeePositionIdReceiver", postCode).equalTo("LetterType", letterTypeFilter);
            float f = query.count();
            int page = (int) Math.ceil((f / DEFAULT_PAGE_SIZE));
            if (page > 0) {
                try {
                    value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
                    value.put("employeePositionId", postCode);
                    value.put("pageIndex", page);
                    value.put("pageSize", DEFAULT_PAGE_SIZE);
                    // The same search text has to be passed as for the first page, or the index
                    // lines up with a different result set.
                    value.put("searchText", searchText);
                } catch (JSONException e) {
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                        letterListener.onTokenInvalid(context);
                                    } else {
                                        Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "getMoreLetter: " + response.toString());
                                    }
                                } else {
                                    JSONArray ja = response.getJSONArray("Result");
                                    // Stored one transaction per item on activity.realm, as in the
                                    // other getMore methods.
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject obj = ja.getJSONObject(j);
                                        activity.realm.beginTransaction();
                                        obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                        LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                        ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                        activity.realm.commitTransaction();
                                    }
                                }
                            }
                            // Reached after any reply that parses, including one that showed an
                            // error toast.
                            letterListener.onAsyncResponse(null, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterListener.onAsyncResponse(null, false);
                    }
                };

                // Goes to the same search endpoint as the first page, with only pageIndex changed.
                activity.sendRequest(value, 1, JSONActivity.REQUEST.AdvancedStringSearchInbox, listener, error);

            } else {
                // Nothing of this type is stored for the position, so no request is sent and the
                // listener gets false.
                letterListener.onAsyncResponse(null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMoreLetter: " + e.getMessage());
        }
    }

    /**
     * Runs a structured search described by model and stores the first page under the given letter
     * type. A null model sends nothing and only reports false.
     */
    public void getAdvancedSearchInboxLetters(String letterTypeFilter, String postCode, JSONObject model,
                                              AsyncResponseListener<Void> letterListener) {
        if (model != null) {
            letterListener.onAsyncResponse(null, false);
            JSONObject value = new JSONObject();
            try {
                value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
                value.put("employeePositionId", postCode);
                value.put("pageIndex", 0);
                value.put("pageSize", DEFAULT_PAGE_SIZE);
                // The model object is nested as it is under the model key, and neither searchText
                // nor sort is sent.
                value.put("model", model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        if (response.has("Error")) {
                            if (response.getBoolean("Error")) {
                                if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                    letterListener.onTokenInvalid(context);
                                } else {
                                    Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                final JSONArray ja = response.getJSONArray("Result");
                                // Each result is stored in its own transaction, so earlier results
                                // stay if a later element fails to parse.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject obj = ja.getJSONObject(i);
                                    activity.realm.beginTransaction();
                                    obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                    LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                    // Stored with no folder, as in the other search methods.
                                    ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                    activity.realm.commitTransaction();
                                }
                            }
                        }
                        // True is sent once the reply parses, whatever branch was taken above.
                        letterListener.onAsyncResponse(null, true);
                    } catch (JSONException e) {
                        letterListener.onAsyncResponse(null, false);
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley", "error" + error.networkResponse);
                    letterListener.onAsyncResponse(null, false);
                }
            };
            // Always sent to AdvancedSearchInbox, whatever letterTypeFilter names.
            activity.sendRequest(value, 1, JSONActivity.REQUEST.AdvancedSearchInbox, listener, error);
        } else {
            letterListener.onAsyncResponse(null, false);
        }
    }

    /**
     * Pages the structured search the same way getMoreAdvancedStringSearchLetters pages the text
     * search, checking for a null model first.
     */
    public void getMoreAdvancedSearchInboxLetters(String letterTypeFilter, String postCode, JSONObject model, AsyncResponseListener<Void> letterListener) {
        if (model != null) {
            JSONObject value = new JSONObject();
            try {
                // Counts the same stored letters as getMoreAdvancedStringSearchLetters, so letters
                // stored by either search or by the receiver-side lists of this type all move this
                // index.
                RealmQuery<LetterData> query = activity.realm.where(LetterData.class).equalTo("ReferEmployeePositionIdReceiver", postCode).equalTo("LetterType", letterTypeFilter);
                float f = query.count();
                int page = (int) Math.ceil((f / DEFAULT_PAGE_SIZE));
                if (page > 0) {
                    try {
                        value.put("ticket", Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
                        value.put("employeePositionId", postCode);
                        value.put("pageIndex", page);
                        value.put("pageSize", DEFAULT_PAGE_SIZE);
                        // The same model has to be passed as for the first page for the pages to
                        // belong to one result set.
                        value.put("model", model);
                    } catch (JSONException e) {
                        Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                    }
                    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("Error")) {
                                    if (response.getBoolean("Error")) {
                                        if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                                            letterListener.onTokenInvalid(context);
                                        } else {
                                            Toast.makeText(context, "خطا در دریافت لیست نامه‌ها", Toast.LENGTH_SHORT).show();
                                            Log.e(TAG, "getMoreLetter: " + response.toString());
                                        }
                                    } else {
                                        JSONArray ja = response.getJSONArray("Result");
                                        for (int j = 0; j < ja.length(); j++) {
                                            JSONObject obj = ja.getJSONObject(j);
                                            // Each result gets its own synchronous transaction, as
                                            // in the first-page search.
                                            activity.realm.beginTransaction();
                                            obj = LetterData.fixSearchJson(LetterData.LetterTypes.valueOf(letterTypeFilter), obj);
                                            LetterData ld = activity.realm.createOrUpdateObjectFromJson(LetterData.class, obj);
                                            ld.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterTypeFilter), null);
                                            activity.realm.commitTransaction();
                                        }
                                    }
                                }
                                // True follows any reply that parses without a JSONException.
                                letterListener.onAsyncResponse(null, true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    Response.ErrorListener error = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("volley", "error" + error.networkResponse);
                            letterListener.onAsyncResponse(null, false);
                        }
                    };

                    // Same endpoint as the first page, with only pageIndex changed.
                    activity.sendRequest(value, 1, JSONActivity.REQUEST.AdvancedSearchInbox, listener, error);

                } else {
                    // Nothing of this type is stored for the position, so no request is sent and
                    // the listener gets false.
                    letterListener.onAsyncResponse(null, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getMoreLetter: " + e.getMessage());
            }
        } else {
            letterListener.onAsyncResponse(null, false);
        }
    }

}
