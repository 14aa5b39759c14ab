package com.fenvaVex.Dtransrangkasbitungdriver.frg.at;

import androidx.fragment.app.Fragment;

public class acctsetting extends Fragment {

    public static acctsetting newInstance() {
        return new acctsetting();
    }
}
