/*
 * Shows an item's title, a list of its variants and a buy button, all built from the arguments
 * given to init. ItemProductVariantAdapter builds the variant rows from the whole item, and the
 * listener the caller supplies handles the buy click entirely.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.itm.ItemProductVariantAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

public class ProductVariantDialog extends DialogFragment {

    private static final String TAG = ProductVariantDialog.class.getSimpleName();

    // Http request
    private StringRequest strReq;

    // Pref manager
    private PrefManager prefManager;

    // Item
    private Item item;

    // Fragment
    private Fragment fragment;

    // Views
    private TextView titleView;
    private ListView variantList;
    private Button buyButton;

    // On click listener
    private View.OnClickListener buyListener;

    /**
     * Must run before the dialog is shown: onCreateView reads item without a null check, and a
     * null buyListener leaves the buy button doing nothing.
     */
    public void init(StringRequest strReq, PrefManager prefManager, Item item,
                     View.OnClickListener buyListener) {
        this.strReq = strReq;
        this.prefManager = prefManager;
        this.item = item;
        this.buyListener = buyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_product_variant, container);

        // Hide the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        titleView = view.findViewById(R.id.title_view);
        variantList = view.findViewById(R.id.variant_list);
        buyButton = view.findViewById(R.id.buy_button);

        // Change background color
        Utility.changeBackgroundColor(getContext(), buyButton);

        // Set title
        titleView.setText(item.title);

        // Load variant
        ItemProductVariantAdapter userVariantAdapter = new ItemProductVariantAdapter(getContext(),
                R.layout.list_item_product_variant, item);
        // The adapter receives the whole item rather than a prepared list, with
        // list_item_product_variant as its row layout.
        variantList.setAdapter(userVariantAdapter);

        // Set text buy
        if (item.text_buy != null) {
            // Only a non-null text_buy replaces the label the layout defines.
            buyButton.setText(item.text_buy);
        }

        // Set buy action
        buyButton.setOnClickListener(buyListener);

        return view;
    }
}
