/*
 * Shows a child's leave records for one month and lets the user step to the previous or next month
 * or pick a month from a calendar. Three labels hold the previous, current and next month. Each
 * change of month rewrites them through updateTitle and then requests that month's records with
 * getHttpResponse. The network callbacks do not touch the views themselves: they post a Message
 * whose arg1 code mHandler turns into the list view, a no-data view, a no-network view or a
 * refresh view. The records go into listdata, and LeaveMonAdapter draws the rows from it.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 查询请假-界面查询板块
 * 包含年份选择，月份选择，如果有请假信息，显示其所有请假信息:
 * 请假人，日期（何时提出的请假），开始日，结束日，请假天数，原因
 */
@SuppressLint("SimpleDateFormat")
public class FindLeaveActivity extends BaseActivity {

	private TextView tvTitle,//标题
	tvYd, //yes date
	tvTd, //today date
	tvTod;//tomorrow date
	private ImageView imgTurnleft, //左移
	imgTurnright; //右移
	/**
	 * Month strings in "yyyy年MM" form behind tvYd, tvTd and tvTod; the click handlers pass
	 * currentTod or currentYd back into updateTitle to shift the window.
	 */
	private String currentYd,currentTd,currentTod;
	/**
	 * Scratch calendar shared by every updateTitle case; each case resets it with setTime before
	 * adding months, so nothing left over from an earlier call is used.
	 */
	private Calendar c = Calendar.getInstance();
	/**
	 * Label format. Its strings are seven characters long, so substring(5) keeps just the
	 * two-digit month for the side labels.
	 */
	private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM");
	/**
	 * Request format for the "month" parameter the server expects, such as the current month
	 * written as yyyy-MM.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
	private LinearLayout layMain,layError;// 列表展示界面 和错误显示界面
	private ListView listview;// 展示请假信息  
	/**
	 * Rows built by mHandler from the server array, one map per record keyed by upper-case field
	 * names; the adapter reads it by position.
	 */
	private List<HashMap<String, String>> listdata =  new ArrayList<HashMap<String, String>>();//请假信息list 
	DateWindow datepicker;
	private ImageView ivError;//刷新界面

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_findleave);
		// View lookup must run before initView, which sets listeners and text on these fields.
		findViewById();
		initView();
	}
	/**
	 * 通过连接服务器 得到所有请假信息
	 * param month :当前查询月份（tvtd中的年份+月份）
	 */
	public void getHttpResponse(String month){
		// Both panels are hidden while a request is pending; only mHandler makes one visible
		// again.
		layError.setVisibility(View.GONE);
		layMain.setVisibility(View.INVISIBLE);
		// Without a network no request is sent; arg1 = 2 makes mHandler show the no-network image.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("month", month);//格式yyyy-MM
		HttpClientUtil.asyncPost(
				"http://service.example:8091/rest/attendance/queryleave", params,
				new GenericResponseHandler(FindLeaveActivity.this,
						new LoadDatahandler() {
							@Override
							public void onFailure(String errCode, String errMsg) {
								Message msg=new Message();
								// The server code "E-6505" is treated like an empty result (arg1 =
								// 1, no-data image); any other failure gets the refresh image
								// (arg1 = -1), which onError uses to retry.
								if (errCode.equals("E-6505"))
									msg.arg1 = 1;
								else
									msg.arg1 = -1;//后台错误解挂
								mHandler.sendMessage(msg);
							}
							@Override
							public void onSuccess(PssGenericResponse payload) {
								// Old rows are dropped and the current adapter is told at once, so
								// the list does not keep the previous month's entries while the
								// new array is parsed.
								listdata.clear();
								if (listview.getAdapter() != null)
									((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
								Object obj = JSONArray.parse(payload.getDataContent());
								JSONArray lavelist = (JSONArray) obj;
								// A null or empty array is reported as "no leave info" rather than
								// handed to the list.
								if (lavelist == null || lavelist.size() == 0) {
									Message msg = new Message();
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
									return;
								}
								Message msg=new Message();
								msg.arg1 = 3;
								// The parsed array travels in msg.obj; mHandler case 3 unpacks it
								// into listdata.
								msg.obj = lavelist;//进行展示
								mHandler.sendMessage(msg);
							}
						}));
	}	
	
	@Override
	protected void findViewById() {
		listview = (ListView) findViewById(R.id.lvfindleave);
		tvYd = (TextView) findViewById(R.id.tvyd);
		tvTd = (TextView) findViewById(R.id.tvtd);
		tvTod = (TextView) findViewById(R.id.tvtod);
		imgTurnleft = (ImageView) findViewById(R.id.imgTurnleft);
		imgTurnright = (ImageView) findViewById(R.id.imgTurnright);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		layMain = (LinearLayout) findViewById(R.id.layMain);
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);
	}


	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(FindLeaveActivity.this, R.string.Leaveinquiry));
		tvYd.setOnClickListener(new MyOnClickListener());
		tvTd.setOnClickListener(new MyOnClickListener());
		tvTod.setOnClickListener(new MyOnClickListener());
		imgTurnleft.setOnClickListener(new MyOnClickListener());
		imgTurnright.setOnClickListener(new MyOnClickListener());
		try {
			// Sets all three labels around the current month (status 2). A parse failure is
			// ignored and leaves the labels unset.
			updateTitle(dateFormat02.format(System.currentTimeMillis()), 2);
		} catch (ParseException e) {
		}
		// The first load always asks for the current month, matching the middle label just set.
		getHttpResponse(dateFormat.format(System.currentTimeMillis()));
	}
	/**
	 * 返回按钮
	 * View v
	 */
	public void onBackBtn(View v) {
		// Closing goes through AppManager rather than finish(), so its activity bookkeeping stays
		// consistent.
		AppManager.getInstance().killActivity(this);
	}
	/**
	 * 通过childID 获得childname
	 * param childId
	 * @return
	 */
	public String childNameById(String childId) {
		// Fallback shown in the row when the id matches no child in the application's list.
		String childName = "no find this child's name";
		// Linear search through the application's child list. The first matching id wins, and it
		// runs once per row drawn.
		for (int i = 0; i < baseApplication.getChildList().size(); i++) {
			if (childId.equals(baseApplication.getChildList().get(i).getId())) {
				childName = baseApplication.getChildList().get(i).getName();
				break;
			}
		}
		return childName;
	}
	/**
	 * 更新当前月份信息的三个textview 上月，本月，下月的月份信息
	 * param currentMonth yyyy年MM 
	 * param status 		updateTitle的修改位置，0：向前翻一个月，1：向后翻一个月，
	 * 									  2：以currentMonth为本月全部修改
	 * @throws ParseException 
	 */
	public void updateTitle(String currentMonth, int status) throws ParseException {
		switch (status) {
		case 0:// todyesterday修改完毕
			// Moves back one month. currentMonth is the old next month N+1, so the first step
			// gives N (new next), the second N-1 (new current) and the third N-2 (new previous).
			c.setTime(dateFormat02.parse(currentMonth));
			//设置新值
			c.add(Calendar.MONTH, -1);
			currentTod=dateFormat02.format(c.getTime());
			tvTod.setText(currentTod.substring(5,currentTod.length()));
			//设置新值
			c.add(Calendar.MONTH, -1);
			currentTd=dateFormat02.format(c.getTime());
			tvTd.setText(currentTd.substring(0,currentTd.length()));
			//设置新值
			c.add(Calendar.MONTH, -1);
			currentYd=dateFormat02.format(c.getTime());
			tvYd.setText(currentYd.substring(5,currentYd.length()));
			break;
		case 1://toydaytommorow修改完毕
			// Moves forward one month. currentMonth is the old previous month N-1, so the steps
			// give N (new previous), N+1 (new current) and N+2 (new next).
			c.setTime(dateFormat02.parse(currentMonth));
			//设置新值
			c.add(Calendar.MONTH, 1);
			currentYd=dateFormat02.format(c.getTime());
			tvYd.setText(currentYd.substring(5,currentYd.length()));
			//设置新值
			c.add(Calendar.MONTH, 1);
			currentTd=dateFormat02.format(c.getTime());
			tvTd.setText(currentTd.substring(0,currentTd.length()));
			//设置新值
			c.add(Calendar.MONTH, 1);
			currentTod=dateFormat02.format(c.getTime());
			tvTod.setText(currentTod.substring(5,currentTod.length()));
			break;
		case 2://都修改
			// currentMonth is kept as given for the middle label. From month N the calendar goes
			// to N-1, then +2 lands on N+1.
			currentTd = currentMonth;
			c.setTime(dateFormat02.parse(currentTd));
			//设置新值
			c.add(Calendar.MONTH, -1);
			currentYd=dateFormat02.format(c.getTime());
			//设置新值
			c.add(Calendar.MONTH, 2);
			currentTod=dateFormat02.format(c.getTime());
			tvYd.setText(currentYd.substring(5,currentYd.length()));
			tvTd.setText(currentTd.substring(0,currentTd.length()));
			tvTod.setText(currentTod.substring(5,currentTod.length()));
			break;
		}
	}
	/**
	 * onActivityResult 页面返回处理
	 */
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
	}
	/**
	 * 刷新按钮
	 */
	public void onError(View v) {
		// The image shown in the error panel stands for the error kind. Only the refresh image
		// (server error) retries, and it retries for the month currently in tvTd.
		if (ivError.getBackground().getCurrent().getConstantState() == (getResources()
					.getDrawable(R.drawable.refresh)).getConstantState()) {
			layError.setVisibility(View.INVISIBLE);
			try {
				getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
			} catch (ParseException e) {
			}
		} else {
			if (ivError.getBackground().getCurrent().getConstantState() 
					== (getResources().getDrawable(R.drawable.nowlan)).getConstantState()) {
			}
		}
	}
	/*按钮点击事件 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Each case first rewrites the labels and then fetches the month that is now in
				// tvTd, so the request always matches the middle label.
				switch (v.getId()) {
				// The left arrow and the previous-month label both shift the window back by one
				// month.
				case R.id.imgTurnleft:
					updateTitle(currentTod, 0);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
					break;
				case R.id.tvyd:
					updateTitle(currentTod, 0);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
					break;
				case R.id.tvtd:
					IPickDate pickListener = new IPickDate() {
						@Override
						public void onPickDate(int year, int monthOfYear,int dayOfMonth) {
							try {
								// updateTitle
								updateTitle(year + "年" + monthOfYear + "月", 2);
								// 获得所有该月请假信息
								String currentDay = year + "-" + monthOfYear + "-" + dayOfMonth;
								// Parsing "year-month-day" with the yyyy-MM pattern ignores the
								// day part, and formatting again zero-pads the month for the
								// request.
								getHttpResponse(dateFormat.format(dateFormat.parse(currentDay)).toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// 取消后
						@Override
						public void onCancelPickDate() {
						}
					};
					// 居中弹出日历窗口
					datepicker = new DateWindow(FindLeaveActivity.this, pickListener);
					// The calendar window is centred over the root view R.id.findleave.
					datepicker.showAtLocation((View) findViewById(R.id.findleave), Gravity.CENTER, 0, 0);
					break;
				// The next-month label and the right arrow both shift the window forward by one
				// month.
				case R.id.tvtod:
					updateTitle(currentYd, 1);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
					break;
				case R.id.imgTurnright:
					updateTitle(currentYd, 1);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonTools.showShortToast(FindLeaveActivity.this,StringUtils.getText(FindLeaveActivity.this, R.string.dataexception));
				// 处理数据异常导致的页面崩溃，返回上层界面
				AppManager.getInstance().killActivity(FindLeaveActivity.this);
			}
		}
	}
	/*handler 为方便设置错误处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1://div show:no leave info
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.nofind);
				break;
			case 2://div show:no network
				layError.setVisibility(View.VISIBLE);
				layMain.setVisibility(View.GONE);
				ivError.setBackgroundResource(R.drawable.nowlan);
				break;
			case -1://div show:server error
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.refresh);
				break;
			case 3://show the complete info
				layError.setVisibility(View.GONE);
				layMain.setVisibility(View.VISIBLE);
				listdata.clear();
				JSONArray leavelist = (JSONArray) msg.obj;
				if (leavelist.size() == 0)
					CommonTools.showShortToast(FindLeaveActivity.this,StringUtils.getText(FindLeaveActivity.this, R.string.failedtogetdata));
				for (int  i= 0; i < leavelist.size(); i++) {
					JSONObject leave_json = leavelist.getJSONObject(i);
					HashMap<String, String> leave_data = new HashMap<String, String>();
					// 获取纪录的所有信息  
					
					// 去除日期后面的时分秒  
					if (leave_json.getString("leavedate") != null
							&& !leave_json.getString("leavedate").equals("")) {
						// Only the first 10 characters, the yyyy-MM-dd part, are kept. A null or
						// empty value is stored unchanged.
						leave_data.put("LEAVEDATE", leave_json.getString("leavedate")
								.substring(0, 10));
					} else {
						leave_data.put("LEAVEDATE", leave_json.getString("leavedate"));
					}
					if (leave_json.getString("bgdate") != null
							&& !leave_json.getString("bgdate").equals("")) {
						// Start and end keep 19 characters, dropping anything after yyyy-MM-dd
						// HH:mm:ss.
						leave_data.put("BGDATE", leave_json.getString("bgdate").substring(0, 19));
					} else {
						leave_data.put("BGDATE", leave_json.getString("bgdate"));
					}
					if (leave_json.getString("enddate") != null
							&& !leave_json.getString("enddate").equals("")) {
						leave_data.put("ENDDATE", leave_json.getString("enddate").substring(0, 19));
					} else {
						leave_data.put("ENDDATE", leave_json.getString("enddate"));
					}
					leave_data.put("CHILD_ID", leave_json.getString("child_id"));
					leave_data.put("DAYNUM", leave_json.getString("daynum"));
					leave_data.put("CAUSE", leave_json.getString("cause"));
					listdata.add(leave_data);
				}
				// A new adapter is set for every successful load instead of reusing the old one.
				listview.setAdapter(new LeaveMonAdapter());
				break;
			}
		}
	};
	/*请假列表适配器 */
	private class LeaveMonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from listdata in getView, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused.
			convertView = View.inflate(FindLeaveActivity.this,
					R.layout.attendance_findleave_item, null);
			TextView leaveperson = (TextView) convertView
					.findViewById(R.id.leaveperson);
			TextView dateleave = (TextView) convertView
					.findViewById(R.id.dateLeave);
			TextView startdate = (TextView) convertView
					.findViewById(R.id.startdate);
			TextView enddate = (TextView) convertView
					.findViewById(R.id.enddate);
			TextView leavedays = (TextView) convertView
					.findViewById(R.id.leavedays);
			TextView res = (TextView) convertView.findViewById(R.id.reason);
			// The row shows the child's name looked up from the record's child_id rather than the
			// raw id.
			leaveperson.setText(childNameById(
					listdata.get(position).get("CHILD_ID")));
			dateleave.setText(listdata.get(position).get("LEAVEDATE"));
			startdate.setText(listdata.get(position).get("BGDATE"));
			enddate.setText(listdata.get(position).get("ENDDATE"));
			leavedays.setText(listdata.get(position).get("DAYNUM"));
			res.setText(listdata.get(position).get("CAUSE"));
			
			return convertView;
		}
	}
}
