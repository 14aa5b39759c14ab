package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DriverRegisterFragment extends Fragment {

    public ArrayList<Integer> getTypes() {
        return new ArrayList<>();
    }

    public void setTypes() {
    }
}
