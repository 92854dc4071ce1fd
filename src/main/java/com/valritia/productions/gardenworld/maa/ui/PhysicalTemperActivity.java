/*
 * Shows a child's temperature check records for one chosen day, under a strip of three date
 * labels: the day before, the chosen day and the day after. Each date change goes through
 * updateTitle, which rewrites the three labels and the currentYd, currentTd and currentTod strings
 * from the shared Calendar. It then goes through getHttpResponse, which posts the session, child
 * and nursery ids with a yyyy-MM-dd date. A reply with data replaces the list's rows, while no
 * network or a failed request goes through mHandler, which empties the list and shows a toast.
 * Left and right taps read the middle label back to build the query date, so updateTitle must run
 * before each fetch.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.PhysicalTemperInfo;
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
import java.util.Date;
import java.util.List;

/**
 * 体温检测
 */
public class PhysicalTemperActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView image, childHeadImg;
    private TextView tvYd, tvTd, tvTod;
    private TextView childNameText;
    private ListView listview;
    private CommonAdapter<PhysicalTemperInfo> adapter;
    private List<PhysicalTemperInfo> datas;
    private LinearLayout layMain;
    private LinearLayout layError;
    private LinearLayout viewHeight, layRight, layLeft;
    private RelativeLayout rlayCenter;
    /**
     * Query format: every request sends its date in this form, for example a picked month 3 and
     * day 5 become 03 and 05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Display format for the date strip. The middle label shows the full text and is parsed back
     * with this same pattern, so the labels and this pattern must stay in step.
     */
    private SimpleDateFormat dateFormat02 = new SimpleDateFormat(
            "yyyy年MM月dd");
    /**
     * Parses the "date" intent extra, which must carry a clock time after a space for this pattern
     * to accept it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateWindow datepicker;
    private String temperature;
    private String checkInfo;
    /**
     * Shared by all updateTitle calls. Each case resets it with setTime before stepping, so no
     * earlier position carries into the next result.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Texts of the previous, chosen and next day in dateFormat02 form. The left and right handlers
     * start from these strings, not from the Calendar.
     */
    private String currentTd, currentTod, currentYd, time;
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_tmper);
        findViewById();
        initView();
    }


    @Override
    protected void findViewById() {
        layMain = (LinearLayout) findViewById(R.id.layMain);
        layError = (LinearLayout) findViewById(R.id.layError);
        viewHeight = (LinearLayout) findViewById(R.id.viewHeight);
        layRight = (LinearLayout) findViewById(R.id.layRight);
        layLeft = (LinearLayout) findViewById(R.id.layLeft);
        rlayCenter = (RelativeLayout) findViewById(R.id.rlayCenter);

        tvYd = (TextView) findViewById(R.id.tvyd);
        tvTd = (TextView) findViewById(R.id.tvtd);
        tvTod = (TextView) findViewById(R.id.tvtod);
        listview = (ListView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        childHeadImg = (ImageView) findViewById(R.id.childHead);
        childNameText = (TextView) findViewById(R.id.childName);
    }

    @Override
    protected void initView() {
        datas = new ArrayList<>();
        adapter = new CommonAdapter<PhysicalTemperInfo>(this, datas, R.layout.item_physicaltemper) {
            @Override
            public void convert(ViewHolder helper, PhysicalTemperInfo item) {
                // Keeps only the part of the check time before the first space, so the row shows
                // the date without the clock time.
                helper.setText(R.id.checkTime, StringUtils.getText(PhysicalTemperActivity.this, R.string.checktime) + item.getChecktime().split(" ")[0]);
                helper.setText(R.id.checkTemper, StringUtils.getText(PhysicalTemperActivity.this, R.string.temperature) + item.getTemperature() + "℃");
                helper.setText(R.id.checkInfo, StringUtils.getText(PhysicalTemperActivity.this, R.string.bodytemperature) + item.getSymptom());

            }
        };
        listview.setAdapter(adapter);
        tvTitle.setText(StringUtils.getText(this, R.string.temperaturedetection));
        // Needs BaseApplication.currentChild to be set before this screen opens; its name, image,
        // id and nursery id are all read from it.
        updateChildInfo(); // 更新孩子信息
        // Only flag 1 uses the "date" extra. Any other value, including a missing extra, queries
        // and shows today.
        int flag = getIntent().getIntExtra("flag", 0);	// flag为0时显示当前日期 为1则时显示指定的日期
        if (flag == 1) {
            String date = getIntent().getStringExtra("date");
            // Keeps only the text before the first space, so the request gets the date part of the
            // extra without its time.
            getHttpResponse(date.split(" ")[0]);
        } else {
            getHttpResponse(dateFormat.format(new Date()));
        }
        layLeft.setOnClickListener(new MyOnClickListener());
        rlayCenter.setOnClickListener(new MyOnClickListener());
        layRight.setOnClickListener(new MyOnClickListener());

        // Builds the strip with the chosen day in the middle (state 2). A "date" extra that sdf
        // cannot parse only shows a toast, and the strip labels stay as the layout set them.
        try {
            if (flag == 1) {
                updateTitle(dateFormat02.format(sdf.parse(getIntent().getStringExtra("date"))), 2);
            } else {
                updateTitle(dateFormat02.format(System.currentTimeMillis()), 2);
            }
        } catch (ParseException e) {
            CommonTools.showShortToast(this, StringUtils.getText(this, R.string.dategenerationfailed));
        }

    }

    private void updateChildInfo() {
        childNameText.setText(BaseApplication.currentChild.getName());
        // Loads the avatar from the image base URL plus the child's image path and crops it to a
        // circle. The default head image shows while loading and on error.
        Glide
                .with(this)
                .load(UrlConstants.DOWNLOAD_IMG + BaseApplication.currentChild.getChildImg())
                .transform(new GlideCircleTransform())
                .placeholder(R.drawable.defult_head)
                .error(R.drawable.defult_head)
                .into(childHeadImg);
    }

    /**
     * 根据状态更新日期信息
     *
     * @param date
     * @param state 0为向左滑动 1为向右滑动， 2为弹出框设置时间 或者初始打开界面
     * @throws ParseException
     */
    public void updateTitle(String date, int state) throws ParseException {
        // In each case the middle label keeps the full date, while the side labels drop the first
        // five characters (the four-digit year and 年) and show month and day only.
        switch (state) {
            // Called with currentTod. One day back from the old next day gives the old chosen day,
            // which becomes the new next day, and two more steps give the new chosen and previous
            // days, so the whole strip moves one day earlier.
            case 0:// 左滑
                c.setTime(dateFormat02.parse(date));//
                c.add(Calendar.DATE, -1);// 减一天
                currentTod = dateFormat02.format(c.getTime());
                tvTod.setText(this.currentTod.substring(5, this.currentTod.length()));
                c.add(Calendar.DATE, -1);// 再减一天
                currentTd = dateFormat02.format(c.getTime());
                tvTd.setText(this.currentTd.substring(0, this.currentTd.length()));
                c.add(Calendar.DATE, -1);// 再减一天
                currentYd = dateFormat02.format(c.getTime());
                tvYd.setText(this.currentYd.substring(5, this.currentYd.length()));
                break;
            // Called with currentYd. One day forward gives the old chosen day as the new previous
            // day, then the new chosen and next days follow, so the strip moves one day later.
            case 1:// 右滑
                c.setTime(dateFormat02.parse(date));
                c.add(Calendar.DATE, 1);// 加一天
                currentYd = dateFormat02.format(c.getTime());
                tvYd.setText(this.currentYd.substring(5, this.currentYd.length()));
                c.add(Calendar.DATE, 1);
                currentTd = dateFormat02.format(c.getTime());
                tvTd.setText(this.currentTd.substring(0, this.currentTd.length()));
                c.add(Calendar.DATE, 1);
                currentTod = dateFormat02.format(c.getTime());
                tvTod.setText(this.currentTod.substring(5, this.currentTod.length()));
                break;
            // The given date becomes the middle. Stepping -1 and then +2 leaves the Calendar one
            // day after it, for the next-day label.
            case 2:// 弹出框选择日期
                currentTd = date;
                c.setTime(dateFormat02.parse(currentTd));
                c.add(Calendar.DATE, -1);
                currentYd = dateFormat02.format(c.getTime());
                c.add(Calendar.DATE, +2);
                currentTod = dateFormat02.format(c.getTime());
                tvYd.setText(this.currentYd.substring(5, this.currentYd.length()));
                tvTd.setText(this.currentTd.substring(0, this.currentTd.length()));
                tvTod.setText(this.currentTod.substring(5, this.currentTod.length()));
                break;
            default:
                break;
        }

    }

    /**
     * 获取数据
     */
    public void getHttpResponse(String date) {
        // Without a network no request is sent. Message 2 makes mHandler clear the list and show
        // the retry toast.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message message = new Message();
            message.arg1 = 2;
            mHandler.sendMessage(message);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());
        params.add("ou_id", BaseApplication.currentChild.getNurseryId());
        params.add("date", date);
        // The post is asynchronous. The callbacks below run through GenericResponseHandler with
        // this activity as context.
        HttpClientUtil.asyncPost("http://www.kindergarten-service.example:8091/rest/temperature/child/bydates", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                // A null payload means no records for that day. The old rows are removed so that
                // the previous day's list does not stay under the new date.
                if (pssGenericResponse.getDataContent() == null) {
                    CommonTools.showShortToast(PhysicalTemperActivity.this, StringUtils.getText(PhysicalTemperActivity.this, R.string.notemperaturetoday));
                    datas.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // datas now points at the newly parsed list, and that list is the one mHandler
                    // clears later.
                    datas = JSONArray.parseArray(pssGenericResponse.getDataContent(), PhysicalTemperInfo.class);
                    adapter.setDatas(datas);
                }

            }

            @Override
            public void onFailure(String code, String data) {
                Message message = new Message();
                // Server code E-6505 maps to message 1, which shows the no-records toast. Any
                // other code maps to -1 and shows the retry toast.
                if (code.equals("E-6505")) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = -1;
                }
                mHandler.sendMessage(message);
            }
        }));
    }

    /**
     * 日期切换点击监听
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.layLeft) {

                    // Moves the strip one day earlier, then queries the new middle day by parsing
                    // tvTd, which updateTitle has just rewritten.
                    updateTitle(currentTod, 0);
                    getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));

                } else if (id == R.id.layRight) {

                    // Moves the strip one day later and reads back the middle label in the same
                    // way.
                    updateTitle(currentYd, 1);
                    getHttpResponse(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
                } else if (id == R.id.rlayCenter) {
                    datepicker = new DateWindow(PhysicalTemperActivity.this, new IPickDate() {
                        @Override
                        public void onPickDate(int year, int month, int day) {
                            try {
                                // The label text is built without zero padding. Numeric fields in
                                // SimpleDateFormat still parse one-digit months and days.
                                updateTitle(year + "年" + month + "月" + day, 2);
                                String mDate = year + "-" + month + "-" + day;
                                // Parsing and reformatting with the same pattern pads the fields
                                // to two digits before sending.
                                getHttpResponse(dateFormat.format(dateFormat.parse(mDate)).toString());

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelPickDate() {

                        }
                    });
                    // The picker pops up centered over the view with id attendance02.
                    datepicker.showAtLocation((View) findViewById(R.id.attendance02), Gravity.CENTER, 0, 0);
                }
            } catch (Exception e) {
                // Any failure in these handlers, such as a label that cannot be parsed, shows a
                // data-error toast and closes the screen.
                CommonTools.showShortToast(PhysicalTemperActivity.this, StringUtils.getText(PhysicalTemperActivity.this, R.string.dataexception) + "！");
                AppManager.getInstance().killActivity(PhysicalTemperActivity.this);
            }
        }

    }

    /**
     * Created on the main thread, so the list and toasts are updated there. arg1 1 means no
     * records, 2 means no network and -1 means any other failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 1:
                case 2:
                case -1:// 没有数据、没有网络或加载失败：不再显示前一天的记录
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    // Only code 1 shows the no-records text; codes 2 and -1 share the retry text.
                    CommonTools.showShortToast(PhysicalTemperActivity.this, StringUtils.getText(PhysicalTemperActivity.this, msg.arg1 == 1 ? R.string.notemperaturetoday : R.string.pleasetryagain));
                    break;
                default:
                    break;
            }

        }
    };

    public void onBackBtn(View view) {
        // Closes the screen through AppManager instead of calling finish() directly.
        AppManager.getInstance().killActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
