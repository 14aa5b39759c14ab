/*
 * Lists a partner's sales orders, one row each with order number, customer, formatted total and
 * status. Tapping a row opens OrderSellDetailActivity with the order's unique id. The activity is
 * started through the owning fragment, so the result returns to that fragment under
 * REQUEST_PARTNER_VIEW_ORDER_SALES. Rows are recycled through convertView, and each bind builds a
 * new holder and a click listener for the current order.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ordersell.OrderSellDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoSalesFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PartnerInfoSalesAdapter extends ArrayAdapter<Order> {

    private int resource;
    private ArrayList<Order> orders;
    /**
     * Kept so startActivityForResult runs on the fragment, which sends onActivityResult to the
     * fragment instead of the host activity.
     */
    private PartnerInfoSalesFragment partnerInfoSalesFragment;

    public PartnerInfoSalesAdapter(Context context, int resource, ArrayList<Order> orders,
                                   PartnerInfoSalesFragment partnerInfoSalesFragment) {
        super(context, resource, orders);
        this.resource = resource;
        this.orders = orders;
        this.partnerInfoSalesFragment = partnerInfoSalesFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the listener made below captures this row's order; a recycled view gets a new
        // listener on each bind, so taps never open an older order.
        final Order order = orders.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.numberText.setText(order.unique_id);
        holder.customerText.setText(order.customer_name);
        // Currency, then the total grouped by the default locale: currency "IDR" with total 15000
        // gives "IDR 15,000" in US English and "IDR 15.000" in Indonesian.
        holder.totalText.setText(String.format(Locale.getDefault(), "%s %s", order.currency,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total)));
        holder.statusText.setText(Utility.getOrderSellStatus(order.status, getContext()));
        Utility.changeTextColor(getContext(), holder.statusText);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrderSellDetailActivity.class);
                // Only the order's unique id is passed; the detail screen gets no Order object.
                intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, order.unique_id);
                partnerInfoSalesFragment.startActivityForResult(intent, Utility.REQUEST_PARTNER_VIEW_ORDER_SALES);
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        public final TextView numberText;
        public final TextView customerText;
        public final TextView totalText;
        public final TextView statusText;

        public ViewHolder(View view) {
            numberText = (TextView) view.findViewById(R.id.order_number);
            customerText = (TextView) view.findViewById(R.id.customer_name);
            totalText = (TextView) view.findViewById(R.id.total);
            statusText = (TextView) view.findViewById(R.id.status);
        }

    }

}
