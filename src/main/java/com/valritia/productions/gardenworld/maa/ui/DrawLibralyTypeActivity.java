/*
 * Lists the picture books of one category, passed in as the "DrawLibraryInfo" extra, under a
 * header showing the category's name and image. DrawLibralyTypeActivity fetches the first page
 * filtered by the category id, and onLoad appends further pages; both post to the booklist
 * endpoint with an empty label and an empty title. The two share the datas list and the adapter:
 * the first page fills or refills them, and load more appends to datas and notifies the adapter.
 * pageCount links the calls: a successful first page resets it to 1 and each successful append
 * raises it. The top-right button opens MyDrawlibraryActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DrawLibralyTypeInfo;
import com.valritia.productions.gardenworld.maa.entity.DrawLibraryInfo;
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

/**
 * 画本类型下的画本列表
 */
public class DrawLibralyTypeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView list_consult;
    private List<DrawLibralyTypeInfo> datas;
    private Button btnOk;
    /**
     * Page index for the next load more; the first request uses startpage 0, so this is 1 after it
     * succeeds, and each successful append adds one.
     */
    private int pageCount = 1;
    private TextView tvTitle;
    /**
     * Created once, on the first successful load, and reused by every later refresh.
     */
    CommonAdapter<DrawLibralyTypeInfo> adapters;
    private ImageView img_cate;
    private TextView cate_name;
    private TextView cate_desc;
    private DrawLibraryInfo info;
    private String labelid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_drawlibraly_type);
        // Set by DrawLibraryActivity when a category is tapped; initView and both requests read
        // its name, image and id from it.
        info = (DrawLibraryInfo) getIntent().getSerializableExtra("DrawLibraryInfo");
        findViewById();
        initView();
    }
    public void onBackBtn(View v) {
        finish();
    }
    @Override
    protected void findViewById() {
        img_cate = (ImageView) findViewById(R.id.img_cate);
        cate_name = (TextView) findViewById(R.id.cate_name);
        cate_desc = (TextView) findViewById(R.id.cate_desc);
        list_consult = (XListView) findViewById(R.id.list_consultview);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
    }
    @Override
    protected void initView() {
        btnOk.setText(StringUtils.getText(this, R.string.my));
        btnOk.setOnClickListener(this);
        tvTitle.setText(StringUtils.getText(this, R.string.picturebooklist));
        cate_name.setText(info.getName());
        // The category image path is appended to UrlConstants.DOWNLOAD_IMG, and a white
        // placeholder shows until the image cross-fades in.
        Glide.with(this).load(UrlConstants.DOWNLOAD_IMG+info.getImg())
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.color.white)
                .into(img_cate);
        cate_desc.setText("");
        DrawLibralyTypeActivity();
        list_consult.setXListViewListener(this);
        list_consult.setPullLoadEnable(true);
        list_consult.setPullRefreshEnable(true);
        list_consult.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
    }
    //画本列表
    public void DrawLibralyTypeActivity() {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                List<DrawLibralyTypeInfo> fresh = new ArrayList(JSONArray.parseArray(response.getDataContent(), DrawLibralyTypeInfo.class));
                // The first response becomes datas directly. Later refreshes clear and refill that
                // same list object, so the list the adapter was built over gets the new rows in
                // place of the old ones.
                if (datas == null) {
                    datas = fresh;
                } else {
                    datas.clear();
                    datas.addAll(fresh);
                }
                // The adapter is built only once, over datas; a refresh keeps it and only sets it
                // on the list again.
                if (adapters == null) {
                    adapters = new CommonAdapter<DrawLibralyTypeInfo>(DrawLibralyTypeActivity.this, datas, R.layout.item_drawlibrarytype) {
                        @Override
                        public void convert(ViewHolder holder, final DrawLibralyTypeInfo t) {
                            holder.setImageGlide(R.id.img_consult_, t.getImg());
                            holder.setText(R.id.tvDate_name, t.getName());
                            holder.setText(R.id.topic_name, t.getPublishers());
                            // Age range: the minimum and maximum age, each followed by the year
                            // string, joined by a hyphen; e.g. ages 3 and 6 give 3, year text,
                            // "-", 6, year text.
                            holder.setText(R.id.tvDate_duan, t.getBgage() + StringUtils.getText(DrawLibralyTypeActivity.this, R.string.year) + "-" + t.getEngage() + StringUtils.getText(DrawLibralyTypeActivity.this, R.string.year));
                            holder.setText(R.id.topic_number, StringUtils.getText(DrawLibralyTypeActivity.this, R.string.read) + "：" + t.getReadnum() + StringUtils.getText(DrawLibralyTypeActivity.this, R.string.second));
                            holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DrawLibralyTypeActivity.this, DrawLibraryDetail.class);
                                    intent.putExtra("booktitleid", t.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                }
                list_consult.setAdapter(adapters);
                list_consult.stopRefresh();
                // A successful refresh restarts paging, so the next load more asks for startpage 1
                // instead of continuing from the earlier scroll position.
                pageCount = 1;
            }
            @Override
            public void onFailure(String errorType, String errorDetail) {
                CommonTools.showShortToast(DrawLibralyTypeActivity.this, errorDetail);
                list_consult.stopRefresh();
            }
        };
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        // Filtered only by this category: labelid and titlename are sent empty, and the first page
        // starts at 0 with 10 items.
        params.add("cateid", info.getId());
        params.add("labelid", "");
        params.add("startpage", "0");
        params.add("count", "10");
        params.add("titlename", "");
        HttpClientUtil.asyncPost("http://www.picturebooks.example:8091/rest/book/query/booklist", params, new GenericResponseHandler(this, handler, true));
    }
    @Override
    public void onRefresh() {
        DrawLibralyTypeActivity();
    }

    @Override
    public void onLoadMore() {
        // Without an adapter no first page has arrived yet, so load more stops the footer and
        // requests the first page instead.
        if (adapters != null) {
            onLoad();
            // Called before the asynchronous page arrives; onLoad's handler notifies the adapter
            // again after appending.
            adapters.notifyDataSetChanged();
        } else {
            list_consult.stopLoadMore();
            DrawLibralyTypeActivity();
        }
    }

    //加载更多
    public void onLoad() {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                List<DrawLibralyTypeInfo> temp = new ArrayList(JSONArray.parseArray(response.getDataContent(), DrawLibralyTypeInfo.class));
                // Appends in order to the shared datas list; an empty page still counts as a page
                // and advances pageCount.
                for (int i = 0; i <= temp.size() - 1; i++) {
                    datas.add(temp.get(i));
                }
                // Only advanced on success, so a failed load asks for the same startpage again.
                pageCount++;
                adapters.notifyDataSetChanged();
                list_consult.stopLoadMore();
            }
            @Override
            public void onFailure(String errorType, String errorDetail) {
                CommonTools.showShortToast(DrawLibralyTypeActivity.this, errorDetail);
                list_consult.stopLoadMore();
            }
        };
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("cateid", info.getId());
        params.add("labelid", "");
        // Asks for page pageCount: 1 after the first page, then 2 after one successful append.
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        params.add("titlename", "");
        HttpClientUtil.asyncPost("http://www.picturebooks.example:8091/rest/book/query/booklist", params, new GenericResponseHandler(this, handler, true));
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            startActivity(new Intent(this, MyDrawlibraryActivity.class));
        }
    }
}
