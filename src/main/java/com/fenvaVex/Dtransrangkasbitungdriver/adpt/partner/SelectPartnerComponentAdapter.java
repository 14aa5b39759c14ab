/*
 * Adds a tap action to SelectComponentAdapter's component list and leaves row display to the
 * parent. A tap opens MyListUpdateActivity with the component's view uid and name. The activity is
 * started through the product fragment, so the result returns there under
 * REQUEST_PARTNER_VIEW_PRODUCT_CREATE.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaVex.Dtransrangkasbitungdriver.act.mylist.MyListUpdateActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.mylist.SelectComponentAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.ArrayList;

public class SelectPartnerComponentAdapter extends SelectComponentAdapter {

    /**
     * The same list that was passed to the parent, kept here because the parent's field is
     * private.
     */
    private ArrayList<Component> components;
    private PartnerInfoProductFragment partnerInfoProductFragment;

    public SelectPartnerComponentAdapter(Context context, int resource, ArrayList<Component> components,
                                         PartnerInfoProductFragment partnerInfoProductFragment) {
        super(context, resource, components);
        this.components = components;
        this.partnerInfoProductFragment = partnerInfoProductFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read before the parent bind and captured as final, so each click opens the component
        // that was in this row when it was bound.
        final Component component = components.get(position);
        // The returned view must be used, because the parent inflates a new one when convertView
        // is null and the listener has to go on that view.
        convertView = super.getView(position, convertView, parent);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyListUpdateActivity.class);
                intent.putExtra(Utility.EXTRA_SELECTED_COMPONENT_ID, component.view_uid);
                intent.putExtra(Utility.EXTRA_SELECTED_COMPONENT_NAME, component.name);
                partnerInfoProductFragment.startActivityForResult(intent, Utility.REQUEST_PARTNER_VIEW_PRODUCT_CREATE);
            }
        });

        return convertView;
    }

}
