package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

import androidx.fragment.app.Fragment;

public class DriverInfoDashboardFragment extends Fragment {

    public static DriverInfoDashboardFragment newInstance() {
        return new DriverInfoDashboardFragment();
    }
}
