/*
 * Activity that only sets its content view from the smalltaskshownew_vedioplay layout; the
 * findViewById and initView hooks from BaseActivity are left empty.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.os.Bundle;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class SmallTaskShowVideo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smalltaskshownew_vedioplay);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }


}
