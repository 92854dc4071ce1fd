/*
 * Shows a leave request form for the current child and posts it to the server. onCreate binds the
 * views and fills in today's date with a day count of one. It attaches the picker and submit
 * listeners only when the network is available; otherwise it shows the no-network error view. Each
 * date is held twice: as displayed Chinese text, and as the hyphenated beginDateStr/endDateStr
 * that countLeaveDays and submitLeave parse. mHandler receives the chosen times and failure
 * signals, and the submit button runs checkData field by field before calling submitLeave.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 宝贝请假
 */
@SuppressLint({"SimpleDateFormat"})
public class LeaveActivity extends BaseActivity {
    // The handler hides layMain and shows layError for every error code, so only one of the two is
    // visible at a time.
    private LinearLayout layMain, layError;
    private ImageView ivError;
    private TextView tvTitle;
    private TextView name, beginDate, endDate;
    private TextView tvStartTimes,tvEndTimes;
    private LinearLayout layStartTimes,layEndTimes;
    private EditText leaveDays, reason;
    private Button leaveBtn;
    private LinearLayout layStartDate, layEndDate;
    private DateWindow datepicker;
    // Year-month-day strings joined by hyphens with no zero padding, kept in step with the
    // displayed dates and parsed by java.sql.Date.valueOf in countLeaveDays and submitLeave.
    private String beginDateStr, endDateStr;

    // A Handler built without a looper binds to the thread that creates the activity, so these
    // branches run on the UI thread. Codes 1, 2 and -1 swap the form for the error view with
    // different images. Code 3 offers a resubmit dialog. Codes 4 and 5 copy a time string into the
    // start or end label.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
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
                    MessageDialog.leaveDayFailure(LeaveActivity.this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the dialog that MessageDialog holds statically before
                                    // resubmitting; submitLeave then starts over, including its
                                    // network check.
                                    if (MessageDialog.dialogDel != null
                                            && MessageDialog.dialogDel.isShowing()) {
                                        MessageDialog.dialogDel.dismiss();
                                    }
                                    submitLeave();
                                }
                            });
                    break;
                case 4:
                    // msg.obj must be a String, because submitLeave later reads fixed character
                    // positions from this label's text.
                    tvStartTimes.setText((String)msg.obj);
                    break;
                case 5:
                    tvEndTimes.setText((String)msg.obj);
                    break;
                case -1:
                    layMain.setVisibility(View.GONE);
                    layError.setVisibility(View.VISIBLE);
                    ivError.setBackgroundResource(R.drawable.refresh);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        findViewById();
        tvTitle.setText(StringUtils.getText(this, R.string.babyleave));
        // Without a network only the error view appears and initView is skipped, so none of the
        // form's listeners are attached.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message message = new Message();
            message.arg1 = 2;
            mHandler.sendMessage(message);
        } else {
            initView();
        }
    }

    protected void findViewById() {
        layMain = (LinearLayout) findViewById(R.id.layMain);
        layError = (LinearLayout) findViewById(R.id.layError);
        ivError = (ImageView) findViewById(R.id.ivError);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        name = (TextView) findViewById(R.id.name);
        beginDate = (TextView) findViewById(R.id.beginDate);
        endDate = (TextView) findViewById(R.id.endDate);
        leaveDays = (EditText) findViewById(R.id.leaveDays);
        reason = (EditText) findViewById(R.id.reason);
        leaveBtn = (Button) findViewById(R.id.leaveBtn);
        layStartDate = (LinearLayout) findViewById(R.id.layStartDate);
        layEndDate = (LinearLayout) findViewById(R.id.layEndDate);
        // BaseApplication.currentChild must already be set when this activity opens, or this line
        // has nothing to read.
        name.setText(BaseApplication.currentChild.getName());
        // The month is unpadded and the day padded to two digits, which matches the text the date
        // pickers write later.
        SimpleDateFormat mydate = new SimpleDateFormat("yyyy年M月dd日");
        String curDate = mydate.format(System.currentTimeMillis());
        beginDate.setText(curDate);
        endDate.setText(curDate);
        leaveDays.setText("1");
        // Calendar.MONTH counts from zero, hence the +1; parts are not padded, so month 3, day 5
        // gives a string ending in "-3-5", which java.sql.Date.valueOf still accepts.
        beginDateStr = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        endDateStr = beginDateStr;
        tvEndTimes = (TextView) findViewById(R.id.tvEndTimes);
        tvStartTimes = (TextView) findViewById(R.id.tvStartTimes);
        layStartTimes = (LinearLayout) findViewById(R.id.layStartTimes);
        layEndTimes = (LinearLayout) findViewById(R.id.layEndTimes);
    }

    /**
     * init
     */
    protected void initView() {
        // Recomputes the same today string that findViewById set, so the pickers start from today.
        beginDateStr = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        endDateStr = beginDateStr;
        layStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new DateWindow and callback, so mFired starts false for
                // every picker that is opened.
                datepicker = new DateWindow(LeaveActivity.this,
                        new IPickDate() {
                            // 用于判断date是否自动生成两次
                            boolean mFired = false;

                            @Override
                            public void onPickDate(int year, int month,
                                                   int day) {
                                // Only the first date reported by this picker instance is applied;
                                // later reports from the same window are ignored.
                                if (!mFired) {
                                    // Pads only the day, keeping the same text layout as the
                                    // initial "yyyy年M月dd日" value.
                                    if(day<10){
                                        beginDate.setText(year + "年" + month + "月0" + day + "日");
                                        endDate.setText(year + "年" + month + "月0" + day + "日");
                                    }else {
                                        beginDate.setText(year + "年" + month + "月" + day + "日");
                                        endDate.setText(year + "年" + month + "月" + day + "日");
                                    }
                                    // Picking a start date also resets the end date to the same
                                    // day, so countLeaveDays returns (0 + 0.5 + 1) truncated,
                                    // which is 1.
                                    beginDateStr = year + "-" + month + "-" + day;
                                    endDateStr = year + "-" + month + "-" + day;
                                    mFired = true;
                                    long days = countLeaveDays();
                                    // A non-positive count clears the field, so checkData(4) then
                                    // blocks submission until a valid range is chosen.
                                    if (days > 0) {
                                        leaveDays.setText("" + days);
                                    } else {
                                        leaveDays.setText("");
                                    }

                                }

                            }

                            @Override
                            public void onCancelPickDate() {

                            }
                        });
                datepicker.showAtLocation((View) findViewById(R.id.leave), Gravity.CENTER, 0, 0);
            }
        });
        layEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker = new DateWindow(LeaveActivity.this,
                        new IPickDate() {
                            // 用于判断date是否自动生成两次
                            boolean mFired = false;

                            @Override
                            public void onPickDate(int year, int month,
                                                   int day) {
                                if (!mFired) {
                                    if(day<10){
                                        endDate.setText(year + "年" + month + "月0" + day + "日");
                                    }else {
                                        endDate.setText(year + "年" + month + "月" + day + "日");
                                    }
                                    // Only the end date changes here; the start string keeps its
                                    // earlier value.
                                    endDateStr = year + "-" + month + "-" + day;
                                    mFired = true;
                                    long days = countLeaveDays();
                                    // When the count is not positive, the field keeps whatever
                                    // value it had before, unlike the start picker, which clears
                                    // it.
                                    if (days > 0) {
                                        leaveDays.setText("" + days);
                                    }
                                }
                            }

                            @Override
                            public void onCancelPickDate() {

                            }
                        });
                datepicker.showAtLocation((View) findViewById(R.id.leave), Gravity.CENTER, 0, 0);
            }
        });
        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1.判断用户名
                if (!checkData(1).equals("")) {
                    // Each check is called twice, once to test it and once to fetch the message;
                    // the first field that fails stops the chain, so only one toast appears.
                    CommonTools.showShortToast(LeaveActivity.this,checkData(1));
                }
                // 2.判断起始时间
                else if (!checkData(2).equals("")) {
                    CommonTools.showShortToast(LeaveActivity.this,checkData(2));
                }
                // 3.判断截止时间
                else if (!checkData(3).equals("")) {
                    CommonTools.showShortToast(LeaveActivity.this,checkData(3));
                }
                // 4.判断天数
                else if (!checkData(4).equals("")) {
                    CommonTools.showShortToast(LeaveActivity.this,checkData(4));
                }
                // 5.判断请假原因
                else if (!checkData(5).equals("")) {
                    CommonTools.showShortToast(LeaveActivity.this,checkData(5));
                } else {
                    submitLeave();
                }
            }
        });

        layStartTimes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog();
                // The codes 4 and 5 given here match the handler cases that write the start and
                // end time labels.
                dialog.infoDialog(LeaveActivity.this, mHandler, 4);
            }
        });

        layEndTimes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog();
                dialog.infoDialog(LeaveActivity.this, mHandler, 5);
            }
        });
    }

    /**
     * check
     * @param index 1 name, 2 start date, 3 end date, 4 days, 5 reason
     * @return the error text, or "" if the field is valid
     */
    public String checkData(int index) {
        // An empty result means the field passed; any other value is the message to show.
        String str = "";
        switch (index) {
            case 1:
                if (StringUtils.isEmpty(name.getText().toString())) {
                    str = StringUtils.getText(this, R.string.usernameisnotempty);
                }
                break;
            case 2:
                if (StringUtils.isEmpty(beginDate.getText().toString())) {
                    str = StringUtils.getText(this, R.string.startdatenotempty);
                }
                break;
            case 3:
                if (StringUtils.isEmpty(endDate.getText().toString())) {
                    str =StringUtils.getText(this, R.string.enddateisnotempty);
                }
                break;
            case 4:
                if (StringUtils.isEmpty(leaveDays.getText().toString())) {
                    str = StringUtils.getText(this, R.string.daysarenotallowedtoleave);
                } else if (Integer.parseInt(leaveDays.getText().toString()) <= 0) {
                    str =StringUtils.getText(this, R.string.timeofdepartureisincorrectpleasereconfirm);
                }
                break;
            case 5:
                if (StringUtils.isEmpty(reason.getText().toString())) {
                    str = StringUtils.getText(this, R.string.leavereasonisnotempty);
                }
                break;
        }
        return str;
    }

    public String childNameById(String id) {
        // Linear search over the application's child list that returns the first name whose id
        // matches, or this fallback text when none match.
        String childName = "no find this child's name";
        for (int i = 0; i < baseApplication.getChildList().size(); i++) {
            if (id.equals(baseApplication.getChildList().get(i).getId())) {
                childName = baseApplication.getChildList().get(i).getName();
                break;
            }
        }
        return childName;
    }

    public void onBackBtn(View view) {
        // Closes the screen through AppManager instead of calling finish directly.
        AppManager.getInstance().killActivity(this);
    }

    // Counts leave days inclusively from the two hyphenated strings. It returns -1 when either
    // displayed date is empty.
    public long countLeaveDays() {
        long days = -1;
        if (!StringUtils.isEmpty(beginDate.getText().toString()) && !StringUtils.isEmpty(endDate.getText().toString())) {
            java.sql.Date begin = java.sql.Date.valueOf(beginDateStr);
            java.sql.Date end = java.sql.Date.valueOf(endDateStr);
            long beginTime = begin.getTime();
            long endTime = end.getTime();
            // Divides the millisecond difference by one day, adds 1 so both end days count, and
            // adds 0.5 so a 23- or 25-hour day still rounds correctly. Example: two days apart is
            // 172,800,000 ms, so 2.0 + 1.5 = 3.5, truncated to 3. An end one day before the start
            // gives -1 + 1.5 = 0.5, which becomes 0.
            days = (long) ((endTime - beginTime) / (1000.0 * 60 * 60 * 24) + 0.5 + 1.0);
            return days;
        }
        return days;
    }

    public void onError(View v) {
        // Compares the drawables' constant states to tell which error image is showing; when it is
        // the refresh image, the error layout is hidden.
        if (ivError.getBackground().getCurrent().getConstantState() == getResources()
                .getDrawable(R.drawable.refresh).getConstantState()) {
            layError.setVisibility(View.INVISIBLE);
        } else if (ivError.getBackground().getCurrent().getConstantState() == getResources()
                .getDrawable(R.drawable.nowlan).getConstantState()) {
        }
    }

    public void submitLeave() {
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            Message message = new Message();
            message.arg1 = 2;
            mHandler.sendMessage(message);
        } else {
            // On success it toasts and closes the screen; on failure it posts code 3 so the
            // handler can offer a resubmit on the UI thread.
            LoadDatahandler handler = new LoadDatahandler() {
                @Override
                public void onSuccess(PssGenericResponse pssGenericResponse) {
                    CommonTools.showShortToast(LeaveActivity.this,StringUtils.getText(LeaveActivity.this, R.string.leaveapplicationhasbeensubmitted));
                    AppManager.getInstance().killActivity(LeaveActivity.this);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Message message = new Message();
                    message.arg1 = 3;
                    mHandler.sendMessage(message);
                }
            };

            // sdf1 turns the unpadded date strings into zero-padded yyyy-MM-dd, and sdf2 parses
            // the combined date and time for the order check.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            RequestParams params = new RequestParams();

            try {
                // The label text is read by position: a two-character AM/PM marker, the hour at
                // index 3–4 and the minute at 6–7. Example: "PM 03:30" gives "PM", "03" and
                // "30:00".
                String startType=tvStartTimes.getText().toString().substring(0, 2);
                String endType=tvEndTimes.getText().toString().substring(0, 2);
                String startTimes = tvStartTimes.getText().toString().substring(3, 5);
                String startTimes1 = tvStartTimes.getText().toString().substring(6,
                        8) + ":00";
                String endTimes = tvEndTimes.getText().toString().substring(3, 5);
                String endTimes1 = tvEndTimes.getText().toString().substring(6,
                        8) + ":00";

                // A PM marker adds 12 to the hour, so the example above is sent as the start date
                // followed by "15:30:00".
                params.add("bgdate",sdf1.format(java.sql.Date.valueOf(beginDateStr)).toString() + " " +
                        (startType.equals("PM") ? (Integer.parseInt(startTimes) + 12) + ":" : startTimes + ":") + startTimes1);

                params.add("enddate", sdf1.format(java.sql.Date.valueOf(endDateStr)).toString() + " " +
                        (endType.equals("PM") ? (Integer.parseInt(endTimes) + 12) + ":" : endTimes + ":") + endTimes1);

                // Rebuilds the same two strings as local values so they can be parsed and
                // compared.
                String beginTime = sdf1.format(java.sql.Date.valueOf(beginDateStr)).toString() + " " +
                        (startType.equals("PM") ? (Integer.parseInt(startTimes) + 12) + ":" : startTimes + ":") + startTimes1;
                String endTime = sdf1.format(java.sql.Date.valueOf(endDateStr)).toString() + " " +
                        (endType.equals("PM") ? (Integer.parseInt(endTimes) + 12) + ":" : endTimes + ":") + endTimes1;
                java.util.Date d1 = sdf2.parse(beginTime);
                java.util.Date d2 = sdf2.parse(endTime);
                // If the start is not strictly before the end, it shows a toast and returns before
                // posting; the partly filled params are discarded.
                if(d1.getTime()>=d2.getTime()){
                    CommonTools.showShortToast(LeaveActivity.this,StringUtils.getText(this, R.string.leavetimemustnotexceedtheendtime));
                    return ;
                }

            } catch (Exception e) {
                // Any exception from substring, parseInt, valueOf or parse ends up here, so a
                // malformed time label or date shows the failure toast and sends no request.
                CommonTools.showShortToast(LeaveActivity.this,StringUtils.getText(this, R.string.sorryleavefailed));
                return ;
            }

            // Session id, child id, reason text and the day count are added only after the time
            // checks pass.
            params.add("s_id", baseApplication.getSessionId());
            params.add("child_id", BaseApplication.currentChild.getId());
            params.add("cause", reason.getText().toString());
            params.add("daynum", leaveDays.getText().toString());

            // Posts the form asynchronously to the attendance leave endpoint; the reply reaches
            // the handler above through GenericResponseHandler, which is given this activity.
            HttpClientUtil.asyncPost("http://api.server.example:8091/rest/attendance/leave", params, new GenericResponseHandler(
                    LeaveActivity.this, handler));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
