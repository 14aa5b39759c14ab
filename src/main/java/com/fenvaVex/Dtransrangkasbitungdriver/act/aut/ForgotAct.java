/*
 * Sends a password-reset request for the email the user types in. onCreate binds the views and
 * calls init, which creates the preference manager and wires the button to forgot; forgot checks
 * connectivity, and forgotOnline posts the trimmed email with the app id and language through
 * Volley. A reply without an error shows the server message and closes the screen. An error reply
 * shows its message and keeps the screen open so the user can try again.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotAct extends AppCompatActivity {

    private static final String TAG = ForgotAct.class.getSimpleName();
    private static final String TAG_FORGOT = "forgot";
    private static final String TAG_EMAIL = "email";
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final EditText emailText;
        public final Button forgotButton;

        public ViewHolder(Activity activity) {

            emailText = (EditText) activity.findViewById(R.id.forgot_email);
            forgotButton = (Button) activity.findViewById(R.id.forgot_button);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        viewHolder = new ViewHolder(this);
        // init reads viewHolder, so the holder has to exist first.
        init();

    }

    private void init() {

        // getParams reads prefManager for the language, so it must be set before any click can
        // send a request.
        prefManager = new PrefManager(this);
        Utility.changeBackgroundColor(this, viewHolder.forgotButton);
        viewHolder.forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forgot();
            }

        });

    }

    private void forgot() {

        if (Utility.isOnline(this)) {
            // The email is trimmed but not checked for emptiness here; an empty string is sent and
            // the server reply decides what is shown.
            forgotOnline(viewHolder.emailText.getText().toString().trim());
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void forgotOnline(final String email) {

        strReq = new StringRequest(Request.Method.POST, Utility.URL_FORGOT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_FORGOT, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        Toast.makeText(ForgotAct.this, jsonObject.getString(Utility.TAG_MESSAGE), Toast.LENGTH_LONG).show();
                        // finish runs right after the long toast is queued, and the toast stays on
                        // screen after this screen closes.
                        finish();

                    } else {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_FORGOT, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(ForgotAct.this, errorMsg, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // Unparseable replies are only printed, so the user gets no feedback and can
                    // press the button again.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; no toast appears.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_FORGOT, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // email is captured as final in forgotOnline, so each request sends the text as it
                // was at click time, even if the field is edited before the POST goes out.
                params.put(TAG_EMAIL, email);
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                return params;

            }

        };

        // strReq is overwritten on every click, so onStop cancels only the most recent request.
        AppController.getInstance().addToRequestQueue(strReq, TAG_FORGOT);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
