/*
 * Moves the TabHost to the tab the user picked, then has the owning activity refresh its tab views
 * through updateTab.
 */
package com.valritia.productions.gardenworld.maa.listener;

import android.widget.TabHost;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;

public class OnTabChangedListener implements TabHost.OnTabChangeListener {

	private TabHost tabHost;

	private BaseActivity activity;

	public OnTabChangedListener(BaseActivity activity, TabHost tabHost) {
		this.tabHost = tabHost;
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
		// This runs after the switch so that updateTab sees the new current tab.
		activity.updateTab(tabHost);
	}
}
