package com.daldavik.network;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One API call on Volley. Every reply is the envelope {"status": true|false, "message": "...",
 * "data": payload}: status true hands the payload's JSON text to the parser and its result to the
 * SuccessCallback; status false, an unreadable reply and an HTTP or network error go to the
 * FailedCallback as Code.ServerError. Both callbacks run on the main thread.
 */
public class DaldavikRequest<T> extends Request<String> {
    // One queue for the whole application.
    private static RequestQueue sRequestQueue;

    private Context mContext;
    private DaldavikParser<T> mParser;
    private SuccessCallback<T> mSuccessCallback;
    private FailedCallback mFailedCallback;
    private Map<String, String> mParameters = new HashMap<>();
    private Map<String, String> mHeaders = new HashMap<>();

    public DaldavikRequest(Context context, String url, RequestMethod method, DaldavikParser<T> parser,
                           SuccessCallback<T> successCallback, FailedCallback failedCallback) {
        super(method == RequestMethod.Post ? Method.POST : Method.GET, url,
                error -> failedCallback.OnFailed(Code.ServerError, errorMessage(error)));
        mContext = context;
        mParser = parser;
        mSuccessCallback = successCallback;
        mFailedCallback = failedCallback;
        // Replies belong to the signed-in doctor and change with every edit.
        setShouldCache(false);
    }

    /**
     * Adds a form field to the body of a POST.
     */
    public void addParameter(String key, String value) {
        mParameters.put(key, value);
    }

    /**
     * Sends "Authorization: Basic base64(email:serverKey)".
     */
    public void turnOnAuthentication(String email, String serverKey) {
        String credentials = email + ":" + serverKey;
        mHeaders.put("Authorization", "Basic "
                + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * Puts the request on the application's queue.
     */
    public void call() {
        getRequestQueue(mContext).add(this);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * The request's own headers: what is put here is sent.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParameters;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        T result;
        String message;
        try {
            JSONObject json = new JSONObject(response);
            message = json.isNull("message") ? "" : json.optString("message");
            if (!json.optBoolean("status")) {
                mFailedCallback.OnFailed(Code.ServerError, message);
                return;
            }
            result = mParser.Parse(payload(json.opt("data")));
        } catch (JSONException e) {
            mFailedCallback.OnFailed(Code.ServerError, e.getMessage());
            return;
        }
        mSuccessCallback.OnSuccess(result, message);
    }

    /**
     * The payload as the parsers read it: objects and arrays as JSON text, strings and other
     * plain values as their text, an absent or null payload as "".
     */
    private static String payload(Object data) {
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        return data.toString();
    }

    /**
     * The "message" of an error reply that is an envelope, else the error's own text or status.
     */
    private static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                if (json.has("message") && !json.isNull("message")) {
                    return json.getString("message");
                }
            } catch (JSONException ignored) {
                // Not an envelope: fall through to the error's own text.
            }
        }
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        return response != null ? "HTTP " + response.statusCode : error.toString();
    }
}
