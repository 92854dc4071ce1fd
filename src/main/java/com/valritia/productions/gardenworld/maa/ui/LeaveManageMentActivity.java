/*
 * Screen for submitting a leave request for the current child, either as a single begin-to-end
 * date range or as a set of separate days. For the range path, each DateWindow popup writes a
 * zero-padded yyyy-MM-dd string into tv_begindate or tv_enddate, and the submit button checks
 * those texts. For the calendar path, done_button copies the days selected on the
 * CalendarPickerView into datelist. Both paths end in submitLeave, which posts the form
 * asynchronously and, on success, opens FindLeaveNewActivity and removes this screen. onCreate
 * must call findViewById before initView, because initView reads sf and the views it fills.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LeaveManageMentActivity extends BaseActivity {
	private static final String TAG = "SampleTimesSquareActivi";
	private CalendarPickerView calendar;
	/**
	 * setButtonsEnabled enables every button in this set except the one passed in.
	 */
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	private EditText et_cause;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * dialogView and theDialog stay null until showCalendarInDialog builds the dialog;
	 * onConfigurationChanged checks theDialog for null before touching dialogView.
	 */
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;
	private TextView tvTitle;

	private RelativeLayout rl_begindate;
	private RelativeLayout rl_enddate;
	private TextView tv_begindate;
	private TextView tv_enddate;
	private Button button;
	/**
	 * Dates are compared as text with the dashes removed; zero-padded yyyy-MM-dd then becomes an
	 * eight-digit yyyyMMdd integer whose numeric order matches calendar order.
	 */
	private SimpleDateFormat sf;

	/**
	 * Goes back by starting the leave list screen and finishing this one, not by popping the back
	 * stack.
	 */
	public void onBackBtn(View v) {
		startActivity(new Intent(LeaveManageMentActivity.this,
				FindLeaveNewActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavemanagerment_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		rl_begindate = (RelativeLayout) this.findViewById(R.id.rl_begindate);
		rl_enddate = (RelativeLayout) this.findViewById(R.id.rl_enddate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_begindate = (TextView) findViewById(R.id.tv_begindate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		sf = new SimpleDateFormat("yyyy-MM-dd");
		mLoadingDialog = new FlippingLoadingDialog(this, StringUtils.getText(
				LeaveManageMentActivity.this, R.string.dataprocessing)
				+ ".\t.\t.");
		et_cause = (EditText) findViewById(R.id.et_cause);
		button = (Button) findViewById(R.id.button);
	}

	/**
	 * 新增请假
	 */
	@Override
	protected void initView() {

		// Both date fields start at today, so an untouched range counts as one day.
		tvTitle.setText(StringUtils.getText(this, R.string.babyleave));
		tv_begindate.setText(sf.format(new Date()));
		tv_enddate.setText(sf.format(new Date()));

		// The calendar accepts days from one year before now to one year after.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		// Starts in SINGLE mode; initButtonListeners re-initialises the same calendar in MULTIPLE
		// mode straight after.
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

		initButtonListeners(nextYear, lastYear);

		button.setOnClickListener(new View.OnClickListener() {
			// Range submit: rejects an end earlier than the begin and an empty cause, then
			// computes an inclusive day count and submits with an empty datelist.
			@Override
			public void onClick(View v) {
				// 结束日期不能早于开始日期
				if ((Integer.parseInt(tv_enddate.getText().toString()
						.replace("-", "")) - Integer.parseInt(tv_begindate
						.getText().toString().replace("-", ""))) < 0) {

					CommonTools
							.showShortToast(
									LeaveManageMentActivity.this,
									LeaveManageMentActivity.this
											.getResources()
											.getString(
													R.string.timeofdepartureisincorrectpleasereconfirm));
					return;
				}
				// 是否填写了请假理由
				if (et_cause.getText().toString().equals("")) {

					CommonTools
							.showShortToast(LeaveManageMentActivity.this,
									LeaveManageMentActivity.this.getResources()
											.getString(
													R.string.leavereasonisnotempty));

					return;
				}
				int beginday = Integer.parseInt(tv_begindate.getText()
						.toString().replace("-", ""));
				int endday = Integer.parseInt(tv_enddate.getText().toString()
						.replace("-", ""));

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal = Calendar.getInstance();

				// If parsing fails, cal keeps its previous time: "now" for the first parse, the
				// begin date for the second.
				try {
					cal.setTime(format.parse(tv_begindate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long time1 = cal.getTimeInMillis();
				try {
					cal.setTime(format.parse(tv_enddate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long time2 = cal.getTimeInMillis();
				// Inclusive count over 86,400,000 ms days; begin equal to end gives 0 + 1 = 1, and
				// begin two days before end gives 2 + 1 = 3.
				long between_days = (time2 - time1) / (1000 * 3600 * 24) + 1;
				// Clears any days left from the calendar path, so a range request sends an empty
				// leaveList.
				datelist.clear();
				submitLeave(tv_begindate.getText().toString(), tv_enddate
						.getText().toString(), between_days + "");
			}
		});

		/**
		 * 开始日期选择
		 */
		rl_begindate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateWindow(LeaveManageMentActivity.this,
						new IPickDate() {
							boolean mFired = false;

							@Override
							public void onPickDate(int year, int month, int day) {

								// Pads month and day to two digits, so the string matches sf's
								// yyyy-MM-dd and compares correctly once the dashes are stripped.
								StringBuffer date = new StringBuffer();
								date.append(year);
								if (month < 10) {
									date.append("-0" + month);
								} else {
									date.append("-" + month);
								}
								if (day < 10) {
									date.append("-0" + day);
								} else {
									date.append("-" + day);
								}
								// 请假日期是否在今日之后

								if ((Integer.parseInt(date.toString().replace(
										"-", "")) - Integer.parseInt(sf
										.format(new Date()).replace("-", "")) < 0)) {

									// Shown when the picked day's yyyyMMdd value is below today's;
									// today itself passes. The begin field is then left unchanged,
									// and the end date is not re-checked here, so the submit
									// button's check catches a begin that is after the end.
									CommonTools
											.showShortToast(
													LeaveManageMentActivity.this,
													LeaveManageMentActivity.this
															.getResources()
															.getString(
																	R.string.thedateoftheselectionshouldnotbelessthanthecurrentdate));
									return;
								}

								tv_begindate.setText(date.toString());

							}

							@Override
							public void onCancelPickDate() {

							}
						}).showAtLocation(
						(View) findViewById(R.id.rl_begindate), Gravity.CENTER,
						0, 0);

			}
		});
		/**
		 * 请假结束日期选择
		 */
		rl_enddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same validation style as the begin picker, but this popup is anchored
				// on the rl_begindate view, centred.
				new DateWindow(LeaveManageMentActivity.this,
						new IPickDate() {
							@Override
							public void onPickDate(int year, int month, int day) {

								StringBuffer date = new StringBuffer();
								date.append(year);
								if (month < 10) {
									date.append("-0" + month);
								} else {
									date.append("-" + month);
								}
								if (day < 10) {
									date.append("-0" + day);
								} else {
									date.append("-" + day);
								}
								// 结束日期不能早于开始日期
								if ((Integer.parseInt(date.toString().replace(
										"-", "")) - Integer.parseInt(tv_begindate
										.getText().toString().replace("-", ""))) < 0) {

									// Shown when the picked end is before the current begin text;
									// an equal day is accepted.
									CommonTools
											.showShortToast(
													LeaveManageMentActivity.this,
													LeaveManageMentActivity.this
															.getResources()
															.getString(
																	R.string.timeofdepartureisincorrectpleasereconfirm));
									return;
								}

								tv_enddate.setText(date.toString());
							}

							@Override
							public void onCancelPickDate() {

							}
						}).showAtLocation(
						(View) findViewById(R.id.rl_begindate), Gravity.CENTER,
						0, 0);

			}
		});

	}

	/**
	 * 提交请假 POST rest/attendance/leave：begindate 至 enddate，或日历所选日期 datelist
	 */
	public void submitLeave(String begindate, String enddate, String sickleaves) {
		// Callbacks that GenericResponseHandler invokes with the outcome of the post below.
		LoadDatahandler loadDatahandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse commonResponse) {
				CommonTools
						.showShortToast(
								LeaveManageMentActivity.this,
								StringUtils
										.getText(
												LeaveManageMentActivity.this,
												R.string.leaveapplicationhasbeensubmitted));
				Intent i = new Intent(LeaveManageMentActivity.this,
						FindLeaveNewActivity.class);
				LeaveManageMentActivity.this.startActivity(i);
				// Started the list screen first, then removes this activity through AppManager.
				AppManager.getInstance().killActivity(
						LeaveManageMentActivity.this);
			}

			@Override
			public void onFailure(String error_code, String msg) {
				CommonTools.showShortToast(LeaveManageMentActivity.this, msg);
				// After showing the server's message, posts a Message with arg1 set to 2 through
				// mHandler.
				Message m = new Message();
				m.arg1 = 2;
				mHandler.sendMessage(m);
			}
		};

		// Joins datelist with commas, e.g. ["a","b","c"] gives "a,b,c"; an empty list gives "".
		String str = "";
		for (int i = 0; i < datelist.size(); i++) {

			if (i == 0) {
				str += datelist.get(i);
			} else {
				str = str + "," + datelist.get(i);
			}
		}
		Log.e("bbbbbb", "vvvvvv" + str);

		// The range path fills bgdate, enddate and daynum and sends an empty leaveList; the
		// calendar path sends empty strings for those three and the joined days.
		RequestParams params = new RequestParams();
		// 封装请假的相关信息
		params.add("bgdate", begindate);
		params.add("enddate", enddate);
		params.add("s_id", baseApplication.getSessionId());
		// BaseApplication.currentChild must be set before submitting, since getId is called on it
		// directly.
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("cause", et_cause.getText().toString());
		params.add("daynum", sickleaves);

		params.add("leaveList", str);

		// The request is asynchronous; the result arrives later on loadDatahandler.
		HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/attendance/leave", params,
				new GenericResponseHandler(this, loadDatahandler));
	}

	private void initButtonListeners(final Calendar nextYear,
			final Calendar lastYear) {

		CalendarPickerView.FluentInitializer init;

		calendar.setCustomDayView(new DefaultDayViewAdapter());
		Calendar c = Calendar.getInstance();
		// Passed empty, so multi-select starts with no day chosen.
		ArrayList<Date> selectedDates = new ArrayList<Date>();

		for (int i = 0; i < 5; i++) {
			c.add(Calendar.DATE, 3);
		}
		calendar.setDecorators(Collections.<com.squareup.timessquare.CalendarCellDecorator> emptyList());

		// Re-initialising replaces the SINGLE setup from initView with MULTIPLE over the same
		// two-year range.
		init = calendar.init(lastYear.getTime(), nextYear.getTime());
		init.inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDates);

		findViewById(R.id.done_button).setOnClickListener(
				new View.OnClickListener() {
					// Checks the cause first, then requires at least one selected day; otherwise
					// it shows a long toast asking for a date.
					@Override
					public void onClick(View v) {
						if (et_cause.getText().toString().equals("")) {

							CommonTools
									.showShortToast(
											LeaveManageMentActivity.this,
											LeaveManageMentActivity.this
													.getResources()
													.getString(
															R.string.leavereasonisnotempty));

						} else if (calendar.getSelectedDates().size() > 0) {
							// Rebuilt from the current selection on each tap, so earlier taps
							// never add duplicates.
							datelist.clear();
							for (int i = 0; i < calendar.getSelectedDates()
									.size(); i++) {
								Log.e(TAG,
										"ssSelected time in millis: "
												+ calendar.getSelectedDates()
														.get(i).getTime());
								Log.e(TAG,
										"assSelected time in millis: "
												+ stampToDate(calendar
														.getSelectedDates()
														.get(i).getTime() + ""));
								datelist.add(stampToDate(calendar
										.getSelectedDates().get(i).getTime()
										+ ""));
							}
							// Empty range strings tell the request apart from a range submission;
							// the days travel in leaveList.
							submitLeave("", "", "");
						} else {

							CommonTools.showLongToast(
									LeaveManageMentActivity.this, "请选择日期！");

						}
					}
				});
	}

	/**
	 * Shared by both submit paths: the range button clears it, and done_button fills it before
	 * calling submitLeave.
	 */
	private List<String> datelist = new ArrayList<String>();

	private SimpleDateFormat dateFormat03 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Turns a millisecond timestamp string into yyyy-MM-dd in the default time zone; a non-numeric
	 * string throws NumberFormatException from new Long.
	 */
	public static String stampToDate(String s) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		long lt = new Long(s);
		Date date = new Date(lt);
		return simpleDateFormat.format(date);
	}

	/**
	 * Builds and shows an AlertDialog that wraps an inflated CalendarPickerView layout, with a
	 * Dismiss button that only closes it.
	 */
	private void showCalendarInDialog(String title, int layoutResId) {

		dialogView = (CalendarPickerView) getLayoutInflater().inflate(
				layoutResId, null, false);
		theDialog = new AlertDialog.Builder(this).setTitle(title)
				.setView(dialogView)
				.setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						di.dismiss();
					}
				}).create();

		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Log.e(TAG, "onShow: fix the dimens!");
				// Dimensions are fixed only once the dialog is on screen and has been measured.
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
	}

	private void setButtonsEnabled(Button selected) {
		for (Button button : modeButtons) {
			button.setEnabled(button != selected);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Unfixes the dialog calendar before super handles the change, so it gets remeasured, then
		// re-fixes it in a posted Runnable that runs after the new layout pass.
		boolean dialogShowing = theDialog != null && theDialog.isShowing();

		if (dialogShowing) {
			Log.e(TAG, "Config change: unfix the dimens so I'll get remeasured!");
			dialogView.unfixDialogDimens();
		}

		super.onConfigurationChanged(newConfig);

		if (dialogShowing) {
			dialogView.post(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG,
							"Config change done: re-fix the dimens!");
					dialogView.fixDialogDimens();
				}
			});
		}
	}

	/**
	 * 
	 * 病假
	 */
	public void btnSickleave(View v) {
		// Cursor index 4 is just past the four-character prefix, so the user types the reason
		// after it.
		et_cause.setText("病假: ");
		et_cause.setSelection(4);
	}

	/**
	 * 事假
	 */
	public void btnThingsleave(View v) {
		// Same as btnSickleave: replaces the whole cause text with this prefix and puts the cursor
		// after it.
		et_cause.setText("事假: ");
		et_cause.setSelection(4);
	}

	/**
	 * Shows the leave-failed toast only for messages whose what field is 2; any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				CommonTools.showShortToast(LeaveManageMentActivity.this,
						getResources().getString(R.string.sorryleavefailed));
				break;
			}
		}
	};
}
