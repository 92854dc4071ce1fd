/*
 * Lists the user's signup orders from a JSON array that only grows. Each row's layout depends on
 * its "paystatenote" value. A paid row shows the order details and a code. An unpaid row adds pay
 * and delete buttons, whose listener holds the row's position and a snapshot of its JSON item.
 * Paying records the order id in paySignupId and starts SignupPayUtil with the caller's Handler.
 * Deleting asks for confirmation, then posts a delete request; on success it sends the Handler a
 * message with arg1 = 3 and arg2 = the position. The adapter never removes the row itself.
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
import com.valritia.productions.gardenworld.maa.pay.SignupPayUtil;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MySignupAdapter extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Starts empty, so getCount is 0 before any data; setDatas appends to this array and never
	 * replaces it.
	 */
	private JSONArray datas = new JSONArray();
	private Handler mHandler;
	private BaseApplication baseApplication;
	/**
	 * The id of the order whose payment was started last; the pay result (code 2) reports it.
	 */
	public String paySignupId;

	public MySignupAdapter(Activity activity, ImageLoader imageLoader, DisplayImageOptions options,
								 Handler handler, BaseApplication baseApplication) {
		this.imageLoader = imageLoader;
		this.options = options;
		this.activity = activity;
		this.mHandler = handler;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.list_item_mysignup, null);
			holder.layPay = (LinearLayout) view.findViewById(R.id.layPay);
			holder.layUnPay = (LinearLayout) view.findViewById(R.id.layUnPay);
			holder.layChoice = (LinearLayout) view.findViewById(R.id.layChoice);
			holder.tvActTitle = (TextView) view.findViewById(R.id.tvActTitle);
			holder.tvPayState = (TextView) view.findViewById(R.id.tvPayState);
			holder.tvTradeno = (TextView) view.findViewById(R.id.tvTradeno);
			holder.tvPersoncount = (TextView) view.findViewById(R.id.tvPersoncount);
			holder.tvPayprice = (TextView) view.findViewById(R.id.tvPayprice);
			holder.tvIdcode = (TextView) view.findViewById(R.id.tvIdcode);
			holder.tvAdress = (TextView) view.findViewById(R.id.tvAdress);
			holder.ivActimg = (ImageView) view.findViewById(R.id.ivActimg);
			holder.btnPay = (Button) view.findViewById(R.id.btnPay);
			holder.btnDel = (Button) view.findViewById(R.id.btnDel);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

		// The row content comes from the JSON item at this position; the "containsKey ? value :
		// empty string" pattern below turns missing keys into blank text.
		JSONObject obj = datas.getJSONObject(position);
		holder.tvActTitle.setText(obj.containsKey("maintitle") ? obj.getString("maintitle") : "");
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG +
				(obj.containsKey("mainimg") ? obj.getString("mainimg") : ""), holder.ivActimg, options);
		String payState = obj.getString("paystatenote");
		// State "0": only the layUnPay layout is shown, and the pay button is hidden.
		if (payState.equals("0"))
		{
			holder.layUnPay.setVisibility(View.VISIBLE);
			holder.layPay.setVisibility(View.GONE);
			holder.btnPay.setVisibility(View.GONE);
		} else if (payState.equals("1") || payState.equals("2"))
		{
			// States "1" and "2" share the details layout; only the payment label, the code and
			// the buttons differ.
			holder.layUnPay.setVisibility(View.GONE);
			holder.layPay.setVisibility(View.VISIBLE);
			// Type "3" rows show a delivery-address line; all other types hide it, which also
			// clears an address left over from a recycled row.
			if (obj.getString("maintype").equals("3"))
			{
				holder.tvAdress.setVisibility(View.VISIBLE);
				holder.tvAdress.setText("收货地址：" + (obj.containsKey("addr") ? obj.getString("addr") : ""));
			} else
			{
				holder.tvAdress.setVisibility(View.GONE);
			}
			// State "1" is an unpaid order: the code is blanked, and the pay and delete controls
			// are shown.
			if (payState.equals("1"))
			{
				holder.tvPayState.setText("未支付");
				holder.tvIdcode.setText("");
				holder.layChoice.setVisibility(View.VISIBLE);
				holder.btnPay.setVisibility(View.VISIBLE);
				// New listeners are attached on every bind, so a recycled row acts on the item it
				// shows now and not on the one it first held.
				holder.btnPay.setOnClickListener(new ListViewButtonOnClickListener(position, view));
				holder.btnDel.setOnClickListener(new ListViewButtonOnClickListener(position, view));
			} else
			{
				// State "2" is paid: the choice bar is hidden, and the code is shown in its place.
				holder.tvPayState.setText("已支付成功");
				holder.layChoice.setVisibility(View.GONE);
				holder.tvIdcode.setText("券码：" + (obj.containsKey("idcode") ? obj.getString("idcode") : ""));
			}
			// Set for both "1" and "2"; for example, tradeno "A1" shows as the label followed by
			// "A1".
			holder.tvTradeno.setText("订单号:" + (obj.containsKey("tradeno") ? obj.getString("tradeno") : ""));
			holder.tvPersoncount.setText("数　　量:" + (obj.containsKey("parentnum") ? obj.getString("parentnum") : ""));
			holder.tvPayprice.setText("金　　额:" + (obj.containsKey("payamt") ? obj.getString("payamt") : ""));
		}
		return view;
	}

	class ViewHolder
	{
		LinearLayout layPay;
		LinearLayout layUnPay;
		LinearLayout layChoice;
		TextView tvDetail;
		TextView tvActTitle;
		TextView tvPayState;
		TextView tvTradeno;
		TextView tvPersoncount;
		TextView tvPayprice;
		TextView tvIdcode;
		TextView tvAdress;
		ImageView ivActimg;
		Button btnPay;
		Button btnDel;
	}

	public JSONArray getDatas() {
		return datas;
	}

	public void setDatas(JSONArray array) {
		// A null array is ignored. Passing the same array twice lists each order twice, because
		// the items are appended and not merged.
		if (array != null)
			this.datas.addAll(array);
	}

	/**
	 * One instance is bound to each button. onClick chooses pay or delete by the clicked view's
	 * id.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener{

		private final int position;
		private JSONObject itemdata;

		/**
		 * Copies the item when the row is bound; edits to datas after that are not seen by this
		 * listener.
		 */
		public ListViewButtonOnClickListener (int position, View v){
			this.position = position;
			itemdata = datas.getJSONObject(position);
		}
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnPay) {
				final String tradeNo = itemdata.containsKey("tradeno") ? itemdata.getString("tradeno") : "";
				// Without a trade number the payment never starts; a toast is shown and the method
				// returns.
				if (StringUtils.isEmpty(tradeNo))
				{
					CommonTools.showShortToast(activity, "订单生成错误，请重新添加订单");
					return;
				}
				final String title = itemdata.containsKey("maintitle") ? itemdata.getString("maintitle") : "";
				final String amount = itemdata.containsKey("payamt") ? itemdata.getString("payamt") : "";
				final String personnum = itemdata.containsKey("parentnum") ? itemdata.getString("parentnum") : "";

				// Set before pay() starts, so it holds this order's id when the result comes back;
				// another pay tap overwrites it.
				paySignupId = itemdata.getString("id");
				SignupPayUtil payUtil = new SignupPayUtil(activity, tradeNo, title, amount, mHandler, baseApplication,
						personnum, 2);
				payUtil.pay();
			} else if (id == R.id.btnDel) {
	        	// Nothing is sent until the user confirms in the dialog.
	        	MessageDialog.confirmDialog(activity, "删除订单", "确定要删除该订单吗?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request needs a non-empty "id". Otherwise only a toast appears, and
						// the dialog is closed either way.
						if (itemdata.containsKey("id") && !StringUtils.isEmpty(itemdata.getString("id")))
						{
							requestDelMyActivity(itemdata.getString("id"), position);
						} else
						{
							CommonTools.showShortToast(activity, "数据错误请刷新！");
						}
						// Closes the dialog through the static MessageDialog.dialogDel, which is
						// the dialog most recently opened by confirmDialog.
						MessageDialog.dialogDel.dismiss();
					}
				});
			}
		}
	}

    /**
     * Posts the session id and the signup id. The position given here is passed back unchanged in
     * the success message, so the handler can drop that row.
     */
    public void requestDelMyActivity(String signupId, final int position)
    {
    	RequestParams param = new RequestParams();
		param.add("sid", baseApplication.getSessionId());
		param.add("signupid", signupId);
		HttpClientUtil.asyncPost("http://www.app.example:8091/rest/pubactivity/delete/order", param,
				new GenericResponseHandler(activity, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse gdata) {
				Message msg = new Message();
				// 3 tells the handler that the order at arg2 was deleted
				msg.arg1 = 3;
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String error_code, String error_msg) {
				// On failure the list and datas stay as they were; only a toast tells the user.
				CommonTools.showShortToast(activity, "删除失败E1001");
			}
		}, false));
    }
}
