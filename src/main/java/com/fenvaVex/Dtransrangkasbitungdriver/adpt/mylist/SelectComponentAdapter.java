/*
 * Lists components by name, inflating rows from the given layout and writing into its title view.
 * SelectPartnerComponentAdapter builds on it and adds the tap action.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.mylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.ArrayList;

public class SelectComponentAdapter extends ArrayAdapter<Component> {

    private int resource;
    private ArrayList<Component> components;

    public SelectComponentAdapter(Context context, int resource, ArrayList<Component> components) {
        super(context, resource, components);
        this.resource = resource;
        this.components = components;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // A new holder is built and tagged on each call, recycled views included, so the view
        // lookup runs every time.
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        // Reads the same list given to the ArrayAdapter super, so row count and row content agree.
        holder.nameText.setText(components.get(position).name);

        return convertView;
    }

    public static class ViewHolder {

        public final TextView nameText;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.title);
        }

    }

}
