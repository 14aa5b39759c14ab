/*
 * Renders each Order in a list as a row showing its number, date, customer, route and total.
 * Tapping a row opens OrderDetailActivity for that order. The activity is started from the given
 * fragment with a request code, so the result returns to that fragment rather than to its
 * activity.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ord.OrderDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DriverInfoWaitingAdapter extends ArrayAdapter<Order>
{

    /**
     * Layout id of one row, inflated only when no recycled view is passed in.
     */
    private int resource;
    /**
     * Host whose startActivityForResult launches the detail screen.
     */
    private Fragment fragment;

    public DriverInfoWaitingAdapter(Context context, int resource, ArrayList<Order> orders, Fragment fragment)
    {
        super(context, resource, orders);
        this.resource = resource;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Final so the click listener below captures this row's order.
        final Order order = getItem(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // A fresh holder is built and tagged on every call, recycled rows included; the tag is
        // never read back here.
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.numberText.setText(order.unique_id);
        // A null date clears the field, so a recycled row does not keep the date of the order it
        // showed before.
        holder.dateText.setText(order.creation_date != null ? Utility.getDateInTimezoneString(order.creation_date) : null);
        holder.customerText.setText(order.customer_name);
        // Fills the route string resource with the origin and destination addresses, in that
        // order.
        holder.routeText.setText(getContext().getString(R.string.driver_order_route, order.origin_address, order.destination_address));
        holder.totalText.setText(String.format(Locale.getDefault(), "%s %s", order.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total)));
        Utility.changeTextColor(getContext(), holder.numberText);

        // The listener is replaced on each bind, so a recycled row opens the order it now shows.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, order.unique_id);
                fragment.startActivityForResult(intent, Utility.REQUEST_ACCOUNT_VIEW_ORDER_SHOPPING);
            }
        });

        return convertView;
    }

    public static class ViewHolder
    {

        public final TextView numberText;
        public final TextView dateText;
        public final TextView customerText;
        public final TextView routeText;
        public final TextView totalText;

        public ViewHolder(View view)
        {
            numberText = (TextView) view.findViewById(R.id.order_number);
            dateText = (TextView) view.findViewById(R.id.order_date);
            customerText = (TextView) view.findViewById(R.id.order_customer);
            routeText = (TextView) view.findViewById(R.id.order_route);
            totalText = (TextView) view.findViewById(R.id.order_total);
        }

    }

}
