/*
 * Form to create or edit a product under a component, with an optional submenu. init reads the
 * component id and name, and an optional list id, from the host intent. With a list id it first
 * posts view_item, and showItem fills the fields and then loads submenus; without one it loads
 * submenus directly. Every post goes through TokenRequest and comes back to onResponse, which
 * dispatches by request tag and treats the save reply as final, finishing the activity with
 * RESULT_OK. saveItem picks the create or update URL by whether the item has a view uid.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.mylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.TokenRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.SelectComponentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListFormFragment extends Fragment implements TokenRequest.Listener {

    private static final String TAG = MyListFormFragment.class.getSimpleName();
    private static final String TAG_ITEM = "item";
    private static final String TAG_SUBMENU = "submenu";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_COMPONENT_VIEW_UID = "component_view_uid";
    private static final String TAG_SUBMENU_VIEW_UID = "submenu_view_uid";
    private static final String TAG_CHANGE_MENU = "change_menu";
    private static final String TAG_TITLE = "title";
    private static final String TAG_PRICE = "price";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_VIEW_ITEM = "view_item";
    private static final String TAG_VIEW_SUBMENU = "view_submenu";
    private static final String TAG_SAVE_ITEM = "save_item";
    private static final String TAG_SELECT_COMPONENT = "select_component";
    private View rootView;
    private ViewHolder viewHolder;
    private Item item;
    /**
     * Null until the first submenu reply arrives; saveItem checks for null and for empty before
     * indexing it.
     */
    private ArrayList<Component> submenus;
    private PrefManager prefManager;
    /**
     * Overwritten by each post, so onStop cancels only the most recent request.
     */
    private StringRequest strReq;

    public static MyListFormFragment newInstance() {
        return new MyListFormFragment();
    }

    public static class ViewHolder {

        public final TextView menuText;
        public final Spinner submenuSpinner;
        public final EditText titleEdit;
        public final EditText priceEdit;
        public final EditText descriptionEdit;
        public final Button saveButton;

        public ViewHolder(View view) {
            menuText = (TextView) view.findViewById(R.id.my_list_form_menu);
            submenuSpinner = (Spinner) view.findViewById(R.id.my_list_form_submenu);
            titleEdit = (EditText) view.findViewById(R.id.my_list_form_title);
            priceEdit = (EditText) view.findViewById(R.id.my_list_form_price);
            descriptionEdit = (EditText) view.findViewById(R.id.my_list_form_description);
            saveButton = (Button) view.findViewById(R.id.my_list_form_save);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_list_form, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        init();
        return rootView;

    }

    private void init() {

        prefManager = new PrefManager(getActivity());
        // Starts from an Item built on an empty JSON object; the fields below are then set from
        // the intent, and a null view_uid means create mode.
        item = new Item(new JSONObject());
        Intent intent = getActivity().getIntent();
        item.component_view_uid = intent.getStringExtra(Utility.EXTRA_SELECTED_COMPONENT_ID);
        item.component_name = intent.getStringExtra(Utility.EXTRA_SELECTED_COMPONENT_NAME);
        item.view_uid = intent.getStringExtra(Utility.EXTRA_SELECTED_LIST_ID);

        Utility.changeTextColor(getContext(), viewHolder.menuText);
        Utility.changeBackgroundColor(getContext(), viewHolder.saveButton);

        viewHolder.menuText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectComponentDialog selectComponentDialog = new SelectComponentDialog();
                // The dialog gets this same item object, so any change it makes to item is what
                // saveItem later reads.
                selectComponentDialog.init(strReq, prefManager, item, MyListFormFragment.this);
                selectComponentDialog.show(getActivity().getSupportFragmentManager(), TAG_SELECT_COMPONENT);
            }

        });

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveItem();
            }

        });

        // In edit mode the item is fetched first, and submenus load only after showItem, so the
        // spinner can select the item's own submenu.
        if (item.view_uid != null) {
            Map<String, String> params = new HashMap<>();
            params.put(TAG_VIEW_UID, item.view_uid);
            post(Utility.URL_ITEM_VIEW, TAG_VIEW_ITEM, params);
        } else {
            loadListSubmenu();
        }

    }

    public void loadListSubmenu() {

        // In edit mode item was already replaced by showItem, so the label comes from the fetched
        // item.
        viewHolder.menuText.setText(item.component_name);
        Map<String, String> params = new HashMap<>();
        params.put(TAG_COMPONENT_VIEW_UID, item.component_view_uid);
        post(Utility.URL_PARTNER_VIEW_COMPONENT_SUBMENU, TAG_VIEW_SUBMENU, params);

    }

    private void post(String url, String tagRequest, Map<String, String> params) {
        strReq = TokenRequest.post(getActivity(), TAG, url, tagRequest, params, this);
    }

    @Override
    public void onResponse(String tagRequest, JSONObject jsonObject) throws JSONException {

        // view_item and view_submenu update the form; the only other tag posted here, save_item,
        // closes the screen with RESULT_OK.
        if (TAG_VIEW_ITEM.equals(tagRequest)) {
            showItem(jsonObject.getJSONObject(TAG_ITEM));
        } else if (TAG_VIEW_SUBMENU.equals(tagRequest)) {
            showSubmenus(jsonObject);
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    private void showItem(JSONObject jsonObject) {

        // Replaces the whole item object, so fields set from the intent in init survive only if
        // the server JSON supplies them again.
        item = new Item(jsonObject);
        viewHolder.titleEdit.setText(item.title);
        viewHolder.priceEdit.setText(String.valueOf(item.price));
        viewHolder.descriptionEdit.setText(item.description);
        loadListSubmenu();

    }

    private void showSubmenus(JSONObject jsonObject) throws JSONException {

        // A missing or null submenu key gives an empty list, which later hides the spinner.
        submenus = !jsonObject.isNull(TAG_SUBMENU) ?
                Component.fromJsonPartnerProductView(jsonObject.getJSONArray(TAG_SUBMENU)) : new ArrayList<Component>();
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < submenus.size(); i++) {
            names.add(submenus.get(i).name);
            // The item's submenu uid picks the selection: with submenus [A, B, C] and the item on
            // B, selected becomes 1; with no match, including create mode, it stays 0.
            if (submenus.get(i).view_uid.equals(item.submenu_view_uid)) {
                selected = i;
            }
        }
        viewHolder.submenuSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, names));
        viewHolder.submenuSpinner.setSelection(selected);
        // When the list is empty the spinner is hidden, and saveItem then sends an empty submenu
        // uid.
        viewHolder.submenuSpinner.setVisibility(submenus.isEmpty() ? View.GONE : View.VISIBLE);

    }

    private void saveItem() {

        Map<String, String> params = new HashMap<>();
        String url = Utility.URL_PARTNER_CREATE_PRODUCT;
        // Edit mode sends view_uid and uses the update URL; create mode sends neither.
        if (item.view_uid != null) {
            url = Utility.URL_PARTNER_UPDATE_PRODUCT;
            params.put(TAG_VIEW_UID, item.view_uid);
        }
        params.put(TAG_COMPONENT_VIEW_UID, item.component_view_uid);
        // The change_menu flag is sent as "1" or "0".
        params.put(TAG_CHANGE_MENU, item.change_menu ? "1" : "0");
        // The spinner position indexes submenus directly, because names was built in the same
        // order.
        params.put(TAG_SUBMENU_VIEW_UID, submenus != null && !submenus.isEmpty() ?
                submenus.get(viewHolder.submenuSpinner.getSelectedItemPosition()).view_uid : "");
        params.put(TAG_TITLE, viewHolder.titleEdit.getText().toString());
        // Price is sent as the raw text, with no numeric check here.
        params.put(TAG_PRICE, viewHolder.priceEdit.getText().toString());
        params.put(TAG_DESCRIPTION, viewHolder.descriptionEdit.getText().toString());
        post(url, TAG_SAVE_ITEM, params);

    }

    @Override
    public void onStop() {

        // Cancels only the latest request held in strReq.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
