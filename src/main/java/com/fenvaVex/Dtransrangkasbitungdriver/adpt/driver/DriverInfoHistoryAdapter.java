package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoHistoryFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.util.ArrayList;

public class DriverInfoHistoryAdapter extends ArrayAdapter<Order> {

    public DriverInfoHistoryAdapter(Context context, int resource, ArrayList<Order> items, DriverInfoHistoryFragment fragment) {
        super(context, resource, items);
    }
}
