/*
 * Shows a child's course schedule one week at a time. A POST fetches courses for a date range, the
 * response map of day to courses is merged into one row per date of that week, and days without
 * courses get empty lists. The "下周" button moves forward one week per tap, keeping the next start
 * date in the fields monday and myda. A successful return from another activity reloads whichever
 * week is showing. Rows pass through a JSON round trip into OtherCourseArrangementEntity before
 * the outer adapter renders each day with a nested list of its courses.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.CourseArrangementEntity;
import com.valritia.productions.gardenworld.maa.entity.OtherCourseArrangementEntity;
import com.valritia.productions.gardenworld.maa.entity.OtherCourseEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatTwoUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.view.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CourseArrangementActivity extends BaseActivity {

    private OtherCourseArrangementEntityAdapter adapter;

    private ListView cou_lv;
    private TextView tvTitle;
    private Button btnOk;
    /**
     * Day entries parsed from the latest response. setDate and otherDatas clear it after each
     * merge, so it does not grow across requests.
     */
    private List<CourseArrangementEntity> date = new ArrayList<CourseArrangementEntity>();
    /**
     * Scratch list for the merged week. It is filled and then cleared inside a single setDate or
     * otherDatas call.
     */
    private List<CourseArrangementEntity> dates = new ArrayList<CourseArrangementEntity>();
    private List<OtherCourseArrangementEntity> newdates = new ArrayList<OtherCourseArrangementEntity>();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True until the first "下周" tap, which seeds monday from the current week.
     */
    private boolean flag = true;
    /**
     * Range of the week last requested through the button: index 0 is sent as bgdate and index 1
     * as enddate. It stays empty until the first tap.
     */
    private List<Date> myda = new ArrayList<Date>();
    /**
     * Start of the next week to request, as yyyy-MM-dd in the same pattern as sf.
     */
    private String monday = "";
    /**
     * True while the current week is shown. Once false, onActivityResult reloads the myda range
     * instead.
     */
    private boolean fl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursearrangement);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        cou_lv = (ListView) findViewById(R.id.cou_lv);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void initView() {
        tvTitle.setText("排课管理");
        btnOk.setText("下周");
        getChatRequest(DateFormatTwoUtil.getMonday(), DateFormatTwoUtil.getSunday());
        adapter = new OtherCourseArrangementEntityAdapter(this, newdates);
        cou_lv.setAdapter(adapter);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The first tap starts from the day after the current Sunday. Later taps reuse the
                // value that the previous tap advanced.
                if (flag) {
                    monday = DateFormatTwoUtil.getSpecifiedDayAfter(DateFormatTwoUtil.getSunday());
                    flag = false;
                }
                try {
                    // If parsing fails, myda keeps its previous range, so the request below
                    // repeats the last week.
                    myda = DateFormatTwoUtil.getWeek(sf.parse(monday), 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Advances monday to the day after this week's end date, so the next tap moves one
                // more week forward.
                monday = DateFormatTwoUtil
                        .getSpecifiedDayAfter(sf.format(myda.get(1)));
                fl = false;
                getChatRequest(sf.format(myda.get(0)),
                        sf.format(myda.get(1)));
            }
        });
    }

    /**
     * Posts the session id, the current child's ids and the date range. Success merges the result
     * into the list, and failure shows the server message as a toast.
     */
    private void getChatRequest(String bgdate, String enddate) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        params.add("bgdate", bgdate);
        params.add("enddate", enddate);
        params.add("ouid", BaseApplication.getCurrentChild().getNkId());

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/course/query/weekCourse", params,
                new GenericResponseHandler(CourseArrangementActivity.this,
                new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse result) {
                        // 处理数据

                        Map<String, List<OtherCourseEntity>> map = JSON.parseObject(result.getDataContent(),
                                Map.class);

                        // Keys are day strings. setDate later parses them with sf, so they must
                        // follow yyyy-MM-dd.
                        for (Map.Entry<String, List<OtherCourseEntity>> entry : map
                                .entrySet()) {

                            CourseArrangementEntity bean = new CourseArrangementEntity();
                            bean.setToday(entry.getKey());
                            bean.setDates(entry.getValue());
                            bean.setWeek(StringUtils.getWeek(entry.getKey()));
                            date.add(bean);

                        }

                        // Any returned day identifies the week, so the first key is enough. With
                        // no days, the fallback is the week from the last button tap, or the
                        // current week if there has been none.
                        if (date != null && date.size() > 0) {
                            setDate(date.get(0).getToday());// 设置日期
                        } else {
                            if (myda != null && myda.size() > 0) {
                                otherDatas(sf.format(myda.get(0)));// 设置日期
                            } else {
                                otherDatas(DateFormatTwoUtil.getMonday());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        CommonTools.showLongToast(CourseArrangementActivity.this, msg);
                    }

                }, true));
    }

    /**
     * 处理默认 的前台内容（防止后台传入为空，前台显示不完整）
     */
    public void otherDatas(String captureDate) {
        // Builds a placeholder row for every date of the week containing captureDate, so the list
        // still shows the whole week when the server returns nothing.
        List<Date> myds = null;
        try {
            myds = StringUtils.getWeekByDate(sf.parse(captureDate));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        for (Date date : myds) {
            CourseArrangementEntity bean = new CourseArrangementEntity();
            bean.setToday(sf.format(date));
            bean.setDates(new ArrayList<OtherCourseEntity>());
            bean.setWeek(StringUtils.getWeek(sf.format(date)));
            dates.add(bean);
        }

        // Serialises the rows and strips backslashes and the quotes around "{…}". Nested objects
        // written as quoted strings are then read back as JSON objects when parsed into
        // OtherCourseArrangementEntity.
        String mString = JSON.toJSONString(dates);
        mString = mString.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
        List<OtherCourseArrangementEntity> bean = JSONArray.parseArray(mString,
                OtherCourseArrangementEntity.class);

        // Both lists are emptied so the next response starts fresh. The adapter receives the newly
        // parsed list, not these lists.
        date.clear();
        dates.clear();
        adapter.notitydatas(bean);
    }

    /**
     * 处理当前周的所有日期（防止后台传入为空，前台显示不完整）
     */
    public void setDate(String captureDate) {

        // Pads the server data to the full week. Each date of the week gets the server's courses
        // if the response had that day, otherwise an empty row.
        List<Date> myds = null;
        try {
            myds = StringUtils.getWeekByDate(sf.parse(captureDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The loop variable shadows the field date, which is why the field is reached through
        // this.date.
        for (Date date : myds) {
            CourseArrangementEntity bean = new CourseArrangementEntity();
            // The else branch only writes a placeholder that a later match overwrites before
            // break. For example, if the response holds days 2 and 4, those rows keep server
            // courses and the others stay empty. The loop always runs at least once because
            // setDate is only called when the field date is non-empty.
            for (int i = 0; i < this.date.size(); i++) {

                if (this.date.get(i).getToday().equals(sf.format(date))) {
                    bean.setToday(this.date.get(i).getToday());
                    bean.setWeek(this.date.get(i).getWeek());
                    bean.setDates(this.date.get(i).getDates());
                    break;
                } else {
                    bean.setToday(sf.format(date));
                    bean.setDates(new ArrayList<OtherCourseEntity>());
                    bean.setWeek(StringUtils.getWeek(sf.format(date)));
                }

            }
            dates.add(bean);
        }

        String mString = JSON.toJSONString(dates);
        mString = mString.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
        List<OtherCourseArrangementEntity> bean = JSONArray.parseArray(mString,
                OtherCourseArrangementEntity.class);

        date.clear();
        dates.clear();
        adapter.notitydatas(bean);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers a reload. It requests the current week if the button
        // was never tapped, otherwise the range stored in myda.
        if (resultCode == RESULT_OK) {
            if (fl) {
                getChatRequest(DateFormatTwoUtil.getMonday(),
                        DateFormatTwoUtil.getSunday());
            } else {
                getChatRequest(sf.format(myda.get(0)),
                        sf.format(myda.get(1)));
            }

        }
    }

    private class OtherCourseArrangementEntityAdapter extends BaseAdapter {

        private List<OtherCourseArrangementEntity> datas;
        private Context context;

        public OtherCourseArrangementEntityAdapter(Context context, List<OtherCourseArrangementEntity> datas) {
            this.datas = datas;
            this.context = context;
        }

        /**
         * The first call clears the activity's newdates list, since that list was handed to the
         * constructor. After that the adapter holds the list passed here.
         */
        public void notitydatas(List<OtherCourseArrangementEntity> datas) {
            this.datas.clear();
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View contentView, ViewGroup viewGroup) {
            // A new row view is inflated on every call and contentView is never reused.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_cour_date, null);

            TextView tv_date_cour = (TextView) contentView.findViewById(R.id.tv_date_cour);

            tv_date_cour.setText(datas.get(i).getWeek() + "(" + datas.get(i).getToday() + ")");

            final TextView tv_bg_cour = (TextView) contentView.findViewById(R.id.tv_bg_cour);

            tv_bg_cour.setText("编辑");
            // The edit label is always hidden, whether or not the day has courses.
            tv_bg_cour.setVisibility(View.INVISIBLE);

            TextView btn = (TextView) contentView.findViewById(R.id.btn);
            final UnSlideListView listview = (UnSlideListView) contentView.findViewById(R.id.listview);
            // Days with courses hide btn and get a nested course list. Empty days leave btn and
            // the list as the layout defines them.
            if (datas.get(i).getDates() != null && datas.get(i).getDates().size() > 0) {
                tv_bg_cour.setVisibility(View.INVISIBLE);
                btn.setVisibility(View.GONE);
                listview.setAdapter(new courseAdapter(CourseArrangementActivity.this, datas.get(i).getDates()));
            }

            return contentView;
        }
    }

    private class courseAdapter extends BaseAdapter {

        private List<OtherCourseEntity> datas;
        private Context context;

        public courseAdapter(Context context, List<OtherCourseEntity> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View contentViews, ViewGroup viewGroup) {
            contentViews = LayoutInflater.from(context).inflate(R.layout.item_coursentity, null);
            TextView number = (TextView) contentViews.findViewById(R.id.number);
            // Shows the position counted from one, so orderno 0 displays as "1".
            number.setText(String.valueOf(datas.get(i).getOrderno() + 1));
            TextView name = (TextView) contentViews.findViewById(R.id.name);
            name.setText(datas.get(i).getName());
            return contentViews;
        }
    }
}
