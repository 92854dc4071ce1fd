/*
 * Shows one child's attendance for a chosen day: morning arrival and leave, and afternoon arrival
 * and leave. updateTitle drives a three-day strip of previous, selected and next day. Tapping its
 * sides, or picking a date from the centre, moves the selection and calls getHttpResponse.
 * getHttpResponse posts the selected day and passes the outcome as a coded Message to mHandler,
 * which switches between the data panel and the error panel. The selected date is always parsed
 * back from the centre text view, which holds it in "yyyy年MM月dd" form. Other buttons open card
 * records or the leave request screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat") public class AttendanceActivity extends BaseActivity {

	private ImageView ivError;
	private LinearLayout.LayoutParams lParams;
	private LinearLayout layLeft, layRight, layMain, layError;
	private RelativeLayout layma, layml, layaa, layal, rlayCenter;
	private TextView tvTitle, tvTod, tvTd, tvYd, tvma, tvml, tvaa, tval;
	private Button btnRecord;
	/**
	 * A single Calendar that updateTitle reuses for every shift, so its value is whatever the last
	 * call left there.
	 */
	private Calendar c = Calendar.getInstance();
	/**
	 * The strip dates in dateFormat02 form: currentYd is the day before the selection, currentTd
	 * the selection and currentTod the day after, as set by updateTitle.
	 */
	private String currentTod, currentTd, currentYd;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月dd");
	DateWindow datepicker;
	/**
	 * The date of the most recent request. Callbacks compare their own date with it and drop the
	 * response if a newer request has been made.
	 */
	private String requestedDate;

	/**
	 * arg1 selects the view state. -1 is a failed request and shows the refresh icon, which
	 * onError treats as retryable. 1 is no data and 2 is no network. 3 carries the result map in
	 * obj and fills the four time slots.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1: {
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.refresh);
				break;
			}
			case 2:
				layError.setVisibility(View.VISIBLE);
				layMain.setVisibility(View.GONE);
				ivError.setBackgroundResource(R.drawable.nowlan);
				break;

			case 1: {
				layMain.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.nofind);
				break;
			}
			case 3: {
				layError.setVisibility(View.GONE);
				layMain.setVisibility(View.VISIBLE);
				Map map = (Map) msg.obj;
				// A missing or empty attmode counts as a failure: a toast is shown and the slots
				// keep their "--:--:--" placeholders.
				if (!(map.containsKey("attmode") && !StringUtils.isEmpty(map.get("attmode").toString()))) {
					CommonTools.showShortToast(AttendanceActivity.this, StringUtils.getText(AttendanceActivity.this, R.string.failedtogetdata));
					break;
				} else if (((String) map.get("attmode")).equals("1")) {
					layml.setBackgroundColor(getResources().getColor(R.color.green));
					layaa.setBackgroundColor(getResources().getColor(R.color.blue));

					// substring(11, 19) keeps characters 11 to 18. In a "yyyy-MM-dd HH:mm:ss"
					// value this is the HH:mm:ss part.
					if (map.containsKey("arrivedTime") && !StringUtils.isEmpty(map.get("arrivedTime").toString()))
						tvma.setText(map.get("arrivedTime").toString().substring(11, 19));
					if (map.containsKey("leaveTime") && !StringUtils.isEmpty(map.get("leaveTime").toString()))
						tvml.setText(map.get("leaveTime").toString().substring(11, 19));
					if (map.containsKey("afternoonarrivetime") && !StringUtils.isEmpty(map.get("afternoonarrivetime").toString()))
						tvaa.setText(map.get("afternoonarrivetime").toString().substring(11, 19));
					if (map.containsKey("afternoonlevetime") && !StringUtils.isEmpty(map.get("afternoonlevetime").toString()))
						tval.setText(map.get("afternoonlevetime").toString().substring(11, 19));
				} else {
					// In any other mode the two middle slots are greyed out.
					layml.setBackgroundColor(getResources().getColor(R.color.gray));
					layaa.setBackgroundColor(getResources().getColor(R.color.gray));

					// only arrival and leave are recorded: leave goes into the afternoon slot
					if (map.containsKey("arrivedTime") && !StringUtils.isEmpty(map.get("arrivedTime").toString()))
						tvma.setText(map.get("arrivedTime").toString().substring(11, 19));
					if (map.containsKey("leaveTime") && !StringUtils.isEmpty(map.get("leaveTime").toString()))
						tval.setText(map.get("leaveTime").toString().substring(11, 19));
				}
				break;
			}
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attendance_daily);
		lParams = new LinearLayout.LayoutParams(width / 7, height / 11);
		findViewById();
		initView();

	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 reloads the screen. Request code 0 closes this activity if that result
		// was cancelled.
		if (requestCode == 1) {
			initView();
		}
		if (requestCode == 0) {
			if (resultCode == RESULT_CANCELED) {
				AppManager.getInstance().killActivity(AttendanceActivity.this);
			}
		}

	}

	public void onError(View view) {
		// Tells which error icon is showing by comparing drawable constant states. Only the
		// refresh icon triggers a new request for the centre date.
		if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.refresh).getConstantState()) {
			layError.setVisibility(View.INVISIBLE);
			try {
				// If the centre text cannot be parsed, the exception is swallowed and nothing is
				// requested.
				getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
			} catch (ParseException e) {
			}
		} else if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.nowlan).getConstantState()) {

		}
	}

	public void getHttpResponse(String date) {
		// Recorded before the request is sent, so any earlier in-flight response sees a different
		// date and is dropped.
		requestedDate = date;
		final String reqDate = date;
		layError.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the panel's layout space while the request runs.
		layMain.setVisibility(View.INVISIBLE);
		// Resets all four slots so values from the previous day cannot stay on screen for the new
		// one.
		tvaa.setText("--:--:--");
		tval.setText("--:--:--");
		tvma.setText("--:--:--");
		tvml.setText("--:--:--");

		Message msg = new Message();
		// With no network, no request is made; code 2 goes straight to the handler.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			RequestParams params = new RequestParams();
			params.add("s_id", baseApplication.getSessionId());
			params.add("child_id", BaseApplication.getCurrentChild().getId());
			params.add("date", date);

			HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/attendance/queryday2", params, new GenericResponseHandler(AttendanceActivity.this, new LoadDatahandler() {

				@SuppressWarnings("unchecked")
				@Override public void onSuccess(PssGenericResponse response) {
					// Drops the response when another date has been requested since.
					if (!reqDate.equals(requestedDate)) return;
					Map map = (Map) response.getConcreteDataObject();

					// A null or empty result map is shown as "no data" (code 1), the same as error
					// E-6505 below.
					if (map == null || map.size() == 0) {
						Message msg = new Message();
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg1 = 3;
						msg.obj = map;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(String errcode, String errorMessage) {
					if (!reqDate.equals(requestedDate)) return;
					Message msg = new Message();
					// Any error code other than E-6505 shows the refresh icon, so the user can
					// retry through onError.
					if (errcode.equals("E-6505")) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = -1;
					}
					mHandler.sendMessage(msg);
				}
			}));
		} else {
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
		}
	}

	@Override protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvYd = (TextView) findViewById(R.id.tvyd);
		tvTd = (TextView) findViewById(R.id.tvtd);
		tvTod = (TextView) findViewById(R.id.tvtod);
		layRight = (LinearLayout) findViewById(R.id.layRight);
		layLeft = (LinearLayout) findViewById(R.id.layLeft);
		rlayCenter = (RelativeLayout) findViewById(R.id.rlayCenter);

		layMain = (LinearLayout) findViewById(R.id.layMain);
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);

		btnRecord = (Button) findViewById(R.id.btnRecord);

		layma = (RelativeLayout) findViewById(R.id.layma);
		layml = (RelativeLayout) findViewById(R.id.layml);
		layaa = (RelativeLayout) findViewById(R.id.layaa);
		layal = (RelativeLayout) findViewById(R.id.layal);
		tvma = (TextView) findViewById(R.id.tvma);
		tvml = (TextView) findViewById(R.id.tvml);
		tvaa = (TextView) findViewById(R.id.tvaa);
		tval = (TextView) findViewById(R.id.tval);

	}

	@Override protected void initView() {
		tvTitle.setText(StringUtils.getText(AttendanceActivity.this, R.string.thedailyattendance));
		// Without a session the method returns before any listener is attached, so the strip and
		// record button do nothing.
		if (StringUtils.isEmpty(baseApplication.getSessionId())) {
			CommonTools.showShortToast(AttendanceActivity.this, GlobalVariables.UNLLOGIN);
			return;
		}
		// Today's data is requested first. updateTitle below then centres the strip on today.
		getHttpResponse(dateFormat.format(new Date()));
		layLeft.setOnClickListener(new MyOnClickListener());
		rlayCenter.setOnClickListener(new MyOnClickListener());
		layRight.setOnClickListener(new MyOnClickListener());

		try {
			updateTitle(dateFormat02.format(System.currentTimeMillis()), 2);
		} catch (ParseException e1) {
		}
		btnRecord.setOnClickListener(new MyOnClickListener());
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override public void onClick(View v) {
			
			
			// Any exception, including a date that fails to parse, shows a toast and closes the
			// activity.
			try{
			int id = v.getId();
			if (id == R.id.layLeft) {

				// Shifting back one day works by passing the next-day date with mode 0. With the
				// 10th selected, mode 0 starts from the 11th and yields 10th, 9th and 8th, so the
				// 9th becomes the centre. The request then reads that new centre text.
				updateTitle(currentTod, 0);
				getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
			} else if (id == R.id.rlayCenter) {
				datepicker = new DateWindow(AttendanceActivity.this, new IPickDate() {

					@Override public void onPickDate(int year, int month, int day) {

						try {
							

							// Builds an unpadded "year-month-day" string. Parsing it and
							// formatting it again with dateFormat gives the zero-padded form sent
							// to the server.
							String date = year+"-"+month+"-"+day;
							updateTitle(dateFormat02.format(dateFormat.parse(date)), 2);
							getHttpResponse(dateFormat.format(dateFormat.parse(date)).toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					@Override public void onCancelPickDate() {
					}
				});

				datepicker.showAtLocation((View) findViewById(R.id.attendance02), Gravity.CENTER, 0, 0);
			} else if (id == R.id.layRight) {

				// With the 10th selected, mode 1 starts from the 9th and yields 10th, 11th and
				// 12th, so the 11th becomes the centre.
				updateTitle(currentYd, 1);
				getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
			} else if (id == R.id.btnRecord) {
				Intent popupIntent = new Intent(AttendanceActivity.this, CardRecordActivity.class);
				// Passes the centre day to the record screen in yyyy-MM-dd form.
				popupIntent.putExtra("date", dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
				startActivity(popupIntent);
			}
			}catch(Exception e){
				CommonTools.showShortToast(AttendanceActivity.this, StringUtils.getText(AttendanceActivity.this, R.string.failedtogetdata)+"！");
				AppManager.getInstance().killActivity(AttendanceActivity.this);
			}
		}
	}

	/**
	 * @param currentday 基准日期
	 * @param i 0 获取前一天， 1 获取后一天 ,2 当前天
	 * @throws ParseException
	 */
	public void updateTitle(String currentday, int i) throws ParseException {

		// Modes 0 and 1 step c one day at a time from the given date and fill the three views in
		// order. Mode 2 centres the strip on the given date. Any other value changes nothing. A
		// date that does not match dateFormat02 throws ParseException.
		switch (i) {
		case 0: {
			c.setTime(dateFormat02.parse(currentday));
			c.add(Calendar.DAY_OF_MONTH, -1);
			currentTod = dateFormat02.format(c.getTime()).toString();
			// substring(5) drops the first five characters, which are the four year digits and 年,
			// so the side views show only "MM月dd". The centre view keeps the full date.
			tvTod.setText(currentTod.substring(5, currentTod.length()));
			c.add(Calendar.DAY_OF_MONTH, -1);
			currentTd = dateFormat02.format(c.getTime()).toString();
			tvTd.setText(currentTd.substring(0, currentTd.length()));
			c.add(Calendar.DAY_OF_MONTH, -1);
			currentYd = dateFormat02.format(c.getTime()).toString();
			tvYd.setText(currentYd.substring(5, currentYd.length()));
			break;
		}
		case 1: {
			c.setTime(dateFormat02.parse(currentday));
			c.add(Calendar.DAY_OF_MONTH, 1);
			currentYd = dateFormat02.format(c.getTime()).toString();
			tvYd.setText(currentYd.substring(5, currentYd.length()));
			c.add(Calendar.DAY_OF_MONTH, 1);
			currentTd = dateFormat02.format(c.getTime()).toString();
			tvTd.setText(currentTd.substring(0, currentTd.length()));
			c.add(Calendar.DAY_OF_MONTH, 1);
			currentTod = dateFormat02.format(c.getTime()).toString();
			tvTod.setText(currentTod.substring(5, currentTod.length()));

			break;
		}
		case 2: {
			currentTd = currentday;
			c.setTime(dateFormat02.parse(currentTd));
			c.add(Calendar.DAY_OF_MONTH, -1);
			currentYd = dateFormat02.format(c.getTime()).toString();
			// Adds 2 because c already stands one day before the selected date.
			c.add(Calendar.DAY_OF_MONTH, 2);
			currentTod = dateFormat02.format(c.getTime()).toString();
			tvYd.setText(currentYd.substring(5, currentYd.length()));
			tvTd.setText(currentTd.substring(0, currentTd.length()));
			tvTod.setText(currentTod.substring(5, currentTod.length()));
			break;
		}
		default:
			break;
		}
	}

	public void onBackBtn(View v) {
		AppManager.getInstance().killActivity(this);
	}

	public void onAskForOff(View v) {
		Intent intent = new Intent(AttendanceActivity.this, AskForOffActivity.class);
		startActivity(intent);
	}
}
