package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valritia.productions.gardenworld.maa.fragment.ImagePagerFragment;

/**
 * 图片查看：全屏显示 ImagePagerFragment。
 * The fragment reads the opener's extras itself: "lsUrl" (or "lsPath"), "index", "flag" ("1" shows
 * the save button), "url" (background music), "childid" and "ouid".
 */
public class ShowImageViewOne extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tag = ImagePagerFragment.class.getSimpleName();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ImagePagerFragment();
            fragment.setArguments(getIntent().getExtras());
        }

        fm.beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }

}
