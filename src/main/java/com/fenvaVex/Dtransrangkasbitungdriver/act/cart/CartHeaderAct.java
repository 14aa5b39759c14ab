/*
 * Shows the user's cart as a flat text list grouped by supplier and offers a button that opens
 * AddressUpdActivity. onCreate binds the views, wires the button and calls viewCart, which checks
 * connectivity and login before viewCartOnline posts the token, language and app id. The reply's
 * cart array becomes Cart objects whose supplier names and items are flattened into strings for a
 * simple list adapter. A return from the address screen with RESULT_OK reloads the cart.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.usr.AddressUpdActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Cart;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartHeaderAct extends AppCompatActivity {

    private static final String TAG = CartHeaderAct.class.getSimpleName();
    private static final String TAG_VIEW_CART_HEADER = "view_cart_header";
    private static final String TAG_CART = "cart";
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final Button addressButton;
        public final ListView cartList;

        public ViewHolder(Activity activity) {
            addressButton = (Button) activity.findViewById(R.id.address_button);
            cartList = (ListView) activity.findViewById(R.id.item_list);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_header);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        Utility.changeBackgroundColor(this, viewHolder.addressButton);
        viewHolder.addressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can reload when that screen
                // finishes with RESULT_OK; REQUEST_CART_UPDATE_ADDRESS ties the reply to this
                // launch.
                startActivityForResult(new Intent(CartHeaderAct.this, AddressUpdActivity.class),
                        Utility.REQUEST_CART_UPDATE_ADDRESS);
            }

        });
        viewCart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for this request code reloads; any other result leaves the current list
        // in place. The reload matters because onStop cancelled any request still pending when the
        // other screen opened.
        if (requestCode == Utility.REQUEST_CART_UPDATE_ADDRESS && resultCode == RESULT_OK) {
            viewCart();
        }

    }

    private void viewCart() {

        // Offline shows a toast. Logged out does nothing, and the list stays empty.
        if (Utility.isOnline(this)) {
            if (prefManager.isLoggedIn()) {
                viewCartOnline();
            }
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void viewCartOnline() {

        strReq = new StringRequest(Request.Method.POST, Utility.URL_CART_HEADER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_CART_HEADER, Utility.TAG_LOG_RESPONSE, response));
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {
                        ArrayList<String> rows = new ArrayList<>();
                        // getJSONArray throws if cart is absent or null; the exception lands in
                        // the catch and the list stays unchanged.
                        for (Cart cart : Cart.fromJsonCartHeader(jsonObject.getJSONArray(TAG_CART))) {
                            // Rows are built in order: a supplier name, then one indented two-line
                            // row per item with its title and price. For example, one supplier
                            // with two items yields three rows, and the first row is just the
                            // supplier name.
                            rows.add(cart.supplier_name);
                            for (Item item : cart.Items) {
                                // getPrice is the same formatter the item screen uses, so prices
                                // read alike on both screens.
                                rows.add("    " + item.title + "\n    " + ItemViewActivity.getPrice(item));
                            }
                        }
                        // Rows are plain strings in simple_list_item_1, and each reload replaces
                        // the whole adapter.
                        viewHolder.cartList.setAdapter(new ArrayAdapter<>(CartHeaderAct.this,
                                android.R.layout.simple_list_item_1, rows));
                    } else {
                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CART_HEADER, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(CartHeaderAct.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Bad JSON is only printed; the user sees nothing.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CART_HEADER, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_CART_HEADER);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // This also runs when AddressUpdActivity covers this screen, so a load still in flight
            // is dropped at that point.
            strReq.cancel();
        }
        super.onStop();

    }

}
