/*
 * Shows a popup list of school buses fetched from the server for the given sid and ouid, and
 * reports the row the user picked. The constructor runs initPopWindows, which sizes and configures
 * the window. initView then finds the child views and starts the fetch, and initEvent wires the
 * buttons and rows. The async response fills car and the adapter, a row tap stores selectedCar,
 * and OK hands that choice to the registered listener.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.CarInfo;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SchoolbusPopwindows extends PopupWindow{
	private Context context;
	private View view;
	private TextView title;
	private ListView listview;
	/**
	 * Filled only when the server call succeeds; row positions index into it because the adapter
	 * is built on this same list.
	 */
	private List<CarInfo> car;
	private Button ok;
	private Button no;
	private int mWidth;
	private int mHeight;
	/**
	 * Holds the last row tapped and stays null until a row is tapped. It is never reset, so a
	 * later OK reports the most recent choice even after the window is dismissed and shown again.
	 */
	private CarInfo selectedCar = null;
	private SchoolBusPopWindowsListener listener;
	private String sid;
	private String ouid;
	private String url;
	
	@SuppressWarnings("deprecation")
	public SchoolbusPopwindows(Context context,String sid,String ouid) {
		this.sid = sid;
		this.ouid = ouid;
		this.context = context;
		initPopWindows(context);
	}
	
	public void initPopWindows(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_schoolbusposition_dialog, null);
		this.setContentView(view);// 设置View
		// Must run before setWidth and setHeight, which read mWidth and mHeight.
		getHeightAndWidth(context);// 获取屏幕宽高
		this.setWidth(mWidth);// 设置弹出窗口的宽
		this.setHeight(mHeight);// 设置弹出窗口的高
		this.setFocusable(true);// 设置弹出窗口可获取焦点
		this.setOutsideTouchable(true);// 设置弹出窗口外可点击
		this.setTouchable(true); // 设置弹出窗口可点击
		// A non-null background is needed for the outside-touch and focus settings above to close
		// the popup on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());// 设置背景布局

		this.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the window closes it and is consumed; any other event returns
				// false so the popup's own views still receive it.
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					dismiss();// 使popupwindow弹出框消失
					return true;
				}
				return false;
			}
		});
		// initView must come before initEvent, because initEvent attaches listeners to the views
		// that initView finds.
		initView();
		initEvent();
	}
	public void initView() {
		title = (TextView)view.findViewById(R.id.text);
		listview = (ListView)view.findViewById(R.id.listview);
		ok = (Button)view.findViewById(R.id.ok);
		no = (Button)view.findViewById(R.id.no);
		// The fetch starts while the window is still being built, so the list may fill after the
		// popup is already shown.
		getSchoolBus();
	}
	public void initEvent() {
		title.setText("校车列表");
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The window closes on OK even when nothing was picked. The listener is called
				// only after a row has been tapped, so setOnClickListener must have been called by
				// then.
				dismiss();
				if(selectedCar==null){
					return;
				}
				listener.onclick(selectedCar);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos matches the list index because the adapter was built from car.
				selectedCar = car.get(pos);
			}
		});
	}
	public void setOnClickListener(SchoolBusPopWindowsListener listener){
		this.listener = listener;
	}
	public interface SchoolBusPopWindowsListener{
		public void onclick(CarInfo car);
	}
	 //获取校车
	public void getSchoolBus() {
		 LoadDatahandler handler = new LoadDatahandler() {		

				@Override
				public void onSuccess(PssGenericResponse response) {
					// The response's data content is parsed as a JSON array of CarInfo and copied
					// into a new list, replacing any earlier result. The adapter then shows each
					// car's name and model in item_schoolbus rows.
					car = new ArrayList<CarInfo>(JSONArray.parseArray(
							response.getDataContent(), CarInfo.class));
					listview.setAdapter(new CommonAdapter<CarInfo>(context,car,R.layout.item_schoolbus) {

						@Override
						public void convert(ViewHolder holder, CarInfo car) {
							holder.setText(R.id.car_name_, car.getName());
							holder.setText(R.id.card_number_, car.getModel());
						}
					});
				}

				@Override
				public void onFailure(String code, String message) {
					// On failure only a short toast is shown; the adapter and list are left as
					// they were.
					CommonTools.showShortToast(context,StringUtils.getText(context,R.string.failedtogettheschoolbuspleasetryagainlater));
				}
		};
			// sid and ouid come straight from the constructor arguments and are sent as request
			// parameters.
			RequestParams params = new RequestParams();
			params.add("sid", sid);
			params.add("ouid", ouid);
			HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/gpsSchool/query/schoolbusall", params,
					new GenericResponseHandler(context, handler, false));	 
	 }
	 //获取屏幕高宽
	public void getHeightAndWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The window is 45% of screen height and 70% of screen width, truncated to int; a
		// 1080x1920 screen gives 756 wide by 864 high.
		mHeight = (int) (outMetrics.heightPixels * 0.45);
		mWidth = (int) (outMetrics.widthPixels * 0.7);
	}
}
