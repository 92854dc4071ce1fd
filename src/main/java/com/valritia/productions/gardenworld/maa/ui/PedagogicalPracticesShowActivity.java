/*
 * Paged, pull-to-refresh list of model lessons with view and like counters. The XListView calls
 * back into onRefresh and onLoadMore. A refresh requests page 0, replaces the adapter data and
 * sets pageCount to 1. A load-more requests page pageCount, appends the rows and increments
 * pageCount on success, so pageCount always names the next page to fetch. Rows call isLike:
 * tapping the row body records a view and, on a "1" reply, bumps the view counter, refreshes and
 * plays the video; tapping the like area records a like and bumps the like counter.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PedagogicalPracticesInfo;
import com.valritia.productions.gardenworld.maa.entity.PedagogicalPracticesShowInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PedagogicalPracticesShowActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView tvTitle;
    private XListView listview;
    private CommonAdapter<PedagogicalPracticesShowInfo> adapter;
    private List<PedagogicalPracticesShowInfo> datas;
    /**
     * Next page index for load-more. Each successful refresh resets it to 1 because refresh always
     * fetches page 0. Example: after a refresh it is 1, a load-more asks for startpage 1, and on
     * success it becomes 2.
     */
    private int pageCount = 0;
    private String gid;
    private String term;
    private String cateid;
    private PedagogicalPracticesInfo show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedagogicalpracticesshow);
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        this.finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this, R.string.teachingactivitydisplay));
        listview = (XListView) findViewById(R.id.listview);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // The arguments false, false mean Universal Image Loader is paused neither while scrolling
        // nor while flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

        // The adapter starts on this empty list; later pages arrive through setDatas and addDatas.
        datas = new ArrayList<>();

        // Each row is built from item_livevideolist. convert fills it from one
        // PedagogicalPracticesShowInfo and wires its two click targets.
        adapter = new CommonAdapter<PedagogicalPracticesShowInfo>(this, datas, R.layout.item_livevideolist) {


            @Override
            public void convert(ViewHolder holder, final PedagogicalPracticesShowInfo t) {
                LinearLayout ll_zan = holder.getView(R.id.ll_zan);
                // INVISIBLE rather than GONE, so the hidden area still takes up its space and the
                // row keeps its spacing.
                ll_zan.setVisibility(View.INVISIBLE);
                ImageView img = holder.getView(R.id.img);
                Glide.with(context).load(t.getImg()).placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(img);
                holder.setText(R.id.liulan, StringUtils.getText(PedagogicalPracticesShowActivity.this, R.string.browse) + ":" + t.getVisitors());
                ImageView img_pinglun = holder.getView(R.id.img_pinglun);
                // The layout's comment slot is reused for likes: its icon is swapped to the zan
                // drawable and its text shows the like count.
                img_pinglun.setImageResource(R.drawable.zan);
                holder.setText(R.id.pinglun, StringUtils.getText(PedagogicalPracticesShowActivity.this, R.string.fabulous) + ":" + t.getLikes());
                holder.setText(R.id.name, t.getTitle());
                // Captured as final so the click callbacks can update these exact TextViews once
                // the server replies.
                final TextView pinglun = (TextView) holder.getView(R.id.pinglun);
                final TextView liulan = (TextView) holder.getView(R.id.liulan);
                LinearLayout ll_pinglun = holder.getView(R.id.ll_pinglun);
                RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row tap: sends like "0" with flag false, plus the visitor count and
                        // video URL, so isLike can count the view and then play the video.
                        isLike(t.getId(), "0", false, liulan, t.getVisitors(), t.getUrl());

                    }
                });
                ll_pinglun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like tap: sends like "1" with flag true and no URL, since nothing is
                        // played.
                        isLike(t.getId(), "1", true, pinglun, t.getLikes(), null);

                    }
                });


            }
        };
        listview.setAdapter(adapter);

    }

    @Override
    protected void initView() {
        // The first page loads through the same path as pull-to-refresh.
        OnRefreshPedagogicalPracticesShow();
    }

    @Override
    public void onRefresh() {
        OnRefreshPedagogicalPracticesShow();

    }

    @Override
    public void onLoadMore() {
        OnLoadPedagogicalPracticesShow();
    }

    public void OnRefreshPedagogicalPracticesShow() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        // A refresh always asks for page 0 with 10 items.
        params.add("startpage", "0");
        params.add("count", "10");
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/themeeducation/query/modellessonlist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // Set before parsing, so the next load-more asks for page 1 whatever this page
                // contained.
                pageCount = 1;
                datas = JSONArray.parseArray(response.getDataContent(), PedagogicalPracticesShowInfo.class);
                adapter.setDatas(datas);
                listview.stopRefresh();

            }

            @Override
            public void onFailure(String errorCode, String description) {
                listview.stopRefresh();
                CommonTools.showShortToast(PedagogicalPracticesShowActivity.this, description);
            }
        }, true));
    }

    public void OnLoadPedagogicalPracticesShow() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        // Advances by one per successful page while count stays fixed at 10.
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/themeeducation/query/modellessonlist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // This local list shadows the datas field. The page goes straight to the adapter,
                // and the field keeps whatever the last refresh stored.
                List<PedagogicalPracticesShowInfo> datas = JSONArray.parseArray(response.getDataContent(), PedagogicalPracticesShowInfo.class);
                adapter.addDatas(datas);
                // Only a successful load advances the page, so after a failure the next load-more
                // asks for the same page again.
                pageCount++;
                listview.stopLoadMore();

            }

            @Override
            public void onFailure(String errorCode, String description) {
                // Stopped on failure too, so the footer does not stay in its loading state.
                listview.stopLoadMore();
                CommonTools.showShortToast(PedagogicalPracticesShowActivity.this, description);
            }
        }, true));
    }

    /**
     * Posts a view (like "0") or a like (like "1") for modelId. On a "1" reply, flag decides what
     * happens. If true, it shows a toast and sets textView to the like label with count + 1. If
     * false, it sets textView to the browse label with count + 1, reloads page 0 and opens
     * videourl. Any other reply changes nothing. Example: a row showing 5 likes whose like
     * succeeds then shows the like label followed by :6.
     */
    public void isLike(String modelId, String like, final boolean flag, final TextView textView, final int count, final String videourl) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("modellid", modelId);
        params.add("like", like);
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/themeeducation/update/islike", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                if ("1".equals(response.getDataContent()) && flag) {
                    CommonTools.showShortToast(PedagogicalPracticesShowActivity.this, StringUtils.getText(PedagogicalPracticesShowActivity.this, R.string.pointpraisesuccess));
                    textView.setText(StringUtils.getText(PedagogicalPracticesShowActivity.this, R.string.fabulous) + ":" + (count + 1));
                } else if ("1".equals(response.getDataContent()) && !flag) {
                    textView.setText(StringUtils.getText(PedagogicalPracticesShowActivity.this, R.string.browse) + ":" + (count + 1));
                    // Re-fetches page 0 and resets pageCount to 1 before the video opens.
                    OnRefreshPedagogicalPracticesShow();
                    Uri uri = Uri.parse(videourl);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    // Declaring the type video/mp4 lets the system offer a video player for the
                    // URL through ACTION_VIEW.
                    it.setDataAndType(uri, "video/mp4");
                    startActivity(it);
                }
            }

            @Override
            public void onFailure(String errorCode, String description) {
                CommonTools.showShortToast(PedagogicalPracticesShowActivity.this, description);
            }
        }, true));
    }
}
