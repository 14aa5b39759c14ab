/*
 * Lists a partner's items in rows with an image, a title, a price, a type label, and edit and
 * delete buttons. Edit starts an update activity for a result through the owning fragment. Delete
 * first checks connectivity and login, then asks for confirmation, then posts a Volley request. On
 * a success response it asks the fragment to remove the row at the bound position. The request
 * field is replaced on every delete, and the request parameters come from the PrefManager passed
 * in at construction.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.mylist.MyListUpdateActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver.DriverInfoWaitingAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerInfoProductAdapter extends ArrayAdapter<Item>
{

    private static final String TAG = DriverInfoWaitingAdapter.class.getSimpleName();
    /**
     * Used both as the marker in log lines and as the tag the delete request is queued under.
     */
    private static final String TAG_DELETE_LIST = "delete_list";
    /**
     * POST parameter keys that carry the item's two identifiers to the delete endpoint.
     */
    private static final String TAG_COMPONENT_VIEW_UID = "component_view_uid";
    private static final String TAG_VIEW_UID = "view_uid";

    private ArrayList<Item> items;
    private Context context;
    private int resource;
    private PartnerInfoProductFragment partnerInfoProductFragment;
    private PrefManager prefManager;
    /**
     * Reassigned by each delete; because Java passes references by value, the caller's own
     * variable keeps the request it passed in.
     */
    private StringRequest strReq;

    public PartnerInfoProductAdapter(Context context, int resource, ArrayList<Item> items, PartnerInfoProductFragment partnerInfoProductFragment, PrefManager prefManager, StringRequest strReq)
    {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.items = items;
        this.partnerInfoProductFragment = partnerInfoProductFragment;
        this.prefManager = prefManager;
        this.strReq = strReq;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // Item and position are final so the click listeners below can capture the values bound to
        // this row.
        final Item item = items.get(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.titleText.setText(item.title);

        // Only the first image is used, so an item must carry at least one image name.
        String url = Utility.URL_ITEM_IMAGE + item.images[0];

        Glide.with(context).load(url).apply(Utility.defaultRequestOptions()).into(holder.image);

        // Cleared first so that a recycled row never keeps the last item's price when this item's
        // price is zero or negative.
        holder.detailText.setText(null);
        if(item.price > 0L)
        {
            // For example, price 25000 with currency "IDR" shows "IDR 25,000" in an English
            // locale.
            holder.detailText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
        }

        Utility.changeTextColor(context, holder.detailText);

        holder.editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(getContext(), MyListUpdateActivity.class);
                intent.putExtra(Utility.EXTRA_SELECTED_COMPONENT_ID, item.component_view_uid);
                intent.putExtra(Utility.EXTRA_SELECTED_LIST_ID, item.view_uid);
                // Started from the fragment rather than the context, so the result returns to the
                // fragment under the update request code.
                partnerInfoProductFragment.startActivityForResult(intent, Utility.REQUEST_PARTNER_VIEW_PRODUCT_UPDATE);

            }
        });

        // Only types 0, 1, 2, 4 and 5 set a label; any other value leaves the text as it was.
        if(item.type == 0)
        {
            holder.typeText.setText(context.getString(R.string.menu_tab_my_list_product));
        }

        else if(item.type == 1)
        {
            holder.typeText.setText(context.getString(R.string.menu_tab_my_list_service));
        }

        else if(item.type == 2)
        {
            holder.typeText.setText(context.getString(R.string.menu_tab_my_list_blog));
        }

        else if(item.type == 4)
        {
            holder.typeText.setText(context.getString(R.string.menu_tab_my_list_place));
        }

        else if(item.type == 5)
        {
            holder.typeText.setText(context.getString(R.string.menu_tab_my_list_ppob));
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the position captured when this row was bound, not a fresh lookup at tap
                // time.
                deleteList(item, position);
            }
        });

        return convertView;
    }

    private void deleteList(final Item item, final int pos)
    {

        // The context must be an Activity for this cast to succeed.
        if (Utility.isOnline((Activity) context))
        {

            if (prefManager.isLoggedIn())
            {

                // The confirmation dialog is shown only when online and logged in; a null negative
                // listener simply dismisses it.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.my_list_delete_confirmation_title))
                        .setMessage(context.getString(R.string.my_list_delete_confirmation_message))
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The network delete runs only after the user confirms.
                                deleteListOnline(item, pos);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), null)
                        .create();
                dialog.setOnShowListener(Utility.getDefaultOnShowListener(getContext(), dialog));
                dialog.show();

            }

            else
            {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }

        }

        else
        {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void deleteListOnline(final Item item, final int pos)
    {

        // A POST request goes to the partner delete URL. Volley delivers both callbacks on the
        // main thread, so touching the fragment and showing toasts there is allowed.
        strReq = new StringRequest(Request.Method.POST, Utility.URL_PARTNER_DELETE, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {

                Log.d(TAG, String.format("[%s][%s] %s",TAG_DELETE_LIST, Utility.TAG_LOG_RESPONSE, response));

                try
                {

                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if the key is missing or not a boolean; the catch below
                    // then only prints the trace and the row stays in place.
                    boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                    if (!error)
                    {

                        // On success the fragment is told which position to remove; the adapter
                        // does not remove the row itself.
                        partnerInfoProductFragment.deleteProduct(pos);

                    }

                    else
                    {
                        // On a server-reported error, the server's message is logged and shown to
                        // the user as is.
                        String errorMessage = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_DELETE_LIST, Utility.TAG_LOG_ERROR, errorMessage));
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Covers network and HTTP failures; the user sees a generic server error rather
                // than the Volley message.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_DELETE_LIST, Utility.TAG_LOG_ERROR, error.getMessage()));
                Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }

        })
        {

            @Override
            protected Map<String, String> getParams()
            {

                // Volley calls this when building the request body, so the token and language are
                // read at send time rather than when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_COMPONENT_VIEW_UID, item.component_view_uid);
                params.put(TAG_VIEW_UID, item.view_uid);
                params.put(Utility.TAG_APPUID, context.getString(R.string.app_view_uid));

                return params;
            }

        };

        // The request is queued under the delete tag through the shared app controller.
        AppController.getInstance().addToRequestQueue(strReq, TAG_DELETE_LIST);

    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public static class ViewHolder
    {

        public final ImageView image;
        public final TextView titleText;
        public final TextView detailText;
        public final TextView typeText;
        public final ImageButton editButton;
        public final ImageButton deleteButton;

        public ViewHolder(View view)
        {
            image = (ImageView) view.findViewById(R.id.image);
            titleText = (TextView) view.findViewById(R.id.title);
            detailText = (TextView) view.findViewById(R.id.detail);
            typeText = (TextView) view.findViewById(R.id.type);
            editButton = (ImageButton) view.findViewById(R.id.edit_button);
            deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        }

    }

}
