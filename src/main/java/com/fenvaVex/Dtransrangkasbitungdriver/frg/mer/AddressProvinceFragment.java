/*
 * Shows a list of provinces loaded from a server and writes the chosen one into the Address held
 * by the host activity. onCreateView builds a ViewHolder, then init takes the Address from
 * whichever of the two known host activities is present and starts the fetch only when the device
 * is online. The POST response fills two parallel arrays, names and ids, which back the list and
 * its click handler; a click updates the shared Address and goes back. The pending request is kept
 * in a field so onStop can cancel it.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "UnusedAssignment"})
public class AddressProvinceFragment extends Fragment {

	private final static String TAG = AddressProvinceFragment.class.getSimpleName();
	// TAG_PROVINCE and TAG_PROVINCE_NAME share one value: the first is the response's array key,
	// the second the name field inside each array element.
	private final static String TAG_VIEW_PROVINCE = "view_province", TAG_PROVINCE = "province", TAG_PROVINCE_ID = "province_id", TAG_PROVINCE_NAME = "province";
	private View rootView;
	private Boolean updated = false;
	// Stays -1 until a row is clicked.
	private int selectedPosition = -1;
	private ViewHolder viewHolder;
	private StringRequest strReq;
	private PrefManager prefManager;
	private Address address;
	// provincesName and provinces are parallel: index i of each describes the same province, and
	// both are filled together in onResponse.
	String[] provincesName;
	int[] provinces;

	public AddressProvinceFragment() {
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_address_province, container, false);
		// The toolbar title is looked up in the activity, not in this fragment's layout, so the
		// activity's views must already exist here.
		viewHolder = new ViewHolder(rootView, getActivity());
		rootView.setTag(viewHolder);

		init();
		return rootView;
	}

	private void init() {
		if (getActivity() instanceof AddressUpdActivity) {
			address = ((AddressUpdActivity) getActivity()).getAddress();
		} else if (getActivity() instanceof AccountSettingAct) {
			address = ((AccountSettingAct) getActivity()).getAddress();
		}

		viewHolder.toolbarText.setText(getString(R.string.my_list_form_select_province));
		viewProvince();
	}

	private void viewProvince() {
		if (Utility.isOnline(getActivity())) {
			// prefManager is created only on this path, before the request is queued, because
			// getParams reads the token and language from it.
			prefManager = new PrefManager(getActivity());
			viewProvinceOnline();
		} else {
			Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}


	private void viewProvinceOnline() {
		strReq = new StringRequest(Request.Method.POST, Utility.URL_VIEW_PROVINCE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_PROVINCE, Utility.TAG_LOG_RESPONSE, response));

				try {
					JSONObject jObj = new JSONObject(response);
					boolean error = jObj.getBoolean(Utility.TAG_ERROR);
					if (!error) {
						// isNull is also true for a missing key, so either case finishes the
						// activity with RESULT_OK instead of showing a list.
						if (!jObj.isNull(TAG_PROVINCE)) {
							JSONArray jArr = jObj.getJSONArray(TAG_PROVINCE);
							provincesName = new String[jArr.length()];
							provinces = new int[jArr.length()];
							for (int i = 0; i < provincesName.length; i++) {
								provincesName[i] = jArr.getJSONObject(i).getString(TAG_PROVINCE_NAME);
								provinces[i] = jArr.getJSONObject(i).getInt(TAG_PROVINCE_ID);
							}
							ArrayAdapter stringArrayAdapter = new ArrayAdapter(getActivity(), R.layout.list_address_region, provincesName);
							viewHolder.listView.setAdapter(stringArrayAdapter);
							viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									selectedPosition = position;
									// A different province clears the city and district chosen before
									if (address.province != provinces[selectedPosition]) {
										address.province = provinces[selectedPosition];
										address.province_name = provincesName[selectedPosition];
										address.city = -1;
										address.city_name = "";
										address.district = -1;
										address.district_name = "";
									}
									// Going back returns to the screen that reads the updated
									// Address.
									getActivity().onBackPressed();
								}
							});
						} else {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					} else {
						// The server's message is both logged and shown to the user.
						String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
						Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_PROVINCE, Utility.TAG_LOG_ERROR, errorMsg));
						Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged, with no toast.
				Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_PROVINCE, Utility.TAG_LOG_ERROR, error.getMessage()));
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

		// The tag lets the shared queue identify this request among others.
		AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_PROVINCE);
	}

	@Override
	public void onStop() {
		// Cancelling stops Volley from delivering a late response to a fragment that is no longer
		// visible.
		if (strReq != null)
			strReq.cancel();
		super.onStop();
	}

	public static class ViewHolder {
		public final TextView toolbarText;
		public final ListView listView;

		public ViewHolder(View rootView, Activity act) {
			toolbarText = (TextView) act.findViewById(R.id.toolbar_title);
			listView = (ListView) rootView.findViewById(R.id.list);
		}

	}
}
