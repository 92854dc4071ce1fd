/*
 * Fetches the current child's print orders from the server and lists them. onCreate binds the
 * views, sets the title and then posts the query. The network callback does not touch views
 * itself. It posts a Message to mHandler, with arg1 set to 2 for success and 3 for failure. On
 * arg1 2 the handler parses the JSON array into the shared list field and attaches a fresh
 * ListVeiwAdapter, which reads that same list for its row count and for each row's buyer, amount,
 * phone and address.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PayprintMyEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PayprintMyActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView listview;

    /**
     * Filled only when a success message arrives. The adapter reads it directly, so it must hold
     * the parsed rows before the adapter is attached; handleMessage assigns it first for that
     * reason.
     */
    private List<PayprintMyEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payprintmy);
        findViewById();
        initView();
        // Runs after findViewById so the listview field is already bound by the time a response
        // can reach the handler.
        getHttpRequest();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        tvTitle.setText("我的");
    }


    private void getHttpRequest() {
        RequestParams params = new RequestParams();
        // Both ids come from the child selected in BaseApplication, so a current child must be set
        // before this screen is opened.
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("childid", BaseApplication.currentChild.getId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/albumSchool/query/myprint", params, new GenericResponseHandler(PayprintMyActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // The raw data-content string travels in msg.obj, and arg1 carries the code that
                // handleMessage switches on.
                Message msg = new Message();
                msg.arg1 = 2;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String description) {
                Message msg = new Message();
                msg.arg1 = 3;
                mHandler.sendMessage(msg);
            }
        }, true));
    }
    /**
     * Created during construction with the no-argument constructor, so it is tied to the main
     * thread's Looper and handleMessage runs where the ListView may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2:
                    list = new ArrayList<PayprintMyEntity>();
                    // Appending an empty string turns obj into a String for fastjson. A null parse
                    // result is replaced just below, so getCount never sees a null list.
                    list = JSONArray.parseArray(msg.obj + "", PayprintMyEntity.class);
                    if (list == null) {
                        list = new ArrayList<PayprintMyEntity>();
                    }
                    // A new adapter is attached per response, so a later response replaces the
                    // rows rather than appending to them.
                    listview.setAdapter(new ListVeiwAdapter());
                    break;
            }
        }
    };

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
    /**
     * Inner class, so it reads the activity's list field live; row count and contents always
     * follow whatever list was last assigned.
     */
    class ListVeiwAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity, so callers that need the entity must
            // index list themselves.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder in the tag; only new rows are inflated
            // and have their four TextViews looked up.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PayprintMyActivity.this).inflate(R.layout.item_payprintmy, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.paymoney = (TextView) convertView.findViewById(R.id.paymoney);
                viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Appending an empty string turns the value into text, so a null buyer shows as the
            // word null instead of failing.
            viewHolder.name.setText(list.get(position).getBuyer()+"");
            // The amount is shown after a yuan sign.
            viewHolder.paymoney.setText("¥ "+list.get(position).getAmt());
            viewHolder.phone.setText(list.get(position).getPhone()+"");
            viewHolder.address.setText("收货地址："+list.get(position).getAddr());
            return convertView;
        }
        class ViewHolder {
            private TextView name;
            private TextView paymoney;
            private TextView phone;
            private TextView address;
        }
    }
}
