/*
 * Fetches the signed-in session's coupons from the server and shows them as a list. onCreate
 * inflates the layout, and initViews sets the title, finds the list and starts the request. The
 * async callback replaces the shared `list` field with the parsed JSON and posts a message to
 * `handler`, which then attaches a fresh adapter that reads `list` directly. A failed request
 * posts its response text instead, shown as a toast. stampToDate is a standalone helper that no
 * other code here calls.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.QianbaoyouhuiquanEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QianbaoyouhuiquanActivity extends BaseActivity {

    private ListView listview;
    private QianbaoyouhuiyuanAdapter adapter ;
    /**
     * Shared between the network callback and the adapter: it starts empty, and a successful
     * response replaces it wholesale rather than filling it, so the adapter always reads whichever
     * list is current.
     */
    private List<QianbaoyouhuiquanEntity> list = new ArrayList<QianbaoyouhuiquanEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbaoyouhuiquan);
        initViews();
    }

    protected void initViews() {
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText("优惠券");
        listview = findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        // The list stays empty until this request answers, because no adapter is set before the
        // handler gets the success message.
        getHttpResponse();
    }

    protected void initEvents() {

    }

    public void onBackBtn(View v) {
        this.finish();
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class Holder{
        TextView one;
        TextView two;
        TextView three;
        TextView four;
        TextView five;
        TextView six;
        TextView seven;
        TextView eight;
        ImageView img;

    }

    private class QianbaoyouhuiyuanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed index, not the entity, so callers of getItem get an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView =LayoutInflater.from(QianbaoyouhuiquanActivity.this).inflate(R.layout.item_qianbaoyouhuiquan, null);
                holder = new Holder();

                holder.one = convertView.findViewById(R.id.one);
                holder.two = convertView.findViewById(R.id.two);
                holder.three = convertView.findViewById(R.id.three);
                holder.four = convertView.findViewById(R.id.four);
                holder.five = convertView.findViewById(R.id.five);
                holder.six = convertView.findViewById(R.id.six);
                holder.seven = convertView.findViewById(R.id.seven);
                holder.eight = convertView.findViewById(R.id.eight);
                holder.img = convertView.findViewById(R.id.img);

                convertView.setTag(holder);
            }else{
                // Recycled row: reuse the holder saved when the row was first inflated.
                holder = (Holder) convertView.getTag();
            }
            // Glide shows the placeholder drawable until the image from getImg() has loaded, then
            // binds the image to this row's ImageView.
            Glide.with(QianbaoyouhuiquanActivity.this).load(list.get(position).getImg()).placeholder(R.drawable.hs_logo_text).into(holder.img);

            // Type 0 labels the value as a coupon amount; every other type, e.g. 1, labels the
            // same value as a discount rate.
            if(list.get(position).getType()== 0){
                holder.one.setText("优惠券");
                // The label is wrapped in a gray font tag and the value is appended after the
                // closing tag, so only the label is gray.
                holder.two.setText(Html.fromHtml("<font color=\"#808080\">优惠金额："+"</font>"+list.get(position).getCouponValue()));//优惠金额
            }else{
                holder.one.setText("折扣券");
                holder.two.setText(Html.fromHtml("<font color=\"#808080\">优惠折扣："+"</font>"+list.get(position).getCouponValue()));//优惠折扣
            }


            list.get(position).getCouponValue();
            holder.three.setText(Html.fromHtml("<font color=\"#808080\">使用条件："+"</font>"+list.get(position).getCondition()));//使用条件
            holder.four.setText(Html.fromHtml("<font color=\"#808080\">详细说明："+"</font>"+list.get(position).getDescription()));//详细说明
            holder.five.setText(Html.fromHtml("<font color=\"#808080\">领取时间："+"</font>"+list.get(position).getReceiveTime()));//领取时间
            holder.six.setText(Html.fromHtml("<font color=\"#808080\">使用条件描述："+"</font>"+list.get(position).getConditionDesc()));//使用条件描述
            holder.seven.setText(Html.fromHtml("<font color=\"#808080\">使用对象："+"</font>"+list.get(position).getUsedFor()));//使用对象
            // Begin and end times are joined with " - " exactly as the server sent them, with no
            // date formatting.
            holder.eight.setText(Html.fromHtml("<font color=\"#808080\">有效时间："+"</font>"+list.get(position).getBeginTime()+ " - " + list.get(position).getEndTime()));//有效时间

            return convertView;
        }
    }



    /**
     * Runs the UI side of the request: arg1 1 builds a new adapter over the current `list`, arg1 2
     * toasts the string in msg.obj, and any other value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                adapter = new QianbaoyouhuiyuanAdapter();
                listview.setAdapter(adapter);
            }else if(msg.arg1 == 2){
                Toast.makeText(QianbaoyouhuiquanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };


    public void getHttpResponse() {

        // 请求参数
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId()); // sessionId
        HttpClientUtil.asyncPost(
                "http://api.walletapp.example:8091/rest/wallet/mycoupon", params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssResponse) {
                        Log.e("vvv","vvvv"+pssResponse.getDataContent() );
                        list = new ArrayList<QianbaoyouhuiquanEntity>();
                        // fastjson maps each element of the response's data array onto a
                        // QianbaoyouhuiquanEntity, and the result becomes the list the adapter
                        // reads.
                        list = JSONArray.parseArray(pssResponse.getDataContent(), QianbaoyouhuiquanEntity.class);
                        Message msg = new Message();
                        msg.arg1 =1;
                        // The list view is touched only inside the handler, so the callback only
                        // hands off this message.
                        handler.sendMessage(msg);

                    }
                    @Override
                    public void onFailure(String arg0, String responseString) {
                        Message msg = new Message();
                        msg.arg1 =2;
                        // The failure's response text becomes the toast text in the handler.
                        msg.obj = responseString;
                        handler.sendMessage(msg);
                        responseString.toString();
                    }
                }));
    }


    /**
     * 功能描述：时间戳转日期
     * @param timeStamp 毫秒时间戳
     * @return 格式为 yyyy-MM-dd HH:mm:ss 的日期字符串
     */
    public static String stampToDate(String timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parses the string as epoch milliseconds, so a non-numeric or null argument throws
        // NumberFormatException. The result is formatted in the device's default time zone:
        // "86400000" gives "1970-01-02 00:00:00" under UTC.
        long lt = new Long(timeStamp);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }


}
