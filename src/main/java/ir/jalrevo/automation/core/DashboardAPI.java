/*
 * Loads dashboard data for the signed-in user from the server and keeps copies in the activity's
 * Realm database, then reports back through AsyncResponseListener callbacks. Each public method
 * builds a JSON body with the decrypted ticket from preferences and user or position fields. It
 * then passes a Volley success listener and an error listener to activity.sendRequest with a
 * request kind. Success listeners read the "Error" flag: a message containing both "invalid" and
 * "ticket" goes to onTokenInvalid, other errors are logged or toasted, and data replies are
 * written to Realm. getSummary and getNews first report cached rows with false, then report fresh
 * data with true. Every database step goes through activity.realm, and a Realm instance is tied to
 * the thread that opened it, so these methods and their callbacks expect to run on that thread.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.jalrevo.automation.model.CartableSummery;
import ir.jalrevo.automation.model.FastSignature;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.model.SummeryData;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Borrows the activity for its Realm instance, its request sending and the current position id,
 * and uses the context for preference reads, toasts and token-invalid handling.
 */
public class DashboardAPI {
  /**
   * Supplies realm, sendRequest and getCurrentUserPostId; every method depends on it.
   */
  private JSONActivity activity;
  /**
   * Used for preference reads, toasts, and as the argument passed to onTokenInvalid.
   */
  private Context context;

  public DashboardAPI(Context ctx, JSONActivity act) {
    context = ctx;
    activity = act;
  }

  //region Dashboard Summery
  public void getSummary(final AsyncResponseListener<List<SummeryData>> summeryListener) {
    // Cached rows are reported with false before the request is sent. Only null is checked, so an
    // empty cache is reported too, unlike in getNews.
    final List<SummeryData> dbSummery = activity.realm.where(SummeryData.class).findAll();
    JSONObject value = new JSONObject();
    if (dbSummery != null) {
      summeryListener.onAsyncResponse(dbSummery, false);
    }

    // The ticket is stored encrypted in preferences and is sent to the server in decrypted form.
    String ticket = Utilities.decryptText(
        Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
    try {
      // On a fresh object, accumulate adds each key once, so here it acts the same as put.
      value.accumulate("ticket", ticket);
      value.accumulate("username", Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_NAME));
    } catch (JSONException e1) {
      // After a failure the request is still sent, carrying whatever keys were added before it.
      Toast.makeText(context, "userName JSON Dead", Toast.LENGTH_LONG).show();
    }

    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {

        try {
          // A reply without an "Error" key falls through every branch, so the listener gets no
          // second callback.
          if (response.has("Error")) {
            if (response.getBoolean("Error")) {
              // Both words must appear in the message. For example, "invalid ticket" is sent to
              // onTokenInvalid, but "ticket expired" only shows the toast.
              if (response.getString("ErrorMessage").contains("invalid") &&
                  response.getString("ErrorMessage").contains("ticket")) {
                summeryListener.onTokenInvalid(context);
              } else {
                Toast.makeText(context, "خطا در دریافت خلاصه کارتابل\u200cها", Toast.LENGTH_SHORT).show();
                Log.e("summary onResponse: ", response.toString());
              }
            } else {
              // All SummeryData rows are removed before parsing, each type in its own committed
              // transaction. If parsing fails later, the cache stays empty rather than keeping the
              // old summary.
              RealmResults<SummeryData> summaryResults =
                  activity.realm.where(SummeryData.class).findAll();
              activity.realm.beginTransaction();
              summaryResults.deleteAllFromRealm();
              activity.realm.commitTransaction();

              RealmResults<CartableSummery> cartableSummeryResults =
                  activity.realm.where(CartableSummery.class).findAll();
              activity.realm.beginTransaction();
              cartableSummeryResults.deleteAllFromRealm();
              activity.realm.commitTransaction();

              // Holds live Realm objects rather than detached copies, so the list is usable only
              // while activity.realm stays open on this thread. It is handed on with true once the
              // loop ends, unless an entry already sent null with false.
              List<SummeryData> summeryTemp = new ArrayList<>();
              // This is a one-element array because the anonymous Transaction can only capture
              // effectively final locals, yet it must report a failure back to the loop.
              final boolean[] failed = {false};
              JSONArray summeryArray = response.getJSONArray("Result");
              // The loop stops after the first entry whose transaction set the flag, so later
              // entries are never stored.
              for (int i = 0; i < summeryArray.length() && !failed[0]; i++) {
                final JSONObject o = summeryArray.getJSONObject(i);
                final String positionId = o.getString("EmployeePositionId");
                // The array index becomes both the SummeryData primary key and the shared
                // summeryId of that entry's six CartableSummery rows. For example, the third
                // result entry gets "2" on all seven objects.
                final int summaryId = i;
                // JSONException is caught inside the transaction, so the transaction still commits
                // whatever was created before the throw. If UrgentCount is missing, five
                // CartableSummery rows are saved and no SummeryData is.
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    try {
                      int action = o.getInt("ActionCount");
                      // Each counter becomes its own row with a fixed image key and title, and its
                      // count is stored as a decimal string.
                      CartableSummery actionSummary = realm.createObject(CartableSummery.class);
                      actionSummary.setSummeryId(String.valueOf(summaryId));
                      actionSummary.setCount(String.valueOf(action));
                      actionSummary.setImg("task");
                      actionSummary.setTitle("اقدامی");

                      int confidential = o.getInt("ConfidentialCount");
                      CartableSummery confidentialSummary = realm.createObject(CartableSummery.class);
                      confidentialSummary.setSummeryId(String.valueOf(summaryId));
                      confidentialSummary.setCount(String.valueOf(confidential));
                      confidentialSummary.setImg("secret");
                      confidentialSummary.setTitle("ارجاع محرمانه");

                      int futureDeadline = o.getInt("FutureDeadlineCount");
                      CartableSummery futureDeadlineSummary = realm.createObject(CartableSummery.class);
                      futureDeadlineSummary.setSummeryId(String.valueOf(summaryId));
                      futureDeadlineSummary.setCount(String.valueOf(futureDeadline));
                      futureDeadlineSummary.setImg("time");
                      futureDeadlineSummary.setTitle("مدت دار");

                      int total = o.getInt("TotalCount");
                      CartableSummery totalSummary = realm.createObject(CartableSummery.class);
                      totalSummary.setSummeryId(String.valueOf(summaryId));
                      totalSummary.setCount(String.valueOf(total));
                      totalSummary.setImg("total");
                      totalSummary.setTitle("کل نامه ها");

                      int unread = o.getInt("UnreadCount");
                      CartableSummery unreadSummary = realm.createObject(CartableSummery.class);
                      unreadSummary.setSummeryId(String.valueOf(summaryId));
                      unreadSummary.setCount(String.valueOf(unread));
                      unreadSummary.setImg("unseen");
                      unreadSummary.setTitle("خوانده نشده");

                      int urgent = o.getInt("UrgentCount");
                      CartableSummery urgentSummary = realm.createObject(CartableSummery.class);
                      urgentSummary.setSummeryId(String.valueOf(summaryId));
                      urgentSummary.setCount(String.valueOf(urgent));
                      urgentSummary.setImg("fori");
                      urgentSummary.setTitle("فوری");

                      // These stay empty when no global user has this position id, and the summary
                      // is then saved without a name or organization.
                      String finalName = "";
                      String finalTitle = "";
                      // The first user whose postId matches wins. Iterating over an array copy
                      // means the loop never walks the live collection.
                      for (User user : Globals.getInstance()
                          .getUsers()
                          .toArray(new User[0])) {
                        if (user.postId.equals(positionId)) {
                          finalName = user.getUserName();
                          finalTitle = user.getOrganizationName();
                          break;
                        }
                      }

                      // The id is passed as the primary key. The earlier delete of all SummeryData
                      // rows keeps ids starting from "0" from colliding with old rows.
                      SummeryData data = realm.createObject(SummeryData.class, String.valueOf(summaryId));
                      data.setName(finalName);
                      data.setPosition(finalTitle);
                      data.setPositionCode(positionId);
                      summeryTemp.add(data);
                    } catch (JSONException e) {
                      // This reports null with false straight away. The flag stops the outer loop
                      // and keeps the final true callback from firing.
                      failed[0] = true;
                      summeryListener.onAsyncResponse(null, false);
                    }
                  }
                });
              }
              //webservice response : true
              if (!failed[0]) {
                summeryListener.onAsyncResponse(summeryTemp, true);
              }
            }
          }
        } catch (JSONException e) {
          // This catches a missing "Result", a non-boolean "Error", or a non-object array entry
          // before any transaction, and reports null with false.
          e.printStackTrace();
          summeryListener.onAsyncResponse(null, false);
        }
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived, for example on a timeout, so the log
        // may show "errornull".
        Log.e("volley", "error" + error.networkResponse);
        summeryListener.onAsyncResponse(null, false);
      }
    };
    // The request is sent after the cache callback, so a caller can get two calls: cached data
    // with false, then fresh data with true.
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetDashboard, listener, error);
  }
  //endregion

  //region News
  public void getNews(final AsyncResponseListener<List<NewsData>> newsListener) {
    // Cached news is reported only when at least one row exists.
    final List<NewsData> dbNews = activity.realm.where(NewsData.class).findAll();
    JSONObject value = new JSONObject();
    if (dbNews != null && dbNews.size() > 0) {
      newsListener.onAsyncResponse(dbNews, false);
    }
    // A failure here is swallowed, and the request goes out with whatever keys were set.
    try {
      value.accumulate("ticket",
          Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET)));
      // The position id comes from the activity, not from a parameter as in the methods below.
      value.accumulate("employeePositionId", activity.getCurrentUserPostId());
    } catch (JSONException e1) {

    }
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response.has("Error")) {
            // Apart from an expired ticket, a server error here only shows a toast.
            // onErrorResponse below passes null with false to the listener after a network
            // failure.
            if (response.getBoolean("Error")) {
              if (response.getString("ErrorMessage").contains("invalid") &&
                  response.getString("ErrorMessage").contains("ticket")) {
                newsListener.onTokenInvalid(context);
              } else {
                Toast.makeText(context, "خطا در دریافت آخرین اخبار", Toast.LENGTH_SHORT).show();
              }
            } else {
              // Old news rows are not deleted. copyToRealmOrUpdate replaces rows whose primary key
              // matches and leaves other stored items in place.
              final List<NewsData> newsArrayTemp = new ArrayList<>();
              final JSONArray newsArray = response.getJSONArray("Result");
              if (newsArray != null) {
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    try {
                      // A malformed entry ends the loop but keeps the items parsed so far. Those
                      // items are committed, and the listener still receives them with true.
                      for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject o = newsArray.getJSONObject(i);
                        NewsData newsData = NewsData.parseJson(o);
                        // The list keeps the parsed objects, not the managed copies that
                        // copyToRealmOrUpdate returns, so the caller's items are independent of
                        // the Realm.
                        newsArrayTemp.add(newsData);
                        realm.copyToRealmOrUpdate(newsData);
                      }
                    } catch (JSONException e) {

                    }
                  }
                });
              }
              //webservice response : true
              newsListener.onAsyncResponse(newsArrayTemp, true);
            }
          }
        } catch (JSONException e) {
          // A JSON failure at this level is only printed, and the listener gets no second
          // callback.
          e.printStackTrace();
        }
      }
    };

    Response.ErrorListener error = new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("volley", "error" + error.networkResponse);
        newsListener.onAsyncResponse(null, false);
      }
    };
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetAnnouncement, listener, error);
  }

  /**
   * Stores this position's reserved refer texts in Realm, tagged with postCode. The listener
   * receives no data, only a true or false outcome.
   */
  public void getReservedReferText(String postCode, AsyncResponseListener<Void> receiverListener) {
    JSONObject value = new JSONObject();
    String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
    String ticket = Utilities.decryptText(encTicket);
    try {
      value.put("ticket", ticket);
      value.put("employeePositionId", postCode);
    } catch (JSONException e) {
      e.printStackTrace();
      // If the body cannot be built, nothing is sent and the listener is never called.
      return;
    }

    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response.has("Error")) {
            // The success case is tested first here, while the other methods test the error case
            // first.
            if (!response.getBoolean("Error")) {
              JSONArray result = response.getJSONArray("Result");
              for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                // Every text is tagged with the requested postCode, so readers can select by
                // position. Rows are upserted by id and never deleted, so texts the server no
                // longer returns stay stored.
                final ReservedReferText reservedReferText = new ReservedReferText();
                reservedReferText.setId(jsonObject.getString("ReservedReferTextId"));
                reservedReferText.setPostCode(postCode);
                reservedReferText.setText(jsonObject.getString("Text"));
                // Each text is saved in its own transaction, so a bad later entry leaves the
                // earlier ones stored.
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    realm.copyToRealmOrUpdate(reservedReferText);
                  }
                });
              }
            } else if (response.getString("ErrorMessage").contains("invalid") &&
                response.getString("ErrorMessage").contains("ticket")) {
              receiverListener.onTokenInvalid(context);
            } else {
              // Other server errors are only logged, with the position code for context.
              Log.e(TAG,
                  String.format(
                      "onResponse: receiverContacts = %s\n" + "error :%s", postCode,
                      response.toString()));
            }
          }
          // This runs for success, token-invalid, logged errors and replies without an "Error" key
          // alike. Only a thrown JSONException changes the outcome to false.
          receiverListener.onAsyncResponse(null, true);
        } catch (JSONException e) {
          e.printStackTrace();
          // Entries committed before the throw stay in Realm even though false is reported.
          receiverListener.onAsyncResponse(null, false);
        }
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("volley", "error" + error.networkResponse);
        error.printStackTrace();
        // Network failures report false and leave stored texts untouched.
        receiverListener.onAsyncResponse(null, false);
      }
    };
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetEmployeePositionReservedReferText, listener, error);
  }

  /**
   * Replaces the stored secretariat formats for one position with the server's list, then reports
   * true or false without data.
   */
  public void getAllSecretariat(String postCode, AsyncResponseListener<Void> secretariatListener) {
    JSONObject value = new JSONObject();
    String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
    String ticket = Utilities.decryptText(encTicket);
    try {
      value.put("ticket", ticket);
      value.put("employeePositionId", postCode);
      // The search text is always empty here.
      value.put("seachText", "");
    } catch (JSONException e) {
      e.printStackTrace();
      // If the body cannot be built, no request is made and the listener gets no callback.
      return;
    }

    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response.has("Error")) {
            if (response.getBoolean("Error")) {
              if (response.getString("ErrorMessage").contains("invalid") &&
                  response.getString("ErrorMessage").contains("ticket")) {
                secretariatListener.onTokenInvalid(context);
              } else {
                Log.e(TAG,
                    String.format("onResponse: secretariat = %s\n" + "error :%s", postCode,
                        response.toString()));
              }
            } else {
              // Only rows for this postCode are removed, so lists cached for other positions
              // survive.
              RealmResults<SecretariatData> oldData =
                  activity.realm.where(SecretariatData.class)
                      .equalTo("postCode", postCode)
                      .findAll();
              activity.realm.beginTransaction();
              oldData.deleteAllFromRealm();
              activity.realm.commitTransaction();

              JSONArray result = response.getJSONArray("Result");
              for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                final SecretariatData secretariatData = new SecretariatData();
                secretariatData.setFormatId(jsonObject.getString("SecretariatToSecretariatFormatId"));
                secretariatData.setName(jsonObject.getString("Name"));
                secretariatData.setPostCode(postCode);
                // getBoolean throws when the flag is missing or not boolean. By then the old rows
                // are gone and earlier entries are committed, and the catch below reports false.
                secretariatData.setFolderRequired(jsonObject.getBoolean("LetterFolderRequired"));
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    realm.copyToRealmOrUpdate(secretariatData);
                  }
                });
              }
            }
          }
          // As in getReservedReferText, true is reported whenever no JSONException occurred,
          // including after onTokenInvalid.
          secretariatListener.onAsyncResponse(null, true);
        } catch (JSONException e) {
          e.printStackTrace();
          secretariatListener.onAsyncResponse(null, false);
        }
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("volley", "error" + error.networkResponse);
        error.printStackTrace();
        secretariatListener.onAsyncResponse(null, false);
      }
    };
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetAllSecretariatToSecretariatFormat, listener, error);
  }

  /**
   * Refreshes the fast signatures stored for one position: old rows for that postCode are removed,
   * then each server entry is upserted.
   */
  public void getEmployeePositionFastSignature(String postCode, AsyncResponseListener<Void> signatureListener) {
    JSONObject value = new JSONObject();
    String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
    String ticket = Utilities.decryptText(encTicket);
    try {
      value.put("ticket", ticket);
      value.put("employeePositionId", postCode);
    } catch (JSONException e) {
      e.printStackTrace();
      // If the body cannot be built, no request is made and the listener gets no callback.
      return;
    }
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response.has("Error")) {
            if (response.getBoolean("Error")) {
              if (response.getString("ErrorMessage").contains("invalid") &&
                  response.getString("ErrorMessage").contains("ticket")) {
                signatureListener.onTokenInvalid(context);
              } else {
                Log.e(TAG,
                    String.format("onResponse: signature = %s\n" + "error :%s", postCode,
                        response.toString()));
              }
            } else {
              // The delete is scoped by postCode, so fast signatures stored for other positions
              // are kept.
              RealmResults<FastSignature> oldData =
                  activity.realm.where(FastSignature.class)
                      .equalTo("postCode", postCode)
                      .findAll();
              activity.realm.beginTransaction();
              oldData.deleteAllFromRealm();
              activity.realm.commitTransaction();
              JSONArray result = response.getJSONArray("Result");
              for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                final FastSignature signature = new FastSignature();
                // Every field is read with a get method, so one missing key aborts the rest of the
                // list and reaches the catch that reports false.
                signature.setEmployeePositionFastSignatureId(
                    jsonObject.getString("EmployeePositionFastSignatureId"));
                signature.setEmployeePositionIdReceiver(jsonObject.getString("EmployeePositionIdReceiver"));
                signature.setEmployeePositionSignatureId(
                    jsonObject.getString("EmployeePositionSignatureId"));
                signature.setHasCertificate(jsonObject.getBoolean("HasCertificate"));
                signature.setHotKey(jsonObject.getString("HotKey"));
                signature.setSecretariatIdReceiver(jsonObject.getString("SecretariatIdReceiver"));
                signature.setTitle(jsonObject.getString("Title"));
                // The postCode tag comes from the request, not from the reply; it ties each row to
                // the position that was asked for.
                signature.setPostCode(postCode);
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    realm.copyToRealmOrUpdate(signature);
                  }
                });
              }
            }
          }
          // This is reached after any branch that did not throw, so onTokenInvalid is followed by
          // true as well.
          signatureListener.onAsyncResponse(null, true);
        } catch (JSONException e) {
          e.printStackTrace();
          signatureListener.onAsyncResponse(null, false);
        }
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("volley", "error" + error.networkResponse, error);
        error.printStackTrace();
        // After a network error the listener gets false and the stored signatures stay as they
        // were.
        signatureListener.onAsyncResponse(null, false);
      }
    };
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetEmployeePositionFastSignature, listener, error);
  }

  /**
   * Refreshes the stored signatures owned by one position and reports true or false without data.
   */
  public void getEmployeePositionSignature(String postCode, AsyncResponseListener<Void> signatureListener) {
    JSONObject value = new JSONObject();
    String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
    String ticket = Utilities.decryptText(encTicket);
    try {
      value.put("ticket", ticket);
      value.put("employeePositionId", postCode);
    } catch (JSONException e) {
      e.printStackTrace();
      // If the body cannot be built, no request is made and the listener gets no callback.
      return;
    }
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response.has("Error")) {
            if (response.getBoolean("Error")) {
              if (response.getString("ErrorMessage").contains("invalid") &&
                  response.getString("ErrorMessage").contains("ticket")) {
                signatureListener.onTokenInvalid(context);
              } else {
                Log.e(TAG,
                    String.format("onResponse: signature = %s\n" + "error :%s", postCode,
                        response.toString()));
              }
            } else {
              // Old rows are matched on the owner field. New rows take that field from the
              // server's EmployeePositionIdOwner value, not from postCode.
              RealmResults<Signature> oldData =
                  activity.realm.where(Signature.class)
                      .equalTo("EmployeePositionIdOwner", postCode)
                      .findAll();
              activity.realm.beginTransaction();
              oldData.deleteAllFromRealm();
              activity.realm.commitTransaction();
              JSONArray result = response.getJSONArray("Result");
              for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                final Signature signature = new Signature();
                signature.setEmployeeId(jsonObject.getString("EmployeeId"));
                signature.setEmployeePositionIdOwner(jsonObject.getString("EmployeePositionIdOwner"));
                signature.setEmployeePositionIdOwnerName(
                    jsonObject.getString("EmployeePositionIdOwnerName"));
                signature.setEmployeePositionSignatureId(
                    jsonObject.getString("EmployeePositionSignatureId"));
                signature.setName(jsonObject.getString("Name"));
                // optBoolean yields false when these keys are missing, so only the string fields
                // above are required.
                signature.setHasSignImage(jsonObject.optBoolean("HasSignImage"));
                signature.setExternal(jsonObject.optBoolean("IsExternal"));
                signature.setIndoor(jsonObject.optBoolean("IsIndoor"));
                // Each signature is upserted by its own transaction, so entries before a failing
                // one stay committed.
                activity.realm.executeTransaction(new Realm.Transaction() {
                  @Override
                  public void execute(@NonNull Realm realm) {
                    realm.copyToRealmOrUpdate(signature);
                  }
                });
              }
            }
          }
          // As in the other methods, true follows token-invalid and logged errors too.
          signatureListener.onAsyncResponse(null, true);
        } catch (JSONException e) {
          e.printStackTrace();
          signatureListener.onAsyncResponse(null, false);
        }
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("volley", "error" + error.networkResponse, error);
        error.printStackTrace();
        signatureListener.onAsyncResponse(null, false);
      }
    };
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.GetEmployeePositionSignature, listener, error);
  }

  /**
   * Sends the push token for a position to the server. The outcome depends only on whether an HTTP
   * reply arrived.
   */
  public void registerFcmToken(String postCode, String token, final AsyncResponseListener<Void> fcmListener) {
    JSONObject value = new JSONObject();
    String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
    String ticket = Utilities.decryptText(encTicket);
    try {
      value.put("ticket", ticket);
      value.put("employeePositionId", postCode);
      value.put("fcmToken", token);
    } catch (JSONException e) {
      e.printStackTrace();
      // If the body cannot be built, no request is made and the listener gets no callback.
      return;
    }
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        // The reply body is not read, so a reply with its Error flag set still counts as success.
        fcmListener.onAsyncResponse(null, true);
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // The throwable is passed to Log.e, so the stack trace is logged with the message.
        Log.e(TAG, "error" + error.networkResponse, error);

        fcmListener.onAsyncResponse(null, false);
      }
    };
    // Unlike the other methods, nothing is written to Realm, so only the listener sees the result.
    activity.sendRequest(value, Method.POST, JSONActivity.REQUEST.SetUserNotificationToken, listener, error);
  }
  //endregion
  public final static String TAG = DashboardAPI.class.toString();
}
