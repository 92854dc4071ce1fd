/*
 * Lists the contacts for the current child and opens the red-packet screen for the one the user
 * taps. initView reads the session id and the current child's gcId and nurseryId from
 * BaseApplication and passes them to getTeacherList as s_id, gcid and ouid. Both callbacks post a
 * Message to handler, with what set to 1 for success and 2 for failure. On success the handler
 * parses the JSON into datas and installs a CommonAdapter that shows names and round avatars. The
 * item click reads the tapped row from datas and starts QianbaohongbaoActivity with its appnum and
 * name.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.HomeSchoolLinkManInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class QianbaolianxirenActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Assigned in initView right after getTeacherList starts the request; the callbacks read this
	 * field when they deliver their Message.
	 */
	private Handler handler;
	/**
	 * Replaced on each successful load; the item click indexes it with the list position, so it
	 * must match the adapter installed with it.
	 */
	private List<HomeSchoolLinkManInfo> datas;
	private String nAppnum,nNick;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbaolianxiren);
		findViewById();
		initView();
	}
	protected void findViewById() {
		listview = (ListView) this.findViewById(R.id.listview);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
	}

	public void onBackBtn(View v) {
		this.finish();
	}
	protected void initView() {
		tvTitle.setText("联系人");
		String s_id = BaseApplication.getInstance().getSessionId();
		String gc_id = BaseApplication.getInstance().getCurrentChild().getGcId();
		String ouid = BaseApplication.getInstance().getCurrentChild().getNurseryId();
		getTeacherList(s_id,gc_id,ouid);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					// what 1 carries the raw JSON array string. It is parsed into
					// HomeSchoolLinkManInfo objects, copied into an ArrayList and given to a new
					// adapter, which replaces any earlier one.
					datas =new ArrayList<> (JSONArray.parseArray(((String) msg.obj), HomeSchoolLinkManInfo.class)) ;
					listview.setAdapter(new CommonAdapter<HomeSchoolLinkManInfo>(QianbaolianxirenActivity.this, datas, R.layout.item_homeschoollinkman){
						@Override
						public void convert(ViewHolder helper, HomeSchoolLinkManInfo item) {
							// Appending "" shows a null name as the text "null" instead of passing
							// null.
							helper.setText(R.id.name,item.getName()+"");
							ImageView imgHead = (ImageView) helper.getView(R.id.img);
							// The avatar URL is UrlConstants.DOWNLOAD_IMG followed by the item's
							// image path. The placeholder shows until loading ends, then the image
							// fades in, cropped by GlideCircleTransform.
							Glide
									.with(context)
									.load(UrlConstants.DOWNLOAD_IMG + item.getImg())
									.placeholder(R.drawable.name)
									.transition(DrawableTransitionOptions.withCrossFade())
									.transform(new GlideCircleTransform())
									.into(imgHead);
						}
					});


				}
				else if(msg.what==2){
					// what 2 carries the server's error message, shown as a short toast.
					CommonTools.showShortToast(QianbaolianxirenActivity.this,(String)msg.obj);
				}
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QianbaolianxirenActivity.this,QianbaohongbaoActivity.class);
				// String concatenation passes a null appnum or name as the text "null" rather than
				// null.
				intent.putExtra("appnum",datas.get(position).getAppnum()+"");
				intent.putExtra("name",datas.get(position).getName()+"");
				startActivity(intent);
			}
		});

	}
	public void getTeacherList(String s_id,String gc_id,String ouid) {
		RequestParams params = new RequestParams();
		params.add("s_id", s_id);
		params.add("gcid", gc_id);
		params.add("ouid", ouid);
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/rongcloud/query/empdtl", params,
				new GenericResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse pssGenericResponse) {
						// what tells the two outcomes apart in this screen; the other wallet
						// screens use arg1.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = pssGenericResponse.getDataContent();

						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = errorMsg;
						handler.sendMessage(msg);

					}
				}, true));
	}


}
