/*
 * Shows a paged, pull-to-refresh list of comments for one item, identified by the infoid and
 * session id given to getInstance. onViewCreated builds the list and adapter, then loads page 0.
 * Refresh reloads page 0 and load-more requests the page held in pageCount, both for 10 rows from
 * the same endpoint. A successful refresh replaces the data and sets pageCount to 1. A successful
 * load-more appends rows and increments pageCount. Each sender time is shown in local time.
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
import com.valritia.productions.gardenworld.maa.entity.LiveVideoListDetilInfo;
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

public class ContentFragment extends Fragment implements XListView.IXListViewListener {
    private String infoid, sessionId;
    // 视频评论列表
    private XListView listview;

    private List<LiveVideoListDetilInfo> datas;
    private CommonAdapter<LiveVideoListDetilInfo> adapter;
    private View view;
    /**
     * Page index sent by load-more. Example: a refresh followed by two load-mores requests pages
     * 0, 1 and 2. A load-more that runs before any refresh succeeds also asks for page 0.
     */
    private int pageCount = 0;


    /**
     * The values are stored in the fragment's arguments Bundle, so they survive when the framework
     * re-creates the fragment. onCreateView reads them back under the same keys.
     */
    public static ContentFragment getInstance(String infoid, String sessionId) {
        ContentFragment f = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("infoid", infoid);
        args.putString("sessionId", sessionId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle loParams = getArguments();
        infoid = loParams.getString("infoid");
        sessionId = loParams.getString("sessionId");
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against container. The root is kept in view for initview's lookups.
        view = inflater.inflate(R.layout.fragment_content, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview();
        getLiveVideoListonRefresh(infoid, sessionId);
    }

    public void initview() {
        listview = (XListView) view.findViewById(R.id.listview);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // With both flags false, ImageLoader keeps loading while the list scrolls or flings. The
        // row avatars here load through Glide.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, false));
        datas = new ArrayList<>();
        adapter = new CommonAdapter<LiveVideoListDetilInfo>(getActivity(), datas,
                R.layout.item_livevideolistdetail) {
            @Override
            public void convert(ViewHolder helper, LiveVideoListDetilInfo liveVideoListDetilInfo) {
                ImageView imageView = helper.getView(R.id.image);
                Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + liveVideoListDetilInfo.getSenderimg())
                        .placeholder(R.drawable.name)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new GlideCircleTransform())
                        .into(imageView);
                helper.setText(R.id.name, liveVideoListDetilInfo.getSendername());
                // sendertime is turned into a string and parsed as a long. It must therefore be
                // numeric milliseconds, or Long.parseLong throws NumberFormatException.
                helper.setText(R.id.sendtime, paserTime(Long.parseLong(liveVideoListDetilInfo.getSendertime() + "")));
                helper.setText(R.id.content, liveVideoListDetilInfo.getContent());
            }

        };
        listview.setAdapter(adapter);

    }


    @Override
    public void onRefresh() {
        getLiveVideoListonRefresh(infoid, sessionId);
    }

    @Override
    public void onLoadMore() {
        getLiveVideoListonLoad(infoid, sessionId);
    }


    /**
     * 下拉刷新
     */
    public void getLiveVideoListonRefresh(final String infoid, final String s_id) {
        LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onFailure(String errCode, String errDesc) {
                CommonTools.showShortToast(getActivity(), errDesc);
                listview.stopRefresh();
            }

            @Override
            public void onSuccess(PssGenericResponse response) {
                // The datas field now points at the newly parsed list, and the list built in
                // initview is dropped.
                datas = JSONArray.parseArray(response.getDataContent(),
                        LiveVideoListDetilInfo.class);
                adapter.setDatas(datas);
                // The next load-more will request page 1.
                pageCount = 1;
                listview.stopRefresh();
            }
        };

        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("infoid", infoid);
        params.add("startpage", "0");
        params.add("count", "10");
        HttpClientUtil.asyncPost(
                "http://www.kindergarten-app.example:8091/rest/livevideo/query/comment",
                params, new GenericResponseHandler(getActivity(), handler, true));

    }

    /**
     * 上拉加载
     *
     * @param infoid
     * @param s_id
     */
    public void getLiveVideoListonLoad(final String infoid, final String s_id) {
        LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onFailure(String errCode, String errDesc) {
                CommonTools.showShortToast(getActivity(), errDesc);
                listview.stopLoadMore();
            }

            @Override
            public void onSuccess(PssGenericResponse response) {
                // The parsed page is copied into a new list before being added to the adapter's
                // data.
                List<LiveVideoListDetilInfo> Datas = new ArrayList<LiveVideoListDetilInfo>(
                        JSONArray.parseArray(response.getDataContent(),
                                LiveVideoListDetilInfo.class));
                adapter.addDatas(Datas);
                pageCount = pageCount + 1;
                listview.stopLoadMore();
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("infoid", infoid);
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        HttpClientUtil.asyncPost(
                "http://www.kindergarten-app.example:8091/rest/livevideo/query/comment",
                params, new GenericResponseHandler(getActivity(), handler, true));

    }

    /**
     * 时间戳转化
     */
    public String paserTime(Long time) {
        // Interprets time as milliseconds since the epoch and formats it in the device's default
        // time zone. It also prints the result to standard output. For example, 60000 in UTC gives
        // 1970-01-01 00:01:00.
        String timeString = null;

        Date date = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        timeString = format.format(gc.getTime());
        System.out.println(timeString);
        return timeString;
    }
}
