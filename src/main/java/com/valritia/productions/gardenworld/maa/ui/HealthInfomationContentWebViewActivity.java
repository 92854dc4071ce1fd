/*
 * Shows an information article as a web page loaded from the "url" intent extra, records one read
 * of the article on the server, and lets the user share it. onCreate looks up the views before
 * initView runs, because initView uses them. initView reads the extras, posts the read-count
 * request, sets up and loads the WebView, and wires the share button. The share click builds a
 * link from titleid, the current child's nursery id and a display title that getUTF8XMLString
 * encodes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 咨询详情web版
 */
public class HealthInfomationContentWebViewActivity extends BaseActivity {
	
	/**
	 * 标题
	 */
	private TextView tvTopTitle;
	/**
	 * Filled from the "title" extra, which carries the article id; the readable name comes from
	 * the separate "title_name" extra. When it is empty, the share click does nothing.
	 */
	private String titleid;      //资讯id
	private WebView webView_yue;
	private String url;
	private ImageView mail_new;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_content_web);
		findViewById();
		initView();
	}
	
	
	@Override
	protected void findViewById() {
		tvTopTitle = (TextView) findViewById(R.id.tvTitle);
		mail_new = (ImageView) findViewById(R.id.mail_new);
		// The top-bar icon is swapped for the share image so this view acts as the share button.
		mail_new.setImageResource(R.drawable.white_share);
		webView_yue = (WebView) findViewById(R.id.webview_yue);
	}
	
	public void onBackBtn(View view) {
		finish();
		// finish() only asks for the activity to close, so the WebView still exists here and can
		// be pointed at an empty URL.
		webView_yue.loadUrl("");
	}
	
	@Override
	protected void initView() {
		tvTopTitle.setText(StringUtils.getText(this, R.string.informationdetails));
		// Must be read before addReadnum and the share handler use it; it is null if the extra is
		// absent.
		titleid = getIntent().getStringExtra("title");	
		url = getIntent().getStringExtra("url");
		addReadnum(titleid);
		
		WebSettings webSettings = webView_yue.getSettings();
		// JavaScript and file access are turned on for the loaded page, and zoom controls let the
		// user scale it.
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setAllowFileAccess(true);  
		webSettings.setBuiltInZoomControls(true);  
		webView_yue.loadUrl(url);
		//创建一个WebChromeClient子类对象，作为webview的chrome事件监听器
		webView_yue.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		//创建一个WebViewClient子类对象
		webView_yue.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link inside the page loads in this same WebView; returning true marks the
				// navigation as handled here.
				view.loadUrl(url);
				return true;
			}
		});
		
		
		
		mail_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs a network; without one, a toast is shown and no dialog opens.
				if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
					CommonTools.showShortToast(HealthInfomationContentWebViewActivity.this, StringUtils.getText(HealthInfomationContentWebViewActivity.this,R.string.networkconnectionnotopen));
					return;
				}
				/**
				 * 分享
				 */
				if(StringUtils.isEmpty(titleid)){
				}else{
					// The share SDK is set up again on each click, before the dialog is built.
					ShareSDK.initSDK(HealthInfomationContentWebViewActivity.this);
					OnekeyShare oks = new OnekeyShare(); 
					// 分享时Notification的图标和文字
					oks.setNotification(R.drawable.push_24, HealthInfomationContentWebViewActivity.this.getString(R.string.app_name)); 
					// title标题，微信、QQ和QQ空间等平台使用
					oks.setTitle(getIntent().getStringExtra("title_name") + "——"+BaseApplication.getCurrentChild().getNurseryName()); 
					// titleUrl QQ和QQ空间跳转链接
					oks.setTitleUrl("http://www.nursery-portal.example:8091/static/html/md/informationCate/urlcontent.html?titleid="+titleid+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title="+getUTF8XMLString(getIntent().getStringExtra("title_name") + "--"+BaseApplication.getCurrentChild().getNurseryName())); 
					// url在微信、微博，Facebook等平台中使用
					oks.setUrl("http://www.nursery-portal.example:8091/static/html/md/informationCate/urlcontent.html?titleid="+titleid+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title="+getUTF8XMLString(getIntent().getStringExtra("title_name") + "--"+BaseApplication.getCurrentChild().getNurseryName())); 
					// text是分享文本，所有平台都需要这个字段
					oks.setText(StringUtils.getText(HealthInfomationContentWebViewActivity.this,R.string.parentingknowledge)); 
					//分享网络图片
					oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img)); 
					//执行分享     
					oks.show(HealthInfomationContentWebViewActivity.this);
				}
			}
		});	
	}
	
	/**
	 * Percent-encodes text as UTF-8 for a URL query, for example "a b" becomes "a+b" and each
	 * Chinese character becomes three %XX groups. A null argument is appended as the text "null".
	 * If the encoding is refused, the method returns "".
	 */
	public static String getUTF8XMLString(String xml) { 
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = ""; 
		String xmlUTF8 = ""; 
		try { 
			// Converts to UTF-8 bytes and back with the platform default charset, which is UTF-8
			// on Android, so the text reaches the encoder unchanged there.
			xmString = new String(sb.toString().getBytes("UTF-8")); 
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8"); 
			System.out.println("utf-8 编码：" + xmlUTF8); 
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace(); 
		} 
		return xmlUTF8; 
	}
	
	/**
	 * 文章点击数增加
	 */
	public void addReadnum(String titleid){
		// Both callbacks are empty, so the read count is sent and forgotten and neither outcome
		// changes the screen.
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
			}
				
			/**
			 * 失败实现
			 */
			@Override
			public void onFailure(String failureInfo, String type) {
			
			}
		};
		RequestParams parms = new RequestParams();
		// The request sends the session id together with the article id.
		parms.add("s_id",baseApplication.getSessionId());
		parms.add("title_id",titleid);
		HttpClientUtil.asyncPost("http://www.nursery-portal.example:8091/rest/infomation/add/readnum", parms, new GenericResponseHandler(this,handler,false));
	}
}
