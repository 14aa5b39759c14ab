/*
 * Adds no state or behaviour to TabMenuWithIcon; DriverInfoLayout casts tabs to this type to read
 * their icons.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import androidx.fragment.app.Fragment;

public class DriverInfoTabEnum extends TabMenuWithIcon {

    public DriverInfoTabEnum(int titleId, int iconId, int iconDefaultId, Fragment fragment) {
        super(titleId, iconId, iconDefaultId, fragment);
    }
}
