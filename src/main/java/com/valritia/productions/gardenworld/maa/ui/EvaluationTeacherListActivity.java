/*
 * Lists the current child's teachers in a grid with round avatars and checkboxes, and sends the
 * checked teachers' IDs to EvaluationTeacherEditActivity. initView starts getHttpResponse, and its
 * callbacks post arg1 codes to mHandler, which turns each JSON row into a map in listData with
 * checkFlag false. The adapter reads checkFlag to draw each checkbox and writes it back when an
 * item is tapped. The select-all, select-none and confirm clicks read or overwrite the same flags.
 * onPause clears every flag and onResume redraws the grid, so the grid shows no selection when the
 * user comes back.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师评价-老师列表头像
 */
public class EvaluationTeacherListActivity extends BaseActivity {

	private TextView tvTitle;// 标题
	private TextView chooseTotal;// 全选
	private TextView chooseNo;// 全不选
	private GridView gridviewTeacher;
	private Button btnOk;// 确认按钮
	private GridviewAdapter adapter;// gridview适配器

	/**
	 * Each row holds empDutyName, empName, empId, empImg (never null; "" when missing) and a
	 * Boolean checkFlag. checkFlag is the single selection state shared by the adapter and the
	 * click listener.
	 */
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();// gridview的数据源
	/**
	 * Rebuilt from the checked rows on each confirm click and handed to the edit screen as an
	 * intent extra.
	 */
	private ArrayList<String> teacherIdChooseList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_teacher_list);
		imageLoader=getImageLoader();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		gridviewTeacher = (GridView) findViewById(R.id.gridviewTeacher);
		btnOk = (Button) findViewById(R.id.btnOk);
		chooseTotal = (TextView) findViewById(R.id.chooseTotal);
		chooseNo = (TextView) findViewById(R.id.chooseNo);
	}

	@Override
	protected void initView() {
		tvTitle.setText(com.valritia.productions.gardenworld.maa.utils.StringUtils.getText(this, R.string.teacherchoice));
		adapter = new GridviewAdapter();
		gridviewTeacher.setAdapter(adapter);
		// One listener class serves all three views and dispatches on the view id.
		chooseTotal.setOnClickListener(new clickListener());
		chooseNo.setOnClickListener(new clickListener());
		btnOk.setOnClickListener(new clickListener());
		getHttpResponse();
	}
	
	// 界面暂停时，将checkflag字段全部设为false
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flags on every pause means that returning from the edit screen shows all
		// teachers unchecked. onResume then redraws the rows so the checkboxes match.
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).put("checkFlag", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A redraw is only requested once rows have been loaded.
		if (listData.size() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public void getHttpResponse() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
		
		RequestParams params = new RequestParams();
		// The request sends the session id, the child's getGcId and the child's id.
		params.add("s_id", baseApplication.getSessionId());
		params.add("gc_id", BaseApplication.currentChild.getGcId());
		params.add("child_id", BaseApplication.currentChild.getId());
		String url="http://api.service.example:8091/rest/childteacher/phooebook";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse data) {
				JSONArray list = (JSONArray)data.getConcreteDataObject();
				// A null or empty array is reported as arg1 1, a failed-to-get-data toast.
				if(list==null||list.size()==0){
					Message msg = new Message();
		            msg.arg1 = 1;
		            mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
		            msg.arg1 = 3;
		            msg.obj = list;
		            mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				Message msg = new Message();
				// "E-6505" is routed to arg1 1 and every other code to -1. Unlike the edit screen,
				// neither case closes this screen.
				if(errCode.equals("E-6505"))
				{
					msg.arg1 = 1;
				}
				else
					msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		}));
	}


	// 返回按钮点击事件
	public void onBackBtn(View view) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	// 点击
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.chooseTotal) {
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).put("checkFlag", true);
				}
				adapter.notifyDataSetChanged();
			} else if (id == R.id.chooseNo) {
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).put("checkFlag", false);
				}
				adapter.notifyDataSetChanged();
			} else if (id == R.id.btnOk) {
				// The list is cleared first so that repeated confirm clicks do not pile up IDs.
				// Checking two of five teachers yields two empIds, in grid order.
				teacherIdChooseList.clear();
				for (int i = 0; i < listData.size(); i++) {
					// The cast holds because checkFlag is always stored as a boolean: false when
					// loaded, and set by the select buttons, onPause and the item toggle.
					if ((Boolean) listData.get(i).get("checkFlag")) {
						teacherIdChooseList.add(listData.get(i).get("empId").toString());
					}
				}
				// With nothing checked, a toast asks for a selection and no activity is started.
				if (teacherIdChooseList.size() == 0) {
					CommonTools.showShortToast(EvaluationTeacherListActivity.this, 
							com.valritia.productions.gardenworld.maa.utils.StringUtils.getText(EvaluationTeacherListActivity.this,
									R.string.pleaseselectateacher));
				} else {
					Intent intent = new Intent(EvaluationTeacherListActivity.this,EvaluationTeacherEditActivity.class);
					intent.putStringArrayListExtra("teacherIdChooseList",teacherIdChooseList);
					startActivity(intent);
				}
			}
		}
	}

	private class ViewHolder {
		LinearLayout layGridviewItem;// 条目布局，点击切换选中状态
		CheckBox checkbox;
		ImageView imgTeacherHead;// 老师头像
		TextView txtTeacherName;// 老师名字
		TextView txtTeacherDutyName;// 老师职务
	}

	// gridview 的适配器
	private class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(EvaluationTeacherListActivity.this,R.layout.gridview_evaluation_teacher, null);
				holder = new ViewHolder();
				holder.layGridviewItem = (LinearLayout) convertView.findViewById(R.id.layGridviewItem);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.imgTeacherHead = (ImageView) convertView.findViewById(R.id.imgTeacherHead);
				holder.txtTeacherName = (TextView) convertView.findViewById(R.id.txtTeacherName);
				// The duty name is shown in the layout's txtEvaluateFlag view.
				holder.txtTeacherDutyName = (TextView) convertView.findViewById(R.id.txtEvaluateFlag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A final copy for the anonymous listeners. Because views are recycled, the holder
			// belongs to whichever row the convertView is currently showing.
			final ViewHolder itemHolder = holder;
			// The URL is DOWNLOAD_IMG followed by empImg, so an empty empImg requests only the
			// prefix. The default head is shown while loading, on failure and on cancel, and a
			// completed bitmap is drawn through transformCircle.
			imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+listData.get(position).get("empImg").toString(), 
					holder.imgTeacherHead,
					new ImageLoadingListener() {
						Bitmap head = null;

			            @Override
			            public void onLoadingStarted(String imageUri, View view) {

			            	itemHolder.imgTeacherHead.setImageResource(R.drawable.defult_head);
			            }
			            @Override
			            public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			            
			            	itemHolder.imgTeacherHead.setImageResource(R.drawable.defult_head);
			            }

			            @Override
			            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			            	itemHolder.imgTeacherHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
			            }

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							itemHolder.imgTeacherHead.setImageResource(R.drawable.defult_head);
						}
					});
			holder.txtTeacherName.setText(listData.get(position).get("empName").toString());// 老师名字
			holder.txtTeacherDutyName.setText(listData.get(position).get("empDutyName").toString());// 员工职务
			
			// The checkbox is set from data on each bind, because a recycled view still carries
			// the previous row's checked state.
			holder.checkbox.setChecked((Boolean) listData.get(position).get("checkFlag"));
			// The whole item acts as the toggle. The checkbox is flipped first, then its new state
			// is copied into listData, so the choice survives recycling and is seen by the confirm
			// click.
			holder.layGridviewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.checkbox.setChecked(!itemHolder.checkbox.isChecked());
					listData.get(position).put("checkFlag", itemHolder.checkbox.isChecked());
				}
			});

			return convertView;
		}
	}

	/**
	 * Runs on the main thread. Codes 2 and -1 share a please-try-again toast, 1 shows a
	 * failed-to-get-data toast, and 3 appends rows; none of them closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.arg1) {
			case 2:
			case -1:
				CommonTools.showShortToast(EvaluationTeacherListActivity.this, com.valritia.productions.gardenworld.maa.utils.StringUtils.getText(EvaluationTeacherListActivity.this,R.string.pleasetryagain));
				break;
			case 1:
				CommonTools.showShortToast(EvaluationTeacherListActivity.this, com.valritia.productions.gardenworld.maa.utils.StringUtils.getText(EvaluationTeacherListActivity.this,R.string.failedtogetdata));
				break;
			case 3:
				JSONArray list = (JSONArray) message.obj;
				// Rows are appended to listData, not replaced, and then shown with a single
				// notifyDataSetChanged.
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> hashMap=new HashMap<String, Object>();
					JSONObject obj=(JSONObject)list.get(i);
					hashMap.put("empDutyName", obj.get("emp_dutyname"));
					hashMap.put("empName", obj.get("emp_name"));
					hashMap.put("empId", obj.get("emp_id"));
					// A null or empty emp_img is stored as "", so the toString call in getView
					// never sees null.
					if(obj.get("emp_img")!=null&&!"".equals(obj.get("emp_img"))){
						hashMap.put("empImg", obj.get("emp_img"));
					}else{
						hashMap.put("empImg", "");
					}
					// Every loaded teacher starts unchecked.
					hashMap.put("checkFlag", false);
					listData.add(hashMap);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
