/*
 * Shows the game categories in a grid and opens a category's game list when one is tapped.
 * getTheGame posts only the session id. Its success handler replaces datas with the parsed
 * categories and installs a ClassicGamesAdapter built with width. The tap handler reads datas by
 * grid position and passes the category id as the "id" extra, which the list screen uses as its
 * category.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.ClassicGamesAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ClassicGamesInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 智力游戏列表页面
 */
public class ClassicGamesActivity extends BaseActivity {

    private TextView tvTitle;
    private List<ClassicGamesInfo> datas;
    private GridView gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didacticalgamegame);
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.Intellectual));
        gridview=(GridView)findViewById(R.id.gridview);
    }

    @Override
    protected void initView() {
        // datas starts as an empty list, and the success callback replaces it and installs the
        // adapter together, so grid positions match datas.
        getTheGame();
        datas=new ArrayList<ClassicGamesInfo>();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ClassicGamesActivity.this,ClassicDidacticalGameGameOtherActivity.class);
                // Grid positions index datas directly, unlike the paged list, which is offset by
                // one.
                intent.putExtra("id",datas.get(position).getId());
                startActivity(intent);
            }
        });
    }

    public void getTheGame(){

        RequestParams params = new RequestParams();
        // No query is sent, only the session id, so the server decides which categories come back.
        params.add("sid", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.gamevendor.example:8091/rest/game/query/cate",
                params, new GenericResponseHandler(
                        this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        datas=JSONArray.parseArray(response.getDataContent(),ClassicGamesInfo.class);
                        // width is handed to the adapter along with the parsed list.
                        gridview.setAdapter(new ClassicGamesAdapter(ClassicGamesActivity.this,datas,width));
                    }

                    @Override
                    public void onFailure(String failureCode,
                                          String failureMessage) {
                        // On failure the grid keeps whatever it already showed, and the server's
                        // message is shown.
                        CommonTools.showShortToast(ClassicGamesActivity.this,failureMessage);
                    }

                }, true));
    }
}
