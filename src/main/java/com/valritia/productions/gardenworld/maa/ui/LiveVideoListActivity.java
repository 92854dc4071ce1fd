/*
 * Shows the live videos of one category as a paged list loaded from a REST endpoint, and opens a
 * player screen for the tapped entry. The category id is read from the launching intent. Each
 * start and each pull-down asks for the first ten rows and replaces the list. Each pull-up asks
 * for the page held in pageCount and appends it. The success handlers keep pageCount in step, so
 * the next load continues where the list ends.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.LiveVideoListInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.LiveVideoListDetailActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 *
 */

public class LiveVideoListActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tvTitle;
    private XListView listview;
    private CommonAdapter<LiveVideoListInfo> adapter=null;
    /**
     * Rows shown by the adapter; a refresh swaps this field for a freshly parsed list, and item
     * clicks read from it.
     */
    private List<LiveVideoListInfo> datas;

    //当前页数
    private int pageCount = 0;
    /**
     * Category id from the "cateid" intent extra, sent with every list query.
     */
    private String cateid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideolist);
        cateid = getIntent().getStringExtra("cateid");
        // Views must be bound before initView, because initView attaches the adapter and click
        // listener to listview.
        findViewById();
        initView();
    }

    public void onBackBtn(View v){
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        listview = (XListView)findViewById(R.id.listview);
        // This activity receives the pull-down (onRefresh) and pull-up (onLoadMore) callbacks.
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // Arguments are false, false, so images keep loading while scrolling and flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        tvTitle.setText("直播列表");
    }

    @Override
    protected void initView() {
        datas = new ArrayList<LiveVideoListInfo>();
        // Each row shows the name, view, like and comment counts with their labels, plus a
        // thumbnail loaded from the item's image address.
        adapter = new CommonAdapter<LiveVideoListInfo>(this,datas,R.layout.item_livevideolist){

            @Override
            public void convert(ViewHolder holder, LiveVideoListInfo item) {
                holder.setText(R.id.name,item.getName());
                holder.setText(R.id.liulan,"浏览:"+item.getReads());
                holder.setText(R.id.zan,"赞:"+item.getPraise());
                holder.setText(R.id.pinglun,"评论:"+item.getComments());

                Resources r = LiveVideoListActivity.this.getResources();
                Uri uri = Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+r.getResourcePackageName(R.drawable.story_video)+"/" + r.getResourceTypeName(R.drawable.story_video) + "/" + r.getResourceEntryName(R.drawable.story_video));

                holder.setImageGlide(R.id.img, item.getImage());
            }

        };
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions are one ahead of the data index: the row at position 1 maps to
                // datas.get(0). The intent carries the stream URL as data, an m3u8 extension hint
                // and a view action.
                Intent intent = LiveVideoListDetailActivity.newIntent(LiveVideoListActivity.this)
                        .setData(Uri.parse(datas.get(position-1).getUrl()))
                        .putExtra("extension","m3u8")

                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                Bundle bundl = new Bundle();
                // The whole list item and the session id travel in the extras so the detail screen
                // has them.
                bundl.putSerializable("LiveVideoListInfo",datas.get(position-1));
                bundl.putString("sessionid",baseApplication.getSessionId());
                intent.putExtras(bundl);


                startActivity(intent);



            }
        });

    }

    /**
     * 下拉刷新
     */
    public void getLiveVideoListonRefresh(final String cateid) {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                String dataContent = response.getDataContent();
                // The parsed list replaces datas and the adapter contents instead of appending, so
                // a refresh drops any pages loaded earlier.
                datas =  JSONArray.parseArray(dataContent, LiveVideoListInfo.class);

                adapter.setDatas(datas);
                // One page is now shown, so the next pull-up asks for startpage 1.
                pageCount=1;
                listview.stopRefresh();
            }

            @Override
            public void onFailure(String responseCode, String responseText) {
                // The refresh indicator is stopped even on failure so the list does not stay in
                // its loading state; the server text is shown as a toast.
                listview.stopRefresh();
                CommonTools.showShortToast(LiveVideoListActivity.this, responseText);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("cateid", cateid);
        // A refresh always restarts from page 0 regardless of pageCount.
        params.add("startpage", "0");//从起始行读起
        params.add("count", "10");//读取的行数
        HttpClientUtil.asyncPost("http://www.api-host.example:8091/rest/livevideo/query/info",
                params, new GenericResponseHandler(this, loadDatahandler, true));
    }

    @Override
    public void onRefresh() {
        getLiveVideoListonRefresh(cateid);
    }

    @Override
    public void onLoadMore() {
        getLiveVideoListonLoad(cateid);
    }


    /**
     * 上拉加载更多
     */
    public void getLiveVideoListonLoad(final String cateid) {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                String dataContent = response.getDataContent();

                // Parsed rows are appended after the current ones rather than replacing them.
                List<LiveVideoListInfo> addDatas = new ArrayList<LiveVideoListInfo>(JSONArray.parseArray(dataContent, LiveVideoListInfo.class));
                adapter.addDatas(addDatas);
                // pageCount is incremented only on success. After a refresh it is 1, so pull-ups
                // request pages 1, 2, 3 in turn, and a failed pull-up retries the same page.
                pageCount++;
                listview.stopLoadMore();
            }

            @Override
            public void onFailure(String responseCode, String responseText) {
                listview.stopLoadMore();
                CommonTools.showShortToast(LiveVideoListActivity.this, responseText);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("cateid", cateid);
        // Before any refresh has succeeded pageCount is 0, so an early pull-up asks for the same
        // first page a refresh would.
        params.add("startpage", pageCount + "");// 读取页
        params.add("count", "10");// 读取多少条
        HttpClientUtil.asyncPost("http://www.api-host.example:8091/rest/livevideo/query/info",
                params, new GenericResponseHandler(this, loadDatahandler, true));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Because the list reloads on every start, returning from the player resets the list to
        // the first page and sets pageCount back to 1.
        getLiveVideoListonRefresh(cateid);
    }
}
