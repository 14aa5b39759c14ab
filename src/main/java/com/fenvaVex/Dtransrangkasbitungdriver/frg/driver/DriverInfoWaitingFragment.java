/*
 * Fetches the driver's orders from the waiting endpoint and lists them, or shows a message when
 * there are none. init fills that message with the driver wording from preferences, then viewOrder
 * checks connectivity and login before viewOrderOnline posts the token and language. A successful
 * reply becomes Order objects through fromJsonDriverWaiting, and loadOrders binds them through
 * DriverInfoWaitingAdapter or falls back to the message. The list is INVISIBLE while a request is
 * out; onStop cancels that request and onStart resends only when the cancelled request left the
 * list in that state. listPosition keeps the first visible row so each reload scrolls back to it.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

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
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver.DriverInfoWaitingAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoWaitingFragment extends Fragment {

    private static final String TAG = DriverInfoWaitingFragment.class.getSimpleName();
    private static final String TAG_ORDER = "order";
    private static final String TAG_VIEW_DRIVER_WAITING = "view_driver_waiting";
    private static final String SCROLL_POSITION = "SCROLL_POSITION";
    private View rootView;
    private ArrayList<Order> orders;
    /**
     * Row to scroll back to after the list is filled; 0 leaves the list at its top.
     */
    private int listPosition;
    /**
     * Most recent request, kept so the lifecycle methods below can cancel it and check whether it
     * was cancelled.
     */
    private StringRequest strReq;
    private ViewHolder viewHolder;
    private PrefManager prefManager;

    public static DriverInfoWaitingFragment newInstance() {
        return new DriverInfoWaitingFragment();
    }

    public static class ViewHolder {

        public final TextView toolbarText;
        public final ListView listOrder;
        public final TextView noOrderView;

        public ViewHolder(View view, Activity activity) {

            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            listOrder = (ListView) view.findViewById(R.id.order_list);
            noOrderView = (TextView) view.findViewById(R.id.no_order);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_driver_info_waiting, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);
        // Runs before viewOrder so prefManager exists and the message text is set before any reply
        // decides whether it is shown.
        init();

        // Must be read before viewOrder, whose reply ends in loadOrders reading listPosition.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

        viewOrder();
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Also stored in the field, so a reload in the same instance keeps the current scroll row
        // rather than jumping to the top.
        outState.putInt(SCROLL_POSITION, viewHolder.listOrder.getFirstVisiblePosition());
        listPosition = viewHolder.listOrder.getFirstVisiblePosition();

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever this request code returns, whatever resultCode the started screen set.
        if (requestCode == Utility.REQUEST_ACCOUNT_VIEW_ORDER_SHOPPING) {
            viewOrder();
        }

    }

    private void init() {

        prefManager = new PrefManager(getActivity());
        // The resource string is a format pattern filled with the text from getTextDriver,
        // formatted with the device's default locale.
        viewHolder.noOrderView.setText(
                String.format(Locale.getDefault(),
                        getString(R.string.driver_info_waiting_no_order), prefManager.getTextDriver()));

    }

    private void viewOrder() {

        // Offline gives a toast and keeps the current list; a logged-out user gets no request and
        // no message.
        if (Utility.isOnline(getActivity())) {

            prefManager = new PrefManager(getActivity());
            if (prefManager.isLoggedIn()) {
                viewOrderOnline();
            }

        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void viewOrderOnline() {

        // INVISIBLE is the in-flight marker that onStart checks; the list, empty, parse-failure
        // and network-failure paths below switch it to VISIBLE or GONE.
        viewHolder.listOrder.setVisibility(View.INVISIBLE);

        strReq = new StringRequest(
                Request.Method.POST,
                Utility.URL_ACCOUNT_DRIVER_WAITING_VIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_DRIVER_WAITING,
                        Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean(Utility.TAG_ERROR);

                    if (!error) {

                        // An absent or JSON-null order field shows the message at once; an empty
                        // array goes through loadOrders, which shows the message too.
                        if (!jsonObject.isNull(TAG_ORDER)) {

                            orders = Order.fromJsonDriverWaiting(jsonObject.getJSONArray(TAG_ORDER));
                            viewHolder.noOrderView.setVisibility(View.GONE);
                            viewHolder.listOrder.setVisibility(View.VISIBLE);
                            loadOrders();

                        } else {

                            viewHolder.noOrderView.setVisibility(View.VISIBLE);
                            viewHolder.listOrder.setVisibility(View.GONE);

                        }

                    } else {

                        // The server flagged an error: its message is shown as the toast text and
                        // the views keep their current visibility.
                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_DRIVER_WAITING, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // Reached on malformed JSON or a missing field; making the list visible clears
                    // the in-flight marker so onStart will not resend.
                    e.printStackTrace();
                    viewHolder.listOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers failures Volley reports itself, such as timeouts or HTTP errors, with the
                // same handling as a parse failure.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_DRIVER_WAITING, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.listOrder.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());

                return params;

            }

        };

        // Added to the shared application request queue under the TAG_VIEW_DRIVER_WAITING tag.
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_DRIVER_WAITING);

    }

    @Override
    public void onStart() {

        super.onStart();
        // Send again the load that onStop cancelled before its answer
        if (strReq != null && strReq.isCanceled() && viewHolder.listOrder.getVisibility() == View.INVISIBLE) {
            viewOrder();
        }

    }

    @Override
    public void onStop() {

        // A cancelled Volley request delivers neither response nor error, so no callback touches
        // the views after the stop.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

    private void loadOrders() {

        // Only a non-null, non-empty list is shown; zero orders show the message instead.
        if (orders != null && orders.size() > 0) {

            viewHolder.listOrder.setVisibility(View.VISIBLE);
            viewHolder.noOrderView.setVisibility(View.GONE);
            viewHolder.listOrder.setAdapter(
                    new DriverInfoWaitingAdapter(
                            getActivity(), R.layout.list_driver_info_waiting, orders, this));

            if (listPosition != 0) {

                // setSelection is posted to run after the current UI work so it applies to the
                // newly attached adapter; listPosition 5 puts row 5 at the top.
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

}
