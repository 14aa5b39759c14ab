/*
 * Shows the signed-in driver's status, plate, model, order-taking switch and current order,
 * fetched by one POST when the view is created. onCreateView builds the ViewHolder, init wires the
 * switch and the order row, and loadDriver posts the token, language and app id. A successful
 * answer becomes the shared account field, and loadAccount fills the views from it. Flipping the
 * switch posts the new 0/1 value and keeps the switch disabled while that request is pending; on
 * success it starts or stops LocationService, and in every other outcome the switch is reset from
 * account.driver_order. Starting the service first asks for fine location permission when it is
 * missing, and retries once it is granted.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;
import com.fenvaVex.Dtransrangkasbitungdriver.service.LocationService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoDashboardFragment extends Fragment {

    private static final String TAG = DriverInfoDashboardFragment.class.getSimpleName();
    /**
     * Key of the driver object inside a successful view answer.
     */
    private static final String TAG_DRIVER = "driver";
    /**
     * Form key that carries the requested order-taking value, 0 or 1.
     */
    private static final String TAG_DRIVER_ORDER = "driver_order";
    /**
     * Queue tag and log label for the profile load; TAG_UPDATE_DRIVER_ORDER plays the same part
     * for the switch update.
     */
    private static final String TAG_LOAD_DRIVER_VIEW = "load_driver_view";
    private static final String TAG_UPDATE_DRIVER_ORDER = "update_driver_order";
    private View rootView;
    /**
     * Holds the most recent request, load or update, so onStop can cancel it; each new request
     * replaces the previous one here.
     */
    private StringRequest strReq;
    private ViewHolder viewHolder;
    private PrefManager prefManager;
    /**
     * Null until the first successful load, which the order-row click checks; loadAccount enables
     * the switch only after it is set, and the update path keeps its driver_order as the last
     * value the server confirmed.
     */
    private Account account;

    public static DriverInfoDashboardFragment newInstance() {
        return new DriverInfoDashboardFragment();
    }

    /**
     * Looks up each view once from the inflated layout; the instance is also stored as the root
     * view's tag.
     */
    public static class ViewHolder {

        public final TextView statusText;
        public final TextView plateText;
        public final TextView modelText;
        public final Switch orderSwitch;
        public final View orderLayout;
        public final TextView orderNumberText;
        public final TextView orderRouteText;

        public ViewHolder(View view) {

            statusText = (TextView) view.findViewById(R.id.driver_status);
            plateText = (TextView) view.findViewById(R.id.driver_license_plate);
            modelText = (TextView) view.findViewById(R.id.driver_model);
            orderSwitch = (Switch) view.findViewById(R.id.driver_order);
            orderLayout = view.findViewById(R.id.driver_current_order_layout);
            orderNumberText = (TextView) view.findViewById(R.id.order_number);
            orderRouteText = (TextView) view.findViewById(R.id.order_route);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_driver_info_dashboard, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        // init must run before loadDriver, because the load reads prefManager, which init creates.
        init();
        loadDriver();
        return rootView;

    }

    private void init() {

        prefManager = new PrefManager(getActivity());
        viewHolder.orderSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time the click fires, isChecked already shows the user's flip, so this
                // sends the requested new state: 1 for on, 0 for off. The switch is set back later
                // if the server does not confirm it.
                updateDriverOrder(viewHolder.orderSwitch.isChecked() ? 1 : 0);
            }

        });
        viewHolder.orderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Does nothing until a load has produced an account that has a current order.
                if (account != null && account.order != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, account.order.unique_id);
                    startActivity(intent);
                }

            }

        });

    }

    private void loadDriver() {

        // When offline, a toast is shown; when online but logged out, nothing is sent and the
        // views keep their inflated state.
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadDriverOnline();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void loadDriverOnline() {

        strReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_DRIVER_VIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_DRIVER_VIEW, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error key or a body that is not JSON throws JSONException, which
                    // is only printed, so the views stay as they were.
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        account = new Account(jsonObject.getJSONObject(TAG_DRIVER), Account.FROM_ACCOUNT_DRIVER_VIEW);
                        loadAccount();

                    } else {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_DRIVER_VIEW, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the user sees no message.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_DRIVER_VIEW, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams while it builds the body, so the token and language are
                // read at send time.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_DRIVER_VIEW);

    }

    private void loadAccount() {

        // driver_status indexes the driver_info_status array directly, so it must lie between 0
        // and the array length minus one; for example, status 1 shows the array's second entry.
        viewHolder.statusText.setText(getResources().getStringArray(R.array.driver_info_status)[account.driver_status]);
        viewHolder.plateText.setText(account.driver_license_plate);
        viewHolder.modelText.setText(account.driver_model);
        // setChecked does not fire the click listener, so filling in the loaded value sends no
        // update request.
        viewHolder.orderSwitch.setChecked(account.driver_order == 1);
        viewHolder.orderSwitch.setEnabled(true);

        // Without a current order, the order fields keep their layout defaults and the route text
        // keeps its initial visibility.
        if (account.order != null) {

            viewHolder.orderNumberText.setText(account.order.unique_id);
            viewHolder.orderRouteText.setText(getString(R.string.driver_order_route,
                    account.order.origin_address, account.order.destination_address));
            viewHolder.orderRouteText.setVisibility(View.VISIBLE);
            Utility.changeTextColor(getContext(), viewHolder.orderNumberText);

        }

        // Resumes location reporting when the server already has the driver taking orders.
        if (account.driver_order == 1) {
            startLocationService();
        }

    }

    private void startLocationService() {

        // If permission is missing, it is requested; the answer arrives in
        // onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getContext().startService(new Intent(getContext(), LocationService.class));
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Utility.REQUEST_PERMISSION_LOCATION);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service restarts only when the first permission under this request code is granted;
        // a denial or an empty result, as from a cancelled dialog, leaves it stopped without a
        // message.
        if (requestCode == Utility.REQUEST_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        }

    }

    private void updateDriverOrder(final int driverOrder) {

        if (Utility.isOnline(getActivity())) {
            updateDriverOrderOnline(driverOrder);
        } else {
            // While offline nothing is sent, so the user's flip is undone and the switch shows the
            // last confirmed value again.
            viewHolder.orderSwitch.setChecked(account.driver_order == 1);
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void updateDriverOrderOnline(final int driverOrder) {

        // Stays disabled until a response or an error arrives, so a second flip cannot send a
        // competing request.
        viewHolder.orderSwitch.setEnabled(false);

        strReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_DRIVER_UPDATE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_DRIVER_ORDER, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        // driver_order changes only after the server confirms, so it stays the
                        // last confirmed state.
                        account.driver_order = driverOrder;
                        if (driverOrder == 1) {
                            startLocationService();
                        } else {
                            getContext().stopService(new Intent(getContext(), LocationService.class));
                        }

                    } else {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_DRIVER_ORDER, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a success, an error answer or a parse failure. Example: the switch
                // was 0, the user flips it to 1, and the server answers error=true; driver_order
                // stays 0, so the switch returns to off.
                viewHolder.orderSwitch.setChecked(account.driver_order == 1);
                viewHolder.orderSwitch.setEnabled(true);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_DRIVER_ORDER, Utility.TAG_LOG_ERROR, error.getMessage()));
                // Network failures also put the switch back to the confirmed value and re-enable
                // it.
                viewHolder.orderSwitch.setChecked(account.driver_order == 1);
                viewHolder.orderSwitch.setEnabled(true);

            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                // Unlike the load request, this form carries no app id field.
                params.put(TAG_DRIVER_ORDER, String.valueOf(driverOrder));
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_DRIVER_ORDER);

    }

    @Override
    public void onStop() {

        // Cancelling keeps the request's callbacks from running after the fragment stops; only the
        // request held in strReq is cancelled.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
