/*
 * Shows a child's leave (absence) days for one month on a calendar. On each start the activity
 * binds its views and calls initView. initView centres the title on the current month and posts an
 * async request for that month's leave records. The request callbacks post Messages to mHandler,
 * tagged by arg1. For leave data, the handler turns each record into day numbers clipped to the
 * displayed month and feeds them to monthDateView. The previous, next and date-picker controls
 * call updateTitle to relabel the three month labels and then request the new centre month, which
 * is read back from the tvTd text.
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
import com.valritia.productions.gardenworld.maa.widgets.datepacker.MonthDateView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 查看学生请假
 *
 */
public class FindLeaveNewActivity extends BaseActivity {
    private MonthDateView monthDateView;
    /**
     * Shared scratch calendar for updateTitle; every branch there calls setTime before adding
     * months, so earlier state never leaks between calls.
     */
    private Calendar c = Calendar.getInstance();
    private List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
    private List<Integer> daysHasThingList = new ArrayList<Integer>();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Matches the month labels, e.g. "YYYY年03月". The year plus "年" is five characters, which is
     * why the side labels use substring(5).
     */
    private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月");
    /**
     * Month key sent to the server and compared against record dates, e.g. "YYYY-03".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Displayed month in dateFormat form. Set by initView, and re-derived from tvTd for every
     * record the handler parses.
     */
    private String mouthstr;
    /**
     * currentTd is the centre month. currentYd is always the month before it and currentTod the
     * month after, all in dateFormat02 form.
     */
    private String currentTd;
    private String currentYd;
    private String currentTod;
    private TextView tvTitle, tvYd, tvTd, tvTod;
    private LinearLayout layLeft, layRight, layMain;
    private RelativeLayout rlayCenter;
    private DateWindow datepicker;
    private TextView tvCause, tvLeaveDays;
    private Object dateStr;
    private int judge = 0;

    /**
     * Parallel to daysHasThingList: cause.get(i) is the reason for day daysHasThingList.get(i).
     * The two lists must stay the same length for the index lookups below.
     */
    private List<String> cause = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound in onStart rather than here, so every return to the activity rebinds
        // them and refetches the current month.
        setContentView(R.layout.activity_attendance_month);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.findViewById();
        this.initView();
    }

    // 获取请假信息
    public void getHttpResponse(String timeStr) {
        // When offline, no request is made; arg1 2 makes the handler show the network-unavailable
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("s_id", this.baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());
        // Month key in "yyyy-MM" form, built by the callers through dateFormat.
        params.add("month", timeStr);
        Log.e("child_id", "child_id" + BaseApplication.currentChild.getId());
        Log.e("month", "month" + timeStr);
        HttpClientUtil.asyncPost("http://www.leave-service.example:8091/rest/attendance/queryleave",
                params, new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssGenericResponse) {
                        String response = pssGenericResponse.getDataContent();
                        // The response's data content is expected to be a JSON array of leave
                        // records. A non-array payload would fail this cast inside the callback.
                        JSONArray jsonArray = (JSONArray) JSONArray.parse(response);
                        judge++;
                        Message msg = new Message();
                        msg.arg1 = 3;
                        msg.obj = jsonArray;
                        // Results go through mHandler, so all parsing and view updates happen in
                        // handleMessage, not in the HTTP callback.
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorMsg, String exceptionMsg) {
                        Message msg = new Message();
                        // arg1 -1 shares the handler branch that shows the "please try again"
                        // toast.
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                }));
    }

    @Override
    protected void findViewById() {
        tvLeaveDays = (TextView) this.findViewById(R.id.tvvvvv);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvYd = (TextView) this.findViewById(R.id.tvyd);
        tvTd = (TextView) this.findViewById(R.id.tvtd);
        tvTod = (TextView) this.findViewById(R.id.tvtod);
        layRight = (LinearLayout) this.findViewById(R.id.layRight);
        layLeft = (LinearLayout) this.findViewById(R.id.layLeft);
        rlayCenter = (RelativeLayout) this.findViewById(R.id.rlayCenter);
        layMain = (LinearLayout) this.findViewById(R.id.layMain);
        monthDateView = (MonthDateView) this.findViewById(R.id.monthDateView);
        TextView tvvv = (TextView) this.findViewById(R.id.tvvv);
        tvvv.setText("代表请假日期");
        tvCause = (TextView) this.findViewById(R.id.tvvvv);
        // On a date tap, the selected day is looked up by a linear scan of daysHasThingList and
        // the matching cause is shown. If several entries hold that day, the last match wins. With
        // no match, "无" is shown.
        this.monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                int matches = 0;
                for (int i = 0; i < daysHasThingList.size(); i++) {
                    if (daysHasThingList.get(i).intValue() == monthDateView.getmSelDay()) {
                        tvCause.setText(cause.get(i));
                        matches++;
                    }
                }
                if (matches == 0) {
                    tvCause.setText("无");
                }
                monthDateView.setmSelectBGColor(R.color.goldyellow);
            }
        });
        LinearLayout layNewmail = (LinearLayout) this.findViewById(R.id.layNewmail);
        // Opens LeaveManageMentActivity and finishes this one, so going back does not return here.
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindLeaveNewActivity.this, LeaveManageMentActivity.class);
                startActivity(intent);
                FindLeaveNewActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvTitle.setText("学生请假");
        // Without a session id, the method returns before attaching the month listeners or sending
        // a request, so the month controls stay inert.
        if (StringUtils.isEmpty(this.baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
            return;
        }
        layLeft.setOnClickListener(new MyOnClickListener());
        rlayCenter.setOnClickListener(new MyOnClickListener());
        layRight.setOnClickListener(new MyOnClickListener());
        try {
            // Type 2 centres the labels on the current month. A ParseException cannot come from a
            // label just produced by the same format, and it is ignored.
            this.updateTitle(this.dateFormat02.format(Long.valueOf(System.currentTimeMillis())), 2);
        } catch (ParseException e) {
        }
        this.mouthstr = this.dateFormat.format(Long.valueOf(System.currentTimeMillis()));
        // First load always requests the current month, whatever month was on screen before.
        this.getHttpResponse(this.mouthstr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 re-runs initView, which resets to the current month and refetches;
        // resultCode is not checked.
        if (requestCode == 1) {
            this.initView();
        }
    }

    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

    /**
     * All three branches wrap their work in one try. Any exception, including a parse failure of
     * the tvTd text, shows a data-error toast and closes the activity.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // After updateTitle, tvTd holds the new centre month. It is parsed from "yyyy年MM月"
                // and reformatted as "yyyy-MM" for the request.
                if (id == R.id.layLeft) {
                    // 点击上一个月
                    updateTitle(currentTod, 0);
                    // 获取请假数据
                    getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
                } else if (id == R.id.rlayCenter) {
                    // 点击中间文字
                    datepicker =
                            new DateWindow(FindLeaveNewActivity.this, new IPickDate() {

                                @Override
                                public void onPickDate(int year, int month, int day) {
                                    try {
                                        // The picker's month is not zero-padded here, e.g. month 3
                                        // gives "YYYY年3月". updateTitle's parse still accepts it,
                                        // and formatting pads it back to "03".
                                        updateTitle(year + "年" + month + "月", 2);
                                        String dateStr = year + "-" + month + "-" + day;
                                        // dateFormat.parse reads only "yyyy-M" from "yyyy-M-d" and
                                        // ignores the trailing day, so e.g. "YYYY-3-5" becomes
                                        // "YYYY-03".
                                        getHttpResponse(dateFormat.format(dateFormat.parse(dateStr)).toString());
                                    } catch (ParseException e) {
                                    }
                                }

                                @Override
                                public void onCancelPickDate() {
                                }
                            });
                    // The picker pops up centred over the attedancemonth view.
                    datepicker.showAtLocation(
                            (View) FindLeaveNewActivity.this.findViewById(R.id.attedancemonth),
                            Gravity.CENTER, 0, 0);
                } else if (id == R.id.layRight) {
                    // 点击下一个月
                    updateTitle(currentYd, 1);
                    // 获取请假数据
                    getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
                }
            } catch (Exception e) {
                CommonTools.showShortToast(FindLeaveNewActivity.this,
                        StringUtils.getText(FindLeaveNewActivity.this, R.string.dataexception) + "！");
                AppManager.getInstance().killActivity(FindLeaveNewActivity.this);
            }
        }
    }

    /**
     * Type 0 steps back one month and type 1 forward. Type 2 centres on currentMonth. Callers pass
     * the neighbour label for 0 and 1: left passes currentTod, right passes currentYd. Example,
     * centre 05 with Yd 04 and Tod 06, then type 0 with 06: 06-1 gives Tod 05, then Td 04, then Yd
     * 03. Throws ParseException if currentMonth is not in "yyyy年M月" form.
     */
    public void updateTitle(String currentMonth, int type) throws ParseException {
        switch (type) {
            case 0:
                // 上一个
                this.c.setTime(this.dateFormat02.parse(currentMonth));
                this.c.add(Calendar.MONTH, -1);
                currentTod = this.dateFormat02.format(this.c.getTime());
                // Side labels drop the year and "年", so "YYYY年05月" shows as "05月". The centre
                // label keeps the full string, because later code reparses it.
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                this.c.add(Calendar.MONTH, -1);
                currentTd = this.dateFormat02.format(this.c.getTime());
                tvTd.setText(currentTd.substring(0, currentTd.length()));
                this.c.add(Calendar.MONTH, -1);
                currentYd = this.dateFormat02.format(this.c.getTime());
                tvYd.setText(currentYd.substring(5, currentYd.length()));
                this.monthDateView.onLeftClick();
                break;
            case 1:
                // 下一个
                this.c.setTime(this.dateFormat02.parse(currentMonth));
                // Mirror of case 0, starting from the previous-month label. Example, Yd 04: 05
                // becomes Yd, 06 becomes Td and 07 becomes Tod.
                this.c.add(Calendar.MONTH, +1);
                currentYd = this.dateFormat02.format(this.c.getTime());
                tvYd.setText(currentYd.substring(5, currentYd.length()));
                this.c.add(Calendar.MONTH, +1);
                currentTd = this.dateFormat02.format(this.c.getTime());
                tvTd.setText(currentTd.substring(0, currentTd.length()));
                this.c.add(Calendar.MONTH, +1);
                currentTod = this.dateFormat02.format(this.c.getTime());
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                this.monthDateView.onRightClick();
                break;
            // Centres on currentMonth: one month back for Yd, then two forward from there for Tod.
            case 2:
                currentTd = currentMonth;
                this.c.setTime(this.dateFormat02.parse(currentTd));
                this.c.add(Calendar.MONTH, -1);
                currentYd = this.dateFormat02.format(this.c.getTime());
                this.c.add(Calendar.MONTH, +2);
                currentTod = this.dateFormat02.format(this.c.getTime());

                tvYd.setText(currentYd.substring(5, currentYd.length()));
                tvTd.setText(currentTd.substring(0, currentTd.length()));
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                // Year and month are read from the centre label by turning "YYYY年05月" into
                // "YYYY-05" and splitting. The month is passed minus one, so 05 gives 4.
                this.monthDateView.setSelectYearMonth(
                        Integer.parseInt(currentTd.replace("年", "-").replace("月", "").split("-")[0]),
                        Integer.parseInt(currentTd.replace("年", "-").replace("月", "").split("-")[1]) - 1, 1);
                break;
            default:
                break;
        }
    }

    // arg1: -1/1 请求失败, 2 网络不可用, 3 请假数据
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case -1:
                case 1:
                    CommonTools.showShortToast(FindLeaveNewActivity.this,
                            StringUtils.getText(FindLeaveNewActivity.this, R.string.pleasetryagain));
                    break;
                case 2:
                    CommonTools.showShortToast(FindLeaveNewActivity.this,
                            StringUtils.getText(FindLeaveNewActivity.this, R.string.networkconnectionnotopen));
                    break;
                // Leave data: records are converted to a list of day numbers inside the displayed
                // month, with a cause per day.
                case 3:
                    Log.e("df", "ff" + msg.obj);
                    // The day list is reset on every data message, even an empty one. cause is
                    // reset only when there is data to parse.
                    daysHasThingList = new ArrayList<Integer>();

                    // A null or empty response shows "no records" and leaves the calendar's day
                    // list unchanged.
                    if (msg.obj != null && !msg.obj.toString().isEmpty()) {
                        cause = new ArrayList<String>();
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray.size() == 0) {
                            CommonTools.showShortToast(FindLeaveNewActivity.this, "没有查到该月请假记录");
                            tvLeaveDays.setText("该月请假天数：" + 0 + "天");
                        } else {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                // Non-empty dates keep their first 19 characters, so a shorter
                                // non-empty string throws. Null or empty dates are stored as-is,
                                // and the record is skipped a few steps below.
                                if (jsonObj.getString("enddate") == null
                                        || jsonObj.getString("enddate").equals("")) {
                                    hashMap.put("ENDDATE", jsonObj.getString("enddate"));
                                } else {
                                    hashMap.put("ENDDATE",
                                            jsonObj.getString("enddate").substring(0, 19));
                                }
                                if (jsonObj.getString("bgdate") == null
                                        || jsonObj.getString("bgdate").equals("")) {
                                    hashMap.put("BGDATE", jsonObj.getString("bgdate"));
                                } else {
                                    hashMap.put("BGDATE", jsonObj.getString("bgdate").substring(0, 19));
                                }
                                if (hashMap.get("ENDDATE") == null || hashMap.get("ENDDATE").trim().length() == 0
                                        || hashMap.get("BGDATE") == null || hashMap.get("BGDATE").trim().length() == 0) {
                                    continue;
                                }
                                // Keeps the "yyyy-MM-dd" part. Day numbers come from the third
                                // dash-separated field.
                                String enddate = hashMap.get("ENDDATE").trim().toString()
                                        .substring(0, 10);
                                String bgdate = hashMap.get("BGDATE").trim().toString()
                                        .substring(0, 10);
                                int firstDay = Integer.parseInt(bgdate.split("-")[2]);
                                int lastDay = Integer.parseInt(enddate.split("-")[2]);
                                Calendar monthCal = Calendar.getInstance();
                                // The displayed month is re-read from tvTd for every record.
                                // monthCal gets its first day so getActualMaximum yields that
                                // month's length. On a parse failure, monthCal stays at today.
                                try {
                                    mouthstr = dateFormat.format(
                                            dateFormat02.parse(tvTd.getText().toString()));
                                    monthCal.setTime(dateFormat.parse(mouthstr));
                                } catch (Exception e) {
                                }
                                // Plain string comparison of "yyyy-MM" works because both sides
                                // are fixed width and zero-padded. A leave that starts in an
                                // earlier month is clipped to day 1, and one that ends in a later
                                // month is clipped to the month's last day.
                                if (bgdate.substring(0, 7).compareTo(mouthstr) < 0) {
                                    firstDay = 1;
                                }
                                if (enddate.substring(0, 7).compareTo(mouthstr) > 0) {
                                    lastDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                }

                                // Only records overlapping the displayed month add days. Example,
                                // viewing a 28-day month 02 with leave from 01-28 to 03-02:
                                // firstDay 1, lastDay 28, so days 1 to 28 are added, each with the
                                // record's cause.
                                if (bgdate.substring(0, 7).compareTo(mouthstr) <= 0
                                        && enddate.substring(0, 7).compareTo(mouthstr) >= 0) {
                                    // A one-day leave adds one entry. A longer range adds each day
                                    // from firstDay to lastDay, with an empty cause stored as "无".
                                    if (lastDay == firstDay) {
                                        daysHasThingList.add(firstDay);
                                        Log.e("333333333333",
                                                "bbbbbbbb" + Integer.parseInt(bgdate.split("-")[2]));
                                        if (jsonObj.getString("cause") == null
                                                || jsonObj.getString("cause").equals("")) {

                                            cause.add("无");
                                        } else {

                                            cause.add(jsonObj.getString("cause"));
                                        }
                                    } else {
                                        for (int j = firstDay; j <= lastDay; j++) {
                                            if (jsonObj.getString("cause") == null
                                                    || jsonObj.getString("cause").equals("")) {

                                                cause.add("无");
                                            } else {

                                                cause.add(jsonObj.getString("cause"));
                                            }
                                            daysHasThingList.add(j);
                                            Log.e("44444444444", "bbbbbbbb" + j);
                                        }

                                    }
                                }
                            }
                        }

                        for (int k = 0; k < cause.size(); k++) {
                            Log.e("fff", "bbb" + cause.get(k));
                        }
                        for (int c = 0; c < daysHasThingList.size(); c++) {
                            Log.e("bbbbbbb", "bbb" + daysHasThingList.get(c));
                        }

                        // The cause label is pre-filled for today's day of month, using the real
                        // current date even when another month is displayed.
                        Calendar today = Calendar.getInstance();
                        System.out.println("日: " + today.get(Calendar.DAY_OF_MONTH));
                        monthDateView.setTodayToView();
                        Integer todayDay = today.get(Calendar.DAY_OF_MONTH);

                        tvCause.setText("无");
                        for (int day = 0; day < daysHasThingList.size(); day++) {
                            if (daysHasThingList.get(day) == todayDay) {
                                tvCause.setText(cause.get(day));
                            }
                        }
                        // The count is the number of list entries, so a day covered by two records
                        // counts twice.
                        tvLeaveDays.setText("该月请假天数：" + daysHasThingList.size() + "天");

                        monthDateView.setFocusable(true);
                        monthDateView.setmSelectBGColor(R.color.goldyellow);
                        monthDateView.setmCurrentColor(Color.parseColor("#000000"));
                        // The finished day list is handed to the calendar view, which the date-tap
                        // listener then reads against through getmSelDay.
                        monthDateView.setDaysHasThingList(daysHasThingList);
                    } else {
                        // Same message as an empty array. The day count is shown as 0.
                        CommonTools.showShortToast(FindLeaveNewActivity.this, "没有查到该月请假记录");
                        tvLeaveDays.setText("该月请假天数：" + 0 + "天");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
