/*
 * Loads the labels tagged `zxcc` from the `StoryLabel` table and shows them in a grid. The user
 * can toggle labels and then search by them, by a typed keyword, or by both. Network callbacks do
 * not touch views; they post a `Message` to `mHandler`, which refills `dataList` and hands it to
 * the grid adapter. Selections live in `selectLabelMap`, keyed by label name with the label id as
 * value. `initView` must create the adapter, list and map before `requestPssForLabel` fires,
 * because the handler and listeners use them. The search button sends the joined ids, the joined
 * names and the keyword to `ChildrenBecomingListActivity`.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.ChildrenBecomingLabelAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 标签列表
 *
 */
public class ChildrenBecomingLabelActivity extends BaseActivity {
    private GridView gvSearchLabel;//标签展示
    private AutoCompleteTextView atvSearch;//title+搜索框
    private LinearLayout layNewmail;//搜索按钮

    private ChildrenBecomingLabelAdapter adapterLabel;
    private List<HashMap<String, Object>> dataList;//列表数据
    /**
     * Keyed by label name, so two labels with the same name share one entry and only the last id
     * clicked is kept.
     */
    private HashMap<String, String> selectLabelMap;//那些数据被选中要写一个集合采存起来

    /**
     * Created on the thread that builds the activity, so `handleMessage` runs there. `arg1`
     * selects the case: 1 carries the label JSON and -1 carries an error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    String content = msg.obj != null ? msg.obj.toString() : null;
                    if (msg.obj != null) {
                        // Clearing first means a repeated load replaces the grid contents instead
                        // of appending to them.
                        dataList.clear();
                        // Expects an array of objects with `id` and `name`;
                        // `[{"id":"3","name":"A"}]` becomes one map holding id "3" and name "A".
                        com.alibaba.fastjson.JSONArray ja = JSONArray.parseArray(msg.obj.toString());
                        for (int i = 0; i < ja.size(); i++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("id", ja.getJSONObject(i).getString("id"));
                            item.put("name", ja.getJSONObject(i).getString("name"));
                            dataList.add(item);
                        }
                        adapterLabel.setDataList(dataList);
                    }
                    break;
                case -1:
                    // Shows the failure text from the response callback as is.
                    CommonTools.showShortToast(
                            ChildrenBecomingLabelActivity.this,
                            (String) msg.obj);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storylabel);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        gvSearchLabel = (GridView) findViewById(R.id.gvSearchLabel);
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
    }

    @Override
    protected void initView() {
        atvSearch.setHint("输入宝宝喜欢的自学成才");

        //搜索按钮点击事件+跳转页面
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Search proceeds when at least one label is selected or the keyword box is
                // non-empty; with neither, it only shows a toast.
                if (selectLabelMap == null || selectLabelMap.size() == 0) {//当选择你的标签集合的个数等于null或者有上面是点击搜索没有点击任何按钮的情况下
                    if (StringUtils.isEmpty(atvSearch.getText().toString())) {//当搜索输入框里面有信息的时候判断它输入的是什么，如果输入框里面没数据，就提醒输入信息进行查询，然后直接return
                        CommonTools.showShortToast(ChildrenBecomingLabelActivity.this, "没有条件进行查询，请选择一个标签或者输入关键字");
                        return;
                    }
                }
                Intent intent = new Intent(ChildrenBecomingLabelActivity.this, ChildrenBecomingListActivity.class);//有条件进行跳转，并且这个跳转是从哪个activity过来，跳转到哪个
                intent.putExtra("activity", "StoryLabelActivity");//标明从哪个页面跳转过来
                // Builds `ids` with a leading comma and `name` with three leading spaces. Labels
                // A→1 and B→2 give ",1,2" and "   A   B". The order follows the `HashMap`
                // iteration, not click order.
                String ids = "";//标签id集合
                String name = "";//标签名字集合
                for (Iterator iterator = selectLabelMap.keySet().iterator(); iterator.hasNext(); ) {//遍历集合，遍历   集合的key属性的集合,取得key的集合
                    String key = (String) iterator.next();//无论集合里面写什么名字，都给取成key,取出来给key
                    String value = key.toString();//key 即真正的标签名字
                    ids += "," + selectLabelMap.get(value);//标签的对应的id
                    name += "   " + value;//标签名字
                }
                // Dropping the first character removes the leading comma, so ",1,2" becomes "1,2";
                // with no labels the extra is empty.
                intent.putExtra("labelIds", StringUtils.isEmpty(ids) ? "" : ids.substring(1, ids.length()));
                // Dropping three characters removes the leading spaces, so "   A   B" becomes "A
                // B", shown after the `标签：` prefix.
                intent.putExtra("labelName", "标签：" + (StringUtils.isEmpty(name) ? "" : name.substring(3, name.length())));
                // The keyword is sent even when labels are also chosen, so the list screen gets
                // both conditions.
                intent.putExtra("name", atvSearch.getText().toString());
                startActivity(intent);
            }
        });

        // The adapter, data list and map are built here, before the request below, because the
        // handler and click listeners write to them.
        adapterLabel = new ChildrenBecomingLabelAdapter(this);//标签grideView布局适配器
        dataList = new ArrayList<HashMap<String, Object>>();//标签grideView列表dataList
        selectLabelMap = new HashMap<String, String>();
        gvSearchLabel.setAdapter(adapterLabel);
        gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //点击， 如果Map有这个值，则改变标签颜色，并且去掉元素
                TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
                // A label counts as selected when its displayed text is already a key; clicking
                // again removes it and restores the normal background.
                if (tvLabel.getText() != null && selectLabelMap.containsKey(tvLabel.getText().toString())) {//当这个标签名字再次被点击取消选择
                    selectLabelMap.remove(tvLabel.getText().toString());//取掉matp里面的标签名字
                    tvLabel.setBackgroundResource(R.drawable.bt_public_normal);//取掉被点亮的标签
                } else {
                    // The map entry uses the name and id from the adapter's data at this position,
                    // not the view's text.
                    selectLabelMap.put((String) adapterLabel.getDataList()
                            .get(position).get("name"), (String) adapterLabel
                            .getDataList().get(position).get("id"));
                    // The orange background marks the label as selected.
                    tvLabel.setBackgroundResource(R.drawable.orange_bg);
                }
            }
        });

        requestPssForLabel();
    }

    /**
     * 查询标签POST
     */
    public void requestPssForLabel() {
        // The query targets the `StoryLabel` table with condition `tag` = `zxcc` and is sent as
        // JSON in `searchcontent`.
        SqlQuery sql = new SqlQuery();
        sql.setTable("StoryLabel");
        SqlConds c = new SqlConds();
        c.add("tag", "zxcc");
        sql.addCond(c);
        RequestParams params = new RequestParams();
        params.add("searchcontent", sql.toJsonString());
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/storylabel", params, new GenericResponseHandler(ChildrenBecomingLabelActivity.this,
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // Both callbacks hand their result to `mHandler` rather than updating the
                        // grid here.
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = response.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String code,
                                          String errorMsg) {
                        Message msg = new Message();
                        msg.arg1 = -1;
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);
                    }
                }
                , true));

    }

    /**
     * Closing goes through `AppManager`'s `killActivity` instead of calling `finish` directly.
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
}
