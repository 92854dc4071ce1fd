/*
 * Shows teaching songs in two lists: a theme list filled once from the themelist endpoint, and a
 * pull-to-refresh song list for the selected theme. Loading the themes also fills the song list
 * with the first theme's songs and stores that theme's id in themeid. Tapping a theme,
 * pull-to-refresh and load-more all read themeid, so it ties the two lists together. Song requests
 * share pageCount: a refresh fetches page 0 and resets it to 1, and each successful load-more
 * fetches pageCount and then increments it. Tapping a song first posts to the songvisitors
 * endpoint, and only on a "1" reply reloads the list and opens the media file in another app.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.valritia.productions.gardenworld.maa.entity.DidacticalSongInfo;
import com.valritia.productions.gardenworld.maa.entity.DidacticalTwoSongInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * [教师教学歌曲界面]
 */
public class DidacticalSongActivity extends BaseActivity implements XListView.IXListViewListener
{

	/**
	 * Plain list of themes whose row positions index datas directly.
	 */
	private ListView listview;
	/**
	 * Song list with pull-to-refresh and load-more, whose gestures call onRefresh and onLoadMore
	 * on this activity.
	 */
	private XListView listview1;
	/**
	 * Themes shown by adapter; replaced whole on each theme load so the click listener indexes the
	 * same list the adapter shows.
	 */
	private List<DidacticalSongInfo> datas;
	private CommonAdapter<DidacticalSongInfo> adapter;
	/**
	 * Songs of the current theme; replaced on the initial theme load and on refresh, while
	 * load-more appends only through adapter1.
	 */
	private List<DidacticalTwoSongInfo> datas1;
	private CommonAdapter<DidacticalTwoSongInfo> adapter1;
	private boolean flag;
	/**
	 * Next page to request on load-more; it is 1 after any successful refresh, because the refresh
	 * itself fetched page 0.
	 */
	private int pageCount = 1;
	private TextView tvTitle;

	/**
	 * Id of the theme whose songs fill listview1; null until a theme load finds songs in its first
	 * theme or a theme row is tapped.
	 */
	private String themeid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_didacticalsong);
		// findViewById must run before initView, because the theme request started there fills the
		// adapters created in findViewById.
		findViewById();
		initView();
	}

	public void onBackBtn(View view)
	{
		finish();
	}

	@Override
	protected void findViewById()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("教学歌曲");
        listview = (ListView) findViewById(R.id.ls1);
		listview1 = (XListView) findViewById(R.id.ls2);

		listview1.setXListViewListener(this);
		listview1.setPullLoadEnable(true);
		listview1.setPullRefreshEnable(true);
		// 解决ListView的滑动卡顿问题，ListView快速滑动时不加载图片，只有在停下来的时候才加载
		listview1.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        datas = new ArrayList<DidacticalSongInfo>();
		adapter = new CommonAdapter<DidacticalSongInfo>(this, datas, R.layout.item_didacticalgamegame)
		{
			@Override
			public void convert(ViewHolder viewHolder, final DidacticalSongInfo bean)
			{
				//设置标题
				viewHolder.setText(R.id.text, bean.getThemename());
            }
		};
        listview.setAdapter(adapter);

        datas1 = new ArrayList<DidacticalTwoSongInfo>();
		adapter1 = new CommonAdapter<DidacticalTwoSongInfo>(this, datas1, R.layout.item_didacticalothergamegame)
		{
			@Override
			public void convert(ViewHolder viewHolder, final DidacticalTwoSongInfo song)
			{
				viewHolder.setText(R.id.title, song.getTitle());
				viewHolder.setText(R.id.liulan, "浏览:" + song.getVisitors());

				ImageView imageView = viewHolder.getView(R.id.img);
				// A white placeholder shows until the song image loads, then the image cross-fades
				// in, cropped to fill the view.
				Glide.with(context).load(song.getImg()).placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);

				RelativeLayout relativeLayout = viewHolder.getView(R.id.rr);
				// The tap is taken on the row's layout rather than through an item listener, and
				// passes the song's id and url to getSongLiulan.
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSongLiulan(song.getId(),song.getUrl());
					}
				});
			}
		};
        listview1.setAdapter(adapter1);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped theme so later pulls refresh and page that theme, then reloads
				// its songs from page 0.
				themeid = datas.get(position).getThemeId();
				getSongListOnrefresh(themeid);
			}
		});
	}

	@Override
	protected void initView()
	{
		getSongTheme();
	}

	@Override
	public void onRefresh()
	{
		getSongListOnrefresh(themeid);
	}

	@Override
	public void onLoadMore()
	{
		getSongListOnLoad(themeid);
	}

	//获取歌曲主题
	public void getSongTheme()
	{
		RequestParams params = new RequestParams();
		// Nursery, session and class ids come from the application's current child; only the first
		// 10 themes (page 0) are requested.
		params.add("ouid", baseApplication.getCurrentChild().getNurseryId());//园所ID
		params.add("s_id", baseApplication.getSessionId());//s_id
		params.add("gcid", baseApplication.getCurrentChild().getGcId());//园所班级ID
		params.add("startpage", "0");//起始页
		params.add("count", "10");//每页数量
		HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/query/themelist", params, new GenericResponseHandler(DidacticalSongActivity.this, new LoadDatahandler()
		{
			@Override
			public void onSuccess(PssGenericResponse response)
			{
				// The parsed list replaces datas so the theme click listener indexes what the
				// adapter now shows.
				datas = JSONArray.parseArray(response.getDataContent(), DidacticalSongInfo.class);
				adapter.setDatas(datas);
				// The first theme's songs seed listview1 and that theme becomes current only when
				// it has songs; with no themes or an empty first theme, the song list and themeid
				// keep their previous values.
				if (!datas.isEmpty() && datas.get(0).getSong().size() > 0) {
					datas1 = datas.get(0).getSong();
					adapter1.setDatas(datas1);
					themeid = datas.get(0).getThemeId();
				}
			}

			@Override
			public void onFailure(String statusCode, String message)
			{
				CommonTools.showShortToast(DidacticalSongActivity.this, message);
			}
		},true));
	}

	public void getSongListOnrefresh(String id) {
		RequestParams params = new RequestParams();
		params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id", baseApplication.getSessionId());
		params.add("startpage", "0");
		params.add("count", "10");
		params.add("themeid", id);
		params.add("gcid", baseApplication.getCurrentChild().getGcId());
		HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/query/songlist", params, new GenericResponseHandler(DidacticalSongActivity.this, new LoadDatahandler()
		{
			@Override
			public void onSuccess(PssGenericResponse response)
			{
				// A refresh replaces the whole song list with page 0, up to 10 songs.
				datas1 = JSONArray.parseArray(response.getDataContent(), DidacticalTwoSongInfo.class);
				adapter1.setDatas(datas1);
				// Page 0 is now shown, so the next load-more asks for page 1.
				pageCount = 1;
				// stopRefresh is called on success and on failure, so the pull header leaves its
				// loading state either way.
				listview1.stopRefresh();
			}

			@Override
			public void onFailure(String statusCode, String message)
			{
				CommonTools.showShortToast(DidacticalSongActivity.this, message);
				listview1.stopRefresh();
			}
		},true));
	}

	public void getSongListOnLoad(String id) {
		RequestParams params = new RequestParams();
		params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id", baseApplication.getSessionId());
		// Example: after a refresh pageCount is 1, so the first load-more asks for page 1 and,
		// after that succeeds, the next asks for page 2; a failed load leaves pageCount unchanged,
		// so the same page is requested again.
		params.add("startpage", pageCount + "");
		params.add("count", "10");
		params.add("themeid", id);
		params.add("gcid", baseApplication.getCurrentChild().getGcId());
		HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/query/songlist", params, new GenericResponseHandler(DidacticalSongActivity.this, new LoadDatahandler()
		{
			@Override
			public void onSuccess(PssGenericResponse response)
			{
				List<DidacticalTwoSongInfo> list = JSONArray.parseArray(response.getDataContent(), DidacticalTwoSongInfo.class);
				// The parsed page is copied into a new ArrayList and appended after the rows
				// already shown.
				List<DidacticalTwoSongInfo> followList = new ArrayList<DidacticalTwoSongInfo>(list);
				adapter1.addDatas(followList);
				pageCount++;
				listview1.stopLoadMore();
			}

			@Override
			public void onFailure(String statusCode, String message)
			{
				CommonTools.showShortToast(DidacticalSongActivity.this, message);
				listview1.stopLoadMore();
			}
		},true));
	}

	public void getSongLiulan(String id,final String url) {
		RequestParams params = new RequestParams();
		params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id", baseApplication.getSessionId());
		params.add("songid", id);
		HttpClientUtil.asyncPost("http://www.songservice.example:8091/rest/themeeducationsong/save/songvisitors", params, new GenericResponseHandler(DidacticalSongActivity.this, new LoadDatahandler()
		{
			@Override
			public void onSuccess(PssGenericResponse response)
			{
				// Only the reply "1" counts as a recorded visit; any other content does nothing,
				// so the list is not reloaded and no file is opened.
				if ("1".equals(response.getDataContent())) {
					// Reloads the current theme from page 0 so the new visitor count shows, which
					// also returns pageCount to 1.
					getSongListOnrefresh(themeid);
					// Only the last four characters of url choose the player, and the match is
					// case-sensitive: "a/b.mp3" opens as audio, "a/b.mp4" as video, and "a/b.MP3"
					// or any other ending opens nothing.
					if (".mp3".equals(url.substring(url.length() - 4, url.length()))) {//打开音频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setDataAndType(uri, "audio/MP3");
						// If no installed app accepts this type, startActivity throws
						// ActivityNotFoundException, which is shown here as a toast instead of
						// crashing the screen.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							CommonTools.showShortToast(DidacticalSongActivity.this, "没有可以打开该文件的应用");
						}
					} else if (".mp4".equals(url.substring(url.length() - 4, url.length()))) {//打开视频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setDataAndType(uri, "video/mp4");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							CommonTools.showShortToast(DidacticalSongActivity.this, "没有可以打开该文件的应用");
						}
					}
				}
			}
			@Override
			public void onFailure(String statusCode, String message)
			{
				CommonTools.showShortToast(DidacticalSongActivity.this, message);
			}
		},true));
	}
}
