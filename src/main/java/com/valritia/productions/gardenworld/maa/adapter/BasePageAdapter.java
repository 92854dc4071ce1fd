/*
 * Backs a FragmentPagerAdapter with a list of tabs and asks each tab to build its own fragment. It
 * writes the fragment the pager actually attaches back into that tab's fragment field. Returning
 * POSITION_NONE makes every notifyDataSetChanged treat all pages as changed.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valritia.productions.gardenworld.maa.ui.IndicatorFragmentActivity;

import java.util.ArrayList;

/**
 * 封装的PageAdapter
 */
public class BasePageAdapter extends FragmentPagerAdapter {
    ArrayList<IndicatorFragmentActivity.TabInfo> tabs = null;
    Context context = null;

    public BasePageAdapter(Context context, FragmentManager fm, ArrayList<IndicatorFragmentActivity.TabInfo> pageList) {
        super(fm);
        this.tabs = pageList;
        this.context = context;
    }
    
    @Override
    public Fragment getItem(int position) {
        // A position beyond the list or a null tab yields null instead of a fragment.
        if(tabs != null && position < tabs.size()) {
            final IndicatorFragmentActivity.TabInfo tab = tabs.get(position);
            if (tab == null){
                return null;
            }
            return tab.createFragment();
        }
        return null;
    }
    @Override
    public int getCount() {
        if(tabs != null && tabs.size() > 0) {
               return tabs.size();
        }
        return 0;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
       // super.instantiateItem may hand back a fragment the FragmentManager already holds rather
       // than calling getItem. Storing the result keeps tab.fragment pointing at the instance that
       // is really attached.
       return tabs.get(position).fragment = (Fragment) super.instantiateItem(container, position);
    }
    
    @Override
       public int getItemPosition(Object object) {
           // Reports every page as gone, which makes the pager rebuild its pages on each data
           // change.
           return POSITION_NONE;
       }
}
