/*
 * Shared POST helper for screens that implement its Listener. Every outcome other than a clean
 * success stays inside this class. It fills the caller's map, queues the request under tagRequest
 * and returns it so the caller can cancel it; a null return means nothing was queued.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.hlp;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form with the user's token, language and app id when online and logged in: a success answer goes to the
 * listener, an error answer is logged and shown.
 */
public class TokenRequest {

    /**
     * Called only for answers whose error flag is false; it may throw JSONException, which the
     * response handler catches and prints.
     */
    public interface Listener {
        void onResponse(String tagRequest, JSONObject jsonObject) throws JSONException;
    }

    public static StringRequest post(final Context context, final String tag, String url, final String tagRequest,
                                     final Map<String, String> params, final Listener listener) {

        PrefManager prefManager = new PrefManager(context);
        // Connectivity is checked before login, so an offline, logged-out user sees only the
        // connection message.
        if (!Utility.isOnline(context)) {
            Toast.makeText(context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!prefManager.isLoggedIn()) {
            Toast.makeText(context, R.string.not_login_error, Toast.LENGTH_SHORT).show();
            return null;
        }

        // These keys are written into the caller's own map, so it must be mutable, and the caller
        // will see them afterwards.
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(Utility.TAG_APPUID, context.getString(R.string.app_view_uid));
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(tag, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error key or a body that is not JSON throws here and is only
                    // printed; the listener is not called.
                    if (jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(tag, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                    } else {
                        listener.onResponse(tagRequest, jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged under the caller's tag but are neither shown nor
                // passed to the listener.
                Log.e(tag, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Returns the same map that was filled above.
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);
        return strReq;

    }

}
