/*
 * Searches nutrition data for a food name and lists one row per ingredient. The name comes from a
 * "cbName" intent extra when the screen opens, or from the search box through findStart.
 * getHttpResquest sends a GET tied to the session and the current child. On success the handler
 * turns the JSON array into maps of name, weight, heat and protein. Those maps then go into a new
 * FoodNttAdapter, which shows them in the list.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.GenericIoDataType;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 补品查询
 */
public class FoodNutritionActivity extends BaseActivity {
    /**
     * Holds the food name that is searched. It is prefilled from the intent extra and read again
     * by findStart.
     */
    private EditText inputName;
    private ListView fnListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_nutrition);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        inputName = findViewById(R.id.inputname);
        fnListView = findViewById(R.id.fnlist);
    }

    @Override
    protected void initView() {
        // An incoming "cbName" extra both fills the search box and starts a query at once. Without
        // it the screen waits for the user to search.
        String cbname = getIntent().getStringExtra("cbName");
        if(!StringUtils.isEmpty(cbname)){
            inputName.setText(cbname);
            getHttpResquest(cbname);
        }
    }

    /**
     * BaseApplication.currentChild must already be set, because its id is read here. The session
     * id, child id and name go into both the request params and the URL path.
     */
    public void getHttpResquest(String cbname){
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", BaseApplication.currentChild.getId());
        params.add("cb_name", cbname);
        GenericResponseHandler asyncHttpResponseHandler = new GenericResponseHandler(
                FoodNutritionActivity.this, new LoadDatahandler() {
            // The handler, and with it this list, is created anew on each request. So every search
            // fills a fresh list and installs a fresh adapter instead of appending to the previous
            // rows.
            List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                if (pssGenericResponse.getDataType() == GenericIoDataType.EXCEPTION) {
                } else {

                    JSONArray jsonArray = JSONArray.parseArray(pssGenericResponse.getDataContent());
                    // The null check leaves the list empty when the content does not parse to an
                    // array. The new adapter then shows zero rows, which clears the old results.
                    for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("material_name", jsonObject.getString("material_name"));
                        map.put("cbm_weight", jsonObject.getString("cbm_weight"));
                        map.put("cbm_heat", jsonObject.getString("cbm_heat"));
                        map.put("cbm_protein", jsonObject.getString("cbm_protein"));
                        listData.add(map);
                    }

                    fnListView.setAdapter(new FoodNttAdapter(listData));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
        // Uri.encode escapes the name for use as a path segment; for example, a space becomes %20.
        String url = "http://api.gardenservice.example:8091/rest/food/querynutrition/"
                + baseApplication.getSessionId() + "/" + BaseApplication.currentChild.getId() + "/" + Uri.encode(cbname);
        HttpClientUtil.asyncGet(url, params, asyncHttpResponseHandler);
    }

    /**
     * 搜索营养成分
     */
    public void findStart(View view) {
        String cbname = inputName.getText().toString();
        // An empty box only shows a prompt toast, and no request is sent.
        if (StringUtils.isEmpty(cbname)) {
            CommonTools.showShortToast(this, "请输入食品名称");
            return;
        } else {
            getHttpResquest(cbname);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 营养成分适配器
     */
    public class FoodNttAdapter extends BaseAdapter {
        List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();

        /**
         * Keeps a reference to the caller's list rather than a copy.
         */
        public FoodNttAdapter(List<HashMap<String, String>> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row brings its ViewHolder through its tag, so the three findViewById
            // lookups run only when a row is first inflated.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = View.inflate(FoodNutritionActivity.this, R.layout.activity_list_item, null);
                holder.image = (ImageView) view.findViewById(R.id.list_image);
                holder.title = (TextView) view.findViewById(R.id.list_title);
                holder.content = (TextView) view.findViewById(R.id.list_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.content.setVisibility(1);
            holder.title.setText(datas.get(i).get("material_name"));
            // With weight "100", heat "50" and protein "3", the content shows three lines: weight
            // 100, heat 50, protein 3. Any field missing from the JSON is printed as the text
            // null.
            holder.content.setText("重量：" + datas.get(i).get("cbm_weight") + "\n包含的热量："
                    + datas.get(i).get("cbm_heat") + "\n包含的蛋白质："
                    + datas.get(i).get("cbm_protein"));

            return view;
        }
    }

    /**
     * Caches a row's views on the row through setTag, so getView can reuse them.
     */
    public static class ViewHolder{
        ImageView image;
        TextView title;
        TextView content;
    }
}
