/*
 * Searches schools as the user types. Each non-empty change of the search box posts the text as a
 * name filter, and the reply fills a list under the box. Tapping an entry copies its name into the
 * box, hides the list and opens the class-selection screen with that school's ouid. A static field
 * exposes the live instance so a later registration screen can set its result and finish it, and
 * replies for text no longer in the box are dropped.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.SelectSchoolEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RegisterSelectSchoolsActivity extends BaseActivity {
    private EditText search_et_input;
    private TextView tvtitle;
    private ImageView search_iv_delete;
    private CommonAdapter<SelectSchoolEntity> adapter;
    private List<SelectSchoolEntity> list = new ArrayList<>();
    private ListView select_list;
    /**
     * Set in onCreate and read by the input screen after a successful registration. onDestroy
     * clears it only while it still points at this instance.
     */
    static Activity RegisterSelectSchoolsActivity_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectschools);
        RegisterSelectSchoolsActivity_2 = this;
        findViewById();
        initView();

    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference from being cleared by an older one
        // being destroyed.
        if (RegisterSelectSchoolsActivity_2 == this) {
            RegisterSelectSchoolsActivity_2 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        tvtitle.setText(R.string.selectschool);
        search_et_input = (EditText) findViewById(R.id.search_et_input);
        search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
        select_list = (ListView) findViewById(R.id.select_list);
        search_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires the text watcher, which hides both this icon and the
                // result list.
                search_et_input.setText("");
            }
        });
        select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires the watcher at once, which shows the list and sends a new search
                // for the chosen name. The next line hides the list again, so that later reply
                // only swaps the adapter out of sight.
                search_et_input.setText(list.get(position).getName());
                select_list.setVisibility(View.GONE);
                Intent intent = new Intent(RegisterSelectSchoolsActivity.this, RegisterSelectClassActivity.class);
                // The ouid is taken from the same entry whose name was just copied into the box.
                intent.putExtra("ouid", list.get(position).getOuid());
                startActivity(intent);
            }
        });
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void initView() {
        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box holds text.
                if ("".equals(s.toString())) {
                    search_iv_delete.setVisibility(View.GONE);
                } else {
                    search_iv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the list without a request. Each non-empty change sends one
                // request, so typing three characters sends three.
                if ("".equals(s.toString())) {
                    select_list.setVisibility(View.GONE);
                } else {
                    select_list.setVisibility(View.VISIBLE);
                    getOnLoadToDoTaskList(s.toString());
                }

            }
        });
    }

    /**
     * @param str 輸入框内容
     */

    public void getOnLoadToDoTaskList(final String str) {
        RequestParams params = new RequestParams();
        // Fixed filters: state "0" and empty addrid, count and startpage. Only name varies.
        params.add("state", "0");
        params.add("addrid", "");
        params.add("count", "");
        params.add("startpage", "");
        params.add("name", str);
        HttpClientUtil
                .asyncPost(
                        "http://www.kinderapp.example:8091/rest/school/nkregisterinfos",
                        params,
                        new GenericResponseHandler(RegisterSelectSchoolsActivity.this,
                                new LoadDatahandler() {

                                    @Override
                                    public void onSuccess(
                                            PssGenericResponse pssResponse) {
                                        // Drops stale replies. If "ab" is in the box when the
                                        // reply for "a" arrives, that reply is ignored.
                                        if (!str.equals(search_et_input.getText().toString())) {
                                            return;
                                        }
                                        list.clear();
                                        // The field is replaced, not refilled, and a new adapter
                                        // is built on it. The item-click handler therefore indexes
                                        // the same list the rows come from.
                                        list = JSONArray.parseArray(pssResponse.getDataContent(), SelectSchoolEntity.class);
                                        adapter = new CommonAdapter<SelectSchoolEntity>(RegisterSelectSchoolsActivity.this, list, R.layout.item_select_school) {
                                            @Override
                                            public void convert(ViewHolder helper, SelectSchoolEntity item) {
                                                helper.setText(R.id.item_select, item.getName());
                                            }
                                        };
                                        select_list.setAdapter(adapter);
                                    }

                                    @Override
                                    public void onFailure(String statusCode,
                                                          String errorMsg) {
                                        CommonTools.showLongToast(RegisterSelectSchoolsActivity.this, errorMsg);
                                    }

                                }, false));
    }

}
