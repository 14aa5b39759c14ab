/*
 * Shows one item, fetched by its view id, and lets the user add it to the cart with a chosen
 * variant. Every server call goes through post, which adds the token, language and app id to the
 * caller's params and dispatches the reply by request tag. The view tag parses the item and calls
 * showItem; any other tag counts as a successful add to cart and opens the success dialog. The buy
 * button opens ProductVariantDialog with a listener that calls addCart. item is filled only after
 * the view reply, and strReq holds the latest request for onStop.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.cart.CartHeaderAct;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.im.ItemViewCourrierFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.BuySuccessDialog;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.ProductVariantDialog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemViewActivity extends AppCompatActivity {

    private static final String TAG = ItemViewActivity.class.getSimpleName();
    private static final String TAG_VIEW_ITEM = "view_item";
    private static final String TAG_ADD_CART_VARIANT = "add_cart_variant";
    private static final String TAG_PRODUCT_VARIANT = "product_variant";
    private static final String TAG_BUY_SUCCESS = "buy_success";
    private static final String TAG_ITEM = "item";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_VARIANT_VIEW_UID = "variant_view_uid";
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;
    /**
     * Null until the view reply is parsed; showItem and addCart read it.
     */
    private Item item;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final ImageView itemImage;
        public final TextView priceText;
        public final Button buyButton;

        public ViewHolder(Activity activity) {
            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            itemImage = (ImageView) activity.findViewById(R.id.item_image);
            priceText = (TextView) activity.findViewById(R.id.item_price);
            buyButton = (Button) activity.findViewById(R.id.item_buy);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        Utility.changeBackgroundColor(this, viewHolder.buyButton);
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created per click and given the current strReq, prefManager and
                // item; the listener passed here calls addCart.
                ProductVariantDialog variantDialog = new ProductVariantDialog();
                variantDialog.init(strReq, prefManager, item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addCart();
                    }

                });
                variantDialog.show(getSupportFragmentManager(), TAG_PRODUCT_VARIANT);
            }

        });

        // Only the initial item fetch runs here; offline shows a toast and the screen stays
        // without an item.
        if (Utility.isOnline(this)) {
            Map<String, String> params = new HashMap<>();
            // The view id comes from the launching intent; if the extra is absent, null goes into
            // the params map.
            params.put(TAG_VIEW_UID, getIntent().getStringExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID));
            post(Utility.URL_ITEM_VIEW, TAG_VIEW_ITEM, params);
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Also called by CartHeaderAct for cart rows. For example, currency USD and price 2500 under
     * an English US locale give USD 2,500.
     */
    public static String getPrice(Item item) {
        return String.format(Locale.getDefault(), "%s %s", item.currency,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price));
    }

    private void showItem() {

        viewHolder.toolbarText.setText(item.title);
        viewHolder.priceText.setText(getPrice(item));
        // Shows only the first image, so images must hold at least one entry or the index throws.
        Glide.with(this).load(Utility.URL_ITEM_IMAGE + item.images[0]).apply(Utility.defaultRequestOptions())
                .into(viewHolder.itemImage);
        // When courrier_flag is 1, ItemViewCourrierFragment is added to the container and the buy
        // button is left as it was. Otherwise only type 0 makes the buy button visible, and any
        // other type leaves it untouched.
        if (item.courrier_flag == 1) {
            // This check stops a second copy from being added when the container already holds a
            // fragment, such as one restored after recreation.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ItemViewCourrierFragment()).commit();
            }
        } else if (item.type == 0) {
            viewHolder.buyButton.setVisibility(View.VISIBLE);
        }

    }

    private void addCart() {

        if (Utility.isOnline(this)) {
            if (prefManager.isLoggedIn()) {
                Map<String, String> params = new HashMap<>();
                params.put(TAG_VIEW_UID, item.view_uid);
                // An item without variants sends an empty variant id. Otherwise the id of the
                // variant at selected_variant is sent; for example, index 1 of three variants
                // sends the second variant's view_uid.
                params.put(TAG_VARIANT_VIEW_UID,
                        item.variants.isEmpty() ? "" : item.variants.get(item.selected_variant).view_uid);
                post(Utility.URL_ITEM_ADD_CART_VARIANT, TAG_ADD_CART_VARIANT, params);
            } else {
                // Logged-out users get a login hint instead of a request.
                Toast.makeText(this, R.string.need_login_view, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void showBuySuccess() {

        // Dismisses the variant dialog, and any other open dialog, before the success dialog is
        // shown.
        finishFragment();
        BuySuccessDialog buySuccessDialog = new BuySuccessDialog();
        // The first listener only closes the dialogs; the second also opens the cart screen.
        buySuccessDialog.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishFragment();
            }

        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishFragment();
                startActivity(new Intent(ItemViewActivity.this, CartHeaderAct.class));
            }

        });
        buySuccessDialog.show(getSupportFragmentManager(), TAG_BUY_SUCCESS);

    }

    public void finishFragment() {

        // Only DialogFragment instances are dismissed; other fragments stay.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }

    }

    private void post(String url, final String tagRequest, final Map<String, String> params) {

        // The caller's map is changed in place: these three shared fields are added to whatever
        // the caller put in.
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with error true shows the server message whatever the tag, so the
                    // view call and the add-cart call share one error path.
                    if (jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(ItemViewActivity.this, errorMsg, Toast.LENGTH_LONG).show();

                    } else if (TAG_VIEW_ITEM.equals(tagRequest)) {

                        item = new Item(jsonObject.getJSONObject(TAG_ITEM));
                        showItem();

                    } else {
                        // Every tag other than the view tag lands here, so any new request tag
                        // sent through post would also be treated as a cart success.
                        showBuySuccess();
                    }

                } catch (JSONException e) {
                    // Unparseable replies are only printed, and item stays unset if the view reply
                    // fails to parse.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // Cancels only the latest request; an earlier request that was replaced in strReq is
            // not cancelled.
            strReq.cancel();
        }
        super.onStop();

    }

}
