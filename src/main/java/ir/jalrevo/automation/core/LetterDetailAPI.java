/*
 * Wraps the letter server's JSON endpoints for one user post and keeps the activity's Realm store
 * in step with the replies. Request methods decrypt the stored ticket, post a JSON body through
 * the activity, and answer through an AsyncResponseListener, or through its onTokenInvalid when
 * the error message names an invalid ticket. Letters, receivers, attachments, bodies, refers,
 * notes and contacts are saved to Realm, while archive lists and reply receivers go straight to
 * the caller. Opening a letter chains getLetter, loadLetterAttachments and
 * getLetterBodyOrUrlFromApi. That download polls a request status, renders the PDF into PNG pages
 * and stores their paths, and shouldRetry gates the polling.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.jalrevo.automation.model.ArchiveFolder;
import ir.jalrevo.automation.model.FastArchiveFolder;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterAttachment;
import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterFastRefersContact;
import ir.jalrevo.automation.model.LetterFirstReceiver;
import ir.jalrevo.automation.model.LetterRefer;
import ir.jalrevo.automation.model.NoteData;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one activity. Every Realm read and write goes through activity.realm. Every
 * request goes through activity.sendRequest, except the body bytes, which go through
 * sendBodyRequest. The reply callbacks below therefore rely on that activity and its Realm still
 * being usable when they run. The only state kept across calls is shouldRetry; everything else
 * lives in each method's captured locals or in Realm.
 */
public class LetterDetailAPI {
    /**
     * Class.toString prefixes 'class ', so log lines carry 'class
     * ir.jalrevo.automation.core.LetterDetailAPI' as their tag. Several callbacks log under other
     * tags, such as 'volley'.
     */
    public static final String TAG = LetterDetailAPI.class.toString();
    /**
     * The page size is sent with first-page requests. The getMore methods also use it to turn a
     * stored row count into the next pageIndex: with 20, forty stored refers give pageIndex 2.
     * Changing it while rows are still stored shifts those derived indexes, because rows saved
     * under the old size are counted under the new one.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Used to read the ticket from preferences, to find the app's files directory where body pages
     * are written, to show toasts, and as the argument to onTokenInvalid.
     */
    private Context context;
    /**
     * Supplies the Realm instance, the two request senders, restartApp, and the context Pdfium
     * needs when rendering bodies.
     */
    private JSONActivity activity;
    /**
     * Read only when a body-status reply reports an error, to decide whether to poll again after
     * five seconds. It starts true and is only ever set to false, so once this instance stops
     * polling it does not resume.
     */
    private boolean shouldRetry = true;

    /**
     * Only stores the two references. No Realm access and no request happen until a method is
     * called.
     */
    public LetterDetailAPI(Context context, JSONActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Shows a letter's detail, using the stored copy when it is complete and asking the server
     * otherwise. With loadBody the listener can fire twice: first with the stored letter and
     * false, then with true once attachments and body have been fetched further down the chain.
     * Without loadBody the only network callback is the refreshed letter, delivered here with
     * true. postCode is sent as employeePositionId and is passed on to the attachment and body
     * requests.
     */
    public void getLetter(final String letterType, String postCode, final AsyncResponseListener<LetterData> letterListener, final String letterCode, boolean loadBody) {

        // Holds the local copy, or null when nothing matches. It decides both the immediate
        // callback and whether the server is asked.
        LetterData dbLetter;
        // A null or empty letterType widens the lookup to the first stored letter with this code
        // in any box. With a type given, both code and type must match.
        if (!Utilities.isNullOrEmpty(letterType))
            dbLetter = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
        else
            dbLetter = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).findFirst();
        // The stored copy is shown at once so the screen fills before the network answers; false
        // marks it as local data.
        if (dbLetter != null && loadBody)
            letterListener.onAsyncResponse(dbLetter, false);

        // The server is asked only when no copy is stored, its number is null or empty, or its
        // bodies lack content. Otherwise only a log line is written. In that complete case with
        // loadBody false the listener is never called, and with loadBody true the callback above
        // is the whole answer.
        if (dbLetter == null || dbLetter.getLetterNumber() == null || dbLetter.getLetterNumber().isEmpty() || !dbLetter.bodiesHasContent()) {
            JSONObject value = new JSONObject();
            // The ticket is stored encrypted in preferences under USER_TICKET and is decrypted for
            // each request body.
            String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
            final String ticket = Utilities.decryptText(encTicket);

            try {
                value.put("ticket", ticket);
                value.put("employeePositionId", postCode);
                value.put("letterCode", letterCode);
            } catch (JSONException e1) {
                // If the request body cannot be built, the method returns without sending anything
                // and without calling the listener.
                e1.printStackTrace();
                return;
            }

            // Runs when the server answers. It upserts the letter and its first receivers in one
            // transaction, then either returns the letter or continues to attachments and body.
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply carries an Error flag, an ErrorMessage when that flag is set,
                        // and a Result payload otherwise. A reply without an Error key is ignored
                        // here.
                        if (response.has("Error")) {
                            if (response.getBoolean("Error")) {
                                // The reply handlers in this class all repeat this test: a message
                                // containing both 'invalid' and 'ticket' goes to onTokenInvalid
                                // instead of the normal callback.
                                if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                    letterListener.onTokenInvalid(context);
                                } else {
                                    // Other server errors are only logged. The listener hears
                                    // nothing, so a caller waiting for the refreshed letter gets
                                    // no callback.
                                    Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                                }
                            } else {
                                // Result carries the letter object under Letter and the first
                                // receivers under FirstReceiver.
                                JSONObject result = response.getJSONObject("Result");

                                JSONObject resultLetter = result.getJSONObject("Letter");
                                // FirstReceiver is read as text through getString and parsed by
                                // Gson. The anonymous TypeToken subclass keeps the List element
                                // type, which List.class alone would lose to erasure.
                                List<LetterFirstReceiver> receivers = new Gson().fromJson(result.getString("FirstReceiver"),
                                        new TypeToken<List<LetterFirstReceiver>>() {
                                        }.getType());
                                // Each receiver is stamped with the letter code so that stored
                                // receiver rows can be found by letter.
                                for (int i = 0; i < receivers.size(); i++) receivers.get(i).setLetterCode(letterCode);

                                // The stored letter of this code and type lends its LetterReferId
                                // to the server JSON so the upsert writes back the same row. If it
                                // has left this box meanwhile (archived, deleted), the reply is
                                // dropped rather than bringing it back.
                                LetterData stored = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType",letterType).findFirst();
                                if (stored == null)
                                    return;
                                // One transaction covers the letter upsert, its field fix-ups and
                                // the receivers, so all three commit together.
                                activity.realm.beginTransaction();
                                String letterReferId = stored.getLetterReferId();
                                resultLetter.put("LetterReferId",letterReferId);
                                // createOrUpdateObjectFromJson matches the JSON to the stored row
                                // by primary key and returns the managed object. newLetter is
                                // therefore live, and later reads see the committed values.
                                LetterData newLetter = activity.realm.createOrUpdateObjectFromJson(LetterData.class, resultLetter);
                                // LetterTypes.valueOf needs letterType to match one of the enum
                                // constants exactly. Any other value throws
                                // IllegalArgumentException, which the JSONException handler here
                                // does not catch.
                                newLetter.fixMiscellaneousFields(LetterData.LetterTypes.valueOf(letterType), newLetter.getLetterFolderId());

                                // copyToRealmOrUpdate replaces receivers that share a primary key,
                                // so opening the letter again refreshes those rows instead of
                                // duplicating them.
                                activity.realm.copyToRealmOrUpdate(receivers);
                                activity.realm.commitTransaction();

                                // With loadBody, the final callback comes from the next step:
                                // attachments first when HasAttachment is true, otherwise the body
                                // directly. If HasAttachment is missing, getBoolean throws
                                // JSONException after the transaction has committed, and the chain
                                // ends in the catch below.
                                if (loadBody) {
                                    if (resultLetter.getBoolean("HasAttachment"))
                                        loadLetterAttachments(postCode, letterCode, letterType, letterListener);
                                    else
                                        getLetterBodyOrUrlFromApi(postCode, letterCode, letterType, letterListener);
                                }

                                else
                                letterListener.onAsyncResponse(newLetter, true);
                            }
                        }
                    } catch (JSONException e) {
                        // JSON failures here are only printed; no callback follows.
                        e.printStackTrace();
                    }
                }
            };

            // Network failures are logged and the listener is not called.
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley", "error", error);
                }
            };

            // Sends a POST to GetLetterDetail; the listener above runs when the reply arrives.
            activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterDetail, listener, error);
        } else {
            Log.e(TAG, "getLetter: letter is preloaded, no need to check internet");
        }
    }

    /**
     * Fetches and stores the letter's attachments, then moves on to the body download. When
     * attachments for this code and type are already stored, nothing is requested and the body
     * download starts at once.
     */
    private void loadLetterAttachments(final String postCode, final String letterCode, final String letterType, final AsyncResponseListener<LetterData> letterListener) throws JSONException {
        // LetterAttachment is queried by the lower-case fields letterCode and letterType, while
        // LetterData uses LetterCode and LetterType. Keep each model's casing when changing either
        // query.
        List<LetterAttachment> attachments = activity.realm.where(LetterAttachment.class).equalTo("letterCode", letterCode)
                .equalTo("letterType", letterType).findAll();
        if (attachments.size() <= 0) {
            JSONObject attachRequestValues = new JSONObject();
            String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
            final String ticket = Utilities.decryptText(encTicket);

            // Network failures at this step are only logged. The body step never runs and the
            // caller gets no final callback.
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley", "error attachment" + error.networkResponse);
                }

            };

            // The request names the letter, the ticket and the post. Attachments are stored under
            // the letterType passed in, not one taken from the reply.
            attachRequestValues.put("letterCode", letterCode);
            attachRequestValues.put("ticket", ticket);
            attachRequestValues.put("employeePositionId",postCode);
            Response.Listener<JSONObject> attachRequestListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Same reply shape as the letter detail. A reply without an Error key
                        // stops the chain silently.
                        if (response.has("Error")) {
                            if (response.getBoolean("Error")) {
                                if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                    letterListener.onTokenInvalid(context);
                                } else {
                                    Log.e(TAG, String.format("onResponse: attach error, letterCode = %s,\nerror :%s", letterCode, response.toString()));
                                }
                            } else {
                                // Each item in Result gets LetterCode and LetterType added before
                                // LetterAttachment.parseJson. That way the stored rows match the
                                // lookup at the top of this method, and the next call skips the
                                // request.
                                final JSONArray array = response.optJSONArray("Result");
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        // A JSONException here is swallowed inside the
                                        // transaction. It ends the loop, but items copied before
                                        // it still commit and the body request still follows.
                                        try {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jo = array.getJSONObject(i);
                                                jo.put("LetterCode", letterCode);
                                                jo.put("LetterType", letterType);
                                                LetterAttachment la = LetterAttachment.parseJson(jo);
                                                // Upsert by primary key, so the same attachment
                                                // fetched twice stays one row.
                                                realm.copyToRealmOrUpdate(la);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                });
                                // Runs only after the attachment transaction has committed. The
                                // body step therefore starts with the attachments already stored.
                                getLetterBodyOrUrlFromApi(postCode, letterCode, letterType, letterListener);
                            }
                        }
                    } catch (JSONException jx) {
                        // Outer JSON failures, such as a non-boolean Error value, are logged and
                        // the chain stops without a callback.
                        jx.printStackTrace();
                        Log.e(TAG, "onResponse: " + jx.getMessage());
                    }
                }
            };
            // Sends a POST to GetLetterAttach; the listener above handles the reply.
            activity.sendRequest(attachRequestValues, Request.Method.POST, JSONActivity.REQUEST.GetLetterAttach, attachRequestListener, error);
        } else {
            getLetterBodyOrUrlFromApi(postCode, letterCode, letterType, letterListener);
        }
    }

    private void loadLetterBodyFromUrl(LetterBody lb, String urlStr, final AsyncResponseListener<LetterData> letterListener) {
        final String url = Globals.getInstance().getServerAddress() + urlStr;
        Log.e(TAG, "loadLetterBodyFromUrl: " + lb.getLetterCode() + "_" + lb.getLetterType());
    }

    /**
     * Delivers a letter's body as rendered PNG pages. If a stored body's first-page file still
     * exists, the method answers at once with false. Otherwise three requests run in order.
     * RequestLetterBody returns a request id. GetLetterBodyRequestStatus is then polled until
     * CanDownload is true. GetLetterBody returns the PDF bytes, which are rendered, saved and
     * recorded before the listener gets the letter with true.
     */
    public void getLetterBodyOrUrlFromApi(final String postCode, final String letterCode, final String letterType, final AsyncResponseListener<LetterData> finalResultListener) throws JSONException {
        // Bodies are matched by letterCode and letterType, and only the first match is used below.
        List<LetterBody> bodies = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
        final LetterBody body;
        if (bodies.size() > 0) {
            body = bodies.get(0);
            // content holds the path of the first-page PNG once a download has finished. null
            // means no finished download.
            String contentPath = body.getContent();
            if (contentPath != null) {
                // A path whose file still exists is reused: the stored letter goes back with false
                // and no request is sent.
                if (new File(contentPath).exists()) {
                    LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
                    finalResultListener.onAsyncResponse(letterData, false);
                    return;
                } else {
                    // The file is missing, so the stale path is dropped. The write needs a
                    // transaction because this body is a managed Realm object.
                    activity.realm.beginTransaction();
                    body.setContent(null);
                    activity.realm.commitTransaction();
                }
            }
        } else {
            // No body is stored yet, so an unmanaged one is built and saved only after a
            // successful download. Its id joins post, type and code with a random UUID: post 12,
            // type T and code L7 give '12_T_L7_' followed by the UUID.
            body = new LetterBody();
            body.setId(postCode + "_" + letterType + "_" + letterCode + "_" + UUID.randomUUID());
            body.setLetterCode(letterCode);
            body.setLetterType(letterType);
            body.setPageNumber(null);
            // The type starts as 'pdf' and becomes the first image type after rendering.
            body.setType("pdf");
            body.setContent(null);
        }

        // A one-element array, so that the anonymous listeners can share the request id that the
        // first reply sets and the later requests send.
        final String[] requestGuid = new String[1];
        JSONObject bodyRequestValues = new JSONObject();
        // The ticket is read once here and reused by the status and download requests built later
        // in the callbacks.
        final String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));

        bodyRequestValues.put("letterCode", letterCode);
        bodyRequestValues.put("ticket", ticket);
        bodyRequestValues.put("employeePositionId",postCode);

        // Shared by all three requests. Network failures are only logged, so the chain stops
        // without a callback.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error " + error.networkResponse);
            }
        };

        final LetterBody finalBody = body;
        // Third step: writes the downloaded PDF, turns each page into a PNG file, records where
        // the files are, and answers the caller.
        final Response.Listener<JSONObject> bodyListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                finalResultListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                            }
                        } else {
                            // Result is a JSON array of byte values. The cast keeps the low eight
                            // bits, so 200 becomes -56, which is the same octet once written to
                            // the file.
                            JSONArray array = response.getJSONArray("Result");
                            byte[] result = new byte[array.length()];
                            int i;
                            // One array element per byte: a 30,000-element Result produces a
                            // 30,000-byte PDF.
                            for (i = 0; i < result.length; i++)
                                result[i] = (byte) array.getInt(i);
                            String data = new String(result);

                            //Create body folder.
                            String root = context.getFilesDir().toString();
                            // Pages are kept under '.Automation' in the app's private files
                            // directory. mkdirs returns false when the folder already exists, and
                            // that result is not needed here.
                            String path = root + "/.Automation/";
                            new File(path).mkdirs();

                            // The temporary PDF is named from the letter code and the body id:
                            // code L7 with id '12_T_L7_U' gives 'L7_12_T_L7_U.pdf' in that folder.
                            String finalPdfPath = String.format("%s%s.%s", path, finalBody.getLetterCode() + "_" + finalBody.getId(), "pdf");
                            File f = new File(finalPdfPath);
                            // Writes the raw bytes to disk so that Pdfium can open them through a
                            // file descriptor.
                            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(f));
                            output.write(result);
                            output.flush();
                            output.close();

                            // Pdfium opens the file read-only and reports how many pages it has.
                            PdfiumCore pdfiumCore = new PdfiumCore(activity);
                            ParcelFileDescriptor fdParcel = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                            PdfDocument pdfDocument = pdfiumCore.newDocument(fdParcel);
                            int pageCount = pdfiumCore.getPageCount(pdfDocument);
                            // Opens pages 0 through pageCount - 1 in one call, so the size and
                            // render calls below can use any of them.
                            pdfiumCore.openPage(pdfDocument, 0, pageCount - 1);

                            String finalPath;
                            String finalPathPageOne = "";
                            // Renders and saves one page per pass. Each bitmap is written and its
                            // stream closed before the next page starts.
                            for (i = 0; i < pageCount; i++) {
                                // Page sizes in points become the bitmap size in pixels. RGB_565
                                // uses two bytes per pixel, so a 595 by 842 page needs 595 × 842 ×
                                // 2 = 1,001,980 bytes, about 1 MB per page.
                                int width = pdfiumCore.getPageWidthPoint(pdfDocument, i);
                                int height = pdfiumCore.getPageHeightPoint(pdfDocument, i);
                                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                pdfiumCore.renderPageBitmap(pdfDocument, bmp, i, 0, 0, width, height);

                                // Page 0 keeps the plain name and is the file recorded as the
                                // body's content. Later pages add '_' and their index, so page 2
                                // of 'L7_12_T_L7_U' is saved as 'L7_12_T_L7_U_2.png'.
                                if (i == 0) {
                                    finalPath = String.format("%s%s.%s", path, finalBody.getLetterCode() + "_" + finalBody.getId(), "png");
                                    finalPathPageOne = finalPath;
                                } else {
                                    finalPath = String.format("%s%s.%s", path, finalBody.getLetterCode() + "_" + finalBody.getId() + "_" + i, "png");
                                }
                                File bmpFile = new File(finalPath);
                                FileOutputStream out = new FileOutputStream(bmpFile);
                                // PNG is lossless, so the quality argument of 100 does not change
                                // the output.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();

                            }
                            // The document is closed before the PDF is deleted. After this, only
                            // the PNG pages remain on disk.
                            pdfiumCore.closeDocument(pdfDocument);
                            f.delete();

                            // FileData links the server's request id to the first-page path, and
                            // is upserted in its own transaction.
                            FileData fd = new FileData();
                            fd.setUrlCode(requestGuid[0]);
                            fd.setFilePath(finalPathPageOne);
                            activity.realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(@NonNull Realm realm) {
                                    realm.copyToRealmOrUpdate(fd);
                                }
                            });

                            // finalBody may be the managed object found above, and managed objects
                            // can only be changed inside a transaction.
                            activity.realm.beginTransaction();
                            finalBody.setContent(finalPathPageOne);
                            // The type changes from 'pdf' to the first entry of
                            // LetterBody.LETTER_TYPES_IMG, now that content points at an image.
                            finalBody.setType(LetterBody.LETTER_TYPES_IMG[0]);
                            activity.realm.commitTransaction();
                            // Saves a newly built body, or rewrites the managed one, after its
                            // fields have been set.
                            activity.realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(@NonNull Realm realm) {
                                    realm.copyToRealmOrUpdate(finalBody);
                                }
                            });

                            // The letter is read again from Realm so the listener gets the managed
                            // copy; true marks a fresh download.
                            LetterData letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
                            finalResultListener.onAsyncResponse(letterData, true);
                        }
                    }
                } catch (Exception je) {
                    // This catch takes every Exception, so I/O and Pdfium failures also end here.
                    // The listener is not called, and pages already written stay on disk.
                    je.printStackTrace();
                }
            }
        };

        // Held in a one-element array so the listener can schedule itself again from inside its
        // own body.
        final Response.Listener<JSONObject>[] bodyRequestStatusListener = new Response.Listener[1];
        bodyRequestStatusListener[0] = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Second step: reads one status reply and either starts the download or schedules
                // another check.
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                finalResultListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                            }
                        } else {
                            JSONObject result = response.getJSONObject("Result");
                            // When CanDownload is true the server has the body ready, and the
                            // download request names only the request id, not the letter.
                            if (result.getBoolean("CanDownload")) {
                                JSONObject jo = new JSONObject();
                                try {
                                    // The download request reuses the ticket and post read at the
                                    // start, and the request id set by the first reply.
                                    jo.put("ticket", ticket);
                                    jo.put("employeePositionId", postCode);
                                    jo.put("requestId", requestGuid[0]);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    return;
                                }

                                // The byte download goes through sendBodyRequest rather than
                                // sendRequest, and bodyListener handles its reply.
                                activity.sendBodyRequest(jo, Request.Method.POST, JSONActivity.REQUEST.GetLetterBody, bodyListener, error);
                            } else if (result.get("Error") != null) {
                                Log.e(TAG, "getBodyRequestStatus error : " + result.toString());
                                // shouldRetry is checked when a retry is scheduled, not when it
                                // runs, so a retry already posted still sends one more status
                                // request.
                                if (shouldRetry) {
                                    // new Handler() binds to the current thread's Looper. The next
                                    // status request is sent after 5 × 1000 = 5000 ms, with the
                                    // same id and the same listener.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                getBodyRequestStatus(requestGuid,ticket, postCode, error, bodyRequestStatusListener[0]);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 5 * 1000);
                                }
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        };

        Response.Listener<JSONObject> bodyRequestListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // First step: reads the reply that opens the download request.
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                finalResultListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                            }
                        } else {
                            // Result is the request id. It is stored before the first status check
                            // is sent, because the status and download requests read it from the
                            // array.
                            requestGuid[0] = response.getString("Result");
                            getBodyRequestStatus(requestGuid,ticket, postCode, error, bodyRequestStatusListener[0]);
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        };

        // Starts the exchange; nothing is requested from the server before this call.
        activity.sendRequest(bodyRequestValues, Request.Method.POST, JSONActivity.REQUEST.RequestLetterBody, bodyRequestListener, error);
    }

    /**
     * Sends one status check. Taking the array rather than a string means it always reads the id
     * currently held there.
     */
    private void getBodyRequestStatus(String[] requestGuid, String ticket, String postId, Response.ErrorListener error, Response.Listener<JSONObject> bodyRequestStatusListener) throws JSONException {
        JSONObject requestStatusValues = new JSONObject();
        requestStatusValues.put("ticket", ticket);
        requestStatusValues.put("employeePositionId",postId);
        requestStatusValues.put("requestId", requestGuid[0]);

        activity.sendRequest(requestStatusValues, Request.Method.POST, JSONActivity.REQUEST.GetLetterBodyRequestStatus, bodyRequestStatusListener, error);
    }

    /**
     * Fetches the first page of refers for a letter and upserts them under this letter code and
     * type. The listener is called at once with false so the screen can show stored rows, and
     * again with true once a reply has been handled, whatever the reply held.
     */
    public void getLetterRefer(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<Void> letterReferListener) {
        // This first callback arrives before any request is built, so callers always see one
        // false, even if the request body then fails to build.
        letterReferListener.onAsyncResponse(null, false);
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);
        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
            // First page only, index 0 of size DEFAULT_PAGE_SIZE. getMoreLetterRefer asks for the
            // pages after it.
            value.put("pageIndex", 0);
            value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterReferListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: letterRefer = %s\nerror :%s", letterCode, response.toString()));
                            }
                        } else {
                            // Each refer is written in its own transaction, so a failure on one
                            // row does not undo earlier rows.
                            JSONArray result = response.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                final JSONObject obj = result.getJSONObject(i);
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        try {
                                            // LetterReferId, together with the letter code and
                                            // type, identifies the stored row to update.
                                            final String id = obj.getString("LetterReferId");

                                            // The unmanaged copy is used only when no stored row
                                            // matches. A match is updated field by field further
                                            // down.
                                            LetterRefer referData = new LetterRefer();
                                            referData.setId(id);
                                            referData.setLetterCode(letterCode);
                                            referData.setLetterType(letterType);
                                            referData.setContactNameReceiver(obj.getString("ContactNameReceiver"));
                                            referData.setContactNameSender(obj.getString("ContactNameSender"));
                                            referData.setEmployeePositionIdReceiver(obj.getString("EmployeePositionIdReceiver"));
                                            referData.setEmployeePositionIdSender(obj.getString("EmployeePositionIdSender"));
                                            referData.setLetterReferTypeName(obj.getString("LetterReferTypeName"));
                                            referData.setReceiveDateStandard(obj.getString("ReceiveDateStandard"));
                                            // Image paths in the reply are relative, so the server
                                            // address is added in front before storing.
                                            referData.setReceiverImageUrl(Globals.getInstance().getServerAddress() + obj.getString("ReceiverImageUrl"));
                                            referData.setSenderImageUrl(Globals.getInstance().getServerAddress() + obj.getString("SenderImageUrl"));
                                            referData.setRowNumber(obj.getInt("RowNumber"));
                                            referData.setReferText(obj.getString("ReferText"));
                                            referData.setIsConfidential(obj.getString("IsConfidential"));
                                            referData.setIsRead(obj.getString("Read"));
                                            // isAction and hasSMS are always set to null here;
                                            // nothing from the reply fills them.
                                            referData.setIsAction(null);
                                            referData.setHasSMS(null);
                                            referData.setFirstViewDateStandard(obj.getString("FirstViewDateStandard"));

                                            // The match needs id, code and type, so the same refer
                                            // id under another letter type stays a separate row.
                                            RealmQuery<LetterRefer> query = realm.where(LetterRefer.class).equalTo("id", id).equalTo("letterCode", letterCode).equalTo("letterType", letterType);
                                            // When nothing matches, a new row is inserted.
                                            // activity.realm is the same instance that
                                            // executeTransaction passes in, so the insert joins
                                            // this transaction.
                                            if (query.count() == 0)
                                                activity.realm.insert(referData);
                                            else {
                                                // A match is updated field by field on the managed
                                                // row instead of being replaced.
                                                LetterRefer updatedRow = query.findFirst();
                                                if (updatedRow != null) {
                                                    //Update All Things
                                                    updatedRow.setId(id);
                                                    updatedRow.setLetterCode(letterCode);
                                                    updatedRow.setLetterType(letterType);
                                                    updatedRow.setContactNameReceiver(obj.getString("ContactNameReceiver"));
                                                    updatedRow.setContactNameSender(obj.getString("ContactNameSender"));
                                                    updatedRow.setEmployeePositionIdReceiver(obj.getString("EmployeePositionIdReceiver"));
                                                    updatedRow.setEmployeePositionIdSender(obj.getString("EmployeePositionIdSender"));
                                                    updatedRow.setLetterReferTypeName(obj.getString("LetterReferTypeName"));
                                                    updatedRow.setReceiveDateStandard(obj.getString("ReceiveDateStandard"));
                                                    updatedRow.setReceiverImageUrl(Globals.getInstance().getServerAddress() + obj.getString("ReceiverImageUrl"));
                                                    updatedRow.setSenderImageUrl(Globals.getInstance().getServerAddress() + obj.getString("SenderImageUrl"));
                                                    updatedRow.setRowNumber(obj.getInt("RowNumber"));
                                                    updatedRow.setReferText(obj.getString("ReferText"));
                                                    updatedRow.setIsConfidential(obj.getString("IsConfidential"));
                                                    updatedRow.setIsRead(obj.getString("Read"));
                                                    updatedRow.setIsAction(null);
                                                    updatedRow.setHasSMS(null);
                                                    updatedRow.setFirstViewDateStandard(obj.getString("FirstViewDateStandard"));
                                                }
                                            }
                                        } catch (JSONException e2) {
                                            // A malformed row reports false, but the loop goes on,
                                            // so the listener can later receive true for the same
                                            // reply.
                                            letterReferListener.onAsyncResponse(null, false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Also reached after error replies and ticket failures. true here means a
                    // reply arrived and was handled, not that refers were stored.
                    letterReferListener.onAsyncResponse(null, true);//on real response
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    letterReferListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                // A network failure reports false.
                letterReferListener.onAsyncResponse(null, false);

            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterRefer, listener, error);
    }

    /**
     * Loads the next page of refers, deriving its index from how many refers are already stored
     * for this letter and type. With nothing stored there is no first page yet, so no request is
     * sent and the listener gets false. Rows are upserted as in getLetterRefer, and earlier pages
     * are not cleared.
     */
    public void getMoreLetterRefer(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<Void> letterReferListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        // The outer try covers the count, the request setup and the send. Anything thrown there is
        // only logged.
        try {

            //Count refers already loaded for this letter
            float f = activity.realm.where(LetterRefer.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).count();

            //Find Page For Show Next Items
            int page = (int) Math.ceil(f / (double) DEFAULT_PAGE_SIZE);
            Log.e(TAG, "getReferPage: " + page);

            //Call Api Only If Need IT
            if (page > 0) {
                try {
                    value.put("ticket", ticket);
                    value.put("employeePositionId", postCode);
                    value.put("letterCode", letterCode);
                    // With 40 refers stored, 40 / 20 = 2 and the ceiling gives pageIndex 2. With
                    // 45 stored, 2.25 rounds up to 3.
                    value.put("pageIndex", page);
                    value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
                } catch (JSONException e) {
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }

                // Handles one page reply with the same row logic as the first page.
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                        letterReferListener.onTokenInvalid(context);
                                    } else {
                                        Log.e(TAG, String.format("onResponse: letterRefer = %s\nerror :%s", letterCode, response.toString()));
                                    }
                                } else {
                                    JSONArray result = response.getJSONArray("Result");
                                    for (int i = 0; i < result.length(); i++) {
                                        final JSONObject obj = result.getJSONObject(i);
                                        // One transaction per refer, as in getLetterRefer.
                                        activity.realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(@NonNull Realm realm) {
                                                try {
                                                    final String id = obj.getString("LetterReferId");

                                                    LetterRefer referData = new LetterRefer();
                                                    referData.setId(id);
                                                    referData.setLetterCode(letterCode);
                                                    referData.setLetterType(letterType);
                                                    referData.setContactNameReceiver(obj.getString("ContactNameReceiver"));
                                                    referData.setContactNameSender(obj.getString("ContactNameSender"));
                                                    referData.setEmployeePositionIdReceiver(obj.getString("EmployeePositionIdReceiver"));
                                                    referData.setEmployeePositionIdSender(obj.getString("EmployeePositionIdSender"));
                                                    referData.setLetterReferTypeName(obj.getString("LetterReferTypeName"));
                                                    referData.setReceiveDateStandard(obj.getString("ReceiveDateStandard"));
                                                    referData.setReceiverImageUrl(Globals.getInstance().getServerAddress() + obj.getString("ReceiverImageUrl"));
                                                    referData.setSenderImageUrl(Globals.getInstance().getServerAddress() + obj.getString("SenderImageUrl"));
                                                    referData.setRowNumber(obj.getInt("RowNumber"));
                                                    referData.setReferText(obj.getString("ReferText"));
                                                    referData.setIsConfidential(obj.getString("IsConfidential"));
                                                    referData.setIsRead(obj.getString("Read"));
                                                    referData.setIsAction(null);
                                                    referData.setHasSMS(null);
                                                    referData.setFirstViewDateStandard(obj.getString("FirstViewDateStandard"));

                                                    RealmQuery<LetterRefer> query = realm.where(LetterRefer.class).equalTo("id", id)
                                                            .equalTo("letterCode", letterCode).equalTo("letterType", letterType);
                                                    // Here the insert uses the transaction's realm
                                                    // parameter, which is the same instance as
                                                    // activity.realm.
                                                    if (query.count() == 0)
                                                        realm.insert(referData);
                                                    else {
                                                        LetterRefer updatedRow = query.findFirst();
                                                        if (updatedRow != null) {
                                                            //Update All Things
                                                            updatedRow.setId(id);
                                                            updatedRow.setLetterCode(letterCode);
                                                            updatedRow.setLetterType(letterType);
                                                            updatedRow.setContactNameReceiver(obj.getString("ContactNameReceiver"));
                                                            updatedRow.setContactNameSender(obj.getString("ContactNameSender"));
                                                            updatedRow.setEmployeePositionIdReceiver(obj.getString("EmployeePositionIdReceiver"));
                                                            updatedRow.setEmployeePositionIdSender(obj.getString("EmployeePositionIdSender"));
                                                            updatedRow.setLetterReferTypeName(obj.getString("LetterReferTypeName"));
                                                            updatedRow.setReceiveDateStandard(obj.getString("ReceiveDateStandard"));
                                                            updatedRow.setReceiverImageUrl(Globals.getInstance().getServerAddress() + obj.getString("ReceiverImageUrl"));
                                                            updatedRow.setSenderImageUrl(Globals.getInstance().getServerAddress() + obj.getString("SenderImageUrl"));
                                                            updatedRow.setRowNumber(obj.getInt("RowNumber"));
                                                            updatedRow.setReferText(obj.getString("ReferText"));
                                                            updatedRow.setIsConfidential(obj.getString("IsConfidential"));
                                                            updatedRow.setIsRead(obj.getString("Read"));
                                                            updatedRow.setIsAction(null);
                                                            updatedRow.setHasSMS(null);
                                                            updatedRow.setFirstViewDateStandard(obj.getString("FirstViewDateStandard"));
                                                        }
                                                    }
                                                } catch (JSONException e2) {
                                                    letterReferListener.onAsyncResponse(null, false);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // As with the first page, true follows any handled reply.
                            letterReferListener.onAsyncResponse(null, true);//on real response
                        } catch (JSONException e) {
                            e.printStackTrace();
                            letterReferListener.onAsyncResponse(null, false);
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterReferListener.onAsyncResponse(null, false);

                    }
                };
                activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterRefer, listener, error);
            } else {
                // Zero stored rows gives page 0, so the listener gets false and no request is
                // made.
                letterReferListener.onAsyncResponse(null, false);
            }
        } catch (Exception ex) {
            // This catch covers the count query and the request setup; the listener is not called
            // from here.
            ex.printStackTrace();
            Log.e(TAG, "getMoreRefers: " + ex.getMessage());
        }
    }

    /**
     * Fetches the post's refer receiver contacts and upserts each one under the post code. The
     * listener gets true once any reply has been handled, and false on a JSON or network failure.
     */
    public void getReferReceiverContact(final String postCode, final AsyncResponseListener<Void> receiverListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);
        try {
            value.put("ticket", ticket);
            value.put("employeePositionId",postCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Upserts one contact per Result item. A JSON failure partway through leaves earlier
        // contacts stored and reports false.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                receiverListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                            }
                        } else {
                            JSONArray result = response.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                final JSONObject obj = result.getJSONObject(i);
                                // Code from the reply becomes the contact id, and image paths get
                                // the server address added in front.
                                String id = obj.getString("Code");
                                String contactName = obj.getString("ContactName");
                                String contactImageUrl = Globals.getInstance().getServerAddress() + obj.getString("ContactImageUrl");
                                String personKind = obj.getString("PersonKind");

                                final ReceiverContact receiverContact = new ReceiverContact();
                                receiverContact.setId(id);
                                receiverContact.setPostCode(postCode);
                                receiverContact.setName(contactName);
                                receiverContact.setImageUrl(contactImageUrl);
                                receiverContact.setPersonKind(personKind);

                                // Each contact is upserted by primary key in its own transaction.
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        realm.copyToRealmOrUpdate(receiverContact);
                                    }
                                });
                            }
                        }
                    }
                    // Also reached after error replies, so true does not mean contacts were
                    // stored.
                    receiverListener.onAsyncResponse(null, true);//on real response
                } catch (JSONException e) {
                    e.printStackTrace();
                    receiverListener.onAsyncResponse(null, false);
                }
            }
        };

        // A network failure reports false.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                receiverListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetReferReceiverContact, listener, error);
    }

    /**
     * Fetches the first page of quick-refer contacts for the post. Rows are kept one per id and
     * post: a match is updated in place, otherwise a new row is created. The listener gets true
     * once any reply has been handled.
     */
    public void getLetterFastContactRefers(final String postCode, final String letterCode, final AsyncResponseListener<Void> receiverListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);
        try {
            value.put("ticket", ticket);
            value.put("employeePositionId",postCode);
            value.put("letterCode", letterCode);
            value.put("pageIndex", 0);
            value.put("pageSize", DEFAULT_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Reads every field outside the transaction, so a missing required field throws before
        // anything is written for that item.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                receiverListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                            }
                        } else {

                            JSONArray result = response.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                final JSONObject obj = result.getJSONObject(i);
                                final String id = obj.getString("Id");
                                final String title = obj.getString("Title");
                                final String contactEmployeePositionId = obj.getString("EmployeePositionId");
                                final String hotKey = obj.getString("HotKey");
                                // ReferText and SecretariatId are optional: optString yields an
                                // empty string when they are missing. The other fields must be
                                // present, or getString throws.
                                final String text = obj.optString("ReferText");
                                final String secretariatId = obj.optString("SecretariatId");

                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        // The lookup by id and post decides between update and
                                        // create. This match is what keeps repeated syncs from
                                        // adding duplicate rows.
                                        RealmResults<LetterFastRefersContact> updatedList = realm.where(LetterFastRefersContact.class).equalTo("id", id).equalTo("postCode", postCode).findAll();
                                        if (updatedList != null && updatedList.size() > 0) {
                                            LetterFastRefersContact updateItem = updatedList.get(0);
                                            updateItem.setTitle(title);
                                            updateItem.setContactEmployeePositionId(contactEmployeePositionId);
                                            updateItem.setHotKey(hotKey);
                                            updateItem.setReferText(text);
                                            updateItem.setSecretariatId(secretariatId);
                                        } else {
                                            // createObject adds a row with default fields, which
                                            // are filled immediately while still inside the
                                            // transaction.
                                            LetterFastRefersContact letterFastRefersContact = realm.createObject(LetterFastRefersContact.class);
                                            letterFastRefersContact.setId(id);
                                            letterFastRefersContact.setPostCode(postCode);
                                            letterFastRefersContact.setTitle(title);
                                            letterFastRefersContact.setContactEmployeePositionId(contactEmployeePositionId);
                                            letterFastRefersContact.setHotKey(hotKey);
                                            letterFastRefersContact.setReferText(text);
                                            letterFastRefersContact.setSecretariatId(secretariatId);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // true after any handled reply, including error replies.
                    receiverListener.onAsyncResponse(null, true);//on real response
                } catch (JSONException e) {
                    e.printStackTrace();
                    receiverListener.onAsyncResponse(null, false);
                }
            }
        };

        // A network failure reports false.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                receiverListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetEmployeePositionFastRefers, listener, error);
    }

    /**
     * Next page of quick-refer contacts. The page comes from the stored count for this post,
     * worked out as for refers: 0 stored sends nothing and reports false.
     */
    public void getMoreLetterFastContactRefer(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<Void> letterReferListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            // The count uses the post only. letterCode is still sent, but neither it nor
            // letterType changes the page chosen: 20 stored contacts give page 1.
            float f = activity.realm.where(LetterFastRefersContact.class)
                    .equalTo("postCode", postCode).count();

            //Find Page For Show Next Items
            int page = (int) Math.ceil(f / (double) DEFAULT_PAGE_SIZE);
            Log.e(TAG, "getReferPage: " + page);

            //Call Api Only If Need IT
            if (page > 0) {
                try {
                    value.put("ticket", ticket);
                    value.put("employeePositionId", postCode);
                    value.put("letterCode", letterCode);
                    value.put("pageIndex", page);
                    value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
                } catch (JSONException e) {
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }

                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                        letterReferListener.onTokenInvalid(context);
                                    } else {
                                        Log.e(TAG, String.format("onResponse: letterFastContact = %s\nerror :%s", letterCode, response.toString()));
                                    }
                                } else {
                                    JSONArray result = response.getJSONArray("Result");
                                    // Each item is read and written with the same update-or-create
                                    // logic as the first page.
                                    for (int i = 0; i < result.length(); i++) {
                                        final JSONObject obj = result.getJSONObject(i);
                                        final String id = obj.getString("Id");
                                        final String title = obj.getString("Title");
                                        final String contactEmployeePositionId = obj.getString("EmployeePositionId");
                                        final String hotKey = obj.getString("HotKey");
                                        final String text = obj.optString("ReferText");
                                        final String secretariatId = obj.optString("SecretariatId");

                                        activity.realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(@NonNull Realm realm) {
                                                // Matches by id and post only, the same key used by
                                                // the count above.
                                                RealmResults<LetterFastRefersContact> updatedList = realm.where(LetterFastRefersContact.class).equalTo("id", id).equalTo("postCode", postCode).findAll();
                                                if (updatedList != null && updatedList.size() > 0) {
                                                    LetterFastRefersContact updateItem = updatedList.get(0);
                                                    updateItem.setTitle(title);
                                                    updateItem.setContactEmployeePositionId(contactEmployeePositionId);
                                                    updateItem.setHotKey(hotKey);
                                                    updateItem.setReferText(text);
                                                    updateItem.setSecretariatId(secretariatId);
                                                } else {
                                                    LetterFastRefersContact letterFastRefersContact = realm.createObject(LetterFastRefersContact.class);
                                                    letterFastRefersContact.setId(id);
                                                    letterFastRefersContact.setPostCode(postCode);
                                                    letterFastRefersContact.setTitle(title);
                                                    letterFastRefersContact.setContactEmployeePositionId(contactEmployeePositionId);
                                                    letterFastRefersContact.setHotKey(hotKey);
                                                    letterFastRefersContact.setReferText(text);
                                                    letterFastRefersContact.setSecretariatId(secretariatId);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            letterReferListener.onAsyncResponse(null, true);//on real response
                        } catch (JSONException e) {
                            e.printStackTrace();
                            letterReferListener.onAsyncResponse(null, false);
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterReferListener.onAsyncResponse(null, false);

                    }
                };
                activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetEmployeePositionFastRefers, listener, error);
            } else {
                letterReferListener.onAsyncResponse(null, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getMoreFastContact: " + ex.getMessage());
        }
    }

    /**
     * Refers the given letters to one quick-refer contact. The listener's first argument is always
     * true; the second is true only when Result equals 1.
     */
    public void sendFastRefer(final String postCode, JSONArray referLettersCodes, String referContactId, final AsyncResponseListener<Boolean> letterSendReferListener) {
        try {
        // Building and sending sit inside one try. If the JSON fails to build, the request is
        // skipped and the listener hears nothing.
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

            // referContactId goes out as employeePositionFastReferId; letter codes go out as an
            // array under letterCodes.
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCodes", referLettersCodes);
            value.put("employeePositionFastReferId", referContactId);


        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterSendReferListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                            }
                        } else {
                            // A Result of 1 means success; any other integer reports false.
                            if ((response.getInt("Result")) == 1)
                                letterSendReferListener.onAsyncResponse(true, true);
                            else
                                letterSendReferListener.onAsyncResponse(true, false);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterSendReferListener.onAsyncResponse(true, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                // A network failure reports false, with true as the first argument as in every
                // callback here.
                letterSendReferListener.onAsyncResponse(true, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SendEmployeePositionFastRefers, listener, error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refers the letters to the given receivers. postCode must be a decimal integer string:
     * otherwise Integer.valueOf throws NumberFormatException, which the JSONException catch does
     * not take. That exception reaches the caller before anything is sent.
     */
    public void sendLetterRefer(final String postCode, JSONArray referLettersCodes, JSONArray receivers, final AsyncResponseListener<Void> letterSendLetterListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {


            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            // The array of letter codes goes under the key letterCode, not letterCodes.
            value.put("letterCode", referLettersCodes);
            // stayInInbox and followup are always sent as true.
            value.put("stayInInbox", true);
            value.put("followup", true);
            value.put("receivers", receivers);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterSendLetterListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                                // Non-ticket errors report false, and a successful reply reports
                                // true.
                                letterSendLetterListener.onAsyncResponse(null, false);
                            }
                        } else {
                            letterSendLetterListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterSendLetterListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterSendLetterListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SendLetterRefer, listener, error);
    }

    /**
     * Replaces the stored quick-archive folders of the post with the server's list for this letter
     * type. If the global user list is not loaded, the app is restarted and no request is made.
     */
    public void getFastArchiveFolder(String postCode, final String letterType, final AsyncResponseListener<Void> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        // Users come from the Globals singleton, which holds them outside Realm.
        ArrayList<User> users = Globals.getInstance().getUsers();
        if (users == null) activity.restartApp();
        else {
            // The active user is chosen by the index Globals keeps. Its postId, not the postCode
            // argument, is sent as employeePositionId, while postCode keys the stored folders.
            User user = users.get(Globals.getInstance().getCurrentActiveUser());
            try {
                // accumulate on a key not yet present behaves like put.
                value.accumulate("ticket", ticket);
                value.accumulate("employeePositionId", user.postId);
                // folderTypeKind is the enum constant's ordinal, so it depends on the declaration
                // order of LetterData.LetterTypes. Reordering the constants changes what is sent.
                value.accumulate("folderTypeKind", LetterData.LetterTypes.valueOf(letterType).ordinal());
                // Both archive flags are sent as the string "true", not as booleans.
                value.accumulate("loadArchive", "true");
                value.accumulate("loadPersonalArchive", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        if (response.has("Error")) {
                            if (response.getBoolean("Error")) {
                                if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                    responseListener.onTokenInvalid(context);
                                } else {
                                    String err = response.getString("ErrorCode") + " - " + response.getString("ErrorMessage");
                                    Log.e("get menu folders", "onResponse: " + err);
                                    responseListener.onAsyncResponse(null, false);
                                }
                            } else {
                                // Old folders for the post are deleted and committed before the
                                // new list is written. Between the two transactions, the stored
                                // list for that post is empty.
                                activity.realm.beginTransaction();
                                final RealmResults<FastArchiveFolder> oldFolders = activity.realm.where(FastArchiveFolder.class).equalTo("postCode", postCode).findAll();
                                for (int i=0; i<oldFolders.size(); i++) {
                                    FastArchiveFolder oldFolder = oldFolders.get(i);
                                    oldFolder.deleteFromRealm();
                                }
                                activity.realm.commitTransaction();

                                // A JSONException inside this transaction reports false, but
                                // folders copied before it still commit, and true follows below.
                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        try {
                                            // Each folder keeps only Id and Title from the reply,
                                            // plus the post code it belongs to.
                                            JSONArray result = response.getJSONArray("Result");
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject obj = result.getJSONObject(i);

                                                String id = obj.getString("Id");
                                                String title = obj.getString("Title");
                                                FastArchiveFolder archiveFolder = new FastArchiveFolder();
                                                archiveFolder.setId(id);
                                                archiveFolder.setTitle(title);
                                                archiveFolder.setPostCode(postCode);
                                                realm.copyToRealmOrUpdate(archiveFolder);
                                            }
                                        }catch (JSONException e){
                                            responseListener.onAsyncResponse(null,false);
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                responseListener.onAsyncResponse(null,true);
                            }
                        }
                    } catch (JSONException e) {
                        responseListener.onAsyncResponse(null,false);
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley", "error" + error.networkResponse);
                    responseListener.onAsyncResponse(null,false);
                }
            };
            activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetEmployeePositionFastArchive, okListener, errorListener);
        }
    }

    /**
     * Fetches personal archive folders and hands them to the listener as a list; nothing is stored
     * in Realm.
     */
    public void getPersonalArchiveFolder(String postCode, final AsyncResponseListener<ArrayList<ArchiveFolder>> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                responseListener.onTokenInvalid(context);
                            } else {
                                String err = response.getString("ErrorCode") + " - " + response.getString("ErrorMessage");
                                Log.e("personalArchiveFolder", "onResponse: " + err);
                                responseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            // Built fresh on every reply, so the caller owns the list it receives.
                            ArrayList<ArchiveFolder> folders = new ArrayList<>();
                            JSONArray result = response.getJSONArray("Result");

                            for (int i=0;i<result.length();i++){
                                String name = result.getJSONObject(i).getString("Name");
                                // PersonalArchiveId fills the id here, while getArchiveFolder
                                // reads ArchiveId instead.
                                String id = result.getJSONObject(i).getString("PersonalArchiveId");
                                String code = result.getJSONObject(i).getString("Code");
                                ArchiveFolder archiveFolder = new ArchiveFolder(code,id,name);
                                folders.add(archiveFolder);
                            }
                            responseListener.onAsyncResponse(folders,true);
                        }
                    }
                } catch (JSONException e) {
                    responseListener.onAsyncResponse(null, false);
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetPersonalArchive, okListener, errorListener);
    }

    /**
     * Works like getPersonalArchiveFolder, but asks GetAllArchiveList and takes ArchiveId as each
     * folder's id.
     */
    public void getArchiveFolder(String postCode, final AsyncResponseListener<ArrayList<ArchiveFolder>> responseListener) {
        JSONObject value = new JSONObject();
        String ticket = Utilities.decryptText(Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET));
        try {
            value.accumulate("ticket", ticket);
            value.accumulate("employeePositionId", postCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                responseListener.onTokenInvalid(context);
                            } else {
                                String err = response.getString("ErrorCode") + " - " + response.getString("ErrorMessage");
                                Log.e("getArchiveFolder", "onResponse: " + err);
                                responseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            ArrayList<ArchiveFolder> folders = new ArrayList<>();
                            JSONArray result = response.getJSONArray("Result");

                            for (int i=0;i<result.length();i++){
                                String name = result.getJSONObject(i).getString("Name");
                                String id = result.getJSONObject(i).getString("ArchiveId");
                                String code = result.getJSONObject(i).getString("Code");
                                ArchiveFolder archiveFolder = new ArchiveFolder(code,id,name);
                                folders.add(archiveFolder);
                            }
                            responseListener.onAsyncResponse(folders,true);
                        }
                    }
                } catch (JSONException e) {
                    responseListener.onAsyncResponse(null, false);
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                responseListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetAllArchiveList, okListener, errorListener);
    }

    /**
     * Moves letters into a quick-archive folder. postCode and fastArchiveId must parse as
     * integers; otherwise Integer.valueOf throws NumberFormatException, which the JSONException
     * catch does not take.
     */
    public void sendFastArchive(String postCode, String fastArchiveId, String currentFolderCode, JSONArray archiveLettersCodes, final AsyncResponseListener<Void> letterSendLetterListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {

            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCodes", archiveLettersCodes);
            value.put("employeePositionFastArchiveId", Integer.valueOf(fastArchiveId));
            value.put("currentFolderCode", currentFolderCode);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Error replies report false and a successful reply reports true. Nothing is changed in
        // Realm.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterSendLetterListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                                letterSendLetterListener.onAsyncResponse(null, false);
                            }
                        } else {
                            letterSendLetterListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterSendLetterListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterSendLetterListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.EmployeePositionFastArchive, listener, error);
    }

    /**
     * Marks a letter read for the post. The listener gets true on a successful reply and false on
     * server or network errors.
     */
    public void setReadFlag(final String postCode, String letterCode, final AsyncResponseListener<Void> letterSetReadFlagListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {

            value.put("ticket", ticket);
            // A non-numeric postCode throws before anything is sent.
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCode", letterCode);
            value.put("pageIndex", 0);
            value.put("pageSize", 300);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterSetReadFlagListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: setReadFlag = %s\nerror :%s", postCode, response.toString()));
                                letterSetReadFlagListener.onAsyncResponse(null, false);
                            }
                        } else {
                            letterSetReadFlagListener.onAsyncResponse(null, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterSetReadFlagListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterSetReadFlagListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SetReadFlag, listener, error);
    }


    /**
     * Sends the letter codes and the folder code to DeleteLetterRefer. Nothing is removed from
     * Realm here.
     */
    public void deleteLetter(final String postCode, JSONArray lettersCodes, String folderCode, final AsyncResponseListener<Void> deleteLetterListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            // The code array goes under letterCode, and folderCode names the folder on the
            // request.
            value.put("letterCode", lettersCodes);
            value.put("folderCode", folderCode);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                deleteLetterListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: deleteLetter = %s\nerror :%s", postCode, response.toString()));
                                deleteLetterListener.onAsyncResponse(null, false);
                            }
                        } else {
                            deleteLetterListener.onAsyncResponse(null, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    deleteLetterListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                deleteLetterListener.onAsyncResponse(null, false);
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.DeleteLetterRefer, listener, error);
    }

    /**
     * Sends one letter through QuickSendLetter. The reply is read with optBoolean and optString,
     * so a malformed reply cannot throw. true is delivered only when Error is present and false.
     */
    public void quickSendLetter(String postCode, final String letterCode, final AsyncResponseListener<Boolean> responseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // A network failure reports null with false.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onAsyncResponse(null, false);
                Log.e("volley", "error", error);
            }
        };

        Response.Listener<JSONObject> confirmSignListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A reply without an Error key produces no callback.
                if (response.has("Error")) {
                    if (response.optBoolean("Error")) {
                        if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                            responseListener.onTokenInvalid(context);
                        } else {
                            Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                            // A non-ticket error shows a toast with the server's message added at
                            // the end, and the listener is not called.
                            Toast.makeText(context, "خطا در امضای نامه:\n" + response.optString("ErrorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        responseListener.onAsyncResponse(true, true);
                }
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.QuickSendLetter, confirmSignListener, error);
    }

    /**
     * Returns the contacts a reply would go to, all of them when replyAll is true. They come back
     * as unstored ReceiverContact objects holding only id and name.
     */
    public void getReferReceiverReply(String postCode, String letterCode, boolean replyAll, final AsyncResponseListener<ArrayList<ReceiverContact>> receiverListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
            value.put("replyToAll", replyAll);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // A network failure reports null with false.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                receiverListener.onAsyncResponse(null, false);
                Log.e("volley", "error", error);
            }
        };

        Response.Listener<JSONObject> confirmSignListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                receiverListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: receiverContacts = %s\nerror :%s", postCode, response.toString()));
                            }
                            // Both error branches end here, so after onTokenInvalid the listener
                            // also gets null with true.
                            receiverListener.onAsyncResponse(null, true);//on real response
                        } else {

                            ArrayList<ReceiverContact> receiverContacts = new ArrayList<>();

                            // Each contact keeps only Code as its id and ContactName; no post code
                            // or image is set.
                            JSONArray result = response.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                final JSONObject obj = result.getJSONObject(i);
                                String id = obj.getString("Code");
                                String contactName = obj.getString("ContactName");

                                ReceiverContact contact = new ReceiverContact();
                                contact.setId(id);
                                contact.setName(contactName);
                                receiverContacts.add(contact);
                            }
                            receiverListener.onAsyncResponse(receiverContacts, true);//on real response
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    receiverListener.onAsyncResponse(null, false);
                }
            }
        };
        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GeLetterReferReplyReceiver, confirmSignListener, error);
    }

    /**
     * Builds a full letter model and sends it. The model mixes fixed defaults with the arguments.
     * The Sync flags tell the server which parts to take: receivers when contactCodes is given,
     * bodies when bodies is given, and attachments only when the array has items.
     */
    public void sendLetter(final String postCode, String letterCode, String letterSubject, String letterDraftTypeKind, JSONArray contactCodes, JSONArray bodies, JSONArray attachments, String employeePositionSignatureId, String secretariatToSecretariatFormatId, boolean isConfidential, boolean isUrgent, final AsyncResponseListener<Void> sendLetterListener) {
        // An empty attachments array counts as no attachment: HasAttachment and SyncAttachments
        // become false and Attachments is left out.
        boolean hasAttach = (attachments != null && attachments.length() > 0);
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);
        try {
            JSONObject letter = new JSONObject();
            JSONObject model = new JSONObject();

            // Confidential letters get type 1. Otherwise the field is dropped, because org.json's
            // put with a null value removes the key instead of writing JSON null.
            if (isConfidential)
                letter.put("ConfidentialTypeId",1);
            else
                letter.put("ConfidentialTypeId",null);
            // Each put of null below likewise leaves that key out of the object sent.
            letter.put("ContactNameSender", null);
            if (!Utilities.isNullOrEmpty(employeePositionSignatureId))
                letter.put("EmployeePositionSignatureId", employeePositionSignatureId);
            else
                letter.put("EmployeePositionSignatureId", null);
            letter.put("EmployeePositionSignerName", null);
            letter.put("HasAttachment", hasAttach);
            letter.put("IsLock", false);
            letter.put("IsUrgent", isUrgent);
            letter.put("LetterBodyCount", 0);
            letter.put("LetterBodyVirtualPageCount", null);
            letter.put("LetterCode", letterCode);
            Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Dates use the '/Date(N)/' form, with N the current epoch milliseconds. The GMT
            // calendar does not change that value.
            letter.put("LetterDate", "/Date(" + String.valueOf(cl.getTimeInMillis()) + ")/");
            letter.put("LetterDateStandard", null);
            // letterDraftTypeKind must be an integer string, or Integer.valueOf throws outside the
            // JSONException catch.
            letter.put("LetterDraftTypeKind", Integer.valueOf(letterDraftTypeKind));
            letter.put("LetterFolderId", null);
            letter.put("LetterFolderName", null);
            letter.put("LetterId", 0);
            letter.put("LetterNumber", null);
            // The sender code is 'EP-' plus the post as an integer, so postCode '0042' gives
            // 'EP-42'.
            letter.put("LetterSenderCode", "EP-" + Integer.valueOf(postCode));
            letter.put("LetterTemplateId", null);
            letter.put("LetterTypeId", null);
            // ReplyToCreator and IsLock are fixed to false for every sent letter.
            letter.put("ReplyToCreator", false);
            letter.put("SecretariatToSecretariatFormatId", secretariatToSecretariatFormatId);
            letter.put("SecretariatToSecretariatFormatName", null);
            letter.put("Subject", letterSubject);
            letter.put("WebLetterTemplateId", null);
            letter.put("WebTemplatePageId", null);

            model.put("Letter", letter);
            model.put("FirstReceiver", contactCodes);
            // SyncFirstReceiver and SyncBodies follow whether the arrays were given, even if they
            // are empty.
            model.put("SyncFirstReceiver", (contactCodes != null));
            model.put("SyncBodies", (bodies != null));
            // Both parts of this test must hold; an empty array fails the second part and turns
            // attachment sync off.
            model.put("SyncAttachments", (attachments != null) && hasAttach);
            model.put("Relations", null);
            model.put("SyncRelations", false);
            model.put("Bodies", bodies);
            // Attachments are left out when empty, matching SyncAttachments above.
            model.put("Attachments", hasAttach ? attachments : null);

            // The request body nests the model beside the ticket and the integer post id.
            value.put("model", model);
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                sendLetterListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: sendLetter = %s\nerror :%s", postCode, response.toString()));
                                sendLetterListener.onAsyncResponse(null, false);
                            }
                        } else {
                            sendLetterListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendLetterListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                sendLetterListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SendLetter, listener, error);
    }

    /**
     * Saves a new draft using the same model shape as sendLetter, but with fixed defaults: no
     * letter code, not urgent, no confidential type or signature, and format id 2. Receivers and
     * bodies are always synced, and attachments only when there are any.
     */
    public void saveLetter(final String postCode, String letterSubject, String letterDraftTypeKind, JSONArray contactCodes, JSONArray bodies, JSONArray attachments, final AsyncResponseListener<Void> saveLetterListener) {
        boolean hasAttach = (attachments != null && attachments.length() > 0);
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);
        try {
            JSONObject model = new JSONObject();
            JSONObject letter = new JSONObject();
            letter.put("ConfidentialTypeId", null);
            letter.put("ContactNameSender", null);
            letter.put("EmployeePositionSignatureId", null);
            letter.put("EmployeePositionSignerName", null);
            letter.put("HasAttachment", hasAttach);
            letter.put("IsLock", false);
            letter.put("IsUrgent", false);
            letter.put("LetterBodyCount", 0);
            letter.put("LetterBodyVirtualPageCount", null);
            letter.put("LetterCode", null);
            Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            letter.put("LetterDate", "/Date(" + String.valueOf(cl.getTimeInMillis()) + ")/");
            letter.put("LetterDateStandard", null);
            letter.put("LetterDraftTypeKind", Integer.valueOf(letterDraftTypeKind));
            letter.put("LetterFolderId", null);
            letter.put("LetterFolderName", null);
            letter.put("LetterId", 0);
            letter.put("LetterNumber", null);
            letter.put("LetterSenderCode", "EP-" + Integer.valueOf(postCode));
            letter.put("LetterTemplateId", null);
            letter.put("LetterTypeId", null);
            letter.put("ReplyToCreator", false);
            // Fixed at 2 here, while sendLetter takes this value as an argument.
            letter.put("SecretariatToSecretariatFormatId", 2);
            letter.put("SecretariatToSecretariatFormatName", null);
            letter.put("Subject", letterSubject);
            letter.put("WebLetterTemplateId", null);
            letter.put("WebTemplatePageId", null);

            model.put("Letter", letter);
            model.put("FirstReceiver", contactCodes);
            // The sync flags are true even when contactCodes or bodies is null; in that case those
            // keys are left out of the model.
            model.put("SyncFirstReceiver", true);
            model.put("SyncBodies", true);
            model.put("SyncAttachments", hasAttach);
            model.put("Relations", null);
            model.put("SyncRelations", false);
            model.put("Bodies", bodies);
            // Attachments are left out when empty, as in sendLetter.
            model.put("Attachments", hasAttach ? attachments : null);

            value.put("model", model);
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                saveLetterListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: saveLetter = %s\nerror :%s", postCode, response.toString()));
                                saveLetterListener.onAsyncResponse(null, false);
                            }
                        } else {
                            saveLetterListener.onAsyncResponse(null, true);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse SaveLetter: ", e);
                    saveLetterListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse, error);
                error.printStackTrace();
                saveLetterListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SaveLetter, listener, error);
    }

    /**
     * Adds a note to a letter. The listener gets true on success, and false on server or network
     * errors.
     */
    public void addLetterNote(String postCode, String lettersCode, String text, final AsyncResponseListener<Void> addLetterNoteListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            // The post id is sent as an integer, so postCode must parse; the letter code and note
            // text go as given.
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCode", lettersCode);
            value.put("text", text);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                addLetterNoteListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: addLetterNote = %s\nerror :%s", postCode, response.toString()));
                                addLetterNoteListener.onAsyncResponse(null, false);
                            }
                        } else {
                            addLetterNoteListener.onAsyncResponse(null, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addLetterNoteListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                addLetterNoteListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.AddLetterNote, listener, error);
    }

    /**
     * Same request shape as addLetterNote, sent to AddLetterResponse.
     */
    public void addLetterNoteResponse(String postCode, String lettersCode, String text, final AsyncResponseListener<Void> addLetterNoteResponseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCode", lettersCode);
            value.put("text", text);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                addLetterNoteResponseListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: addLetterNoteResponse = %s\nerror :%s", postCode, response.toString()));
                                addLetterNoteResponseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            addLetterNoteResponseListener.onAsyncResponse(null, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addLetterNoteResponseListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                addLetterNoteResponseListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.AddLetterResponse, listener, error);
    }

    /**
     * Refreshes the first page of notes for a letter. Stored notes for this code and type are
     * deleted, then the first page from the reply is written. With a full first page of 20 stored,
     * getMoreLetterNote continues from page 1.
     */
    public void getLetterNote(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<Void> letterNoteListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
            value.put("pageIndex", 0);
            value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterNoteListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: letterNote = %s\nerror :%s", postCode, response.toString()));
                            }
                        } else {
                            // The deletion commits before the new notes are parsed, so a failure
                            // below leaves fewer notes stored than before.
                            activity.realm.beginTransaction();
                            RealmResults<NoteData> oldNotes = activity.realm.where(NoteData.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findAll();
                            oldNotes.deleteAllFromRealm();
                            activity.realm.commitTransaction();

                            // Each note is read outside the transaction and upserted inside its
                            // own.
                            JSONArray result = response.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                final JSONObject obj = result.getJSONObject(i);
                                final String id = obj.getString("LetterNoteId");
                                final String employeePositionId = obj.getString("EmployeePositionId");
                                final String note = obj.getString("Note");
                                final String createTimeStandard = obj.getString("CreateTimeStandard");

                                activity.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        NoteData noteData = new NoteData();
                                        noteData.setId(id);
                                        noteData.setLetterCode(letterCode);
                                        noteData.setLetterType(letterType);
                                        noteData.setText(note);
                                        // The note writer's EmployeePositionId is stored in the
                                        // postCode field.
                                        noteData.setPostCode(employeePositionId);
                                        noteData.setDate(createTimeStandard);
                                        realm.copyToRealmOrUpdate(noteData);
                                    }
                                });
                            }
                        }
                    }
                    // true after any handled reply, errors included.
                    letterNoteListener.onAsyncResponse(null, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterNoteListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterNoteListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterNote, listener, error);
    }

    /**
     * Appends the next page of notes, with the page derived from the stored count as in
     * getMoreLetterRefer. With no notes stored, nothing is sent and the listener gets false.
     */
    public void getMoreLetterNote(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<Void> letterNoteListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {

            //Count notes already loaded for this letter
            float f = activity.realm.where(NoteData.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).count();

            //Find Page For Show Next Items
            int page = (int) Math.ceil(f / (double) DEFAULT_PAGE_SIZE);
            Log.e(TAG, "getReferPage: " + page);

            //Call Api Only If Need IT
            if (page > 0) {
                try {
                    value.put("ticket", ticket);
                    value.put("employeePositionId", postCode);
                    value.put("letterCode", letterCode);
                    // 30 stored notes give 30 / 20 = 1.5, which rounds up to pageIndex 2.
                    value.put("pageIndex", page);
                    value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
                } catch (JSONException e) {
                    Toast.makeText(context, "lastItem JSON Dead", Toast.LENGTH_LONG).show();
                }

                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Error")) {
                                if (response.getBoolean("Error")) {
                                    if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                        letterNoteListener.onTokenInvalid(context);
                                    } else {
                                        Log.e(TAG, String.format("onResponse: letterNote = %s\nerror :%s", letterCode, response.toString()));
                                    }
                                } else {
                                    // Notes are upserted without deleting the pages already
                                    // stored.
                                    JSONArray result = response.getJSONArray("Result");
                                    for (int i = 0; i < result.length(); i++) {
                                        final JSONObject obj = result.getJSONObject(i);
                                        final String id = obj.getString("LetterNoteId");
                                        final String employeePositionId = obj.getString("EmployeePositionId");
                                        final String note = obj.getString("Note");
                                        final String createTimeStandard = obj.getString("CreateTimeStandard");

                                        activity.realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(@NonNull Realm realm) {
                                                NoteData noteData = new NoteData();
                                                noteData.setId(id);
                                                noteData.setLetterCode(letterCode);
                                                noteData.setLetterType(letterType);
                                                noteData.setText(note);
                                                noteData.setPostCode(employeePositionId);
                                                noteData.setDate(createTimeStandard);
                                                realm.copyToRealmOrUpdate(noteData);
                                            }
                                        });
                                    }
                                }
                            }
                            letterNoteListener.onAsyncResponse(null, true);//on real response
                        } catch (JSONException e) {
                            e.printStackTrace();
                            letterNoteListener.onAsyncResponse(null, false);
                        }
                    }
                };

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volley", "error" + error.networkResponse);
                        letterNoteListener.onAsyncResponse(null, false);

                    }
                };
                activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterNote, listener, error);
            } else {
                letterNoteListener.onAsyncResponse(null, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getMoreRefers: " + ex.getMessage());
        }
    }

    /**
     * Fetches a letter's response text and hands the Result string to the listener; nothing is
     * stored.
     */
    public void getLetterNoteResponse(String postCode, final String letterCode, final String letterType, final AsyncResponseListener<String> letterResponseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
            value.put("pageIndex", 0);
            value.put("pageSize", LetterDetailAPI.DEFAULT_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterResponseListener.onTokenInvalid(context);
                            } else {
                                // A non-ticket error still reports true, with null as the text.
                                letterResponseListener.onAsyncResponse(null, true);
                                Log.e(TAG, String.format("onResponse: letterResponseNote = %s\nerror :%s", postCode, response.toString()));
                            }

                        } else {
                            // Result is taken as text, so whatever the server puts there reaches
                            // the caller as a string.
                            String result = response.getString("Result");
                            letterResponseListener.onAsyncResponse(result, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterResponseListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterResponseListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.GetLetterResponse, listener, error);
    }

    /**
     * Archives letters into the given archive, moving them when move is true. postCode and
     * archiveId must parse as integers.
     */
    public void sendArchiveLetterRefer(String postCode, String archiveId, JSONArray archiveLettersCodes, boolean move, boolean showInSubDepartment, final AsyncResponseListener<Void> letterArchiveListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCode", archiveLettersCodes);
            value.put("archiveId", Integer.valueOf(archiveId));
            // move and showInSubDepartment are sent as booleans, exactly as passed in.
            value.put("move", move);
            value.put("showInSubDepartment", showInSubDepartment);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterArchiveListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: archive = %s\nerror :%s", postCode, response.toString()));
                                letterArchiveListener.onAsyncResponse(null, false);
                            }
                        } else {
                            letterArchiveListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterArchiveListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterArchiveListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.ArchiveLetterRefer, listener, error);
    }

    /**
     * Personal-archive form of sendArchiveLetterRefer. It sends personalArchiveId and has no
     * showInSubDepartment flag.
     */
    public void sendPersonalArchiveLetterRefer(String postCode, String archiveId, JSONArray archiveLettersCodes,
                                               boolean move, final AsyncResponseListener<Void> letterArchiveListener) {

        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", Integer.valueOf(postCode));
            value.put("letterCode", archiveLettersCodes);
            // archiveId must parse as an integer, or Integer.valueOf throws before anything is
            // sent.
            value.put("personalArchiveId", Integer.valueOf(archiveId));
            value.put("move", move);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                letterArchiveListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: archive = %s\nerror :%s", postCode, response.toString()));
                                letterArchiveListener.onAsyncResponse(null, false);
                            }
                        } else {
                            letterArchiveListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    letterArchiveListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                letterArchiveListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.PersonalArchiveLetterRefer, listener, error);
    }

    /**
     * Stops body-status polling for this instance. The flag never resets to true, so later body
     * downloads through the same instance will not poll again after an error status.
     */
    public void removeLetterBodyListeners() {
        shouldRetry = false;
    }

    /**
     * Signs one letter through QuickSignLetter. It is handled like quickSendLetter, including the
     * toast on non-ticket errors and no callback when the Error key is missing.
     */
    public void confirmAndSignLetter(String postCode, final String letterCode, final AsyncResponseListener<Boolean> responseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onAsyncResponse(null, false);
                Log.e("volley", "error", error);
            }
        };

        Response.Listener<JSONObject> confirmSignListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The opt reads mean a malformed reply cannot throw here.
                if (response.has("Error")) {
                    if (response.optBoolean("Error")) {
                        if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                            responseListener.onTokenInvalid(context);
                        } else {
                            Log.e(TAG, String.format("onResponse: letterCode = %s\nerror :%s", letterCode, response.toString()));
                            Toast.makeText(context, "خطا در امضای نامه:\n" + response.optString("ErrorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        responseListener.onAsyncResponse(true, true);
                }
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.QuickSignLetter, confirmSignListener, error);
    }

    /**
     * Sends the letter as a fax to number, with or without attachments. The listener gets true on
     * success and false on errors.
     */
    public void sendLetterReferAsFax(final String postCode, String letterCode, boolean sendAttachment, String number, final AsyncResponseListener<Void> responseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("letterCode", letterCode);
            value.put("sendAttachment", sendAttachment);
            value.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("Error")) {
                        if (response.getBoolean("Error")) {
                            if (response.getString("ErrorMessage").contains("invalid") && response.getString("ErrorMessage").contains("ticket")) {
                                responseListener.onTokenInvalid(context);
                            } else {
                                Log.e(TAG, String.format("onResponse: fax = %s\nerror :%s", postCode, response.toString()));
                                responseListener.onAsyncResponse(null, false);
                            }
                        } else {
                            responseListener.onAsyncResponse(null, true);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onAsyncResponse(null, false);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "error" + error.networkResponse);
                error.printStackTrace();
                responseListener.onAsyncResponse(null, false);
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.SendLetterReferAsFax, listener, error);
    }

    /**
     * Signs several letters with a quick signature. On a non-ticket error the listener receives
     * the server's ErrorMessage with false; on success it receives an empty string with true.
     */
    public void fastSignLetter(String postCode, String employeePositionFastSignatureId, JSONArray letterCodes, final AsyncResponseListener<String> responseListener) {
        JSONObject value = new JSONObject();
        String encTicket = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        final String ticket = Utilities.decryptText(encTicket);

        try {
            value.put("ticket", ticket);
            value.put("employeePositionId", postCode);
            value.put("employeePositionFastSignatureId", employeePositionFastSignatureId);
            // The letter codes go out as an array under letterCodes; the same array appears in the
            // error log.
            value.put("letterCodes", letterCodes);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onAsyncResponse(null, false);
                Log.e("volley", "error", error);
            }
        };

        Response.Listener<JSONObject> fastSignListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A reply without an Error key produces no callback.
                if (response.has("Error")) {
                    if (response.optBoolean("Error")) {
                        if (response.optString("ErrorMessage").contains("invalid") && response.optString("ErrorMessage").contains("ticket")) {
                            responseListener.onTokenInvalid(context);
                        } else {
                            Log.e(TAG, String.format("onFastSignResponse: letterCodes = %s\nerror :%s", letterCodes.toString(), response.toString()));
                            responseListener.onAsyncResponse(response.optString("ErrorMessage"), false);
                        }
                    } else {
                        Log.e(TAG, "onFastSignResponse: " + response.toString());
                        responseListener.onAsyncResponse("", true);
                    }

                }
            }
        };

        activity.sendRequest(value, Request.Method.POST, JSONActivity.REQUEST.FastSign, fastSignListener, error);
    }
}
