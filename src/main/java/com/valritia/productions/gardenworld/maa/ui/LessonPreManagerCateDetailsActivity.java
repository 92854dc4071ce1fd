/*
 * Shows the episodes of one preview course handed over by the list screen. initView parses the
 * JSON string extra "stringDatas" into entities and fills the header from the "name", "note" and
 * "img" extras. It then binds the entities to a vertical RecyclerView. Two tab rows switch between
 * the episode list and the ll_three panel by swapping text colours and underline visibility.
 * Tapping a row starts PlayerActivity with that entry's URL as the intent data.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.entity.LessonPreManagerCateListEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.example.wangjingyun.commonrecycleviewsdk.adapter.CommonRecycleViewAdapter;
import com.example.wangjingyun.commonrecycleviewsdk.decoration.LinnerItemDecoration;
import com.example.wangjingyun.commonrecycleviewsdk.viewholder.CommonViewHolder;

import java.util.List;

public class LessonPreManagerCateDetailsActivity extends BaseActivity implements CommonRecycleViewAdapter.OnItemClickListener {
    private RecyclerView recycleview;

    private TextView tvTitle;

    private CommonRecycleViewAdapter<LessonPreManagerCateListEntity> adapter;

    /**
     * Parsed episode list. The same list instance goes to the adapter and is indexed by
     * onItemClick, so an adapter position is also an index into this list.
     */
    private List<LessonPreManagerCateListEntity> datas;

    private String stringDatas;
    private TextView tv_one;
    private TextView tv_two;
    private View v_one;
    private View v_two;
    private LinearLayout ll_three;
    private LinearLayout ll_one;
    private LinearLayout ll_two;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonpremanagercatedetails_layout);
        // findViewById must run before initView, because initView writes to tv_one, v_one and the
        // other views it looks up. The tab listeners use recycleview, which is only assigned in
        // initView; that is fine because clicks can only arrive after onCreate returns.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        v_one = findViewById(R.id.v_one);
        v_two = findViewById(R.id.v_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);

        // First tab: highlights tv_one, shows its underline, hides ll_three and shows the episode
        // list.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_brown_04));
                v_one.setVisibility(View.VISIBLE);

                ll_three.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.tabbottom));
                v_two.setVisibility(View.INVISIBLE);
                recycleview.setVisibility(View.VISIBLE);
            }
        });
        // Second tab: the mirror image of the first, showing ll_three and hiding the episode list.
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.tabbottom));
                v_one.setVisibility(View.INVISIBLE);

                ll_three.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.text_brown_04));
                v_two.setVisibility(View.VISIBLE);
                recycleview.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView() {
        stringDatas = getIntent().getStringExtra("stringDatas");

        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        // The header count below is read from this list's size, so parsing has to come first.
        datas = JSONArray.parseArray(stringDatas, LessonPreManagerCateListEntity.class);


        // The count label is built from the entry total, for example three parsed entries give a
        // label containing 3.
        tv_one.setText("共" + datas.size() + "集");
        // Repeats the first tab's click state so the screen opens with the episode list selected.
        tv_one.setTextColor(getResources().getColor(R.color.text_brown_04));
        v_one.setVisibility(View.VISIBLE);

        ll_three.setVisibility(View.GONE);
        tv_two.setTextColor(getResources().getColor(R.color.tabbottom));
        v_two.setVisibility(View.INVISIBLE);
        recycleview.setVisibility(View.VISIBLE);


        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("预习管理");
        ImageView ivImg = (ImageView) findViewById(R.id.iv_img);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvNote = (TextView) findViewById(R.id.tv_note);
        tvNote.setText(getIntent().getStringExtra("note"));
        tvName.setText(getIntent().getStringExtra("name"));
        // The image URL already carries its download prefix, added by the list screen. A white
        // colour is shown while loading and on error.
        Glide.with(this).load(getIntent().getStringExtra("img")).placeholder(R.color.white).error(R.color.white).into(ivImg);
        // Each row binds only the entry's name; the URL is read later, on click.
        adapter = new CommonRecycleViewAdapter<LessonPreManagerCateListEntity>(this, datas, R.layout.item_lessonpremanagercate_layout) {
            @Override
            public void convert(CommonViewHolder holder, int position, LessonPreManagerCateListEntity data) {
                holder.setText(R.id.name, data.getName());

            }
        };
        // The activity is its own item listener, so row taps land in onItemClick.
        adapter.setOnItemClickListener(LessonPreManagerCateDetailsActivity.this);
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleview.addItemDecoration(new LinnerItemDecoration(getResources().getDrawable(R.drawable.line_shape)));
        recycleview.setAdapter(adapter);
    }
    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void onBackBtn(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position) {

        // Builds the player intent from the tapped entry's URL, with an "mp4" extension extra and
        // the ExoPlayer demo VIEW action.
        Intent intent = PlayerActivity.newIntent(LessonPreManagerCateDetailsActivity.this).setData(Uri.parse(datas.get(position).getUrl())).putExtra("extension", "mp4").setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);
    }
}
