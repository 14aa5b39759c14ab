package com.fenvaVex.Dtransrangkasbitungdriver.frg.app;

import androidx.fragment.app.Fragment;

public class SearchProductFragment extends Fragment {

    public static SearchProductFragment newInstance(int sort) {
        return new SearchProductFragment();
    }
}
