/*
 * Hosts a Gps520Fragment in the map_content container, next to a side drawer with five entries. In
 * the code shown, a click on any drawer entry only closes the drawer. findViewById creates the
 * fragment and wires the drawer. initView, called after it, then attaches that fragment unless the
 * fragment manager already holds one in the container.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.valritia.productions.gardenworld.maa.fragment.Gps520Fragment;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragmentActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class Gps520MapActivity extends BaseFragmentActivity {

    /**
     * Created in findViewById, and replaced in initFragments by an existing fragment when the
     * container already holds one.
     */
    private Gps520Fragment fragment;

    //侧滑布局
    public DrawerLayout drawerLayout;
    public LinearLayout drawlistLayout;
    private RelativeLayout deviceLayout, phoneLayout, sosLayout, dzwlLayout, lsgjlLayout;

    public TextView deviceName;
    private View.OnClickListener myonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps520_main);

        findViewById();
        initView();
    }

    protected void findViewById() {
        fragment = new Gps520Fragment();
        drawerLayout = findViewById(R.id.main_drawerlayout);
        drawlistLayout = findViewById(R.id.drawlist_layout);
        deviceLayout = findViewById(R.id.binddevice);
        phoneLayout = findViewById(R.id.bindphone);
        sosLayout = findViewById(R.id.pgssos);
        dzwlLayout = findViewById(R.id.gpsdzwl);
        lsgjlLayout = findViewById(R.id.lookhistory);
        deviceName = findViewById(R.id.device_name);

        //侧滑点击事件处理
        myonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(drawlistLayout);
            }
        };

        deviceLayout.setOnClickListener(myonListener);
        phoneLayout.setOnClickListener(myonListener);
        sosLayout.setOnClickListener(myonListener);
        dzwlLayout.setOnClickListener(myonListener);
        lsgjlLayout.setOnClickListener(myonListener);

    }

    protected void initView() {
        initFragments();
    }

    private void initFragments() {
        // When the fragment manager already holds a Gps520Fragment in the container, that instance
        // is kept and no second fragment is added over it. This happens, for example, after the
        // activity is recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.map_content) instanceof Gps520Fragment) {
            fragment = (Gps520Fragment) getSupportFragmentManager().findFragmentById(R.id.map_content);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adds the fragment made in findViewById. This path depends on findViewById having run
        // first, as onCreate ensures.
        transaction.add(R.id.map_content,fragment);
        transaction.commit();
    }
    public static class ViewHolder {
        RelativeLayout ydgmIndexLayout, instoreLayout, shareLayout;
    }

}
