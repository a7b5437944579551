/*
 * Downloads a file over HTTP with Volley, saves it in the app's private ".Automation" folder,
 * records it as a Realm FileData row and reports the result to listeners. A static map keyed by
 * URL lets calls for the same URL share one request. The first call registers an empty listener
 * list and queues the download, and every call then appends its listener. The response or error
 * handler notifies that list and removes the key. For employee pictures, the id after "empId" in
 * the URL finds a stored row, and an MD5 check against the new file decides which row is reported
 * and whether it is marked new.
 */
package ir.jalrevo.automation.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.InputStreamVolleyRequest;
import ir.jalrevo.automation.utility.MD5;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class FileAPI {
    private final static String TAG = FileAPI.class.getSimpleName();
    /**
     * Holds the listeners waiting on each running download, keyed by URL; a key is present only
     * from the first call until its response or error is handled.
     */
    private static HashMap<String, ArrayList<AsyncResponseListener<FileData>>> mSingleRequestList;
    /**
     * One Volley queue shared by all instances, built with the first context that reaches
     * getRequestQueue; later contexts are ignored.
     */
    private static RequestQueue mSingleRequestQueue;
    private CustomActivity activity;
    private Context context;
    /**
     * Holds the request this instance created most recently; each new download overwrites it.
     */
    InputStreamVolleyRequest request;

    /**
     * Created on first use; the trailing braces make an anonymous HashMap subclass that behaves
     * like a plain HashMap.
     */
    private static HashMap<String, ArrayList<AsyncResponseListener<FileData>>> getRequestList() {

        if (mSingleRequestList == null)
            mSingleRequestList = new HashMap<String, ArrayList<AsyncResponseListener<FileData>>>() {
            };

        return mSingleRequestList;
    }

    /**
     * Builds the shared queue once with a HurlStack and returns the same queue on later calls.
     */
    private static RequestQueue getRequestQueue(Context ctx) {

        if (mSingleRequestQueue == null)
            mSingleRequestQueue = Volley.newRequestQueue(ctx, new HurlStack());

        return mSingleRequestQueue;
    }

    public FileAPI(Context ctx, CustomActivity act) {
        this.activity = act;
        this.context = ctx;
    }

    /**
     * Returns null for a null id; otherwise it returns the first row whose urlCode contains the id
     * followed by an encoded '&' ("%26") or ends with the id, e.g. id "42" matches
     * "...empId42%26x" and "...empId42".
     */
    public static FileData getEmployeeImageFileData(CustomActivity activity, String emp_id) {
        FileData fileData = null;
        if (emp_id != null)
            fileData = activity.realm.where(FileData.class).contains("urlCode", emp_id + "%26").or().endsWith("urlCode", emp_id).findFirst();
        return fileData;
    }

    /**
     * A null URL or the literal text "null" is reported at once as FileData.EMPTY with false, and
     * nothing is downloaded.
     */
    public void loadFile(String basicFileName, final String fileUrl, AsyncResponseListener<FileData> bmpListener) {
        if (fileUrl == null || fileUrl.equals("null")) {
            bmpListener.onAsyncResponse(FileData.EMPTY, false);
            return;
        }
        // Without a base name the saved file gets a random UUID name; with one, that name is
        // passed first and the URL last.
        if (basicFileName == null)
            writeToFile(bmpListener, fileUrl);
        else
            writeToFile(bmpListener, basicFileName, fileUrl);
    }

    /**
     * The URL is always the last vararg; when there are two values, the first is the base file
     * name used in the saved path.
     */
    private void writeToFile(final AsyncResponseListener<FileData> bmpListener, final String... data) {
        String fileUrl = data[data.length - 1];
        // The text after the first "empId" is the employee id, e.g. "a/empId42" splits into "a/"
        // and "42"; a URL without "empId" leaves the id null, so no stored picture is looked up.
        final String[] emp_id_url = fileUrl.split("empId");
        String emp_id = null;
        if (emp_id_url.length > 1)
            emp_id = emp_id_url[1];
        final FileData fileData = getEmployeeImageFileData(activity, emp_id);
        HashMap<String, String> map = new HashMap<>();
        String s = Utilities.readFromPreferences(context, Globals.Constants.PreferencesTypes.USER_TICKET);
        // A missing stored ticket shows an error toast and asks the activity to restart the app.
        if (s == null) {
            Toast.makeText(context, "خطایی در اطلاعات کاربری به وجود آمده است", Toast.LENGTH_SHORT).show();
            activity.restartApp();
        }
        s = Utilities.decryptText(s);
        // The decrypted ticket goes into the map passed to the request under the key "Token".
        map.put("Token", s);
        // only one download per url; later callers just wait for the running one
        if (!getRequestList().containsKey(fileUrl)) {
            // The empty list is registered before the request is queued, so a second call for the
            // same URL while it runs skips this block and only adds its listener below.
            getRequestList().put(fileUrl, new ArrayList<AsyncResponseListener<FileData>>());
            // The one-element array lets the anonymous listener reach the request object, which
            // isn't assigned until the constructor returns, so it can read the responseHeaders.
            final InputStreamVolleyRequest[] thisRequest = new InputStreamVolleyRequest[1];
            request = thisRequest[0] = new InputStreamVolleyRequest(Request.Method.GET, fileUrl,
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            // Read at response time, so it holds every listener appended by calls
                            // made before the download finished.
                            ArrayList<AsyncResponseListener<FileData>> listeners = getRequestList().get(fileUrl);
                            if (response != null) {
                                try {
                                    String fname = "";
                                    // The name is everything after the first '=', without
                                    // quotes, with ':' replaced because it is used as part of a
                                    // file path.
                                    if (thisRequest[0].responseHeaders.containsKey("Content-Disposition")) {
                                        String s = thisRequest[0].responseHeaders.get("Content-Disposition");
                                        // E.g. `attachment; filename="a:b.pdf"` splits on '=' into
                                        // two parts; the second, unquoted, gives "a:b.pdf" and
                                        // then "a_b.pdf". A value with no '=' throws here, and the
                                        // outer catch reports EMPTY.
                                        fname = s.split("=")[1].replace("\"", "");
                                        fname = fname.replace(':', '_');
                                        Log.d("DEBUG::RESUME FILE NAME", fname);
                                    } else if (thisRequest[0].responseHeaders.containsKey("Content-Type")) {
                                        String ext = "";
                                        String s = thisRequest[0].responseHeaders.get("Content-Type");
                                        // Only a type/subtype pair sets ext; otherwise the name is
                                        // "file_" and the extension below becomes empty.
                                        String[] split = s.split("/");
                                        if (split.length == 2)
                                            ext = split[1];
                                        fname = "file_" + ext;
                                    } else
                                        fname = "f_txt";
                                    try {
                                        InputStream input = new ByteArrayInputStream(response);

                                        String path = context.getFilesDir().toString();
                                        path += "/.Automation/";
                                        File myDir = new File(path);
                                        // The folder is created if absent; an existing folder is
                                        // left as is.
                                        myDir.mkdirs();

                                        // The extension is the text after the last '.' or '_',
                                        // e.g. Content-Type "image/png" gives "file_png" and then
                                        // "png", "f_txt" gives "txt", and a sent name "plan_2.pdf"
                                        // gives "pdf".
                                        String extension = fname.substring(Math.max(fname.lastIndexOf('.'), fname.lastIndexOf('_')) + 1);
                                        // A name with neither '.' nor '_' is used whole as the
                                        // extension. The file is named by a random UUID unless a
                                        // base name was passed.
                                        String uuid = UUID.randomUUID().toString();
                                        if (data.length > 1)
                                            uuid = data[0];
                                        // Gives "<filesDir>/.Automation/<name>.<extension>", e.g.
                                        // ".../.Automation/3f2a....png".
                                        String finalPath = String.format("%s%s.%s", path, uuid, extension);
                                        final File f = new File(finalPath);
                                        // Rejects a path whose canonical form lands outside the
                                        // folder, e.g. a base name containing "../". The
                                        // IOException makes every waiting listener get EMPTY.
                                        if (!f.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator))
                                            throw new IOException("Invalid file name: " + fname);
                                        Utilities.copy(input, f);
                                        input.close();
                                        final FileData fd = new FileData();
                                        fd.setUrlCode(fileUrl);
                                        fd.setFilePath(finalPath);
                                        // The hash of the written file is kept on the new row so
                                        // later downloads can compare against it.
                                        String newFileHash = MD5.calculateMD5(f);
                                        fd.setHash(newFileHash);
                                        // With a stored picture for this employee, checkMD5
                                        // compares the new hash against that row's file.
                                        if (fileData != null) {
                                            if (!MD5.checkMD5(newFileHash, fileData.getFile())) {
                                                // On a mismatch the stored row keeps its identity,
                                                // takes the new file path, and is reported as
                                                // changed with true.
                                                activity.realm.executeTransaction(new Realm.Transaction() {
                                                    @Override
                                                    public void execute(@NonNull Realm realm) {
                                                        // fileData is a managed object read from the
                                                        // activity's Realm, so its setter must run inside
                                                        // this write transaction.
                                                        fileData.setFilePath(fd.getFilePath());
                                                        realm.copyToRealmOrUpdate(fileData);
                                                    }
                                                });
                                                for (AsyncResponseListener<FileData> bmpListener : listeners)
                                                    bmpListener.onAsyncResponse(fileData, true);
                                            } else {
                                                // On a match nothing is saved, and the unsaved new
                                                // row is reported with false.
                                                for (AsyncResponseListener<FileData> bmpListener : listeners)
                                                    bmpListener.onAsyncResponse(fd, false);
                                            }
                                        } else {
                                            // With no stored picture, the new row is saved and
                                            // reported with true.
                                            activity.realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(@NonNull Realm realm) {
                                                    realm.copyToRealmOrUpdate(fd);
                                                }
                                            });
                                            for (AsyncResponseListener<FileData> bmpListener : listeners)
                                                bmpListener.onAsyncResponse(fd, true);
                                        }
                                    } catch (IOException e) {
                                        // Write or hash failures report EMPTY with false to every
                                        // waiting listener.
                                        e.printStackTrace();
                                        Log.e(TAG, "onResponseFileAPI: ", e);
                                        for (AsyncResponseListener<FileData> listener : listeners)
                                            listener.onAsyncResponse(FileData.EMPTY, false);
                                    }
                                } catch (Exception e) {
                                    // Any other failure, such as a header without '=', is reported
                                    // the same way.
                                    Log.e(TAG, "UNABLE TO DOWNLOAD FILE : " + fileUrl, e);
                                    for (AsyncResponseListener<FileData> listener : listeners)
                                        listener.onAsyncResponse(FileData.EMPTY, false);
                                }
                            }
                            // remove from queue
                            getRequestList().remove(fileUrl);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, String.format("UNABLE TO DOWNLOAD FILE. ERROR: %s\nUrl: %s", error.getMessage(), fileUrl), error);
                    // Waiting listeners get FileData.EMPTY with false.
                    ArrayList<AsyncResponseListener<FileData>> listeners = getRequestList().remove(fileUrl);
                    // The remove above both returns the listeners and clears the key, so a later
                    // call for this URL starts a fresh download.
                    if (listeners != null)
                        for (AsyncResponseListener<FileData> listener : listeners)
                            listener.onAsyncResponse(FileData.EMPTY, false);
                }
            }, null, map);
            // Only the first call for a URL queues a request; the rest just wait in the list.
            getRequestQueue(context).add(request);
        }
        // This runs for every call, including the one that started the download. The response is
        // delivered later through the queue, so this listener is already in the list when the list
        // is read.
        getRequestList().get(fileUrl).add(bmpListener);
    }

}
