package ir.jalrevo.automation.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that delivers the raw response body. The response headers are kept in
 * responseHeaders before the listener is called, so it can read Content-Disposition or
 * Content-Type.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * Headers of the last response; set before the listener runs.
     */
    public Map<String, String> responseHeaders;

    /**
     * params (may be null) are sent as the form body; headers (may be null) are added to the
     * request.
     */
    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
                                    HashMap<String, String> params, HashMap<String, String> headers) {
        super(method, url, errorListener);
        // Downloads are not kept in Volley's cache.
        setShouldCache(false);
        this.listener = listener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers != null ? response.headers : Collections.<String, String>emptyMap();
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
