/*
 * Lets the signed-in user change their password. When online, a tap on save posts the token,
 * language and the three password fields to the password-update URL and disables the button. A
 * success reply toasts its message and finishes the host activity with RESULT_OK. An error reply
 * toasts the server's message, and an error reply or a network failure re-enables the button. This
 * fragment does not compare the new and confirm fields; both are sent as typed.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.at;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class AccountSettingPasswordFragment extends Fragment {

    private static final String TAG = AccountSettingPasswordFragment.class.getSimpleName();
    /**
     * Both the label in log lines and the tag the request is queued under.
     */
    private static final String TAG_UPDATE_PASSWORD = "update_password";
    /**
     * Post keys for the three password fields.
     */
    private static final String TAG_OLD_PASSWORD = "old_password";
    private static final String TAG_NEW_PASSWORD = "new_password";
    private static final String TAG_CONFIRM_PASSWORD = "confirm_password";

    private View rootView;
    private ViewHolder viewHolder;
    private PrefManager prefManager;
    /**
     * Kept so onStop can cancel a pending update.
     */
    private StringRequest strReq;

    public static AccountSettingPasswordFragment newInstance() {
        return new AccountSettingPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_account_setting_password, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);

        // Runs after the holder exists, since init wires the holder's button.
        init();
        return rootView;
    }

    private void init() {
        // Created here, before any click can reach updatePasswordOnline, which reads the token and
        // language from it.
        prefManager = new PrefManager(getActivity());
        Utility.changeBackgroundColor(getContext(), viewHolder.saveButton);
        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast and leave the button enabled.
                if (Utility.isOnline(getActivity())) {
                    updatePasswordOnline();
                } else {
                    Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updatePasswordOnline() {
        // The field values are read at tap time, and getParams returns this same map, so text
        // edited after the tap is not sent.
        final Map<String, String> params = new HashMap<>();
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(TAG_OLD_PASSWORD, viewHolder.oldPasswordText.getText().toString());
        params.put(TAG_NEW_PASSWORD, viewHolder.newPasswordText.getText().toString());
        params.put(TAG_CONFIRM_PASSWORD, viewHolder.confirmPasswordText.getText().toString());
        // Disabled so a second tap cannot send another update while this one is pending.
        viewHolder.saveButton.setEnabled(false);

        strReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_SETTING_PASSWORD_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_PASSWORD, Utility.TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                    if (!error) {
                        Toast.makeText(getContext(), jObj.getString(Utility.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells whichever screen started the host activity that the
                        // change went through.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_PASSWORD, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        viewHolder.saveButton.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_PASSWORD, Utility.TAG_LOG_ERROR, error.getMessage()));
                // Re-enabled so the user can try again after a network failure.
                viewHolder.saveButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_PASSWORD);
    }

    @Override
    public void onStop() {
        // A cancelled Volley request delivers to neither listener, so no callback runs after the
        // fragment has stopped.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }

    public static class ViewHolder {
        public final EditText oldPasswordText;
        public final EditText newPasswordText;
        public final EditText confirmPasswordText;
        public final Button saveButton;

        public ViewHolder(View v) {
            oldPasswordText = (EditText) v.findViewById(R.id.password_old);
            newPasswordText = (EditText) v.findViewById(R.id.password_new);
            confirmPasswordText = (EditText) v.findViewById(R.id.password_confirm);
            saveButton = (Button) v.findViewById(R.id.password_save);
        }
    }
}
