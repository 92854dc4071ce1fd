/*
 * Shows a contact list of staff for the currently selected child and places a phone call when a
 * row with a number is tapped. getHttpResponse checks the network and posts the session id plus
 * the current child's gc id and id. It parses the returned JSON array into listdata and reports
 * one of four states to mHandler through msg.arg1. mHandler switches between the list and an error
 * panel whose icon reflects the state. PhoneBookAdapter draws listdata rows using cached
 * ViewHolders, and onError retries only from the refresh-icon state.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 类: 通讯录界面
 */
public class PhoneBookActivity extends BaseActivity {
	/**
	 * 加载图片
	 */
	protected ImageLoader imageLoader;
	/*
	 * 获取的json数组
	 */
	private JSONArray listdata = new JSONArray();
	
	/**
	 * layMain holds the list and layError the icon panel; each handler case makes exactly one of
	 * them visible.
	 */
	private LinearLayout layError,layMain;
	private ListView listview;
	/**
	 * The adapter reads listdata each time it is asked, so replacing the array in onSuccess takes
	 * effect on notifyDataSetChanged.
	 */
	private PhoneBookAdapter listAdapter = new PhoneBookAdapter();
	private ImageView ivError;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebook);
		// Set before findViewById attaches the adapter, since getView relies on it.
		imageLoader = getImageLoader();
		findViewById();
		initView();
	}

	

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(PhoneBookActivity.this, R.string.maillist));
		getHttpResponse();
	}

	@Override
	protected void findViewById() {
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		layMain = (LinearLayout) findViewById(R.id.layMain);
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);
		listview = (ListView) findViewById(R.id.listviewatt);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The holder was attached as the row's tag in getView, so the number comes from
				// the displayed text rather than from listdata.
				ViewHolder holder = (ViewHolder) itemView.getTag();
				if(holder.emphone.getText().equals("")){
					CommonTools.showShortToast(PhoneBookActivity.this, StringUtils.getText(PhoneBookActivity.this, R.string.nophonenumbercannotmakephonecall));
				}else{
					// ACTION_CALL starts the call directly instead of opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + holder.emphone.getText()));
					startActivity(intent);
				}
			}
		});
		listview.setAdapter(listAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	/**
	 * 获取通讯录数据
	 */
	public void getHttpResponse() {
		// Both panels are hidden while loading; layMain uses INVISIBLE rather than GONE, so it
		// keeps its layout space.
		layError.setVisibility(View.GONE);
		layMain.setVisibility(View.INVISIBLE);
		// Without a connection, state 2 (no-network icon) is reported and no request is made.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("s_id",
				baseApplication.getSessionId());
		params.add("gc_id",
				BaseApplication.currentChild.getGcId());
		params.add("child_id",
				BaseApplication.currentChild.getId());
		HttpClientUtil.asyncPost("http://api.school-service.example:8091/rest/childteacher/phooebook", params,
				new GenericResponseHandler(this,new LoadDatahandler() {
					
					@Override
					public void onSuccess(PssGenericResponse pssresponse) {
						// The old array is emptied before the reference is replaced by the newly
						// parsed one; a null parse result is handled with the empty case below.
						listdata.clear();
						listdata = (JSONArray) JSONArray.parse(pssresponse
								.getDataContent());
						// Null or empty data shows the not-found icon (state 1); otherwise state 3
						// refreshes the list.
						if (listdata == null || listdata.size() == 0) {
							Message msg = new Message();
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
							return;
						}
						Message msg = new Message();
						msg.arg1 = 3;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void onFailure(String errorCode, String errorMessage) {
						Message msg = new Message();
						// Error code "E-6505" is shown the same way as an empty result; every
						// other failure shows the refresh icon, which onError lets the user retry.
						if (errorCode.equals("E-6505")) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = -1;
						}
						mHandler.sendMessage(msg);
					}
				}));

	}
	
	/** handler分支程序 */
	private Handler mHandler = new Handler() {
		// States: -1 is a failure with retry, 1 nothing found, 2 no network, 3 data ready; other
		// values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.refresh);
				break;
			case 1:
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.nofind);
				break;
			case 2:
				layError.setVisibility(View.VISIBLE);
				layMain.setVisibility(View.GONE);
				ivError.setBackgroundResource(R.drawable.nowlan);
				break;
			case 3:
				layError.setVisibility(View.GONE);
				layMain.setVisibility(View.VISIBLE);
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;}
		}
	};
	
	public void onBackBtn(View v) {
		finish();
	}

	/**
	 * 重新加载
	 */
	public void onError(View v) {
		// Compares drawable constant states to tell whether the panel currently shows the refresh
		// icon; taps on the not-found or no-network panels do nothing.
		if (ivError.getBackground().getCurrent().getConstantState() == getResources()
				.getDrawable(R.drawable.refresh).getConstantState()) {
			layError.setVisibility(View.INVISIBLE);
			getHttpResponse();
		}
	}
	
	/**
	 * 通讯录列表的adapter
	 * 
	 */
	private class PhoneBookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; click handling uses the row's view instead.
			return 0;
		}

		/**
		 * 获取列表项视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its holder when one is given, so the child lookups only
			// happen when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(PhoneBookActivity.this,
						R.layout.activity_list_phonebook, null);
				holder = new ViewHolder();
				holder.imgempHead = (ImageView) convertView
						.findViewById(R.id.imgempHead);
				holder.empname = (TextView) convertView
						.findViewById(R.id.empname);
				holder.emphone = (TextView) convertView
						.findViewById(R.id.emphone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject o = listdata.getJSONObject(position);
			try {
				// A missing or null emp_img leaves the URL as just the DOWNLOAD_IMG prefix; if
				// that load fails, the default head is shown.
				String img = "";
				if (o.containsKey("emp_img") && o.get("emp_img") != null) {
					img = o.get("emp_img").toString();
				}
				imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + img,
						holder.imgempHead, headOptions,
						new ImageLoadingListener() {

							public void onLoadingStarted(String imageUri,
									View view) {
								holder.imgempHead
										.setImageResource(R.drawable.defult_head);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								holder.imgempHead
										.setImageResource(R.drawable.defult_head);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Loaded pictures are shown circle-cropped; started, failed and
								// cancelled loads all show defult_head.
								holder.imgempHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								holder.imgempHead
										.setImageResource(R.drawable.defult_head);
							}
						});
			} catch (Exception e) {
				Log.e("PhoneBookActivity", e.getMessage());
			}
			// Builds a two-line label: name, a line break, then duty name; a missing key leaves
			// its line empty, e.g. a name "Li" alone gives "Li\n".
			String sb = "";
			if (o.containsKey("emp_name") && o.get("emp_name") != null) {
				sb += o.get("emp_name").toString();
			}
			sb += "\n";
			if (o.containsKey("emp_dutyname") && o.get("emp_dutyname") != null) {
				sb += o.get("emp_dutyname").toString();
			}
			holder.empname.setText(sb);
			String emphone = "";
			if (o.containsKey("emp_phone") && o.get("emp_phone") != null) {
				emphone += o.get("emp_phone").toString();
			}
			// An empty string here is what the click listener treats as having no number.
			holder.emphone.setText(emphone);
			return convertView;
		}
	}

	/**
	 * Listener that sizes its ImageView to a square of height/11 with 9-pixel margins, e.g. a
	 * height of 1100 gives 100x100. It shows defaulting while loading and dfemp on failure, both
	 * circle-cropped.
	 */
	class MyImageLoadingListener implements ImageLoadingListener{
		ImageView imageView;
		/**
		 * Both fallback bitmaps are decoded from resources once for each listener instance.
		 */
		Bitmap bitDfing=BitmapFactory.decodeResource(getResources(),R.drawable.defaulting);
		Bitmap bitDffal=BitmapFactory.decodeResource(getResources(),R.drawable.dfemp);
		public MyImageLoadingListener(ImageView imageView) {
			this.imageView = imageView;
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(height/11,height/11);
			params.leftMargin=9;
			params.rightMargin=9;
			params.topMargin=9;
			params.bottomMargin=9;
			imageView.setLayoutParams(params);
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			try {
				imageView.setImageBitmap(ImageTool.transformCircle(loadedBitmap));
			} catch (Exception e) {
				// If the circle transform throws on the loaded bitmap, the dfemp fallback is shown
				// instead.
				imageView.setImageBitmap(ImageTool.transformCircle(bitDffal));
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			imageView.setImageBitmap(ImageTool.transformCircle(bitDffal));
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			imageView.setImageBitmap(ImageTool.transformCircle(bitDfing));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	private class ViewHolder {
		ImageView imgempHead;
		TextView empname;
		TextView emphone;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}
}
