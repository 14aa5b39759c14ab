/*
 * Shows a partner's sales orders and account balance from one POST request made when the view is
 * created and again when the sales request code returns. onCreateView builds the ViewHolder, init
 * wires the balance text to open the balance screen, and viewOrderOnline fills the order list and
 * the formatted balance from the answer. The request is kept in strReq so onStop can cancel it and
 * onStart can send it again while the list is still hidden. loadOrders rebuilds the adapter and
 * scrolls back to listPosition, which onSaveInstanceState and onViewStateRestored carry across
 * recreation.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountBalanceAct;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner.PartnerInfoSalesAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * View Partner Info Sales Fragment
 */
public class PartnerInfoSalesFragment extends Fragment {

    // Tag
    private static final String TAG = "PartnerInfoSalesFragment";

    // Tag
    private static final String TAG_BALANCE = "balance";
    private static final String TAG_BALANCE_CURRENCY = "currency";
    /**
     * Keys inside the balance object: a currency label, and a whole-number total read with
     * getLong.
     */
    private static final String TAG_BALANCE_TOTAL = "total_balance";
    private static final String TAG_ORDER = "order";
    private static final String TAG_VIEW_ACCOUNT_SALES = "view_account_sales";

    // Save instance
    private static final String SCROLL_POSITION = "SCROLL_POSITION";

    // View
    private View rootView;
    /**
     * Holds the looked-up widgets; init and every request listener read their views through it.
     */
    private ViewHolder viewHolder;

    // Array
    private ArrayList<Order> orders;

    // Pref manager
    private PrefManager prefManager;

    // Request
    private StringRequest strReq;

    // List position
    private int listPosition;

    /**
     * New Instance
     *
     * @return PartnerInfoSalesFragment
     */
    public static PartnerInfoSalesFragment newInstance() {

        return new PartnerInfoSalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_partner_info_sales, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);

        // init needs the holder and creates prefManager; the saved scroll row is read before
        // viewOrder so loadOrders can restore it.
        init();
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

        viewOrder();

        return rootView;
    }

    /**
     * onSaveState
     *
     * @param outState savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The nested checks skip saving when the holder or list is not set, leaving
        // SCROLL_POSITION absent, which getInt then reads back as 0.
        if (outState != null) {
            if (viewHolder != null) {
                if (viewHolder.listOrder != null) {
                    outState.putInt(SCROLL_POSITION, viewHolder.listOrder.getFirstVisiblePosition());
                    listPosition = viewHolder.listOrder.getFirstVisiblePosition();
                }
            }
        }
    }

    /**
     * On View State Restored
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }
    }

    /**
     * On Activity Result
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code reloads, and it does so whatever resultCode the returned screen
        // set.
        if (requestCode == Utility.REQUEST_PARTNER_VIEW_ORDER_SALES) {
            viewOrder();
        }
    }

    /**
     * Initialize
     */
    private void init() {
        prefManager = new PrefManager(getActivity());

        // Total balance onclick
        viewHolder.totalBalanceView.setOnClickListener(new View.OnClickListener() {
            // The balance screen is started for a result under the balance request code, which
            // onActivityResult compares only against the sales code.
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountBalanceAct.class);
                startActivityForResult(intent, Utility.REQUEST_PARTNER_VIEW_ORDER_BALANCE);
            }
        });

        // Change color
        Utility.changeTextColor(getContext(), viewHolder.totalBalanceView);
    }

    /**
     * View Order
     */
    private void viewOrder() {
        if (Utility.isOnline(getActivity())) {
            prefManager = new PrefManager(getActivity());
            // A logged-out user gets neither a request nor a toast; only the offline case is
            // reported.
            if (prefManager.isLoggedIn()) {
                viewOrderOnline();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * View Order Online
     */
    private void viewOrderOnline() {
        // Hiding the list marks a load in progress; onStart checks for INVISIBLE to decide on a
        // resend.
        viewHolder.listOrder.setVisibility(View.INVISIBLE);
        strReq = new StringRequest(Request.Method.POST,
                Utility.URL_PARTNER_VIEW_SALES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s",
                                TAG_VIEW_ACCOUNT_SALES, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject obj = new JSONObject(response);

                            // No Error
                            if (!obj.getBoolean(Utility.TAG_ERROR)) {

                                // Each answer replaces orders with the list parsed from the order
                                // array, since the parser receives no existing list to add to.
                                if (!obj.isNull(TAG_ORDER)) {
                                    orders = Order.
                                            fromJsonAccountSales(obj.getJSONArray(TAG_ORDER));

                                    loadOrders();
                                }

                                // The total is formatted with the default locale's digit grouping:
                                // currency "USD" and total 1234567 in a US English locale give
                                // "USD 1,234,567".
                                if (!obj.isNull(TAG_BALANCE)) {
                                    JSONObject balance = obj.getJSONObject(TAG_BALANCE);
                                    String currency = balance.getString(TAG_BALANCE_CURRENCY);
                                    long totalBalance = balance.getLong(TAG_BALANCE_TOTAL);
                                    viewHolder.totalBalanceView.setText(String.format(Locale.getDefault(),
                                            "%s %s", currency, NumberFormat.
                                                    getNumberInstance(Locale.getDefault()).
                                                    format(totalBalance)));
                                }
                            } else {
                                // Get error message
                                String errorMsg = obj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s",
                                        TAG_VIEW_ACCOUNT_SALES, Utility.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed answer makes the list visible again and shows the
                            // server-error toast, as the network-failure path does.
                            viewHolder.listOrder.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s",
                        TAG_VIEW_ACCOUNT_SALES, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.listOrder.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley builds the POST body, so the token and language are
                // read at send time.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;
            }

        };

        // Tag used to cancel the request
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_ACCOUNT_SALES);
    }

    /**
     * Send again the load that onStop cancelled before its answer
     */
    @Override
    public void onStart() {
        super.onStart();
        // Resends only when the stored request was cancelled and the list is still INVISIBLE, as
        // viewOrderOnline left it before the answer.
        if (strReq != null && strReq.isCanceled() && viewHolder.listOrder.getVisibility() == View.INVISIBLE) {
            viewOrder();
        }
    }

    /**
     * Cancel pending request when stop
     */
    @Override
    public void onStop() {
        if (strReq != null) {
            // A cancelled Volley request does not deliver its answer, so its listeners never touch
            // this fragment's views after it stops.
            strReq.cancel();
        }
        super.onStop();
    }

    /**
     * Load orders
     */
    private void loadOrders() {
        // A null or empty list shows the no-order text instead of an adapter.
        if (orders != null && orders.size() > 0) {
            viewHolder.listOrder.setVisibility(View.VISIBLE);
            viewHolder.noOrderView.setVisibility(View.GONE);

            // Load list
            viewHolder.listOrder.setAdapter(new PartnerInfoSalesAdapter(getActivity(),
                    R.layout.list_partner_info_sales, orders, this));

            // Set position
            if (listPosition != 0) {
                // The selection is posted so it runs after the list lays out the new adapter; row
                // 0 needs no call because a fresh adapter starts there.
                viewHolder.listOrder.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.listOrder.setSelection(listPosition);
                    }
                });
            }

            viewHolder.listOrder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.listOrder.setVisibility(View.GONE);
            viewHolder.noOrderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {

        // Widget
        public final TextView toolbarText;
        public final ListView listOrder;
        public final TextView noOrderView;
        public final TextView totalBalanceView;

        public ViewHolder(View v, Activity activity) {

            // Taken from the activity, so it is null when the host layout has no view with this
            // id.
            toolbarText = activity.findViewById(R.id.toolbar_title);
            listOrder = v.findViewById(R.id.order_list);
            noOrderView = v.findViewById(R.id.no_order);
            totalBalanceView = v.findViewById(R.id.total_balance);
        }
    }
}
