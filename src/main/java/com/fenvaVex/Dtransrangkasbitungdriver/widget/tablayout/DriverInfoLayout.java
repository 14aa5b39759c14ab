/*
 * Swaps in a tab layout that shows both the title and an icon, keeping the rest of
 * AccountTabLayout's tab building.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.model.DriverInfoTabEnum;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;

public class DriverInfoLayout extends AccountTabLayout {

    public DriverInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTabView(TabEnum tabEnum) {
        // Casts every entry to DriverInfoTabEnum to read getIconDefaultId, so any other TabEnum in
        // the list throws ClassCastException.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_driver_info, this, false);
        ((TextView) view.findViewById(R.id.tab_menu_text)).setText(tabEnum.getTitleId());
        ((ImageView) view.findViewById(R.id.tab_menu_icon)).setImageResource(((DriverInfoTabEnum) tabEnum).getIconDefaultId());
        return view;
    }
}
