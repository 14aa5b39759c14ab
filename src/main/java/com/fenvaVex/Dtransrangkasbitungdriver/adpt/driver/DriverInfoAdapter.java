/*
 * Tab adapter bound to DriverInfoTabEnum entries. It adds no behaviour to TabAdapter and only
 * narrows the list type its constructor accepts.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver;

import androidx.fragment.app.FragmentManager;

import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.TabAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.model.DriverInfoTabEnum;

import java.util.ArrayList;

public class DriverInfoAdapter extends TabAdapter {

    public DriverInfoAdapter(FragmentManager fragmentManager, ArrayList<DriverInfoTabEnum> driverInfoTabEnums) {
        super(fragmentManager, driverInfoTabEnums);
    }
}
