/*
 * Hosts account settings as a tabbed pager with a shipment tab and a password tab, and hides that
 * tab area whenever the fragment back stack holds an entry. onCreate builds the tab list and hands
 * the same list to both the pager adapter and the tab layout, so their order matches, then links
 * the two both ways. The activity listens to its own fragment manager's back stack. It also holds
 * an Address that code with a reference to it can set and read.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.TabAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountSettingShipmentFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountSettingPasswordFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout.AccountTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AccountSettingAct extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Looked up once in onCreate, after setContentView, so every later use finds the views; null
     * before that.
     */
    private ViewHolder viewHolder;
    /**
     * Starts null and changes only through setAddress; nothing in this class reads it itself.
     */
    private Address address;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final LinearLayout settingLayout;
        public final AccountTabLayout settingTab;
        public final ViewPager settingPager;

        public ViewHolder(Activity activity) {
            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            settingLayout = (LinearLayout) activity.findViewById(R.id.account_setting_layout);
            settingTab = (AccountTabLayout) activity.findViewById(R.id.account_setting_tab);
            settingPager = (ViewPager) activity.findViewById(R.id.account_setting_pager);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        viewHolder = new ViewHolder(this);

        // Fresh fragments each time: the enum's own instances live as long as the process
        ArrayList<TabEnum> settingTabEnum = new ArrayList<>();
        settingTabEnum.add(new TabEnum(Utility.AccountSettingTabEnum.SHIPMENT.getTitleId(), AccountSettingShipmentFragment.newInstance()));
        settingTabEnum.add(new TabEnum(Utility.AccountSettingTabEnum.PASSWORD.getTitleId(), AccountSettingPasswordFragment.newInstance()));
        viewHolder.settingPager.setAdapter(new TabAdapter(getSupportFragmentManager(), settingTabEnum));
        viewHolder.settingTab.createTabs(settingTabEnum);
        // The two listeners keep pager and tabs in step: swiping selects the tab, and tapping a
        // tab scrolls the pager.
        viewHolder.settingPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.settingTab));
        viewHolder.settingTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewHolder.settingPager));

        // Called once right away so the title and visibility match the back stack from the start,
        // including a back stack restored after recreation.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();

    }

    @Override
    public void onBackStackChanged() {

        // A picker covers the tabs until it is popped
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            viewHolder.toolbarText.setText(R.string.setting);
            viewHolder.settingLayout.setVisibility(View.VISIBLE);
        } else {
            // With an entry on the stack only the layout is hidden; the toolbar text is left as it
            // was.
            viewHolder.settingLayout.setVisibility(View.GONE);
        }

    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
