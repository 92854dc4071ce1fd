/*
 * Lists the games inside one entry of the game list. It reads the grid index passed by
 * DidacticalGameGameActivity, fetches the same list again and shows the games of the entry at that
 * index. The adapter is created once around an empty list and is later given data through
 * setDatas. Tapping a row opens DidacticalGameGameDetailActivity with request 1000, and a
 * RESULT_OK return triggers a fresh fetch so the visitor counts refresh.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DidaciicalOtherGameGameInfo;
import com.valritia.productions.gardenworld.maa.entity.DidacticalGameGameInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DidacticalGameGameOtherActivity extends BaseActivity {
    private TextView tvTitle;
    private ListView listview;
    private CommonAdapter<DidaciicalOtherGameGameInfo> adapter;
    /**
     * Index into the fetched list, taken from the intent; it is 0 when the extra is missing.
     */
    private int position;
    private List<DidacticalGameGameInfo> info;
    /**
     * Shared by the click listener and the adapter. Each successful fetch replaces it and hands
     * the same list to the adapter, so a tapped row index i maps to datas.get(i).
     */
    private List<DidaciicalOtherGameGameInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.didacticalgamegameotheractivity);
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.gamelist));
        position = getIntent().getIntExtra("position", 0);
        info = new ArrayList<>();
        datas = new ArrayList<>();
        // Reuses the item_livevideolist row layout, so its like and comment areas are hidden
        // below.
        adapter = new CommonAdapter<DidaciicalOtherGameGameInfo>(DidacticalGameGameOtherActivity.this,datas,R.layout.item_livevideolist) {
            @Override
            public void convert(ViewHolder holder, DidaciicalOtherGameGameInfo didaciicalOtherGameGameInfo) {
                LinearLayout ll_zan = holder.getView(R.id.ll_zan);
                LinearLayout ll_pinglun = holder.getView(R.id.ll_pinglun);
                // INVISIBLE rather than GONE keeps the space those areas take, so the row keeps
                // its layout's proportions.
                ll_zan.setVisibility(View.INVISIBLE);
                ll_pinglun.setVisibility(View.INVISIBLE);
                // Shows the browse string resource, a colon and the visitor count, for example
                // label:12 when getVisitors returns 12.
                holder.setText(R.id.liulan, StringUtils.getText(DidacticalGameGameOtherActivity.this,R.string.browse) +":"+ didaciicalOtherGameGameInfo.getVisitors());
                ImageView imageView = holder.getView(R.id.img);
                // A white placeholder shows until the image loads; the image then cross-fades in,
                // center-cropped to the view.
                Glide.with(DidacticalGameGameOtherActivity.this).load(didaciicalOtherGameGameInfo.getImg()).placeholder(R.color.white)
                        .transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                holder.setText(R.id.name,didaciicalOtherGameGameInfo.getTitle());
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DidacticalGameGameOtherActivity.this, DidacticalGameGameDetailActivity.class);
                intent.putExtra("url",datas.get(i).getUrl());
                intent.putExtra("id",datas.get(i).getId());
                // Request code 1000 is what onActivityResult matches when deciding whether to
                // refetch.
                startActivityForResult(intent,1000);
            }
        });
        // The fetch runs last, so the adapter and the listener already exist when the response
        // arrives.
        getTheGame();
    }
    public void getTheGame(){
        final RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.eduservice.example:8091/rest/themeeducationgame/query/gamelist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                info = JSONArray.parseArray(response.getDataContent(), DidacticalGameGameInfo.class);
                // position must be a valid index into the freshly parsed list; with a list of
                // three entries, position 3 makes get throw.
                datas = info.get(position).getGame();
                adapter.setDatas(datas);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                CommonTools.showShortToast(DidacticalGameGameOtherActivity.this, message);
            }
        },true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, or a return without RESULT_OK, leave the list as it is.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            getTheGame();
        }
    }
}
