/*
 * Shows and edits a shipment address in two modes, chosen by the host activity. Inside
 * AddressUpdActivity (buyer mode) it uses the user-address URLs and hides the bank fields.
 * Otherwise it uses the account-setting shipment URLs, shows the bank fields and casts the host to
 * AccountSettingAct. init posts a view request, and the reply becomes an Address kept here and on
 * the host, then fills the form. Tapping province, city or district hides this fragment under a
 * region fragment on the back stack; showing it again reloads the region fields from that Address.
 * Save posts the typed fields with the region ids, and every request goes through post, which adds
 * the token and language and branches on the request tag.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.at;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fenvaVex.Dtransrangkasbitungdriver.frg.mer.AddressCityFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.mer.AddressDistrictFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.mer.AddressProvinceFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The shipment address of the account settings; AddressUpdActivity shows it for the buyer's address. */
public class AccountSettingShipmentFragment extends Fragment {

    private static final String TAG = AccountSettingShipmentFragment.class.getSimpleName();
    /**
     * The two request tags serve as log labels and queue tags, and post uses them to tell a view
     * reply from an update reply.
     */
    private static final String TAG_VIEW_ADDRESS = "view_address";
    private static final String TAG_UPDATE_ADDRESS = "update_address";
    /**
     * Reply key for the address in non-buyer mode. TAG_ADDRESS is used twice: as the reply key in
     * buyer mode and as the post key for the street line.
     */
    private static final String TAG_SHIPMENT = "shipment";
    private static final String TAG_NAME = "full_name";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_PHONE_NUMBER = "phone_number";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_BANK_ACCOUNT_NAME = "bank_account_name";
    private static final String TAG_BANK_ACCOUNT_NUMBER = "bank_account_number";

    private View rootView;
    private ViewHolder viewHolder;
    private PrefManager prefManager;
    private StringRequest strReq;
    /**
     * Null until a view reply is parsed. Save does nothing while it is null, and the region fields
     * and ids are read from it.
     */
    private Address address;
    /**
     * True only when the host is an AddressUpdActivity; it picks the URLs, the reply key, the
     * Address parse mode and whether the bank fields are shown and sent.
     */
    private boolean buyer;

    public static AccountSettingShipmentFragment newInstance() {
        return new AccountSettingShipmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_setting_shipment, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);

        init();
        return rootView;
    }

    private void init() {
        prefManager = new PrefManager(getActivity());
        buyer = getActivity() instanceof AddressUpdActivity;
        viewHolder.bankLayout.setVisibility(buyer ? View.GONE : View.VISIBLE);
        Utility.changeBackgroundColor(getContext(), viewHolder.saveButton);

        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps provinceText to the province fragment and cityText to the city fragment;
                // any other view using this listener gets the district fragment.
                Fragment select = v == viewHolder.provinceText ? new AddressProvinceFragment() : v == viewHolder.cityText ? new AddressCityFragment() : new AddressDistrictFragment();
                // Hiding rather than replacing keeps this view and the text already typed. With
                // addToBackStack, Back pops the region fragment and shows this one again, which
                // calls onHiddenChanged(false).
                getParentFragmentManager().beginTransaction().hide(AccountSettingShipmentFragment.this)
                        .add(R.id.container, select).addToBackStack(null).commit();
            }
        };
        viewHolder.provinceText.setOnClickListener(selectListener);
        viewHolder.cityText.setOnClickListener(selectListener);
        viewHolder.districtText.setOnClickListener(selectListener);

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAddress();
            }
        });

        // Offline, only a toast appears; address stays null, so save stays inert until the
        // fragment is created again.
        if (Utility.isOnline(getActivity())) {
            // Starts with an empty map because post adds the token and language itself.
            post(buyer ? Utility.URL_MY_USER_ADDRESS_VIEW : Utility.URL_ACCOUNT_SETTING_SHIPMENT_VIEW, TAG_VIEW_ADDRESS, new HashMap<String, String>());
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Back from a picker, which wrote its pick into the address
        if (!hidden && address != null) {
            // Only the region fields are redrawn; the name, street, phone and bank fields keep
            // what the user typed.
            loadRegion();
        }
    }

    /**
     * Overwrites every form field with the loaded values; the bank fields are filled even in buyer
     * mode, where their layout is hidden.
     */
    private void loadAddress() {
        viewHolder.nameText.setText(address.name);
        viewHolder.addressText.setText(address.address);
        viewHolder.phoneText.setText(address.phone_number);
        viewHolder.bankAccountNameText.setText(address.bank_account_name);
        viewHolder.bankAccountNumberText.setText(address.bank_account_number);
        loadRegion();
    }

    private void loadRegion() {
        viewHolder.provinceText.setText(address.province_name);
        viewHolder.cityText.setText(address.city_name);
        viewHolder.districtText.setText(address.district_name);
    }

    /**
     * Ignores taps until the view reply has set address.
     */
    private void updateAddress() {
        if (address == null) {
            return;
        }
        if (!Utility.isOnline(getActivity())) {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Typed values are trimmed, so for example "  Jl. Raya  " is sent as "Jl. Raya".
        params.put(TAG_NAME, viewHolder.nameText.getText().toString().trim());
        params.put(TAG_ADDRESS, viewHolder.addressText.getText().toString().trim());
        params.put(TAG_PHONE_NUMBER, viewHolder.phoneText.getText().toString().trim());
        // Region ids come from address, not from the text views, so only values stored there are
        // sent.
        params.put(TAG_PROVINCE, String.valueOf(address.province));
        params.put(TAG_CITY, String.valueOf(address.city));
        params.put(TAG_DISTRICT, String.valueOf(address.district));
        // Bank fields are sent only in non-buyer mode, matching their visibility.
        if (!buyer) {
            params.put(TAG_BANK_ACCOUNT_NAME, viewHolder.bankAccountNameText.getText().toString().trim());
            params.put(TAG_BANK_ACCOUNT_NUMBER, viewHolder.bankAccountNumberText.getText().toString().trim());
        }

        // Disabled while the update is pending; post's error paths re-enable it.
        viewHolder.saveButton.setEnabled(false);
        post(buyer ? Utility.URL_MY_USER_ADDRESS_UPDATE : Utility.URL_ACCOUNT_SETTING_SHIPMENT_UPDATE, TAG_UPDATE_ADDRESS, params);
    }

    /**
     * Adds the token and language to the caller's map, so each caller passes a fresh map. strReq
     * holds only the latest request, which is the one onStop cancels.
     */
    private void post(String url, final String tagRequest, final Map<String, String> params) {
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());

        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                    // Handles failures of both request kinds the same way. Re-enabling the button
                    // after a failed view request leaves it usable, but taps still do nothing
                    // while address is null.
                    if (error) {
                        String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        viewHolder.saveButton.setEnabled(true);
                    } else if (tagRequest.equals(TAG_VIEW_ADDRESS)) {
                        if (buyer) {
                            // The buyer reply nests the address under "address" and is parsed in
                            // FROM_UPDATE_ADDRESS mode, then stored on the host as well.
                            address = new Address(jObj.getJSONObject(TAG_ADDRESS), Address.FROM_UPDATE_ADDRESS);
                            ((AddressUpdActivity) getActivity()).setAddress(address);
                        } else {
                            // The non-buyer reply nests it under "shipment" and uses the
                            // FROM_ACCOUNT_SETTING_SHIPMENT parse mode.
                            address = new Address(jObj.getJSONObject(TAG_SHIPMENT), Address.FROM_ACCOUNT_SETTING_SHIPMENT);
                            ((AccountSettingAct) getActivity()).setAddress(address);
                        }
                        loadAddress();
                    } else {
                        Toast.makeText(getContext(), jObj.getString(Utility.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells whichever screen started the host activity that the
                        // address was saved.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the form keeps its current state.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
                // Re-enabled after a network failure so the user can save again.
                viewHolder.saveButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map, which by now also holds the token and language.
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);
    }

    @Override
    public void onStop() {
        // Cancelling stops either listener from running after the fragment has stopped.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }

    /**
     * The province, city and district fields are plain TextViews filled from address; their values
     * change through the region fragments, not by typing.
     */
    public static class ViewHolder {
        public final EditText nameText;
        public final EditText addressText;
        public final EditText phoneText;
        public final TextView provinceText;
        public final TextView cityText;
        public final TextView districtText;
        public final LinearLayout bankLayout;
        public final EditText bankAccountNameText;
        public final EditText bankAccountNumberText;
        public final Button saveButton;

        public ViewHolder(View v) {
            nameText = (EditText) v.findViewById(R.id.address_name);
            addressText = (EditText) v.findViewById(R.id.address_address);
            phoneText = (EditText) v.findViewById(R.id.address_phone);
            provinceText = (TextView) v.findViewById(R.id.address_province);
            cityText = (TextView) v.findViewById(R.id.address_city);
            districtText = (TextView) v.findViewById(R.id.address_district);
            bankLayout = (LinearLayout) v.findViewById(R.id.address_bank_layout);
            bankAccountNameText = (EditText) v.findViewById(R.id.address_bank_account_name);
            bankAccountNumberText = (EditText) v.findViewById(R.id.address_bank_account_number);
            saveButton = (Button) v.findViewById(R.id.address_save);
        }
    }
}
