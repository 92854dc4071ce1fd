/*
 * Shows a notice image in a popup sized to 70% of the screen height and 80% of its width, and
 * turns a tap on the image into navigation to an app screen picked by a numeric function code. The
 * constructor stores the code, the notice id and the application object, then initPopWindows
 * inflates the layout, sizes the window, binds the views and wires the clicks, in that order,
 * because initEvent uses the views that initView finds. Tapping the image or the close button
 * dismisses the popup and then posts a record for the notice; the image tap also routes by
 * function code first. Most codes open a screen only when the application holds at least one
 * child, and code 1005 first asks the server whether video is bound.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.BabySignupActivity;
import com.valritia.productions.gardenworld.maa.ui.ChatEmpActivity;
import com.valritia.productions.gardenworld.maa.ui.DailyEvaluationRecordHaveActivity;
import com.valritia.productions.gardenworld.maa.ui.DrawLibraryActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationTeacherListActivity;
import com.valritia.productions.gardenworld.maa.ui.FoodDtlActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.GrowRecordActivity;
import com.valritia.productions.gardenworld.maa.ui.LessonChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.MainAttendanceActivity;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.PedagogicalPracticesActivity;
import com.valritia.productions.gardenworld.maa.ui.PhoneBookActivity;
import com.valritia.productions.gardenworld.maa.ui.PhysicalChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.QuestionnaireActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolIntroductionActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolsignupActivity;
import com.valritia.productions.gardenworld.maa.ui.VideoActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DeviceUtil;
import com.valritia.productions.gardenworld.maa.utils.GlideRoundTransform;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * The popup's content view, the three child views and the size fields are filled during
 * construction, so they can be used in any method called after it.
 */
public class DirPopWindows extends PopupWindow {
	private View view;
	private Context context;
	private ImageView image;
	private ImageView btn_no;
	private FrameLayout layout_2;
	// 弹框图片地址
	private String url;
	/**
	 * Pixel sizes set by getHeightAndWidth before setWidth and setHeight read them.
	 */
	private int mHeight;
	private int mWidth;
	// 方法接口
	private DirPopWindowsListener listener;
	/**
	 * Stays 0 when the constructor cannot parse the code string; 0 matches no case in clickimage,
	 * so a tap on the image then only dismisses the popup and records the notice.
	 */
	private int funcId=0;
	/**
	 * Text form of the int notice id, e.g. 42 becomes "42"; it is sent as notice_id by delNotice.
	 */
	private String noticeId;
	private BaseApplication baseApplication;

	private String TAG="sun";

	/**
	 * noticeId is assigned before the parse, so it is set even when funcId is not a number; the
	 * exception is swallowed and construction goes on.
	 */
	public DirPopWindows(Context context,String url,String funcId,int noticeId, BaseApplication baseApplication) {
		try {
			this.noticeId = noticeId+"";
			this.funcId = Integer.parseInt(funcId);
		}catch (Exception e){

		}
		this.context=context;
		this.url=url;
		this.baseApplication = baseApplication;
		initPopWindows(context);
	}

	/**
	 * Builds the whole popup. The layout is inflated before the size is measured, and the views
	 * are bound before initEvent attaches image loading and click handlers.
	 */
	public void initPopWindows(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.item_dirpopwindows, null);
        setContentView(view);
		// 获取弹框的宽度和高度
		getHeightAndWidth(context);
		// 设置宽度
		setWidth(mWidth);
		// 设置高度
		setHeight(mHeight);
		// 设置可获取焦点
		setFocusable(true);
		// 设置外部可以被点击
		setOutsideTouchable(true);
		// 设置弹框可触摸
		setTouchable(true);
		// 设置弹出窗体的背景
		setBackgroundDrawable(new BitmapDrawable());
		// 点击弹框外部时关闭弹框
		setTouchInterceptor(new View.OnTouchListener() {
			// A touch outside the popup dismisses it and is consumed by returning true; any other
			// event returns false so the content views still get their own clicks.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		initView();
		initEvent();
	}

	// 获取Window的高度和宽度
	public void getHeightAndWidth(Context context) {
		// Reads the default display's metrics and scales them, e.g. a 1080 x 1920 screen gives
		// mWidth 864 (1080 * 0.8) and mHeight 1344 (1920 * 0.7); the int cast drops any fraction.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		mHeight = (int) (outMetrics.heightPixels * 0.7);
		mWidth = (int) (outMetrics.widthPixels * 0.8);
	}

	/**
	 * The three ids must exist in item_dirpopwindows; layout_2 is only bound here.
	 */
	public void initView(){
		image=(ImageView) view.findViewById(R.id.image);
		btn_no=(ImageView) view.findViewById(R.id.btn_no);
		layout_2=(FrameLayout) view.findViewById(R.id.layout);
	}

	public void initEvent(){
		// The empty-string prefix always hands Glide a String, so a null url becomes the text
		// "null". The image is drawn through GlideRoundTransform with 5, shows white while loading
		// and fades in.
		Glide.with(context).load("" + url).transform(new GlideRoundTransform(context,5))
				.placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).into(image);
		btn_no.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The close button dismisses first and then still records the notice, so closing
				// counts the same as opening for the server.
				dismiss();
				delNotice();
			}
		});
		image.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The order is dismiss, navigate by funcId, then record the notice; the record
				// request is sent whether or not navigation happened.
				dismiss();
				clickimage(funcId);
				delNotice();
			}
		});
		
	}
	// 接口方法
	public void setImageOnClickListener(DirPopWindowsListener listener) {
		// Only stores the listener; the click handlers above do not read it.
		this.listener = listener;
	}

	public interface DirPopWindowsListener{
		public void imageOnclick();
	}
	//图片点击事件
	public void clickimage(int funcId){
		// Maps each function code to one screen. For every code except 1011, a null or empty child
		// list gives a short toast with unboundchildtemporarilyunavailable instead of navigation.
		// Codes not listed, including 0, do nothing.
		Intent intent = null;
		switch (funcId){
			case 1001://宝贝相册
				// The null check must come first, since size() on a null list would throw.
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, MsgActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));

				}
				break;
			case 1002://园所签到-----》宝宝考勤
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, MainAttendanceActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1003://课程安排
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, LessonChooseActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1004://每日一评--每日运营"每日一评"
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, DailyEvaluationRecordHaveActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1005://视频通话
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					// Video does not open directly: isBanding asks the server and opens
					// VideoActivity only on flag "1".
					isBanding();
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1006://发现圈子
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, FriendCircleActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1007://体测信息
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, PhysicalChooseActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1008://膳食信息
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, FoodDtlActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1009://移动营养
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1010://园所信息
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, SchoolIntroductionActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1011://绘本图书
				// The picture book library is the only case with no child-list check, so it opens
				// even with no bound child.
				intent = new Intent(context, DrawLibraryActivity.class);
				context.startActivity(intent);
				break;
			case 1012://教师互动 
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, ChatEmpActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1013://电话薄
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, PhoneBookActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}
				break;
			case 1014://幼儿成长档案
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, GrowRecordActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1015://宝贝报名
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, BabySignupActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;
			case 1016://报名信息
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, SchoolsignupActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}
				break;
			case 1017://微评点赞
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, EvaluationTeacherListActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;

			case 1018://幼教实践
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, PedagogicalPracticesActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;

			// 10018 and 10015 are separate codes from 1018 and 1015, each with its own target
			// screen.
			case 10018://幼小衔接评测
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, EvaluationActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;

			case 10015://一触即评，问卷调查
				if (baseApplication.getChildList()!=null&&baseApplication.getChildList().size()>0){
					intent = new Intent(context, QuestionnaireActivity.class);
					context.startActivity(intent);
				}else{
					CommonTools.showShortToast(context, StringUtils.getText(context, R.string.unboundchildtemporarilyunavailable));
				}

				break;


		}
	}
	//视频点击事件判断是否 绑定了 视频功能 or 听课系统
	public void isBanding(){
		// Posts the session id, this device's id as token and the current child's nursery id, then
		// acts on the returned flag: "1" opens VideoActivity, "0" shows a dialog with the server's
		// message, and "2" shows a toast that the phone number is not bound to watch video.
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				// An empty data content gives no action. getString("flag") is called on each
				// comparison, so a reply without a flag key would throw at the first equals.
				if(!StringUtils.isEmpty(response.getDataContent())){
					JSONObject json = JSONObject.parseObject(response.getDataContent().toString());
					//flag：0:没有绑定，1：已经绑定
					if (json.getString("flag").equals("1")){
						Intent intent = new Intent(context, VideoActivity.class);
						context.startActivity(intent);
					}else if (json.getString("flag").equals("0")){
						//没有绑定
						MessageDialog.videoBingding(context, json.getString("message"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The shared MessageDialog.dialogDel is dismissed before the SMS
								// check starts with the session id.
								MessageDialog.dialogDel.dismiss();
								// 短信点击事件
								MessageDialog.smsCheck(context, baseApplication.getSessionId() );
							}
						});
					}else if (json.getString("flag").equals("2")){
						CommonTools.showShortToast(context, StringUtils.getText(context, R.string.thephonenumberisnotboundtowatchthevideo));
					}
				}

			}

			@Override
			public void onFailure(String statusCode, String error_msg) {

			}
		};

		String url = "http://api.kinderpark.example:8091/rest/session/video/isbanding3";
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("token", new DeviceUtil().getDeviceId(context));
		// getCurrentChild is static on BaseApplication, unlike the instance calls above;
		// clickimage only reaches here when the child list is not empty.
		params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
		HttpClientUtil.asyncPost(url, params,
				new GenericResponseHandler(context, dataHandler, false));
	}
	//删除消息记录
	private void delNotice(){

		// Records the notice for the user account; success is only logged under the tag "sun", and
		// a failure has no effect on the popup, which is already dismissed.
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				Log.d(TAG, "onSuccess: ");

			}

			@Override
			public void onFailure(String statusCode, String error_msg) {

			}
		};

		String url = "http://api.kinderpark.example:8091/rest/appnotice/create/record";
		RequestParams params = new RequestParams();
		params.add("acc_id", baseApplication.getUseraccount());
		params.add("notice_id", noticeId);
		HttpClientUtil.asyncPost(url, params,
				new GenericResponseHandler(context, dataHandler, false));
	}
}
