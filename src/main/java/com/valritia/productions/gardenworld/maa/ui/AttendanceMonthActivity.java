/*
 * Shows one child's attendance for a month as a calendar with counts of attended, leave and absent
 * days. initView sets the three-month header through updateTitle and requests the current month. A
 * successful month reply starts the leave request and posts the month data to mHandler. The leave
 * data follows later. mHandler picks each step by msg.arg1 and fills daysHasThingList, which the
 * calendar click uses. The left and right bars and the date picker move the header first and then
 * request the month now shown in tvTd.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.datepacker.DateUtils;
import com.valritia.productions.gardenworld.maa.widgets.datepacker.MonthDateView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AttendanceMonthActivity extends BaseActivity {
	private LinearLayout layLeft; //上一个月
	/**
	 * The three month labels. tvTd shows the full "yyyy年MM月" text and is parsed back on
	 * navigation, while tvYd and tvTod show only the "MM月" part.
	 */
	private TextView tvYd;
	private TextView tvTd;
	private TextView tvTod;
	private TextView tvAttendedDays; //出勤天数
	private TextView actualArrival; //实到
	private TextView leaveDays; //请假天数
	private TextView absenteeison; // 未到天数
	private TextView tvTitle;
	private LinearLayout layRight;
	private LinearLayout layMain;
	private MonthDateView monthDateView;
	private RelativeLayout rlayCenter;
	/**
	 * Shared scratch calendar for updateTitle. Every branch resets it with setTime before adding
	 * months, so no earlier state carries over.
	 */
	private Calendar c = Calendar.getInstance();
	private List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Header format. It produces and parses currentYd, currentTd and currentTod, and it is what
	 * tvTd holds.
	 */
	private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Month parameter format sent to the server, giving "yyyy-MM".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
	private DateWindow datepicker;
	/**
	 * Previous, shown and next month as "yyyy年MM月". After updateTitle they always differ by one
	 * month each.
	 */
	private String currentTod;
	private String currentTd; // 当月
	private String currentYd; // 前一个月

	/**
	 * Day-of-month numbers (1–31) whose record has isget "1". A month failure or new month data
	 * replaces the list rather than clearing it.
	 */
	private List<Integer> daysHasThingList = new ArrayList<>(); //出勤日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_months);

		findViewById();

		initView();
	}

	// 请求考勤列表数据
	public void getHttpResponse(final String month) {
		// With no network it posts code 2 and sends no request, so the calendar keeps the previous
		// month's marks.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("month", month);
		Log.e("AttendanceMonthActivity", "child_id" + BaseApplication.currentChild.getId());
		Log.e("AttendanceMonthActivity", "month" + month);
		HttpClientUtil.asyncPost("http://attendance-server.example:8091/rest/attendance/querymonth3", params, new GenericResponseHandler(this,
				new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				getLeaveDays(month);
				Message msg = new Message();
				msg.arg1 = 3;
				msg.obj = response.getDataContent();
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Message msg = new Message();
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		}));
	}


	@Override
	protected void findViewById() {
		tvAttendedDays = (TextView) findViewById(R.id.tvvvv);
		actualArrival = (TextView) findViewById(R.id.actual);
		leaveDays = (TextView) findViewById(R.id.vacate);
		absenteeison = (TextView) findViewById(R.id.absenteeison);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvYd = (TextView) findViewById(R.id.tvyd);
		tvTd = (TextView) findViewById(R.id.tvtd);
		tvTod = (TextView) findViewById(R.id.tvtod);
		layRight = (LinearLayout) findViewById(R.id.layRight);
		layLeft = (LinearLayout) findViewById(R.id.layLeft);
		rlayCenter = (RelativeLayout) findViewById(R.id.rlayCenter);
		layMain = (LinearLayout) findViewById(R.id.layMain);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		// A tap opens the card-record screen only when the selected day is in daysHasThingList.
		// The date is built from currentTd: "yyyy年03月" becomes "yyyy-03-", and with day 7 padded
		// to "07" it gives "yyyy-03-07". A day listed twice starts the screen twice.
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				for (int i = 0 ; i < daysHasThingList.size() ; i++) {
					if (daysHasThingList.get(i) == monthDateView.getmSelDay()) {
						if (monthDateView.getmSelDay() < 10) {
							String day = "0" + monthDateView.getmSelDay();
							Intent intent = new Intent(AttendanceMonthActivity.this, CardRecordActivity.class);
							intent.putExtra("date", currentTd.replace("年","-").replace("月","-")+day);
							startActivity(intent);
						} else {
							Intent intent = new Intent(AttendanceMonthActivity.this, CardRecordActivity.class);
							intent.putExtra("date", currentTd.replace("年","-").replace("月","-")+monthDateView.getmSelDay());
							startActivity(intent);
						}

					}
				}
				// Resets the selection colour after every tap, whether or not a record screen was
				// opened.
				monthDateView.setmSelectBGColor(R.color.goldyellow);
			}
		});
	}


	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.monthlyattendancem));
		// Without a session it only shows a toast. No listeners are attached and no request is
		// made, so the screen stays inert.
		if (StringUtils.isEmpty(baseApplication.getSessionId())) {
			CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
			return ;
		}
		layLeft.setOnClickListener(new MyOnClickListener());
		rlayCenter.setOnClickListener(new MyOnClickListener());
		layRight.setOnClickListener(new MyOnClickListener());
		try {
			// Flag 2 sets the header and the calendar to the current month. The formatted text
			// always matches dateFormat02, and a ParseException is ignored.
			updateTitle(dateFormat02.format(System.currentTimeMillis()), 2);
		} catch(ParseException e) {

		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		System.out.println(sdf.format(date));
		// Requests the current month in "yyyy-MM" form, independently of the header text.
		getHttpResponse(sdf.format(date));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 reruns initView. This returns the screen to the current month and
		// attaches fresh listeners.
		if (requestCode == 1) {
			initView();
		}
	}


	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			// Codes: -1 leave failure (logged only), 1 month failure, 2 no network, 3 month data,
			// 4 leave data.
			switch (msg.arg1) {
				case -1:
					Log.e("AttendanceMonthActivity", "请重试");
					break;

				case 1:
					daysHasThingList = new ArrayList<>();
					CommonTools.showShortToast(AttendanceMonthActivity.this, StringUtils.getText(AttendanceMonthActivity.this, R.string.pleasetryagain));
					break;

				case 2:
					CommonTools.showShortToast(
							AttendanceMonthActivity.this,
							StringUtils.getText(AttendanceMonthActivity.this,
									R.string.networkconnectionnotopen));
					break;

				case 3 :
					// Missing data stops here, and the calendar and counts keep their old values.
					if (null == msg.obj ) {
						CommonTools.showShortToast(
								AttendanceMonthActivity.this,
								StringUtils.getText(AttendanceMonthActivity.this,
										R.string.didnotchecktheattendancerecordofhemonth));
						break;
					}
					JSONObject	jsonObject = JSONObject.parseObject(msg.obj.toString());
					Log.e("AttendanceMonthActivity", "AttendanceMonthActivity:" + msg.obj.toString());
					String attmode = jsonObject.getString("attmode");
					JSONArray jsonArray = jsonObject.getJSONArray("attendance");
					// An empty array still falls through. The list is reset and the calendar
					// redrawn, so an empty month shows zero attended days.
					if (null == jsonArray || jsonArray.size() == 0) {
						CommonTools.showShortToast(
								AttendanceMonthActivity.this,
								StringUtils.getText(AttendanceMonthActivity.this,
										R.string.didnotchecktheattendancerecordofhemonth));
					}
					daysHasThingList = new ArrayList<>();
					for (int i = 0 ; jsonArray != null && i <= jsonArray.size() - 1 ; i++){
						JSONObject childJsonObject = jsonArray.getJSONObject(i);
						String recDate = childJsonObject.getString("recDate");
						String isget = childJsonObject.getString("isget");
						// recDate is read as "yyyy-MM-dd", so characters 8–9 are the day. A
						// leading "0" takes only the second digit ("…-07" gives 7), otherwise both
						// ("…-17" gives 17). Only isget "1" rows are counted.
						if ("0".equals(childJsonObject.getString("recDate").substring(8, 9))) {
							if ("1".equals(isget)) {
								daysHasThingList.add(Integer.parseInt(childJsonObject.getString("recDate").substring(9, 10)));
							}
						} else {
							if ("1".equals(isget)) {
								daysHasThingList.add(Integer.parseInt(childJsonObject.getString("recDate").substring(8, 10)));
							}
						}

					}


					monthDateView.setTodayToView();

					monthDateView.setFocusable(true);
					monthDateView.setmSelectBGColor(R.color.goldyellow);
					monthDateView.setmCurrentColor(Color.parseColor("#000000"));

					// Attended days and actual arrivals are both the number of isget "1" records.
					tvAttendedDays.setText(daysHasThingList.size() + "天");
					actualArrival.setText(daysHasThingList.size() + "");
					monthDateView.setDaysHasThingList(daysHasThingList);

					break;
				case 4 :
					// msg.obj is the JSONArray posted by getLeaveDays. It is rendered to text and
					// parsed again, and its size is the leave count.
					JSONArray array1 = JSONArray.parseArray(msg.obj.toString());
					Log.d("sun", "handleMessage:array1 " + array1);
					leaveDays.setText(""+array1.size());
					int daysOfAbsence = getDaysOfAbsence();
					// Absent = working days − attended − leave. For example, 22 − 18 − 2 = 2.
					// Nothing clamps the result, so it goes below zero when attended plus leave
					// exceed the working days.
					int i = daysOfAbsence -daysHasThingList.size()-array1.size();
					absenteeison.setText(""+i);
					break;
				default:
					break;
			}
		};
	};

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * Expects "yyyy年MM月" and lets ParseException reach the caller. Flag 0 is given currentTod,
	 * steps back one month at a time and sets next, shown and previous in turn, so with labels
	 * 04/05/06 it leaves 03/04/05. Flag 1 is given currentYd and steps forward the same way. Both
	 * then move the calendar view one month with onLeftClick or onRightClick rather than setting
	 * it directly. Flag 2 centres the labels on the given month.
	 */
	public void updateTitle(String month, int flag) throws ParseException {

		switch (flag) {
			case 0 :
				c.setTime(dateFormat02.parse(month));
				c.add(Calendar.MONTH, -1);
				currentTod = dateFormat02.format(c.getTime());
				// substring(5) drops the "yyyy年" prefix, leaving "MM月".
				tvTod.setText(currentTod.substring(5, currentTod.length()));
				c.add(Calendar.MONTH, -1);
				currentTd = dateFormat02.format(c.getTime());
				tvTd.setText(currentTd.substring(0, currentTd.length()));
				c.add(Calendar.MONTH, -1);
				currentYd = dateFormat02.format(c.getTime());
				tvYd.setText(currentYd.substring(5, currentYd.length()));

				monthDateView.onLeftClick();
				break;
			case 1 :
				c.setTime(dateFormat02.parse(month));
				c.add(Calendar.MONTH, 1);
				currentYd = dateFormat02.format(c.getTime());
				tvYd.setText(currentYd.substring(5, currentYd.length()));
				c.add(Calendar.MONTH, 1);
				currentTd = dateFormat02.format(c.getTime());
				tvTd.setText(currentTd.substring(0, currentTd.length()));
				c.add(Calendar.MONTH, 1);
				currentTod = dateFormat02.format(c.getTime());
				tvTod.setText(currentTod.substring(5, currentTod.length()));

				monthDateView.onRightClick();
				break;
			case 2 :
				currentTd = month;
				c.setTime(dateFormat02.parse(currentTd));
				c.add(Calendar.MONTH, -1);
				currentYd = dateFormat02.format(c.getTime());
				c.add(Calendar.MONTH, 2);
				currentTod = dateFormat02.format(c.getTime());


				tvYd.setText(currentYd.substring(5, currentYd.length()));
				tvTd.setText(currentTd.substring(0, currentTd.length()));
				tvTod.setText(currentTod.substring(5, currentTod.length()));
				// "yyyy年05月" becomes "yyyy-05" and is split to the year and 5. The month is passed
				// as 4, since the calendar view takes it zero-based, with day 1 selected.
				monthDateView.setSelectYearMonth(Integer.parseInt(currentTd.replace("年", "-").replace("月","").split("-")[0]), Integer.parseInt(currentTd.replace("年", "-").replace("月","").split("-")[1])-1, 1);

				Log.d("DateView", "updateTitle:年 " +  Integer.parseInt(currentTd.replace("年", "-").replace("月","").split("-")[0]));
				Log.d("DateView", "updateTitle:月 " +  (Integer.parseInt(currentTd.replace("年", "-").replace("月","").split("-")[1])-1));
				break;

			default:
				break;
		}

	}

	//请求考勤请假列表
	public void getLeaveDays(final String month) {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("month", month);
		HttpClientUtil.asyncPost("http://attendance-server.example:8091/rest/attendance/queryleave", params, new GenericResponseHandler(this,
				new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				// A reply whose data parses to null is replaced by an empty array, so code 4
				// always carries an array and the leave count shows 0.
				JSONArray array = (JSONArray) JSONArray.parse(response.getDataContent());
				if (array == null) {
					array = new JSONArray();
				}
				Message msg = new Message();
				msg.arg1 = 4;
				msg.obj = array;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				// Failure only logs through code -1. The leave and absent labels keep their
				// previous values.
				Message msg = new Message();
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		}));

		Log.d("sun", "getLeaveDays:url http://attendance-server.example:8091/rest/attendance/queryleave?month=" + month);
	}

	//获取当月工作日天数
	private int getDaysOfAbsence() {
		// Counts weekdays in the month the calendar view has selected, which is not read from the
		// header. It returns days − weekend days, and the selected day is not used.
		int year = monthDateView.getmSelYear();
		int montn = monthDateView.getmSelMonth();
		int day = monthDateView.getmSelDay();
		int days = DateUtils.getMonthDays(year, montn);
		int firstDayWeek = DateUtils.getFirstDayWeek(year, montn);

		//不足一周的余下天数
		int remainder = days % 7;
		//整周数
		int quotient = days / 7;
		// The branches treat firstDayWeek 1 as Sunday and 7 as Saturday. Full weeks give 2 weekend
		// days each, and the leftover days add 0–2. For example, 31 days starting on 7 gives
		// remainder 3, and since nonTh is 1, less than 3, the weekend is 4×2+2=10 and the result
		// is 21. Any other value returns 0.
		switch (firstDayWeek) {
			case 1:
				if (remainder != 0) {
					quotient = quotient * 2 + 1;
				}else {
					quotient = quotient * 2;
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// nonTh is how many leftover days it takes to reach Saturday from the first
				// weekday.
				int nonTh = 8 - firstDayWeek;
				if (nonTh > remainder) {
					quotient = quotient * 2;
				}else if(nonTh == remainder) {
					//多一天
					quotient = quotient * 2 + 1;
				}else {
					//多两天
					quotient = quotient * 2 + 2;
				}
				break;
			default:
				quotient = days;
				break;
		}

		return days - quotient;
	}

	//点击监听事件调用
	class MyOnClickListener implements View.OnClickListener {


		/**
		 * Any exception, such as a header that no longer parses, shows a toast and closes the
		 * activity.
		 */
		@Override
		public void onClick(View v) {
			try {
				int id = v.getId();
				if (id == R.id.layLeft) {
					// updateTitle must run first so tvTd already holds the new month when its text
					// is converted to "yyyy-MM" for the request.
					updateTitle(currentTod, 0);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
				} else if (id == R.id.rlayCenter) {
					datepicker = new DateWindow(AttendanceMonthActivity.this,
							new IPickDate() {
								@Override
								public void onPickDate(int year, int month, int day) {
									try {
										// The picked month goes into the header unchanged, so it
										// is taken as 1–12 and padded to two digits.
										updateTitle(year+"年"+(month < 10 ? "0" + month : "" + month)+"月", 2);
										String dateStr = year+"-"+month+"-"+day;
										// parse reads only the leading "year-month" and ignores
										// the day. format then re-pads the month, so "…-5-7" is
										// sent as "…-05". Parse errors here are swallowed
										// silently.
										getHttpResponse(dateFormat.format(dateFormat.parse(dateStr)).toString());
									} catch (ParseException e) {
									}
								}

								@Override
								public void onCancelPickDate() {
								}
							});
					datepicker.showAtLocation((View) AttendanceMonthActivity.this.findViewById(R.id.attedancemonth), Gravity.CENTER, 0, 0);
				} else if (id == R.id.layRight) {
					updateTitle(currentYd, 1);
					getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
				}
			} catch (Exception e) {
				CommonTools.showShortToast(AttendanceMonthActivity.this,
						StringUtils.getText(AttendanceMonthActivity.this,
								R.string.dataexception)
								+ "！");
				AppManager.getInstance().killActivity(AttendanceMonthActivity.this);
			}
		}

	};
}
