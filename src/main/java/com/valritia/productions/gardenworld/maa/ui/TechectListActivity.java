/*
 * Lists the teachers linked to the currently selected child so the user can pick one to send a
 * gift to. On creation it looks up the list view and titles the screen. It then posts the session
 * id and the child's gcid and nursery id. The success callback parses the returned JSON array into
 * HomeTeacherLinkManInfo objects and builds an adapter that shows each name with a suffix and a
 * round avatar. Tapping a row opens ToSendGiftActivity with that teacher's appnum, read from the
 * same datas list the adapter was built on.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.HomeTeacherLinkManInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class TechectListActivity extends BaseActivity {

    private ListView listview;
    /**
     * Null until the first successful response. After that it is the list backing the adapter, so
     * a row position maps straight to an entry here.
     */
    private List<HomeTeacherLinkManInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techectlist);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        listview=findViewById(R.id.listview);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("送礼品");
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void initView() {
        // The request is asynchronous, so the click listener below is attached before any data
        // arrives, and rows only exist once onSuccess sets the adapter.
        getTeacherList();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TechectListActivity.this,ToSendGiftActivity.class);
                // position indexes datas, the list the adapter displays, so the appnum belongs to
                // the tapped teacher.
                intent.putExtra("appnum",datas.get(position).getAppnum());
                startActivity(intent);
            }
        });

    }
    /**
     * 获取老师列表
     */
    public void getTeacherList(){
        RequestParams pm = new RequestParams();
        // s_id identifies the login session. gcid and ouid come from the current child held by
        // BaseApplication, via getGcId and getNurseryId.
        pm.add("s_id", BaseApplication.getInstance().getSessionId());
        pm.add("gcid", BaseApplication.getInstance().getCurrentChild().getGcId());
        pm.add("ouid", BaseApplication.getInstance().getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.kindergarten-api.example:8091/rest/rongcloud/query/empdtl",pm,new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pcr) {
                // getDataContent is parsed as a JSON array with fastjson. Each success replaces
                // datas with a new list and sets a new adapter instead of updating the old one.
                List<HomeTeacherLinkManInfo> teachers = JSONArray.parseArray(pcr.getDataContent(), HomeTeacherLinkManInfo.class);
                datas=new ArrayList<>();
                datas.addAll(teachers);
                listview.setAdapter(new CommonAdapter<HomeTeacherLinkManInfo>(TechectListActivity.this,datas,R.layout.item_homeschoollinkman) {
                    @Override
                    public void convert(ViewHolder helper, HomeTeacherLinkManInfo item) {
                        // The suffix 老师 is appended to every name, so a name X is shown as X老师.
                        helper.setText(R.id.name, item.getName()+"老师");
                        //加载头像
                        ImageView imageView = helper.getView(R.id.img);
                        // The avatar URL is the image download prefix plus the item's img path. It
                        // is drawn as a circle with a cross-fade, and the placeholder shows while
                        // it loads.
                        Glide.with(context)
                                .load(UrlConstants.DOWNLOAD_IMG + item.getImg())
                                .placeholder(R.drawable.name)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .transform(new GlideCircleTransform())
                                .into(imageView);
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                // On failure the server's message is shown as a short toast and the list keeps
                // whatever it showed before.
                CommonTools.showShortToast(TechectListActivity.this, message);
            }
        },true));
    }
}
