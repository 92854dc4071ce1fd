/*
 * Backs a list of the user's activity signups, held in a fastjson array. Each row shows the title
 * and image, then switches layouts on paystatenote: "0" shows the unpaid layout only, "1" and "2"
 * show the paid layout. "1" also gets pay and delete buttons, and "2" gets the voucher code. One
 * listener class serves both buttons. Pay hands the row's trade details to ASSignupPayUtil. Delete
 * asks for confirmation and then posts a request to the server. A successful delete is reported to
 * the owning screen through mHandler, as a message with arg1 3 and arg2 holding the row position;
 * the adapter does not drop the row itself.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.pay.ASSignupPayUtil;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我参与的活动适配器
 */
public class ASMySignupAdapter extends BaseAdapter {
    /**数据*/
    private JSONArray datas = new JSONArray();
    /** 图片显示配置 **/
    private DisplayImageOptions options;
    /** 图片加载对象 **/
    private ImageLoader imageLoader;
    /** context **/
    private Activity activity;
    /**handler**/
    private Handler mHandler;
    /**
     * Supplies the session id for delete requests and is passed on to the payment helper.
     */
    private BaseApplication baseApplication;
    /**
     * The handler given here receives the delete-success message and is also handed to the payment
     * helper.
     */
    public ASMySignupAdapter(Activity activity,ImageLoader imageLoader,DisplayImageOptions options,Handler mHandler,
                             BaseApplication baseApplication){
        this.imageLoader=imageLoader;
        this.options=options;
        this.activity=activity;
        this.mHandler = mHandler;
        this.baseApplication = baseApplication;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: child views are looked up once per inflated row and reused
        // through the view's tag.
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(activity).inflate(R.layout.list_item_mysignup,null);
            viewHolder.layPay = (LinearLayout) convertView.findViewById(R.id.layPay);
            viewHolder.layUnPay = (LinearLayout) convertView.findViewById(R.id.layUnPay);
            viewHolder.layChoice = (LinearLayout) convertView.findViewById(R.id.layChoice);
            viewHolder.tvActTitle = (TextView) convertView.findViewById(R.id.tvActTitle);
            viewHolder.tvPayState = (TextView) convertView.findViewById(R.id.tvPayState);
            viewHolder.tvTradeno = (TextView) convertView.findViewById(R.id.tvTradeno);
            viewHolder.tvPersoncount = (TextView) convertView.findViewById(R.id.tvPersoncount);
            viewHolder.tvPayprice = (TextView) convertView.findViewById(R.id.tvPayprice);
            viewHolder.tvIdcode = (TextView) convertView.findViewById(R.id.tvIdcode);
            viewHolder.tvAdress = (TextView) convertView.findViewById(R.id.tvAdress);
            viewHolder.ivActimg = (ImageView) convertView.findViewById(R.id.ivActimg);
            viewHolder.btnPay = (Button) convertView.findViewById(R.id.btnPay);
            viewHolder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The row position indexes straight into datas, so the list and the array must stay in
        // step.
        JSONObject itemdata = datas.getJSONObject(position);
        viewHolder.tvActTitle.setText(
                itemdata.containsKey("maintitle")?itemdata.getString("maintitle"):"");
        /**显示图片*/
        imageLoader.displayImage(
                UrlConstants.DOWNLOAD_IMG+(itemdata.containsKey("mainimg")?itemdata.getString("mainimg"):
                ""),viewHolder.ivActimg,options);
        String stateop = itemdata.getString("paystatenote");
        if(stateop.equals("0")){
            viewHolder.layUnPay.setVisibility(View.VISIBLE);
            viewHolder.layPay.setVisibility(View.GONE);
            viewHolder.btnPay.setVisibility(View.GONE);
        }else if(stateop.equals("1") || stateop.equals("2")){
            viewHolder.layUnPay.setVisibility(View.GONE);
            viewHolder.layPay.setVisibility(View.VISIBLE);

            // Rows whose maintype is "3" also show a delivery address built from addr; every other
            // type hides that line.
            if (itemdata.getString("maintype").equals("3")){
                viewHolder.tvAdress.setVisibility(View.VISIBLE);
                viewHolder.tvAdress.setText("收货地址："+(itemdata.containsKey("addr")?itemdata.getString("addr"):""));
            } else {
                viewHolder.tvAdress.setVisibility(View.GONE);
            }
            // Unpaid orders clear the voucher text, because a recycled row may still show a code
            // from a paid order.
            if(stateop.equals("1")){
                viewHolder.tvPayState.setText("未支付");
                viewHolder.tvIdcode.setText("");
                viewHolder.layChoice.setVisibility(View.VISIBLE);
                viewHolder.btnPay.setVisibility(View.VISIBLE);
                // A fresh listener is made on every bind, so it captures this position and the
                // JSON object stored there at bind time.
                viewHolder.btnPay.setOnClickListener(
                        new ListViewButtonOnClickListener(position,convertView));
                viewHolder.btnDel.setOnClickListener(
                        new ListViewButtonOnClickListener(position,convertView));
            }else{
                viewHolder.tvPayState.setText("已支付成功");
                viewHolder.layChoice.setVisibility(View.GONE);
                viewHolder.tvIdcode.setText("券码："+(itemdata.containsKey("idcode")?itemdata.getString("idcode"):""));
            }
            // The trade number, quantity and amount are filled in for both states "1" and "2".
            viewHolder.tvTradeno.setText("订单号:"+(itemdata.containsKey("tradeno")?itemdata.getString("tradeno"):""));
            viewHolder.tvPersoncount.setText("数　　量:"+(itemdata.containsKey("parentnum")?itemdata.getString("parentnum"):""));
            viewHolder.tvPayprice.setText("金　　额:"+(itemdata.containsKey("payamt")?itemdata.getString("payamt"):""));
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvDetail,tvAdress,tvActTitle,tvTradeno,tvPersoncount,
                tvPayprice,tvPayState,tvIdcode;
        ImageView ivActimg;
        Button btnPay,btnDel;
        LinearLayout layUnPay,layPay,layChoice;
    }

    /**
     * Returns the live array, not a copy, so changes made through it show on the next data-set
     * notification.
     */
    public JSONArray getDatas() {
        return datas;
    }

    /**
     * Appends to the existing rows instead of replacing them; a null argument is ignored.
     */
    public void setDatas(JSONArray datas) {
        if(datas != null){
            this.datas.addAll(datas);
        }
    }

    /**
     * Takes a snapshot of the row's JSON object when it is built; a later click acts on that
     * object even if datas has changed since.
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {
        private final int position;
        private JSONObject itemdata;
        public ListViewButtonOnClickListener(int pos, View v) {
            this.position = pos;
            itemdata = datas.getJSONObject(pos);
        }
        @Override
        public void onClick(View v) {
            // Both buttons share this class, so the clicked view's id decides between paying and
            // deleting.
            int vId = v.getId();
            if(vId == R.id.btnPay){//支付
                String tradeNoStr = itemdata.containsKey("tradeno")?itemdata.getString("tradeno"):"";
                // Without a trade number no payment starts; the user only sees a toast asking them
                // to add the order again.
                if (StringUtils.isEmpty(tradeNoStr)) {
                    CommonTools.showShortToast(activity, "订单生成错误，请重新添加订单");
                } else {
                    String maintitle = itemdata.containsKey("maintitle")?itemdata.getString("maintitle"):"";
                    String payamt = itemdata.containsKey("payamt")?itemdata.getString("payamt"):"";
                    String parentnum = itemdata.containsKey("parentnum")?itemdata.getString("parentnum"):"";
                    // The payment starts from the row's trade number, title, amount and quantity,
                    // each falling back to an empty string when the key is missing.
                    ASSignupPayUtil au = new ASSignupPayUtil(activity,tradeNoStr,maintitle,
                            payamt,mHandler, baseApplication,parentnum,2);
                    au.pay();
                }
            }else if(vId == R.id.btnDel){//删除
                // Nothing is deleted until the user confirms; a row without a non-empty id only
                // gets a "refresh" toast.
                MessageDialog.confirmDialog(activity, "删除订单", "确定要删除该订单吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemdata.containsKey("id") && !StringUtils.isEmpty(itemdata.getString("id"))){
                            requestDelMyActivity(itemdata.getString("id"),position);
                        }else{
                            CommonTools.showShortToast(activity,"数据错误请刷新！");
                        }
                        // The shared confirm dialog is closed on both paths.
                        MessageDialog.dialogDel.dismiss();
                    }
                });
            }
        }
    }

    //删除
    public void requestDelMyActivity(String signupId, final int position) {
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("signupid", signupId);
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/pubactivity/nk/delete/order", params, new GenericResponseHandler(activity,
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse genericResponse) {
                        Message msg = new Message();
                        msg.arg1 = 3;
                        msg.arg2 = position;
                        mHandler.sendMessage(msg);
                    }
                    @Override
                    public void onFailure(String statusCode, String content) {
                        CommonTools.showShortToast(activity,"删除失败E1001");
                    }
                }, false));
    }
}
