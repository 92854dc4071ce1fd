/*
 * Shows videos tagged 1 (hot) in a grid that can be pulled both ways; each card has a cover image,
 * the uploader's round avatar, a name, text and a like count. getInstance stores the session id,
 * onCreateView reads it, and onViewCreated sets up the grid, starts the first request and attaches
 * the adapter and the click handler. Pulling down asks again for page 0 and replaces the cards.
 * Pulling up requests page pageCount and appends the result. Tapping a card opens
 * SmallPlayerActivity with the card's video URI and the entity attached.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.valritia.productions.gardenworld.maa.ui.exo.SmallPlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshBase;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Purpose:小映真相-热门页面
 */
public class SmallTaskShowHotFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView>{
    private View view;
    /**
     * The session id is sent as s_id with every request; it is read from the arguments in
     * onCreateView.
     */
    private String s_id;//sessionid
    private PullToRefreshGridView pulltorefreshgridview;
    private String startpage ,count;//页数，
    private String tag; //标签   1,热门
    private TextView redHeadNumber;
    /**
     * Each successful refresh replaces this field with the list given to the adapter; the click
     * handler indexes it by grid position.
     */
    private List<SmallTaskShowNewEntity> datas;
    private CommonAdapter<SmallTaskShowNewEntity> adapter;
    private int redHeadNum = 0;
    private final String TAG = "222222";
    /**
     * Next page index for pull-up: a successful refresh sets it to 1, each successful load raises
     * it by one, and failures leave it as is.
     */
    private int pageCount=0;

    /**
     * Arguments must come from this factory, since onCreateView reads the bundle without a null
     * check.
     */
    public static SmallTaskShowHotFragment getInstance(final String s_id) {
        SmallTaskShowHotFragment f = new SmallTaskShowHotFragment();
        Bundle b = new Bundle();
        b.putString("s_id", s_id);
        f.setArguments(b);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        s_id = bundle.getString("s_id");
        return inflater.inflate(R.layout.fragment_smalltaskshowhot, null);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pulltorefreshgridview = (PullToRefreshGridView) view.findViewById(R.id.pulltorefreshgridview);
        // BOTH turns on pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh; both are routed to this fragment.
        pulltorefreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefreshgridview.setOnRefreshListener(this);
        // Starts loading page 0; the rest of this method sets up the adapter and the click
        // handler.
        getSmallTaskShowHotRefresh(s_id);
        datas = new ArrayList<>();
        // Each card binds one entity to item_smalltaskshow_new, and the like count is shown as
        // decimal text.
        adapter = new CommonAdapter<SmallTaskShowNewEntity>(getActivity(),datas,R.layout.item_smalltaskshow_new) {
            @Override
            public void convert(ViewHolder helper, SmallTaskShowNewEntity SmallTaskShowNewEntity) {
                ImageView view = helper.getView(R.id.imagehead);
                // The cover URL is used exactly as given, with a white placeholder.
                Glide.with(context).load(SmallTaskShowNewEntity.getImg())
                .placeholder(R.color.white)
                .into(view);
                ImageView viewTop = helper.getView(R.id.iv_top);
                // The avatar path is appended to the download image base, cropped to a circle and
                // shown with a cross-fade.
                Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + SmallTaskShowNewEntity.getAccimg())
                        .placeholder(R.drawable.name)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new GlideCircleTransform())
                        .into(viewTop);
                //TextView
                helper.setText(R.id.taskName,SmallTaskShowNewEntity.getAccountname());
                //TextView
                helper.setText(R.id.smallContent,SmallTaskShowNewEntity.getContent());
                //TextView
                helper.setText(R.id.smallLikes, SmallTaskShowNewEntity.getLikes()+"");
            }
        };

        pulltorefreshgridview.setAdapter(adapter);

        // Item clicks are wired only after the adapter is attached.
        initView();

    }

    /**
     * 热门刷新
     * @param s_id
     */
    private void getSmallTaskShowHotRefresh(String s_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        // tag 1 selects the hot list; the request asks for page 0 with ten items per page.
        params.add("tag", "1");
        params.add("startpage", "0");
        params.add("count", "10");
        HttpClientUtil.asyncPost("http://www.kindergarten-video.example:8091/rest/videotape/query/info", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                String dataContent = result.getDataContent();
                // The parsed rows are copied into a new list that becomes both this field and the
                // adapter's data.
                datas = new ArrayList<SmallTaskShowNewEntity>(JSONArray.parseArray(result.getDataContent(), SmallTaskShowNewEntity.class));
                adapter.setDatas(datas);
                // onRefreshComplete is called on both success and failure so the pull indicator is
                // always hidden; setting pageCount to 1 makes the next pull-up ask for page 1.
                pulltorefreshgridview.onRefreshComplete();
                pageCount = 1;
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, true));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        getSmallTaskShowHotRefresh(s_id);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        getSmallTaskShowNewLoad(s_id);
    }
    public void getSmallTaskShowNewLoad(String s_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("tag", "1");
        // Example: after a refresh this sends startpage "1"; success raises pageCount to 2, while
        // a failure keeps it at 1 so the next pull-up asks for that page again.
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        HttpClientUtil.asyncPost("http://www.kindergarten-video.example:8091/rest/videotape/query/info", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                List<SmallTaskShowNewEntity> videoapplyentities = JSONArray.parseArray(result.getDataContent(), SmallTaskShowNewEntity.class);
                List<SmallTaskShowNewEntity> addDatas = new ArrayList<>(videoapplyentities);
                // New cards are appended after the current ones instead of replacing them.
                adapter.addDatas(addDatas);
                pulltorefreshgridview.onRefreshComplete();
                pageCount++;
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, true));
    }
    public void initView() {
        pulltorefreshgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The player gets the card's video as the intent data, an mp4 extension extra and
                // a fixed view action.
                Intent intent = SmallPlayerActivity.newIntent(getActivity())
                        .setData(Uri.parse(datas.get(position).getVideo()))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                Bundle bundle = new Bundle();
                // The cast requires the entity type to implement Serializable; otherwise a
                // ClassCastException is thrown when a card is tapped.
                bundle.putSerializable("SmallTaskShowNewEntity", (Serializable) datas.get(position));
                intent.putExtras(bundle);
                // onActivityResult does not check request code 100 and only passes the result to
                // the base class.
                startActivityForResult(intent,100);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
