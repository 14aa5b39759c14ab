/*
 * Holds a tab's title string resource id and the fragment shown under that tab, both set once by
 * the constructor.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import androidx.fragment.app.Fragment;

public class TabEnum {

    private int titleId;
    private Fragment fragment;

    public TabEnum(int titleId, Fragment fragment) {
        this.titleId = titleId;
        this.fragment = fragment;
    }

    public int getTitleId() {
        return titleId;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
