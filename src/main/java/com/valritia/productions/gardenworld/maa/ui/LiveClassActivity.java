/*
 * Shows a pull-to-refresh list of live classes fetched from the server, and opens a player when a
 * live item is tapped. onCreate binds the views and then calls initView, which builds the adapter
 * and triggers the first refresh. The XListView callbacks then call getRefreshRequest, which
 * replaces the rows, or getOnLoadRequest, which appends rows. Tapping a live item either plays its
 * stored url directly or, if it has none, runs a chain of device requests: qequestData, optionally
 * requestData2, then qequestCookieData. qequestCookieData launches MuPlayerActivity with the
 * returned HLS address, and the same random value is passed through every step of that chain.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.LiveClassEntity;
import com.valritia.productions.gardenworld.maa.entity.VideoEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.JsonUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Backed by list; refresh replaces its rows through setDatas and load-more appends through
     * addDatas, so both callbacks rely on initView having created it first.
     */
    private CommonAdapter<LiveClassEntity> adapter;
    private XListView listView;
    /**
     * Starts empty and is handed to the adapter; the loaders change the rows through the adapter's
     * setDatas and addDatas rather than through this field.
     */
    private List<LiveClassEntity> list;
    /**
     * Reset to 1 after a refresh that returns content, and incremented after each load-more whose
     * reply parses.
     */
    private int page = 1;
    private TextView tvTitle;
    private TextView note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass);
        // findViewById has to run before initView, because initView uses tvTitle and listView.
        findViewById();
        initView();
    }


    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (XListView) findViewById(R.id.listView);
    }

    @Override
    protected void initView() {
        tvTitle.setText("直播课堂");
        listView.setXListViewListener(this);
        // With both pull directions enabled, onRefresh and onLoadMore below are the entry points
        // for reloads started by the user.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        list = new ArrayList<>();
        // convert runs for each row shown. It binds the text fields, the avatar and the live
        // status, and installs a click listener that captures this row's item.
        adapter = new CommonAdapter<LiveClassEntity>(this, list, R.layout.item_liveclass) {
            @Override
            public void convert(ViewHolder holder, LiveClassEntity item) {
                holder.setText(R.id.id, item.getName());
                holder.setText(R.id.name, item.getName());
                holder.setText(R.id.note, item.getNote());
                holder.setText(R.id.time, item.getTime());
                //头像
                ImageView img = (ImageView) holder.getView(R.id.img);
                // The avatar address is the download prefix followed by the item's headimg; the
                // default head drawable shows while loading, and the image cross-fades in.
                Glide.with(LiveClassActivity.this).load(UrlConstants.DOWNLOAD_IMG + item.getHeadimg())
                        .placeholder((R.drawable.defult_head))
                        .transition((DrawableTransitionOptions.withCrossFade()))
                        .into(img);

                TextView status = (TextView) holder.getView(R.id.status);
                // Only status 1 counts as live and gets a green label; any other value, including
                // 0, gets the not-live label in red.
                if (item.getStatus() == 1) {
                    status.setText("直播中");
                    status.setTextColor(Color.GREEN);
                } else {
                    status.setText("未直播");
                    status.setTextColor(Color.RED);
                }
                //点击事件
                LinearLayout rl = (LinearLayout) holder.getView(R.id.rl);
                rl.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // There are three outcomes. A live item with a non-empty url opens the
                        // player directly, a live item without a url asks the device chain for a
                        // stream, and an item that is not live only shows a toast.
                        if (item.getStatus() == 1) {
                            if (!StringUtils.isEmpty(item.getUrl())) {
                                Intent intent = new Intent(LiveClassActivity.this, MuPlayerActivity.class);
                                intent.putExtra("url", item.getUrl());
                                intent.putExtra("name", item.getName());
                                startActivity(intent);
                            } else {
                                // The current time in milliseconds is used as the random value,
                                // and every later request in the chain reuses it unchanged as a
                                // string: 12345 is sent as "12345".
                                qequestData(item.getSn(), new Date().getTime(), item.getSnpass(), item);
                            }
                        } else {
                            CommonTools.showShortToast(LiveClassActivity.this, "未开直播");
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so the results have somewhere
        // to go.
        getRefreshRequest();
    }

    @Override
    public void onRefresh() {
        getRefreshRequest();
    }

    @Override
    public void onLoadMore() {
        getOnLoadRequest();
    }

    /**
     * 刷新数据
     */
    public void getRefreshRequest() {
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("nkId", baseApplication.getCurrentChild().getNurseryId());
        params.add("gcId", baseApplication.getCurrentChild().getGcId());
        Log.e("nkid", baseApplication.getCurrentChild().getNurseryId());
        Log.e("gcid", baseApplication.getCurrentChild().getGcId());
        Log.e("nkid", baseApplication.getCurrentChild().getNkId());
        HttpClientUtil.asyncPost(
                "http://www.server.example:8091/rest/phoneonline/query/teacherlist", params, new GenericResponseHandler(this,
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // Empty data content leaves the current rows untouched, but the refresh
                        // indicator is still stopped below.
                        if (!StringUtils.isEmpty(response.getDataContent())) {
                            Log.e("vvvvvvvv", "vvvvvvvvvvv" + response.getDataContent());
                            page = 1;
                            try {
                                // The content is parsed as a bare JSON array of LiveClassEntity.
                                // If parsing throws, the exception is caught and logged and the
                                // old rows stay, although page has already been reset to 1.
                                List<LiveClassEntity> answers = JSONArray.parseArray(response.getDataContent(), LiveClassEntity.class);
                                adapter.setDatas(answers);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // stopRefresh runs on the success path whether or not content arrived, and
                        // onFailure also calls it, so the pull header does not stay spinning.
                        listView.stopRefresh();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Log.e("22222222222222", "vvvvvvvvvvv" + errorMsg);
                        listView.stopRefresh();
                        CommonTools.showShortToast(LiveClassActivity.this, errorMsg);
                    }
                }, true));
    }

    /**
     * 加载数据
     */
    public void getOnLoadRequest() {
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("nkId", baseApplication.getCurrentChild().getNkId());
        params.add("gcId", baseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost(
                "http://www.server.example:8091/rest/phoneonline/query/teacherlist", params, new GenericResponseHandler(
                        this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        Log.e("1111111111", "vvvvvvvvvvv" + response.getDataContent());
                        if (!StringUtils.isEmpty(response.getDataContent())) {
                            try {
                                // Unlike refresh, load-more expects an object whose activities
                                // field holds the array. That array is read with org.json, turned
                                // back into a string, and handed to fastjson to build the
                                // entities.
                                JSONObject jsonObject = new JSONObject(response.getDataContent());
                                org.json.JSONArray activities = jsonObject.getJSONArray("activities");
                                List<LiveClassEntity> answers = JSONArray.parseArray(activities.toString(), LiveClassEntity.class);
                                adapter.addDatas(answers);
                                // page advances only after the parse has succeeded and the rows
                                // have been appended.
                                page++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // As with refresh, the load-more footer is stopped on both the success
                        // path and the failure path.
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        CommonTools.showShortToast(LiveClassActivity.this, errorMsg);
                        listView.stopLoadMore();
                    }
                }, true));

    }

    /**
     * 请求视频数据
     */
    private void qequestData(final String sn, final Long random, final String pass,final LiveClassEntity item) {
        // droplet is called with the device sn and the random value as a string, and the errorCode
        // in the reply decides the next step.
        RequestCenter.droplet(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                int code = JsonUtil.getErrorCode(responseObj, "errorCode");
                switch (code) {
                    // Code 0 goes straight to the cookie request. Code 1201 goes to requestData2
                    // with the item's snpass, code 528 shows an error toast, and any other code is
                    // ignored without feedback.
                    case 0:
                        qequestCookieData(sn, random, pass,item);
                        break;
                    case 528:
                        CommonTools.showShortToast(LiveClassActivity.this, "获取摄像头出错");
                        break;
                    case 1201:
                        requestData2(sn, pass, random,item);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The failure object is cast to OkHttpException so that its message can be shown
                // in the toast.
                CommonTools.showShortToast(LiveClassActivity.this, ((OkHttpException) reasonObj).getEmsg());
            }
        }, sn, String.valueOf(random));
    }

    /**
     * 2.验证密码
     */
    public void requestData2(final String sn, final String pass, final Long random,final LiveClassEntity item) {
        // Note the parameter order, which puts pass before random unlike the other two calls. Code
        // 0 continues to qequestCookieData with the same values, 1200 shows a password-failure
        // toast, and any other code is ignored.
        RequestCenter.API_LIVE2(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                int code = JsonUtil.getErrorCode(responseObj, "errorCode");
                switch (code) {
                    case 0:
                        qequestCookieData(sn, random, pass,item);
                        break;
                    case 1200:
                        CommonTools.showShortToast(LiveClassActivity.this, "验证密码失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                CommonTools.showShortToast(LiveClassActivity.this, ((OkHttpException) reasonObj).getEmsg());
            }
        }, sn, pass, String.valueOf(random));
    }

    /**
     * 请求视频数据
     */
    private void qequestCookieData(final String sn, final Long random, final String pass,final LiveClassEntity item) {
        // Only sn and random are sent here; pass and item are carried along, and item supplies the
        // player's title when it is launched.
        RequestCenter.dropletCookie(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                int code = JsonUtil.getErrorCode(responseObj, "errorCode");
                switch (code) {
                    case 0:
                        // On code 0 the whole reply is parsed again into a VideoEntity. The player
                        // starts only if its playInfo hls address is non-empty; otherwise nothing
                        // happens.
                        VideoEntity videoEntity = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), VideoEntity.class);
                        if (!StringUtils.isEmpty(videoEntity.getPlayInfo().getHls())) {
                            Intent intent = new Intent(LiveClassActivity.this, MuPlayerActivity.class);
                            intent.putExtra("url", videoEntity.getPlayInfo().getHls());
                            intent.putExtra("name", item.getName());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                CommonTools.showShortToast(LiveClassActivity.this, ((OkHttpException) reasonObj).getEmsg());
            }
        }, sn, String.valueOf(random));
    }

    /**
     * Takes a View, matching the signature used for layout click handlers, and closes this screen.
     */
    public void onBackBtn(View view) {
        finish();
    }
}
