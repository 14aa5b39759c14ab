package com.fenvaVex.Dtransrangkasbitungdriver.frg.mylist;

import androidx.fragment.app.Fragment;

public class MyListFormFragment extends Fragment {

    public void loadListSubmenu() {
    }
}
