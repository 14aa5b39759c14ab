/*
 * Lists an order's extra destinations, showing a numbered label and an address on each row.
 * Tapping an address fires a view intent built from that line's coordinates. The rows come from
 * the lines field rather than from ArrayAdapter's own storage.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.model.OrderLine;

import java.util.ArrayList;
import java.util.Locale;

public class OrderSellDetailDestinationsAdapter extends ArrayAdapter<OrderLine>
{

    private int resource;
    private Context context;
    private ArrayList<OrderLine> lines;

    public OrderSellDetailDestinationsAdapter(Context context, int resource, ArrayList<OrderLine> lines)
    {
        // No list is passed to the superclass, so ArrayAdapter's internal list stays empty;
        // getCount and getView must both read the lines field instead.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.lines = lines;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        final OrderLine line = lines.get(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // A fresh holder is built and set as the tag on every call, including for recycled views.
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        // Numbering starts at 2, so position 0 is labelled 2 and position 1 is labelled 3.
        holder.destinationLabelView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.order_detail_destination_multiple), position + 2));
        holder.destinationView.setText(line.destination_address);

        holder.destinationView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation string resource is a format with two slots filled with latitude
                // then longitude. String.valueOf is used first so the decimal point stays a '.'
                // whatever the device locale; for example, -6.35 stays "-6.35".
                Uri navigationIntentUri = Uri.parse(String.format(getContext().getString(R.string.google_navigation) ,String.valueOf(line.destination_lat),String.valueOf(line.destination_lng)));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
                getContext().startActivity(mapIntent);
            }
        });

        return convertView;
    }

    @Override
    public int getCount()
    {
        return lines.size();
    }

    public static class ViewHolder
    {

        public final TextView destinationView;
        public final TextView destinationLabelView;

        public ViewHolder(View view)
        {
            destinationView = (TextView) view.findViewById(R.id.courrier_destination);
            destinationLabelView = (TextView) view.findViewById(R.id.courrier_destination_label);
        }

    }

}
