package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoSalesFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.util.ArrayList;

public class PartnerInfoSalesAdapter extends ArrayAdapter<Order> {

    public PartnerInfoSalesAdapter(Context context, int resource, ArrayList<Order> items, PartnerInfoSalesFragment fragment) {
        super(context, resource, items);
    }
}
