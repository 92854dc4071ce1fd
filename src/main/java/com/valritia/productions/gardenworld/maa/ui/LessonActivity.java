/*
 * Shows a child's lessons for one day, centred in a three-day strip of labels for the day before,
 * the chosen day and the day after. onCreate binds the views and the adapter. initView then fills
 * the strip for the current day and requests its lessons. Taps on the arrows or the side labels
 * shift the strip one day through updateTitle, which rewrites the three current* strings and
 * labels using the shared Calendar c. bindData then reads the centre label back to build the
 * request date, clears the shared lessonList and posts the query, and LessonAdapter renders the
 * maps the server returns.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 课程安排页
 *
 */
@SuppressLint("SimpleDateFormat")
public class LessonActivity extends BaseActivity {
    private ImageView imgTurnleft, imgTurnright;//左右翻转
    private TextView tvYd, tvTd, tvTod, tvTitle;//昨天，今天，明天标识
    private ListView lessonListView;
    private LessonAdapter lessonAdapter;
    /**
     * Shared scratch calendar that updateTitle and the date picker both set and step. After a call
     * it holds the last day computed, not the displayed centre day.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Format of the date parameter sent to the server.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Display format for the strip. Its first five characters are the year and the 年 sign, so the
     * side labels use substring(5) to show only month and day. The centre label keeps the year so
     * it can be parsed back.
     */
    private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月dd");
    /**
     * Backing list shared with lessonAdapter. bindData clears and refills it in place, so the
     * adapter must keep this same instance.
     */
    private List<Map<String, Object>> lessonList = new ArrayList<Map<String, Object>>();
    /**
     * Counts bindData calls. Each request captures its own number so that replies for an older day
     * can be dropped.
     */
    private int requestSeq;
    /**
     * Strip days in dateFormat02 form: currentTd is the centre day, currentYd the day before it
     * and currentTod the day after. Paging starts from an edge day, not from the centre.
     */
    private String currentTd, currentYd, currentTod;
    /**
     * A new picker is created on each tap of the centre label.
     */
    DateWindow datepicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        // Must run before initView, because it creates lessonAdapter, which bindData in initView
        // notifies.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        imgTurnleft = (ImageView) findViewById(R.id.imgTurnleft);
        imgTurnright = (ImageView) findViewById(R.id.imgTurnright);
        tvYd = (TextView) findViewById(R.id.tvyd);
        tvTd = (TextView) findViewById(R.id.tvtd);
        tvTod = (TextView) findViewById(R.id.tvtod);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lessonListView = (ListView) findViewById(R.id.course_listview);
        lessonAdapter = new LessonAdapter(this, lessonList);
        lessonListView.setAdapter(lessonAdapter);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.coursearrangement));
        //绑定点击事件
        tvYd.setOnClickListener(new MyOnClickListener());
        tvTd.setOnClickListener(new MyOnClickListener());
        tvTod.setOnClickListener(new MyOnClickListener());
        imgTurnleft.setOnClickListener(new MyOnClickListener());
        imgTurnright.setOnClickListener(new MyOnClickListener());
        // 加载title日期
        try {
            // Type 2 centres the strip on today. The text comes from dateFormat02 itself, so it
            // parses back with the same pattern.
            updateTitle(dateFormat02.format(System.currentTimeMillis()), 2);
        } catch (ParseException e) {
        }
        // 加载今天的数据
        bindData(dateFormat.format(new Date()));
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Rewrites the three strip days and labels. Type 0 steps back and is passed currentTod: with
     * the strip at D-1, D, D+1 it parses D+1 and subtracts one three times, giving D, D-1, D-2.
     * Type 1 steps forward from currentYd, adding one three times. Type 2 centres on the given
     * date. Any other type changes nothing. A date not matching dateFormat02 throws
     * ParseException.
     */
    public void updateTitle(String date, int type) throws ParseException {
        switch (type) {
            case 0:
                c.setTime(dateFormat02.parse(date));
                c.add(Calendar.DATE, -1);// 日期减1
                currentTod = dateFormat02.format(c.getTime());
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                // 上一天
                c.add(Calendar.DATE, -1);// 日期减1
                currentTd = dateFormat02.format(c.getTime());
                // The centre label keeps the full string with the year, because the click handlers
                // parse this text back into the request date.
                tvTd.setText(currentTd.substring(0, currentTd.length()));
                c.add(Calendar.DATE, -1);// 日期减1
                currentYd = dateFormat02.format(c.getTime());
                tvYd.setText(currentYd.substring(5, currentYd.length()));
                break;
            case 1:
                // 昨天的日期
                c.setTime(dateFormat02.parse(date));
                c.add(Calendar.DATE, 1);// 日期加1
                currentYd = dateFormat02.format(c.getTime());
                tvYd.setText(currentYd.substring(5, currentYd.length()));
                // 今天
                c.add(Calendar.DATE, 1);// 日期加1
                currentTd = dateFormat02.format(c.getTime());
                tvTd.setText(currentTd.substring(0, currentTd.length()));

                c.add(Calendar.DATE, 1);// 日期加1
                currentTod = dateFormat02.format(c.getTime());
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                break;
            case 2:
                currentTd = date;
                c.setTime(dateFormat02.parse(currentTd));
                // Parsing and formatting again turns unpadded picker input, such as a one-digit
                // month, into the zero-padded dateFormat02 form.
                currentTd = dateFormat02.format(c.getTime());

                c.add(Calendar.DATE, -1);// 日期减1
                currentYd = dateFormat02.format(c.getTime());
                // Adds 2 because c was already moved back one day to the previous day.
                c.add(Calendar.DATE, 2);// 日期加2
                currentTod = dateFormat02.format(c.getTime());

                tvYd.setText(currentYd.substring(5, currentYd.length()));
                tvTd.setText(currentTd.substring(0, currentTd.length()));
                tvTod.setText(currentTod.substring(5, currentTod.length()));
                break;
        }
    }

    /**
     * Handles all five strip controls. The left arrow and the previous-day label step back, the
     * next-day label and the right arrow step forward, and the centre label opens a date picker.
     * Each step updates the strip first and then reads the new centre label for bindData, so this
     * order matters. Any exception while handling the tap shows a data error toast and closes the
     * screen.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.imgTurnleft) {
                    updateTitle(currentTod, 0);// 上一天
                    bindData(dateFormat.format(dateFormat02.parse(tvTd
                            .getText().toString())));
                } else if (id == R.id.tvyd) {
                    updateTitle(currentTod, 0);// 上一天
                    bindData(dateFormat.format(dateFormat02.parse(tvTd
                            .getText().toString())));
                } else if (id == R.id.tvtd) {
                    datepicker = new DateWindow(LessonActivity.this,
                            new IPickDate() {
                                @Override
                                public void onPickDate(int year, int month,
                                                       int day) {

                                    try {
                                        // The picker gives unpadded numbers. Type 2 normalises
                                        // them for the strip, while the separate parse with dashes
                                        // yields the yyyy-MM-dd request date.
                                        updateTitle(year + "年" + month + "月"
                                                + day, 2);
                                        c.setTime(dateFormat.parse(year
                                                + "-" + month + "-" + day));
                                        bindData(dateFormat.format(c
                                                .getTime()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelPickDate() {

                                }
                            });
                    // Shown centred over the root view with the id lesson.
                    datepicker.showAtLocation(
                            (View) LessonActivity.this
                                    .findViewById(R.id.lesson),
                            Gravity.CENTER, 0, 0);
                } else if (id == R.id.tvtod) {
                    updateTitle(currentYd, 1);
                    bindData(dateFormat.format(dateFormat02.parse(tvTd
                            .getText().toString())));
                } else if (id == R.id.imgTurnright) {
                    updateTitle(currentYd, 1);
                    bindData(dateFormat.format(dateFormat02.parse(tvTd
                            .getText().toString())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonTools.showShortToast(LessonActivity.this,
                        StringUtils.getText(LessonActivity.this,
                                R.string.dataexception)
                                + "！");
                AppManager.getInstance().killActivity(LessonActivity.this);
            }
        }
    }

    /**
     * Loads lessons for one day in yyyy-MM-dd form, where null means today. The list is cleared
     * and redrawn before the request, so the old day disappears at once even if the reply is slow
     * or fails.
     */
    public void bindData(final String date) {
        lessonList.clear();
        lessonAdapter.notifyDataSetChanged();
        // Example: paging twice quickly gives seq 5 and then 6. If the reply for 5 arrives after 6
        // was sent, seq != requestSeq and it is ignored, so the list shows only the last requested
        // day.
        final int seq = ++requestSeq;
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A null data object also leaves the cleared list empty.
                if (seq != requestSeq || response.getConcreteDataObject() == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> lessonMaps = (List<Map<String, Object>>) response.getConcreteDataObject();
                lessonList.addAll(lessonMaps);
                lessonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String statusCode, String errMsg) {
                // Failure shows a no-schedule toast. The list was already cleared, so the view
                // stays empty.
                CommonTools.showShortToast(LessonActivity.this,
                        StringUtils.getText(LessonActivity.this,
                                R.string.thereisnoinquiryintothescheduleoftheday));
                lessonAdapter.notifyDataSetChanged();
            }
        };
        String dateStr;
        if (date == null)
            dateStr = dateFormat.format(new Date());
        else
            dateStr = date;

        RequestParams params = new RequestParams();
        // The session id and the current child's ids come from shared application state, so a
        // child must be selected before this request runs.
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());
        params.add("date", dateStr);
        params.add("gc_id", BaseApplication.currentChild.getGcId());
        params.add("ou_id", BaseApplication.currentChild.getNurseryId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/query/course/byday/child", params, new GenericResponseHandler(LessonActivity.this, loadDatahandler));
    }

    /**
     * Renders each lesson map as a row. It holds the same list instance as lessonList, so getCount
     * follows bindData's changes after each notifyDataSetChanged.
     */
    public class LessonAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private int resource = R.layout.activity_list_lessonitem;
        private Context context;
        private List<Map<String, Object>> appList;

        public LessonAdapter(Context context, List<Map<String, Object>> appList) {
            this.context = context;
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return this.appList.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on each call but replaced by the cached one when a row is
            // reused, so the view lookups run only for newly inflated rows.
            ViewHolder holder = new ViewHolder();
            layoutInflater = LayoutInflater.from(this.context);
            if (convertView == null) {
                convertView = layoutInflater.inflate(this.resource, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.list_image);
                holder.timeview = (TextView) convertView
                        .findViewById(R.id.list_time);
                holder.course = (TextView) convertView
                        .findViewById(R.id.list_course);
                holder.btnAMPM = (Button) convertView
                        .findViewById(R.id.btnAMPM);
                holder.note = (TextView) convertView.findViewById(R.id.list_note);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tag 0 marks morning and tag 1 afternoon, each with its own label and background. A
            // missing key leaves -1, and the button is not touched.
            int tag = -1;
            if (appList.get(position).containsKey("tag"))
                tag = Integer.parseInt(appList.get(position).get("tag")
                        .toString());

            if (tag == 0) {
                holder.btnAMPM.setText(StringUtils.getText(LessonActivity.this,
                        R.string.morning));
                holder.btnAMPM.setBackgroundResource(R.drawable.hs_login_btn_bg);
            } else if (tag == 1) {
                holder.btnAMPM.setText(StringUtils.getText(LessonActivity.this,
                        R.string.afternoon));
                holder.btnAMPM.setBackgroundResource(R.drawable.hs_canle_btn_bg);
            }
            // A missing img leaves the URL as the bare DOWNLOAD_IMG prefix.
            String imgUrl = "";
            if (appList.get(position).containsKey("img"))
                imgUrl = appList.get(position).get("img").toString();
            imageLoader.displayImage(
                    UrlConstants.DOWNLOAD_IMG + imgUrl, holder.image,
                    options);

            // The orderno value is placed between two string resources to form the time-section
            // text; when it is missing the number is empty.
            String time = "";
            if (appList.get(position).containsKey("orderno"))
                time = appList.get(position).get("orderno").toString();
            holder.timeview.setText(StringUtils.getText(LessonActivity.this,
                    R.string.teachingtimesection)
                    + time
                    + StringUtils.getText(LessonActivity.this, R.string.section));
            // name has no containsKey guard, so each row map is expected to carry it.
            holder.course.setText(appList.get(position).get("name").toString());

            String note = "";
            if (appList.get(position).containsKey("note"))
                note = appList.get(position).get("note").toString();
            holder.note.setText(StringUtils.getText(LessonActivity.this,
                    R.string.remarks)
                    + note);
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Caches one row's views in that row's tag, so reused rows skip the lookups.
     */
    public static class ViewHolder {
        ImageView image;
        TextView timeview;
        TextView course;
        TextView note;
        Button btnAMPM;
    }
}
