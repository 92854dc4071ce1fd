/*
 * Shows one paged song list fetched from the songlist2 endpoint, with pull-to-refresh and
 * load-more. A refresh replaces the list from page 0 and sets pageCount to 1, and each successful
 * load-more requests pageCount, appends the rows and increments it. Tapping a row opens
 * DidacticalSongOtherDetailActivity with that song's id, url and image. When that screen returns
 * RESULT_OK for request 1000, the list is reloaded from page 0.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DidacticalTwoSongInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * [其他教学歌曲界面]
 */
public class DidacticalSongOtherActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listview;
    private List<DidacticalTwoSongInfo> datas;
    private CommonAdapter<DidacticalTwoSongInfo> adapter;
    /**
     * Starts at 0 and becomes 1 only when a refresh succeeds, so a load-more that runs before then
     * asks for page 0 again.
     */
    private int pageCount = 0;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didacticalsongother);
        // findViewById must run before initView, which sets the title and attaches the adapter to
        // the views found there.
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        listview = (XListView) findViewById(R.id.listview);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // 解决ListView的滑动卡顿问题，ListView快速滑动时不加载图片，只有在停下来的时候才加载
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.teachingsongsshow));
        // Empty starting list handed to the adapter; each successful refresh replaces both this
        // field and the adapter's list with the parsed reply.
        datas = new ArrayList<DidacticalTwoSongInfo>();
        adapter = new CommonAdapter<DidacticalTwoSongInfo>(this, datas, R.layout.item_livevideolist) {
            @Override
            public void convert(ViewHolder viewHolder, final DidacticalTwoSongInfo song) {
                LinearLayout ll_zan = viewHolder.getView(R.id.ll_zan);
                LinearLayout ll_pinglun = viewHolder.getView(R.id.ll_pinglun);
                // The row layout is shared, and ll_zan and ll_pinglun are hidden with INVISIBLE,
                // which keeps their space so the rest of the row does not shift.
                ll_zan.setVisibility(View.INVISIBLE);
                ll_pinglun.setVisibility(View.INVISIBLE);

                // The visitor label is the localized browse string, then ":" and the count.
                viewHolder.setText(R.id.liulan,  StringUtils.getText(DidacticalSongOtherActivity.this,R.string.browse )+ ":" + song.getVisitors());
                ImageView imageView = viewHolder.getView(R.id.img);
                Glide.with(DidacticalSongOtherActivity.this).load(song.getImg()).placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                viewHolder.setText(R.id.name, song.getTitle());
            }
        };
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DidacticalSongOtherActivity.this, DidacticalSongOtherDetailActivity.class);
                // Positions are shifted down by one before indexing datas, so position 1 maps to
                // datas.get(0), the first song.
                intent.putExtra("songid", datas.get(position - 1).getId());
                intent.putExtra("url", datas.get(position - 1).getUrl());
                intent.putExtra("image", datas.get(position - 1).getImg());
                intent.putExtra("title", StringUtils.getText(DidacticalSongOtherActivity.this,R.string.teachingsongs));
                // onActivityResult checks request code 1000 to decide whether to reload the list.
                startActivityForResult(intent, 1000);
            }
        });

        getSongListOnrefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, leaves the list as it is.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            getSongListOnrefresh();
        }
    }

    public void getSongListOnrefresh() {
        RequestParams params = new RequestParams();
        params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("startpage", "0");
        params.add("count", "10");
        // Unlike the theme screen, themeid is always sent empty here and tag is fixed to "song".
        params.add("themeid", "");
        params.add("gcid", baseApplication.getCurrentChild().getGcId());
        params.add("tag", "song");
        HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/query/songlist2", params, new GenericResponseHandler(DidacticalSongOtherActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // Replacing datas keeps the click listener reading the list the adapter now shows.
                datas = JSONArray.parseArray(response.getDataContent(), DidacticalTwoSongInfo.class);
                adapter.setDatas(datas);
                listview.stopRefresh();
                pageCount = 1;
            }

            @Override
            public void onFailure(String statusCode, String message) {
                // stopRefresh is called on failure as well, so the pull header leaves its loading
                // state either way.
                listview.stopRefresh();
                CommonTools.showShortToast(DidacticalSongOtherActivity.this, message);
            }
        },true));
    }

    public void getSongListOnLoad() {
        RequestParams params = new RequestParams();
        params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        // Example: after a refresh pageCount is 1, so load-more asks for page 1 and then page 2;
        // on failure pageCount stays the same and that page is requested again next time.
        params.add("startpage", "" + pageCount);
        params.add("count", "10");
        params.add("themeid", "");
        params.add("gcid", baseApplication.getCurrentChild().getGcId());
        params.add("tag", "song");
        HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/query/songlist2", params, new GenericResponseHandler(DidacticalSongOtherActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                List<DidacticalTwoSongInfo> list = JSONArray.parseArray(response.getDataContent(), DidacticalTwoSongInfo.class);
                // The parsed page is copied into a new ArrayList and appended after the rows
                // already shown.
                List<DidacticalTwoSongInfo> followList = new ArrayList<DidacticalTwoSongInfo>(list);
                adapter.addDatas(followList);
                pageCount++;
                listview.stopLoadMore();
            }

            @Override
            public void onFailure(String statusCode, String message) {
                listview.stopLoadMore();
                CommonTools.showShortToast(DidacticalSongOtherActivity.this, message);
            }
        },true));
    }

    @Override
    public void onRefresh() {
        getSongListOnrefresh();
    }

    @Override
    public void onLoadMore() {
        getSongListOnLoad();
    }
}
