/*
 * Adds two icon resource ids to TabEnum's title id and fragment; both are fixed at construction
 * and exposed only through getters.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import androidx.fragment.app.Fragment;

public class TabMenuWithIcon extends TabEnum {

    private int iconId, iconDefaultId;

    public TabMenuWithIcon(int titleId, int iconId, int iconDefaultId, Fragment fragment) {
        super(titleId, fragment);
        this.iconId = iconId;
        this.iconDefaultId = iconDefaultId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIconDefaultId() {
        return iconDefaultId;
    }
}
