/*
 * Shows a paged list of comments for one video in an XListView; each row has the sender's round
 * avatar, name, formatted send time and text. getInstance packs the video id and session id into
 * the arguments, onCreateView reads them, and onViewCreated builds the list and requests the first
 * page. Pulling down asks again for page 0 and replaces the rows. Pulling up sends the next page
 * index and appends the rows it gets back. Both request paths share pageCount, which holds the
 * next page to ask for.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.SmallTaskShowNewEntity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Purpose:小映真相-播放内容评论页面
 */

public class SmallTaskShowContentFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * The video id and session id are sent as infoid and s_id on every comment request; both are
     * set only from the arguments bundle in onCreateView.
     */
    private String infoid ;//视频id
    private String sessionId;
    /**
     * Each successful refresh replaces this field with the parsed list, which is then handed to
     * the adapter; the adapter itself is created once in initView.
     */
    private List<SmallTaskShowNewEntity> datas;
    private CommonAdapter<SmallTaskShowNewEntity> adapter;
    private XListView listview;
    /**
     * Index of the next page for load-more: 0 until a refresh succeeds, then 1, then raised by one
     * after each successful load; failures leave it unchanged.
     */
    private int pageCount = 0;

    private View view;



    /**
     * Arguments must be set through this factory, because onCreateView reads the bundle without a
     * null check.
     */
    public static SmallTaskShowContentFragment getInstance(final String infoid, final String sessionId) {
        SmallTaskShowContentFragment f = new SmallTaskShowContentFragment();
        Bundle b = new Bundle();
        b.putString("infoid", infoid);
        b.putString("sessionId",sessionId);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        infoid = bundle.getString("infoid");
        sessionId = bundle.getString("sessionId");

        // Kept in a field because initView looks up the list through it; onViewCreated runs after
        // this method returns, so the field is already set when initView uses it.
        view = inflater.inflate(R.layout.fragment_content, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getLiveVideoListonRefresh(infoid,sessionId);
    }

    public void initView() {
        listview = (XListView) view.findViewById(R.id.listview);
        // The fragment itself receives pull-down events through onRefresh and pull-up events
        // through onLoadMore.
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // With both flags false, Universal Image Loader keeps loading images while the list
        // scrolls or flings.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        datas = new ArrayList<SmallTaskShowNewEntity>();
        // Binds one entity to each item_smalltaskshow_videocontent row; sendertime must be a
        // decimal count of milliseconds, or Long.parseLong throws NumberFormatException while the
        // row is drawn.
        adapter = new CommonAdapter<SmallTaskShowNewEntity>(getActivity(), datas, R.layout.item_smalltaskshow_videocontent) {
    
            @Override
            public void convert(ViewHolder helper, SmallTaskShowNewEntity livevideoentity) {
                //ImageView
                ImageView view1 = helper.getView(R.id.smallImage);
                // The avatar path is appended to the download image base and drawn as a circle
                // with a cross-fade, with a placeholder shown until it loads.
                Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + livevideoentity.getSenderimg())
                        .placeholder(R.drawable.name)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new GlideCircleTransform())
                        .into(view1);
                //TextView
                helper.setText(R.id.smallTVName, livevideoentity.getSendername());
                //TextView
                helper.setText(R.id.smallSendTimer, paserTime(Long.parseLong(livevideoentity.getSendertime())));
                //TextView
                helper.setText(R.id.smallContent, livevideoentity.getContent());

            }
        };
        listview.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        getLiveVideoListonRefresh(infoid,sessionId);
    }

    @Override
    public void onLoadMore() {
        getLiveVideoListonLoad(infoid,sessionId);
    }

    public void getLiveVideoListonRefresh(String infoid, String s_id) {
        LoadDatahandler callback = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                // A refresh always asks for page 0, so its result replaces the rows; setting
                // pageCount to 1 makes the next load-more ask for page 1.
                datas = JSONArray.parseArray(result.getDataContent(), SmallTaskShowNewEntity.class);
                adapter.setDatas(datas);
                pageCount = 1;
                listview.stopRefresh();
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
                // stopRefresh runs on both success and failure, so the header always leaves its
                // loading state.
                listview.stopRefresh();
            }

        };
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("infoid", infoid);
        // Ten comments per page, starting from page 0.
        params.add("startpage", "0");
        params.add("count", "10");
        HttpClientUtil.asyncPost("http://www.kindergarten-video.example:8091/rest/videotape/query/commentdetail", params, new GenericResponseHandler(getActivity(), callback, true));
    }

    public void getLiveVideoListonLoad(String infoid, String s_id) {
        LoadDatahandler callback = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                // The parsed rows are copied into a new list and appended after the rows already
                // shown.
                List<SmallTaskShowNewEntity>videoapplyentities = JSONArray.parseArray(result.getDataContent(), SmallTaskShowNewEntity.class);
                List<SmallTaskShowNewEntity>addDatas =  new ArrayList<>(videoapplyentities);
                adapter.addDatas(addDatas);
                // Example: after a refresh pageCount is 1, so this load sent startpage "1"; on
                // success pageCount becomes 2 for the next pull-up.
                pageCount++;
                listview.stopLoadMore();
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
                listview.stopLoadMore();
            }

        };
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("infoid", infoid);
        // The page index is sent as a decimal string; a failed load keeps pageCount, so the next
        // pull-up asks for the same page again.
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        HttpClientUtil.asyncPost("http://www.kindergarten-video.example:8091/rest/videotape/query/commentdetail", params, new GenericResponseHandler(getActivity(), callback, true));
    }
    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time
     * zone; the GregorianCalendar round trip returns the same instant. Example: 0 in a UTC zone
     * gives 1970-01-01 00:00:00. A new SimpleDateFormat is built on each call, and each result is
     * also printed to standard output.
     */
    public String paserTime(Long time){
        Date date=new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(gc.getTime());
        System.out.println(format);
        return format;
    }

}
