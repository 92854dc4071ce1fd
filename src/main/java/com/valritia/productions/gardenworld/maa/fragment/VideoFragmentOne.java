/*
 * Shows diary entries from a paged service in an XListView laid out two entries per row, and opens
 * DailyBabyShowActivity for a tapped entry. requestDiaryinfo posts for a page, and its callbacks
 * send a Message to mHandler. mHandler appends the results to the shared data array, advances
 * currentPage and calls onLoad to end the pull animations. Pull-to-refresh clears data and starts
 * again from page 0, and load-more asks for currentPage. When the detail screen returns with a
 * praise, onActivityResult raises that entry's praise count in data and redraws the list.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.DailyBabyShowActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

@SuppressLint({"ParcelCreator", "SimpleDateFormat"})
public class VideoFragmentOne extends BaseFragment implements
		XListView.IXListViewListener{
	private XListView lsMain;
	private BabyWindowAdpater bwAdpater;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// Gate for pulls. onRefresh and onLoadMore only start a request while it is true, and they set
	// it false; onLoad sets it true when a response or failure arrives. So only one pull request
	// runs at a time, and pulls before the first answer are ignored.
	private boolean flag = false;
	// Makes onStart build the list and send the first request only the first time it runs.
	private boolean flag2 = true;
	
	// Next page to request; the handler raises it by one after each successful response, and a
	// refresh resets it to 0.
	private int currentPage = 0;
	// Raw JSON entries in list order; the adapter reads pairs from it and onActivityResult updates
	// entries in place.
	private JSONArray data = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setContentViewId(R.layout.lay1);
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onStart() {
		super.onStart();
		if (flag2) {
			flag2 = false;
			initView();
		}
	}

	@Override
	protected void findViewById(View v) {
		lsMain = (XListView) v.findViewById(R.id.listView);
	}

	@Override
	protected void initView() {
		bwAdpater = new BabyWindowAdpater();
		lsMain.setAdapter(bwAdpater);
		lsMain.setXListViewListener(this);
		lsMain.setPullLoadEnable(true);
		lsMain.setPullRefreshEnable(true);
		data = new JSONArray();
		requestDiaryinfo(0, 10);
	}

	/**
	 * 下载完成配置数据
	 * 
	 * @param result
	 */

	public void initData(Object result) {
		// A null result leaves data as it was and shows a toast saying nothing was found.
		// Otherwise the parsed array is appended, so entries from each page build up.
		if (result == null) {
			CommonTools
					.showShortToast(getActivity(), "没有查到数据");
		} else {
			data.addAll(JSONArray.parseArray(result.toString()));

			bwAdpater.notifyDataSetChanged();

		}
	}

	@Override
	public void onRefresh() {
		if (flag) {
			flag = false;
			refreshListViewInBackground();
		}
	}

	@UiThread
	void refreshListViewInBackground() {
		// Clearing and redrawing before the request empties the list at once, so the answer for
		// page 0 is appended to an empty array rather than after the old entries.
		if (data!=null) {
			data.clear();
			bwAdpater.notifyDataSetChanged();
		}
		currentPage = 0;
		requestDiaryinfo(0, 10);
	}

	@Override
	public void onLoadMore() {
		if (flag) {
			flag = false;
			loadMoreInBackground();
		}
	}

	@UiThread
	void loadMoreInBackground() {
		requestDiaryinfo(currentPage, 10);

	}

	// Runs after every response, good or bad. It reopens the pull gate, stops both the refresh and
	// load-more indicators, and sets the refresh time label to text meaning just now.
	private void onLoad() {
		flag = true;
		lsMain.stopRefresh();
		lsMain.stopLoadMore();
		lsMain.setRefreshTime("刚刚");
	}

	class BabyWindowAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			} else {
				// Each row holds two entries, so the row count is half the entry count rounded up:
				// 5 entries give 3 rows, 4 give 2.
				int count = data.size();
				if ((count % 2) != 0) {
					count = count / 2 + 1;
				} else {
					count = count / 2;
				}
				return count;
			}

		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.gridview_babywindow, parent, false);
				h = new Holder();
				h.tvPraisetimes = (TextView) convertView.findViewById(R.id.tvPraisetimes);
				h.tvPraisetimes2 = (TextView) convertView
						.findViewById(R.id.tvPraisetimes2);
				h.ivBabyPhoto = (ImageView) convertView.findViewById(R.id.ivBabyPhoto);
				h.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				h.frameLayout2 = (FrameLayout) convertView
						.findViewById(R.id.frameLayout2);
				h.ivBabyPhoto2 = (ImageView) convertView
						.findViewById(R.id.ivBabyPhoto2);
				h.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);

				// The photo cells take half the width less 5 and a third of the height, and each
				// title spans the same width pinned to the bottom of its frame. This is set only
				// when a row view is first inflated, since reused views keep their layout params.
				android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
						width / 2 - 5, height / 3);
				h.ivBabyPhoto.setLayoutParams(params);
				h.ivBabyPhoto2.setLayoutParams(params);
				params = new android.widget.FrameLayout.LayoutParams(width / 2
						- 5, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				h.tvTitle.setLayoutParams(params);
				h.tvTitle2.setLayoutParams(params);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			// Row position p shows entries 2p and 2p+1. The second exists only when size - 1 >= 2p
			// + 1; for example, with 5 entries row 2 shows entry 4 alone and hides frameLayout2.
			final JSONObject jsonObject1 = data.getJSONObject(position * 2);
			if (data.size() - 1 >= position * 2 + 1) {
				h.frameLayout2.setVisibility(View.VISIBLE);
				final JSONObject jsonObject2 = data.getJSONObject(position * 2 + 1);
				h.tvPraisetimes2.setText(jsonObject2.getInteger("praiseTimes")
						+ "");
				h.tvTitle2.setText(jsonObject2.getString("content"));
				final String imgUrl2 = jsonObject2.getString("defaultImg");
				h.ivBabyPhoto2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DailyBabyShowActivity.class);
						DiaryResource diaryResource=null;
						// A diaryResources array, when present, is passed on as its JSON text
						// inside a DiaryResource; otherwise the resource extra is null.
						if (jsonObject2.containsKey("diaryResources")&&jsonObject2.getJSONArray("diaryResources")!=null) {
							diaryResource=new DiaryResource();
							diaryResource.setValue(jsonObject2.getJSONArray("diaryResources").toString());
						}
						intent.putExtra("resource", diaryResource);
						intent.putExtra("name", jsonObject2.getString("parentName"));
						intent.putExtra("day", dateFormat2.format(jsonObject2.getDate("day")));
						intent.putExtra("img", jsonObject2.getString("parentImg"));
						intent.putExtra("content", jsonObject2.getString("content"));
						intent.putExtra("id", jsonObject2.getString("id"));
						intent.putExtra("accId", jsonObject2.getString("accId"));
						// indexPhoto is the entry's index in data (position*2+1 for the right
						// cell). It comes back in the result so onActivityResult can find the
						// entry.
						intent.putExtra("indexPhoto", position*2+1);
						intent.putExtra("showMore", true);
						intent.putExtra("praiseTimes", jsonObject2.getInteger("praiseTimes"));
						intent.putExtra("commentTimes", jsonObject2.getInteger("commentTimes"));
						startActivityForResult(intent, 1);
					}
				});
				Glide.with(VideoFragmentOne.this)
				.load(UrlConstants.DOWNLOAD_IMG + imgUrl2)
				.centerCrop()
				.placeholder(R.color.gainsboro)
				.transition(new DrawableTransitionOptions().withCrossFade())
				.into(h.ivBabyPhoto2);
			} else {
				h.frameLayout2.setVisibility(View.GONE);
			}
			h.tvTitle.setText(jsonObject1.getString("content"));
			h.tvPraisetimes.setText(jsonObject1.getInteger("praiseTimes") + "");
			final String imgUrl = jsonObject1.getString("defaultImg");
			h.ivBabyPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DailyBabyShowActivity.class);
					DiaryResource diaryResource=null;
					if (jsonObject1.containsKey("diaryResources")&&jsonObject1.getJSONArray("diaryResources")!=null) {
						diaryResource=new DiaryResource();
						diaryResource.setValue(jsonObject1.getJSONArray("diaryResources").toString());
					}
					intent.putExtra("resource", diaryResource);
					intent.putExtra("name", jsonObject1.getString("parentName"));
					intent.putExtra("img", jsonObject1.getString("parentImg"));
					intent.putExtra("day", dateFormat2.format(jsonObject1.getDate("day")));
					intent.putExtra("content", jsonObject1.getString("content"));
					intent.putExtra("accId", jsonObject1.getString("accId"));
					intent.putExtra("showMore", true);
					intent.putExtra("id", jsonObject1.getString("id"));
					intent.putExtra("indexPhoto", position*2);
					intent.putExtra("praiseTimes", jsonObject1.getInteger("praiseTimes"));
					intent.putExtra("commentTimes", jsonObject1.getInteger("commentTimes"));
					startActivityForResult(intent, 1);
				
				}
			});
			Glide.with(VideoFragmentOne.this)
			.load(UrlConstants.DOWNLOAD_IMG + imgUrl)
			.centerCrop()
			.placeholder(R.color.gainsboro)
			.transition(new DrawableTransitionOptions().withCrossFade())
			.into(h.ivBabyPhoto);
			return convertView;
		}

		class Holder {
			TextView tvPraisetimes, tvPraisetimes2;
			ImageView ivBabyPhoto2, ivBabyPhoto;
			TextView tvTitle, tvTitle2;
			FrameLayout frameLayout2;
		}
	}

	// Network callbacks post here. arg1 1 carries the data content in obj, which is appended; -1
	// only ends the pull and shows a toast asking the user to refresh.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1==1) {
				initData(msg.obj);
				currentPage++;
				onLoad();
			}
			if (msg.arg1==-1) {
				onLoad();
				CommonTools.showShortToast(getActivity(), "数据获取失败，请刷新！");
			}
		}
	};

	/**
	 * 分页获取日记数据
	 * 
	 * @param pageNum
	 *            从第几页开始
	 * @param count
	 *            加载的条目数
	 */
	public void requestDiaryinfo(int pageNum, int count) {
		RequestParams params = new RequestParams();
		params.add("pagenum", pageNum + "");
		params.add("count", count + "");
		params.add("s_id", "");
		HttpClientUtil.asyncPost("http://www.service.example:8091/rest/query/diaryinfo/day",
				params, new GenericResponseHandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onSuccess(PssGenericResponse response) {
								// The callback touches no views; it only hands the data content to
								// mHandler as a Message.
								Message message = new Message();
								message.arg1=1;
								message.obj = response.getDataContent();
								mHandler.sendMessage(message);
							}

							@Override
							public void onFailure(String code, String message) {
								Message message2 = new Message();
								message2.arg1=-1;
								mHandler.sendMessage(message2);
							}
						},false));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the detail screen (request code 1) with RESULT_OK are handled. If the
		// extras say isPraise, the entry at indexPhoto in this.data gets praiseTimes + 1 and the
		// list is redrawn. this.data is the field, since the parameter named data is the Intent.
		if (requestCode==1&&Activity.RESULT_OK==resultCode) {
			boolean isPraise = data.getBooleanExtra("isPraise", false);
			int indexPhoto = data.getIntExtra("indexPhoto", -1);
			if (isPraise) {
				int praisetimes = this.data.getJSONObject(indexPhoto).getInteger("praiseTimes");
				this.data.getJSONObject(indexPhoto).put("praiseTimes", praisetimes+1);
				bwAdpater.notifyDataSetChanged();
			}
		}
		
	}


}
