/*
 * Shows one parenting-knowledge article in native views instead of a web page. onCreate copies the
 * intent extras, then initView requests the article content by id and records a read. The response
 * is a JSON array of parts. "txt" parts fill the body, time and heading and set titleName; "img"
 * parts set imgPath and load a picture scaled to the screen width. The share button later reads
 * titleId, titleName and imgPath, so what gets shared depends on how much of the response has
 * arrived before the click. Back, by button or by key, goes through AppManager.killTopActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 育儿知识详情
 */
public class HealthTTInfomationContentActivity extends BaseActivity {
	/**
	 * 标题
	 */
	private TextView tvTopTitle;
	/**
	 * 顶栏右侧图标，此处隐藏
	 */
	private ImageView ivNext;

	/**
	 * 存放图片
	 */
	List<Drawable> drawables = new ArrayList<Drawable>();

	/**
	 * 正文 标题
	 */
	private TextView tvTitle;


	/**
	 * 开始界面
	 */
	private String startpage;
	private String tag;
	/**
	 * 分类ID
	 */
	private String cateID;

	/**
	 * 图片地址
	 */
	private String imgPath;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 标签ID
	 */
	private String labelIds;

	/**
	 * 图片
	 */
	private ImageView imgview;

	/**
	 * 文本内容
	 */
	private TextView textContent;


	/**
	 * 当前内存显示的是不是最后一页
	 */
	private boolean isLastPage = false;	

	/**
	 * 时间
	 */
	private TextView textTime;



	/**
	 * 新闻邮箱跟分享
	 */
	private LinearLayout layNewmail,layShare;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_content);
		Intent intent = getIntent();
		startpage = intent.getStringExtra("startpage");
		tag = intent.getStringExtra("tag");
		cateID = intent.getStringExtra("cate_id");
		type = intent.getStringExtra("type");
		labelIds = intent.getStringExtra("labelIds");
		// title holds the article id taken from the "title" extra; it is the id the content
		// request sends.
		title = intent.getStringExtra("title");
		findViewById();
		initView();
	}

	/**
	 * Turns the updateTime millisecond value into 24-hour text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  

	@Override
	protected void findViewById() {
		tvTopTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle = (TextView) findViewById(R.id.inform_title);
		textContent = (TextView) findViewById(R.id.inform_content);
		imgview = (ImageView) findViewById(R.id.content_imgs);
		textTime = (TextView) findViewById(R.id.inform_updateTime);
		ivNext = (ImageView) findViewById(R.id.mail_new);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		layShare = (LinearLayout) findViewById(R.id.layShare);
	}

	@Override
	protected void initView() {
		tvTopTitle.setText("资讯详情");
		// The top-right icon is hidden; sharing goes through layShare instead.
		ivNext.setVisibility(View.INVISIBLE);
		// The request starts here, but its callback runs later, after titleId below has been set.
		getHttpResponse2();	
		// titleId copies the article id for the read count and the share link.
		titleId = title;
		addReadnum(titleId);
		
		// 分享按钮的监听
		layShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network a toast is shown and nothing is shared.
				if (!NetworkUtils.isNetworkAvailable(BaseApplication
						.getInstance())) {
					CommonTools.showShortToast(
							HealthTTInfomationContentActivity.this,
							"请检查网络连接");
					return;
				}
				
				/**
				 * 分享
				 */
				if (StringUtils.isEmpty(titleId)) {
				} else {
					ShareSDK.initSDK(HealthTTInfomationContentActivity.this);
					OnekeyShare oks = new OnekeyShare();
					// 分享时Notification的图标和文字
					oks.setNotification(R.drawable.push_24,
							HealthTTInfomationContentActivity.this
									.getString(R.string.app_name));
					// title标题，微信、QQ和QQ空间等平台使用
					oks.setTitle(titleName
							+ "——"
							+ BaseApplication.getCurrentChild().getNurseryName());
					// titleUrl QQ和QQ空间跳转链接
					
					oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/informationCate/content.html?titleid="+ titleId
							+"&ouid="+ BaseApplication.getCurrentChild().getNurseryId());						
					// url在微信、微博，Facebook等平台中使用
					oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/informationCate/content.html?titleid="+ titleId
							+"&ouid="+ BaseApplication.getCurrentChild().getNurseryId());
									
					// text是分享文本，所有平台都需要这个字段
					oks.setText("育儿知识"); 
					//分享网络图片
					if(!StringUtils.isEmpty(imgPath)){
						oks.setImageUrl(UrlConstants.DOWNLOAD_IMG+imgPath);
					}else{
						oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img)); 
					}
					//执行分享     
					oks.show(HealthTTInfomationContentActivity.this);
				}
			}
		});

	}

	
	public void getHttpResponse2() {
		// 得到服务器返回数据
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				// When there is no response or no data content, the screen stays as it is.
				if (null != response) {
						if (response.getDataContent() != null) {
							// Parts are handled in array order, so if two "txt" parts arrive, the
							// second one's text, time and title remain.
							JSONArray items = JSONArray.parseArray(response.getDataContent());
							for (int i = 0; i < items.size(); i++) {
								JSONObject jb = items.getJSONObject(i);
								// Parts whose type is neither "txt" nor "img" are skipped.
								if (jb.getString("type").equals("txt")) {									
									textContent.setText(jb.getString("content"));
									// updateTime arrives as a string of epoch milliseconds; a
									// non-numeric value throws NumberFormatException after the
									// body text has already been set.
									Long date= Long.parseLong(jb.getString("updateTime"));
									textTime.setText(dateFormat.format(date));
									tvTitle.setText(jb.getString("titleName"));
									titleName = jb.getString("titleName");
								}else if(jb.getString("type").equals("img")){
									// A missing content value becomes "", which skips the download
									// and leaves the placeholder showing.
									imgPath = jb.getString("content") == null?"":jb.getString("content")
											.toString();
									// The placeholder is shown first and replaced once the
									// download completes.
									imgview.setImageResource(R.drawable.defaulting);
									if(!imgPath.equals(""))
										ImageLoader.getInstance().displayImage(UrlConstants.DOWNLOAD_IMG+imgPath, imgview, new ImageLoadingListener(){

											@Override
											public void onLoadingCancelled(String imageUri,
													View view) {
												
											}

											@Override
											public void onLoadingComplete(String imageUri,
													View view, Bitmap loadedImage) {
												// The bitmap is scaled by
												// ImageUtils.resizeImageByWidth against the width
												// field inherited from BaseActivity.
												imgview.setImageBitmap(ImageUtils
														.resizeImageByWidth( loadedImage,width));
												
											}

											@Override
											public void onLoadingFailed(String imageUri,
													View view, FailReason failReason) {
												
											}

											@Override
											public void onLoadingStarted(String imageUri,
													View view) {
												
											}
											
										});
									
								}
							}
						} 
				}
			}

			/**
			 * 失败实现
			 */
			@Override
			public void onFailure(String failureInfo, String type) {
						// The toast shows the type argument, not failureInfo.
						CommonTools.showShortToast(HealthTTInfomationContentActivity.this,type);			
			}
		};
		RequestParams parms = new RequestParams();
		// Only the article id is sent; no session id, unlike addReadnum.
		parms.add("title_id",title);
		HttpClientUtil.asyncPost("http://www.nursery-portal.example:8091/rest/information/query/content/byid", parms,
				new GenericResponseHandler(this, handler));
	}
	
	/**
	 * 记录文章点击数
	 */
	public void addReadnum(String titleid){
		// Both callbacks are empty, so the read count is sent and forgotten.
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
		parms.add("s_id",baseApplication.getSessionId());
		parms.add("title_id",titleid);
		HttpClientUtil.asyncPost("http://www.nursery-portal.example:8091/rest/infomation/add/readnum", parms, new GenericResponseHandler(this,handler,false));
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killTopActivity();
	}

	private String titleName;
	private String titleId;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The true branch does not return, so the back event still goes on to super after
			// killTopActivity.
			AppManager.getInstance().killTopActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 文章ID
	 */
	private String title;

	/**
	 * Overridden without calling super, so any result delivered to this activity is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
