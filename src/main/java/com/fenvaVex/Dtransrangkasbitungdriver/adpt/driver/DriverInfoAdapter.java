package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import androidx.fragment.app.FragmentManager;

import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.acapter;
import com.fenvaVex.Dtransrangkasbitungdriver.model.DriverInfoTabEnum;

import java.util.ArrayList;

public class DriverInfoAdapter extends acapter {

    public DriverInfoAdapter(FragmentManager fragmentManager, ArrayList<DriverInfoTabEnum> driverInfoTabEnums) {
        super(fragmentManager, driverInfoTabEnums);
    }
}
