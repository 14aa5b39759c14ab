/*
 * Feeds a fragment pager from a list of TabEnum values. There is one page per entry, and each
 * page's fragment comes from that entry's getFragment.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.cta;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.model.TabEnum;

import java.util.ArrayList;

public class TabAdapter extends FragmentPagerAdapter 
{
 
    private int PAGE_COUNT;
    private ArrayList<? extends TabEnum> tabEnums;

    public TabAdapter(FragmentManager fragmentManager, ArrayList<? extends TabEnum> tabEnums)
    { 
        super(fragmentManager);
        // The page count is taken once at construction, so later changes to the list's size do not
        // change getCount.
        this.PAGE_COUNT = tabEnums.size();
        this.tabEnums = tabEnums;
    }

    @Override
    public Fragment getItem(int position) 
    { 
        return tabEnums.get(position).getFragment();
    }
 
    @Override
    public int getCount()
    { 
        return PAGE_COUNT; 
    }

}
