/*
 * Shows the staff members the current child's parent can message and opens a conversation with the
 * one tapped. initView attaches an adapter and requests the list for the session, nursery and
 * class of BaseApplication's current child. The response content goes through mHandler to
 * initData, which turns each JSON object into a ChatEmp row. The tapped position is kept in index
 * so that, when the conversation activity returns, that row's count can be reset to "0".
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ChatEmpAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ChatEmp;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class ChatEmpActivity extends BaseActivity {
    private ListView lvEmp;
    private TextView tvTitle;
    //listview适配器
    private ChatEmpAdapter adapter;
    /**
     * Success callbacks post their data here, so list changes run on the thread that created this
     * Handler; only messages with arg1 == 1 are acted on.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1==1){
                initData(msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatemp);
        findViewById();
        initView();
    }


    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lvEmp = (ListView) findViewById(R.id.lvEmp);
    }

    @Override
    protected void initView() {

        tvTitle.setText("家校沟通");

        //适配器实例
        adapter=new ChatEmpAdapter(this,imageLoader,headOptions);
        lvEmp.setAdapter(adapter);
        // The request goes out before the click listener is set, but rows only appear later, when
        // the handler calls initData.
        getChatEmpRequest();
        lvEmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
                Intent intent=new Intent(ChatEmpActivity.this,ChatHomeActivity.class);
                // Id, image and name are read from the adapter's data at the clicked position and
                // passed as extras, which ChatHomeActivity reads in its initView.
                intent.putExtra("empId",adapter.getDatas().get(position).getEmpId());
                intent.putExtra("empImg",adapter.getDatas().get(position).getImg());
                intent.putExtra("empName",adapter.getDatas().get(position).getName());
                index=position;
                startActivityForResult(intent,1);
            }
        });
    }
    /**
     * Position of the last opened row; onActivityResult relies on it, so it is set before
     * startActivityForResult.
     */
    private int index=0;
    private void getChatEmpRequest() {
        RequestParams params=new RequestParams();
        params.add("s_id",baseApplication.getSessionId());
        params.add("ou_id",BaseApplication.getCurrentChild().getNurseryId());
        params.add("gc_id",BaseApplication.getCurrentChild().getGcId());
        // The extra true argument is passed to GenericResponseHandler as it is; on failure only a
        // toast is shown and the list stays as it was.
        HttpClientUtil.asyncPost("http://server.example:8091/rest/imchat/query/emp", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg=new Message();
                msg.arg1=1;
                msg.obj=response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String code, String error) {
                CommonTools.showShortToast(ChatEmpActivity.this,"获取老师列表失败！");
            }
        }, true));
    }

    /**
     * Appends rows instead of replacing them, so a second successful response would add its
     * entries after the existing ones. A null or empty array returns without notifying the
     * adapter.
     */
    private void initData(Object obj) {
        if(obj==null)
            return;
        JSONArray jsonArray=JSONArray.parseArray(obj.toString());
        if(jsonArray.size()==0)
            return;
        for(int i=0;i<jsonArray.size();i++){
            JSONObject json=jsonArray.getJSONObject(i);
            ChatEmp entity=new ChatEmp();
            entity.setAccId(json.getString("acc_id"));
            entity.setDutyname(json.getString("emp_dutyname"));
            entity.setEmpId(json.getString("emp_id"));
            entity.setImg(json.getString("emp_img"));
            entity.setName(json.getString("emp_name"));
            entity.setPhone(json.getString("emp_phone"));
            // count is kept as the server's string, and it is the field reset to "0" once the
            // conversation has been opened.
            entity.setCount(json.getString("count"));
            adapter.getDatas().add(entity);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with request code 1 clears the count, whatever the result code;
        // ChatHomeActivity sets RESULT_OK on both of its exit paths.
        if(requestCode==1){
            adapter.getDatas().get(index).setCount("0");
            adapter.notifyDataSetChanged();
        }
    }

    public void onBackBtn(View view) {
        finish();
    }
}
