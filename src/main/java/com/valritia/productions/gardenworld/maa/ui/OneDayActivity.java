/*
 * Shows one child's daily record for a chosen day as category groups of questions with their
 * recorded option, plus a separate overall-evaluation text. Clicks on the three date labels, the
 * two arrows or the date picker first move the date window through updateTitle, then call BindData
 * with the middle date converted to request format. BindData fetches the record over HTTP and
 * reports each outcome as a Message to mHandler. mHandler switches between the error and main
 * layouts and rebuilds the arrays that CommentCateAdapter reads.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OneDayActivity extends BaseActivity {

    private TextView tvTitle;

    /**
     * These two layouts are shown inversely: every handler case makes one visible and the other
     * gone.
     */
    private LinearLayout layMain, layError;

    private ImageView ivError;

    private TextView content;

    private ImageView imgTurnleft, imgTurnright;

    /**
     * tvTd shows the whole display-format date, while tvYd and tvTod show it from index 5,
     * dropping the four-digit year and the 年 character.
     */
    private TextView tvYd, tvTd, tvTod;

    private ExpandableListView listview_comment;

    DateWindow datepicker;

    /**
     * The three dates are held in dateFormat02 form; updateTitle builds the new window from one of
     * them.
     */
    private String currentTd, currentYd, currentTod;

    /**
     * One Calendar is shared by all updateTitle calls; each mode calls setTime first, so no offset
     * carries over between calls.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * dateFormat is the form used in the request URL, and dateFormat02 is the displayed form;
     * clicks parse the displayed text with dateFormat02 and re-format it with dateFormat.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月dd");

    private CommentCateAdapter cateAdapter = new CommentCateAdapter();

    private JSONArray arrayCate = new JSONArray(); // 分类

    /**
     * Entry i holds the questions of category i in arrayCate, and the adapter relies on this index
     * alignment for groups and children.
     */
    private List<JSONArray> allCateQuestion = new ArrayList<JSONArray>();

    private JSONArray arrayQuestion = new JSONArray(); // 问题

    private JSONArray arrayInstance = new JSONArray(); // 问答

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread; network callbacks post here and all view changes happen in handleMessage. arg1
     * codes: 1 no data, 2 no network, -1 load failure, 3 data in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
            case 1:
                layMain.setVisibility(View.GONE);
                layError.setVisibility(View.VISIBLE);
                ivError.setBackgroundResource(R.drawable.nofind); // 显示的是没有数据
                break;
            case 2:
                layError.setVisibility(View.VISIBLE);
                layMain.setVisibility(View.GONE);
                ivError.setBackgroundResource(R.drawable.nowlan);// 显示的是没有信号
                break;
            case -1:
                layMain.setVisibility(View.GONE);
                layError.setVisibility(View.VISIBLE);
                ivError.setBackgroundResource(R.drawable.refresh); // 显示的是刷新
                break;
            case 3:
                layError.setVisibility(View.GONE);
                layMain.setVisibility(View.VISIBLE);
                JSONArray temp = (JSONArray) msg.obj;
                // Only the first element of the response array is read; its cate, question and
                // instance fields are JSON text that is parsed again into arrays.
                JSONObject tempJson = temp.getJSONObject(0);
                arrayCate = JSONArray.parseArray(tempJson.getString("cate")); // 分类
                arrayQuestion = JSONArray.parseArray(tempJson
                        .getString("question")); // 问题
                arrayInstance = JSONArray.parseArray(tempJson
                        .getString("instance")); // 问答
                // A fresh list is built so groups from a previously loaded date do not remain.
                allCateQuestion = new ArrayList<JSONArray>();
                for (int i = 0; i < arrayCate.size(); i++) {
                    JSONObject tempCate = (JSONObject) arrayCate.get(i);
                    String catename = tempCate.get("name").toString();
                    JSONArray tempArray = new JSONArray();
                    for (int j = 0; j < arrayQuestion.size(); j++) {
                        JSONObject tempQuestion = (JSONObject) arrayQuestion
                                .get(j);
                        String questionname = tempQuestion.get("name")
                                .toString();
                        // Ids are compared as strings, so a numeric 3 and a text "3" both become
                        // "3" and match; a question whose cateid matches no category is left out
                        // of every group.
                        if (tempCate.get("id")
                                .toString()
                                .equals(tempQuestion.get("cateid").toString())) {
                            if (arrayInstance.size() > 0) {
                                for (int k = 0; k < arrayInstance.size(); k++) {
                                    JSONObject tempInstance = (JSONObject) arrayInstance
                                            .get(k);
                                    // An instance is matched by question name and category name,
                                    // not by id; if several match, the last one's option remains,
                                    // and if none match no option key is set, so getChildView
                                    // falls back to 无评价.
                                    if (tempInstance.get("questionname")
                                            .toString().equals(questionname)) {
                                        if (tempInstance.get("catename")
                                                .toString().equals(catename)) {
                                            if (tempInstance.get("optionsname")
                                                    .toString().equals("")) {
                                                tempQuestion.put("option",
                                                        "无评价");
                                            } else {
                                                tempQuestion
                                                        .put("option",
                                                                tempInstance
                                                                        .get("optionsname")
                                                                        .toString());
                                            }

                                        }
                                    }
                                }
                            } else {
                                // With an empty instance array, every question in the category
                                // gets 无评价.
                                tempQuestion.put("option", "无评价");
                            }
                            tempArray.add(tempQuestion);
                        }
                    }
                    allCateQuestion.add(tempArray);
                }
            	// Cleared first so a day with no ComprehensiveEvaluation entry does not keep the
            	// previous day's text; the loop stops at the first matching entry.
            	content.setText("");
                // The double cast reads every element as a JSONObject; an element of any other
                // type would throw ClassCastException here.
                for(JSONObject obj:(Iterable<JSONObject>) (Iterable) arrayInstance){
                	if(obj.get("catename").toString().equals("ComprehensiveEvaluation")){
                		content.setText(obj.get("optionsname").toString());
                		break;
                	}
                }
                // Notified only after arrayCate and allCateQuestion are both replaced, so group
                // and child counts agree when the list redraws.
                cateAdapter.notifyDataSetChanged();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneday);
        // findViewById already requests today's record before the adapter is attached, and
        // initView requests the same date again; each response replaces all data, so whichever
        // arrives last is shown.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layMain = (LinearLayout) findViewById(R.id.layMain);
        layError = (LinearLayout) findViewById(R.id.layError);
        ivError = (ImageView) findViewById(R.id.ivError);
        content = (TextView) findViewById(R.id.content);
        imgTurnleft = (ImageView) findViewById(R.id.imgTurnleft);
        imgTurnright = (ImageView) findViewById(R.id.imgTurnright);
        tvYd = (TextView) findViewById(R.id.tvyd);
        tvTd = (TextView) findViewById(R.id.tvtd);
        tvTod = (TextView) findViewById(R.id.tvtod);
        listview_comment = (ExpandableListView) findViewById(R.id.onedaydtl);
        // Removes the default expand arrow; a cache color hint of 0 is transparent.
        listview_comment.setGroupIndicator(null);
        listview_comment.setCacheColorHint(0);
        String today = dateFormat.format(new Date());
        BindData(today);
        listview_comment.setAdapter(cateAdapter);
    }

    @Override
    protected void initView() {
        tvTitle.setText("宝宝一天");
        tvYd.setOnClickListener(new MyOnClickListener());
        tvTd.setOnClickListener(new MyOnClickListener());
        tvTod.setOnClickListener(new MyOnClickListener());
        imgTurnleft.setOnClickListener(new MyOnClickListener());
        imgTurnright.setOnClickListener(new MyOnClickListener());
        try {
            // Mode 2 centres the window on today; a ParseException is ignored, leaving the labels
            // unset.
            updateTitle(dateFormat02.format(System.currentTimeMillis()), 2); // 初始化今天
        } catch (ParseException e) {
        }
        BindData(dateFormat.format(new Date()));
    }

    /**
     * Each branch moves the date window first and then reloads using tvTd's new text, so the
     * request always matches the middle label.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.tvyd) {
                    // tvyd and imgTurnleft pass the old right-hand date to mode 0, moving the
                    // window back one day; tvtod and imgTurnright pass the old left-hand date to
                    // mode 1, moving it forward one day.
                    updateTitle(currentTod, 0);
                    BindData(dateFormat.format(dateFormat02.parse(tvTd.getText()
                            .toString())));
                } else if (id == R.id.tvtd) {
                    datepicker = new DateWindow(OneDayActivity.this,
                            new IPickDate() {
                                @Override
                                public void onPickDate(int y, int m, int d) {
                                    try {
                                        updateTitle(y + "年" + m + "月" + d, 2);
                                        // The request date is built straight from the picker's
                                        // numbers rather than through dateFormat.
                                        String get = y + "-" + m + "-" + d;
                                        BindData(get);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelPickDate() {
                                }
                            });

                    datepicker.showAtLocation(
                            (View) OneDayActivity.this.findViewById(R.id.oneday),
                            Gravity.CENTER, 0, 0);
                } else if (id == R.id.tvtod) {
                    updateTitle(currentYd, 1);
                    BindData(dateFormat.format(dateFormat02.parse(tvTd.getText()
                            .toString())));
                } else if (id == R.id.imgTurnleft) {
                    updateTitle(currentTod, 0);
                    BindData(dateFormat.format(dateFormat02.parse(tvTd.getText()
                            .toString())));
                } else if (id == R.id.imgTurnright) {
                    updateTitle(currentYd, 1);
                    BindData(dateFormat.format(dateFormat02.parse(tvTd.getText()
                            .toString())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonTools.showShortToast(OneDayActivity.this, "数据异常！");
                AppManager.getInstance().killActivity(OneDayActivity.this);
            }
        }
    }

    /**
     * @throws ParseException
     *             根据mode选择更新哪一天
     */
    public void updateTitle(String get, int mode) throws ParseException {
        // Mode 0 with date D gives right D-1, middle D-2, left D-3; mode 1 with D gives left D+1,
        // middle D+2, right D+3; mode 2 centres on D with D-1 and D+1 on either side.
        switch (mode) {
        case 0:
            calendar.setTime(dateFormat02.parse(get));
            calendar.add(calendar.DATE, -1);
            currentTod = dateFormat02.format(calendar.getTime());
            // substring(5) keeps "MM月dd" from the "yyyy年MM月dd" form, assuming a four-digit year.
            tvTod.setText(currentTod.substring(5, currentTod.length()));

            calendar.add(calendar.DATE, -1);
            currentTd = dateFormat02.format(calendar.getTime());
            // substring(0, length) keeps the whole string, so tvTd always holds text that
            // dateFormat02 can parse back.
            tvTd.setText(currentTd.substring(0, currentTd.length()));

            calendar.add(calendar.DATE, -1);
            currentYd = dateFormat02.format(calendar.getTime());
            tvYd.setText(currentYd.substring(5, currentYd.length()));
            break;
        case 1:
            calendar.setTime(dateFormat02.parse(get));
            calendar.add(calendar.DATE, 1);
            currentYd = dateFormat02.format(calendar.getTime());
            tvYd.setText(currentYd.substring(5, currentYd.length()));

            calendar.add(calendar.DATE, 1);
            currentTd = dateFormat02.format(calendar.getTime());
            tvTd.setText(currentTd.substring(0, currentTd.length()));

            calendar.add(calendar.DATE, 1);
            currentTod = dateFormat02.format(calendar.getTime());
            tvTod.setText(currentTod.substring(5, currentTod.length()));
            break;
        case 2:
            // The given string is stored as is rather than re-formatted, so tvTd shows exactly
            // what the caller passed, such as the picker's unpadded text, while both neighbours
            // are re-formatted.
            currentTd = get;
            
            calendar.setTime(dateFormat02.parse(currentTd));
            calendar.add(calendar.DATE, -1);
            currentYd = dateFormat02.format(calendar.getTime());
            
            // Adding 2 is needed because the calendar already sits one day before currentTd.
            calendar.add(calendar.DATE, 2);
            currentTod = dateFormat02.format(calendar.getTime());
            
            tvYd.setText(currentYd.substring(5, currentYd.length()));
            tvTd.setText(currentTd.substring(0, currentTd.length()));
            tvTod.setText(currentTod.substring(5, currentTod.length()));
            break;
        default:
            break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void BindData(String date) {
        // INVISIBLE keeps the main layout's space while loading, unlike the GONE used by the
        // handler's error cases.
        layError.setVisibility(View.GONE);
        layMain.setVisibility(View.INVISIBLE);
        // Without a network no request is made; code 2 shows the no-signal image.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) { // 如果没网
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
        } else {
            LoadDatahandler handler = new LoadDatahandler() {
                @Override
                public void onSuccess(
                        PssGenericResponse pssGenericResponse) {
                    JSONArray json = (JSONArray) JSONArray
                            .parse(pssGenericResponse.getDataContent());
                    // A null or empty array is reported as code 1, the same as no data.
                    if (null != json && json.size()!=0) {
                        Message msg = new Message();
                        msg.arg1 = 3;
                        msg.obj = json;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    Message msg = new Message();
                    // E-6505 is treated as no data; any other failure shows the refresh image,
                    // which onError uses to decide on a retry.
                    if (code.equals("E-6505")) {
                        msg.arg1 = 1; // 没有找到数据
                    } else {
                        msg.arg1 = -1; // 加载失败
                    }
                    mHandler.sendMessage(msg);
                }
            };

            // A null date falls back to today in request format.
            if (date == null)
                date = dateFormat.format(new Date());

            String URI = "http://www.kindergarten.example:8091/rest/document/dailyrecord/"
                    + "{s_id}/{child_id}/{date}";

            // Placeholders are filled with the session id, the static current child's id and the
            // date; if any placeholder were absent from the template, its replace would change
            // nothing.
            URI = URI.replace("{s_id}", baseApplication.getSessionId())
                    .replace("{child_id}", BaseApplication.currentChild.getId())
                    .replace("{date}", date);

            HttpClientUtil.asyncGet(URI, null, new GenericResponseHandler(OneDayActivity.this, handler, true));
        }
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(OneDayActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onError(View v) {
        // The error state is identified by comparing drawable constant states: the refresh image
        // retries the middle date, and the no-signal image does nothing.
        if (ivError.getBackground().getCurrent().getConstantState() == getResources()
                .getDrawable(R.drawable.refresh).getConstantState()) {
            // Hidden before retrying so a tap cannot be seen twice while BindData runs.
            layError.setVisibility(View.INVISIBLE);
            try {
                BindData( dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
            } catch (ParseException e) {
            }
        } else if (ivError.getBackground().getCurrent().getConstantState() == getResources()
                .getDrawable(R.drawable.nowlan).getConstantState()) {
            // 无网络的事件
        }
    }

    /**
     * @描述:Adapter
     */
    public class CommentCateAdapter extends BaseExpandableListAdapter {

        /**
         * Returns the question object from allCateQuestion, carrying the option key that the
         * handler may have added.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return allCateQuestion.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return allCateQuestion.get(groupPosition).size();
        }

        // group method stuff
        public Object getGroup(int groupPosition) {
            return arrayCate.get(groupPosition);
        }

        public int getGroupCount() {
            return arrayCate.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // A new view is inflated on every call, ignoring convertView.
            convertView = View.inflate(OneDayActivity.this,
                    R.layout.activity_list_childdailyrecord_item, null);
            if (getGroupCount() <= 0) {
                return convertView;
            }
            TextView tv = null;
            int parentHeight = 0;
            LinearLayout linearLayout = (LinearLayout) convertView
                    .findViewById(R.id.groupLinearLayout);
            // Row height is one twenty-third of height: for height 1920, integer division gives
            // 83.
            parentHeight = height / 23;
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            layoutParams.height = parentHeight; // 高度

            tv = (TextView) convertView.findViewById(R.id.comment_catename);
            // Heights under 1000 use 1280, so text never drops below 18 times 1280/1200 = 19.2;
            // height 1920 gives d = 1.6 and size 28.8.
            float d = (height < 1000 ? 1280 : height) / 1200f;
            tv.setTextSize(18 * d);
            tv.setText(((JSONObject) getGroup(groupPosition)).get("name")
                    .toString());
            // Each group expands as it is drawn, so every category appears open and cannot stay
            // collapsed.
            listview_comment.expandGroup(groupPosition);
            return convertView;
        }

        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            convertView = View.inflate(OneDayActivity.this,
                    R.layout.activity_list_childdailyrecord_item_item, null);
            if (getChildrenCount(groupPosition) <= 0) {
                return convertView;
            }
            JSONObject json = (JSONObject) getChild(groupPosition, childPosition);
            TextView tv = null;
            tv = (TextView) convertView.findViewById(R.id.comment_questionname);
            // For height 1920, the question name gets 16 × 1920/1280 = 24 and the option gets 16 ×
            // 1920/1400 ≈ 21.9; under 1000 both stay 16.
            float d = (height < 1000 ? 1280 : height) / 1280f;
            tv.setTextSize(16 * d);
            tv.setText(json.get("name").toString());
            tv = (TextView) convertView.findViewById(R.id.comment_questionoption);
            d = (height < 1000 ? 1400 : height) / 1400f;
            tv.setTextSize(16 * d);
            // The option key is missing when no instance matched this question, so the same 无评价
            // text shows as for an empty option.
            if(json.containsKey("option"))
            	tv.setText(json.get("option").toString());
            else
            	tv.setText("无评价");
            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are display only and do not respond to clicks.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

}
