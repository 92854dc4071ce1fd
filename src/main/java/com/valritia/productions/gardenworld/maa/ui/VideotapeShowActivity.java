/*
 * Shows the comment list for one item in an XListView with pull-up loading, together with a local
 * comment input row. Replies to requestCommentByInfoId and requestAddComment arrive in callbacks
 * that post a Message to mHandler. An arg1 of 1 carries the comment JSON to initCommentData, and
 * an arg1 of -1 with an arg2 of 0 or 1 selects a failure toast. commentFlag is set by onLoad and
 * consumed by onLoadMore, so a load-more gesture only goes ahead after a response has been
 * handled. newPraise records a praise reported by the server and is returned in the result intent
 * when the screen is left with the back key or onBackBtn(View).
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.VideotapeShowAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.UiThread;

public class VideotapeShowActivity extends BaseActivity implements XListView.IXListViewListener {
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat01 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy-MM-dd");

    private TextView tvTitle;
    private XListView lsvComment;
    private EditText etComment;
    private LinearLayout ll_input;
    private VideotapeShowAdapter adapter;
    private InputMethodManager imm;
    private JSONArray showShotoArray = null;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean commentFlag = false;
    /**
     * Both flags become true only when the server reports "1" for isPraise, and nothing in this
     * class sets them back to false.
     */
    private boolean isPraise = false;
    private boolean newPraise = false;
    private int commentCounts = 0;
    private int praiseCounts = 0;
    private ArrayList<HashMap<String, String>> commentArrayList;

    /**
     * Runs on the thread that created the activity, so network callbacks reach the views through
     * this handler. For a success, onLoad runs before the null check so that the list stops
     * loading even when there is no data. A fetch failure (arg2 0) also stops loading, while a
     * failed comment post (arg2 1) only shows a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                onLoad();
                if (msg.obj == null) {
                    return;
                }
                initCommentData(msg.obj.toString());
            }
            if (msg.arg1 == -1) {
                switch (msg.arg2) {
                    case 0:
                        CommonTools.showShortToast(VideotapeShowActivity.this,
                                "获取数据失败！");
                        onLoad();
                        break;
                    case 1:
                        CommonTools.showShortToast(VideotapeShowActivity.this, "操作失败！");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotapeshow);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lsvComment = (XListView) findViewById(R.id.lsvComment);
        etComment = (EditText) findViewById(R.id.etComment);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {

        tvTitle.setText("XXXX");

        // Both counts come from the launching intent and default to 0 when missing.
        commentCounts = getIntent().getIntExtra("commentTimes", 0);
        praiseCounts = getIntent().getIntExtra("praiseTimes", 0);
        //初始化数据
        adapter = new VideotapeShowAdapter(this);
        commentArrayList = new ArrayList<HashMap<String, String>>();
        //listview绑定
        lsvComment.setAdapter(adapter);
        lsvComment.setXListViewListener(this);
        // Pull-up loading is enabled and pull-down refresh is disabled. With both flags false,
        // PauseOnScrollListener keeps images loading during scrolls and flings.
        lsvComment.setPullLoadEnable(true);
        lsvComment.setPullRefreshEnable(false);
        lsvComment.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                false, false));
    }

    public void initCommentData(String msgs) {
        // Entries with empty content are skipped, and the others are appended in server order.
        // Example: three entries where the second has empty content add two maps, each holding
        // content, senderName, formatted sendtime and id.
        JSONObject commentsJSON = JSONObject.parseObject(msgs);
        if (commentsJSON.containsKey("isPraise")) {
            String isPraied = commentsJSON.getString("isPraise");
            if (isPraied.equals("1")) {
                isPraise = true;
                newPraise = true;
            }
        }
        JSONArray showShotoArray = JSONArray.parseArray(commentsJSON.getString("diaryinfos"));
        JSONObject shotoShow = null;
        HashMap<String, String> item = null;
        for (int i = 0; i < showShotoArray.size(); i++) {

            shotoShow = showShotoArray.getJSONObject(i);
            if (shotoShow.containsKey("content") && !StringUtils.isEmpty(shotoShow.getString("content"))) {
                item = new HashMap<String, String>();
                item.put("content",
                        showShotoArray.getJSONObject(i).getString("content"));
                item.put("senderName",
                        showShotoArray.getJSONObject(i).getString("senderName"));
                item.put("sendtime",
                        dateFormat01.format(showShotoArray.getJSONObject(i).getDate("sendtime")));
                item.put("id",
                        showShotoArray.getJSONObject(i).getString("id"));
                commentArrayList.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onBackBtn(View view) {
        // Returns the launching intent with the praise flag as RESULT_OK, so the caller learns
        // whether a praise was reported.
        Intent intent = getIntent();
        intent.putExtra("isPraise", newPraise);

        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Clearing the flag before loading makes repeated pull-ups wait until onLoad sets it
        // again.
        if (commentFlag) {
            commentFlag = false;
            loadMoreInBackground();
        }
    }


    @UiThread//UI线程
    void loadMoreInBackground() {
    }

    //评论列表刷新
    private void onLoad() {
        // Sets the load-more gate again and ends both the refresh and load-more indicators.
        commentFlag = true;
        // stop refreshing
        lsvComment.stopRefresh();
        lsvComment.stopLoadMore();
        lsvComment.setRefreshTime("刚刚");
    }

    public void sendComment(View view) {
        // The keyboard and input row are hidden before validation, so they close even when the
        // text is empty.
        if (imm != null) {

            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
        ll_input.setVisibility(View.GONE);
        if (StringUtils.isEmpty(etComment.getText().toString())) {
            CommonTools.showShortToast(VideotapeShowActivity.this,
                    "评论不可以为空！");
            return;
        }

        // Adds the comment only to the local list, at index 0 so it shows first, using the current
        // time and the user's nickname. Unlike server comments, it has no id key.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("sendtime",
                dateFormat01.format(new Date(System.currentTimeMillis())));
        item.put("senderName",
                baseApplication.getUsernickname());
        item.put("content",
                etComment.getText().toString());
        commentArrayList.add(0, item);
        adapter.notifyDataSetChanged();

        commentCounts++;

        adapter.notifyDataSetChanged();
    }

    //隐藏输入键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the activity, and each touch also
        // closes the keyboard and the input row.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        ll_input.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK runs initView again, which builds a new adapter and an
        // empty comment list and re-reads both counts from the intent.
        if (requestCode == 1 && RESULT_OK
                == resultCode) {
            initView();
        }
    }

    //根据Info_id请求评论
    public void requestCommentByInfoId(String info_id, String pagenum, String count) {
        RequestParams params = new RequestParams();
        // An empty session id is sent as an empty string. pagenum and count are passed through
        // unchanged.
        params.add("s_id",
                StringUtils.isEmpty(baseApplication.getSessionId()) ? ""
                        : baseApplication.getSessionId());
        params.add("info_id", info_id);
        params.add("pagenum", pagenum);
        params.add("count", count);
        HttpClientUtil.asyncPost("http://api.example:8091/rest/query/comment/byinfoid", params,
                new GenericResponseHandler(this,
                        new LoadDatahandler() {

                            @Override
                            public void onSuccess(
                                    PssGenericResponse pssGenericResponse) {
                                // Only the data content is forwarded. The handler then parses it
                                // as the JSON object that initCommentData expects.
                                Message msg = new Message();
                                msg.arg1 = 1;
                                msg.obj = pssGenericResponse.getDataContent();
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(String header,
                                                  String exceptionContent) {
                                Message msg = new Message();
                                msg.arg1 = -1;
                                msg.arg2 = 0;
                                mHandler.sendMessage(msg);
                            }
                        }, false));
    }

    //发送评论
    public void requestAddComment(String info_id, String content, String praise) {
        RequestParams params = new RequestParams();
        params.add("info_id", info_id);
        // Unlike the comment query, this passes the session id without an emptiness check. A
        // successful post sends no message, so only failures are reported.
        params.add("s_id", baseApplication.getSessionId());
        params.add("content", content);
        params.add("praise", praise);
        HttpClientUtil.asyncPost("http://api.example:8091/rest/add/comment", params,
                new GenericResponseHandler(VideotapeShowActivity.this,
                        new LoadDatahandler() {
                            @Override
                            public void onSuccess(
                                    PssGenericResponse response) {

                            }

                            @Override
                            public void onFailure(String header,
                                                  String exceptionContent) {
                                Message msg = new Message();
                                msg.arg1 = -1;
                                msg.arg2 = 1;
                                mHandler.sendMessage(msg);
                            }
                        }, false));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same praise result as onBackBtn(View) and finishes, then still passes the key
        // to the base class.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("isPraise", newPraise);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackBtn() {
        // This overload finishes without setting a result, so the caller gets no isPraise extra.
        this.finish();
    }
}
