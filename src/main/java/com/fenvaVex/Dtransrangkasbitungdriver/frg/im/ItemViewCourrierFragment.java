package com.fenvaVex.Dtransrangkasbitungdriver.frg.im;

import androidx.fragment.app.Fragment;

public class ItemViewCourrierFragment extends Fragment {

    public String getNoteText() {
        return null;
    }

    public void setNoteText(String note) {
    }
}
