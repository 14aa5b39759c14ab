package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoWaitingFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.util.ArrayList;

public class DriverInfoWaitingAdapter extends ArrayAdapter<Order> {

    public DriverInfoWaitingAdapter(Context context, int resource, ArrayList<Order> items, DriverInfoWaitingFragment fragment) {
        super(context, resource, items);
    }
}
