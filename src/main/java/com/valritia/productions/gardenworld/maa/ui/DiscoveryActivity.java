/*
 * Shows a grid of discovery entries, each a clickable layout, and routes taps to other screens.
 * findViewById binds the twelve layouts and the title, initView sets the title and registers this
 * activity as the listener for all of them, and onClick picks the destination from the tapped
 * view's id. Several entries open list screens with a "tag" extra that picks their content, some
 * only show a "not yet open" toast, and one does nothing.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.fragment.HealthInformationFragment;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

public class DiscoveryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relJdgs;
    private RelativeLayout relYezs;
    private RelativeLayout relWwx;
    private RelativeLayout relCzda;
    private RelativeLayout relTjdjf;
    private RelativeLayout relJdeg;
    private RelativeLayout relBbsw;
    private RelativeLayout relXyxc;
    private RelativeLayout relWw;
    private RelativeLayout relFjyh;
    private RelativeLayout relBbms;
    private RelativeLayout relStore;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        relJdgs = (RelativeLayout) findViewById(R.id.relJdgs);
        relYezs = (RelativeLayout) findViewById(R.id.relYezs);
        relWwx = (RelativeLayout) findViewById(R.id.relWwx);
        relCzda = (RelativeLayout) findViewById(R.id.relCzda);
        relTjdjf = (RelativeLayout) findViewById(R.id.relTjdjf);
        relJdeg = (RelativeLayout) findViewById(R.id.relJdeg);
        relBbsw = (RelativeLayout) findViewById(R.id.relBbsw);
        relXyxc = (RelativeLayout) findViewById(R.id.relXyxc);
        relWw = (RelativeLayout) findViewById(R.id.relWw);
        relFjyh = (RelativeLayout) findViewById(R.id.relFjyh);
        relBbms = (RelativeLayout) findViewById(R.id.relBbms);
        relStore = (RelativeLayout) findViewById(R.id.relstore);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText("发现");
        relJdgs.setOnClickListener(this);
        relYezs.setOnClickListener(this);
        relWwx.setOnClickListener(this);
        relCzda.setOnClickListener(this);
        relTjdjf.setOnClickListener(this);
        relJdeg.setOnClickListener(this);
        relBbsw.setOnClickListener(this);
        relXyxc.setOnClickListener(this);
        relWw.setOnClickListener(this);
        relFjyh.setOnClickListener(this);
        relBbms.setOnClickListener(this);
        relStore.setOnClickListener(this);
    }

    /**
     * Ids are compared one by one in an if chain; each match either starts a screen, shows a
     * toast, or returns without action.
     */
    @Override
    public void onClick(View v) {
        // 库模块中的 R.id 不是常量，所以用 if 判断
        int id = v.getId();
        if (id == R.id.relJdgs) {
            // The classic-stories and classic-children's-song entries both open StoryCateActivity
            // and differ only in the "tag" extra, "jdgs" or "jdeg".
            Intent intent = new Intent(DiscoveryActivity.this, StoryCateActivity.class);
            intent.putExtra("tag", "jdgs");
            startActivity(intent);
        } else if (id == R.id.relYezs) {
            // Launched through an Intent and startActivity like the other destinations; the "tag"
            // extra ("yezs" or "bbsw") selects which content it shows.
            Intent intent = new Intent(DiscoveryActivity.this, HealthInformationFragment.class);
            intent.putExtra("tag", "yezs");
            startActivity(intent);
        } else if (id == R.id.relWwx) {
            // This entry is registered as clickable but has no action.
            return;
        } else if (id == R.id.relCzda) {
            CommonTools.showShortToast(this, "暂未开放");
        } else if (id == R.id.relTjdjf) {
            CommonTools.showShortToast(this, "暂未开放");
        } else if (id == R.id.relJdeg) {
            Intent intent = new Intent(DiscoveryActivity.this, StoryCateActivity.class);
            intent.putExtra("tag", "jdeg");
            startActivity(intent);
        } else if (id == R.id.relBbsw) {
            Intent intent = new Intent(DiscoveryActivity.this, HealthInformationFragment.class);
            intent.putExtra("tag", "bbsw");
            startActivity(intent);
        } else if (id == R.id.relXyxc) {
            // The tag sent is "yqfc", not derived from this view's id.
            Intent intent = new Intent(DiscoveryActivity.this, SchoolVideoActivity.class);
            intent.putExtra("tag", "yqfc");
            startActivity(intent);
        } else if (id == R.id.relWw) {
            CommonTools.showShortToast(this, "暂未开放");
        } else if (id == R.id.relFjyh) {
            CommonTools.showShortToast(this, "暂未开放");
        } else if (id == R.id.relBbms) {
            CommonTools.showShortToast(this, "暂未开放");
        } else if (id == R.id.relstore) {
            // The store entry is the only destination started without extras.
            startActivity(new Intent(this, StoreActivity.class));
        }
    }

    public void onBackBtn(View v) {
        finish();
    }
}
