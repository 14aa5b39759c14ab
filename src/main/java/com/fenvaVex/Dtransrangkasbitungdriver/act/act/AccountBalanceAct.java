/*
 * Fetches the signed-in user's balance entries from the server once, when the screen is created,
 * and shows them in a list. onCreate binds the views and calls viewBalance, which checks
 * connectivity and login before viewBalanceOnline posts the token, language and app id with
 * Volley. A successful JSON reply is turned into Balance objects and passed to loadBalances, which
 * sets an adapter that draws the date, note and formatted amount for each row. strReq holds the
 * pending request so that onStop can cancel it.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.fenvaVex.Dtransrangkasbitungdriver.model.Balance;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceAct extends AppCompatActivity {

    private static final String TAG = AccountBalanceAct.class.getSimpleName();
    private static final String TAG_VIEW_ACCOUNT_BALANCE = "view_account_balance";
    private static final String TAG_BALANCE = "balance";
    /**
     * Holds the most recent request so that onStop can cancel it; it stays null until
     * viewBalanceOnline runs.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final ListView listBalance;

        /**
         * Must be constructed after setContentView, because findViewById only finds views in the
         * layout already set; built earlier, both fields would be null.
         */
        public ViewHolder(Activity activity) {

            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            listBalance = (ListView) activity.findViewById(R.id.balance_list);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        viewHolder.toolbarText.setText(R.string.balance);
        viewBalance();

    }

    private void viewBalance() {

        // Offline shows a toast. Online but logged out does nothing, so the list stays empty.
        if (Utility.isOnline(this)) {
            if (prefManager.isLoggedIn()) {
                viewBalanceOnline();
            }
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void viewBalanceOnline() {

        // The body fields come from getParams below, which Volley reads when it sends the POST.
        strReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_BALANCE_VIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_ACCOUNT_BALANCE, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jObj = new JSONObject(response);
                    // The reply must carry a boolean error field; if it is absent, getBoolean
                    // throws and the catch below swallows the exception.
                    if (!jObj.getBoolean(Utility.TAG_ERROR)) {

                        // A null or absent balance field leaves the list without an adapter
                        // instead of clearing it.
                        if (!jObj.isNull(TAG_BALANCE)) {
                            loadBalances(Balance.fromJsonAccountBalance(jObj.getJSONArray(TAG_BALANCE)));
                        }

                    } else {

                        String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_ACCOUNT_BALANCE, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(AccountBalanceAct.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // Malformed or incomplete JSON is only printed; no toast is shown and the
                    // screen keeps its previous state.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, so the user sees no message; a null
                // error message prints as null.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_ACCOUNT_BALANCE, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_ACCOUNT_BALANCE);

    }

    private void loadBalances(ArrayList<Balance> balances) {

        viewHolder.listBalance.setAdapter(new ArrayAdapter<Balance>(this, R.layout.list_account_balance, balances) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Inflate only when the ListView offers no recycled row; a recycled row is
                // refilled in place, so every text field must be set on each call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_account_balance, parent, false);
                }
                // The amount shows as the currency followed by the number in the device locale;
                // for example, currency USD and amount 1234.5 under an English US locale give USD
                // 1,234.5.
                Balance balance = getItem(position);
                ((TextView) convertView.findViewById(R.id.balance_date)).setText(balance.creation_date);
                ((TextView) convertView.findViewById(R.id.balance_note)).setText(balance.note);
                ((TextView) convertView.findViewById(R.id.balance_amount)).setText(String.format(Locale.getDefault(), "%s %s",
                        balance.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(balance.amount)));
                return convertView;

            }

        });

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // Once cancelled, the reply is dropped, and because viewBalance runs only from
            // onCreate, a screen stopped before the reply arrives stays empty when resumed.
            strReq.cancel();
        }
        super.onStop();

    }

}
