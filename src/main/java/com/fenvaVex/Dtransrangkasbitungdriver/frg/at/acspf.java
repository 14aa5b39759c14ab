package com.fenvaVex.Dtransrangkasbitungdriver.frg.at;

import androidx.fragment.app.Fragment;

public class acspf extends Fragment {

    public static acspf newInstance() {
        return new acspf();
    }
}
