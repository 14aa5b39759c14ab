/*
 * Shows a partner's products in a paged list fetched by POST, plus an info banner and an add
 * button driven by a second component request. onCreateView wires the views, then starts the
 * component request and the product request. Both requests assign the shared strReq field, so
 * after creation it holds the product request, which onStop cancels and onStart re-sends while the
 * list is still hidden. Paging lives in currentPage and numPage: each product request posts
 * currentPage, the answer can update both, and setReloadButton shows the reload button while
 * currentPage is below numPage. loadProducts rebuilds the adapter from items and restores the
 * scroll row kept in listPosition.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner.PartnerInfoProductAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.SelectPartnerComponentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * View Partner Info Product Fragment
 */
public class PartnerInfoProductFragment extends Fragment {

    // Tag
    private static final String TAG = "PartnerInfoProductFragment";

    // Tag
    private static final String TAG_INFO = "info";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_ITEM = "item";
    private static final String TAG_COMPONENT = "component";
    /**
     * Keys of the paging counters inside the product object; TAG_ITEM_CURRENT_PAGE is also the
     * name of the POST parameter that carries the requested page.
     */
    private static final String TAG_ITEM_NUM_PAGE = "numPage";
    private static final String TAG_ITEM_CURRENT_PAGE = "currentPage";
    private static final String TAG_VIEW_PARTNER_PRODUCT = "view_partner_product";
    private static final String TAG_VIEW_PARTNER_COMPONENT_PRODUCT = "view_partner_component_product";
    /**
     * Fragment-manager tag under which the component selection dialog is shown from the add
     * button.
     */
    private static final String TAG_SELECT_COMPONENT = "select_component";

    // Save instance
    private static final String SCROLL_POSITION = "SCROLL_POSITION";

    // View
    private View rootView;
    /**
     * Holds the looked-up widgets; every method after onCreateView reads its views through this
     * field, so it must be set before init runs.
     */
    private ViewHolder viewHolder;

    // Dialog
    private SelectPartnerComponentDialog selectPartnerComponentDialog;

    // Array
    private ArrayList<Item> items;
    /**
     * Components parsed from the component answer and handed to the selection dialog each time the
     * add button is tapped.
     */
    private ArrayList<Component> components;

    // Pref manager
    private PrefManager prefManager;

    // Request
    private StringRequest strReq;

    // List position
    private int listPosition;

    // Current page
    private int currentPage;
    /**
     * numPage starts at 1 and currentPage at 0, so the first request asks for page 0 and
     * setReloadButton treats more pages as pending until an answer reports otherwise.
     */
    private int numPage;

    /**
     * New Instance
     *
     * @return PartnerInfoProductFragment
     */
    public static PartnerInfoProductFragment newInstance() {

        return new PartnerInfoProductFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_partner_info_product, container, false);
        // The holder takes the activity because the toolbar title is looked up in the activity's
        // layout, not in this fragment's view.
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);

        // init must run before the requests below, since it creates the items list that the
        // product answer is merged into and sets the first add-button listener.
        init();
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

        // The component request goes out first, then the product request; each assigns strReq, so
        // the product request is the one onStop later cancels, and the component request is left
        // to onDestroyView.
        viewComponentProduct();
        viewProduct();

        return rootView;
    }

    /**
     * onSaveState
     *
     * @param outState savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the index of the top visible row so the list can scroll back to it after
        // recreation; listPosition is also updated so a reload in this instance keeps that row.
        outState.putInt(SCROLL_POSITION, viewHolder.listProduct.getFirstVisiblePosition());
        listPosition = viewHolder.listProduct.getFirstVisiblePosition();
    }

    /**
     * On View State Restored
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the create screen returns, whatever its resultCode, the component dialog is closed
        // if it is still showing and the products are fetched again from page 0.
        if ((requestCode == Utility.REQUEST_PARTNER_VIEW_PRODUCT_CREATE)) {
            // Each check guards dismiss: the dialog may never have been opened, its window may be
            // gone, or it may already be leaving the fragment manager.
            if (selectPartnerComponentDialog != null &&
                    selectPartnerComponentDialog.getDialog() != null &&
                    selectPartnerComponentDialog.getDialog().isShowing() &&
                    !selectPartnerComponentDialog.isRemoving()) {
                selectPartnerComponentDialog.dismiss();
            }

            // Set current page and num page
            currentPage = 0;
            // Resetting to page 0 with a fresh empty list starts the product list over from the
            // first page.
            numPage = 1;
            items = new ArrayList<>();
            viewProduct();
        } else if (requestCode == Utility.REQUEST_PARTNER_VIEW_PRODUCT_UPDATE) {
            // The update screen triggers a refetch only when it reports RESULT_OK; any other
            // result leaves the current list untouched.
            if (resultCode == Activity.RESULT_OK) {

                // Set current page and num page
                currentPage = 0;
                numPage = 1;
                items = new ArrayList<>();
                viewProduct();
            }
        }
    }

    /**
     * Initialize
     */
    private void init() {


        // Current page and num page
        currentPage = 0;
        numPage = 1;

        prefManager = new PrefManager(getActivity());
        items = new ArrayList<>();
        components = new ArrayList<>();

        // Change color
        Utility.changeBackgroundColor(getContext(), viewHolder.reloadButton);

        // Add fab on click
        viewHolder.addFab.setOnClickListener(new View.OnClickListener() {
            // This first listener only shows a toast; when the component answer carries
            // components, viewComponentProductOnline replaces it with one that opens the selection
            // dialog.
            @Override
            public void onClick(View view) {
                if (prefManager.isLoggedIn()) {
                    Toast.makeText(getContext(), R.string.partner_info_product_warning,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.not_login_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Change color
        Utility.changeBackgroundTintColor(getContext(), viewHolder.addFab);

        // Change icon
        if (prefManager.getLayoutColorIcon()) {
            // When getLayoutColorIcon is true the black plus icon replaces the icon set by the
            // layout.
            viewHolder.addFab.setImageResource(R.drawable.plus_black);
        }

        // Reload button
        viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload asks for the page number held in currentPage, as last set by the server's
                // answer.
                viewProduct();
            }
        });
    }

    /**
     * View Product
     */
    private void viewProduct() {
        // Both checks run before any request: offline or logged-out users get a toast and nothing
        // is queued, so the loading layout is not shown.
        if (Utility.isOnline(getActivity())) {
            // A new PrefManager is made on each call and kept in the field, which getParams later
            // reads for the token and language.
            prefManager = new PrefManager(getActivity());
            if (prefManager.isLoggedIn()) {
                viewProductOnline();
            } else {
                Toast.makeText(getActivity(), R.string.not_login_error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * View Product Online
     */
    private void viewProductOnline() {
        // The list is hidden while loading; onStart uses this INVISIBLE state to decide whether a
        // cancelled load must be sent again.
        viewHolder.listProduct.setVisibility(View.INVISIBLE);
        setLoadingLayout();
        strReq = new StringRequest(Request.Method.POST,
                Utility.URL_PARTNER_VIEW_PRODUCT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s",
                                TAG_VIEW_PARTNER_PRODUCT, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject obj = new JSONObject(response);

                            // No Error
                            if (!obj.getBoolean(Utility.TAG_ERROR)) {
                                // A present product object is merged into items and the list
                                // rebuilt; a null one shows the no-product text and removes the
                                // list instead.
                                if (!obj.isNull(TAG_PRODUCT)) {
                                    // The existing items list is passed in with the new item
                                    // array, and the list returned replaces the field.
                                    items = Item.fromJsonPartnerProductView(items,
                                            obj.getJSONObject(TAG_PRODUCT).getJSONArray(TAG_ITEM));

                                    viewHolder.noProductView.setVisibility(View.GONE);
                                    viewHolder.listProduct.setVisibility(View.VISIBLE);

                                    loadProducts();
                                } else {
                                    viewHolder.noProductView.setVisibility(View.VISIBLE);
                                    viewHolder.listProduct.setVisibility(View.GONE);
                                }

                            } else {
                                // Get error message
                                String errorMsg = obj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s",
                                        TAG_VIEW_PARTNER_PRODUCT, Utility.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            // Current page
                            if (!obj.isNull(TAG_PRODUCT) && !obj.getJSONObject(TAG_PRODUCT).isNull(TAG_ITEM_CURRENT_PAGE)) {
                                // The paging counters update even after an error answer, as long
                                // as the product object carries them; for example currentPage 2
                                // with numPage 2 hides the reload button.
                                currentPage = obj.getJSONObject(TAG_PRODUCT).getInt(TAG_ITEM_CURRENT_PAGE);
                            }

                            // Num page
                            if (!obj.isNull(TAG_PRODUCT) && !obj.getJSONObject(TAG_PRODUCT).isNull(TAG_ITEM_NUM_PAGE)) {
                                numPage = obj.getJSONObject(TAG_PRODUCT).getInt(TAG_ITEM_NUM_PAGE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed answer makes the list visible again and shows the
                            // server-error toast.
                            viewHolder.listProduct.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                        }

                        // Reached after the success, error-answer and parse-failure paths, so the
                        // loading layout gives way to either the reload button or nothing.
                        setReloadButton();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s",
                        TAG_VIEW_PARTNER_PRODUCT, Utility.TAG_LOG_ERROR, error.getMessage()));
                // A network failure also reveals the list, keeping any products shown before, and
                // ends the loading state.
                viewHolder.listProduct.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                setReloadButton();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley builds the POST body, so the token, language and
                // currentPage are read at send time, not when the request object is made.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));

                // Page
                params.put(TAG_ITEM_CURRENT_PAGE, String.valueOf(currentPage));
                return params;
            }

        };

        // Tag used to cancel the request
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_PARTNER_PRODUCT);
    }

    /**
     * View Component Product
     */
    private void viewComponentProduct() {
        if (Utility.isOnline(getActivity())) {
            prefManager = new PrefManager(getActivity());
            if (prefManager.isLoggedIn()) {
                viewComponentProductOnline();
            } else {
                Toast.makeText(getActivity(), R.string.not_login_error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * View Component Product Online
     */
    private void viewComponentProductOnline() {
        // This request also hides the list and shows the loading layout but never restores them
        // itself; the product request started right after does that in its listeners.
        viewHolder.listProduct.setVisibility(View.INVISIBLE);
        setLoadingLayout();
        strReq = new StringRequest(Request.Method.POST,
                Utility.URL_PARTNER_VIEW_COMPONENT_PRODUCT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s",
                                TAG_VIEW_PARTNER_COMPONENT_PRODUCT, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject obj = new JSONObject(response);

                            // No Error
                            if (!obj.getBoolean(Utility.TAG_ERROR)) {

                                // Only when the answer has a component array does the add button
                                // appear and switch to opening the selection dialog; otherwise the
                                // earlier toast listener remains.
                                if (!obj.isNull(TAG_COMPONENT)) {
                                    components = Component.
                                            fromJsonPartnerProductView(obj.getJSONArray(TAG_COMPONENT));
                                    viewHolder.addFab.setVisibility(View.VISIBLE);

                                    viewHolder.addFab.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A new dialog is made on each tap and kept in the
                                            // field so onActivityResult can dismiss it after the
                                            // create screen returns.
                                            selectPartnerComponentDialog = new SelectPartnerComponentDialog();
                                            selectPartnerComponentDialog.init(
                                                    PartnerInfoProductFragment.this, components);
                                            selectPartnerComponentDialog.show(getActivity().
                                                    getSupportFragmentManager(), TAG_SELECT_COMPONENT);
                                        }
                                    });
                                }

                                // The info text is shown with the themed background when present
                                // and hidden when null.
                                if (!obj.isNull(TAG_INFO)) {
                                    viewHolder.infoView.setVisibility(View.VISIBLE);
                                    viewHolder.infoView.setText(obj.getString(TAG_INFO));
                                    Utility.changeBackgroundColor(getContext(), viewHolder.infoView);
                                } else {
                                    viewHolder.infoView.setVisibility(View.GONE);
                                }
                            } else {
                                // Get error message
                                String errorMsg = obj.getString(Utility.TAG_ERROR_MESSAGE);
                                // Error answers here are only logged; no toast is shown and the
                                // add button and info text keep their state.
                                Log.e(TAG, String.format("[%s][%s] %s",
                                        TAG_VIEW_PARTNER_COMPONENT_PRODUCT, Utility.TAG_LOG_ERROR, errorMsg));
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, leaving the add button and info
                            // text as they were.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s",
                        TAG_VIEW_PARTNER_COMPONENT_PRODUCT, Utility.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();

                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;
            }

        };

        // Tag used to cancel the request
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_PARTNER_COMPONENT_PRODUCT);
    }

    /**
     * Send again the product request that onStop cancelled before its answer
     */
    @Override
    public void onStart() {
        super.onStart();
        // Resends only when the stored request was cancelled and the list is still INVISIBLE, as
        // viewProductOnline left it before the answer.
        if (strReq != null && strReq.isCanceled() && viewHolder.listProduct.getVisibility() == View.INVISIBLE) {
            viewProduct();
        }
    }

    /**
     * Cancel pending request when stop
     */
    @Override
    public void onStop() {
        if (strReq != null) {
            // A cancelled Volley request does not deliver its answer, so its listeners never touch
            // this fragment's views after it stops.
            strReq.cancel();
        }
        super.onStop();
    }

    /**
     * Cancel the pending component request, whose answer needs the views
     */
    @Override
    public void onDestroyView() {
        // The component request is cancelled by its queue tag, since strReq refers to the product
        // request once that one is made.
        AppController.getInstance().getRequestQueue().cancelAll(TAG_VIEW_PARTNER_COMPONENT_PRODUCT);
        super.onDestroyView();
    }

    /**
     * Load products
     */
    private void loadProducts() {
        // A null or empty list shows the no-product text instead of an adapter.
        if (items != null && items.size() > 0) {
            viewHolder.listProduct.setVisibility(View.VISIBLE);
            viewHolder.noProductView.setVisibility(View.GONE);

            // Keep the scrolled position over the new adapter
            if (viewHolder.listProduct.getAdapter() != null) {
                // On a rebuild the current top row replaces the saved one, so deleting or
                // reloading keeps the user near the same place.
                listPosition = viewHolder.listProduct.getFirstVisiblePosition();
            }

            // Load list
            viewHolder.listProduct.setAdapter(new PartnerInfoProductAdapter(getActivity(),
                    R.layout.list_partner_info_product, items,
                    this, prefManager, strReq));

            // Set position
            if (listPosition != 0) {
                // The selection is posted so it runs after the list lays out the new adapter; row
                // 0 needs no call because a fresh adapter starts there.
                viewHolder.listProduct.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.listProduct.setSelection(listPosition);
                    }
                });
            }

            viewHolder.listProduct.setVisibility(View.VISIBLE);
        } else {
            viewHolder.listProduct.setVisibility(View.GONE);
            viewHolder.noProductView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set loading layout
     */
    private void setLoadingLayout() {
        viewHolder.reloadButton.setVisibility(View.INVISIBLE);
        viewHolder.loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set reload button
     */
    private void setReloadButton() {
        // Example: after an answer with currentPage 1 and numPage 3 the reload button shows; with
        // 3 and 3 both it and the loading layout are hidden.
        if (currentPage < numPage) {
            viewHolder.reloadButton.setVisibility(View.VISIBLE);
            viewHolder.loadingLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.reloadButton.setVisibility(View.INVISIBLE);
            viewHolder.loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delete product from list
     *
     * @param position position in the list
     */
    public void deleteProduct(int position) {
        // position indexes items directly and must be below its size, else ArrayList.remove throws
        // IndexOutOfBoundsException; loadProducts then rebuilds the adapter and keeps the scroll
        // row.
        items.remove(position);
        loadProducts();
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {

        // Widget
        public final TextView toolbarText;
        public final ListView listProduct;
        public final TextView noProductView;
        public final TextView infoView;
        public final FloatingActionButton addFab;
        public final Button reloadButton;
        public final RelativeLayout loadingLayout;

        public ViewHolder(View v, Activity activity) {

            // Taken from the activity, so it is null when the host layout has no view with this
            // id.
            toolbarText = activity.findViewById(R.id.toolbar_title);
            listProduct = v.findViewById(R.id.product_list);
            noProductView = v.findViewById(R.id.no_product);
            infoView = v.findViewById(R.id.partner_info_text);
            reloadButton = v.findViewById(R.id.partner_info_product_reload_button);
            loadingLayout = v.findViewById(R.id.partner_info_product_reload_loading);
            addFab = v.findViewById(R.id.add_product);
        }
    }
}
