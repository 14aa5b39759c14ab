package com.fenvaVex.Dtransrangkasbitungdriver.adpt.itm;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.model.Item;

public class ItemProductVariantAdapter extends ArrayAdapter<String> {

    public ItemProductVariantAdapter(Context context, int resource, Item item) {
        super(context, resource);
    }
}
