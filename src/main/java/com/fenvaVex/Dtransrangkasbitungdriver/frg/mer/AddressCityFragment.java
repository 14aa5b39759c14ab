/*
 * Lists the cities of the province stored in the host activity's Address and writes the one the
 * user taps back into that Address. viewCity checks the connection and creates prefManager.
 * viewCityOnline then posts the token, language and province id with Volley, and the response
 * fills two parallel lists of labels and ids that back the ListView. Tapping a row updates the
 * Address and goes back, clearing the district when the city changed. The request is kept in
 * strReq so onStop can cancel it and onStart can send it again when no list was ever shown.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.mer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountSettingAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.usr.AddressUpdActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressCityFragment extends Fragment {


    private static final String TAG = "AddressCityFragment";
    /**
     * Serves both as the label in log lines and as the tag the request is queued under.
     */
    private static final String TAG_VIEW_CITY = "view_city";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    /**
     * Keys read from each entry of the city array.
     */
    private static final String TAG_CITY_ID = "city_id";
    private static final String TAG_CITY_NAME = "city_name";
    private static final String TAG_CITY_TYPE = "type";

    private ViewHolder viewHolder;
    private View rootView;
    /**
     * Obtained from the host's getAddress(); the chosen city is written straight into this object,
     * which is how the choice leaves this fragment.
     */
    private Address address;
    private Boolean updated = false;
    /**
     * Display labels and city ids kept in step: index i of both lists describes the same JSON
     * entry, and i is also the ListView position of that label.
     */
    ArrayList<String> citiesName;
    ArrayList<Integer> cities;
    /**
     * Stays -1 until a row is tapped.
     */
    private int selectedPosition = -1;
    private PrefManager prefManager;
    private StringRequest strReq;

    public AddressCityFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_city, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);
        init();
        return rootView;
    }

    private void init() {
        // Only these two host types supply an Address; under any other host, address stays null.
        if (getActivity() instanceof AddressUpdActivity) {
            address = ((AddressUpdActivity) getActivity()).getAddress();
        } else if (getActivity() instanceof AccountSettingAct) {
            address = ((AccountSettingAct) getActivity()).getAddress();
        }

        viewHolder.toolbarText.setText(getString(R.string.my_list_form_select_city));
        viewCity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    private void viewCity() {
        if (Utility.isOnline(getActivity())) {
            // prefManager is created only here, before the request whose getParams reads it.
            prefManager = new PrefManager(getActivity());
            viewCityOnline();

        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewCityOnline() {
        strReq = new StringRequest(Request.Method.POST, Utility.URL_VIEW_CITY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_CITY, Utility.TAG_LOG_RESPONSE, response));
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // A false error flag means success; otherwise the server's own message is
                    // logged and shown.
                    if (!responseObj.getBoolean(Utility.TAG_ERROR)) {
                        // A missing or null city array ends the screen with RESULT_OK instead of
                        // showing an empty list.
                        if (!responseObj.isNull(TAG_CITY)) {
                            JSONArray array = responseObj.getJSONArray(TAG_CITY);
                            int length = array.length();
                            citiesName = new ArrayList<>();
                            cities = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                String type = array.getJSONObject(i).getString(TAG_CITY_TYPE);
                                // A type equal to the district-type string resource is shortened
                                // to its abbreviation. The label is the type, a space, then the
                                // name, so an entry with type T, city_name N and city_id 7 becomes
                                // "T N" at the same index where 7 is stored.
                                if (type.equals(getString(R.string.rajaongkir_city_type_district))) {
                                    type = getString(R.string.rajaongkir_city_type_district_abbr);
                                }
                                String cityName = array.getJSONObject(i).getString(TAG_CITY_NAME);
                                citiesName.add(type + " " + cityName);
                                cities.add(array.getJSONObject(i).getInt(TAG_CITY_ID));
                            }

                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_address_region, citiesName);

                            viewHolder.listView.setAdapter(adapter);
                            viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    selectedPosition = position;
                                    // Only a different city resets the district to -1 and an empty
                                    // name, because the old district belonged to the old city;
                                    // tapping the current city keeps the district.
                                    if (address.city != cities.get(selectedPosition)) {
                                        address.city = cities.get(selectedPosition);
                                        address.city_name = citiesName.get(selectedPosition);
                                        address.district = -1;
                                        address.district_name = "";
                                    }
                                    // Leaves the picker through the normal back handling once the
                                    // Address is updated.
                                    getActivity().onBackPressed();
                                }
                            });

                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                    } else {
                        String errorMessage = responseObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CITY, Utility.TAG_LOG_ERROR, errorMessage));
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not JSON or when a key is missing or has the wrong
                    // type.
                    Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here instead of onResponse.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CITY, Utility.TAG_LOG_ERROR, error.getMessage()));
                Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form body of the POST: the token, the language and the province id as a decimal
                // string, read when Volley builds the request.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_PROVINCE, String.valueOf(address.province));
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_CITY);
    }

    @Override
    public void onStop() {
        // A cancelled Volley request delivers neither onResponse nor onErrorResponse, so no
        // callback touches the view while the fragment is stopped.
        if (strReq != null) {
            strReq.cancel();
        }

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The city request cancelled in onStop gave no answer: load the cities again
        if (strReq != null && strReq.isCanceled() && viewHolder.listView.getAdapter() == null) {
            viewCity();
        }
    }

    public static class ViewHolder {
        public final TextView toolbarText;
        public final ListView listView;

        public ViewHolder(View v, Activity a) {
            // The title view lives in the activity's toolbar, so it is found through the activity
            // rather than through the fragment's layout.
            toolbarText = (TextView) a.findViewById(R.id.toolbar_title);
            listView = (ListView) v.findViewById(R.id.list);
        }
    }

}
