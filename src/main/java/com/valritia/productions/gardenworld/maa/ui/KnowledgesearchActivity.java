/*
 * Lets the user pick knowledge labels for a tag and type a keyword, then opens
 * KnowledgeSearchListActivity with those filters. initView reads the tag, and QueryLabel fetches
 * the labels by POST into knowledgeLabelArray, which the grid adapter reads directly. Selected
 * label ids are kept in labelList. A grid click toggles an id and its cell background, and getView
 * restores the background from labelList so recycled cells show the right state.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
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
import java.util.Iterator;
import java.util.List;

public class KnowledgesearchActivity extends BaseActivity {

    private AutoCompleteTextView keyword;
    private LinearLayout layNewmail;
    private GridView labelGridView;
    private KnowledgeLabelAdapter labelAdapter = new KnowledgeLabelAdapter();
    private JSONArray knowledgeLabelArray = new JSONArray();
    /**
     * Ids of the selected labels in click order. Clicks toggle membership, so each id appears at
     * most once.
     */
    private List<String> labelList = new ArrayList<String>();
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledgesearch);
        // Without a session id only a toast is shown. The grid and search button are not wired,
        // and no labels are fetched.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
        } else {
            findViewById();
            initView();
        }
    }

    @Override
    protected void findViewById() {
        keyword = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        keyword.setHint(StringUtils.getText(this, R.string.whatdoyouwanttoknowtoday));

        layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
        layNewmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // A comma follows each selected id, e.g. "3" and "7" give "3,7,". With nothing
                // selected the string is empty.
                String labelIds = "";
                Iterator<String> it = labelList.iterator();
                while (it.hasNext()) {
                    labelIds += it.next() + ",";
                }
                Intent intent = new Intent(KnowledgesearchActivity.this, KnowledgeSearchListActivity.class);
                intent.putExtra("labelIds", labelIds);
                intent.putExtra("title", keyword.getText().toString());
                // The list screen starts at page 0 with 10 items per page.
                intent.putExtra("startpage", "0");
                intent.putExtra("count", "10");
                intent.putExtra("tag", tag);
                startActivity(intent);
            }
        });
        labelGridView = (GridView) findViewById(R.id.gvSearchLabel);
        labelGridView.setAdapter(labelAdapter);
        labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                TextView tvLabelID = (TextView) view.findViewById(R.id.tvLabelId);
                TextView tv = (TextView) view.findViewById(R.id.tvLabel);
                // The id is read back from the row's tvLabelId text, which getView fills from the
                // label's id field.
                if (labelList.contains(tvLabelID.getText().toString())) {// 已选中则取消选中
                    tv.setBackgroundResource(R.drawable.bt_public_normal);// 修改背景
                    labelList.remove(tvLabelID.getText().toString());// 去除已选id
                } else {
                    tv.setBackgroundResource(R.drawable.orange_bg);// 修改背景
                    labelList.add(tvLabelID.getText().toString());// 添加选中id
                }
            }

        });
    }

    /**
     * Draws a drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
     * drawable is not opaque, so transparency is kept, and the smaller RGB_565 otherwise.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = Bitmap.createBitmap(

        drawable.getIntrinsicWidth(),

        drawable.getIntrinsicHeight(),

        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        // Bounds are set to the full bitmap before draw, so the drawable fills the canvas instead
        // of painting into its old bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable

        .getIntrinsicHeight());

        drawable.draw(canvas);

        return bitmap;

    }

    @Override
    protected void initView() {
        // tag must be read before QueryLabel, which uses it as the query condition. The search
        // button also forwards it to the list screen.
        tag = getIntent().getStringExtra("tag");
        QueryLabel();
    }

    /**
     * 查询知识库标签数据
     */
    private void QueryLabel() {
        LoadDatahandler dataHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // The array is replaced as a whole. On a null response the old array stays and the
                // grid is only redrawn.
                if (response != null && response.getConcreteDataObject() != null) {
                    knowledgeLabelArray = (JSONArray) response.getConcreteDataObject();

                }
                labelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                // The toast shows the error code, not the error message.
                CommonTools.showShortToast(KnowledgesearchActivity.this, errorCode);
            }
        };
        // 生成查询内容
        SqlQuery sqlQuery = new SqlQuery();
        SqlConds conds = new SqlConds();
        conds.add("TAG", tag);
        sqlQuery.addCond(conds);
        sqlQuery.setTable("InformationLabel");
        // 请求参数
        RequestParams params = new RequestParams();
        params.add("searchcontent", sqlQuery.toJsonString());

        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/knowledge/knowledgelabel", params, new GenericResponseHandler(this, dataHandler));
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * 知识库标签的adapter
     * 
     */
    @SuppressWarnings("rawtypes")
    private class KnowledgeLabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's current array on each call, so replacing knowledgeLabelArray
            // and notifying is enough to refresh the grid.
            return knowledgeLabelArray.size();
        }

        @Override
        public Object getItem(int position) {
            return knowledgeLabelArray.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(KnowledgesearchActivity.this, R.layout.grid_item_knowledgelabel, null);
                holder = new ViewHolder();
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                holder.tvLabelId = (TextView) convertView.findViewById(R.id.tvLabelId);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject knowledgeLabel = knowledgeLabelArray.getJSONObject(position);
            holder.tvLabel.setText(knowledgeLabel.get("name").toString());
            holder.tvLabelId.setText(knowledgeLabel.get("id").toString());
            // The background is chosen from labelList, so a selected cell keeps orange_bg after
            // recycling or a refresh.
            holder.tvLabel.setBackgroundResource(labelList.contains(knowledgeLabel.get("id").toString()) ? R.drawable.orange_bg : R.drawable.bt_public_normal);
            return convertView;
        }
    }

    private class ViewHolder {
        TextView tvLabel;
        TextView tvLabelId;
    }
}
