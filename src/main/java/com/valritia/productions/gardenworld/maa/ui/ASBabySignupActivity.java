/*
 * Shows a paged, pull-to-refresh list of parent-child activities fetched from the server, and
 * opens a detail screen for a tapped row. onCreate binds the views, then initView wires the list,
 * the "我的" button and the row tap handler before it fires the first page request and a separate
 * tagged post whose success is ignored. getInformation posts the session, nursery, page and count;
 * on success it hands the body to mHandler, which parses the "content" array into the adapter and
 * advances startPage. The flag field gates refresh and load-more: getInformation sets it and
 * onLoad clears it, so pull gestures are ignored while a request is pending.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ListInformationAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

/**
 * 亲子活动
 */
public class ASBabySignupActivity extends BaseActivity implements XListView.IXListViewListener{
    private ListInformationAdapter adapter;
    private TextView tvTitle;
    private Button btnOk;
    /**
     * Zero-based page index sent as startpage; it is reset to 0 on refresh and incremented only
     * after a non-empty page arrives.
     */
    private int startPage;
    /**
     * True while a list request is in flight; refresh and load-more return early while it is set.
     */
    private boolean flag;
    /**
     * Page size sent as count on every list request.
     */
    private final int COUNT = 10;
    private XListView listView;
    /**
     * Formats the start and end dates passed to the detail screen, which are joined as
     * yyyy.MM.dd-yyyy.MM.dd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babysignup);
        this.findViewById();
        this.initView();
    }

    @Override
    protected void findViewById() {
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        btnOk= (Button) findViewById(R.id.btnOk);
        listView = (XListView)findViewById(R.id.list_consult);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        flag = true;
        startPage = 0;
        tvTitle.setText("亲子活动");
        btnOk.setText("我的");
        // The adapter's data array is read directly by the row click handler and replaced by
        // mHandler when a page arrives.
        adapter = new ListInformationAdapter(this,imageLoader,options,width);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Image loading pauses only while the list is flung, not during a normal touch scroll.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ASBabySignupActivity.this, BabysingupContentActivity.class);
                // Row position i maps to data index i-1, so position 1 reads the first record;
                // each extra copies one field of that record into the intent.
                intent.putExtra("activity_id",adapter.getDatas().getJSONObject(i-1).getString("id"));
                intent.putExtra("activity_title",adapter.getDatas().getJSONObject(i-1).getString("title"));
                intent.putExtra("activity_url",adapter.getDatas().getJSONObject(i-1).getString("smallimg"));
                // signupnum is sent twice: here as the text of its Integer value, which becomes
                // "null" when the key is absent, and again below as the raw string under
                // signupnum.
                intent.putExtra("activity_signup",""+adapter.getDatas().getJSONObject(i-1).getInteger("signupnum"));
                intent.putExtra("activity_type",adapter.getDatas().getJSONObject(i-1).getString("type"));
                intent.putExtra("activity_daynum",adapter.getDatas().getJSONObject(i-1).getString("daynum"));
                intent.putExtra("summary",adapter.getDatas().getJSONObject(i-1).getString("summary"));
                intent.putExtra("visitors",adapter.getDatas().getJSONObject(i-1).getString("visitors"));
                intent.putExtra("signupnum",adapter.getDatas().getJSONObject(i-1).getString("signupnum"));
                intent.putExtra("payednum",adapter.getDatas().getJSONObject(i-1).getString("payednum"));
                intent.putExtra("rightshare",""+adapter.getDatas().getJSONObject(i-1).getInteger("rightshare"));
                // A record without a price key sends "0.0"; otherwise the float value is converted
                // to text.
                intent.putExtra("activity_price",""+(adapter.getDatas().getJSONObject(i-1).containsKey("price")? adapter.getDatas().getJSONObject(i-1).getFloat("price") : 0.0f));
                // Each side of the range falls back to --.--.-- when its key is missing or null,
                // so a record with only bgdate yields yyyy.MM.dd---.--.--.
                intent.putExtra("activity_date",(adapter.getDatas().getJSONObject(i-1).containsKey("bgdate") && adapter.getDatas().getJSONObject(i-1).getDate("bgdate") != null ? dateFormat.format(adapter.getDatas().getJSONObject(i-1).getDate("bgdate")) : "--.--.--")+"-"+(adapter.getDatas().getJSONObject(i-1).containsKey("enddate") && adapter.getDatas().getJSONObject(i-1).getDate("enddate") != null ? dateFormat.format(adapter.getDatas().getJSONObject(i-1).getDate("enddate")) : "--.--.--"));
                startActivity(intent);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ASBabySignupActivity.this,ActivityMyActivity.class);
                startActivity(intent);
            }
        });
        // Requests the first page; flag is already true at this point and is set again inside
        // getInformation.
        getInformation();
        this.deleteDott();
    }

    private void getInformation() {
        // Marks a request as pending; only onLoad clears it, on either the failure path or the
        // success path.
        flag = true;
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onFailure(String s, String s1) {
                // On failure, stops the list indicators and clears flag so that a later pull can
                // retry.
                ASBabySignupActivity.this.onLoad();
                CommonTools.showShortToast(ASBabySignupActivity.this,"请求数据失败E1002");
            }
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message msg = new Message();
                msg.arg1 = 1;
                // The raw data content goes to mHandler, which parses it on the thread that
                // created the Handler, here the UI thread.
                msg.obj = pssGenericResponse.getDataContent();
                mHandler.sendMessage(msg);
            }
        };
        RequestParams params = new RequestParams();
        // The session id and the current child's nursery id scope the query; startPage and COUNT
        // select the page.
        params.add("sid",baseApplication.getSessionId());
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("startpage",""+startPage);
        params.add("count",""+COUNT);
        HttpClientUtil.asyncPost("http://www.parenting-portal.example:8091/rest/pubactivity/nk/query/main", params, new GenericResponseHandler(this, handler));
    }

    @Override
    public void onRefresh() {
        refreshListViewInBackground();
    }

    @UiThread
    void refreshListViewInBackground() {
        if(flag){
            return;
        }
        // Refresh empties the list and restarts from page 0 before fetching.
        adapter.getDatas().clear();
        adapter.notifyDataSetChanged();
        startPage = 0;
        getInformation();
    }

    @Override
    public void onLoadMore() {
        loadMoreInBackground();
    }

    @UiThread
    void loadMoreInBackground() {
        if(flag){
            return;
        }
        // Requests the page at the current startPage; the result goes through mHandler like any
        // other page.
        getInformation();
    }

    /**
     * Ends a request cycle: clears flag, stops both list indicators and labels the refresh time.
     */
    private void onLoad() {
        flag = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // onLoad runs before parsing, so flag is cleared even when the body is null or
                    // has no content key.
                    ASBabySignupActivity.this.onLoad();
                    if(msg.obj != null){
                        JSONObject json = JSONObject.parseObject(msg.obj.toString());
                        if(json != null && json.containsKey("content")){
                            JSONArray jsonArray = json.getJSONArray("content");
                            if(jsonArray != null && jsonArray.size() > 0){
                                // setDatas receives only the latest page's array; a missing or
                                // empty array leaves both the list and startPage unchanged.
                                adapter.setDatas(jsonArray);
                                adapter.notifyDataSetChanged();
                                startPage ++;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onBackBtn(View v) {
        finish();
    }

    /**
     * 删除点点
     */
    public void deleteDott(){
        // Posts the session id with a fixed tag; success does nothing, and a failure toasts the
        // returned error message.
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
            }

            @Override
            public void onFailure(String arg0, String errorMsg) {
                CommonTools.showShortToast(ASBabySignupActivity.this,errorMsg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("tag", "sjhd");
        HttpClientUtil.asyncPost("http://www.parenting-portal.example:8091/rest/story/query/comment", params, new GenericResponseHandler(this, handler, false));
    }
}
