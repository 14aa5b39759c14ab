/*
 * Builds a tabbed driver screen from a list of DriverInfoTabEnum entries, each pairing a title, an
 * active icon, an inactive icon and a child fragment shown as a ViewPager page. onCreateView
 * inflates the layout and calls init, which sets the toolbar title and then calls loadDriver.
 * loadDriver assembles the tab list, hands it to the adapter and the tab layout, selects the
 * remembered tab and recolours every tab. The pager and tab layout are linked both ways, so a
 * swipe selects a tab and a tab tap moves the pager, and each selection stores its position in
 * lastTab and runs setTabColor again.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.driver;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.driver.DriverInfoAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.DriverInfoTabEnum;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout.DriverInfoLayout;

import java.util.ArrayList;

public class DriverInfoFragment extends Fragment {

    private final static String TAG = DriverInfoFragment.class.getSimpleName();
    private View rootView;
    private ViewHolder viewHolder;
    /**
     * Position of the most recently selected tab; starts at 0 and lives as long as the fragment
     * instance, so a rebuilt view reopens the same tab.
     */
    private int lastTab;
    private PrefManager prefManager;
    private DriverInfoAdapter driverInfoAdapter;
    private ArrayList<DriverInfoTabEnum> driverInfoTabEnums;

    public static DriverInfoFragment newInstance() {
        return new DriverInfoFragment();
    }

    /**
     * Finds the views once; the toolbar title belongs to the host activity's layout rather than
     * this fragment's view, so it is looked up through the activity.
     */
    public static class ViewHolder {

        public final DriverInfoLayout driverInfoTabLayout;
        public final ViewPager driverInfoPager;
        public final TextView toolbarTitle;

        public ViewHolder(View view, Activity activity) {

            toolbarTitle = (TextView)activity.findViewById(R.id.toolbar_title);
            driverInfoPager = (ViewPager)view.findViewById(R.id.driver_info_pager);
            driverInfoTabLayout = (DriverInfoLayout)view.findViewById(R.id.driver_info_tab);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_driver_info, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);
        init();
        return rootView;

    }

    private void init() {

        // The app_type integer resource picks the toolbar text: value 1 shows the app name, any
        // other value shows the driver-update title.
        if (getResources().getInteger(R.integer.app_type) == 1) {
            viewHolder.toolbarTitle.setText(getString(R.string.app_name));
        }
        else {
            viewHolder.toolbarTitle.setText(getString(R.string.account_driver_update_toolbar_title));
        }

        prefManager = new PrefManager(getActivity());
        loadDriver();

    }

    private void loadDriver() {

        // A fresh list on each call; the order added here is the page order, so the optional
        // waiting tab, when present, sits between information and history.
        driverInfoTabEnums = new ArrayList<>();

        driverInfoTabEnums.add(new DriverInfoTabEnum(R.string.driver_info_tab_information,
                R.drawable.ic_driver_location, R.drawable.ic_driver_location_off,
                DriverInfoDashboardFragment.newInstance()));

        // The waiting tab is added only when the stored waiting flag equals 1, so the list holds
        // either two or three tabs.
        if (prefManager.getDriverWaitingFlag() == 1) {

            driverInfoTabEnums.add(
                    new DriverInfoTabEnum(R.string.driver_info_tab_waiting,
                            R.drawable.ic_driver_waiting, R.drawable.ic_driver_waiting_off,
                            DriverInfoWaitingFragment.newInstance()));
        }

        driverInfoTabEnums.add(new DriverInfoTabEnum(R.string.driver_info_tab_history,
                R.drawable.ic_driver_dones, R.drawable.ic_driver_done_off,
                DriverInfoHistoryFragment.newInstance()));

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        driverInfoAdapter = new DriverInfoAdapter(getChildFragmentManager(), driverInfoTabEnums);
        setDriverInfoTabLayout();
        // Clamps the remembered tab to the last index: with lastTab 2 and the waiting flag now
        // off, only two tabs exist and Math.min(2, 1) selects tab 1, history.
        viewHolder.driverInfoTabLayout.getTabAt(Math.min(lastTab, driverInfoTabEnums.size() - 1)).select();
        setTabColor();

    }

    private void setDriverInfoTabLayout() {

        // The pager and the tabs are built from the same list, so tab i and page i describe the
        // same entry.
        viewHolder.driverInfoPager.setAdapter(driverInfoAdapter);
        viewHolder.driverInfoTabLayout.createTabs(driverInfoTabEnums);
        viewHolder.driverInfoPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(
                        viewHolder.driverInfoTabLayout));
        viewHolder.driverInfoTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // false skips the scroll animation; the pager moves before setTabColor runs
                // because setTabColor reads the pager's current item.
                viewHolder.driverInfoPager.setCurrentItem(tab.getPosition(), false);
                lastTab = tab.getPosition();
                setTabColor();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

    }

    /**
     * Colours tabs from the pager's current item rather than from the tab layout, and relies on
     * every tab having a custom view that holds tab_menu_text and tab_menu_icon.
     */
    private void setTabColor() {

        int selectedTab = viewHolder.driverInfoPager.getCurrentItem();
        int tabCount = driverInfoTabEnums.size();

        for (int i = 0; i < tabCount; i++) {

            View customView = viewHolder.driverInfoTabLayout.getTabAt(i).getCustomView();
            TextView textView = (TextView) customView.findViewById(R.id.tab_menu_text);
            ImageView imageViewIcon = (ImageView) customView.findViewById(R.id.tab_menu_icon);

            if (selectedTab == i) {

                // The selected tab gets the Utility.changeTextColor styling and its active icon;
                // every other tab gets the inactive text colour, a white background and its
                // default icon.
                Utility.changeTextColor(getContext(), textView);
                imageViewIcon.setImageResource(driverInfoTabEnums.get(i).getIconId());

            } else {

                textView.setTextColor(
                        ContextCompat.getColor(
                                getContext(), R.color.driver_info_tab_menu_text_inactive));
                textView.setBackgroundColor(Color.WHITE);
                imageViewIcon.setImageResource(driverInfoTabEnums.get(i).getIconDefaultId());

            }

        }

    }

}
