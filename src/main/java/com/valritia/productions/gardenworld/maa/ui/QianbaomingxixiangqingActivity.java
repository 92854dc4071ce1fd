/*
 * Shows the details of one wallet bill. initView takes the row index "num" and the raw JSON "data"
 * from the intent, both sent by QianbaomingxiActivity. It parses the JSON again and fills the
 * labels from the entry at that index. The payment-type codes "0", "1" and "2" and the state codes
 * "0", "-1" and "1" each pick a fixed label, and other codes leave that label as the layout set
 * it.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.entity.QianbaomingxiEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QianbaomingxixiangqingActivity extends BaseActivity {
	private TextView tvTitle,one,two,three,four,five,six,seven;
	private int num;
	private String datastr;
	private List<QianbaomingxiEntity> list = new ArrayList<>() ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbaomingxixiangqing);
		initViews();
	}

	protected void initViews() {
		findViewById();
		initView();
	}

	protected void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		one=(TextView)findViewById(R.id.one);
		two=(TextView)findViewById(R.id.two);
		three=(TextView)findViewById(R.id.three);
		four=(TextView)findViewById(R.id.four);
		five=(TextView)findViewById(R.id.five);
		six=(TextView)findViewById(R.id.six);
		seven=(TextView)findViewById(R.id.seven);
	}

	protected void initView() {
		tvTitle.setText("账单详情");
		// Defaults to 0 when the extra is absent. It must be a valid index into the parsed list,
		// or list.get throws IndexOutOfBoundsException.
		num=getIntent().getIntExtra("num",0);
		datastr=getIntent().getStringExtra("data");
		list= JSONArray.parseArray(datastr, QianbaomingxiEntity.class);
		one.setText("￥"+list.get(num).getAmount());
		two.setText(""+stampToDate(list.get(num).getTradeTime()+""));
		TextView from=(TextView)findViewById(R.id.from);
		from.setText(list.get(num).getTo());
		// The checks are independent ifs; a code outside 0, 1 and 2 sets no text.
		if("0".equals(list.get(num).getPayType())) {
			three.setText("余额");
		}
		if("1".equals(list.get(num).getPayType())) {
			three.setText("微信");
		}
		if("2".equals(list.get(num).getPayType())){
			three.setText("支付宝");
		}
		if("0".equals(list.get(num).getPayState())) {
			five.setText(Html.fromHtml("处理中"));
		}
		if("-1".equals(list.get(num).getPayState())) {
			five.setText(Html.fromHtml("失败"));
		}
		if("1".equals(list.get(num).getPayState())) {
			five.setText(Html.fromHtml("成功"));
		}
		four.setText(""+list.get(num).getNote());
		six.setText(list.get(num).getFrom()+" -> "+list.get(num).getTo());
		// A null receive time shows a fixed not-received label instead of being formatted.
		if(list.get(num).getReceiveTime()!=null){
			seven.setText(""+stampToDate(list.get(num).getReceiveTime()));
		}else{
			seven.setText(""+"未接收");
		}

	}

	protected void initEvents() {

	}
	public void onBackBtn(View v) {
		this.finish();
	}
	/**
	 * Parses s as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm:ss" in the default time
	 * zone; text that is not a number throws NumberFormatException.
	 */
	public static String stampToDate(String s){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		return simpleDateFormat.format(date);
	}


}
