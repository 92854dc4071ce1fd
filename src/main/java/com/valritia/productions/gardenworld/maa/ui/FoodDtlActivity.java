/*
 * Shows one day's meal plan for the current child's nursery, with page-back, page-forward and a
 * date-picker to change the day, and lets the user share that day's plan. Each change of day goes
 * through updateTitle to set the heading and then getHttpResponce, which clears the meal lists,
 * posts the request and hands the JSON result to mHandler. mHandler sorts the rows into five meal
 * sections by their tag and refreshes the grid adapters. A shared sequence counter lets only the
 * newest request change the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.Datepicker.DateWindow;
import com.valritia.productions.gardenworld.maa.Datepicker.IPickDate;
import com.valritia.productions.gardenworld.maa.adapter.FoodAdapterB;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**营养膳食详情  */
public class FoodDtlActivity extends BaseActivity{
    private TextView PV,tvTitle;
    /**
     * Reused by updateTitle only to work out the weekday of the shown date.
     */
    private Calendar c = Calendar.getInstance();
    private UnSlideGridView gvBrackfast,gvLunch,gvSuper,gvBrackfastadd,gvLunchadd;
    private ImageView ivError,mail_new;
    private TextView tvTd;
    private LinearLayout layMain,layshare,layError,laybrackfastadd,laylunchadd;
    /**
     * The five map lists feed the five grids and hold cb_name and cb_img per dish. They are
     * cleared at the start of each request and filled by mHandler. The share button also reads
     * them to decide whether the day has any food.
     */
    List<HashMap<String, String>> dataBreakfast = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> dataBreakfastadd = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> dataLunch = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> dataLunchadd = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> dataSupper = new ArrayList<HashMap<String, String>>();
    private FoodAdapterB adapterB,adapterL,adapterS,adapterBadd,adapterLadd;
    /**
     * These lists run in step with the map lists and hold full image URLs: B with dataBreakfast, C
     * with dataBreakfastadd, D with dataLunch, E with dataLunchadd and F with dataSupper. mHandler
     * clears them before it fills them again.
     */
    ArrayList<String> dataBreakfastB = new ArrayList<String>();
    ArrayList<String> dataBreakfastC = new ArrayList<String>();
    ArrayList<String> dataBreakfastD = new ArrayList<String>();
    ArrayList<String> dataBreakfastE = new ArrayList<String>();
    ArrayList<String> dataBreakfastF = new ArrayList<String>();
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy年MM月dd");
    private  DateWindow datepicker;
	/**
	 * The yyyy-MM-dd of the last requested day, used in the share title and links. It is set even
	 * when the request stops because there is no network.
	 */
	private String currentDate="";
	/**
	 * It goes up by one for each call to getHttpResponce. Callbacks and messages that carry an
	 * older value are dropped, so a slow reply for an earlier day cannot overwrite a later one.
	 */
	private int requestSeq = 0;

    /**
     * arg1 selects the screen state: 1, 2 and -1 show the error panel with different icons, and 3
     * shows the loaded menu.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.arg1) {
        	case 1:
        		 layMain.setVisibility(View.GONE);
                 layError.setVisibility(View.VISIBLE);
                 ivError.setBackgroundResource(R.drawable.nofind);
        		break;
        	case 2:
        		layError.setVisibility(View.VISIBLE);
        		layMain.setVisibility(View.GONE);
       		 	// Offline state, sent by getHttpResponce before any request is made.
       		 	ivError.setBackgroundResource(R.drawable.nowlan);
        		break;
        	case 3:
        		// Only the data message carries a sequence number in arg2, so only this case is
        		// filtered here.
        		if (msg.arg2 != requestSeq) {
        			break;
        		}
        		layError.setVisibility(View.GONE);
        		layMain.setVisibility(View.VISIBLE);
        		// A null payload empties all five adapters, so the grids do not keep the previous
        		// day's dishes.
        		if(msg.obj==null){//没有数据,清空视图
        			adapterB.setDatas(null, null);adapterBadd.setDatas(null, null);
        			adapterL.setDatas(null, null);adapterLadd.setDatas(null, null);
        			adapterS.setDatas(null, null);
        			adapterB.notifyDataSetChanged();adapterBadd.notifyDataSetChanged();
        			adapterL.notifyDataSetChanged();adapterLadd.notifyDataSetChanged();
        			adapterS.notifyDataSetChanged();
        			return;
        		}
        		JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
        		dataBreakfastB.clear();dataBreakfastC.clear();
        		dataBreakfastD.clear();dataBreakfastE.clear();dataBreakfastF.clear();
        		// 处理数据
        		for(int i=0;i <jsonArray.size();i++){
        			JSONObject jsonn = jsonArray.getJSONObject(i);
        			if (i == 0) {
        				// The view count is read from the first row only. If the array is empty,
        				// the "0 times" text set in onSuccess stays.
        				PV.setText(StringUtils.getText(FoodDtlActivity.this, R.string.browse) + jsonn.get("readnum") + StringUtils.getText(FoodDtlActivity.this, R.string.second));
        			}
        			// Rows without a tag are skipped. "zc", "zd", "wc" and "wd" go to breakfast,
        			// breakfast extra, lunch and lunch extra, and any other tag goes to supper.
        			if(jsonn.containsKey("tag") && jsonn.getString("tag")!=null){
        				if(jsonn.getString("tag").equals("zc")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cb_name", jsonn.getString("cbName"));
							map.put("cb_img",  jsonn.getString("cbImg"));
							dataBreakfast.add(map);
        					dataBreakfastB.add(UrlConstants.DOWNLOAD_IMG+jsonn.getString("cbImg"));
        				}else if(jsonn.getString("tag").equals("zd")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cb_name", jsonn.getString("cbName"));
							map.put("cb_img",  jsonn.getString("cbImg"));
							dataBreakfastadd.add(map);
        					dataBreakfastC.add(UrlConstants.DOWNLOAD_IMG+jsonn.getString("cbImg"));
        				}else if(jsonn.getString("tag").equals("wc")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cb_name", jsonn.getString("cbName"));
							map.put("cb_img",  jsonn.getString("cbImg"));
							dataLunch.add(map);
        					dataBreakfastD.add(UrlConstants.DOWNLOAD_IMG+jsonn.getString("cbImg"));
        				}else if(jsonn.getString("tag").equals("wd")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cb_name", jsonn.getString("cbName"));
							map.put("cb_img",  jsonn.getString("cbImg"));
							dataLunchadd.add(map);
        					dataBreakfastE.add(UrlConstants.DOWNLOAD_IMG+jsonn.getString("cbImg"));
        				}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cb_name", jsonn.getString("cbName"));
							map.put("cb_img",  jsonn.getString("cbImg"));
							dataSupper.add(map);
        					dataBreakfastF.add(UrlConstants.DOWNLOAD_IMG+jsonn.getString("cbImg"));
        				}
        			}
        		}
				adapterB.setDatas(dataBreakfast,dataBreakfastB);
        		// The extra sections are hidden when they have no dishes, so an empty header is
        		// not shown. The main three sections always stay visible.
        		if(dataBreakfastadd!=null && dataBreakfastadd.size()>0){
        			laybrackfastadd.setVisibility(View.VISIBLE);
        			adapterBadd.setDatas(dataBreakfastadd,dataBreakfastC);
        			adapterBadd.notifyDataSetChanged();
        		}else{
        			laybrackfastadd.setVisibility(View.GONE);
        		}
				adapterL.setDatas(dataLunch,dataBreakfastD);
        		if(dataLunchadd!=null && dataLunchadd.size()>0){
        			laylunchadd.setVisibility(View.VISIBLE);
        			adapterLadd.setDatas(dataLunchadd,dataBreakfastE);
        			adapterLadd.notifyDataSetChanged();
        		}else{
        			laylunchadd.setVisibility(View.GONE);
        		}
				adapterS.setDatas(dataSupper,dataBreakfastF);
        		adapterB.notifyDataSetChanged();
    			adapterL.notifyDataSetChanged();
    			adapterS.notifyDataSetChanged();
        		break;
        	// Request failure. The refresh icon set here is what onError checks before it retries.
        	case -1:
        		layMain.setVisibility(View.GONE);
                layError.setVisibility(View.VISIBLE);
                ivError.setBackgroundResource(R.drawable.refresh);
        		break;
        	}
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fooddtl);
        // The adapters built in initView take this loader, so it must be set before initView runs.
        imageLoader = getImageLoader();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
    	laybrackfastadd = (LinearLayout) findViewById(R.id.laybrackfastadd);
    	laylunchadd = (LinearLayout) findViewById(R.id.laylunchadd);
    	tvTitle = (TextView) findViewById(R.id.tvTitle);
    	layMain = (LinearLayout) findViewById(R.id.layMain);
    	layError = (LinearLayout) findViewById(R.id.layError);
    	ivError = (ImageView) findViewById(R.id.ivError);
    	mail_new = (ImageView) findViewById(R.id.mail_new);
    	gvBrackfast = (UnSlideGridView) findViewById(R.id.gvBrackfast);
        gvBrackfastadd = (UnSlideGridView) findViewById(R.id.gvBrackfastadd);
    	gvLunch = (UnSlideGridView) findViewById(R.id.gvLunch);
    	gvLunchadd = (UnSlideGridView) findViewById(R.id.gvLunchadd);
    	gvSuper = (UnSlideGridView) findViewById(R.id.gvSuper);
    	tvTd = (TextView) findViewById(R.id.tvDate);
    	layshare = (LinearLayout) findViewById(R.id.layshare);
    	PV = (TextView) findViewById(R.id.PV);
    }

    @Override
    protected void initView() {
    	tvTitle.setText(StringUtils.getText(this, R.string.nutritionaldiet));
    	mail_new.setImageResource(R.drawable.calendar);
        // Breakfast adapters get mode 1, lunch adapters 2 and supper 3. The main and extra grids
        // of a meal share a mode.
        adapterB = new FoodAdapterB(FoodDtlActivity.this,imageLoader,headOptions,1);
        adapterBadd = new FoodAdapterB(FoodDtlActivity.this,imageLoader,headOptions,1);
        adapterL = new FoodAdapterB(FoodDtlActivity.this,imageLoader,headOptions,2);
        adapterLadd = new FoodAdapterB(FoodDtlActivity.this,imageLoader,headOptions,2);
        adapterS = new FoodAdapterB(FoodDtlActivity.this,imageLoader,headOptions,3);
        gvBrackfast.setAdapter(adapterB);
        gvBrackfastadd.setAdapter(adapterBadd);
        gvLunch.setAdapter(adapterL);
        gvLunchadd.setAdapter(adapterLadd);
        gvSuper.setAdapter(adapterS);
        // Sharing needs a network connection and at least one dish in any of the five lists.
        // Otherwise a toast is shown and nothing is shared.
        layshare.setOnClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {
        		    //判断是否有网络
        			if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
        				CommonTools.showShortToast(FoodDtlActivity.this, StringUtils.getText(FoodDtlActivity.this, R.string.networkconnectionnotopen));
        				return;
        			}
        			//判断有无数据
        			if ((dataBreakfast == null || dataBreakfast.size() == 0)
        					&& (dataBreakfastadd==null || dataBreakfastadd.size()==0)
        					&& (dataLunch == null || dataLunch.size() == 0)
        					&& (dataLunchadd==null || dataLunchadd.size()==0)
        					&& (dataSupper == null || dataSupper.size() == 0)) {
        				CommonTools.showShortToast(FoodDtlActivity.this, StringUtils.getText(FoodDtlActivity.this, R.string.nottofindthedietaryinformationtoday));
        				return;
        			}
        			//分享
        			ShareSDK.initSDK(FoodDtlActivity.this);
        			OnekeyShare oks = new OnekeyShare();
        			// 分享时Notification的图标和文字
        			oks.setNotification(R.drawable.push_24, FoodDtlActivity.this.getString(R.string.app_name));
        			// 标题
        			oks.setTitle(currentDate+StringUtils.getText(FoodDtlActivity.this, R.string.dietarynutrition));
        			// 标题链接
        			oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)+
									"static/html/md/simplefood/foodDay.html?ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&date="+currentDate+
									"&title="+FoodDtlActivity.getUTF8XMLString(BaseApplication.getCurrentChild().getNurseryName()));
        			// 链接
        			oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)+ "static/html/md/simplefood/foodDay.html?ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&date="+currentDate+
									"&title="+FoodDtlActivity.getUTF8XMLString(BaseApplication.getCurrentChild().getNurseryName()));
        			// 分享文本
        			oks.setText(BaseApplication.getCurrentChild().getNurseryName()+StringUtils.getText(FoodDtlActivity.this, R.string.share));
        			oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
        			// 启动分享GUI
        			oks.show(FoodDtlActivity.this);
            }
        });
        // Loads today once the adapters and listeners are in place.
        bindData();
    }
    /**
     * Re-encodes the text through UTF-8 bytes and then URL-encodes it as UTF-8 so it can go into a
     * query string. If the encoding throws, an empty string is returned.
     */
    public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}
    /**
     * Reads the date back from the heading text rather than from a stored field, moves it one day
     * earlier and reloads. Any parse or substring error only shows a retry toast.
     */
    public void onPageUp(final View v){
    	try {
    		String currentTime = tvTd.getText().toString();
            String currentyear = currentTime.substring(0, 4);
            String currentmonth = currentTime.substring(5, 7);
            String currentday = currentTime.substring(8, 10);
            Calendar cc = Calendar.getInstance();
            cc.setTime(dateFormat.parse(currentyear + "-" + currentmonth + "-"+ currentday));
	    	cc.add(Calendar.DATE,-1);
	    	updateTitle(dateFormat02.format(cc.getTime()));
	    	getHttpResponce(dateFormat.format(cc.getTime()));
		} catch (Exception e) {
			CommonTools.showShortToast(FoodDtlActivity.this, StringUtils.getText(this, R.string.pleasetryagain));
		}
    }
    public void onPageDown(final View v){
    	try {
    		String currentTime = tvTd.getText().toString();
            String currentyear = currentTime.substring(0, 4);
            String currentmonth = currentTime.substring(5, 7);
            String currentday = currentTime.substring(8, 10);
            Calendar cc = Calendar.getInstance();
            cc.setTime(dateFormat.parse(currentyear + "-" + currentmonth + "-"+ currentday));
			// Calendar.add rolls across month and year ends, so paging forward from the last day
			// of a month gives the first day of the next month.
			cc.add(Calendar.DATE,1);
			updateTitle(dateFormat02.format(cc.getTime()));
	    	getHttpResponce(dateFormat.format(cc.getTime()));
		} catch (Exception e) {
			CommonTools.showShortToast(FoodDtlActivity.this, StringUtils.getText(this, R.string.pleasetryagain));
		}
    }
    private void bindData(){
    	mail_new.setOnClickListener(new MyOnClickListener());
        //更新标题
		try {
			// The heading and the request both use the current time, formatted for display and for
			// the server.
			updateTitle(dateFormat02.format(System.currentTimeMillis()));
			getHttpResponce(dateFormat.format(new Date()));
		} catch (ParseException e) {
		}
    }
    
    public void onBackBtn(View v){
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Clears the lists before sending anything, so the share check sees no food while a load is
     * pending. INVISIBLE keeps the layout's space while the result is awaited. A ParseException
     * from a bad date goes back to the caller.
     */
    public void getHttpResponce(String date) throws ParseException {
    	// The value for this call is kept here so that both callbacks can compare it with the
    	// latest requestSeq.
    	final int seq = ++requestSeq;
    	dataBreakfast.clear();dataBreakfastadd.clear();
    	dataLunch.clear();dataLunchadd.clear();
    	dataSupper.clear();
    	layError.setVisibility(View.GONE);
		layMain.setVisibility(View.INVISIBLE);
		currentDate=date;

    	if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
    		Message m = new Message();
    		m.arg1=2;
    		mHandler.sendMessage(m);
    		return;
    	}
    	// 请求接口
		RequestParams rp = new RequestParams();
		rp.add("sid", baseApplication.getSessionId());
		rp.add("ouId", BaseApplication.currentChild.getNurseryId());
		// Parsing and formatting again makes the date zero-padded yyyy-MM-dd whatever the caller
		// passed.
		rp.add("date", dateFormat.format(dateFormat.parse(date)).toString());
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/food/query/day/maa", rp, new GenericResponseHandler(FoodDtlActivity.this,
				new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// A reply for a request that has been replaced is ignored.
						if (seq != requestSeq) {
							return;
						}
						// The view count is reset first. mHandler overwrites it if the reply has
						// at least one row.
						PV.setText(StringUtils.getText(FoodDtlActivity.this, R.string.browse0times));
						// 加载数据
						Message m = new Message();
						m.arg1 = 3;
						// mHandler checks this number again, because a newer request can start
						// between this post and its handling.
						m.arg2 = seq;
						m.obj = response.getConcreteDataObject();
						mHandler.sendMessage(m);
					}
					@Override
					public void onFailure(String errorCode, String desc) {
						if (seq != requestSeq) {
							return;
						}
						// 请求失败，显示重新加载
						Message m = new Message();
						// No sequence number is set. The failure case in mHandler does not check
						// one.
						m.arg1 = -1;
						m.obj = desc;
						mHandler.sendMessage(m);
					}
				}));
	}
    /**
     * 更新标题时间
     * @param time
     * @throws ParseException 
     */
    public void updateTitle(String time) throws ParseException{
		Date today = dateFormat02.parse(time);
		c.setTime(today);
		String timeStr = dateFormat02.format(today)+"";
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 gives 0 to 6. Each
		// of those values has its own case below.
		switch (c.get(Calendar.DAY_OF_WEEK)-1) {
		case 0:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.sunday));
			break;
		case 1:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.monday));
			break;
		case 2:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.tuesday));
			break;
		case 3:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.wednesday));
			break;
		case 4:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.thursday));
			break;
		case 5:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.friday));
			break;
		case 6:
			tvTd.setText(timeStr+StringUtils.getText(this, R.string.saturday));
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * 重新加载
	 * @param v
	 */
	public void onError(View v){
    	// A retry happens only when the error icon is the refresh drawable, which is set after a
    	// request failure. The drawables are matched by their ConstantState.
    	if(ivError.getBackground().getCurrent().getConstantState() ==getResources().getDrawable(R.drawable.refresh).getConstantState()){
    		layError.setVisibility(View.INVISIBLE);
    		try {
				// The heading's date part is turned back into the request format for the retry.
				getHttpResponce(dateFormat.format(dateFormat02.parse(tvTd.getText().toString())));
			} catch (ParseException e) {
			}
    	} else {
    		ivError.getBackground().getCurrent().getConstantState();
    		getResources().getDrawable(R.drawable.nowlan).getConstantState();
    	}
    }
	
	
	public static class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
	}
	
	/**
	 * Sizes the target image to a square one fifth of width, with a left margin of width/6 + 50.
	 * It shows a circular loading placeholder, then the loaded bitmap made circular, or a circular
	 * food placeholder if the load or the transform fails.
	 */
	class MyImageLoadingListener implements ImageLoadingListener {
		/**
		 * Both placeholders are decoded once for each listener when it is created.
		 */
		Bitmap bitDfing = BitmapFactory.decodeResource(getResources(),R.drawable.defaulting);
		Bitmap bitDffal = BitmapFactory.decodeResource(getResources(),R.drawable.food_default);
		ImageView imageView;
		public MyImageLoadingListener(ImageView imageView) {
			this.imageView = imageView;
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 5,width / 5);
			p.leftMargin = width / 6 + 20 + 30;
			imageView.setLayoutParams(p);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			imageView.setImageBitmap(ImageTool.transformCircle(bitDfing));
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			imageView.setImageBitmap(ImageTool.transformCircle(bitDffal));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			try {
				imageView.setImageBitmap(ImageTool.transformCircle(loadedImage));
			} catch (Exception e) {
				imageView.setImageBitmap(ImageTool.transformCircle(bitDffal));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
    
    /**
	 * 监听：日期选择按钮点击事件
	 */
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				if(v.getId()==R.id.mail_new){
					datepicker = new DateWindow(FoodDtlActivity.this, new IPickDate(){
						@Override
						public void onPickDate(int y, int m, int d) {
							try {
								// The picked values are not zero-padded. The heading format reads
								// them as they are, and the request date is padded in the next
								// steps.
								updateTitle(y+"年"+m+"月"+d+"日");
								String date = y+"-"+m+"-"+d;
								getHttpResponce(dateFormat.format(dateFormat.parse(date)).toString());
							} catch (ParseException e) {
							}
						}
						@Override
						public void onCancelPickDate() {
						}
					});
					// The picker is shown centred over the screen's root view.
					datepicker.showAtLocation((View) findViewById(R.id.fooddtl),
							Gravity.CENTER, 0, 0);
				}
			} catch (Exception e) {
				CommonTools.showShortToast(FoodDtlActivity.this, StringUtils.getText(FoodDtlActivity.this, R.string.dataexception)+"！");
				AppManager.getInstance().killActivity(FoodDtlActivity.this);
			}
		}
	}
}
