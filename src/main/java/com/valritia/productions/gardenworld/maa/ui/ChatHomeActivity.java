/*
 * Runs one conversation between the parent and a single staff member, whose id, image and name
 * arrive as intent extras. getChatRequest pages through history COUNT items at a time, and its
 * callbacks pass results to mHandler, which clears the list on page 0 and puts older messages at
 * the top through initData. Pull-down refresh asks for the next older page, while the refresh
 * button starts again at page 0. Sent messages are posted by addChatRequest and appended locally
 * at once; messages pushed through the local "chat" broadcast are appended by ChatReceiver and
 * reported back through updateChatState.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ChatHomeAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ChatHomeEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.UiThread;

public class ChatHomeActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Page size sent as count on every history request.
     */
    private static final int COUNT = 10;
    private TextView tvTitle;
    //刷新按钮
    private Button btnOk;
    private Button btnSend;
    //listview控件
    private XListView lvChat;
    //listview适配器
    private ChatHomeAdapter adapter;
    //页数
    private int currentPage = 0;

    private EditText etContent;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Time of the last full load, set in initView and by the refresh button; it is sent as newTime
     * when further pages are loaded, while page-0 loads send "0".
     */
    private String bestTime=null;
    /**
     * Static, so every instance of this activity shares it. It is set at the start of each history
     * request and cleared in both callbacks, and while it is true it blocks further page loads and
     * incoming broadcasts.
     */
    private static boolean flag = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.arg1) {
                case -1:
                    // A failed page load rolls the page number back so the next pull asks for the
                    // same page again; it never goes below 0.
                    if (currentPage > 0) currentPage--;
                    onLoad();
                    break;
                case 1:
                    onLoad();
                    // Page 0 means a fresh load, so existing rows, including locally appended
                    // ones, are dropped before the new data is added.
                    if (currentPage == 0) {
                        adapter.getDatas().clear();
                        adapter.notifyDataSetChanged();
                    }
                    int size = initData(msg.obj);
                    if (size > 0) {
                        adapter.notifyDataSetChanged();
                        // initData inserts at the top, so selecting position size scrolls to about
                        // where the newly loaded block ends; for example, 10 older messages added
                        // above 5 shown ones put the selection at 10.
                        lvChat.setSelection(size);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These static fields are set in initView and read by the requests and the receiver, so they
     * hold the values of the most recently created instance.
     */
    private static String empId;
    private static String empImg;
    private static String empName;
    private ChatReceiver chatReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chathome);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnSend = (Button) findViewById(R.id.btnSend);
        lvChat = (XListView) findViewById(R.id.lvChat);
        etContent= (EditText) findViewById(R.id.etContent);
    }

    @Override
    protected void initView() {
        bestTime=dateFormat.format(new Date());
        empId=getIntent().getStringExtra("empId");
        empImg=getIntent().getStringExtra("empImg");
        empName=getIntent().getStringExtra("empName");
        btnOk.setText("刷新");
        tvTitle.setText("与"+empName+"对话");

        //适配器实例
        adapter = new ChatHomeAdapter(this, imageLoader, headOptions);
        lvChat.setAdapter(adapter);
        //listview设置刷新监听
        lvChat.setXListViewListener(this);
        //关闭上拉加载更多
        lvChat.setPullLoadEnable(false);
        //启用下拉刷新，设置监听器，需要两个都调用。
        lvChat.setPullRefreshEnable(true);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so it is dismissed even when an empty send is
                // rejected.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if(StringUtils.isEmpty(etContent.getText().toString())){
                    CommonTools.showShortToast(ChatHomeActivity.this,"不能发空内容");
                    return;
                }
                // The message is appended locally with tag 1 before the server answers, and it
                // stays in the list even if the send fails, which only shows a toast.
                addChatRequest(etContent.getText().toString());
                ChatHomeEntity entity = new ChatHomeEntity();
                entity.setContent(etContent.getText().toString());
                entity.setTime(new Date());
                entity.setParentHead(baseApplication.getUserImg());
                entity.setTag(1);
                adapter.getDatas().add(entity);
                adapter.notifyDataSetChanged();
                lvChat.setSelection(adapter.getDatas().size());
                etContent.setText("");

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh starts paging again: page 0 clears the list when the response arrives,
                // and bestTime moves to now.
                currentPage = 0;
                bestTime=dateFormat.format(new Date());
                getChatRequest("0", COUNT + "", "0");
            }
        });
        // First load of page 0; the receiver is registered after it and unregistered in onDestroy.
        currentPage = 0;
        getChatRequest(currentPage + "", COUNT + "", "0");
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver = new ChatReceiver(), new IntentFilter("chat"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh loads older history, not newer messages.
        loadMoreInBackground();
    }

    @UiThread
    public void loadMoreInBackground() {
        // The pull is ignored while a request is running, so currentPage moves forward only once
        // per request in flight.
        if (flag)
            return;
        currentPage++;
        getChatRequest(currentPage + "", COUNT + "", bestTime);
    }

    @Override
    public void onLoadMore() {


    }

    /**
     * Both handler branches call this, so the pull-down header closes whether the load succeeded
     * or failed.
     */
    private void onLoad() {
        lvChat.stopRefresh();
        lvChat.setRefreshTime("刚刚");
    }

    /**
     * Page and count arrive as strings because RequestParams.add takes strings; callers convert
     * them first.
     */
    private void getChatRequest(String currentPage, String count, String newTime) {
        flag = true;
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("ouId", BaseApplication.getCurrentChild().getNurseryId());
        params.add("empId", empId);
        params.add("newTime", newTime);
        params.add("startpage", currentPage);
        params.add("count", count);
        HttpClientUtil.asyncPost("http://server.example:8091/rest/imchat/query/maa/page", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
                flag = false;
            }

            @Override
            public void onFailure(String code, String error) {
                Message msg = new Message();
                msg.arg1 = -1;
                mHandler.sendMessage(msg);
                flag = false;
            }
        }, true));
    }

    private void addChatRequest(String content){
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("ouId", BaseApplication.getCurrentChild().getNurseryId());
        params.add("empId", empId);
        params.add("content", content);
        HttpClientUtil.asyncPost("http://server.example:8091/rest/imchat/add/maa/one", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                CommonTools.showShortToast(ChatHomeActivity.this,"发送成功");
            }

            @Override
            public void onFailure(String code, String error) {
                CommonTools.showShortToast(ChatHomeActivity.this,"发送失败");
            }
        }, true));
    }

    /**
     * Returns how many entries were parsed so the handler can scroll; a null body returns 0
     * without touching the list. Each entry is inserted at index 0, so the array order is
     * reversed: [a, b, c] ends up as c, b, a above the rows already shown.
     */
    public int initData(Object obj) {
        if (obj == null)
            return 0;
        JSONArray jsonArray = JSONArray.parseArray(obj.toString());
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            ChatHomeEntity entity = new ChatHomeEntity();
            entity.setId(json.getString("ID"));
            entity.setTag(json.getInteger("TAG"));
            entity.setEmpId(json.getString("EMP_ID"));
            entity.setParentId(json.getString("PARENT_ID"));
            entity.setTime(json.getDate("TIME"));
            entity.setContent(json.getString("CONTENT"));
            // Tag 0 marks a message from the staff member and shows their image; any other tag is
            // treated as the parent's own and shows the user's image.
            if (entity.getTag() == 0) {
                entity.setEmpHead(empImg);
            } else {
                entity.setParentHead(baseApplication.getUserImg());
            }
            adapter.getDatas().add(0, entity);
        }
        return jsonArray.size();
    }
    /**
     * Sends the chat id of a pushed message to the server; the outcome is shown only as a toast.
     */
    private void updateChatState(String id){
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("ouId", BaseApplication.getCurrentChild().getNurseryId());
        params.add("chatId", id);
        HttpClientUtil.asyncPost("http://server.example:8091/rest/imchat/update/state", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                CommonTools.showShortToast(ChatHomeActivity.this,"发送成功");
            }

            @Override
            public void onFailure(String code, String error) {
                CommonTools.showShortToast(ChatHomeActivity.this,"发送失败");
            }
        }, true));
    }

    /**
     * Handles local broadcasts with action "chat" that carry chatId, content, time and accEmpId
     * extras.
     */
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chat")) {
                // Pushed messages are skipped while a history load is in flight or before the
                // adapter exists, and messages for a different staff member are ignored.
                if (flag)
                    return;
                if(adapter==null)
                    return;
                String chatId = intent.getStringExtra("chatId");
                String content=intent.getStringExtra("content");
                String time=intent.getStringExtra("time");
                String accEmpId=intent.getStringExtra("accEmpId");
                if (!accEmpId.equals(empId))
                    return;
                // time is parsed as epoch milliseconds; if parsing fails the message keeps 0,
                // which Date reads as the start of the epoch.
                long sendTime=0;
                try{
                    sendTime=Long.parseLong(time);
                }catch(Exception e){

                }
                ChatHomeEntity entity = new ChatHomeEntity();
                entity.setTag(0);
                entity.setEmpId(accEmpId);
                entity.setTime(new Date(sendTime));
                entity.setContent(content);
                entity.setEmpHead(empImg);
                // Appended at the bottom like a sent message, then the server is told about this
                // chat id.
                adapter.getDatas().add(entity);
                adapter.notifyDataSetChanged();
                lvChat.setSelection(adapter.getDatas().size());
                updateChatState(chatId);
            }
        }
        public ChatReceiver() {

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK so ChatEmpActivity resets the row's count, and the event still goes
        // on to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            ChatHomeActivity.this.setResult(Activity.RESULT_OK,null);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Bound from the layout; it gives the same result as the back key, so the list row's count is
     * cleared.
     */
    public void onBackBtn(View view) {
        ChatHomeActivity.this.setResult(Activity.RESULT_OK,null);
        finish();
    }
}
