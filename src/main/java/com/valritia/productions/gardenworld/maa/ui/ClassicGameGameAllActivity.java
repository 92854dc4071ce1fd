/*
 * Shows every game of one category with its amount due and lets the user pay for all of the listed
 * games at once. The category id comes in as "id". onStart calls getTheGame each time the screen
 * starts. getTheGame posts a category-filtered query and parses the response into one summary
 * object, whose getInfoids list feeds the adapter. The pay button reads both the summary's amount
 * and the ids in datas, so it depends on a successful response having set them; with no rows it
 * shows only a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ClassicGameGameAllInfo01;
import com.valritia.productions.gardenworld.maa.entity.ClassicGameGameAllInfo02;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏支付列表页面
 */
public class ClassicGameGameAllActivity extends BaseActivity {

    private ListView listview;
    private TextView tvTitle;
    private Button btnOk;
    /**
     * Rows listed and paid for, taken from info; null until the first successful response.
     */
    private List<ClassicGameGameAllInfo01> datas;
    /**
     * Summary returned by the server: the total amount in getAmt and the rows in getInfoids.
     */
    private ClassicGameGameAllInfo02 info;
    private CommonAdapter<ClassicGameGameAllInfo01> adapter;
    private String cateId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classicgamegameall);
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
        listview=(ListView)findViewById(R.id.classic_list);
    }

    @Override
    protected void initView() {
        btnOk.setText("支付");
        tvTitle.setText("游戏列表");
        cateId = getIntent().getStringExtra("id");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty list means there is nothing to pay, and the toast says
                // everything is already paid.
                if (datas != null && datas.size() > 0) {
                    String amt = info.getAmt();
                    List<String> ids = new ArrayList();
                    // Collects every listed game id in display order; for example, three rows
                    // yield a three-element id list.
                    for (int i = 0; i <= datas.size() - 1; i++) {
                        ids.add(datas.get(i).getId());
                    }
                    Intent intent = new Intent(ClassicGameGameAllActivity.this, ClassicListAllPayActivity.class);
                    // The id list goes out as the Serializable extra "infoids" and the total as
                    // the float "amt".
                    intent.putExtra("infoids", (java.io.Serializable) ids);
                    intent.putExtra("amt", Float.parseFloat(amt));
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(ClassicGameGameAllActivity.this, "您已全部支付！");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from the payment screen fetches the list and total
        // again.
        getTheGame();
        super.onStart();
    }

    public void getTheGame(){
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
        // Unlike the paged list screen, no sort order or paging is added to this query.
        query.addCond(cond);

        RequestParams params = new RequestParams();
        params.add("searchcontent", query.toJsonString());
        params.add("sid", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.gamevendor.example:8091/rest/game/query/storyamtsum",
                params, new GenericResponseHandler(
                        this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        info=new ClassicGameGameAllInfo02();
                        info=JSON.parseObject(response.getDataContent(),ClassicGameGameAllInfo02.class);
                        datas=new ArrayList<ClassicGameGameAllInfo01>();
                        // The adapter is backed directly by the summary's row list.
                        datas=info.getInfoids();
                        adapter=new CommonAdapter<ClassicGameGameAllInfo01>(ClassicGameGameAllActivity.this,datas,R.layout.item_classicgemeslist) {
                            @Override
                            public void convert (ViewHolder holder, ClassicGameGameAllInfo01 item){
                                TextView tv = holder.getView(R.id.pinglun);
                                holder.setText(R.id.liulan, "浏览:" + item.getVisitors());
                                // Every row shows its amount in red; this screen has no separate
                                // label for state "1" as the paged list does.
                                holder.setText(R.id.pinglun, "需支付:" + item.getAmt() + "元");
                                tv.setTextColor(context.getResources().getColor(R.color.redd));

                                ImageView imageView=holder.getView(R.id.img);

                                if (item.getImg().indexOf("http://") != -1 || item.getImg().indexOf("https://") != -1) {
                                    Glide.with(ClassicGameGameAllActivity.this).load(item.getImg())
                                            .placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                                    holder.setText(R.id.name, item.getName());
                                } else {
                                    Glide.with(ClassicGameGameAllActivity.this).load(UrlConstants.DOWNLOAD_IMG + item.getImg())
                                            .placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imageView);
                                    holder.setText(R.id.name, item.getName());
                                }
                            }
                        };
                        // Each successful fetch replaces the previous adapter.
                        listview.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(String failureCode,
                                          String failureMessage) {
                        // On failure, the earlier info and datas stay as they were, and the
                        // server's message is shown.
                        CommonTools.showShortToast(ClassicGameGameAllActivity.this,failureMessage);
                    }

                }, true));
    }
}
