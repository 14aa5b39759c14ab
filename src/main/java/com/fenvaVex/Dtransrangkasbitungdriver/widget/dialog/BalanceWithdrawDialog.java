/*
 * Shows the account balance and collects a withdrawal amount and note. It posts them to the
 * checkout-withdraw URL and opens the resulting order on success. The caller must supply the
 * account, pref manager and an Activity context through the setters before the dialog is shown.
 * After a system re-creation, onCreate rebuilds those from the saved bundle and the host activity.
 * A submit click runs withdraw, which checks the input locally, then withdrawOnline sends the
 * request with the button disabled until an answer arrives. Answers that come after onDestroyView
 * cleared the view holder change nothing on screen.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ord.OrderDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.EXTRA_SELECTED_ORDER_ID;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_ERROR;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_ERROR_MESSAGE;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_LOG_ERROR;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_LOG_RESPONSE;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.URL_ORDER_CHECKOUT_WITHDRAW;

public class BalanceWithdrawDialog extends DialogFragment {

    private static final String TAG = BalanceWithdrawDialog.class.getSimpleName();

    // Request tags
    private static final String TAG_BALANCE_WITHDRAW = "balance_withdraw";
    /**
     * Keys used in the POST body (value, note), in the server reply (order_unique_id) and in the
     * saved instance state (currency, balance).
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_ACCOUNT_VIEW_UID = "account_view_uid";
    private static final String TAG_BALANCE = "balance";
    private static final String TAG_TYPE = "type";
    private static final String TAG_VALUE = "value";
    private static final String TAG_NOTE = "note";
    private static final String TAG_ORDER_UNIQUE_ID = "order_unique_id";
    private static final String TAG_CURRENCY = "currency";

    // Http request
    private StringRequest strReq;

    // Shared pref
    private PrefManager prefManager;

    // View holder
    private ViewHolder viewHolder;

    // Context
    private Context context;

    // Account
    private Account account;

    /**
     * Supplies the currency and balance_total shown in the header; onCreateView and
     * onSaveInstanceState both read this account, so it has to be set before the dialog is shown.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Whatever request is set here is replaced by the one withdrawOnline builds on each submit.
     */
    public void setStrReq(StringRequest strReq) {
        this.strReq = strReq;
    }

    /**
     * Source of the login state, token and language used when submitting; it has to be set before
     * the first tap on submit.
     */
    public void setPrefManager(PrefManager prefManager) {
        this.prefManager = prefManager;
    }

    /**
     * Must be an Activity, because withdraw casts it to Activity for the online check.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated by the system (e.g. on rotation): the setters ran only on the first instance
        if (savedInstanceState != null) {
            // Only currency and balance_total survive re-creation; any other account data given
            // through setAccount is not rebuilt here.
            account = new Account();
            account.currency = savedInstanceState.getString(TAG_CURRENCY);
            account.balance_total = savedInstanceState.getLong(TAG_BALANCE);
            prefManager = new PrefManager(getContext());
            context = getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can rebuild the balance header after the system recreates the
        // dialog.
        outState.putString(TAG_CURRENCY, account.currency);
        outState.putLong(TAG_BALANCE, account.balance_total);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.dialog_balance_withdraw, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // onDestroyView later clears this field, and the network callbacks treat a null holder as
        // the sign that the view is gone.
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // Prints the currency, a space, then the balance grouped for the default locale; for
        // example, a balance_total of 1500000 under an English locale shows its currency followed
        // by 1,500,000.
        viewHolder.balanceText.setText(String.format(Locale.getDefault(),
                "%s %s", account.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(account.balance_total)));

        // Set background color
        Utility.changeBackgroundColor(getContext(), viewHolder.submitButton);

        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdraw();
            }
        });

        return view;
    }

    private void withdraw() {
        // The checks run in order: connection, login, amount parse, amount above zero, then a
        // non-empty note. The first check that fails shows its own toast, and nothing is sent.
        if (Utility.isOnline((Activity) context)) {
            if (prefManager.isLoggedIn()) {
                try {
                    // Integer.parseInt rejects empty text, decimals such as 12.5 and values above
                    // 2147483647, and each of these lands in the catch below with the value error
                    // toast.
                    int val = Integer.parseInt(viewHolder.valueText.getText().toString());
                    String note = viewHolder.noteText.getText().toString();

                    // Zero and negative amounts, such as -5, parse fine but are refused here.
                    if (val > 0) {
                        if (note.length() > 0) {
                            withdrawOnline(String.valueOf(val), note);
                        } else {
                            Toast.makeText(getContext(), R.string.dialog_balance_withdraw_note_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.dialog_balance_withdraw_value_error,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), R.string.dialog_balance_value_error,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.not_login_error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The value arrives as the decimal string of the parsed int, so input typed as 007 goes out as
     * 7.
     */
    private void withdrawOnline(final String val, final String note) {
        // set submit button is disabled
        viewHolder.submitButton.setEnabled(false);

        // Disabling the button above stops a second tap from queuing a duplicate withdrawal while
        // this one is pending; each response path below turns it back on if the view still exists.
        strReq = new StringRequest(Request.Method.POST, URL_ORDER_CHECKOUT_WITHDRAW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_BALANCE_WITHDRAW,
                                TAG_LOG_RESPONSE, response));

                        try {
                            JSONObject jObj = new JSONObject(response);

                            // Check for error node in json
                            boolean error = jObj.getBoolean(TAG_ERROR);

                            // A null holder means the view was destroyed before the answer came,
                            // so nothing is touched and the outcome is not shown.
                            if (viewHolder != null) {

                                // set submit button is enabled
                                viewHolder.submitButton.setEnabled(true);

                                // On success, the server's order_unique_id is passed to
                                // OrderDetailActivity and the dialog closes, which also runs
                                // onDismiss; on error, the server's own message is shown as a long
                                // toast.
                                if (!error) {
                                    Intent orderView = new Intent(getContext(), OrderDetailActivity.class);
                                    orderView.putExtra(EXTRA_SELECTED_ORDER_ID,
                                            jObj.getString(TAG_ORDER_UNIQUE_ID));
                                    startActivity(orderView);
                                    dismiss();
                                } else {
                                    String errorMsg = jObj.getString(TAG_ERROR_MESSAGE);

                                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();

                            // Reached when the reply is not JSON or lacks the error flag, the
                            // order id or the error message; the button is enabled again and a
                            // generic reply error toast is shown.
                            if (viewHolder != null) {
                                // set submit button is enabled
                                viewHolder.submitButton.setEnabled(true);

                                Toast.makeText(getContext(), R.string.dialog_balance_reply_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only log the message and re-enable the button; the
                // user gets no toast.
                if (viewHolder != null) {
                    Log.e(TAG, String.format("[%s][%s] %s", TAG_BALANCE_WITHDRAW,
                            TAG_LOG_ERROR, error.getMessage()));

                    // set submit button is enabled
                    viewHolder.submitButton.setEnabled(true);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to withdraw url
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the token and
                // language are read from prefManager at send time, not when the request is
                // created.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_VALUE, val);
                params.put(TAG_NOTE, note);
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_BALANCE_WITHDRAW);
    }

    @Override
    public void onDestroyView() {
        // An answer that comes after the view is gone (e.g. recreated on rotation) finds no view holder and is skipped
        viewHolder = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only when the host is an ItemViewActivity does closing this dialog, whether by success,
        // back press or a tap outside, also call its finishFragment.
        if (getContext() != null && getContext() instanceof ItemViewActivity)
            ((ItemViewActivity) getContext()).finishFragment();
    }

    /**
     * Holds the views found once in onCreateView, so that the click handler and the network
     * callbacks reach them without repeated lookups.
     */
    public static class ViewHolder {

        // Text view
        public final TextView balanceText;

        // Edit text
        public final EditText valueText, noteText;

        // Button
        public final Button submitButton;

        public ViewHolder(View view) {
            balanceText = view.findViewById(R.id.dialog_balance_value);
            // valueText supplies the amount parsed in withdraw, and noteText the note sent with
            // it.
            valueText = view.findViewById(R.id.dialog_withdraw_type_value);
            noteText = view.findViewById(R.id.dialog_withdraw_note_value);
            submitButton = view.findViewById(R.id.dialog_withdraw_submit);
        }
    }

}
