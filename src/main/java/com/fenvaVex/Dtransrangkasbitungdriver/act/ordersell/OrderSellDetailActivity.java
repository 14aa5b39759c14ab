/*
 * Shows an order's details and its tracking history, for the order id passed in the intent.
 * Loading is chained: onCreate posts the detail request, onResponse routes its reply to showOrder,
 * and showOrder ends by posting the track request, whose reply fills the track list. Both calls go
 * through TokenRequest.post with this activity as the listener and the order id as the key, and
 * strReq holds whichever request was sent last. On first creation the complaint fragment is added
 * to the container.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.ordersell;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell.OrderSellDetailDestinationsAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell.OrderSellDetailLinesAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell.OrderSellTracksAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.ordersell.OrderSellGiveComplainFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.TokenRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;
import com.fenvaVex.Dtransrangkasbitungdriver.model.OrderLine;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Track;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSellDetailActivity extends AppCompatActivity implements TokenRequest.Listener {

    private static final String TAG = OrderSellDetailActivity.class.getSimpleName();
    private static final String TAG_ORDER = "order";
    private static final String TAG_LINE = "line";
    private static final String TAG_DESTINATION = "destination";
    private static final String TAG_TRACK = "track";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_VIEW_ORDER_SELL_DETAIL = "view_order_sell_detail";
    private static final String TAG_VIEW_ORDER_SELL_TRACK = "view_order_sell_track";
    /**
     * Read once in onCreate and sent as unique_id with both requests; if the extra is absent, null
     * is sent.
     */
    private String orderId;
    private StringRequest strReq;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView statusTitleText;
        public final TextView statusDetailText;
        public final TextView numberText;
        public final TextView customerText;
        public final TextView destinationText;
        public final TextView totalText;
        public final ListView listLine;
        public final ListView listDestination;
        public final ListView listTrack;

        public ViewHolder(Activity activity) {
            statusTitleText = (TextView) activity.findViewById(R.id.order_status_title);
            statusDetailText = (TextView) activity.findViewById(R.id.order_status_detail);
            numberText = (TextView) activity.findViewById(R.id.order_number);
            customerText = (TextView) activity.findViewById(R.id.customer_name);
            destinationText = (TextView) activity.findViewById(R.id.destination_address);
            totalText = (TextView) activity.findViewById(R.id.total);
            listLine = (ListView) activity.findViewById(R.id.order_lines);
            listDestination = (ListView) activity.findViewById(R.id.order_destinations);
            listTrack = (ListView) activity.findViewById(R.id.order_tracks);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sell_detail);
        viewHolder = new ViewHolder(this);
        orderId = getIntent().getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID);
        // Guarded so that recreation keeps the restored fragment instead of adding a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, OrderSellGiveComplainFragment.newInstance()).commit();
        }
        post(Utility.URL_ORDER_SELL_PARTNER_VIEW_DETAIL, TAG_VIEW_ORDER_SELL_DETAIL);

    }

    private void post(String url, String tagRequest) {

        Map<String, String> params = new HashMap<>();
        params.put(TAG_UNIQUE_ID, orderId);
        // strReq is replaced here, so onStop cancels only the request sent last, which is normally
        // the track request once the detail reply has arrived.
        strReq = TokenRequest.post(this, TAG, url, tagRequest, params, this);

    }

    @Override
    public void onResponse(String tagRequest, JSONObject jsonObject) throws JSONException {

        // Replies are told apart by the tag passed to post: the detail tag fills the header, and
        // any other tag is treated as the track reply. A JSONException raised here is thrown out
        // of onResponse to its caller.
        if (TAG_VIEW_ORDER_SELL_DETAIL.equals(tagRequest)) {
            showOrder(jsonObject.getJSONObject(TAG_ORDER));
        } else if (!jsonObject.isNull(TAG_TRACK)) {
            viewHolder.listTrack.setAdapter(new OrderSellTracksAdapter(this, R.layout.list_order_sell_track,
                    Track.fromJsonOrderSellTrack(jsonObject.getJSONArray(TAG_TRACK))));
        }

    }

    private void showOrder(JSONObject jsonObject) throws JSONException {

        // The Order is built in its FROM_ACCOUNT_SALES mode, and its status selects both the title
        // text and the detail text.
        Order order = new Order(jsonObject, Order.FROM_ACCOUNT_SALES);
        viewHolder.statusTitleText.setText(Utility.getOrderSellStatusTitle(order.status, this));
        viewHolder.statusDetailText.setText(Utility.getOrderSellStatusDetail(order.status, this));
        viewHolder.numberText.setText(order.unique_id);
        viewHolder.customerText.setText(order.customer_name);
        viewHolder.destinationText.setText(order.destination_address);
        viewHolder.totalText.setText(String.format(Locale.getDefault(), "%s %s", order.currency,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total)));
        Utility.changeTextColor(this, viewHolder.statusTitleText);

        // Lines and destinations are both parsed with OrderLine.fromJsonOrderSellDetail. A null or
        // absent array gives an empty list, so the adapter is still set and any old rows are
        // cleared.
        viewHolder.listLine.setAdapter(new OrderSellDetailLinesAdapter(this, R.layout.list_order_sell_detail_line,
                !jsonObject.isNull(TAG_LINE) ? OrderLine.fromJsonOrderSellDetail(jsonObject.getJSONArray(TAG_LINE))
                        : new ArrayList<OrderLine>()));
        viewHolder.listDestination.setAdapter(new OrderSellDetailDestinationsAdapter(this,
                R.layout.list_order_sell_detail_destination, !jsonObject.isNull(TAG_DESTINATION) ?
                OrderLine.fromJsonOrderSellDetail(jsonObject.getJSONArray(TAG_DESTINATION)) : new ArrayList<OrderLine>()));

        // The track request is sent only after the header is shown; if any step above throws, it
        // is never sent and the track list stays empty.
        post(Utility.URL_ORDER_SELL_PARTNER_VIEW_TRACK, TAG_VIEW_ORDER_SELL_TRACK);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // If the user leaves while the detail request is pending, cancelling it also prevents
            // the track request, because that request is only started from the detail reply.
            strReq.cancel();
        }
        super.onStop();

    }

}
