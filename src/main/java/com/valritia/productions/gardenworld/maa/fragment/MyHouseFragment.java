/*
 * Declares a fragment whose view lookup, view setup and click handling are all empty, adding
 * nothing beyond BaseFragment.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.view.View;

import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;

public class MyHouseFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected void findViewById(View v) {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}

}
