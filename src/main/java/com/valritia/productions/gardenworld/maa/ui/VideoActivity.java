/*
 * Shows the current child's classroom camera channels after checking that the online-video service
 * is paid for, and launches an HLS player for a channel the user picks. checkFuncPay runs first
 * and posts its result to mHandler, which may trigger getHttpResponse and getHttpTime or offer
 * payment through PayActivity. The channel response is flattened by initDate into datas, the
 * shared list that MainAdapter renders and that the click listener and filterData read. A channel
 * without a ready URL goes through a chain of requests: qequestData, then requestData2, then
 * qequestCookieData, before playback starts.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.VideoEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.pay.PayActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerHlsActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerHlsNewActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.JsonUtil;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VideoActivity extends BaseActivity {
    /**
     * Tag used for the debug log lines in this activity.
     */
    private static final String TAG = "sun";

    private ListView lvVideo;
    private LinearLayout layError, layMain;
    private TextView tvTitle;
    private TextView tvvTime;
    private ImageView ivError;
    private Button btnOk;

    private MainAdapter adapter;

    /**
     * Flattened channel rows, one map per channel, each carrying the channel's own fields plus the
     * "openTimes" text and "state" copied from its parent group; it stays null when initView
     * returns early.
     */
    private List<Map<String, Object>> datas;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Position of the tapped channel within the playable-only list built by filterData, passed to
     * the player as "uri_select_index".
     */
    private int selectIndex = 0;
    /**
     * Price read from the "amt" field of the pay-status reply; both pay buttons send it to
     * PayActivity as a string.
     */
    float unitprice = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lvVideo = (ListView) findViewById(R.id.lvVideo);
        layError = (LinearLayout) findViewById(R.id.layError);
        layMain = (LinearLayout) findViewById(R.id.layMain);
        ivError = (ImageView) findViewById(R.id.ivError);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvvTime = (TextView) findViewById(R.id.tvvTime);
        btnOk = (Button) findViewById(R.id.btnOk);        btnOk.setText(StringUtils.getText(this, R.string.pay));
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.cameraarea));

        // With no children nothing else is set up, so datas, adapter and the pay check are all
        // skipped.
        if (baseApplication.getChildList().size() == 0) {
            CommonTools.showShortToast(this, StringUtils.getText(this, R.string.youdonthavechildrenyet));
            return;
        }
        datas = new ArrayList<>();
        adapter = new MainAdapter();
        lvVideo.setAdapter(adapter);
        // Everything after the pay check runs asynchronously through mHandler message 2.
        checkFuncPay();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoActivity.this, PayActivity.class);
                intent.putExtra("goods", StringUtils.getText(VideoActivity.this, R.string.classonlinevideo));
                intent.putExtra("unitprice", "" + unitprice); //单价
                intent.putExtra("type", "1");
                // Request code 2; onActivityResult reloads channels and expiry time when payment
                // returns RESULT_OK.
                startActivityForResult(intent, 2);

            }
        });
    }

    /**
     * Each entry of resList is a group map whose "channel" list holds the channel maps; the loops
     * copy every channel into datas so the list shows one row per channel rather than per group.
     */
    public void initDate(List<Object> resList) {
        datas.clear();
        for (Object o : resList) {
            Map<String, Object> data = (Map) o;
            List<Object> channelList = (List) data.get("channel");
            for (Object ob : channelList) {
                Map<String, Object> map = (Map) ob;
                // Opening hours are read from the group, not the channel, so every channel in a
                // group gets the same text.
                String openTimes = (String) data.get("openTimes");
                String openTimesText = StringUtils.getText(VideoActivity.this, R.string.openinghours);
                if (!StringUtils.isEmpty(openTimes)) {
                    // The first character is dropped before splitting on commas, so
                    // ",08:00-09:00,14:00-15:00" yields the opening-hours label followed by
                    // "08:00-09:00", then a new line and "14:00-15:00".
                    openTimes = openTimes.substring(1, openTimes.length());
                    String[] times = openTimes.split(",");
                    for (int i = 0; i < times.length; i++) {
                        if (i == 0) {
                            openTimesText += times[i];
                        } else {
                            openTimesText += "\n" + times[i];
                        }
                    }
                } else {
                    openTimesText = StringUtils.getText(VideoActivity.this, R.string.videooff);
                }
                // These puts change the channel maps taken from the response in place, and the
                // same maps are later serialized into the player intent.
                map.put("openTimes", openTimesText);
                map.put("state", data.get("state"));
                datas.add(map);
            }
        }
    }

    /**
     * Runs after every successful channel load, refreshing the rows and setting the click listener
     * again; the listener reads datas at click time, so it always sees the latest rows.
     */
    public void initListView() {
        adapter.notifyDataSetChanged();
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map data = datas.get(position);
                // A row can be played only when its group state is "1" and its channel online flag
                // is "1"; otherwise a toast explains whether the video is outside its hours or the
                // device is offline.
                if (data.get("state").equals("1")) {
                    if (data.containsKey("online") && data.get("online") != null && data.get("online").equals("1")) {
                        String url = (String) data.get("url");
                        if (!StringUtils.isEmpty(url)) {
                            String[] uris = new String[]{url};
                            String[] extension = new String[]{"m3u8"};
                            // filterData also sets selectIndex, which must happen before the index
                            // is put into the intent below.
                            List<Map<String, Object>> list = filterData(datas, url);
                            Intent intent = PlayerHlsNewActivity.newIntent(VideoActivity.this)
                                    .putExtra("uri_list", uris)
                                    .putExtra("extension_list", extension)
                                    .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
                            intent.putExtra("uri_data_extra", JSON.toJSONString(list));
                            intent.putExtra("uri_select_index", selectIndex);
                            startActivityForResult(intent, 1);
                        } else {
                            // Without a stored URL the current time in milliseconds becomes the
                            // timestamp sent with the device request chain.
                            Long openTime = new Date().getTime();
                            qequestData((String)data.get("sn"), openTime,(String)data.get("snpass"));
                        }
                    } else {
                        CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.equipmentofflinepleasecontactkindergarten));
                    }
                } else {
                    CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.openvideotime));
                }
            }
        });
    }

    /**
     * Request 1 is the player and request 2 is payment; a player result with a message shows it
     * and re-runs the pay check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String msg = data.getStringExtra("msg");
            if (!StringUtils.isEmpty(msg)) {
                CommonTools.showShortToast(this, msg);
                checkFuncPay();
            }
        } else if (requestCode == 1 && resultCode == 3) {
            // Result code 3 relaunches the player with the intent it handed back.
            startActivityForResult(data, 1);
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            getHttpResponse();
            getHttpTime();
        }
    }

    /**
     * Posts session, child and nursery ids; success sends message 1 with the parsed data object,
     * failure sends message -1 with no payload, which the handler shows as the refresh error
     * screen.
     */
    public void getHttpResponse() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams();
            params.add("s_id", baseApplication.getSessionId());
            params.add("gc_id", BaseApplication.currentChild.getGcId());
            params.add("ouid", BaseApplication.currentChild.getNurseryId());
            Log.d(TAG, "getHttpResponse: BaseApplication.currentChild.getNurseryId()="+BaseApplication.currentChild.getNurseryId());

            LoadDatahandler handler = new LoadDatahandler() {
                @Override
                public void onSuccess(PssGenericResponse res) {
                    Message message = new Message();
                    message.arg1 = 1;
                    message.obj = res.getConcreteDataObject();
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Log.d("sun", "onFailure:视频 ");
                    Message message = new Message();
                    message.arg1 = -1;
                    mHandler.sendMessage(message);
                }
            };
            // The handler callbacks post to mHandler instead of touching views directly.
            HttpClientUtil.asyncPost("http://www.videoservice.example:8091/rest/session/video/channel", params, new GenericResponseHandler(this, handler));
        } else {
            // Without a network the request is skipped and the error panel shows the no-network
            // image, which onError tests for.
            layError.setVisibility(View.VISIBLE);
            layMain.setVisibility(View.GONE);
            ivError.setBackgroundResource(R.drawable.nowlan);
        }
    }

    /**
     * Fetches the service expiry time and appends it to the due-time label; failures leave the
     * label unchanged.
     */
    public void getHttpTime() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse res) {
                tvvTime.setText(StringUtils.getText(VideoActivity.this, R.string.duetime) + res.getDataContent());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        };
        HttpClientUtil.asyncPost("http://www.videoservice.example:8091/rest/session/video/expirationtime", params, new GenericResponseHandler(this, handler));
    }

    /**
     * Closes this activity through the app-wide activity manager.
     */
    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Renders datas; getItem and getItemId return placeholders, so row data is always read
     * directly from datas by position.
     */
    class MainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Standard view-holder reuse: a new row is inflated and its views are cached in the
            // tag only when no recycled view is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.list_item_schoolvideo, null);
                holder = new Holder();
                holder.tvChannelName = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.ivMain = (ImageView) convertView.findViewById(R.id.ivMain);
                holder.tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Map map = datas.get(position);
            // The picture background needs both a state of "1" and online "1", while the online
            // label below checks only the online flag, so an online channel outside its hours
            // shows "online" with the inactive background.
            if (map.get("state").equals("1") && map.containsKey("online") && map.get("online") != null && map.get("online").equals("1")) {
                holder.ivMain.setBackgroundResource(R.drawable.bjzx_bg2);
            } else {
                holder.ivMain.setBackgroundResource(R.drawable.bjzx_bg1);
            }
            if (map.containsKey("online") && map.get("online") != null && map.get("online").equals("1")) {
                holder.tvOnline.setText(StringUtils.getText(VideoActivity.this, R.string.online));
            } else {
                holder.tvOnline.setText(StringUtils.getText(VideoActivity.this, R.string.offline));
            }
            holder.tvChannelName.setText((String) map.get("name"));
            holder.tvDate.setText((String) map.get("openTimes"));
            return convertView;
        }

        class Holder {
            TextView tvChannelName;
            TextView tvDate;
            ImageView ivMain;
            TextView tvOnline;
        }
    }

    /**
     * Created with the default Looper during construction, so every message is handled on the
     * thread that built the activity, and views are updated there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // Message 1 carries the channel data; a null or blank payload only shows a
                    // toast and leaves the screen as it is.
                    if (msg.obj == null || StringUtils.isEmpty(msg.obj.toString())) {
                        CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.nocamerafound));
                        return;
                    }
                    List<Object> resList = (List<Object>) msg.obj;
                    // An empty channel list switches to the error panel with the not-found image,
                    // which onError does not react to.
                    if (resList == null || resList.size() == 0) {
                        layMain.setVisibility(View.GONE);
                        layError.setVisibility(View.VISIBLE);
                        ivError.setBackgroundResource(R.drawable.nofind);
                        return;
                    }
                    initDate(resList);
                    Log.d(TAG, "handleMessage: "+resList);
                    initListView();
                    break;
                case 2:
                    if (msg.obj == null) {
                        CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.failedtogetindividualpaymentinformationpleasereenter));
                        return;
                    }
                    // Message 2 carries the pay-status JSON text; "type" other than 1 hides the
                    // pay button, and "ispay" decides the path.
                    JSONObject payInfo = JSONObject.parseObject(msg.obj.toString());
                    int ispay = payInfo.getIntValue("ispay");
                    unitprice = payInfo.getFloatValue("amt");
                    int type = payInfo.getIntValue("type");
                    if (type != 1) {
                        btnOk.setVisibility(View.INVISIBLE);
                    }
                    // Paid (1) loads channels and expiry; unpaid (0) asks to open the service and
                    // starts PayActivity with request code 2; -1 shows a toast telling the user to
                    // contact the kindergarten.
                    if (ispay == 1) {
                        getHttpResponse();
                        getHttpTime();
                    } else if (ispay == 0) {
                        MessageDialog.confirmDialog(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.openvideo), StringUtils.getText(VideoActivity.this, R.string.onlinevideoisnotopenwhetherimmediatelyopened),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //支付
                                Intent intent = new Intent(VideoActivity.this, PayActivity.class);
                                intent.putExtra("goods", "班级在线视频");
                                intent.putExtra("unitprice", "" + unitprice); //单价
                                intent.putExtra("type", "1");
                                startActivityForResult(intent, 2);
                                // The shared dialog reference is dismissed only after the payment
                                // screen has been started.
                                MessageDialog.dialogDel.dismiss();
                            }
                        });
                    } else if (ispay == -1) {
                        CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.afterthevideoisnotopenpleasecontactthekindergartenfeetowatch));
                    }
                    break;
                case -1:
                    // Only a failure whose message matches this exact text gets a toast; every
                    // other failure, including channel-load failures that carry no text, shows the
                    // refresh panel.
                    if (msg.obj != null && "今天还未打卡。".equals((String) msg.obj)) {
                        CommonTools.showShortToast(VideoActivity.this, ("今天还未打卡。"));
                    } else {
                        layMain.setVisibility(View.GONE);
                        layError.setVisibility(View.VISIBLE);
                        ivError.setBackgroundResource(R.drawable.refresh);
                    }
                    break;
            }
        }
    };


    /**过滤数据,过下线或者未开启的
     * @param datas
     * @param url 当列表点击的视频url
     * @return
     */
    private List<Map<String, Object>> filterData(List<Map<String, Object>> datas, String url) {
        // Keeps only playable rows (state "1" and online "1") in their original order; i counts
        // playable rows until the first URL match, so with rows A playable, B offline and C
        // playable matching, the list is [A, C] and selectIndex is 1.
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        // Reset before each pass, so when no row matches the URL the selection defaults to the
        // first playable row.
        selectIndex = 0;
        boolean flag = false;
        for (int k = 0; k < datas.size(); k++) {
            Map<String, Object> map = datas.get(k);
            if (map.get("state").equals("1") && "1".equals(map.get("online"))) {
                list.add(map);
                if (flag == false) {
                    if (url.equals(map.get("url"))) {
                        selectIndex = i;
                        flag = true;
                    }
                    i++;
                }
            }
        }
        return list;
    }


    /**
     * Runs filterData only for its effect on selectIndex and discards the list; an empty or null
     * URL shows a toast instead.
     */
    private void playVideo(String url) {
        if (url != null && !url.equals("")) {
            filterData(datas, url);
        } else {
            CommonTools.showShortToast(VideoActivity.this, StringUtils.getText(VideoActivity.this, R.string.noaccesstovideoresources));
        }
    }

    public void onError(View v) {
        // Works out which error is showing by comparing the panel background's constant state with
        // the drawable resources; only the refresh image hides the panel and reloads.
        if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.refresh).getConstantState()) {
            layError.setVisibility(View.GONE);
            layMain.setVisibility(View.VISIBLE);
            getHttpResponse();
            getHttpTime();
        } else if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.nowlan).getConstantState()) {
        }
    }

    /**
     * 查询支付状态
     */
    private void checkFuncPay() {
        // Success posts message 2 with the raw data text; failure posts message -1 with the error
        // text so the handler can pick out the specific case it shows as a toast.
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse res) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = res.getDataContent();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.d("sun", "onFailure:缴费 " + errorMsg);
                Message message = new Message();
                message.arg1 = -1;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        };

        // Depends on BaseApplication.currentChild being set, since initView reaches this only
        // after confirming the child list is not empty.
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("ou_id", BaseApplication.currentChild.getNurseryId());
        params.add("childid", BaseApplication.currentChild.getId());
        HttpClientUtil.asyncPost("http://www.videoservice.example:8091/rest/funcpay/payjudge4", params,
                new GenericResponseHandler(VideoActivity.this, handler));
    }


    /**
     * First step of the device chain, sending the serial and timestamp; code 0 does nothing, 528
     * shows a camera error toast, and 1201 moves on to password verification.
     */
    private void qequestData( String sn,Long time,String snpass){

        RequestCenter.droplet(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Integer errorCode = JsonUtil.getErrorCode(responseObj,"errorCode");
                String errorMsg= JsonUtil.getErrorMessages(responseObj);
                switch (errorCode){
                    case 0:
                        break;
                    case 528:
                        CommonTools.showShortToast(VideoActivity.this, "获取摄像头出错");
                        break;
                    case 1201:
                        // 需先验证设备密码
                        requestData2(sn,snpass,time);
                        break;
                    default:
                        CommonTools.showShortToast(VideoActivity.this, errorMsg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The failure object is cast to OkHttpException to read its message.
                CommonTools.showShortToast(VideoActivity.this, ((OkHttpException)reasonObj).getEmsg());
            }
        },sn,String.valueOf(time));

    }
    /**
     * Verifies the device password with the same serial and timestamp; code 0 continues to
     * qequestCookieData, 1200 shows a password failure toast, and other codes show the server
     * message.
     */
    public void requestData2(String sn,String snpass,Long time){
        RequestCenter.API_LIVE2(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Integer errorCode = JsonUtil.getErrorCode(responseObj,"errorCode");
                String errorMsg= JsonUtil.getErrorMessages(responseObj);
                switch (errorCode){
                    case 0:
                        // 成功
                        qequestCookieData(sn,time,snpass);
                        break;
                    case 1200:
                        // 密码验证失败
                        CommonTools.showShortToast(VideoActivity.this, "验证密码失败");
                        break;
                    default:
                        CommonTools.showShortToast(VideoActivity.this, errorMsg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                CommonTools.showShortToast(VideoActivity.this, ((OkHttpException)reasonObj).getEmsg());

            }
        }, sn,snpass, String.valueOf(time));
    }

    /**
     * Last step of the chain; on code 0 the reply is parsed as a VideoEntity and its HLS address
     * is played.
     */
    private void qequestCookieData( String sn,Long time,String snpass){

        RequestCenter.dropletCookie(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Integer errorCode = JsonUtil.getErrorCode(responseObj,"errorCode");
                String errorMsg= JsonUtil.getErrorMessages(responseObj);
                switch (errorCode){
                    case 0:
                        //成功

                        VideoEntity videoEntity=JSONObject.parseObject(responseObj.toString(), VideoEntity.class);
                        // When the HLS address is blank nothing is launched and no message is
                        // shown.
                        if (!StringUtils.isEmpty(videoEntity.getPlayInfo().getHls())) {

                            String url=videoEntity.getPlayInfo().getHls();
                            String[] uris = new String[]{url};
                            String[] extension = new String[]{"m3u8"};
                            // The fetched HLS address is matched against the stored "url" fields,
                            // so if no row has that URL, selectIndex stays 0.
                            List<Map<String, Object>> list = filterData(datas, videoEntity.getPlayInfo().getHls());
                            // Uses PlayerHlsActivity, unlike the direct path, which opens
                            // PlayerHlsNewActivity; both return under request code 1.
                            Intent intent = PlayerHlsActivity.newIntent(VideoActivity.this)
                                    .putExtra("uri_list", uris)
                                    .putExtra("extension_list", extension)
                                    .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
                            intent.putExtra("uri_data_extra", JSON.toJSONString(list));
                            intent.putExtra("uri_select_index", selectIndex);
                            startActivityForResult(intent, 1);
                        }

                        break;
                    // A 1201 reply at this stage is ignored without a message.
                    case 1201:
                        break;
                    default:
                        CommonTools.showShortToast(VideoActivity.this, errorMsg);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                CommonTools.showShortToast(VideoActivity.this, ((OkHttpException)reasonObj).getEmsg());
            }
        },sn,String.valueOf(time));

    }


}
