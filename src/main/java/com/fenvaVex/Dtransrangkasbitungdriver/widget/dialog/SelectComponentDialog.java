/*
 * Lets the user pick a component for an item being edited in a MyListFormFragment. init supplies
 * the pref manager, the item and the form fragment. onCreateView then posts to the partner
 * component URL, and the reply fills the list through loadComponent. Tapping a row copies that
 * component's view_uid and name into the item, sets change_menu, asks the form to reload its
 * submenu and closes the dialog. When the system re-creates the dialog without init, onCreate
 * dismisses it at once and onCreateView builds no view.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.mylist.SelectComponentAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.mylist.MyListFormFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_ERROR;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_ERROR_MESSAGE;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_LOG_ERROR;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.TAG_LOG_RESPONSE;
import static com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility.URL_PARTNER_VIEW_COMPONENT_PRODUCT;

public class SelectComponentDialog extends DialogFragment {

    private static final String TAG = SelectComponentDialog.class.getSimpleName();

    // Request tags
    private static final String TAG_LOAD_LIST_COMPONENT = "load_list_component";
    /**
     * Key of the component array in the server reply.
     */
    private static final String TAG_COMPONENT = "component";

    // Http request
    private StringRequest strReq;

    // Pref manager
    private PrefManager prefManager;

    // Item
    private Item item;

    // Partner component list
    private ArrayList<Component> components;
    private ListView componentList;

    // mylist fragment
    private MyListFormFragment fragment;

    /**
     * Must be called before the dialog is shown, since an instance created without it closes
     * itself in onCreate. The strReq passed in is replaced when the list request is built.
     */
    public void init(StringRequest strReq, PrefManager prefManager, Item item, MyListFormFragment fragment) {
        this.strReq = strReq;
        this.prefManager = prefManager;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-created by the system (rotation) without init: what init gave is gone, so close;
        // the form's menu opens it again
        if (fragment == null) {
            // With showsDialog turned off, no Dialog window is built for this instance, so nothing
            // appears while dismiss removes the fragment.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragment == null) {
            // Returns no view for an instance that onCreate is already removing, which also keeps
            // the getDialog() call below from running when no dialog was built.
            return null;
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_select_component, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Initialize views
        componentList = view.findViewById(R.id.component_list);

        // Load list component
        loadListComponent();

        // Component list on click listener
        componentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the components list the adapter was built from; rows exist only
                // after a reply set that list, so it is non-null here.
                item.component_view_uid = components.get(position).view_uid;
                item.component_name = components.get(position).name;
                // The item is fully updated before loadListSubmenu runs, so the form reads the new
                // component and the change_menu flag.
                item.change_menu = true;

                fragment.loadListSubmenu();
                dismiss();
            }
        });

        return view;
    }

    private void loadListComponent() {
        // When offline or logged out, a toast explains why, no request is sent and the list stays
        // empty.
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadListComponentOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadListComponentOnline() {
        // The request is queued under TAG_LOAD_LIST_COMPONENT, the same tag onDestroyView cancels,
        // so a cancelled request delivers no reply to a list that is gone.
        strReq = new StringRequest(Request.Method.POST, URL_PARTNER_VIEW_COMPONENT_PRODUCT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT,
                                TAG_LOG_RESPONSE, response));

                        // A reply that is not JSON, lacks the error flag or carries a component
                        // value that is not an array is only printed as a stack trace.
                        try {
                            JSONObject jObj = new JSONObject(response);

                            // Check for error node in json
                            boolean error = jObj.getBoolean(TAG_ERROR);

                            // There are three outcomes: error false with a component array fills
                            // the list, error false with a null or missing component key leaves it
                            // empty, and error true only logs the server message.
                            if (!error) {
                                if (!jObj.isNull(TAG_COMPONENT)) {
                                    // Component list
                                    components = Component.fromJsonPartnerProductView(jObj.getJSONArray(TAG_COMPONENT));

                                    // Load component
                                    loadComponent();
                                }
                            } else {
                                // The server's message goes only to the log; the user sees no
                                // toast when the list is refused.
                                String errorMsg = jObj.getString(TAG_ERROR_MESSAGE);

                                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT,
                                        TAG_LOG_ERROR, errorMsg));
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the list stays empty and the dialog stays
                // open.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT,
                        TAG_LOG_ERROR, error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to component url
                Map<String, String> params = new HashMap<>();
                // Only the token, language and app id are posted; nothing from the item is sent.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_LIST_COMPONENT);
    }

    @Override
    public void onDestroyView() {
        // Cancel a pending list request: its answer fills this dialog's views
        AppController.getInstance().getRequestQueue().cancelAll(TAG_LOAD_LIST_COMPONENT);
        super.onDestroyView();
    }

    private void loadComponent() {
        // Skips setting an adapter while components is still null, leaving the list empty.
        if (components != null) {
            SelectComponentAdapter componentAdapter = new SelectComponentAdapter(getActivity(),
                    R.layout.list_select_component, components);
            componentList.setAdapter(componentAdapter);
        }
    }
}
