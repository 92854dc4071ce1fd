/*
 * Shows three tabbed fragments through the indicator base activity. supplyTabs adds one tab per
 * fragment, each with a localized title, and returns one tab id to the base class.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.os.Bundle;

import com.valritia.productions.gardenworld.maa.ui.IndicatorFragmentActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class BabyShowActivity extends IndicatorFragmentActivity {

    /**
     * Tab ids 0 to 2 match the order in which supplyTabs adds the tabs.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE, StringUtils.getText(this, R.string.cutebaby), FragmentOne.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, StringUtils.getText(this, R.string.starbaby), FragmentTwo.class));
        tabs.add(new TabInfo(FRAGMENT_THREE, StringUtils.getText(this, R.string.mybaby), FragmentThree.class));
        // Hands FRAGMENT_TWO (1), the id of the middle tab, back to the base activity.
        return FRAGMENT_TWO;
    }


}
