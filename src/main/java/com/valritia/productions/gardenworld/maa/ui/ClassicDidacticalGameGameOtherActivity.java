/*
 * Shows a paged, pull-to-refresh list of the games in one category, whose id arrives as the "id"
 * intent extra, and sends a tapped game either to its detail screen or to a payment screen.
 * onStart calls onRefresh, which clears the accumulated list and requests page 1, while onLoadMore
 * advances the page counter and requests the next page. getTheGame posts a query filtered by
 * category and sorted by orderno. Its success handler appends the returned rows to list and binds
 * a new adapter only when page 1 was requested. Page is shared by the refresh, load-more and
 * failure paths, so each path sets it before getTheGame reads it.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ClassicDidacticalGameGameOtherInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表页面
 */
public class ClassicDidacticalGameGameOtherActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listview;
    private TextView tvTitle;
    private Button btnOk;
    /**
     * Holds only the rows of the most recent response, while list holds everything the adapter
     * shows.
     */
    private List<ClassicDidacticalGameGameOtherInfo> datas;
    /**
     * Accumulates every loaded page in the order responses arrive and is emptied only by
     * onRefresh, so it is the single backing list of the adapter.
     */
    private List<ClassicDidacticalGameGameOtherInfo> list = new ArrayList<ClassicDidacticalGameGameOtherInfo>();
    /**
     * Category id taken from the launching intent; an empty or missing value makes getTheGame
     * close the screen.
     */
    private String cateId = "";
    private CommonAdapter<ClassicDidacticalGameGameOtherInfo> adapter;
    /**
     * One-based number of the page last requested; onFailure lowers it again so a failed load-more
     * can be retried.
     */
    private int Page=1;
    /**
     * Number of rows asked for per page.
     */
    private int COUNT=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classicgamegameother);
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        btnOk=(Button)findViewById(R.id.btnOk);
        listview=(XListView)findViewById(R.id.classic_list);
    }

    @Override
    protected void initView() {
        btnOk.setText(getResources().getString(R.string.all));
        tvTitle.setText(getResources().getString(R.string.gamelist));

        cateId = getIntent().getStringExtra("id");

        // This activity receives the list's pull-to-refresh and load-more callbacks.
        listview.setXListViewListener(ClassicDidacticalGameGameOtherActivity.this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of list indexes, so position 1 maps to list.get(0).
                // A state of "1" opens the detail screen with the game's url and id, and any other
                // state opens the payment screen.
                if (list.get(position - 1).getState().equals("1")) {
                    Intent intent = new Intent(ClassicDidacticalGameGameOtherActivity.this, ClasssicGameGameDetailActivity.class);
                    intent.putExtra("url", list.get(position - 1).getUrl());
                    intent.putExtra("id", list.get(position - 1).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ClassicDidacticalGameGameOtherActivity.this, ClassicGamesPayMentActivity.class);
                    intent.putExtra("infoid", list.get(position - 1).getId());
                    // The amount string is parsed to a float here, and the payment screen receives
                    // it as "amt".
                    intent.putExtra("amt", Float.parseFloat(list.get(position - 1).getAmt()));
                    intent.putExtra("name",list.get(position - 1).getName());
                    startActivity(intent);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the whole-category screen with the same category id this screen was given.
                Intent intent = new Intent(ClassicDidacticalGameGameOtherActivity.this, ClassicGameGameAllActivity.class);
                intent.putExtra("id", cateId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from the detail or payment screen reloads the list
        // from page 1.
        onRefresh();
        super.onStart();
    }

    public void getTheGame(int page,int count){
        // Without a category there is nothing to query, so the screen closes instead of sending a
        // request.
        if(StringUtils.isEmpty(cateId)){
            AppManager.getInstance().killActivity(this); //关闭当前页面
            return;
        }
        SqlQuery query = new SqlQuery();
        query.setTable("GameInfo");//查询的表名
        SqlConds cond = new SqlConds();
        cond.add("cate_id", cateId);//查询条件
        query.addCond(cond);

        SqlSorts sql=new SqlSorts();//排序
        sql.addAsc("orderno");
        query.addOrder(sql);

        // onRefresh passes 1 and COUNT here, and onLoadMore passes the page it has just advanced
        // to.
        query.setPager(page, count); // 添加分页信息

        RequestParams params = new RequestParams();
        // The query travels as JSON in "searchcontent", with the session id as "sid".
        params.add("searchcontent", query.toJsonString());
        params.add("sid", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.gamevendor.example:8091/rest/game/query/info",
                params, new GenericResponseHandler(
                        this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        datas = JSONArray.parseArray(response.getDataContent(),
                                ClassicDidacticalGameGameOtherInfo.class);
                        // Appends rather than replaces, so pages build up one after another until
                        // onRefresh clears list.
                        list.addAll(datas);

                        // A new adapter over the same list is built on every response, but it is
                        // kept only for page 1; later pages reuse the existing adapter.
                        CommonAdapter<ClassicDidacticalGameGameOtherInfo> newAdapter=new CommonAdapter<ClassicDidacticalGameGameOtherInfo>(ClassicDidacticalGameGameOtherActivity.this,list,R.layout.item_classicgemeslist) {
                            @Override
                            public void convert (ViewHolder holder, ClassicDidacticalGameGameOtherInfo item){
                                TextView tv = holder.getView(R.id.pinglun);
                                holder.setText(R.id.liulan, getResources().getString(R.string.browse) + ":" + item.getVisitors());
                                // State "1" gets the charge label in green; any other state shows
                                // the amount between the eepay and element strings in red.
                                if (item.getState().equals("1")) {
                                    holder.setText(R.id.pinglun, getResources().getString(R.string.charge));
                                    tv.setTextColor(context.getResources().getColor(R.color.green));
                                } else {
                                    holder.setText(R.id.pinglun, getResources().getString(R.string.eepay) + ":" + item.getAmt() + getResources().getString(R.string.element));
                                    tv.setTextColor(context.getResources().getColor(R.color.redd));
                                }
                                ImageView imageView = holder.getView(R.id.img);
                                // Any image value containing "http" is loaded as given; otherwise
                                // it is prefixed, so "x.png" loads from UrlConstants.DOWNLOAD_IMG
                                // + "x.png".
                                if (item.getImg().indexOf("http") != -1) {
                                    Glide.with(ClassicDidacticalGameGameOtherActivity.this).load(item.getImg())
                                            .placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                                } else {
                                    Glide.with(ClassicDidacticalGameGameOtherActivity.this).load(UrlConstants.DOWNLOAD_IMG + item.getImg())
                                            .placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                                }

                                holder.setText(R.id.name, item.getName());
                            }
                        };
                        // Page 1 installs the adapter on the list; later pages only notify the
                        // existing one because list has already grown in place.
                        if(Page==1){
                            adapter=newAdapter;
                            listview.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the refresh and load-more indicators once the rows are bound.
                        onLoad();
                    }

                    @Override
                    public void onFailure(String failureCode,
                                          String failureMessage) {
                        // Rolls back the page that onLoadMore advanced: a failed page 3 leaves
                        // Page at 2, so the next load-more asks for page 3 again. A failed page 1
                        // drops Page to 0, and the next load-more then requests page 1 and
                        // installs a fresh adapter.
                        if (Page > 0) {
                            Page--;
                        }
                        onLoad();
                    }

                }, true));
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request keeps old rows off screen while page 1 loads.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Page = 1;
        getTheGame(Page, COUNT);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onFailure undoes it if the request fails.
        Page++;
        getTheGame(Page, COUNT);
    }
    /**
     * Stops both indicators and sets the last-refresh label, on success and on failure alike.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(getResources().getString(R.string.just));
    }
}
