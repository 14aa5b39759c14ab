package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.ArrayList;

public class SelectPartnerComponentAdapter extends ArrayAdapter<Component> {

    public SelectPartnerComponentAdapter(Context context, int resource, ArrayList<Component> items, PartnerInfoProductFragment fragment) {
        super(context, resource, items);
    }
}
