/*
 * Fills the tab strip of VideotapeFragmentActivity with three video fragments, pairing each fixed
 * id with a title and the fragment class to create.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.os.Bundle;

import com.valritia.productions.gardenworld.maa.ui.IndicatorFragmentActivity;
import com.valritia.productions.gardenworld.maa.ui.VideotapeFragmentActivity;

import java.util.List;

public class VideotapeActivity extends VideotapeFragmentActivity {

    /**
     * Tab ids 0 to 2, matching the order in which supplyTabs adds the tabs.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int supplyTabs(List<IndicatorFragmentActivity.TabInfo> tabs) {
        tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_ONE, "视频1", VideoFragmentOne.class));
        tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_TWO, "视频2", VideoFragmentTwo.class));
        tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_THREE, "视频3", VideoFragmentThree.class));
        // Hands the second tab's id, 1, back to the base class rather than the first tab's 0.
        return FRAGMENT_TWO;
    }
}
