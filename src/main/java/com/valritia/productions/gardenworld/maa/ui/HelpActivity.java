/*
 * Shows a fixed help page in a WebView, with its address in a text view. All setup happens in
 * findViewById, and initView is empty. The back key steps back through the WebView history before
 * it leaves the screen. The back button closes the screen through AppManager.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 帮助
 *
 */
public class HelpActivity extends BaseActivity {
	
	private WebView website;
	/**
	 * This one address is both shown in the text view and loaded.
	 */
	private String urls="http://www.baidu.com";
	private TextView url;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) this.findViewById(R.id.imageView1);
		// The icon is a square one thirteenth of the inherited width; for example, 1080 gives 83
		// through integer division.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/13 , width/13);
		imageView.setLayoutParams(layoutParams);
		website=(WebView) findViewById(R.id.websitexml);
	    website.getSettings().setJavaScriptEnabled(true);
	    url=(TextView) findViewById(R.id.urlxml);
	    url.setText(urls);
	    website.loadUrl(urls);
	    //创建一个WebViewClient子类对象
	    website.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than outside the app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initView() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is history, back goes one page back and consumes the key; otherwise the
		// default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK&&website.canGoBack())
		{
			website.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 关闭返回
	 * @param v
	 */
	public void onBackBtn(View v){
		AppManager.getInstance().killActivity(HelpActivity.this);
	}

}
