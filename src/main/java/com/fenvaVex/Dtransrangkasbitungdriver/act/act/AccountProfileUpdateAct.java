package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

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
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's profile. It loads the current values on create and posts the trimmed fields on
 * save; a successful save ends the screen with RESULT_OK.
 */
public class AccountProfileUpdateAct extends AppCompatActivity {

    private static final String TAG = AccountProfileUpdateAct.class.getSimpleName();
    private static final String TAG_LOAD_ACCOUNT_PROFILE_VIEW = "load_account_profile_view";
    private static final String TAG_UPDATE_ACCOUNT_PROFILE = "update_account_profile";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_BIO = "bio";
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final EditText nameText;
        public final EditText emailText;
        public final EditText phoneText;
        public final EditText bioText;
        public final Button saveButton;

        public ViewHolder(Activity activity) {

            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            nameText = (EditText) activity.findViewById(R.id.profile_name);
            emailText = (EditText) activity.findViewById(R.id.profile_email);
            phoneText = (EditText) activity.findViewById(R.id.profile_phone);
            bioText = (EditText) activity.findViewById(R.id.profile_bio);
            saveButton = (Button) activity.findViewById(R.id.profile_save_button);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile_update);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        init();
        // The map is empty because post() adds the token, language and app uid. The load request
        // needs no fields of its own.
        post(Utility.URL_ACCOUNT_PROFILE_VIEW, TAG_LOAD_ACCOUNT_PROFILE_VIEW, new HashMap<String, String>());

    }

    private void init() {

        viewHolder.toolbarText.setText(R.string.edit_profile);
        Utility.changeBackgroundColor(this, viewHolder.saveButton);
        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Fields are trimmed, and an empty field is still sent, as an empty string.
                Map<String, String> params = new HashMap<>();
                params.put(TAG_NAME, viewHolder.nameText.getText().toString().trim());
                params.put(TAG_EMAIL, viewHolder.emailText.getText().toString().trim());
                params.put(TAG_PHONE, viewHolder.phoneText.getText().toString().trim());
                params.put(TAG_BIO, viewHolder.bioText.getText().toString().trim());
                post(Utility.URL_ACCOUNT_PROFILE_UPDATE, TAG_UPDATE_ACCOUNT_PROFILE, params);

            }

        });

    }

    private void loadAccount(Account account) {

        viewHolder.nameText.setText(account.name);
        viewHolder.emailText.setText(account.email);
        viewHolder.phoneText.setText(account.phone);
        viewHolder.bioText.setText(account.bio);

    }

    /**
     * Shared by load and save. tagRequest decides how a success is handled and is also the queue
     * tag. The params map is changed in place.
     */
    private void post(String url, final String tagRequest, final Map<String, String> params) {

        if (!Utility.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled until an answer or error arrives, so save cannot post twice and cannot be
        // tapped before the profile has loaded. onRestart turns it back on if onStop cancelled the
        // request first.
        viewHolder.saveButton.setEnabled(false);
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));
                viewHolder.saveButton.setEnabled(true);

                try {

                    JSONObject jObj = new JSONObject(response);
                    // An error answer leaves the screen open, with the button already enabled
                    // again.
                    if (jObj.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(AccountProfileUpdateAct.this, errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (TAG_LOAD_ACCOUNT_PROFILE_VIEW.equals(tagRequest)) {

                        loadAccount(new Account(jObj.getJSONObject(TAG_PROFILE), Account.FROM_ACCOUNT_PROFILE_VIEW));

                    } else {

                        if (!jObj.isNull(Utility.TAG_MESSAGE)) {
                            Toast.makeText(AccountProfileUpdateAct.this, jObj.getString(Utility.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                        }
                        // Any tag other than the load is the update, and the caller learns of it
                        // through RESULT_OK.
                        setResult(RESULT_OK);
                        finish();

                    }

                } catch (JSONException e) {
                    // A malformed answer is only logged; the button was enabled before parsing.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.saveButton.setEnabled(true);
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
            // A cancelled request calls neither listener, so the save button stays disabled;
            // onRestart relies on that.
            strReq.cancel();
        }
        super.onStop();

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // The request cancelled in onStop gave no answer (save button still disabled): save may be tapped again,
        // and a profile that never loaded is loaded again
        if (!viewHolder.saveButton.isEnabled()) {
            viewHolder.saveButton.setEnabled(true);
            // Only a lost load is sent again; after a lost save the user can simply tap save.
            if (TAG_LOAD_ACCOUNT_PROFILE_VIEW.equals(strReq.getTag())) {
                post(Utility.URL_ACCOUNT_PROFILE_VIEW, TAG_LOAD_ACCOUNT_PROFILE_VIEW, new HashMap<String, String>());
            }
        }

    }

}
