/*
 * Lists the children bound to the current session and opens one child's details when a row is
 * tapped. initView posts the session id, and the success callback empties childList, clears the
 * application's stored child data, registers one Child per returned item, then adds the raw maps
 * and refreshes the adapter. The adapter holds the same list object as childList, so changing that
 * list in place is what updates the rows. Tapping a row starts ChildInfoActivity with request 1,
 * and an OK result runs initView again to reload the list.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildListActivity extends BaseActivity {
	/**
	 * Shared by reference with ChildListAdapter, so it must be changed in place and never
	 * reassigned.
	 */
	private List<Map<String, Object>> childList = new ArrayList<>();
	private ListView catergory_listview;
	private TextView tvTitle;
	private ChildListAdapter childListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childlist);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// 获取界面控件

		// 获取ListView对象
		catergory_listview = (ListView) findViewById(R.id.child_listview);
		// 实例化自定义的Adapter
		childListAdapter = new ChildListAdapter(this, childList);
		// 设置Adapter
		catergory_listview.setAdapter(childListAdapter);
		// The listener field is set when the activity is constructed, so it is already non-null
		// here.
		catergory_listview.setOnItemClickListener(onItemClickListener);
		tvTitle = (TextView)findViewById(R.id.tvTitle);

	}

	@Override
	protected void initView() {
		String title = "我的可爱宝宝";
		tvTitle.setText(title);

		LoadDatahandler loadDatahandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) response
						.getConcreteDataObject();
				// Cleared before the check, so a null or empty response empties the list on
				// screen.
				childList.clear();
				if (list!=null && list.size()>0) {
					// 清空其他数据
					baseApplication.clearChildData();
					for (Map<String, Object> item : list) {
						Child child = new Child();
						// A missing key becomes "" instead of failing.
						child.setId(item.containsKey("child_id") ? item
								.get("child_id").toString() : "");
						child.setName(item.containsKey("child_name") ? item
								.get("child_name").toString() : "");
						child.setNurseryId(item.containsKey("_nurseryid") ? item
								.get("_nurseryid").toString() : "");
						child.setNurseryName(item.containsKey("_nurseryname") ? item
								.get("_nurseryname").toString() : "");
						child.setSex(item
								.containsKey("child_sex") ? item.get("child_sex")
								.toString() : "");
						baseApplication.setChild(child);
					}
					// The raw maps are what the rows and the click handler read, not the Child
					// objects built above.
					childList.addAll(list);
				}
				// Called on every success, including an empty result, so the rows always match
				// childList.
				childListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				CommonTools.showShortToast(ChildListActivity.this,
						"获取绑定儿童失败："+errorMsg);
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/document/childlist",
				params, new GenericResponseHandler(this,
						loadDatahandler,true));

	}

	/**
	 * 返回
	 */
	public void onBackBtn(View view) {
		// 关闭此Activity
		AppManager.getInstance().killActivity(this);
	}

	// ListView 中某项被选中后的逻辑
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent( ChildListActivity.this, ChildInfoActivity.class );
			// Every extra comes from the tapped row's map; the child_id and _nurseryid values
			// become the detail screen's query and card-list parameters.
			intent.putExtra( "child_id", (String) childList.get( position ).get( "child_id" ) );
			intent.putExtra( "child_img", (String) childList.get(position).get("child_img") );
			intent.putExtra( "child_name", (String) childList.get( position ).get( "child_name" ) );
			intent.putExtra("_nurseryid", (String) childList.get(position).get("_nurseryid"));
			// Request code 1; ChildInfoActivity's back button returns RESULT_CANCELED, which does
			// not trigger a reload.
			startActivityForResult( intent, 1 );


		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the whole list from the server instead of patching the one row that changed.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			initView();
		}
	}

	class ChildListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mAppList;
		private Context mContext;

		public ChildListAdapter(Context pContext,
				List<Map<String, Object>> appList) {
			mAppList = appList;
			mContext = pContext;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int pPosition) {
			return mAppList.get(pPosition);
		}

		/**
		 * Because mAppList is childList, this also removes the row from the activity's list, then
		 * drops the child from application data by child_id.
		 */
		public void removeItem(int pPosition) {
			Map<String, Object> item = (Map<String, Object>) getItem(pPosition);
			mAppList.remove(pPosition);
			// 刷新数据源
			this.notifyDataSetChanged();
			if (item.containsKey("child_id")) {
				baseApplication
						.removeChild(item.get("child_id").toString());
			}

		}

		@Override
		public long getItemId(int pPosition) {
			// The row position is the id, because the maps carry no numeric key.
			return pPosition;
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given; otherwise it reuses the holder
			// stored in the view's tag.
			if (pConvertView == null) {
				holder = new ViewHolder();
				pConvertView = mInflater.inflate(
						R.layout.activity_childlist_list_item, null);
				holder.title = (TextView) pConvertView
						.findViewById(R.id.list_title);
				holder.content = (TextView) pConvertView
						.findViewById(R.id.list_content);
				holder.sexImg = (ImageView) pConvertView
						.findViewById(R.id.list_image);
				pConvertView.setTag(holder);
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}

			Map<String, Object> data = mAppList.get(pPosition);
			// The image URL is the download prefix plus this raw value, the same as on the detail
			// screen.
			Object imgPath = data.get("child_img");
			// A final copy lets the anonymous listener set the image on this row's holder.
			final ViewHolder finalHolder = holder;
			imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgPath, holder.sexImg, headOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					finalHolder.sexImg.setImageResource(R.drawable.defult_head);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					finalHolder.sexImg.setImageResource(R.drawable.defult_head);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					finalHolder.sexImg.setImageBitmap(ImageTool.transformCircle(bitmap));

				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					finalHolder.sexImg.setImageResource( R.drawable.defult_head );
				}
			});
			// Both child_name and child_id must be present, since toString is called on each
			// value.
			holder.title.setText(data.get("child_name").toString());
			holder.content.setText(data.get("child_id").toString());
			// The id is written to a hidden view, so only the name and image show.
			holder.content.setVisibility(View.GONE);
			return pConvertView;
		}

		private class ViewHolder {
			TextView title;
			TextView content;
			ImageView sexImg;
		}
	}

}
