/*
 * Lets the user pick story labels from a grid loaded from the server, type a keyword, or both, and
 * then opens the story list with that search. initView creates the adapter, list and selection
 * map, wires the search button and the grid taps, and calls requestPssForLabel. The request's
 * callbacks post Messages to mHandler, which fills the grid with maps holding id and name. Each
 * grid tap toggles an entry in selectLabelMap, which maps label name to id, and changes the cell
 * background. The search button needs at least a label or a keyword, joins the selected ids and
 * names, and passes them with the keyword to BedtimeStoriesListActivity.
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
import com.valritia.productions.gardenworld.maa.adapter.BedtimeStoriesLabelAdapter;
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
import java.util.List;

/**
 * 故事查询页面
 *
 */
public class BedtimeStoriesLabelActivity extends BaseActivity {
    private LinearLayout layNewmail;
    private GridView gvSearchLabel;
    /**
     * One map per label with keys id and name, refilled in place each time the label reply
     * succeeds.
     */
    private List<HashMap<String, Object>> dataList;
    private BedtimeStoriesLabelAdapter adapterLabel;
    private AutoCompleteTextView atvSearch;
    /**
     * Selected labels, keyed by display name with the label id as the value. Because the key is
     * the name, two labels with the same name share one entry.
     */
    private HashMap<String, String> selectLabelMap;


    /**
     * arg1 is 1 for success, with the JSON array text in obj, or -1 for failure, with a message
     * string in obj. The handler is created during construction, so it runs on the main thread and
     * may update the grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    Object o = msg.obj;
                    if (null != o) {
                        // Clearing first means a repeated reply replaces the earlier labels
                        // instead of duplicating them.
                        dataList.clear();

                        JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            HashMap<String, Object> map2 = new HashMap<String, Object>();
                            map2.put("id", jsonArray.getJSONObject(i).getString("id"));
                            map2.put("name", jsonArray.getJSONObject(i).getString("name"));
                            dataList.add(map2);
                        }
                        adapterLabel.setDataList(dataList);
                    }
                    break;
                case -1:
                    CommonTools.showShortToast(BedtimeStoriesLabelActivity.this, (String) msg.obj);
                    break;

            }
        }
    };


    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storylabel);
        findViewById();
        initView();
    }

    /**
     * 获取控件
     */
    @Override
    protected void findViewById() {
        gvSearchLabel = (GridView) findViewById(R.id.gvSearchLabel);
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        layNewmail = (LinearLayout) this.findViewById(R.id.layNewmail);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initView() {
        atvSearch.setHint(getResources().getString(R.string.inputbabylikestory));
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is refused only when no label is selected and the keyword box is empty;
                // either one on its own is enough.
                if ((null == selectLabelMap || selectLabelMap.size() == 0) && StringUtils.isEmpty(atvSearch.getText().toString())) {//关键字、标签必填一项输入
                    CommonTools.showShortToast(BedtimeStoriesLabelActivity.this, getResources().getString(R.string.keyword));
                } else {
                    Intent intent = new Intent(BedtimeStoriesLabelActivity.this, BedtimeStoriesListActivity.class);
                    intent.putExtra("activity", "StoryLabelActivity");
                    // Each id is added with a leading comma and each name with three leading
                    // spaces, and the first separator is cut off below. For example, selecting
                    // Animals→3 and Sleep→7 builds ",3,7" and "   Animals   Sleep"; the order
                    // follows the HashMap's iteration order.
                    String labelIds = "", labelName = "";
                    for (String label : selectLabelMap.keySet()) {
                        labelIds += "," + selectLabelMap.get(label.toString());
                        labelName += "   " + label.toString();
                    }
                    // substring(1) drops the leading comma, so the example becomes 3,7. When only
                    // a keyword is given this stays an empty string.
                    intent.putExtra("labelIds", StringUtils.isEmpty(labelIds) ? "" : labelIds.substring(1, labelIds.length()));
                    // substring(3) drops the leading three spaces, giving "Animals   Sleep", which
                    // is prefixed with the label string and a full-width colon.
                    intent.putExtra("labelName", getResources().getString(R.string.label) + ("：") + (StringUtils.isEmpty(labelName) ? "" : labelName.substring(3, labelName.length())));
                    // The keyword is passed under the extra name and may be empty when only labels
                    // are selected.
                    intent.putExtra("name", atvSearch.getText().toString());//关键字
                    BedtimeStoriesLabelActivity.this.startActivity(intent);
                }
            }
        });
        // These objects exist before any click can be handled and before the reply reaches
        // mHandler, since both of those run only after onCreate returns.
        adapterLabel = new BedtimeStoriesLabelAdapter(this);
        dataList = new ArrayList<HashMap<String, Object>>();
        selectLabelMap = new HashMap<>();
        gvSearchLabel.setAdapter(adapterLabel);
        gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
                // A second tap on a selected label removes it and restores the normal background.
                // The lookup uses the cell's displayed text as the key, which matches the name
                // stored in the else branch.
                if (null != tvLabel.getText() && selectLabelMap.containsKey(tvLabel.getText().toString())) {//选中后在次点击已选中的标签，移除标签
                    selectLabelMap.remove(tvLabel.getText().toString());
                    tvLabel.setBackgroundResource(R.drawable.bt_public_normal);
                } else {
                    // Otherwise the name and id of the adapter row at this position are added, and
                    // the cell is highlighted.
                    selectLabelMap.put((String) adapterLabel.getDataList().get(position).get("name"), (String) adapterLabel.getDataList().get(position).get("id"));
                    tvLabel.setBackgroundResource(R.drawable.orange_bg);
                }
            }
        });
        requestPssForLabel();
    }


    /**
     * 请求故事标签数据
     */
    public void requestPssForLabel() {
        SqlQuery query = new SqlQuery();
        query.setTable("StoryLabel");
        SqlConds sqlConds = new SqlConds();
        // Limits the labels to rows whose tag equals wsgs, the same filter the category screen
        // uses.
        sqlConds.add("tag", "wsgs");
        query.addCond(sqlConds);
        RequestParams rp = new RequestParams();
        rp.add("searchcontent", query.toJsonString());
        // Posts the query JSON as the form field searchcontent. The callbacks only wrap their
        // results in Messages, so parsing and grid updates happen in mHandler.
        HttpClientUtil.asyncPost("http://www.storyserver.example:8091/rest/story/query/storylabel", rp, new GenericResponseHandler(BedtimeStoriesLabelActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                String dataContent = pssGenericResponse.getDataContent();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = dataContent;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                Message m = new Message();
                m.arg1 = -1;
                m.obj = msg;
                mHandler.sendMessage(m);
            }
        }, true));
    }


    /**
     * 点击back键关闭当前activity
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }

}
