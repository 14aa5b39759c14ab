package com.fenvaVex.Dtransrangkasbitungdriver.adpt.mylist;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.ArrayList;

public class SelectComponentAdapter extends ArrayAdapter<Component> {

    public SelectComponentAdapter(Context context, int resource, ArrayList<Component> items) {
        super(context, resource, items);
    }
}
