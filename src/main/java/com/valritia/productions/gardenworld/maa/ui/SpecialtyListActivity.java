/*
 * Lists the items of the feature-course category tapped in SpecialtyCoursesActivity and opens a
 * web view for a tapped item. The items come from SpecialtyCoursesActivity's static datas field,
 * not from the Intent. onCreate calls findViewById, which takes that list and sets the click
 * handler, and then initView wraps the same list in a CommonAdapter that shows the title, visitor
 * count and a rounded, cross-faded image. A click passes the item's url to
 * SpecialtyWebViewActivity as the "url" extra.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.entity.SpecialtyThreeEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.GlideRoundTransform;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色课程三级界面列表
 */

public class SpecialtyListActivity extends BaseActivity {
    private ListView specialty_list;
    private CommonAdapter<SpecialtyThreeEntity> adapter;
    /**
     * Starts empty, but initData replaces it with a reference to the shared static list, so both
     * activities see the same list object.
     */
    private List<SpecialtyThreeEntity> data = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialtylist);
        findViewById();
        // Must follow findViewById, because initData runs there. The adapter built here captures
        // whatever data refers to at that moment, so in the reverse order it would hold the empty
        // initial list.
        initView();
    }




    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }

    @Override
    protected void findViewById() {

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this,R.string.characteristiccourse));
        specialty_list= (ListView) findViewById(R.id.specialty_list);
        initData();
        specialty_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SpecialtyListActivity.this,SpecialtyWebViewActivity.class);
                // position indexes data, the same list the adapter displays, so the url belongs to
                // the tapped row.
                intent.putExtra("url",data.get(position).getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        adapter=new CommonAdapter<SpecialtyThreeEntity>(this,data,R.layout.item_specialtylist) {
            @Override
            public void convert(ViewHolder holder, SpecialtyThreeEntity o) {
                holder.setText(R.id.tv_spe_name,o.getTitle());
                // The visitor count is joined directly to the localized suffix string, with no
                // separator added.
                holder.setText(R.id.cont,o.getVisitors()+StringUtils.getText(SpecialtyListActivity.this,R.string.browsesecond));
                ImageView im=holder.getView(R.id.im_spe_list);
                Glide.with(SpecialtyListActivity.this)
                        .load(o.getImg())
                        .placeholder(R.drawable.defaulting)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new GlideRoundTransform(context))
                        .into(im);
            }
        };
        specialty_list.setAdapter(adapter);
    }

    private void initData() {
        // Copies the reference, not the elements. If SpecialtyCoursesActivity later assigns a new
        // list to datas, this screen keeps the one it took here.
        data=SpecialtyCoursesActivity.datas;
    }
}
