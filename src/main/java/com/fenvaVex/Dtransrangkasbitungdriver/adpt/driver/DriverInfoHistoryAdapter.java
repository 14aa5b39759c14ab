/*
 * Reuses the row that DriverInfoWaitingAdapter builds for an order and overwrites its status text
 * with a driver-side status. That status is computed from the order's driver status, driver name
 * and courier data.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoHistoryFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Order;

import java.util.ArrayList;

public class DriverInfoHistoryAdapter extends DriverInfoWaitingAdapter
{

    public DriverInfoHistoryAdapter(Context context, int resource, ArrayList<Order> orders, DriverInfoHistoryFragment fragment)
    {
        super(context, resource, orders, fragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // The parent builds and fills the row first, so the status set below is written last and
        // wins over any value the parent put there.
        View view = super.getView(position, convertView, parent);
        Order order = getItem(position);
        ((TextView) view.findViewById(R.id.order_status)).setText(
                Utility.getOrderStatusDriver(order.driver_status, getContext(), order.driver_name, order.courrier_data));
        return view;

    }

}
