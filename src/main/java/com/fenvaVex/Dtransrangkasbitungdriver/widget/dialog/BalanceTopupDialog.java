/*
 * Builds on the parent dialog's view and ViewHolder, hides the note, and replaces the submit
 * action with a top-up. The typed amount is checked, then posted with the token, language and app
 * id. A successful answer opens the order the server returns and dismisses the dialog. The submit
 * button stays disabled while the request runs, and onStop cancels it.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ord.OrderDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The twin of BalanceWithdrawDialog (same setters, layout and dismissal): an amount posted to URL_ORDER_CHECKOUT_TOPUP. */
public class BalanceTopupDialog extends BalanceWithdrawDialog {

    private static final String TAG = BalanceTopupDialog.class.getSimpleName();
    private static final String TAG_BALANCE_TOPUP = "balance_topup";
    private static final String TAG_VALUE = "value";
    private static final String TAG_ORDER_UNIQUE_ID = "order_unique_id";
    private StringRequest strReq;
    private PrefManager prefManager;
    /**
     * Taken from the parent's root view tag, so the parent must tag its view with its ViewHolder
     * before returning it.
     */
    private ViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent inflates and tags the view; this method only adjusts it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.noteText.setVisibility(View.GONE);
        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                topup();
            }

        });
        return view;

    }

    private void topup() {

        // prefManager is created before the checks because getParams reads it later, when the
        // request is sent.
        prefManager = new PrefManager(getContext());
        if (!Utility.isOnline(getContext())) {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (!prefManager.isLoggedIn()) {
            Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Blank text, non-numeric text or a number outside int range throws and shows the
                // value error. For example, "007" is sent as "7", while "0" or "-5" get the
                // withdraw-value error.
                int val = Integer.parseInt(viewHolder.valueText.getText().toString());
                if (val > 0) {
                    topupOnline(String.valueOf(val));
                } else {
                    Toast.makeText(getContext(), R.string.dialog_balance_withdraw_value_error, Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException ex) {
                Toast.makeText(getContext(), R.string.dialog_balance_value_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void topupOnline(final String val) {

        viewHolder.submitButton.setEnabled(false);
        strReq = new StringRequest(Request.Method.POST, Utility.URL_ORDER_CHECKOUT_TOPUP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_BALANCE_TOPUP, Utility.TAG_LOG_RESPONSE, response));
                // Re-enabled before parsing, so the button is usable again whatever the answer
                // holds.
                viewHolder.submitButton.setEnabled(true);
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean(Utility.TAG_ERROR)) {
                        // The top-up answer carries an order id; the dialog opens that order and
                        // then dismisses itself.
                        Intent orderView = new Intent(getContext(), OrderDetailActivity.class);
                        orderView.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, jObj.getString(TAG_ORDER_UNIQUE_ID));
                        startActivity(orderView);
                        dismiss();
                    } else {
                        // Server error messages here use the long toast and are not logged.
                        Toast.makeText(getContext(), jObj.getString(Utility.TAG_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_BALANCE_TOPUP, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.submitButton.setEnabled(true);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                // The amount is sent as its normalised integer text.
                params.put(TAG_VALUE, val);
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_BALANCE_TOPUP);

    }

    @Override
    public void onStop() {

        // Cancelling stops the callbacks from starting an activity or dismissing the dialog after
        // it stops.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
