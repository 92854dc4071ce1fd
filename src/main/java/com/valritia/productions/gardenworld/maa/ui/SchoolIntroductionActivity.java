/*
 * Loads and shows a school's introduction text, name and image carousel, and lets the user share a
 * link to it. sendHttpRequest posts the session and child ids; the response callbacks and the
 * network check turn each outcome into a Message whose arg1 code mHandler switches on, so every
 * view change happens on the main thread. Code 3 builds up to five pager pages from a
 * comma-separated image list and, when there are two or more pages, starts a Timer whose task
 * posts code 4 every five seconds to advance the pager. The error panel offers a retry only after
 * a request failure, and onDestroy cancels the timer.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ViewPagerAdapter03;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SchoolIntroductionActivity extends BaseActivity {
    private TextView sch_text = null;
    private TextView title_name = null;
    private LinearLayout layMain;
    private LinearLayout layError;
    private ImageView ivError;
    private ImageView mail_new;

    private ViewPager vpSchoolImg;
    private TextView tvTitle;
    private ViewPagerAdapter03 vpAdapter;
    private List<String> imgs = new ArrayList<>();
    /**
     * Pager pages, filled in handler case 3 and read by the carousel tick in case 4.
     */
    private List<View> views;

    /**
     * Index of the next page the carousel shows; case 4 wraps it to 0 once it passes the last
     * page.
     */
    private int currentVpMain = 0;
    /**
     * Created in initView and cancelled in onDestroy; it is scheduled only when more than one page
     * exists.
     */
    private Timer timer;
    private TimerTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schoolintroduction);
        // Binding must come first, because initView and sendHttpRequest both use the bound views.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        mail_new = (ImageView) findViewById(R.id.mail_new);
        sch_text = (TextView) findViewById(R.id.sch_info_text);
        title_name = (TextView) findViewById(R.id.sch_name);
        vpSchoolImg = (ViewPager) findViewById(R.id.vpSchoolImg);
        layMain = (LinearLayout) findViewById(R.id.layMain);
        layError = (LinearLayout) findViewById(R.id.layError);
        ivError= (ImageView) findViewById(R.id.ivError);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mail_new.setImageResource(R.drawable.white_share);


    }

    @Override
    protected void initView() {
        views = new ArrayList<View>();

        tvTitle.setText("园区介绍");
        // The result always reaches the screen through mHandler messages, which run after initView
        // returns, so timer and task exist by the time case 3 schedules them.
        sendHttpRequest();
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts code 4 and leaves the page
        // change to the main thread.
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = 4;
                mHandler.sendMessage(msg);
            }
        };


        //分享
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs a network and a nursery id; if either is missing, a short toast is
                // shown and nothing is shared.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(SchoolIntroductionActivity.this, "请检查网络连接");
                    return;
                }
                if (StringUtils.isEmpty(BaseApplication.getCurrentChild().getNurseryId())) {
                    CommonTools.showShortToast(SchoolIntroductionActivity.this, "没有幼儿园信息");
                    return;
                }
                // The SDK is initialised before an OnekeyShare is built and shown.
                ShareSDK.initSDK(SchoolIntroductionActivity.this);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, getString(R.string.app_name));
                oks.setTitle("园区介绍");
                // titleUrl是标题的网络链接
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/schoolnote/index.html?ouid=" + BaseApplication.getCurrentChild().getNurseryId());
                // text是分享文本
                oks.setText(BaseApplication.getCurrentChild().getNurseryName() + "分享");
                // The title link and the share link are the same page: share_baseurl plus the
                // school note path, with the nursery id as ouid.
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/schoolnote/index.html?ouid=" + BaseApplication.getCurrentChild().getNurseryId());
                //分享网络图片
                oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                // 启动分享GUI
                oks.show(SchoolIntroductionActivity.this);
            }
        });

    }

    /**
     * Created with the activity on the main thread, so its messages run on that thread's looper;
     * arg1 holds the outcome code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // Codes 1, 2 and -1 hide the content and show the error panel, differing only in
                // the image; onError retries only for the image set by -1.
                case 1: //记录为空
                    layMain.setVisibility(View.GONE);
                    layError.setVisibility(View.VISIBLE);
                    ivError.setBackgroundResource(R.drawable.nofind);
                    break;
                case 2: //没有可用网络
                    layError.setVisibility(View.VISIBLE);
                    layMain.setVisibility(View.GONE);
                    ivError.setBackgroundResource(R.drawable.nowlan);
                    break;
                case -1://请求失败
                    layMain.setVisibility(View.GONE);
                    layError.setVisibility(View.VISIBLE);
                    ivError.setBackgroundResource(R.drawable.refresh);
                    break;
                case 3:
                    layError.setVisibility(View.GONE);
                    layMain.setVisibility(View.VISIBLE);
                    // obj is the JSONObject posted by onSuccess; a missing key shows as empty
                    // text.
                    JSONObject data = (JSONObject) msg.obj;
                    sch_text.setText(data.containsKey("note") ? data.getString("note") : "");
                    title_name.setText(data.containsKey("NAME") ? data.getString("NAME") : "");
                    //将得到的字符串，逗号分隔，存放到数组中
                    String imgStr;
                    imgStr = data.containsKey("img") ? data.getString("img") : "";
                    if (!StringUtils.isEmpty(imgStr)) {
                        // Example: "a.jpg,b.jpg" yields two pages and starts the carousel, while
                        // "," splits to an empty array because Java drops trailing empty strings,
                        // so the handler returns before building the pager.
                        String[] imgStrArray = imgStr.split(",");
                        if (imgStrArray.length == 0) return;
                        LayoutInflater inflater = getLayoutInflater();
                        inflater = LayoutInflater.from(SchoolIntroductionActivity.this);
                        // Each index from 0 to 4 inflates its own layout and ImageView id; entries
                        // from index 5 on match no case and get no page.
                        for (int i = 0; i < imgStrArray.length; i++) {
                            switch (i) {
                                case 0:
                                    View view01 = inflater.inflate(R.layout.viewpager_schoolinfo_01, null);
                                    ImageView iv1 = (ImageView) view01.findViewById(R.id.ivSch01);
                                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgStrArray[0], iv1, options);
                                    views.add(view01);
                                    break;
                                case 1:
                                    View view02 = inflater.inflate(R.layout.viewpager_schoolinfo_02, null);
                                    ImageView iv2 = (ImageView) view02.findViewById(R.id.ivSch02);
                                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgStrArray[1], iv2, options);
                                    views.add(view02);
                                    break;
                                case 2:
                                    View view03 = inflater.inflate(R.layout.viewpager_schoolinfo_03, null);
                                    ImageView iv3 = (ImageView) view03.findViewById(R.id.ivSch03);
                                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgStrArray[2], iv3, options);
                                    views.add(view03);
                                    break;
                                case 3:
                                    View view04 = inflater.inflate(R.layout.viewpager_schoolinfo_04, null);
                                    ImageView iv4 = (ImageView) view04.findViewById(R.id.ivSch04);
                                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgStrArray[3], iv4, options);
                                    views.add(view04);
                                    break;
                                case 4:
                                    View view05 = inflater.inflate(R.layout.viewpager_schoolinfo_05, null);
                                    ImageView iv5 = (ImageView) view05.findViewById(R.id.ivSch05);
                                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + imgStrArray[4], iv5, options);
                                    views.add(view05);
                                    break;

                            }
                        }
                        vpAdapter = new ViewPagerAdapter03(views);
                        vpSchoolImg.setAdapter(vpAdapter);
                        // A single page is not rotated; with two or more, the first tick comes
                        // after five seconds and then one every five seconds.
                        if (views.size() > 1) {
                            timer.schedule(task, 5000, 5000);
                        }
                    }
                    break;
                case 4:
                    // Trace with three pages: the ticks show pages 0, 1 and 2; then currentVpMain
                    // is 3, which exceeds 2, so it wraps to 0. The first tick re-selects page 0.
                    if (currentVpMain > views.size() - 1) {
                        currentVpMain = 0;
                    }
                    vpSchoolImg.setCurrentItem(currentVpMain);
                    currentVpMain++;

                    break;
            }

        }
    };

    /**
     * 获取园区介绍
     */
    public void sendHttpRequest() {
        // While loading, the error panel is hidden and the content is made invisible rather than
        // gone; the handler shows one of the two when the outcome arrives.
        layError.setVisibility(View.GONE);
        layMain.setVisibility(View.INVISIBLE);
        // With no network, code 2 is posted and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
        LoadDatahandler loadhandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                JSONObject data = (JSONObject) response.getConcreteDataObject();
                // A null or empty data object is treated as an empty record (code 1).
                if (data == null || data.size() == 0) {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                    return;
                }
                Message msg = new Message();
                msg.arg1 = 3;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String returncode, String returnnote) {
                Message msg = new Message();
                // E-6505 is shown like an empty record; every other code becomes -1, the only
                // state whose image allows a retry.
                if (returncode.equals("E-6505")) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = -1;
                }
                mHandler.sendMessage(msg);
            }
        };
        RequestParams params = new RequestParams();
        // BaseApplication.currentChild must be set, because its id is read directly.
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());

        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/school/queryinfo", params, new GenericResponseHandler(this, loadhandler));
    }

    public void onBackBtn(View v) {
        // Closing is handed to AppManager rather than calling finish here.
        AppManager.getInstance().killActivity(SchoolIntroductionActivity.this);
    }

    public void onError(View v) {
        // Retries only when ivError shows the refresh image set for code -1, detected by comparing
        // drawable constant states; with the empty-record or no-network images, a tap does
        // nothing.
        if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.refresh).getConstantState()) {
            layError.setVisibility(View.INVISIBLE);
            sendHttpRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the timer thread posts no more page changes after the activity
        // is destroyed.
        timer.cancel();
    }
}
