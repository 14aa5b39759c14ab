/*
 * A TabLayout that rebuilds its tabs from a list of TabEnum entries, one tab per entry, each
 * showing a custom view. createTabs drives the rebuild, while createTabView builds each view and
 * is the hook subclasses override.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AccountTabLayout extends TabLayout {

    public AccountTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createTabs(ArrayList<? extends TabEnum> tabEnums) {
        // Clears existing tabs first, so calling createTabs again replaces the tabs rather than
        // appending; tab order follows the list.
        removeAllTabs();
        for (TabEnum tabEnum : tabEnums) {
            addTab(newTab().setCustomView(createTabView(tabEnum)));
        }
    }

    protected View createTabView(TabEnum tabEnum) {
        // Inflates with attachToRoot false, because the tab attaches the view itself once it is
        // set as the custom view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_account, this, false);
        ((TextView) view.findViewById(R.id.tab_menu_text)).setText(tabEnum.getTitleId());
        return view;
    }
}
