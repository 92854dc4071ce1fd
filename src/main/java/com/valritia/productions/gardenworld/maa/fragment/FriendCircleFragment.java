/*
 * Shows a single image button that opens the friend circle screen. onStart calls initView on every
 * start, which sets the click listener again each time. btnImg must already have been found by
 * then, or setting the listener throws a NullPointerException.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class FriendCircleFragment extends BaseFragment {
    private ImageView btnImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentViewId(R.layout.activity_circlefriend_change_address);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each call replaces the previous click listener with an identical
        // one.
        initView();
    }

    @Override
    protected void initView() {
        btnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findViewById(View view) {
        // Fills the field that initView later dereferences.
        btnImg=view.findViewById(R.id.btnImg);
    }

}
