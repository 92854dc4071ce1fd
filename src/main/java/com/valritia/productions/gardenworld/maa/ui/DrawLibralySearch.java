/*
 * Lets the user search books by free text, by selected labels, or both. On creation it resets the
 * shared selection list and requests the label list for the current child's nursery; the reply
 * fills a grid with one toggle button per label, and toggling adds or removes that label's id from
 * the list. The search button checks which inputs are present and opens the result screen with
 * matching extras, then finishes this screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.LabelInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DrawLibralySearch extends BaseActivity implements View.OnClickListener {
    private List<Button> btn;
    private GridView gridview;
    private ImageView imgbSearch;
    private AutoCompleteTextView atvSearch;
    /**
     * Ids of the currently selected labels; being public and static, it stays reachable after this
     * activity finishes, and initView replaces it with an empty list on each creation.
     */
    public static List<String> date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawlibraly_search);
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void findViewById() {
        gridview = (GridView) findViewById(R.id.gridview);
        imgbSearch = (ImageView) findViewById(R.id.imgbSearch);
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
    }

    @Override
    protected void initView() {
        date = new ArrayList<>();
        imgbSearch.setOnClickListener(this);
        label();
    }

    public void label() {
        LoadDatahandler loadHandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {

                // Parses the response's data content as a JSON array of LabelInfo and copies it
                // into a new ArrayList for the adapter.
                List<LabelInfo> list = new ArrayList<>(JSONArray.parseArray(response.getDataContent(),
                        LabelInfo.class));
                System.out.println(response.getDataContent());

                gridview.setAdapter(new CommonAdapter<LabelInfo>(DrawLibralySearch.this, list, R.layout.item_btn) {
                    @Override
                    public void convert(ViewHolder holder, final LabelInfo t) {
                        //根据模型对象 ，为item绑定数据 
                        ToggleButton toggleButton = (ToggleButton) holder.getView(R.id.btn_label);
                        toggleButton.setTextOn(t.getName());
                        toggleButton.setTextOff(t.getName());
                        toggleButton.setText(t.getName());
                        // The listener is removed before setChecked because grid views reuse item
                        // views; otherwise restoring the checked state could fire the previous
                        // item's listener and change the selection list.
                        toggleButton.setOnCheckedChangeListener(null);
                        // Checked state comes from the selection list, not from the reused view,
                        // so scrolling keeps selections correct.
                        toggleButton.setChecked(date.contains(t.getId()));
                        //为按钮添加点击事件
                        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    // Removes any existing copies of this id, walking backwards so
                                    // removals don't shift indexes still to be visited, then adds
                                    // it once, leaving at most one entry per label.
                                    for (int i = date.size() - 1; i > -1; i--) {
                                        if (date.get(i).equals(t.getId())) {
                                            date.remove(i);
                                        }
                                    }
                                    date.add(t.getId());

                                } else {
                                    // Unchecking removes every copy of the id, using the same
                                    // backward walk.
                                    for (int i = date.size() - 1; i > -1; i--) {
                                        if (date.get(i).equals(t.getId())) {
                                            date.remove(i);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Toast.makeText(DrawLibralySearch.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        String url = "http://www.songapp.example:8091/rest/book/query/labellist";
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        // The request sends only the nursery id; onSuccess and onFailure above run when the reply
        // arrives.
        HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, loadHandler, true));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbSearch) {//查询书籍
            // Text only passes the text with label code 1, labels only passes the literal "label"
            // as bookname and no label extra, and both pass the text with label code 2; with
            // neither, a toast asks for input and the screen stays open.
            if (atvSearch.getText().toString().length() == 0 && date.size() == 0) {
                Toast.makeText(this, "请输入搜索内容或者选择标签", Toast.LENGTH_SHORT).show();
            } else if (atvSearch.getText().toString().length() > 0 && date.size() == 0) {//根据书名和作者
                Intent intent = new Intent(DrawLibralySearch.this, DrawLibralySearchDetail.class);
                intent.putExtra("bookname", atvSearch.getText().toString());
                intent.putExtra("label", 1);
                startActivity(intent);
                finish();
            } else if (atvSearch.getText().toString().length() == 0 && date.size() > 0) {//根据标签
                Intent intent = new Intent(DrawLibralySearch.this, DrawLibralySearchDetail.class);
                intent.putExtra("bookname", "label");
                startActivity(intent);
                finish();
            } else if (atvSearch.getText().toString().length() > 0 && date.size() > 0) {
                Intent intent = new Intent(DrawLibralySearch.this, DrawLibralySearchDetail.class);
                intent.putExtra("bookname", atvSearch.getText().toString());
                intent.putExtra("label", 2);
                startActivity(intent);
                finish();
            }
        }
    }


}
