/*
 * Shows search results as tabs, one per Utility.SearchTabEnum constant, under a toolbar titled
 * from the label extra of the launching intent. The same tab list feeds the pager adapter and the
 * tab layout so their positions line up, and two listeners keep them in step.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.ap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.TabAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.app.SearchProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout.AccountTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SearchAct extends AppCompatActivity {

    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final AccountTabLayout searchTab;
        public final ViewPager searchPager;

        public ViewHolder(Activity activity) {
            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            searchTab = (AccountTabLayout) activity.findViewById(R.id.search_tab);
            searchPager = (ViewPager) activity.findViewById(R.id.search_pager);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        viewHolder = new ViewHolder(this);
        // Without the extra, getStringExtra returns null and the toolbar shows no text.
        viewHolder.toolbarText.setText(getIntent().getStringExtra(Utility.EXTRA_SEARCH_LABEL));

        // The enum's own fragments are one instance per process: each screen makes its own.
        ArrayList<TabEnum> tabs = new ArrayList<>();
        // values() returns the constants in declaration order, which becomes the tab order.
        for (Utility.SearchTabEnum tab : Utility.SearchTabEnum.values()) {
            // Each fragment gets the constant's ordinal as its tab index; the second constant, for
            // example, passes 1.
            tabs.add(new TabEnum(tab.getTitleId(), SearchProductFragment.newInstance(tab.ordinal())));
        }
        viewHolder.searchPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabs));
        viewHolder.searchTab.createTabs(tabs);
        // Swiping selects the matching tab, and tapping a tab moves the pager.
        viewHolder.searchPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.searchTab));
        viewHolder.searchTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewHolder.searchPager));

    }

}
