/*
 * Shows a paged, pull-to-refresh list of parent-child activities fetched from the server, and
 * opens a details screen for a tapped row. getInformation posts the session id, startPage and a
 * page size of COUNT. Its success callback hands the response text to mHandler, which parses it,
 * fills the adapter and advances startPage, while onLoad ends the list's refresh and load-more
 * states. The flag field is set before each request and cleared in onLoad, so refresh and
 * load-more gestures are dropped while a request is pending. initView wires the list and buttons
 * and starts the first load.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.ListInformationAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

public class BabySignupActivity extends BaseActivity implements XListView.IXListViewListener{

    private TextView tvTitle;
    private Button btnOk;

    private XListView listView;

    /**
     * True while a getInformation request is outstanding. It is set in getInformation and cleared
     * by onLoad on both success and failure, which makes refreshListViewInBackground and
     * loadMoreInBackground return without requesting.
     */
    private boolean flag;

    /**
     * Page size sent as the count parameter of every list request.
     */
    private final int COUNT = 10;
    private ListInformationAdapter adapter;

    /**
     * Zero-based page index sent with the next request. It is reset to 0 on refresh and
     * incremented only after a page with at least one item arrives, so an empty page is requested
     * again next time.
     */
    private int startPage;

    /**
     * Formats the activity start and end dates passed to the details screen as year.month.day
     * separated by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Bound to the thread that constructs the activity, so the success callback forwards the
     * response body here and the adapter is updated on that thread. Only messages with arg1 equal
     * to 1 are handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1){
                case 1:
                    onLoad();
                    // onLoad has already run, so a null body just ends the loading state without
                    // touching the list.
                    if(msg.obj == null){
                        break;
                    }
                    com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(msg.obj.toString());
                    // Only a non-empty content array is given to the adapter; a missing key or an
                    // empty array leaves the list and startPage unchanged.
                    if(json!=null && json.containsKey("content")){
                        JSONArray array = json.getJSONArray("content");
                        if(array!=null && array.size()>0){
                            adapter.setDatas(array);
                            adapter.notifyDataSetChanged();
                            startPage++;
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babysignup);
        findViewById();
        initView();
    }



    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk=(Button) findViewById(R.id.btnOk);
        listView = (XListView) findViewById(R.id.list_consult);
    }

    @Override
    protected void initView() {
        flag = true;
        startPage=0;
        tvTitle.setText("亲子活动");
        btnOk.setText(StringUtils.getText(this, R.string.my));
        // imageLoader, options and width are inherited fields, not declared in this class.
        adapter = new ListInformationAdapter(this, imageLoader, options, width);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Pauses image loading while the list is flung but not during a normal scroll; the two
        // flags are pauseOnScroll false and pauseOnFling true.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BabySignupActivity.this,BabySignupDetailsActivity.class);
               JSONArray array = adapter.getDatas();
                // List positions are offset by one from the adapter data: position 1 maps to data
                // index 0. The code therefore assumes exactly one row sits above the data.
                Log.d("sun", "onItemClick: json="+array.getJSONObject(position-1));

                intent.putExtra("activity_id", adapter.getDatas().getJSONObject(position-1).getString("id"));
                intent.putExtra("activity_title", adapter.getDatas().getJSONObject(position-1).getString("title"));
                intent.putExtra("activity_url", adapter.getDatas().getJSONObject(position-1).getString("smallimg"));
                // Integer fields are turned into text by concatenation, so an absent signupnum or
                // rightshare arrives as the string "null". The details screen compares rightshare
                // with "1".
                intent.putExtra("activity_signup", adapter.getDatas().getJSONObject(position-1).getInteger("signupnum")+"");
                intent.putExtra("activity_type", adapter.getDatas().getJSONObject(position-1).getString("type"));
                Log.d("sun", "onItemClick:adapter.getDatas().getJSONObject(position-1).getString(\"type\") " + adapter.getDatas().getJSONObject(position-1).getString("type"));
                intent.putExtra("activity_daynum", adapter.getDatas().getJSONObject(position-1).getString("daynum"));
                intent.putExtra("summary", adapter.getDatas().getJSONObject(position-1).getString("summary"));
                intent.putExtra("visitors", adapter.getDatas().getJSONObject(position-1).getString("visitors"));
                intent.putExtra("signupnum", adapter.getDatas().getJSONObject(position-1).getString("signupnum"));
                intent.putExtra("payednum", adapter.getDatas().getJSONObject(position-1).getString("payednum"));
                intent.putExtra("url", adapter.getDatas().getJSONObject(position-1).getString("url"));
                intent.putExtra("rightshare", adapter.getDatas().getJSONObject(position-1).getInteger("rightshare")+"");
                // Sends the price as text, or 0.0 when the item has no price key; for example, a
                // price of 12.5 becomes "12.5".
                intent.putExtra("activity_price", ""+(adapter.getDatas().getJSONObject(position-1).containsKey("price") ? adapter.getDatas().getJSONObject(position-1).getFloat("price").floatValue() : 0.0F));
                // Builds the range as start-end, with each part formatted by dateFormat or
                // replaced by --.--.-- when missing or null. For example, a missing end date gives
                // "yyyy.MM.dd---.--.--".
                intent.putExtra("activity_date", (adapter.getDatas().getJSONObject(position-1).containsKey("bgdate") && adapter.getDatas().getJSONObject(position-1).getDate("bgdate") != null ?dateFormat.format(adapter.getDatas().getJSONObject(position-1).getDate("bgdate")) : "--.--.--")+ "-" +
                        (adapter.getDatas().getJSONObject(position-1).containsKey("enddate") && adapter.getDatas().getJSONObject(position-1).getDate("enddate") != null ?dateFormat.format(adapter.getDatas().getJSONObject(position-1).getDate("enddate")) :"--.--.--"));

                // This screen finishes right after launching the details screen, which is why the
                // details screen starts it again on back.
                startActivityForResult(intent,1000);
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击我的活动，打开自己报名的亲子活动列表
                Intent intent = new Intent(BabySignupActivity.this,ActivityMyActivity.class);
                startActivity(intent);
            }
        });



        // Loads page 0 and sends the separate deleteDott request; both run asynchronously and
        // neither waits for the other.
        getInformation();
        deleteDott();

    }

    /**
     * Marks a request as pending before posting, so the pull handlers ignore further gestures
     * until onLoad runs. The current startPage is sent, so calling this again without a reset
     * fetches the next page.
     */
    private void getInformation(){
        flag = true;
        LoadDatahandler datahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssResponse) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = pssResponse.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Clears the pending flag and stops the list indicators even though no data
                // arrived, so the user can retry by pulling again.
                onLoad();
                CommonTools.showShortToast(BabySignupActivity.this, errorMsg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id",baseApplication.getSessionId());
        params.add("startpage",startPage+"");
        params.add("count",COUNT+"");
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/pubactivity/query/activitylist2", params, new GenericResponseHandler(this, datahandler));
    }

    @Override
    public void onRefresh() {
        refreshListViewInBackground();
    }

    /**
     * Clears the adapter's data and restarts from page 0; this is skipped while a request is
     * pending.
     */
    @UiThread
    void refreshListViewInBackground() {
        if(flag){
            return;
        }
        adapter.getDatas().clear();
        adapter.notifyDataSetChanged();
        startPage=0;
        getInformation();
    }

    @Override
    public void onLoadMore() {
        loadMoreInBackground();
    }

    /**
     * Requests the page at startPage; this is skipped while a request is pending.
     */
    @UiThread
    void loadMoreInBackground() {
        if(flag){
            return;
        }
        getInformation();
    }

    /**
     * Ends any pull-refresh or load-more animation and re-enables new requests by clearing flag.
     */
    private void onLoad() {
        flag=false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    public void onBackBtn(View v){
        finish();
    }

    /**
     * Posts the session id with a fixed tag to a comment endpoint. The response body is ignored,
     * and only failures are shown as a toast.
     */
    public void deleteDott(){
        LoadDatahandler datahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssResponse) {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                CommonTools.showShortToast(BabySignupActivity.this, errorMsg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid",baseApplication.getSessionId());
        params.add("tag","sjhd");
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/story/query/comment", params, new GenericResponseHandler(this, datahandler,false));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches the details launch; on RESULT_OK the list is fetched again at
        // the current startPage.
        if(requestCode==1000 && resultCode==RESULT_OK){
            getInformation();
        }
    }
}
