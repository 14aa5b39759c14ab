/*
 * Shows a two-tab login/register screen, with each tab's fragment paged in a ViewPager and kept in
 * step with a custom tab bar. onCreateView rebuilds the tab list and the TabAdapter, then init()
 * wires pager and tabs together and restores the last selected tab. Swiping the pager selects the
 * matching tab through TabLayoutOnPageChangeListener, and tapping a tab moves the pager. Each
 * selection records the index in lastTab and recolours every tab with setTabColor. A static
 * reference to the most recently created instance lets other screens switch tabs through
 * getInstance().
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta.TabAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout.AccountTabLayout;

import java.util.ArrayList;

public class Login2FragmentAdapter extends Fragment {


    /**
     * Index of the tab chosen last, starting at 0; it outlives view recreation, so a rebuilt view
     * reopens the same tab.
     */
    private int lastTab;
    private static final String TAG = "Login2FragmentAdapter";

    private View rootView;
    private ViewHolder viewHolder;

    private TabAdapter tabAdapter;
    private PrefManager prefManager;

    private ArrayList<TabEnum> loginTabEnum;

    /**
     * Set in onCreate to the most recently created fragment; it stays null until the first
     * onCreate.
     */
    private static Login2FragmentAdapter instance;

    public Login2FragmentAdapter() {
        // Required empty public constructor
    }

    public static Login2FragmentAdapter newInstance() {
        Login2FragmentAdapter fragment = new Login2FragmentAdapter();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(getActivity());
        // Tab order fixes the pager positions: 0 is login and 1 is register.
        loginTabEnum = new ArrayList<>();
        loginTabEnum.add(new TabEnum(R.string.login_title, Login2Fragment.newInstance()));
        loginTabEnum.add(new TabEnum(R.string.register_title, Register2Fragment.newInstance()));
        tabAdapter = new TabAdapter(getChildFragmentManager(), loginTabEnum);
        instance = this;
    }

    public static Login2FragmentAdapter getInstance(){
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_two_adapter, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        // Rebuilds the list and adapter with fresh child fragments each time the view is created,
        // replacing those made in onCreate.
        loginTabEnum = new ArrayList<>();
        loginTabEnum.add(new TabEnum(R.string.login_title, Login2Fragment.newInstance()));
        loginTabEnum.add(new TabEnum(R.string.register_title, Register2Fragment.newInstance()));
        tabAdapter = new TabAdapter(getChildFragmentManager(), loginTabEnum);

        init();
        return rootView;
    }

    private void init() {

        // Hide the tab bar for app type 1 or when there is only one tab
        if (getResources().getInteger(R.integer.app_type) == 1 || loginTabEnum.size() <= 1) {
            // The bar is only hidden here; setLoginTabLayout still creates its tabs, which
            // getTabAt and setTabColor below need.
            viewHolder.loginTabLayout.setVisibility(View.GONE);
        }

        setLoginTabLayout();

        // Restores the saved tab; if it is already selected, TabLayout calls onTabReselected,
        // which does nothing here.
        viewHolder.loginTabLayout.getTabAt(lastTab).select();

        // Colours the tabs directly, because the select above may not reach onTabSelected.
        setTabColor();
    }

    private void setLoginTabLayout() {
        // The adapter is attached before the tabs are created, so each tab index matches a pager
        // page.
        viewHolder.loginPager.setAdapter(tabAdapter);
        viewHolder.loginTabLayout.createTabs(loginTabEnum);
        viewHolder.loginPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.loginTabLayout));
        viewHolder.loginTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps to the page without animation and saves the index so a recreated view can
                // restore it.
                viewHolder.loginPager.setCurrentItem(tab.getPosition(), false);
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

    private void setTabColor() {
        // The pager's current page, not lastTab, decides the highlight. For example, with the
        // pager on 1, tab 1 (register) gets the theme colours and tab 0 gets inactive grey text on
        // white.
        int pagerPos = viewHolder.loginPager.getCurrentItem();
        int len = loginTabEnum.size();
        for (int i = 0; i < len; i++) {
            // Assumes each tab has a custom view containing tab_menu_text and tab_menu_line.
            View view = viewHolder.loginTabLayout.getTabAt(i).getCustomView();
            TextView tabText = (TextView) view.findViewById(R.id.tab_menu_text);
            View tabLine = view.findViewById(R.id.tab_menu_line);

            if (pagerPos == i) {
                Utility.changeTextColor(getContext(), tabText);
                Utility.changeBackgroundColor(getContext(), tabLine);
            } else {
                tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.account_tab_menu_text_inactive));
                tabText.setBackgroundColor(Color.WHITE);
                tabLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.account_tab_menu_line_inactive));
            }
        }
    }

    /**
     * Changes the page with the default scroll. The page-change listener then selects the matching
     * tab, which updates lastTab and the colours; changeTabLogin works the same way.
     */
    public void changeTabRegister(int position){
        viewHolder.loginPager.setCurrentItem(position);
    }

    public void changeTabLogin(int position){
        viewHolder.loginPager.setCurrentItem(position);
    }

    public static class ViewHolder {
        public final ViewPager loginPager;
        public final AccountTabLayout loginTabLayout;
        public final RelativeLayout mainLayout;

        public ViewHolder(View view) {
            loginPager = (ViewPager) view.findViewById(R.id.login_pager);
            loginTabLayout = (AccountTabLayout) view.findViewById(R.id.login_tab);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        }
    }

}
