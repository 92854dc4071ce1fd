/*
 * Shows a paged grid of short video entries for one s_id and opens the player for a tapped entry.
 * Pulling down calls getSmallTaskShowNewRefresh, which posts for page 0 and replaces the adapter's
 * list. Pulling up calls getSmallTaskShowNewLoad, which posts for page pageCount and appends. Both
 * requests use the same endpoint and a count of 10, and both end the pull animation with
 * onRefreshComplete whether they succeed or fail. The adapter's convert binds each entry's
 * picture, avatar, name, text and likes, and item clicks read the entry back from datas to build
 * the player intent.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SmallTaskShowNewFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private View view;
    private CommonAdapter<SmallTaskShowNewEntity> adapter;
    private PullToRefreshGridView pulltorefreshgridview;
    private List<SmallTaskShowNewEntity> datas;

    private TextView tvLikes;
    private TextView redHeadNumber;
    private String tag, startpage, count;
    private String s_id;

    private int redHeadNum = 0;
    /**
     * Index of the next page to ask for. It is set to 1 after a refresh succeeds and raised by one
     * after each successful load, so after a refresh the loads ask for pages 1, 2, 3 and so on. A
     * failed request leaves it unchanged, so the same page is asked for again.
     */
    private int pageCount=0;


    /**
     * Builds the fragment with s_id stored in its arguments. onCreateView reads it back under the
     * same key, so the fragment expects to be created through this method or with the same
     * argument set.
     */
    public static SmallTaskShowNewFragment getInstance(String s_id) {
        SmallTaskShowNewFragment fragment = new SmallTaskShowNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("s_id", s_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        s_id = getArguments().getString("s_id");

        view = inflater.inflate(R.layout.fragment_smalltaskshownew, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pulltorefreshgridview = (PullToRefreshGridView) view.findViewById(R.id.pulltorefreshgridview);
        // Mode BOTH allows pulling from the top and from the bottom, which reach
        // onPullDownToRefresh and onPullUpToRefresh of this listener.
        pulltorefreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefreshgridview.setOnRefreshListener(this);
        getSmallTaskShowNewRefresh(s_id);
        datas = new ArrayList<>();
        adapter = new CommonAdapter<SmallTaskShowNewEntity>(getActivity(), datas, R.layout.item_smalltaskshow_new) {
            @Override
            public void convert(ViewHolder holder, SmallTaskShowNewEntity smallTaskShowNewEntity) {
                ImageView imageHead = holder.getView(R.id.imagehead);

                // The entry picture is loaded as given and passed through myTransaction. The
                // avatar below is a path appended to UrlConstants.DOWNLOAD_IMG and cropped to a
                // circle.
                Glide.with(context).load(smallTaskShowNewEntity.getImg()).placeholder(R.color.white)
                        .transform(new myTransaction(context)).into(imageHead);

                ImageView ivTop = holder.getView(R.id.iv_top);

                Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + smallTaskShowNewEntity.getAccimg()).placeholder(R.drawable.name)
                        .transition(new DrawableTransitionOptions().withCrossFade())
                        .transform( new GlideCircleTransform())
                        .into(ivTop);

                holder.setText(R.id.taskName, smallTaskShowNewEntity.getAccountname());
                holder.setText(R.id.smallContent, smallTaskShowNewEntity.getContent());
                // Likes is joined to an empty string so setText receives text.
                holder.setText(R.id.smallLikes, smallTaskShowNewEntity.getLikes() + "");
            }
        };
        pulltorefreshgridview.setAdapter(adapter);
        initView();
    }


    /**
     * Glide transformation that re-encodes the loaded bitmap as JPEG, lowering quality until the
     * data is within about 100 KB, and decodes the result into a new bitmap. outWidth and
     * outHeight are not used.
     */
    public class myTransaction extends BitmapTransformation {
        public myTransaction(Context context) {
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            toTransform.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法
            int options = 100;
            // The test counts whole kilobytes, so looping goes on while the JPEG is 103424 bytes
            // (101 * 1024) or more. The first pass recompresses at quality 100, then 90, 80 and so
            // on. The last quality tried is 0, after which options becomes -10 and the loop ends
            // whatever the size.
            while ((baos.toByteArray().length / 1024) > 100 && options >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                toTransform.compress(Bitmap.CompressFormat.JPEG, options, baos);//每次质量减少10
                options -= 10;
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            // Decoding from the compressed bytes gives a bitmap carrying the JPEG loss, not the
            // original pixels.
            return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * 下拉
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        getSmallTaskShowNewRefresh(s_id);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        getSmallTaskShowNewLoad(s_id);
    }


    /**
     * 重新加载第一页数据
     */
    public void getSmallTaskShowNewRefresh(String s_id) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("s_id", s_id);

        requestParams.add("tag", "0");
        requestParams.add("startpage", "0");
        requestParams.add("count", "10");

        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/videotape/query/info", requestParams, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            List<SmallTaskShowNewEntity> loaded = null;

            @Override
            public void onSuccess(PssGenericResponse response) {
                String dataContent = response.getDataContent();
                // The data content is parsed as a JSON array of entries and copied into a new
                // list, which becomes datas and is handed to the adapter through setDatas.
                loaded = new ArrayList<>(JSONArray.parseArray(response.getDataContent(), SmallTaskShowNewEntity.class));

                datas = loaded;
                adapter.setDatas(datas);
                pulltorefreshgridview.onRefreshComplete();
                // Page 0 is now shown, so the next pull-up asks for page 1.
                pageCount = 1;
            }

            @Override
            public void onFailure(String code, String message) {
                CommonTools.showShortToast(getActivity(), message);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, false));
    }


    /**
     * 加载下一页数据
     */
    public void getSmallTaskShowNewLoad(String s_id) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("s_id", s_id);

        requestParams.add("tag", "0");
        requestParams.add("startpage", pageCount + "");
        requestParams.add("count", "10");

        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/videotape/query/info", requestParams, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            List<SmallTaskShowNewEntity> loaded = null;

            @Override
            public void onSuccess(PssGenericResponse response) {
                loaded = new ArrayList<>(JSONArray.parseArray(response.getDataContent(), SmallTaskShowNewEntity.class));
                // New entries are appended through addDatas, whereas a refresh replaces the list
                // through setDatas.
                adapter.addDatas(loaded);
                pulltorefreshgridview.onRefreshComplete();
                pageCount++;
            }

            @Override
            public void onFailure(String code, String message) {
                CommonTools.showShortToast(getActivity(), message);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, false));
    }

    /**
     * 点击事件的初始化
     */
    public void initView() {
        // Clicks look the entry up in datas by position. They open SmallPlayerActivity with the
        // entry's video as the intent data, an mp4 extension extra, the given action string, and
        // the whole entry as an extra.
        pulltorefreshgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = SmallPlayerActivity.newIntent(getActivity())
                        .setData(Uri.parse(datas.get(position).getVideo()))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                Bundle bundle = new Bundle();
                // The cast requires SmallTaskShowNewEntity to be Serializable.
                bundle.putSerializable("SmallTaskShowNewEntity", (Serializable) datas.get(position));
                intent.putExtras(bundle);
                // Request code 100 marks this launch; onActivityResult only passes results on to
                // the superclass.
                startActivityForResult(intent, 100);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
