/*
 * Drives the campus tab. On each start it sets the title, sizes the carousel view, and then either
 * prompts for login or asks the server for the campus functions of the current child's nursery.
 * Every network callback posts a Message whose arg1 selects a branch in mHandler, so view updates
 * run on the handler's thread. Code 5 leads into initViewLogined, which loads carousel images (4)
 * and the user level (1 or 2). Login returns through onActivityResult with request code 2 and
 * restarts that chain. Payment results with request code 1 are saved and then reported back under
 * handleID.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.VideoActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.SlideShowView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class SchoolFragment extends BaseFragment implements View.OnClickListener {
    private SlideShowView ssView;//轮播广告
    /**
     * The twelve item images are gathered into ivItmes by initView.
     */
    private ImageView img01, img02, img03, img04, img05, img06, img07, img08, img09, img10, img11, img12;
    private List<ImageView> ivItmes = new ArrayList<>();
    private TextView userleavel;
    private TextView tvTitle;
    private LinearLayout weatherlayout;
    /**
     * Sent back as arg1 after a payment record is saved, so the save result lands in the matching
     * mHandler branch.
     */
    private int handleID;// 消息ID
    /**
     * Sent with the payment record as paytotal_id.
     */
    private String paytotalID;// 支付总表ID
    /**
     * Sent with the payment record as funcid.
     */
    private String funcID;// 功能编号ID
    /**
     * Used by the video branch of mHandler to open VideoActivity when the device is already bound.
     */
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentViewId(R.layout.fragment_school);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // initView runs each time the fragment starts, so the login check and the function request
        // repeat on every start.
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void findViewById(View view) {
        userleavel = (TextView) view.findViewById(R.id.userleavel);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        weatherlayout = (LinearLayout) view.findViewById(R.id.weather_layout);
        weatherlayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ivItmes.add(img01);
        ivItmes.add(img02);
        ivItmes.add(img03);
        ivItmes.add(img04);
        ivItmes.add(img05);
        ivItmes.add(img06);
        ivItmes.add(img07);
        ivItmes.add(img08);
        ivItmes.add(img09);
        ivItmes.add(img10);
        ivItmes.add(img11);
        ivItmes.add(img12);

        tvTitle.setText("校园");

        // The carousel takes the full width and a quarter of the height value. For example, a
        // height of 1920 gives a 480-pixel-high slide area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height / 4);
        ssView.setLayoutParams(layoutParams);
        // 获取登录状态
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            // 如果没有登录。弹出提示框
            MessageDialog.JudgeIsLogin(getActivity(), new View.OnClickListener() {

                // The dialog's button opens LoginActivity with request code 2; a RESULT_OK reply
                // then calls getAppFunc from onActivityResult.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 2);
                    // dialogDel is held statically in MessageDialog and is dismissed only while it
                    // is showing.
                    if (MessageDialog.dialogDel.isShowing()) {
                        MessageDialog.dialogDel.dismiss();
                    }
                }
            }, false);
            // Stops here while there is no session, so no function request is sent without a
            // session id.
            return;
        }
        getAppFunc();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 付款完成，保存付款记录，返回页面在进行提示处理
        if (requestCode == 1 && -1 == resultCode) {
            // Request code 1 is the payment screen. A result code of -1 is Activity.RESULT_OK and
            // 0 is RESULT_CANCELED.
            String amount = data.getStringExtra("amount");
            String bgDate = data.getStringExtra("bgdate");
            String endDate = data.getStringExtra("enddate");
            String payTime = data.getStringExtra("paytime");
            // 调用接口
            amount = amount.substring(0, amount.indexOf('.'));
            // Only the part of amount before the first '.' is sent, e.g. "120.50" becomes "120".
            // handleID travels with the save call and comes back as arg1.
            this.saveRecord(amount, bgDate, endDate, payTime, handleID);

        } else if (requestCode == 1 && 0 == resultCode) {
            // 付款失败或取消
        } else if (requestCode == 2 && -1 == resultCode) {
            //登录成功
            getAppFunc();
        }

    }

    // 获取用户等级
    private void getLeavel() {
        // Success caches the level in the application and posts arg1 1 with the text. Failure
        // posts arg1 2, which clears the label.
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            Message msg;

            @Override
            public void onSuccess(PssGenericResponse response) {
                String str = response.getDataContent();
                // Cached so that initViewLogined can show the level later without another request.
                baseApplication.setUserLeavel(str);
                msg = new Message();
                msg.arg1 = 1;
                msg.obj = str;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                msg = new Message();
                msg.arg1 = 2;
                mHandler.sendMessage(msg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/intergral/query/userleavel", params, new GenericResponseHandler(this.getActivity(), loadDatahandler, false));

    }

    // 保存记录
    private void saveRecord(String amount, String bgDate, String endDate, String payTime, final int handleId) {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A message is posted only when the response carries a concrete data object.
                // Otherwise the save result is silently dropped.
                if (response != null && response.getConcreteDataObject() != null) {
                    Message msg = new Message();
                    // arg1 is the handleId captured when saveRecord was called, so the handler
                    // branch depends on the value handleID had at payment time.
                    msg.arg1 = handleId;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Failure shows a toast with the error code and message joined by a colon, and
                // posts no message.
                CommonTools.showShortToast(getActivity(), errorCode + ":"
                        + errorMessage);
            }
        };

        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("funcid", funcID);
        params.add("amt", amount);
        params.add("bgdate", bgDate);
        params.add("enddate", endDate);
        params.add("paytime", payTime);
        params.add("paytotal_id", paytotalID);

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/funcpay/save/payinfo", params,
                new GenericResponseHandler(this.getActivity(), loadDatahandler));
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * fragment. Every request callback in this class posts here, and arg1 selects the action.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg1 = msg.arg1;
            switch (arg1) {
                case 1:
                    if (msg.obj != null)
                        userleavel.setText(msg.obj.toString());
                    break;
                case 2:
                    userleavel.setText("");
                    break;
                case 4://轮播广告图片
                    if (msg.obj == null) {
                        break;
                    }
                    List<String> listImgUrl = new ArrayList<String>();
                    // Each carousel entry's "img" value is collected in order and handed to the
                    // slide view as its list of image URLs.
                    JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        listImgUrl.add(jsonArray.getJSONObject(i).getString("img"));
                    }
                    try {
                        // Any exception from the slide view is logged instead of propagating out
                        // of handleMessage.
                        ssView.setListImages(listImgUrl);
                    } catch (Exception e) {
                        Log.e("SchoolFragment轮询广告图片出错", e.getMessage());
                    }
                    break;
                case 5://获取校园相关功能的信息
                    // A null payload, which is also what the getAppFunc failure callback posts,
                    // still continues into initViewLogined so the carousel and level load.
                    if (msg.obj == null) {
                        initViewLogined();
                        return;
                    }
                    JSONArray jsonArrayTag = JSONArray.parseArray(msg.obj.toString());
                    for (int i = 0; i < jsonArrayTag.size(); i++) {
                        try {
                            Integer.parseInt(jsonArrayTag.getJSONObject(i).getString("tag"));
                        } catch (Exception e) {

                        }

                    }
                    initViewLogined();
                    break;
                case 6://判断是否绑定视频设备返回
                    // "ERROR" is the marker that isBanding's failure callback posts.
                    if (msg.obj == null || msg.obj.equals("ERROR")) {//请求失败
                        CommonTools.showShortToast(getActivity(), "请求失败");
                        return;
                    }

                    JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                    // A flag of "1" means a device is already bound and opens the video screen.
                    // Otherwise, the server's message appears in a binding dialog whose button
                    // starts the SMS check with the session id.
                    if (jsonObject.getString("flag").equals("1")) {//已经绑定过了
                        mainActivity.openActivity(VideoActivity.class);
                    } else {
                        MessageDialog.videoBingding(getActivity(), jsonObject.getString("message"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageDialog.dialogDel.dismiss();
                                MessageDialog.smsCheck(getActivity(), baseApplication.getSessionId());
                            }
                        });

                    }
                    break;
                case 7://根据园区获取官方网站的地址或者代理商网站的地址
                    if (msg.obj == null) {
                        CommonTools.showShortToast(getActivity(), "暂时没有网站可以访问");
                        return;
                    }
                    JSONArray jsonArray1 = JSONArray.parseArray(msg.obj.toString());
                    if (jsonArray1.size() == 0) {
                        CommonTools.showShortToast(getActivity(), "暂时没有网站可以访问");
                        return;
                    }
                    // Only the first entry's website is used. A missing key, an empty array, or an
                    // exception while parsing or launching all give the same toast.
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                    if (jsonObject1.containsKey("website")) {
                        try {
                            // The address opens in whatever app handles ACTION_VIEW for that URI.
                            Uri uri = Uri.parse(jsonObject1.getString("website"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            CommonTools.showShortToast(getActivity(), "暂时没有网站可以访问");
                        }
                    } else {
                        CommonTools.showShortToast(getActivity(), "暂时没有网站可以访问");
                        return;
                    }
                    break;
                // Posted by getWebUrl's failure callback.
                case 8:
                    CommonTools.showShortToast(getActivity(), "打开网站失败");
                    break;
                // Code 10000 is accepted and ignored.
                case 10000:
                    break;
            }
        }
    };

    public boolean checkFunc() {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(getActivity().getApplicationContext());

        String accId = baseApplication.getAccId();
        return false;
    }


    /**
     * 判断是否绑定视频设备
     */
    public void isBanding() {
        // Both callbacks post arg1 6. Success carries the data content, and failure carries
        // "ERROR" so the handler shows "请求失败".
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg = new Message();
                msg.arg1 = 6;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Message msg = new Message();
                msg.arg1 = 6;
                msg.obj = "ERROR";
                mHandler.sendMessage(msg);
            }
        };

        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        SharedPreferencesUtil sharePre = new SharedPreferencesUtil(
                getActivity().getApplicationContext());
        // A device token is kept in shared preferences under "token". The first call generates a
        // random UUID and stores it, so later calls send the same value.
        String token = sharePre.getValue("token", "");
        if (StringUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            sharePre.setValue("token", token);
        }
        params.add("token",token);
        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/session/video/isbanding2", params,
                new GenericResponseHandler(this.getActivity(), loadDatahandler, false));
    }


    public void getWebUrl() {
        RequestParams params = new RequestParams();
        // Uses the nursery id of the first child in the list, while the other requests use the
        // current child.
        params.add("ouid", baseApplication.getChildList().get(0).getNurseryId());

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/query/agentbyouid", params,
                new GenericResponseHandler(this.getActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        Message msg = new Message();
                        msg.arg1 = 7;
                        msg.obj = response.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Message msg = new Message();
                        msg.arg1 = 8;
                        mHandler.sendMessage(msg);
                    }
                }, true));
    }

    private void initViewLogined() {
        // 轮询广告
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            Message msg;

            @Override
            public void onSuccess(PssGenericResponse response) {
                msg = new Message();
                msg.arg1 = 4;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            // A carousel failure posts nothing, so the slide view keeps its previous images.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        };
        GenericResponseHandler genericResponseHandler = new GenericResponseHandler(
                getActivity(), loadDatahandler, false);
        // The carousel is fetched with GET, with "{appid}" in the path replaced by "maa".
        HttpClientUtil.asyncGet(
                "http://www.app-server.example:8091/rest/promotion/image/carousel/{appid}".replace("{appid}", "maa"), null,
                genericResponseHandler);

        // 获取用户等级
        if (StringUtils.isEmpty(baseApplication.getUserLeavel())) {
            // The level is requested only when none is cached and a session exists. A cached level
            // is shown directly with no request.
            if (!StringUtils.isEmpty(baseApplication.getSessionId()))
                getLeavel();
        } else {
            userleavel.setText(baseApplication.getUserLeavel());
        }
    }

    /**
     * Success and failure both post arg1 5. A failure carries no payload, which the handler treats
     * as empty data before continuing to initViewLogined.
     */
    private void getAppFunc() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            Message msg;

            @Override
            public void onSuccess(PssGenericResponse response) {
                msg = new Message();
                msg.arg1 = 5;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                msg = new Message();
                msg.arg1 = 5;
                mHandler.sendMessage(msg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        // The nursery comes from the application's current child, not the session.
        params.add("nursery_id", BaseApplication.getCurrentChild().getNurseryId());

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/appfunc/get/bychildid3", params,
                new GenericResponseHandler(this.getActivity(), loadDatahandler, false));
    }
}
