/*
 * Shows the wallet bill list for the current session and opens a detail screen for a tapped row.
 * getHttpResponse posts the session id. On success it stores both the parsed QianbaomingxiEntity
 * list and the raw JSON string, then signals handler to install a new QianbaomingxiAdapter. Each
 * row's sign and colour depend on whether the user's nickname equals the bill's recipient. A click
 * passes the row index and the raw JSON to QianbaomingxixiangqingActivity, which parses it again
 * and looks up the same index.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.QianbaomingxiEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QianbaomingxiActivity extends BaseActivity {
	private TextView tvTitle;
	private QianbaomingxiAdapter	adapter;
	/**
	 * The raw JSON is kept so the detail screen can parse it again; the index sent with it refers
	 * to a position in this same array.
	 */
	private String datastr;
	/**
	 * Starts empty, so the list shows no rows until a load succeeds.
	 */
	private List<QianbaomingxiEntity> list = new ArrayList<>() ;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbaomingxi);
		initViews();
	}

	protected void initViews() {
		findViewById();
		initView();
	}

	protected void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		listview=(ListView)findViewById(R.id.listview);
	}

	protected void initView() {
		tvTitle.setText("钱包明细");
		// The request only starts the load; rows appear once handler installs the adapter after a
		// successful reply.
		getHttpResponse();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent(QianbaomingxiActivity.this,QianbaomingxixiangqingActivity.class);
				intent.putExtra("num",i);
				intent.putExtra("data",datastr);
				startActivity(intent);
			}
		});
	}

	protected void initEvents() {

	}
	public void onBackBtn(View v) {
		this.finish();
	}
	public void getHttpResponse() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/wallet/mybill", params,
				new GenericResponseHandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse response) {
								Log.e("vvv","vvvv"+response.getDataContent());
								list=new ArrayList<>();
								// Overwrites the empty list created just above with the parsed
								// array, which the adapter then reads through getCount and
								// getView.
								list = JSONArray.parseArray(response.getDataContent(), QianbaomingxiEntity.class);
								datastr=response.getDataContent();
								Message msg=new Message();
								msg.arg1=1;
								handler.sendMessage(msg);
							}
							@Override
							public void onFailure(String responseCode, String responseMsg) {
								Message msg=new Message();
								msg.arg1=2;
								msg.obj=responseMsg;
								handler.sendMessage(msg);
                                responseMsg.toString();
							}
						}));
	}
	/**
	 * Reads s as epoch milliseconds and formats it in the device's default time zone. For example,
	 * "1000" on a UTC device gives "1970-01-01 00:00:01". Text that is not a number throws
	 * NumberFormatException.
	 */
	public static String stampToDate(String s){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		return simpleDateFormat.format(date);
	}
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 1 builds a fresh adapter over the current list; arg1 2 shows the failure
			// message carried in obj.
			if(msg.arg1==1){
				adapter=new QianbaomingxiAdapter();
				listview.setAdapter(adapter);

			}
			if(msg.arg1==2){
				Toast.makeText(QianbaomingxiActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();

			}


		}
	};
	private class QianbaomingxiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the bill entity.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder = null;
			// Inflates the row and caches its TextViews in a Holder tag only for a new view; a
			// recycled view reuses its tag.
			if (view==null){
				view = LayoutInflater.from(QianbaomingxiActivity.this).inflate(R.layout.item_qianbaomingxi,null);
				holder = new Holder();
				holder.one=(TextView)view.findViewById(R.id.one);
				holder.two=(TextView)view.findViewById(R.id.two);
				holder.three=(TextView)view.findViewById(R.id.three);
				holder.four=(TextView)view.findViewById(R.id.four);
				holder.five=(TextView)view.findViewById(R.id.five);
				holder.six=(TextView)view.findViewById(R.id.six);
				holder.seven=(TextView)view.findViewById(R.id.seven);
				view.setTag(holder);
			}else {
				holder = (Holder)view.getTag();
			}
             // A bill whose recipient is the current user's nickname shows as incoming, for
             // example "+5" in red; any other bill shows "-5" in green.
             if(BaseApplication.getInstance().getUsernickname().equals(list.get(i).getTo())){
                 holder.one.setText("+" + list.get(i).getAmount()+"");
                 holder.one.setTextColor(getResources().getColor(R.color.red));
             } else{
				 holder.one.setText("-" + list.get(i).getAmount()+"");
                 holder.one.setTextColor(getResources().getColor(R.color.green));
             }

			// Appending "" turns the trade time into the string that stampToDate parses.
			holder.two.setText(""+stampToDate(list.get(i).getTradeTime()+""));
			// A trade type of "2" gets a fixed red-packet label; any other type shows the bill's
			// note.
			if("2".equals(list.get(i).getTradeType())){
				holder.five.setText("红包交易");
			}else {
				holder.five.setText("" + list.get(i).getNote());
			}
			holder.five.setTextColor(getResources().getColor(R.color.tab_yellow));
			holder.six.setText("收款人："+list.get(i).getTo());

			return view;

		}
	}
	class Holder {
		TextView one,two,three,four,five,six,seven;
	}


}
