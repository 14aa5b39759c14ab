/*
 * Shows an item's variants as rows of title and price, with one row selected. The row whose index
 * equals item.selected_variant gets the preference colour. Tapping a row stores its index in the
 * item and redraws the list.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.itm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

public class ItemProductVariantAdapter extends ArrayAdapter<Item> {

    private final int resource;
    /**
     * This is the caller's Item object, so a selected_variant written here is seen by anyone
     * holding the same Item.
     */
    private final Item item;

    public ItemProductVariantAdapter(Context context, int resource, Item item) {
        super(context, resource, item.variants);
        this.resource = resource;
        this.item = item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // The resource layout's root must be a TextView; any other root makes this cast throw
        // ClassCastException.
        TextView variantText = (TextView) convertView;
        variantText.setText(String.format("%s\n%s", getItem(position).title, ItemViewActivity.getPrice(getItem(position))));
        // The background is set on every bind, TRANSPARENT included, so a recycled view never
        // keeps an old highlight.
        variantText.setBackgroundColor(position == item.selected_variant ? Utility.getColorByPref(getContext()) : Color.TRANSPARENT);
        variantText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item.selected_variant = position;
                // A full redraw moves the highlight: the old row goes transparent and the tapped
                // row takes the colour.
                notifyDataSetChanged();
            }

        });
        return convertView;

    }
}
