/*
 * Sends user feedback to the server. Tapping the confirm button checks network access first, then
 * requires a non-empty trimmed title and detail. It then posts them as one content string, along
 * with the session id, the current child's nursery name and an ismaa flag. The reply comes back
 * through GenericResponseHandler. Success shows a toast and closes the screen through AppManager.
 * Failure shows a toast and keeps what the user typed.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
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

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	
	private TextView tvTitle; 
	private EditText q_title = null;
	private EditText q_dtl = null;
	private Button confirm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_feedback);
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		
		q_title = (EditText) findViewById(R.id.q_title_et);
		q_dtl = (EditText) findViewById(R.id.q_dtl_et);
		confirm = (Button) findViewById(R.id.confirm_btn);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(FeedbackActivity.this, R.string.problemfeedback));
		// Only the confirm button is registered, so onClick only acts for that id.
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			confirm(v);
		}
	}

	
	/**
	 * 提交
	 * 
	 * @param v
	 */
	public void confirm(View v) {
		// The network check comes before validation, so with no connection the user sees only the
		// network toast.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			CommonTools.showShortToast(FeedbackActivity.this, StringUtils
					.getText(FeedbackActivity.this, R.string.networkconnectionnotopen));
			return;
		}
		
		final String title = q_title.getText().toString().trim();
		String text = q_dtl.getText().toString().trim();
		
		// Both fields are checked after trimming. For example, a title of "   " becomes "" and is
		// rejected.
		if(title.length()==0 || text.length()==0){
			CommonTools.showShortToast(FeedbackActivity.this, StringUtils
					.getText(FeedbackActivity.this, R.string.pleasefillinthetitleanddescription));
			return;
		}

		LoadDatahandler loadDatahandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				CommonTools.showShortToast(FeedbackActivity.this, StringUtils
						.getText(FeedbackActivity.this, R.string.submitsuccess));
				// The screen closes only on success, so after a failure the user can retry without
				// retyping.
				AppManager.getInstance().killActivity(FeedbackActivity.this);
			}

			@Override
			public void onFailure(String errorNo, String errorMsg) {
				CommonTools.showShortToast(FeedbackActivity.this, StringUtils
						.getText(FeedbackActivity.this, R.string.submitfailed));
			}
		};

		RequestParams params = new RequestParams();
		params.add("s_id",baseApplication.getSessionId());
		// Title and detail are sent as one string joined by "-->". For example, "Bus" and "late"
		// become "Bus-->late".
		params.add("content", title + "-->" + text);
		// BaseApplication.currentChild must be set, or getNurseryName throws a
		// NullPointerException here.
		params.add("nk_name", BaseApplication.currentChild.getNurseryName());
		params.add("ismaa", "1");

		HttpClientUtil.asyncPost("http://www.service.example:8091/rest/advise/create/newadvise2", params,
				new GenericResponseHandler(FeedbackActivity.this, loadDatahandler));

	}
 

	/**
	 * 后退
	 * 
	 * @param v
	 */
	public void onBackBtn(View v){
		// Back closes the screen through AppManager, as a successful submit does.
		AppManager.getInstance().killActivity(FeedbackActivity.this);
	}
	
	
	
	
}
