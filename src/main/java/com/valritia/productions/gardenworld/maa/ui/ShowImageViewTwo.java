/*
 * Shows an ImagePagerFragment2 as the whole content view and passes the launching intent's extras
 * to it as arguments. When the activity is recreated, the fragment is found again by its
 * class-name tag and reused rather than built anew, so it keeps the state the fragment manager
 * restored.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valritia.productions.gardenworld.maa.fragment.ImagePagerFragment2;

public class ShowImageViewTwo extends FragmentActivity {
    public Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tag = ImagePagerFragment2.class.getSimpleName();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ImagePagerFragment2();
            fragment.setArguments(getIntent().getExtras());
        }

        fm.beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }

}
