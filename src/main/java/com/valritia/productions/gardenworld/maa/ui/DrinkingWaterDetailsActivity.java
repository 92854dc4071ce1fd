/*
 * Shows a child's drinking-water record for a chosen day and lists per-day cup counts in a
 * ListView. On start it sets the date to today, posts the session id, the current child's id and
 * that date to the server, and hands the reply to a Handler. The Handler parses the JSON into a
 * DrinkWaterInfo, fills the header views and attaches a new DrinkingAdapter, which reads its rows
 * from that object. Picking another date in the picker stores it and fetches again only if the
 * date string changed.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DrinkWaterInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DrinkingWaterDetailsActivity extends BaseActivity {
    private ListView listview;
    private ImageView img_face;
    private TextView name;
    private TextView tvtitle;
    private TextView old;
    private TextView sex;
    private TextView weight;
    private TextView drhs;
    private ImageView mail_new;
    private TextView bzhs;
    private List<String> list;
    private DrinkingAdapter adapter;

    private Calendar calendar;
    /**
     * Holds the last parsed reply; DrinkingAdapter reads every row from it, so it must be set
     * before an adapter is attached.
     */
    private DrinkWaterInfo drinkWaterInfos;
    private LinearLayout layNewmail;
    /**
     * The day sent as the request's date parameter, built as year-month-day with a one-based month
     * and no zero padding; it is also what updateDateDisplay compares against to skip repeat
     * fetches.
     */
    private String date;

    /**
     * mMonth keeps Calendar's zero-based month, matching what DatePickerDialog takes and returns.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private static final int DATE_DIALOG_ID = 1;

    /**
     * Receives the outcome of getHttpResponse: arg1 3 carries the JSON object to show, arg1 1
     * carries a text to show as a long toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 3) {
                drinkWaterInfos = new DrinkWaterInfo();
                // msg.obj + "" turns the JSONObject back into JSON text so fastjson can map it
                // onto DrinkWaterInfo.
                drinkWaterInfos = JSON.parseObject(msg.obj + "", DrinkWaterInfo.class);
                Glide.with(DrinkingWaterDetailsActivity.this).load(drinkWaterInfos.getHead()).centerCrop()
                        .placeholder(R.drawable.dfemp).transition(DrawableTransitionOptions.withCrossFade()).into(img_face);
                name.setText(drinkWaterInfos.getName());
                old.setText(drinkWaterInfos.getAge() + "岁");
                weight.setText(drinkWaterInfos.getWeight());
                drhs.setText(drinkWaterInfos.getCurrentDay());
                bzhs.setText(drinkWaterInfos.getWeekCount());
                // The adapter is built only here, after drinkWaterInfos is assigned, so getCount
                // never runs before data exists; each successful fetch replaces it with a fresh
                // one.
                adapter = new DrinkingAdapter();
                listview.setAdapter(adapter);
            } else if (msg.arg1 == 1) {
                CommonTools.showLongToast(DrinkingWaterDetailsActivity.this, msg.obj + "");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drinkingwaterdetails);
        // Views must be bound first because initView writes the title and sets the click listener
        // on layNewmail.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        name = findViewById(R.id.name);
        tvtitle = findViewById(R.id.tvTitle);
        old = findViewById(R.id.old);
        sex = findViewById(R.id.sex);
        weight = findViewById(R.id.weight);
        drhs = findViewById(R.id.drhs);
        bzhs = findViewById(R.id.bzhs);
        mail_new = findViewById(R.id.mail_new);
        img_face = findViewById(R.id.img_face);
        layNewmail = findViewById(R.id.layNewmail);
        listview = findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        tvtitle.setText("饮水记录");
        list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(i + "");
        }
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Must run before getHttpResponse so the request carries today's date rather than a null
        // date.
        setDateTime();
        getHttpResponse();
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored mYear, mMonth and mDay, so after a pick it
                // reopens on the last chosen day.
                new DatePickerDialog(DrinkingWaterDetailsActivity.this, mDateSetListener, mYear, mMonth, mDay).show();
            }
        });

    }

    public void onBackBtn(View v) {
        finish();
    }

    //饮水详情请求
    public void getHttpResponse() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.getCurrentChild().getId());
        params.add("date", date);
        // The result is not used here; the callbacks below only post messages, and all view
        // updates happen in the Handler.
        HttpClientUtil.asyncPost("http://service.example:8091/rest/drinkwater/get_child_info", params, new GenericResponseHandler(DrinkingWaterDetailsActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                JSONObject jo = (JSONObject) pssGenericResponse.getConcreteDataObject();
                // A null or empty object counts as no data and is reported as a toast instead of
                // being parsed.
                if (jo != null && jo.size() != 0) {
                    Message msg = new Message();
                    msg.arg1 = 3;
                    msg.obj = jo;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = "暂无数据";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        }));

    }
    //DatePickDialog日期选择

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the picked values before updateDateDisplay, which builds the new date
                // string from these fields.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDateDisplay();
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // For example, month index 2 and day 5 produce a string ending in "-3-5".
        date = mYear + "" + "-" + (mMonth + 1) + "-" + mDay;
    }

    private void updateDateDisplay() {
        // Picking the day already shown builds the same string, so no request is made; a different
        // day replaces date and fetches again.
        if (!(mYear + "" + "-" + (mMonth + 1) + "-" + mDay).equals(date)) {
            date = mYear + "" + "-" + (mMonth + 1) + "-" + mDay;
            getHttpResponse();
            Log.e("DrinkingWaterDetailsActivity", mYear + "" + "-" + (mMonth + 1) + "-" + mDay);
        }
        Log.e("DrinkingWaterDetailsActivity", mYear + "-" + (mMonth + 1) + mDay);
    }

    //饮水适配器
    public class DrinkingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return drinkWaterInfos.getListdata().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new row is inflated and its four TextViews cached in a Holder tag
            // only when convertView is null.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(DrinkingWaterDetailsActivity.this).inflate(R.layout.item_drinkingwaterdetails, null);
                holder.yy = (TextView) convertView.findViewById(R.id.yy);
                holder.zhou = (TextView) convertView.findViewById(R.id.zhou);
                holder.riqi = (TextView) convertView.findViewById(R.id.riqi);
                holder.rj = (TextView) convertView.findViewById(R.id.rj);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.yy.setText("饮用  " + drinkWaterInfos.getListdata().get(position).getCount() + "  杯");
            // The week value picks the badge background: "1", "4" and "6" use shape_heshuione,
            // "2", "5" and "7" use shape_heshuitwo, and "3" uses shape_heshuithree.
            if ("1".equals(drinkWaterInfos.getListdata().get(position).getWeek())||"6".equals(drinkWaterInfos.getListdata().get(position).getWeek())) {
                holder.zhou.setBackgroundResource(R.drawable.shape_heshuione);
            }
            if ("2".equals(drinkWaterInfos.getListdata().get(position).getWeek())||"7".equals(drinkWaterInfos.getListdata().get(position).getWeek())) {
                holder.zhou.setBackgroundResource(R.drawable.shape_heshuitwo);
            }
            if ("3".equals(drinkWaterInfos.getListdata().get(position).getWeek())) {
                holder.zhou.setBackgroundResource(R.drawable.shape_heshuithree);
            }
            if ("4".equals(drinkWaterInfos.getListdata().get(position).getWeek())) {
                holder.zhou.setBackgroundResource(R.drawable.shape_heshuione);
            }
            if ("5".equals(drinkWaterInfos.getListdata().get(position).getWeek())) {
                holder.zhou.setBackgroundResource(R.drawable.shape_heshuitwo);
            }
            // The week value is shown as given after the weekday prefix, so "3" is shown with the
            // prefix followed by 3.
            holder.zhou.setText("星期" + drinkWaterInfos.getListdata().get(position).getWeek());
            holder.zhou.setTextColor(getResources().getColor(R.color.white));
            holder.riqi.setText(drinkWaterInfos.getListdata().get(position).getDate() + "");
            holder.rj.setText("人均  " + drinkWaterInfos.getListdata().get(position).getAvg() + "  杯");
            return convertView;
        }

        /**
         * Caches the row's cup count, weekday badge, date and per-person average views so reused
         * rows skip repeated findViewById calls.
         */
        class Holder {
            TextView yy;
            TextView zhou;
            TextView riqi;
            TextView rj;
        }
    }
}
