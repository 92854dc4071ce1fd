/*
 * Shows one account's growth-record entries in a pull-to-refresh list, 15 entries per page. The
 * account id and title come from the launching intent. requestDiaryinfo posts to the server, and
 * the response callbacks send a Message to mHandler. On success the handler appends the page to
 * the shared JSON array, advances the page counter and re-enables pulling. The adapter renders
 * each entry with its weight, height and relative date. Entries are grouped by day through
 * start-day and center-day layouts. Tapping an entry opens its detail screen with that entry's
 * fields as extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.UiThread;

/**
 * 成长记录查看全部
 *
 */
public class StartBabyMoreActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * The first format is date only. The second is a full timestamp, and its first ten characters
     * are the date part that getView compares.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView tvTitle;
    private XListView lvGrowup;
    private LinearLayout llNotLogin;
    /**
     * Busy gate for pull actions. It starts false and is set to true only by onLoad, so refresh
     * and load-more are ignored until the previous request has answered.
     */
    private boolean flag = false;
    /**
     * Page number for the next load-more request. It is 0 before the first success, and each
     * successful response adds one.
     */
    private int currentPage = 0;
    private String accId;
    private GrowupAdapter growupAdapter;
    /**
     * All loaded entries, in server order. The adapter, the click handler and refresh all read
     * this same array.
     */
    private JSONArray data = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startbabymore);
        super.onCreate(savedInstanceState);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lvGrowup = (XListView) findViewById(R.id.lvGrowup);
        llNotLogin = (LinearLayout) findViewById(R.id.llNotLogin);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        accId = getIntent().getStringExtra("accId");
        lvGrowup.setVisibility(View.VISIBLE);
        llNotLogin.setVisibility(View.GONE);

        // Starting with a new array and a new adapter means calling initView again shows only the
        // fresh first page.
        data = new JSONArray();
        growupAdapter = new GrowupAdapter();
        lvGrowup.setAdapter(growupAdapter);
        lvGrowup.setXListViewListener(this);
        lvGrowup.setPullLoadEnable(true);
        lvGrowup.setPullRefreshEnable(true);
        lvGrowup.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        lvGrowup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                JSONObject jsonDiary = data.getJSONObject(position - 1);
                Intent i = new Intent(StartBabyMoreActivity.this, DailyBabyShowActivity.class);
                i.putExtra("showMore", false);
                DiaryResource resources = null;
                if (jsonDiary.containsKey("diaryResources")) {
                    if (jsonDiary.getJSONArray("diaryResources") != null) {
                        resources = new DiaryResource();
                        resources.setValue(jsonDiary.getJSONArray("diaryResources").toString());
                    }
                }
                i.putExtra("resource", resources);
                i.putExtra("name", jsonDiary.getString("parentName"));
                i.putExtra("day", dateFormat2.format(jsonDiary.getDate("day")));
                i.putExtra("img", jsonDiary.getString("parentImg"));
                i.putExtra("content", jsonDiary.getString("content"));
                i.putExtra("praiseTimes", jsonDiary.getInteger("praiseTimes"));
                i.putExtra("commentTimes", jsonDiary.getInteger("commentTimes"));
                i.putExtra("id", jsonDiary.getString("id"));
                startActivity(i);
            }
        });

        // First page: page 0, 15 entries.
        requestDiaryinfo(0, 15);

    }

    @SuppressLint("SimpleDateFormat")
    public void initData(Object data) {
        // On null data nothing is appended, but the handler still advances currentPage and calls
        // onLoad.
        if (data == null) {
            CommonTools.showShortToast(this, StringUtils.getText(this, R.string.failedtogetdata));
            return;
        }
        // The payload is parsed as a JSON array, and its elements are appended, never replacing
        // existing ones.
        JSONArray jsonData = JSONArray.parseArray(data.toString());
        for (int i = 0; i < jsonData.size(); i++) {
            this.data.add(jsonData.get(i));
        }
        growupAdapter.notifyDataSetChanged();
    }

    class GrowupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per loaded entry. getItem and getItemId are not used for lookup; rows read
            // data directly.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click handler reads the entry from data by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SimpleDateFormat")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // View-holder pattern: views are looked up once per inflated row and then reused
            // through the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(StartBabyMoreActivity.this).inflate(R.layout.listview_babygrowup, parent, false);
                holder.ll_firstbabygrowup = (LinearLayout) convertView.findViewById(R.id.ll_firstbabygrowup);
                holder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
                holder.ivUserHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
                holder.ll_startDay = (LinearLayout) convertView.findViewById(R.id.ll_startDay);
                holder.ll_centerDay = (LinearLayout) convertView.findViewById(R.id.ll_centerDay);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
                holder.tvHeight = (TextView) convertView.findViewById(R.id.tvHeight);

                // Sets the photo to a square whose side is half of width.
                holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width / 2));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The first row always opens a day group. For later rows, the date comparison below
            // overrides this default.
            if (position == 0) {
                holder.ll_startDay.setVisibility(View.VISIBLE);
                holder.ll_centerDay.setVisibility(View.GONE);
            } else {
                holder.ll_firstbabygrowup.setVisibility(View.GONE);
                holder.ll_centerDay.setVisibility(View.VISIBLE);
                holder.ll_startDay.setVisibility(View.GONE);
            }
            JSONObject jsonDiary = data.getJSONObject(position);

            // A missing key and a null value both show "00". Otherwise the value is truncated to
            // an int, so 12.7 becomes "12".
            if (jsonDiary.containsKey("weight")) {
                if (jsonDiary.getFloat("weight") != null) {
                    float weight = jsonDiary.getFloat("weight");
                    holder.tvWeight.setText("" + (int) weight);
                } else {
                    holder.tvWeight.setText("00");
                }
            } else {
                holder.tvWeight.setText("00");
            }
            if (jsonDiary.containsKey("height")) {
                if (jsonDiary.getFloat("height") != null) {
                    float height = jsonDiary.getFloat("height");
                    holder.tvHeight.setText("" + (int) height);
                } else {
                    holder.tvHeight.setText("00");
                }
            } else {
                holder.tvHeight.setText("00");
            }

            holder.tvComment.setText(jsonDiary.getString("content"));
            String defaultImg = jsonDiary.getString("defaultImg");
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + defaultImg, holder.ivPhoto, options);
            // Grouping by day: a row whose date part (yyyy-MM-dd) matches the previous row's
            // continues that day with the center layout; a different date starts a new day.
            // Entries at 09:00 and 18:30 on the same day share the first ten characters, so the
            // second one uses the center layout.
            String createDate = dateFormat2.format(jsonDiary.getDate("day"));
            if (position > 0) {
                JSONObject previousDiary = data.getJSONObject(position - 1);
                String previousDate = dateFormat2.format(previousDiary.getDate("day"));
                if (createDate.substring(0, 10).equals(previousDate.substring(0, 10))) {
                    holder.ll_startDay.setVisibility(View.GONE);
                    holder.ll_centerDay.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_startDay.setVisibility(View.VISIBLE);
                    holder.ll_centerDay.setVisibility(View.GONE);
                }
            }
            // Unknown-date fallback, shown as the unknown label followed by " --:--".
            if (StringUtils.isEmpty(createDate)) {
                holder.tvCreateDate.setText(StringUtils.getText(StartBabyMoreActivity.this, R.string.unknown) + " --:--");
            } else {
                Calendar calendar = Calendar.getInstance();
                String today = null;
                String day = null;
                try {
                    day = dateFormat.format(dateFormat2.parse(createDate));
                    // Formatting now as a date-only string and parsing it back gives today at
                    // midnight. Stepping back one day and then one more yields the yesterday and
                    // day-before strings.
                    calendar.setTime(dateFormat.parse(dateFormat.format(System.currentTimeMillis())));

                    // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part.
                    String hourAndMinute = createDate.substring(11, 16);

                    today = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DATE, -1);
                    String yesterday = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DATE, -1);
                    String thedaybeforeYesterday = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DATE, 1);

                    // Recent entries show a relative label plus the time. Older ones show the full
                    // timestamp.
                    if (day.equals(today)) {
                        holder.tvCreateDate.setText(StringUtils.getText(StartBabyMoreActivity.this, R.string.today) + hourAndMinute);
                    } else if (day.equals(yesterday)) {
                        holder.tvCreateDate.setText(StringUtils.getText(StartBabyMoreActivity.this, R.string.yesterday) + hourAndMinute);
                    } else if (day.equals(thedaybeforeYesterday)) {
                        holder.tvCreateDate.setText(StringUtils.getText(StartBabyMoreActivity.this, R.string.thedaybeforeyesterday) + hourAndMinute);
                    } else {
                        holder.tvCreateDate.setText(createDate);
                    }
                } catch (Exception e) {
                    // Any parse or substring failure falls back to the unknown label.
                    holder.tvCreateDate.setText(StringUtils.getText(StartBabyMoreActivity.this, R.string.unknown) + " --:--");
                }
            }

            return convertView;
        }

        class Holder {
            LinearLayout ll_firstbabygrowup;
            ImageView ivBackground;
            ImageView ivUserHead;

            LinearLayout ll_startDay;
            LinearLayout ll_centerDay;
            TextView tvComment;
            ImageView ivPhoto;
            TextView tvCreateDate;
            TextView tvWeight;
            TextView tvHeight;
        }

    }

    // 获取宝贝成长信息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // arg1 is 1 for a successful response and -1 for a failure. In both cases onLoad stops
            // the list spinners and reopens the flag gate, and only success appends data and
            // advances the page.
            if (msg.arg1 == +1) {
                initData(msg.obj);
                currentPage++;
                onLoad();
            }
            if (msg.arg1 == -1) {
                onLoad();
            }
        }
    };

    public void requestDiaryinfo(int pagenum, int count) {
        RequestParams params = new RequestParams();
        params.add("pagenum", "" + pagenum);
        params.add("count", "" + count);
        params.add("acc_id", accId);
        // The request is asynchronous. Results come back through Messages to mHandler, so list and
        // adapter changes happen on the handler's thread.
        HttpClientUtil.asyncPost("http://www.vendor.example:8091/rest/query/diaryinfo/accid", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                android.os.Message msg = new android.os.Message();
                // A success Message carries the response's data content as obj, which initData
                // parses.
                msg.arg1 = 1;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                android.os.Message msg = new android.os.Message();
                msg.arg1 = -1;
                mHandler.sendMessage(msg);
            }

        }, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // Request code 1 rebuilds the list from its first page.
                initView();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is still pending. Otherwise the gate is closed until onLoad
        // reopens it.
        if (flag) {
            flag = false;
            refreshListViewInBackground();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        if (data != null) {
            // Clears the old entries before the reload, so the refreshed page replaces them
            // instead of being appended.
            data.clear();
            growupAdapter.notifyDataSetChanged();
        }
        currentPage = 0;
        requestDiaryinfo(0, 15);
    }

    @Override
    public void onLoadMore() {
        if (flag) {
            flag = false;
            loadMoreInBackground();
        }
    }

    @UiThread
    void loadMoreInBackground() {
        // Asks for the page after the last loaded one. For example, after the first success
        // currentPage is 1.
        requestDiaryinfo(currentPage, 15);
    }

    private void onLoad() {
        // Reopens the pull gate and resets both pull indicators.
        flag = true;
        lvGrowup.stopRefresh();
        lvGrowup.stopLoadMore();
        lvGrowup.setRefreshTime("刚刚");
    }

    public void onBackBtn(View v) {
        finish();
    }
}
