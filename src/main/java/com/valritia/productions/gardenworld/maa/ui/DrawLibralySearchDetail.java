/*
 * Shows picture-book search results as a pull-to-refresh, load-more list. onCreate reads the
 * "bookname" and "label" extras, and initView picks the first query from them: a title search, a
 * label search built from the ids in DrawLibralySearch.date, or both together. Each first-page
 * query goes through DrawLibralySearchDetail, which records its title and label in searchTitle and
 * searchLabel, so refresh and load more repeat the latest query. The first page is requested with
 * startpage 0 and replaces the list and its adapter, while DrawLibralySearchDetailonLoad asks for
 * page pageCount and appends to datas. Both back paths reopen DrawLibralySearch and finish this
 * screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DrawLibralyTypeInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索画本列表
 */
public class DrawLibralySearchDetail extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private AutoCompleteTextView atvSearch;
    private ImageView imgbSearch;
    private XListView listview;
    /**
     * Comma-joined label ids built in initView; it starts empty, and each branch appends to it
     * rather than resetting it.
     */
    private String labelid = "";
    private List<DrawLibralyTypeInfo> datas;
    private CommonAdapter<DrawLibralyTypeInfo> adapters;
    /**
     * Next page index for load more. The first-page request uses startpage 0 and resets this to 1,
     * and each successful append raises it, so the pages asked for run 0, 1, 2 and so on.
     */
    private int pageCount = 1;
    private String bookname;
    private int label;
    /**
     * Title and label of the latest query, set by DrawLibralySearchDetail so that refresh and load
     * more repeat it; both are empty until a query is made.
     */
    private String searchTitle = "";
    private String searchLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawlibralysearchdetail);
        bookname = getIntent().getStringExtra("bookname");
        // label defaults to 0 when the extra is absent, which matches none of the initView
        // branches that test for 1 or 2.
        label = getIntent().getIntExtra("label", 0);
        findViewById();
        initView();
    }
    public void onBackBtn(View v) {
        startActivity(new Intent(this, DrawLibralySearch.class));
        finish();
    }
    @Override
    protected void findViewById() {
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        imgbSearch = (ImageView) findViewById(R.id.imgbSearch);
        listview = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        // The three checks are separate ifs rather than an else-if chain: label 1 searches by
        // title only, a bookname of "label" searches by labels only, and label 2 combines the
        // title with the labels.
        if (!bookname.equals("") && label == 1) {
            DrawLibralySearchDetail(bookname, "");
        }
        if (bookname.equals("label")) {
            List<String> date = DrawLibralySearch.date;
                for (int i = 0; i <= date.size() - 1; i++) {
                    labelid += date.get(i) + ",";
                }
                // Drops the trailing comma left by the join: ids "3" and "7" give "3,7," and then
                // "3,7".
                labelid = labelid.substring(0, labelid.length() - 1);
            DrawLibralySearchDetail("", labelid);
        }
        if (!bookname.equals("") && label == 2) {
            List<String> date = DrawLibralySearch.date;
            for (int i = 0; i <= date.size() - 1; i++) {
                labelid += date.get(i) + ",";
            }
            labelid = labelid.substring(0, labelid.length() - 1);
            DrawLibralySearchDetail(bookname, labelid);

        }
        imgbSearch.setOnClickListener(this);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // Both pause flags are false, so the image loader keeps loading while the list scrolls or
        // flings.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbSearch) {
            // A typed search replaces the current query with a title-only search, and the empty
            // label is stored into searchLabel, which drops any label filter for later refreshes
            // too.
            if (atvSearch.getText().toString().length() > 0) {
                DrawLibralySearchDetail(atvSearch.getText().toString(), "");
                // adapters stays null until a first page succeeds; the new results are shown by
                // the response handler, which builds and sets a new adapter.
                if (adapters != null) {
                    adapters.notifyDataSetChanged();
                }
            } else {
                CommonTools.showShortToast(DrawLibralySearchDetail.this, "请输入搜索内容");
            }
        }
    }
    @Override
    public void onRefresh() {
        DrawLibralySearchDetail(searchTitle, searchLabel);
    }

    @Override
    public void onLoadMore() {
        // With no adapter no first page has loaded yet and there is nothing to append to, so the
        // footer is stopped and the first page is requested instead.
        if (adapters != null) {
            DrawLibralySearchDetailonLoad(searchTitle, searchLabel);
            // This runs right after the request is sent, before the page arrives; the success
            // handler calls notifyDataSetChanged again once the items are appended.
            adapters.notifyDataSetChanged();
        } else {
            listview.stopLoadMore();
            DrawLibralySearchDetail(searchTitle, searchLabel);
        }
    }
    /**
     * 画本列表
     *
     */
    public void DrawLibralySearchDetail(String titlename,String lableid) {
        // The terms are stored before the request is sent, so a later refresh or load more repeats
        // this query even if this request fails.
        searchTitle = titlename;
        searchLabel = lableid;
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                System.out.println(response.getDataContent());
                // The data content is parsed as a JSON array of books and wrapped in a new
                // ArrayList, which load more then appends to.
                datas = new ArrayList(JSONArray.parseArray(response.getDataContent(), DrawLibralyTypeInfo.class));
                adapters = new CommonAdapter<DrawLibralyTypeInfo>(DrawLibralySearchDetail.this, datas, R.layout.item_drawlibrarytype) {
                    @Override
                    public void convert(ViewHolder holder, final DrawLibralyTypeInfo t) {
                        holder.setImageGlide(R.id.img_consult_, t.getImg());
                        holder.setText(R.id.tvDate_name, t.getName());
                        holder.setText(R.id.topic_name, t.getPublishers());
                        // Age range from getBgage to getEngage, each followed by the age suffix;
                        // e.g. 3 and 6 give "3岁-6岁".
                        holder.setText(R.id.tvDate_duan, t.getBgage() + "岁-" + t.getEngage() + "岁");
                        holder.setText(R.id.topic_number, "阅读：" + t.getReadnum() + "次");
                        holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DrawLibralySearchDetail.this, DrawLibraryDetail.class);
                                // The tapped book's id goes to DrawLibraryDetail under the
                                // "booktitleid" key.
                                intent.putExtra("booktitleid", t.getId());
                                startActivity(intent);
                            }
                        });
                    }
                };
                listview.setAdapter(adapters);
                // A successful first page restarts paging, so the next load more asks for
                // startpage 1.
                pageCount = 1;
                listview.stopRefresh();
            }
            @Override
            public void onFailure(String errorType, String errorDetail) {
                Toast.makeText(DrawLibralySearchDetail.this, errorDetail, Toast.LENGTH_SHORT).show();
                listview.stopRefresh();
            }
        };

        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("cateid", "");
        params.add("labelid",""+lableid);
        // Always page 0 with 10 items, the same count that load more uses.
        params.add("startpage", "0");
        params.add("count", "10");
        params.add("titlename",""+titlename);
        HttpClientUtil.asyncPost("http://www.picturebooks.example:8091/rest/book/query/booklist", params, new GenericResponseHandler(this, handler, true));
    }
    //加载更多
    public void DrawLibralySearchDetailonLoad(String titlename,String lableid) {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                System.out.println(response.getDataContent());
                List<DrawLibralyTypeInfo> temp = new ArrayList(JSONArray.parseArray(response.getDataContent(), DrawLibralyTypeInfo.class));
                // Appends the new page to the list the adapter was built over; an empty page adds
                // nothing but still advances pageCount below.
                for (int i = 0; i <= temp.size() - 1; i++) {
                    datas.add(temp.get(i));
                }
                adapters.notifyDataSetChanged();
                // pageCount only advances on success, so a failed load more asks for the same page
                // again next time.
                pageCount++;
                listview.stopLoadMore();
            }
            @Override
            public void onFailure(String errorType, String errorDetail) {
                CommonTools.showShortToast(DrawLibralySearchDetail.this, errorDetail);
                listview.stopLoadMore();
            }
        };

        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("cateid", "");
        params.add("labelid",""+lableid);
        params.add("startpage", pageCount + "");
        params.add("count", "10");
        params.add("titlename",""+titlename);
        HttpClientUtil.asyncPost("http://www.picturebooks.example:8091/rest/book/query/booklist", params, new GenericResponseHandler(this, handler, true));
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DrawLibralySearch.class));
        finish();
    }
}
