/*
 * Displays one health-information entry's title, date, text and image, and lets the user share it.
 * initView picks a mode from the flag extra: for huayuan it shows the date and title passed in,
 * fetches content by id with getHttpResponse2 and records a read; otherwise getHttpResponse
 * fetches the entry for the current startpage, and tapping layNewmail increments startpage and
 * fetches again until the server reports the last page. Both fetches fill textContent and imgview
 * and set imgPath, getHttpResponse also sets titleId and titleName, and the share listener builds
 * its title, address and image from titleId, titleName and imgPath.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  保健信息内容
 */
public class HealthInfomationContentActivity extends BaseActivity {
	private TextView tvTopTitle,tvTitle,textContent,textTime;
	private ImageView imgview,ivNext;
	private LinearLayout layShare,layNewmail;
	List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Query filters copied from the intent extras in onCreate and posted unchanged by
	 * getHttpResponse.
	 */
	private String cateID, type, labelIds;
	private String tag;
	/**
	 * Current page number kept as a string; the next button parses it, adds one and stores the
	 * result back.
	 */
	private String startpage;
	/**
	 * Set from each page response's lastPage flag; while it is true the next button only shows a
	 * toast.
	 */
	private boolean isLastPage=false;//判断是否为最后一页 
	/**
	 * title comes from the extras and is posted as a filter, or in huayuan mode used as the entry
	 * id; titleId and imgPath are filled from responses and feed the share address and image.
	 */
	private String title,titleId,imgPath;
	private String titleName;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_content);
		startpage = getIntent().getStringExtra("startpage");
		this.tag = this.getIntent().getStringExtra("tag");
		this.cateID = getIntent().getStringExtra("cate_id");
		this.type = getIntent().getStringExtra("type");
		this.labelIds = getIntent().getStringExtra("labelIds");
		title=getIntent().getStringExtra("title");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTopTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle=(TextView) findViewById(R.id.inform_title);
		textContent=(TextView) findViewById(R.id.inform_content);
		imgview=(ImageView) findViewById(R.id.content_imgs);
		textTime=(TextView) findViewById(R.id.inform_updateTime);
		ivNext=(ImageView) findViewById(R.id.mail_new);
		layNewmail=(LinearLayout) findViewById(R.id.layNewmail);
		layShare=(LinearLayout) findViewById(R.id.layShare);
	}

	@Override
	protected void initView() {
		 tvTopTitle.setText(StringUtils.getText(HealthInfomationContentActivity.this, R.string.informationdetails));
		 String flag=getIntent().getStringExtra("flag");
		 // Any flag other than huayuan, including a missing one, takes the paged branch.
		 if(!StringUtils.isEmpty(flag)&&flag.equals("huayuan")){
        	ivNext.setVisibility(View.INVISIBLE);
        	textTime.setText(getIntent().getStringExtra("date"));
        	titleName=getIntent().getStringExtra("title_name");
        	tvTitle.setText(titleName);
        	getHttpResponse2();
        	// In this mode the title extra is the entry id, so it also becomes titleId for sharing
        	// and for the read count.
        	titleId=title;
        	addReadnum(titleId);
         }else{
    		ivNext.setVisibility(View.VISIBLE);
    		ivNext.setImageResource(R.drawable.next_one);
    		titleName=title;
    		layNewmail.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// Without a startpage extra the button does nothing; otherwise, for example,
    				// startpage 3 becomes 4 and the next entry is fetched.
    				if(!StringUtils.isEmpty(startpage)){
    					if(isLastPage){
    						CommonTools.showShortToast(HealthInfomationContentActivity.this, "已经是最后一条");
    					}else{
    						startpage = (Integer.parseInt(startpage) + 1) + "";
    						getHttpResponse();
    					}
    				}
    			}
    		});
    		getHttpResponse();
        }
		
		
	layShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(BaseApplication
						.getInstance())) {
					CommonTools.showShortToast(
							HealthInfomationContentActivity.this,
							StringUtils.getText(
									HealthInfomationContentActivity.this,
									R.string.networkconnectionnotopen));
					return;
				}
				// titleId stays empty until content has loaded, and again after a page with no
				// entries, so sharing does nothing then.
				if (StringUtils.isEmpty(titleId)) {
					return;
				}
				ShareSDK.initSDK(HealthInfomationContentActivity.this);
				OnekeyShare oks = new OnekeyShare();
				// 定义分享的标题
				oks.setNotification(R.drawable.push_24,getString(R.string.app_name));
				// The share title is the entry title and the current child's nursery name joined
				// by a dash.
				oks.setTitle(titleName + "——"
						+ BaseApplication.getCurrentChild().getNurseryName());
				// Points at the shared web page for this entry, carrying titleId, the nursery id
				// and the URL-encoded title; setUrl below receives the same address.
				oks.setTitleUrl(BaseApplication.getInstance().getString(
						R.string.share_baseurl)
						+ "static/html/md/informationCate/content.html?titleid="
						+ titleId
						+ "&ouid="
						+ BaseApplication.getCurrentChild().getNurseryId()
						+ "&title="
						+ HealthInfomationContentActivity
								.getUTF8XMLString(titleName
										+ "--"
										+ BaseApplication.getCurrentChild()
												.getNurseryName())
						); // 标题的超链接
				oks.setUrl(BaseApplication.getInstance().getString(
						R.string.share_baseurl)
						+ "static/html/md/informationCate/content.html?titleid="
						+ titleId
						+ "&ouid="
						+ BaseApplication.getCurrentChild().getNurseryId()
						+ "&title="
						+ HealthInfomationContentActivity
								.getUTF8XMLString(titleName
										+ "--"
										+ BaseApplication.getCurrentChild()
												.getNurseryName())
						);
				oks.setText(StringUtils.getText(
						HealthInfomationContentActivity.this,
						R.string.parentingknowledge));

				// Uses the entry's downloaded image when one was seen, otherwise a default image
				// address from string resources.
				if (!StringUtils.isEmpty(imgPath)) {
					oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + imgPath);
				} else {
					oks.setImageUrl(BaseApplication.getInstance().getString(
							R.string.share_defult_title_img));
				}
				// 启动分享GUI
				oks.show(HealthInfomationContentActivity.this);
			}
		});
	}
	/**
	 * Percent-encodes the text as UTF-8 for a query string; for example, a space becomes a plus
	 * sign. If encoding throws, the empty string is returned.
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
	
	public void getHttpResponse(){
		LoadDatahandler loadDatahandler=new LoadDatahandler() {
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void onSuccess(PssGenericResponse response) {
				if(response!=null&&response.getConcreteDataObject()!=null){
					// Reset so that a page with no entries leaves titleId empty, which skips
					// addReadnum below and makes the share button do nothing.
					titleId="";
					Map<String, Object> map=(Map<String, Object>) response.getConcreteDataObject();
                    // The key here is InformContent with a capital I, unlike informContent in the
                    // category response.
                    List<Map<String,Object>> list=(List<Map<String, Object>>) map.get("InformContent");
                    isLastPage=(Boolean)map.get("lastPage");
                    // Each entry overwrites the time, title and titleId, so the last entry's
                    // values remain; txt entries set the text and img entries set the picture.
                    for(int i=0;i<list.size();i++){
                    	textTime.setText((CharSequence)list.get(i).get("updateTime"));
						tvTitle.setText((CharSequence)list.get(i).get("title_name"));
						titleId=(String) list.get(i).get("titleId");
						titleName=(String) list.get(i).get("title_name");
						if(((String)list.get(i).get("type")).equals("txt")){
							textContent.setText((CharSequence)list.get(i).get("content"));
						}else if(((String)list.get(i).get("type")).equals("img")){
							// A null content becomes an empty path, which keeps the placeholder
							// image and skips the download.
							imgPath=list.get(i).get("content") == null ? "" : ""+(String)list.get(i).get("content");
							imgview.setImageResource(R.drawable.defaulting);
							if(!imgPath.equals("")){
							// Loads asynchronously and handles only completion, scaling the bitmap
							// with ImageUtils.resizeImageByWidth before showing it, so a failed
							// load leaves the placeholder in place.
							ImageLoader.getInstance().displayImage(UrlConstants.DOWNLOAD_IMG + imgPath,imgview,new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,View view) {
								}
								@Override
								public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
								}
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									imgview.setImageBitmap(ImageUtils.resizeImageByWidth(loadedImage, width));
								}
								@Override
								public void onLoadingCancelled(String imageUri,View view) {
								}
							});
							}
						}
                    }
              
                    // A read is counted for each loaded page, using the titleId of its last entry.
                    if(!StringUtils.isEmpty(titleId)){
                    	  addReadnum(titleId);
                    }
                    
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(HealthInfomationContentActivity.this, errorMessage);
			}
		};
		
		RequestParams params=new RequestParams();
		params.add("startpage", startpage);
		params.add("tag", tag);
		params.add("cate_id", cateID);
		params.add("type", type);
		params.add("title", title);
		params.add("labelIds", labelIds);
		
		HttpClientUtil.asyncPost("http://api.gardenworld.example:8091/rest/infomation/query/infomation2", params, new GenericResponseHandler(this,loadDatahandler));
	}
	
	public void getHttpResponse2(){
		LoadDatahandler loadDatahandler2=new LoadDatahandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(PssGenericResponse response) {
				if(response!=null&&response.getDataContent()!=null){
					// This endpoint returns its items as raw JSON text in getDataContent, an array
					// of objects with type and content, which fastjson parses here instead of the
					// data object being read.
					JSONArray array=JSONArray.parseArray(response.getDataContent());
					for(int i=0;i<array.size();i++){
						JSONObject item = array.getJSONObject(i);
						if (item.getString("type").equals("txt")) {
							textContent.setText(item.getString("content"));
						} else if(item.getString("type").equals("img")) {
							imgPath=item.getString("content") == null ? "" : ""+item.getString("content");
							imgview.setImageResource(R.drawable.defaulting);
							if(!imgPath.equals("")){
							ImageLoader.getInstance().displayImage(UrlConstants.DOWNLOAD_IMG + imgPath,imgview,new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,View view) {
								}
								@Override
								public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
								}
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									imgview.setImageBitmap(ImageUtils.resizeImageByWidth(loadedImage, width));
								}
								@Override
								public void onLoadingCancelled(String imageUri,View view) {
								}
							});
							}
							
						}
					
					}
				}
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(HealthInfomationContentActivity.this, errorMessage);
			}
		};
		RequestParams params=new RequestParams();
		// The title extra is sent as the entry id.
		params.add("title_id", title);
		HttpClientUtil.asyncPost("http://api.gardenworld.example:8091/rest/information/query/content/byid", params, new GenericResponseHandler(this,loadDatahandler2));
	}
	/**
	 * Reports to the server that the entry was read; both callbacks are empty, so the outcome is
	 * ignored.
	 */
	public void addReadnum(String title_id){
		LoadDatahandler loadDatahandler=new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				
			}
		};
		RequestParams params=new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("title_id", title_id);
		HttpClientUtil.asyncPost("http://api.gardenworld.example:8091/rest/infomation/add/readnum", params, new GenericResponseHandler(this,loadDatahandler,false));
	}
	
	public void onBackBtn(View button){
		AppManager.getInstance().killTopActivity();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this activity through AppManager, and the event still goes on to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AppManager.getInstance().killTopActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
