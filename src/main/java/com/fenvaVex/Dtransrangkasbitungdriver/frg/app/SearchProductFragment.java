/*
 * Runs a product search on the server and shows the results as a plain text list. onCreateView
 * reads the query from the host activity's intent and the sort from the fragment arguments, then
 * calls searchOnline. searchOnline adds token, language and app uid to the form parameters and
 * queues a POST through AppController. On success showItems fills the list and opens
 * ItemViewActivity on a tap; on a server error it shows a toast. searchOnline takes its list, URL
 * and tag as parameters and keeps no fragment state, and onStop cancels the pending request.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductFragment extends Fragment {

    private static final String TAG = SearchProductFragment.class.getSimpleName();
    private static final String TAG_SEARCH_PRODUCT = "search_product";
    private static final String TAG_ITEM = "item";
    private static final String TAG_QUERY = "query";
    private static final String TAG_SORT = "sort";
    /**
     * Kept only so onStop can cancel it; stays null when the device was offline.
     */
    private StringRequest strReq;

    /**
     * The sort goes in the arguments Bundle, so it is still there when the framework re-creates
     * the fragment.
     */
    public static SearchProductFragment newInstance(int sort) {
        SearchProductFragment fragment = new SearchProductFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_SORT, sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListView itemList = (ListView) inflater.inflate(R.layout.fragment_search_product, container, false);
        // When offline no request is sent, only a toast is shown, and the list stays empty.
        if (Utility.isOnline(getActivity())) {
            String query = getActivity().getIntent().getStringExtra(Utility.EXTRA_SEARCH_QUERY);
            Map<String, String> params = new HashMap<>();
            // A missing query extra is sent as an empty string instead of null.
            params.put(TAG_QUERY, query != null ? query : "");
            params.put(TAG_SORT, String.valueOf(getArguments().getInt(TAG_SORT)));
            strReq = searchOnline(getActivity(), itemList, Utility.URL_SEARCH_PRODUCT_APP, TAG_SEARCH_PRODUCT, params);
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
        return itemList;

    }

    /** Posts a search and lists the items found with their price; a tap opens the item. */
    public static StringRequest searchOnline(final Activity activity, final ListView itemList, String url,
                                             final String tagRequest, final Map<String, String> params) {

        PrefManager prefManager = new PrefManager(activity);
        // These fields are put into the caller's map, which getParams later returns, so the map
        // passed in must be mutable and is changed.
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(Utility.TAG_APPUID, activity.getString(R.string.app_view_uid));
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // If the error key is missing or the body is not JSON, a JSONException is
                    // thrown; it only prints a stack trace and the list stays as it was.
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {
                        showItems(activity, itemList, Item.fromJsonAppView(jsonObject.getJSONArray(TAG_ITEM)));
                    } else {
                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the user sees no message and the list is
                // unchanged.
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this to build the form body; it returns the same map, with the
                // token, language and app uid added above.
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);
        // Returned so the caller can cancel it, as onStop does.
        return strReq;

    }

    private static void showItems(final Activity activity, ListView itemList, final ArrayList<Item> items) {

        ArrayList<String> texts = new ArrayList<>();
        for (Item item : items) {
            // Each row is title and price on two lines; texts is built in the same order as items,
            // so a list position indexes items directly.
            texts.add(item.title + "\n" + ItemViewActivity.getPrice(item));
        }
        itemList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts));
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ItemViewActivity.class);
                intent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, items.get(position).view_uid);
                activity.startActivity(intent);
            }

        });

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // Once cancelled, Volley does not deliver the response, so no callback touches the
            // list after the fragment stops.
            strReq.cancel();
        }
        super.onStop();

    }

}
