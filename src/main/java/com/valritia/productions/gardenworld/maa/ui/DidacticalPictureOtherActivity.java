/*
 * Shows teaching stories in a pull-to-refresh, load-more list, ten per page, fetched from the song
 * list endpoint with the tag "story". A refresh requests page 0, replaces the list and sets
 * pageCount to 1; a load-more requests page pageCount, appends the rows and advances pageCount, so
 * pages follow in order 0, 1, 2. XListView triggers both through onRefresh and onLoadMore, and
 * each request ends its own spinner on success and on failure. Tapping a story opens the detail
 * screen for a result, and a RESULT_OK return reloads the list from page 0.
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

public class DidacticalPictureOtherActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView listview;
	private List<DidacticalTwoSongInfo> datas;
	private CommonAdapter<DidacticalTwoSongInfo> adapter;
    /**
     * Next page index to request; reset to 1 after each successful refresh and raised by one after
     * each successful load-more.
     */
    private int pageCount = 0;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_didacticalsongother);
		findViewById();
		initView();
	}
	
	/**
	 * 返回按钮的事件
	 */
	public void onBackBtn(View view) {
		this.finish();
	}
	
	@Override
	protected void findViewById() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Both flags false, so Universal Image Loader keeps loading while the list scrolls or
		// flings.
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, false));
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this,R.string.teachingstorydisplay));
		// Created before the adapter so the adapter has a list to start from; initView relies on
		// findViewById having set listview and tvTitle first.
		datas = new ArrayList<DidacticalTwoSongInfo>();
		adapter = new CommonAdapter<DidacticalTwoSongInfo>(this, datas, R.layout.item_livevideolist) {
			@Override
			public void convert(ViewHolder holder, DidacticalTwoSongInfo item) {
				LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_zan);
				LinearLayout commentLayout = (LinearLayout) holder.getView(R.id.ll_pinglun);
				// INVISIBLE hides the shared row layout's like and comment areas but keeps their
				// space, so rows keep the same layout.
				likeLayout.setVisibility(View.INVISIBLE);
				commentLayout.setVisibility(View.INVISIBLE);
				holder.setText(R.id.liulan, StringUtils.getText(DidacticalPictureOtherActivity.this,R.string.browse) + ":" + item.getVisitors());
				ImageView image = (ImageView) holder.getView(R.id.img);
				Glide.with(DidacticalPictureOtherActivity.this)
						.load(item.getImg())
						.placeholder(R.color.white)
						.transition(DrawableTransitionOptions.withCrossFade())
						.centerCrop()
						.into(image);
				holder.setText(R.id.name, item.getTitle());
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// 列表带有下拉刷新头部，位置需减一
					Intent intent = new Intent(DidacticalPictureOtherActivity.this,DidacticalSongOtherDetailActivity.class);
					// Tapping the first story gives i of 1, which reads datas.get(0).
					intent.putExtra("songid",datas.get(i-1).getId());
					intent.putExtra("url",datas.get(i-1).getUrl());
					intent.putExtra("image",datas.get(i-1).getImg());
					intent.putExtra("title", StringUtils.getText(DidacticalPictureOtherActivity.this,R.string.teachingstorydetails));
					// Request code 1000 is the one onActivityResult checks before refreshing.
					startActivityForResult(intent, 1000);
			}
		});

        getSongListOnrefresh();
	}
    
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any other request code, or a cancelled detail screen, leaves the list as it is.
    	if(requestCode == 1000 && resultCode == RESULT_OK){
    	    getSongListOnrefresh();
    	}
    }
    
	/**
	 * @Description: 加载故事列表
	 */
	public void getSongListOnrefresh(){
		RequestParams params = new RequestParams();
		params.add("ouid",baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id",baseApplication.getSessionId());
		params.add("startpage","0");
		params.add("count","10");
		params.add("themeid","");
		params.add("gcid",baseApplication.getCurrentChild().getGcId());
		params.add("tag","story");
		HttpClientUtil.asyncPost("http://www.schoolservice.example:8091/rest/themeeducationsong/query/songlist2", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse plainData) {
						// datas is replaced with the fresh page, so item clicks index into the
						// newly loaded list.
						datas = JSONArray.parseArray(plainData.getDataContent(),
								DidacticalTwoSongInfo.class);
						adapter.setDatas(datas);
                        listview.stopRefresh();
                        // Page 0 was just loaded, so the next load-more asks for page 1.
                        pageCount = 1;
					}
					@Override
					public void onFailure(String errorCode, String pssMessage) {
						listview.stopRefresh();
						CommonTools.showShortToast(DidacticalPictureOtherActivity.this, pssMessage);
					}
				}, true));
	}

    public void getSongListOnLoad(){
        RequestParams params = new RequestParams();
        params.add("ouid",baseApplication.getCurrentChild().getNurseryId());
        params.add("s_id",baseApplication.getSessionId());
        // Sends the current page index: 1 after a refresh, then 2, 3 and so on after each
        // successful load.
        params.add("startpage", pageCount + "");
        params.add("count","10");
        params.add("themeid","");
        params.add("gcid",baseApplication.getCurrentChild().getGcId());
        params.add("tag","story");
        HttpClientUtil.asyncPost("http://www.schoolservice.example:8091/rest/themeeducationsong/query/songlist2", params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse plainData) {
                        // The parsed page is copied into a new ArrayList before it is appended to
                        // the adapter.
                        List<DidacticalTwoSongInfo> listDatas = new ArrayList<DidacticalTwoSongInfo>(JSONArray.parseArray(plainData.getDataContent(),
                                DidacticalTwoSongInfo.class));
                        adapter.addDatas(listDatas);
                        // Raised only on success, so a failed load-more asks for the same page
                        // again next time.
                        pageCount++;
                        listview.stopLoadMore();
                    }
                    @Override
                    public void onFailure(String errorCode, String pssMessage) {
                        // Failure also ends the load-more spinner, so the footer does not stay in
                        // its loading state.
                        listview.stopLoadMore();
                        CommonTools.showShortToast(DidacticalPictureOtherActivity.this, pssMessage);
                    }
                }, true));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 0 instead of appending.
        getSongListOnrefresh();
    }

    @Override
    public void onLoadMore() {
        getSongListOnLoad();
    }
}
