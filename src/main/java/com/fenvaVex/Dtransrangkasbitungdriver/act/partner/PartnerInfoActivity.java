/*
 * Shows a two-tab screen of products and sales, with one fragment per tab in a ViewPager. onCreate
 * inflates the layout and binds the views through ViewHolder, then init builds the tab list and
 * passes it to the pager adapter. It adds one TabLayout tab per entry in the same order, then
 * links pager and tabs both ways so swiping and tapping stay in step. ViewHolder must be built
 * after setContentView, because its lookups search the inflated layout.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.partner;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner.PartnerInfoAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.partner.PartnerInfoSalesFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabMenuWithIcon;

import java.util.ArrayList;

public class PartnerInfoActivity extends AppCompatActivity {

    private ViewHolder viewHolder;
    private ArrayList<TabMenuWithIcon> partnerTabEnum;

    public static class ViewHolder {

        public final TabLayout partnerInfoTabLayout;
        public final ViewPager partnerInfoPager;

        public ViewHolder(Activity activity) {
            partnerInfoTabLayout = (TabLayout) activity.findViewById(R.id.partner_info_tab);
            partnerInfoPager = (ViewPager) activity.findViewById(R.id.partner_info_pager);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_info);
        // ViewHolder's findViewById calls would return null before setContentView, and init
        // depends on viewHolder.
        viewHolder = new ViewHolder(this);
        init();

    }

    private void init() {

        partnerTabEnum = new ArrayList<>();
        // The order of this list sets both page index and tab index, because the adapter and the
        // tab loop read the same list; entry 0, products, is both the first page and the first
        // tab.
        partnerTabEnum.add(new TabMenuWithIcon(R.string.menu_tab_my_list_product, android.R.drawable.ic_menu_gallery,
                android.R.drawable.ic_menu_gallery, PartnerInfoProductFragment.newInstance()));
        partnerTabEnum.add(new TabMenuWithIcon(R.string.partner_info_tab_sales, android.R.drawable.ic_menu_agenda,
                android.R.drawable.ic_menu_agenda, PartnerInfoSalesFragment.newInstance()));

        viewHolder.partnerInfoPager.setAdapter(new PartnerInfoAdapter(getSupportFragmentManager(), partnerTabEnum));
        for (TabMenuWithIcon tab : partnerTabEnum) {
            viewHolder.partnerInfoTabLayout.addTab(viewHolder.partnerInfoTabLayout.newTab()
                    .setText(tab.getTitleId()).setIcon(tab.getIconId()));
        }
        // Two listeners are needed: page changes move the tab indicator, and tab taps move the
        // pager; with only one, the other side stops following.
        viewHolder.partnerInfoPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(viewHolder.partnerInfoTabLayout));
        viewHolder.partnerInfoTabLayout.addOnTabSelectedListener(
                new TabLayout.ViewPagerOnTabSelectedListener(viewHolder.partnerInfoPager));

    }

}
