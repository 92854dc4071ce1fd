/*
 * Shows a grid of information categories for one of two sections, chosen by the "tag" extra, and
 * opens a category's detail screen when a cell is tapped. onCreate binds the views and builds the
 * grid adapter before initView runs. initView sets the title, sends a section-specific request to
 * the comment endpoint and posts the category-list request. The category response refills four
 * parallel lists owned by the activity. The adapter holds those same list objects, so
 * notifyDataSetChanged is enough to redraw, and a tap rebuilds a map from the lists at that index
 * and passes it on as extras.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.HealthInfomationActivity;
import com.valritia.productions.gardenworld.maa.ui.KnowledgesearchActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthInformationFragment extends BaseActivity {
	private TextView tvTitle;
	private String tag;
	private GridView gridviewCate;
	private LinearLayout informaLinearLayout;
	private ListHealthAdapter listAdapter;
	private ImageView mail_new;
	private LinearLayout layNewmail;
	// path of the category images below DOWNLOAD_IMG
	private final String URL = "client/maa/information/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthinfomation_cate);
		// findViewById must run first, because it creates tvTitle and listAdapter, and initView
		// and its response callback use both.
		findViewById();
		initView();
	}

	@Override
	protected void initView() {
		tag = this.getIntent().getStringExtra("tag");
		// Only "yezs" and "bbsw" set a title and send the section's extra request; any other tag
		// keeps the layout's title but still loads categories. The launching intent must supply
		// the extra, because calling equals on a null tag throws.
		if (tag.equals("yezs")) {
			tvTitle.setText(StringUtils.getText(this, R.string.parentingknowledge));
			deleteDot();
		} else if (tag.equals("bbsw")) {
			tvTitle.setText(StringUtils.getText(this, R.string.babythings));
			deleteDott();
		}
		LoadDatahandler dataHandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pssGenericResponse) {
				if (pssGenericResponse != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> resultMap = (Map<String, Object>) pssGenericResponse.getConcreteDataObject();
					if (pssGenericResponse.getConcreteDataObject() != null) {
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> maps = (List<Map<String, Object>>) resultMap.get("informContent");
						// All four lists are cleared and refilled together, so index i in each
						// refers to the same category; getCount, getItem and getView depend on
						// that alignment.
						imgs.clear();
						cateNames.clear();
						cateIds.clear();
						cateNotes.clear();
						for (int i = 0; i < maps.size(); i++) {
							Map<String, Object> mapInfo = maps.get(i);
							cateNotes.add(CommonTools.getStringByMap(mapInfo, "note"));
							imgs.add(CommonTools.getStringByMap(mapInfo, "img"));
							cateNames.add(CommonTools.getStringByMap(mapInfo, "name"));
							cateIds.add(CommonTools.getStringByMap(mapInfo, "id"));
						}
						// The adapter wraps these same list objects, so this call shows the new
						// entries without handing the lists over again.
						listAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(String code, String msg) {
			}
		};
		// Sends the session id as s_id and the section tag. GenericResponseHandler routes the
		// response to the callbacks above, and a failure is ignored, so the grid keeps its
		// previous contents.
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("tag", tag);
		String url="http://api.kinderapp.example:8091/rest/infomation/query/catelist2";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, dataHandler));
		Log.d("sun", "initView:UrlConstants.QUERY_INFORMATIONCATE "+url);
		Log.d("sun", "initView:params "+params);
	}

	public void onSearch(View v){
		CommonTools.showShortToast(this , StringUtils.getText(this, R.string.functionnotreleased));
	};

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		mail_new = (ImageView) findViewById(R.id.mail_new);
		// The mail icon slot is reused as a search button: its image is swapped, and its container
		// opens KnowledgesearchActivity with the current tag.
		mail_new.setImageResource(R.drawable.search);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(HealthInformationFragment.this,
						KnowledgesearchActivity.class);
				it.putExtra("tag", tag);
				startActivity(it);
			}
		});
		informaLinearLayout=(LinearLayout) findViewById(R.id.informaLinearLayout);
		// Spacing scales with the inherited width. For a width of 1080 the left padding is 1080/43
		// = 25, the right padding is 1080/100 = 10 and the grid's vertical gap is 1080/45 = 24.
		informaLinearLayout.setPadding(width/43, 0, width/100, 0);

		gridviewCate = (GridView) findViewById(R.id.informa_cate);
		gridviewCate.setVerticalSpacing(width/45);
		// The lists are field initializers, so they already exist here even though they are
		// declared further down; the adapter keeps these references rather than copies.
		listAdapter=new ListHealthAdapter(this, imgs,cateIds,cateNames);
		gridviewCate.setAdapter(listAdapter);

		gridviewCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) HealthInformationFragment.this.gridviewCate
						.getItemAtPosition(position);
				Intent it = new Intent(HealthInformationFragment.this,
						HealthInfomationActivity.class);
				it.putExtra("cateID", CommonTools.getStringByMap(map, "cateID"));
				it.putExtra("cateName", CommonTools.getStringByMap(map, "cateName"));
				it.putExtra("cateNote", CommonTools.getStringByMap(map, "cateNote"));
				it.putExtra("img", CommonTools.getStringByMap(map,"img"));
				it.putExtra("tag",tag);
				HealthInformationFragment.this.startActivity(it);

			}
		});
	}

	public void onBackBtn(View v) {
		AppManager.getInstance().killActivity(this);
	};

	private List<String> imgs = new ArrayList<String>();
	private List<String> cateNames = new ArrayList<String>();
	private List<String> cateIds = new ArrayList<String>();
	private List<String> cateNotes = new ArrayList<String>();


	/**
	 * Stored with setTag on a newly inflated cell, so a recycled cell gets its image and name
	 * views back without another lookup.
	 */
	public static class ViewHolder {
		ImageView img;
		TextView cateName;
	}

	/**
	 * getCount follows imgs alone, so the lists the adapter reads must stay the same length.
	 */
	public class  ListHealthAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<String> imgs;
		private List<String> cateNames;
		private List<String> cateIds;
		private int resource = R.layout.list_item_infomationcate;

		public ListHealthAdapter(Context context, List<String> imgs,List<String> cateIds,List<String> cateNames) {
			this.imgs = imgs;
			this.cateIds=cateIds;
			this.cateNames=cateNames;
			this.context = context;
		}
		// 获取图片的个数
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			// Each call builds a new map. cateNotes comes straight from the enclosing activity
			// rather than from a constructor argument.
			Map<String, String> item = new HashMap<String, String>();
			item.put("cateID",cateIds.get(position));
			item.put("cateName", cateNames.get(position));
			item.put("img", imgs.get(position));
			item.put("cateNote", cateNotes.get(position));
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		// 获取每一个item，用来显示
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = new ViewHolder();
			layoutInflater = LayoutInflater.from(context);
			if (view == null) {
				view = layoutInflater.inflate(resource, null);
				holder.img = (ImageView) view.findViewById(R.id.img_cate);
				ViewGroup.LayoutParams father = holder.img
						.getLayoutParams();
				// The image size follows the screen width: at width 700 the image is 700*287/700 =
				// 287 wide and 287*140/130 = 309 tall, because integer division truncates. The
				// size is set only when a cell is first inflated.
				father.width = width * 287 / 700;
				father.height = father.width * 140 / 130;

				holder.cateName = (TextView) view.findViewById(R.id.cate_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The address is DOWNLOAD_IMG, then the fixed folder, then the img value, then ".png",
			// so an img of "12" ends in "information/12.png"; imageLoader and options are
			// inherited.
			imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG
					+ URL + imgs.get(position)
					+ ".png", holder.img, options);

			holder.cateName.setText(cateNames.get(position));
			return view;
		}
	}

	/**
	 * Posts the session id as sid with the fixed tag "yezs". A success result is ignored and a
	 * failure shows the server message as a toast; deleteDott below sends the same request for
	 * "bbsw".
	 */
	public  void deleteDot() {
		LoadDatahandler dataHandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pssGenericResponse) {
			}

			@Override
			public void onFailure(String code, String msg) {
				CommonTools.showShortToast(HealthInformationFragment.this, msg);
			}
		};
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "yezs");
		String url="http://api.kinderapp.example:8091/rest/story/query/comment";
		HttpClientUtil.asyncPost(url, params,new GenericResponseHandler(this, dataHandler, false));
	}
	public  void deleteDott() {
		LoadDatahandler dataHandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pssGenericResponse) {
			}

			@Override
			public void onFailure(String code, String msg) {
				CommonTools.showShortToast(HealthInformationFragment.this, msg);
			}
		};
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "bbsw");
		String url="http://api.kinderapp.example:8091/rest/story/query/comment";
		HttpClientUtil.asyncPost(url, params,new GenericResponseHandler(this, dataHandler, false));
	}


}
