/*
 * Lets the user pick tags and type a name, then opens the list screen with that search. On
 * creation it posts a query for label rows tagged "zxcc". The network callback forwards the result
 * or error text to mHandler, which turns the JSON array into id/name maps and hands them to the
 * grid adapter. Tapping a grid cell toggles that label in selectLabelMap and recolours it. The
 * search button joins the chosen ids and names into intent extras for SelfTaughtListActivity,
 * together with the typed text.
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
import com.valritia.productions.gardenworld.maa.adapter.SelfTaughtLabelAdapter;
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
import java.util.Set;

/**
 * 自学成才标签
 */

public class SelfTaughtLabelActivity extends BaseActivity {

    private GridView gvSearchLabel;
    private AutoCompleteTextView atvSearch;

    private SelfTaughtLabelAdapter adapterLabel;
    /**
     * Keyed by label name with the label id as value, so two labels with the same name occupy one
     * entry. It is created in initView before any click can reach it.
     */
    private HashMap<String,String> selectLabelMap;//已选标签map
    /**
     * Rebuilt from scratch on each successful label load and then passed to the adapter, which the
     * grid click handler reads by position.
     */
    private List<HashMap<String, Object>> dataList;

    private LinearLayout layNewmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classicsongslabel);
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

        atvSearch.setHint(getResources().getString(R.string.babylovesongsinput));

        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search needs at least one chosen label or some typed text; only when both are
                // absent is the toast shown and nothing started.
                if ((null == selectLabelMap || selectLabelMap.size() == 0) && StringUtils.isEmpty(atvSearch.getText().toString())){
                    CommonTools.showShortToast(SelfTaughtLabelActivity.this,getResources().getString(R.string.keyword));
                }else {
                    Intent intentSearch = new Intent(SelfTaughtLabelActivity.this,SelfTaughtListActivity.class);
                    // This marker makes the list screen take its label-and-name query branch
                    // instead of the category branch.
                    intentSearch.putExtra("activity", "StoryLabelActivity");

                    // Each id gets a leading comma and each name three leading spaces, and the
                    // prefixes are cut off below. HashMap iteration order is unspecified, so ids
                    // and names come out in no fixed order, though both strings follow the same
                    // order.
                    String idLabels = "";
                    String nameLabels = "";
                    Set keys = selectLabelMap.keySet();
                    for (Iterator i = keys.iterator(); i.hasNext();){
                        String key = (String) i.next();
                        idLabels += "," + selectLabelMap.get(key.toString());
                        nameLabels += "   " + key.toString();
                    }

                    // Example: ids 3 and 7 build ",3,7", and substring(1) gives "3,7". With no
                    // labels the empty string is sent, so only the typed name drives the search.
                    intentSearch.putExtra("labelIds",StringUtils.isEmpty(idLabels) ? "" : idLabels.substring(1,idLabels.length()));
                    // The names are cut with substring(3) to drop the first separator, e.g. "   A
                    // B" becomes "A   B", shown after the label heading on the list screen.
                    intentSearch.putExtra("labelName",getResources().getString(R.string.label) + "：" + (StringUtils.isEmpty(nameLabels) ? "" : nameLabels.substring(3,nameLabels.length())));
                    intentSearch.putExtra("name", atvSearch.getText().toString());

                    startActivity(intentSearch);
                }
            }
        });

        adapterLabel = new SelfTaughtLabelAdapter(SelfTaughtLabelActivity.this);
        dataList = new ArrayList<HashMap<String, Object>>();
        // Created before the grid listener is set, since every tap reads and writes this map.
        selectLabelMap = new HashMap<>();
        gvSearchLabel.setAdapter(adapterLabel);

        gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
                // The cell's visible text is the map key, so a second tap on a selected label
                // removes it and restores the normal background.
                if (tvLabel.getText() != null && selectLabelMap.containsKey(tvLabel.getText().toString())) {
                    selectLabelMap.remove(tvLabel.getText().toString());
                    tvLabel.setBackgroundResource(R.drawable.bt_public_normal);
                }else {
                    // Adding reads name and id from the adapter's row at the same position,
                    // pairing the displayed name with its id.
                    selectLabelMap.put((String) adapterLabel.getDataList().get(position).get("name"), (String) adapterLabel.getDataList().get(position).get("id"));
                    tvLabel.setBackgroundResource(R.drawable.orange_bg);
                }
            }
        });

        //检索标签
        requestPssForLabel();
    }

    /**
     *根据 标签 tag 检索数据
     */
    public void requestPssForLabel(){
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.setTable("StoryLabel");
        SqlConds sqlConds = new SqlConds();
        // Only labels carrying the zxcc tag are requested, the same tag the list screen filters
        // stories by.
        sqlConds.add("tag","zxcc");
        sqlQuery.addCond(sqlConds);
        RequestParams params = new RequestParams();
        params.add("searchcontent",sqlQuery.toJsonString());
        HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/query/storylabel",
                params, new GenericResponseHandler(this,
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssGenericResponse) {
                        // arg1 carries the outcome (1 success, -1 failure) and obj the payload,
                        // which mHandler switches on; the UI work is done there instead of in the
                        // callback.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = pssGenericResponse.getDataContent();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String statusCode, String message) {
                        Message msg = new Message();
                        msg.arg1 = -1;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }
                }, true));
    }

    /**
     * 返回标志
     * @param view
     */
    public void onBackBtn(View view){
        AppManager.getInstance().killActivity(SelfTaughtLabelActivity.this);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's Looper and messages are handled there. Any arg1 other than 1 or -1 is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case -1:// 失败
                    CommonTools.showShortToast(SelfTaughtLabelActivity.this, (String) msg.obj);
                    break;
                case 1:// 加载标签成功
                    if (msg.obj != null) {
                        // Clearing first means a repeated load replaces the labels instead of
                        // appending duplicates; a null payload leaves the previous list as it was.
                        dataList.clear();
                        JSONArray labelArray = JSONArray.parseArray(msg.obj.toString());
                        for (int k = 0;k < labelArray.size();k++){
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", labelArray.getJSONObject(k).getString("id"));
                            map.put("name", labelArray.getJSONObject(k).getString("name"));
                            dataList.add(map);
                        }
                        // Each map holds only id and name as strings, the two keys the grid click
                        // handler reads back.
                        adapterLabel.setDataList(dataList);
                    }
                    break;
            }
        }
    };

}
