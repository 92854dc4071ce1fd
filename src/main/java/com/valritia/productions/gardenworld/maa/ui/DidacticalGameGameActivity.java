/*
 * Fetches the current child's game list from the server and shows it in a grid, one cell per
 * entry. Each entry carries its own list of games, which the next screen reads. Tapping a cell
 * starts DidacticalGameGameOtherActivity with only the tapped index. That screen fetches the same
 * list again and picks the entry at that index, so both fetches must return the entries in the
 * same order.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.DidacticalGameAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DidacticalGameGameInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DidacticalGameGameActivity extends BaseActivity {
    private GridView gridview;
    private TextView tvTitle;
    /**
     * Replaced wholesale by the parsed response on success; the grid adapter is built from that
     * parsed list, not from the empty list set in initView.
     */
    private List<DidacticalGameGameInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before findViewById looks up the title and the grid.
        setContentView(R.layout.activity_didacticalgamegame);
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this,R.string.instructionalgameshow));
        gridview = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initView() {
        // The post is asynchronous, so the empty list assigned on the next line is set first and
        // is later replaced by the success callback.
        getTheGame();
        datas = new ArrayList<>();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DidacticalGameGameActivity.this, DidacticalGameGameOtherActivity.class);
                // Only the grid index is passed; the item itself is looked up again after the next
                // screen refetches the list.
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
    }

    public void getTheGame(){
        final RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.eduservice.example:8091/rest/themeeducationgame/query/gamelist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                datas = JSONArray.parseArray(response.getDataContent(), DidacticalGameGameInfo.class);
                // A new adapter is created for each successful response rather than updating an
                // existing one, so the grid shows exactly the latest parsed list.
                gridview.setAdapter(new DidacticalGameAdapter(DidacticalGameGameActivity.this,datas,width));
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the grid keeps whatever it showed before, and only the server's
                // message is toasted.
                CommonTools.showShortToast(DidacticalGameGameActivity.this, message);
            }
        },true));
    }
}
