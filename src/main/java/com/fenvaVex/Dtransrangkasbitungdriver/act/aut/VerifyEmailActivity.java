/*
 * Lets a logged-in user enter the email verification code and posts it with their token to the
 * validate endpoint, finishing with RESULT_OK when the server accepts it. onCreate binds the views
 * and prefs before calling init, which wires the button to verify. verify builds the parameters
 * and hands them to post. The fields and those three methods are protected so a subclass can reuse
 * the screen with another endpoint or form. The verify button is disabled while a request is out
 * and enabled again on response, error or onStop.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class VerifyEmailActivity extends AppCompatActivity {

    private static final String TAG = VerifyEmailActivity.class.getSimpleName();
    private static final String TAG_VERIFY_EMAIL_VALIDATE = "verify_email_validate";
    /**
     * Form key for the entered code, shared with subclasses.
     */
    protected static final String TAG_CODE = "code";
    protected StringRequest strReq;
    protected PrefManager prefManager;
    protected ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final EditText codeText;
        public final Button verifyButton;

        public ViewHolder(Activity activity) {

            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            codeText = (EditText) activity.findViewById(R.id.verify_code);
            verifyButton = (Button) activity.findViewById(R.id.verify_button);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        init();

    }

    /**
     * Runs after viewHolder and prefManager are set in onCreate, so an override can use both.
     */
    protected void init() {

        viewHolder.toolbarText.setText(R.string.account_profile_verified_email_send_title);
        Utility.changeBackgroundColor(this, viewHolder.verifyButton);
        viewHolder.verifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed; an empty entry is still sent and left to the server to
                // reject.
                verify(viewHolder.codeText.getText().toString().trim());
            }

        });

    }

    protected void verify(String code) {

        Map<String, String> params = new HashMap<>();
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(TAG_CODE, code);
        post(Utility.URL_VERIFY_EMAIL_VALIDATE, TAG_VERIFY_EMAIL_VALIDATE, params, true);

    }

    /** Posts the form; when finishOnSuccess is true, a right answer ends the screen with RESULT_OK. */
    protected void post(String url, final String tagRequest, final Map<String, String> params, final boolean finishOnSuccess) {

        // Offline, the button is not disabled, so the user can tap again once connected.
        if (!Utility.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        viewHolder.verifyButton.setEnabled(false);
        // Adds the language into the caller's map, which getParams then returns as is.
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));
                // Enabled before parsing, so a malformed reply cannot leave the button stuck
                // disabled.
                viewHolder.verifyButton.setEnabled(true);

                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(VerifyEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    } else {

                        // The success message is optional; isNull covers both a missing key and
                        // JSON null.
                        if (!jObj.isNull(Utility.TAG_MESSAGE)) {
                            Toast.makeText(VerifyEmailActivity.this, jObj.getString(Utility.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                        }

                        // With finishOnSuccess false, a subclass's request only shows the message
                        // and the screen stays open.
                        if (finishOnSuccess) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; the screen stays open with the button
                    // enabled.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.verifyButton.setEnabled(true);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // A cancelled Volley request calls neither listener, so the button is re-enabled here
            // instead.
            strReq.cancel();
        }
        viewHolder.verifyButton.setEnabled(true);
        super.onStop();

    }

}
