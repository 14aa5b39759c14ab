/*
 * Shows the details of one order. onCreate takes the order id from the launching intent. When the
 * device is online and a user is logged in, it posts that id with the stored token and language to
 * the order-detail URL through the shared Volley queue. A reply whose error flag is false becomes
 * an Order that fills the text views, while an error reply shows its message in a toast. onStop
 * cancels the pending request, and onStart sends it again if that cancel left the number field
 * empty.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.ord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    /**
     * Used both as the label in log lines and as the tag the request is queued under.
     */
    private static final String TAG_VIEW_ORDER = "view_order";
    private static final String TAG_ORDER = "order";
    /**
     * Post key that carries orderId to the server.
     */
    private static final String TAG_UNIQUE_ID = "unique_id";
    /**
     * Kept in a field so onStop can cancel it and onStart can ask whether it was cancelled; it
     * stays null if no request was ever sent.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;
    /**
     * Null when the launching intent carries no such extra.
     */
    private String orderId;

    /**
     * Looks up the six text views in the activity's current content view, so it must be built
     * after setContentView.
     */
    public static class ViewHolder {

        public final TextView numberText;
        public final TextView dateText;
        public final TextView totalText;
        public final TextView statusTitleText;
        public final TextView statusDetailText;
        public final TextView statusDriverText;

        public ViewHolder(Activity activity) {

            numberText = (TextView) activity.findViewById(R.id.order_number);
            dateText = (TextView) activity.findViewById(R.id.order_date);
            totalText = (TextView) activity.findViewById(R.id.order_total);
            statusTitleText = (TextView) activity.findViewById(R.id.order_status_title);
            statusDetailText = (TextView) activity.findViewById(R.id.order_status_detail);
            statusDriverText = (TextView) activity.findViewById(R.id.order_status_driver);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must follow setContentView, because the holder's lookups search the layout set just
        // above.
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        orderId = getIntent().getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID);
        viewOrder();

    }

    /**
     * Offline, this only shows a toast. Online but not logged in, it does nothing, so the fields
     * stay empty and strReq stays null.
     */
    private void viewOrder() {

        if (Utility.isOnline(this)) {
            if (prefManager.isLoggedIn()) {
                viewOrderOnline();
            }
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void viewOrderOnline() {

        strReq = new StringRequest(Request.Method.POST, Utility.URL_ORDER_VIEW_DETAIL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_ORDER, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws a JSONException when the error key is missing, which lands
                    // in the catch below.
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        // The order data sits in a nested "order" object and is parsed in the
                        // FROM_ORDER_VIEW_DETAIL mode.
                        loadOrder(new Order(jsonObject.getJSONObject(TAG_ORDER), Order.FROM_ORDER_VIEW_DETAIL));

                    } else {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_ORDER, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(OrderDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed: no toast appears and the views keep what
                    // they had.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the user sees nothing.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_ORDER, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_UNIQUE_ID, orderId);
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_ORDER);

    }

    /**
     * Writes an Order into the views. For example, a currency of "IDR" and a total of 15000 show
     * as "IDR 15,000" under an English default locale and "IDR 15.000" under an Indonesian one.
     */
    private void loadOrder(Order order) {

        viewHolder.numberText.setText(order.unique_id);
        // With no creation date, the date field is left untouched rather than cleared.
        if (order.creation_date != null) {
            viewHolder.dateText.setText(Utility.getDateInTimezoneString(order.creation_date));
        }
        viewHolder.totalText.setText(String.format(Locale.getDefault(), "%s %s", order.currency,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total)));
        viewHolder.statusTitleText.setText(Utility.getOrderStatusTitle(order.status, this));
        viewHolder.statusDetailText.setText(Utility.getOrderStatusDetail(order.status, this));
        // Recolours the status title after its text is set.
        Utility.changeTextColor(this, viewHolder.statusTitleText);

        // The driver line is shown only when a driver name exists; otherwise it keeps the
        // visibility from the layout.
        if (order.driver_name != null) {
            viewHolder.statusDriverText.setText(Utility.getOrderStatusDriver(order.driver_status, this,
                    order.driver_name, order.courrier_data));
            viewHolder.statusDriverText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Send again the load that onStop cancelled before its answer
        if (strReq != null && strReq.isCanceled() && viewHolder.numberText.length() == 0) {
            viewOrder();
        }

    }

    @Override
    public void onStop() {

        // Cancelled before super.onStop so no reply is delivered to a stopped screen.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
