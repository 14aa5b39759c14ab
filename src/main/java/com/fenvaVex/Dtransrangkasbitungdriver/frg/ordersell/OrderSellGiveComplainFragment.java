package com.fenvaVex.Dtransrangkasbitungdriver.frg.ordersell;

import androidx.fragment.app.Fragment;

public class OrderSellGiveComplainFragment extends Fragment {

    public void setImageIndex(int position) {
    }
}
