/*
 * Shows live-video categories as an image grid, and opens LiveVideoListActivity for the category
 * that is tapped. onCreate calls findViewById, which sets the title and the click listener, and
 * then initView. initView computes the cell sizes, requests the categories and sends a request
 * tagged sjzb. When the category request succeeds, the parsed list replaces classifyInfos and is
 * wrapped in a new myAdapter, so the click handler and the grid read the same list. mWidth and
 * mHeight are set before that request is sent, so they are ready when cells are inflated.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.LiveVideoClassifyInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoActivity extends BaseActivity
{
    private TextView tvTitle;
    /**
     * Empty until the category request succeeds. The click listener indexes into it by grid
     * position, so it has to stay the same list the adapter shows.
     */
    private List<LiveVideoClassifyInfo> classifyInfos;

    private GridView gridview;
    /**
     * Cell size in pixels. It is derived from the screen in calWidthAndHeight and applied when
     * each cell is first inflated.
     */
    private int mWidth, mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideo);
        findViewById();
        initView();
    }

    public void onBackBtn(View view)
    {
        this.finish();
    }

    @Override
    protected void findViewById()
    {
        gridview = (GridView) findViewById(R.id.gridview);
        classifyInfos = new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("直播分类");
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(LiveVideoActivity.this, LiveVideoListActivity.class);
                // The tapped category's id is passed to the list screen under the key cateid.
                intent.putExtra("cateid", classifyInfos.get(position).getId());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initView()
    {
        // Sizes are computed before the request is made, so they are ready when the success
        // callback builds the adapter.
        calWidthAndHeight();
        getLiveVideo();
        deleteDott();//删除sjzb红点标记

    }

    /**
     * 计算宽高
     */
    public void calWidthAndHeight()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dMetrics = new DisplayMetrics();
        // 默认获取的尺寸是不计算虚拟键的
        wm.getDefaultDisplay().getMetrics(dMetrics);
        // Each cell is 46% of the screen width and 25% of its height, truncated: a 1080 by 1920
        // display gives 496 by 480 pixels.
        mWidth = (int) ((dMetrics.widthPixels * 0.46));
        mHeight = (int) ((dMetrics.heightPixels * 0.25));
    }

    /**
     * 获取直播分类数据
     */
    public void getLiveVideo()
    {
        LoadDatahandler loadData = new LoadDatahandler()
        {

            @Override
            public void onSuccess(PssGenericResponse response)
            {
                // Each success replaces the whole list and installs a fresh adapter, instead of
                // updating the existing one.
                classifyInfos = JSONArray.parseArray(response.getDataContent(), LiveVideoClassifyInfo.class);
                gridview.setAdapter(new myAdapter(classifyInfos));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg)
            {
                CommonTools.showShortToast(LiveVideoActivity.this, errorMsg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", this.baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/livevideo/query/cate", params,
                new GenericResponseHandler(this, loadData, true));

    }

    /**
     * 请求删除sjzb标记
     */
    public void deleteDott()
    {
        // The success handler is empty, so only a failure gives visible feedback, as a toast.
        LoadDatahandler loadData = new LoadDatahandler()
        {
            @Override
            public void onSuccess(PssGenericResponse response)
            {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg)
            {
                CommonTools.showShortToast(LiveVideoActivity.this, errorMsg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", this.baseApplication.getSessionId());
        params.add("tag", "sjzb");
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/comment", params,
                new GenericResponseHandler(this, loadData, false));

    }

    /**
     * Adapter over the list passed in at construction; each item's id is its position.
     */
    private class myAdapter extends BaseAdapter
    {

        private List<LiveVideoClassifyInfo> datas;

        public myAdapter(List<LiveVideoClassifyInfo> datas)
        {
            this.datas = datas;
        }

        @Override
        public int getCount()
        {
            return datas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position)
        {

            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {

            ViewHolder holder = null;
            // Sizing and view lookups happen only when a cell is first inflated. Recycled views
            // keep their sized layout params and reuse the holder stored in their tag.
            if (view == null)
            {
                holder = new ViewHolder();
                view = LayoutInflater.from(LiveVideoActivity.this).inflate(R.layout.item_livevideo_gridview, null);
                holder.imageview = (ImageView) view.findViewById(R.id.image);
                ViewGroup.LayoutParams params = holder.imageview.getLayoutParams();
                // The layout params are changed in place: the image gets mWidth by mHeight, and
                // the caption is given the same width as the image.
                params.width = mWidth;
                params.height = mHeight;
                holder.textview = (TextView) view.findViewById(R.id.textview);
                ViewGroup.LayoutParams tparams = holder.textview.getLayoutParams();
                tparams.width = mWidth;
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }
            // The image loads from the download prefix followed by the category's img, and white
            // shows while it loads and if it fails.
            Glide.with(LiveVideoActivity.this)
                    .load(UrlConstants.DOWNLOAD_IMG + datas.get(i).getImg())
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .into(holder.imageview);
            holder.textview.setText(datas.get(i).getName());
            return view;
        }

    }

    /**
     * Caches a cell's image and caption views, so getView does not repeat the lookups when a cell
     * is recycled.
     */
    private class ViewHolder
    {
        ImageView imageview;
        TextView textview;
    }


}
