/*
 * Collects a driver's license plate, vehicle model and chosen vehicle types, and posts them as a
 * driver registration for the logged-in user. The selected types live in the types list. A
 * DriverTypeDialog is built with this fragment; getTypes exposes the live list and setTypes
 * redraws the label from it. The list is written to the instance state and read back when the view
 * is recreated. The register button posts the form with token, language and app id, stays disabled
 * while the request is pending, and on success shows a wait message and finishes the hosting
 * activity.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.DriverTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverRegisterFragment extends Fragment {

    private static final String TAG = DriverRegisterFragment.class.getSimpleName();
    private static final String TAG_DRIVER_REGISTER = "driver_register";
    private static final String TAG_DRIVER_TYPE = "driver_type";
    /**
     * Form keys for the plate and model fields.
     */
    private static final String TAG_DRIVER_LICENSE_PLATE = "driver_license_plate";
    private static final String TAG_DRIVER_MODEL = "driver_model";
    /**
     * Serves both as the instance-state key and as the form key for the types JSON.
     */
    private static final String TAG_TYPES = "types";
    private View rootView;
    private StringRequest strReq;
    private ViewHolder viewHolder;
    private PrefManager prefManager;
    /**
     * Holds indexes into the vehicle_type string array; it starts empty, so the label shows its
     * placeholder.
     */
    private ArrayList<Integer> types = new ArrayList<>();

    public static class ViewHolder {

        public final TextView toolbarTitle;
        public final EditText plateText;
        public final EditText modelText;
        public final TextView typesText;
        public final Button registerButton;

        /**
         * The toolbar title belongs to the host activity's layout, not this fragment's view, so it
         * is found through the activity.
         */
        public ViewHolder(View view, Activity activity) {

            toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            plateText = (EditText) view.findViewById(R.id.driver_license_plate);
            modelText = (EditText) view.findViewById(R.id.driver_model);
            typesText = (TextView) view.findViewById(R.id.driver_types);
            registerButton = (Button) view.findViewById(R.id.driver_register_button);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_driver_register, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);
        init();
        // A recreated fragment starts with an empty list, so the saved selection is read back and
        // the label redrawn.
        if (savedInstanceState != null) {
            types = savedInstanceState.getIntegerArrayList(TAG_TYPES);
            setTypes();
        }
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Stored as an Integer list so onCreateView can restore it.
        outState.putIntegerArrayList(TAG_TYPES, types);

    }

    private void init() {

        prefManager = new PrefManager(getActivity());
        viewHolder.toolbarTitle.setText(getString(R.string.driver_register_title, prefManager.getTextDriver()));
        Utility.changeBackgroundColor(getContext(), viewHolder.registerButton);

        viewHolder.typesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog receives this fragment and is shown through the child fragment
                // manager under the driver_type tag.
                new DriverTypeDialog(DriverRegisterFragment.this).show(getChildFragmentManager(), TAG_DRIVER_TYPE);
            }

        });
        viewHolder.registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }

        });

    }

    /**
     * Returns the live list, not a copy, so any change made through it is what registerOnline
     * sends.
     */
    public ArrayList<Integer> getTypes() {
        return types;
    }

    /**
     * Maps each stored index to its name. For example, types [0, 2] shows the first and third
     * vehicle_type entries joined with ", ", and an empty list shows the driver_types placeholder.
     * Each index must be inside the array.
     */
    public void setTypes() {

        ArrayList<String> typeNames = new ArrayList<>();
        String[] vehicleTypes = getResources().getStringArray(R.array.vehicle_type);
        for (int type : types) {
            typeNames.add(vehicleTypes[type]);
        }
        viewHolder.typesText.setText(types.isEmpty() ? getString(R.string.driver_types) : TextUtils.join(", ", typeNames));

    }

    private void register() {

        if (Utility.isOnline(getActivity())) {
            // A logged-out user gets no feedback here and nothing is sent.
            if (prefManager.isLoggedIn()) {
                registerOnline();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void registerOnline() {

        // Disabled while the request is pending, so repeated taps do not register twice.
        viewHolder.registerButton.setEnabled(false);

        strReq = new StringRequest(Request.Method.POST, Utility.URL_USER_DRIVER_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_DRIVER_REGISTER, Utility.TAG_LOG_RESPONSE, response));
                // Re-enabled before parsing, so a parse failure still leaves the button usable.
                viewHolder.registerButton.setEnabled(true);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        Toast.makeText(getActivity(), R.string.account_driver_register_wait, Toast.LENGTH_LONG).show();
                        // On success, the whole hosting activity closes, not only this fragment.
                        getActivity().finish();

                    } else {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_DRIVER_REGISTER, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_DRIVER_REGISTER, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.registerButton.setEnabled(true);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                params.put(TAG_DRIVER_LICENSE_PLATE, viewHolder.plateText.getText().toString());
                params.put(TAG_DRIVER_MODEL, viewHolder.modelText.getText().toString());
                // The types go as one field holding JSON array text, for example [1,3].
                params.put(TAG_TYPES, new JSONArray(types).toString());
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_DRIVER_REGISTER);

    }

    @Override
    public void onStop() {

        // Cancelling keeps the callbacks from showing toasts or finishing the activity after the
        // fragment stops.
        if (strReq != null) {
            strReq.cancel();
        }
        // A cancelled registration answers nothing: let the user send it again
        viewHolder.registerButton.setEnabled(true);
        super.onStop();

    }

}
