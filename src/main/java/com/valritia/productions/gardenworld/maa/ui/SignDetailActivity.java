/*
 * Shows one activity's details as a list fetched from the server, and lets the user share a link
 * to the activity's web page. onCreate binds the views, then initView reads the "mainid", "title"
 * and "img" intent extras, sets up the share button and calls request. request posts mainid; on
 * success the response data goes to mHandler as a Message with arg1 = 1, where it is parsed as a
 * JSON array and handed to the adapter. The share button builds its link from the share base URL
 * resource, mainid and the current child's nursery id.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.SignDetailAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class SignDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private ListView lsMain;
    /**
     * Taken from the "mainid" extra; used both as the query parameter of request and inside the
     * shared page URL.
     */
    private String mainid;
    private Button btnOk;
    private String shareTitle = "";
    /**
     * Image file name from the "img" extra; when empty, the share uses the default image resource
     * instead.
     */
    private String shareimg = "";
    private SignDetailAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdetail);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        lsMain = (ListView) this.findViewById(R.id.lsMain);
        btnOk = (Button) this.findViewById(R.id.btnOk);
    }

    @Override
    protected void initView() {
        tvTitle.setText("活动详情");
        // imageLoader, options and width come from BaseActivity; the adapter starts empty until
        // mHandler gives it data.
        adapter = new SignDetailAdapter(this,imageLoader,options,width);
        lsMain.setAdapter(adapter);
        // Extras must be read here, before request() runs at the end of initView, because request
        // sends mainid.
        mainid = this.getIntent().getStringExtra("mainid");
        shareTitle = this.getIntent().getStringExtra("title");
        shareimg = this.getIntent().getStringExtra("img");
        btnOk.setText("分享");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the network, so without it the user only gets a toast and no share
                // sheet is built.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(SignDetailActivity.this,
                            "请检查网络连接");
                    return;
                }
                // The SDK is initialised before an OnekeyShare is created, on every click.
                ShareSDK.initSDK(SignDetailActivity.this);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, "" + getString(R.string.app_name));
                // title标题，qq，qq空间等使用
                oks.setTitle(getResources().getString(R.string.app_name_info));

                // titleUrl QQ和QQ空间跳转链接
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/activitydetail.html?mainid="+mainid+"&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/activitydetail.html?mainid="+mainid+"&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
                oks.setText(shareTitle);
                // A non-empty "img" extra is appended to UrlConstants.DOWNLOAD_IMG, so "a.jpg"
                // becomes DOWNLOAD_IMG + "a.jpg"; otherwise the default share image resource is
                // used.
                if (!StringUtils.isEmpty(shareimg)) {
                    oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + shareimg);

                } else {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                }

                // 启动分享GUI
                oks.show(SignDetailActivity.this);
            }
        });
        // Runs last, so the adapter is already attached when the response arrives.
        request();
    }
    public void request(){
        RequestParams params = new RequestParams();
        params.put("mainid", mainid);
        HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/pubactivity/query/activity",params,new GenericResponseHandler(this,new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // arg1 = 1 is the only value handleMessage acts on; obj carries the raw data
                // content.
                Message mssage = new Message();
                mssage.arg1 = 1;
                mssage.obj = response.getDataContent();
                mHandler.sendMessage(mssage);
            }

            @Override
            public void onFailure(String msg, String errCode) {
                // On failure the list stays empty and only a toast is shown.
                CommonTools.showShortToast(SignDetailActivity.this,"获取活动详细内容失败！");
            }

        },false));
    }
    /**
     * Created while the activity is constructed, so messages are handled on the main thread, where
     * the adapter may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1 ) {
                // A null data content means there is nothing to show, so a toast replaces the list
                // update.
                if(msg.obj!=null) {
                    // The data's string form is parsed as a JSON array, replaced wholesale in the
                    // adapter, and the list is then refreshed.
                    JSONArray mainArray = JSONArray.parseArray(msg.obj.toString());
                    adapter.setListViewData(mainArray);
                    adapter.notifyDataSetChanged();
                }else {
                    CommonTools.showShortToast(SignDetailActivity.this, "暂时没有活动介绍");
                }
            }
        }
    };
    public void onBackBtn(View view) {
        finish();
    }
}
