/*
 * Shows the item lines of an order as rows with an image, a title, a price and a quantity. A
 * line's category decides which of price and quantity appear. Every branch sets visibility
 * explicitly, because a recycled row would otherwise keep the previous row's state.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.ordersell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.OrderLine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderSellDetailLinesAdapter extends ArrayAdapter<OrderLine>
{

    private int resource;
    private Context context;
    private ArrayList<OrderLine> lines;

    public OrderSellDetailLinesAdapter(Context context, int resource, ArrayList<OrderLine> lines)
    {
        // The superclass gets no list, so the count and the rows come from the lines field.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.lines = lines;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        OrderLine line = lines.get(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        // The image URL is the shared base URL with the line's image name appended.
        String url = Utility.URL_ITEM_IMAGE + line.image;

        // Glide loads into the holder's ImageView using the app's default request options.
        Glide.with(context).load(url).apply(Utility.defaultRequestOptions()).into(holder.image);
        holder.nameText.setText(line.title);

        // Category 3 hides both price and quantity; every other category goes through the checks
        // below.
        if(line.category != 3)
        {
            // A zero price hides the field instead of showing a currency followed by 0.
            if(line.price != 0L)
            {
                holder.priceText.setVisibility(View.VISIBLE);
                // Currency and a grouped number; for example, currency "IDR" with price 15000
                // shows "IDR 15,000" in an English locale and "IDR 15.000" in an Indonesian one.
                holder.priceText.setText(String.format(Locale.getDefault(), "%s %s", line.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(line.price)));
            }

            else
            {
                // INVISIBLE rather than GONE keeps the field's space, so rows stay aligned.
                holder.priceText.setVisibility(View.INVISIBLE);
            }

            // Only categories 0 and 5 show a quantity; other categories hide it.
            if(line.category == 0 || line.category == 5)
            {
                holder.qtyText.setVisibility(View.VISIBLE);

                // When a text quantity exists, a two-argument format string takes the number and
                // the text; otherwise the one-argument format takes the number alone.
                if(line.text_quantity != null)
                {
                    holder.qtyText.setText(String.format(Locale.getDefault(), getContext().getString(R.string.order_detail_lines_quantity_text), line.quantity, line.text_quantity));
                }

                else
                {
                    holder.qtyText.setText(String.format(Locale.getDefault(), getContext().getString(R.string.order_detail_lines_quantity), line.quantity));
                }
            }

            else
            {
                holder.qtyText.setVisibility(View.INVISIBLE);
            }

        }

        else
        {

            holder.priceText.setVisibility(View.INVISIBLE);
            holder.qtyText.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return lines.size();
    }

    public static class ViewHolder
    {

        public final ImageView image;
        public final TextView nameText;
        public final TextView priceText;
        public final TextView qtyText;


        public ViewHolder(View view)
        {
            image = (ImageView) view.findViewById(R.id.image);
            nameText = (TextView) view.findViewById(R.id.title);
            priceText = (TextView) view.findViewById(R.id.price);
            qtyText = (TextView) view.findViewById(R.id.quantity);
        }

    }

}
