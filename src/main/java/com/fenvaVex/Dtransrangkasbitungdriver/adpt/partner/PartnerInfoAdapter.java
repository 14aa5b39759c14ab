/*
 * Backs a fragment pager with a list of tab entries, where each entry supplies the fragment for
 * its page.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.adpt.partner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvaVex.Dtransrangkasbitungdriver.model.TabMenuWithIcon;

import java.util.ArrayList;

public class PartnerInfoAdapter extends FragmentPagerAdapter 
{
 
    private int PAGE_COUNT;
    private ArrayList<TabMenuWithIcon> partnerTabEnum;

    public PartnerInfoAdapter(FragmentManager fragmentManager, ArrayList<TabMenuWithIcon> partnerTabEnum)
    { 
        super(fragmentManager);
        // The page count is captured once here, so later additions to or removals from the list do
        // not change getCount.
        this.PAGE_COUNT = partnerTabEnum.size();
        this.partnerTabEnum = partnerTabEnum;
    }

    @Override
    public Fragment getItem(int position) 
    { 
        // Each page's fragment comes straight from its tab entry.
        return partnerTabEnum.get(position).getFragment();
    }
 
    @Override
    public int getCount()
    { 
        return PAGE_COUNT; 
    }

}
