/*
 * Shows the signed-in user's account, nickname, mail and sex in read-only fields. The fields are
 * filled either from the launching intent's extras or, when the intent carries a data string, from
 * a session query to the server, and then the editable ones are unlocked. On confirm, checkData
 * validates the fields and a valid form is posted to the session update endpoint. The response
 * callback passes its outcome as a Message to mHandler, which shows a toast and, on success,
 * stores the new nickname in baseApplication and closes the screen. backUp picks the result
 * returned to the caller, depending on whether the screen was opened with a data string.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * @class:PersonalInfoActivity,修改个人资料
 */
public class PersonalInfoActivity extends BaseActivity {
	/*
	 * log日志使用的，日志的TAG标签
	 */
	private static final String TAG = "PersonalInfoActivity";
	/**
	 * 是否从积分跳进来
	 */
	private String isFromIntergral;
	/**
	 * The two sex buttons are read in onConfirm: man maps to "1", women to "0", and with neither
	 * checked no request is sent.
	 */
	private RadioButton man;
	private RadioButton women;
	/**
	 * Account field; openEdit never re-enables it, so it stays read-only, yet its text is still
	 * validated and posted.
	 */
	private EditText no;
	private EditText mail;
	private EditText nickname;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, getString(R.string.log_activity_init));
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalinfo);
		// Views are looked up and locked before initView runs, so no field can be edited until
		// data has loaded or failed to load.
		findViewById();
		Log.i(TAG, getString(R.string.log_activity_end));
		// Must be read before initView, which branches on it; a null or empty data string means
		// the profile is taken from the intent extras.
		isFromIntergral= getIntent().getDataString();
		initView();
	}

	@Override
	protected void findViewById() {
		no = (EditText) findViewById(R.id.no);
		nickname = (EditText) findViewById(R.id.nickname);
		mail = (EditText) findViewById(R.id.mail);
		man = (RadioButton) findViewById(R.id.sex_m);
		women = (RadioButton) findViewById(R.id.sex_w);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		no.setEnabled(false);
		nickname.setEnabled(false);
		mail.setEnabled(false);
		man.setEnabled(false);
		women.setEnabled(false);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.editdatas));
		if(StringUtils.isEmpty(isFromIntergral)){
			no.setText(getIntent().getStringExtra("no"));
			nickname.setText(getIntent().getStringExtra("nickname"));
			mail.setText(getIntent().getStringExtra("mail"));
			// Only the exact strings "女" and "男" check a button; any other value leaves both
			// unchecked, and onConfirm then refuses to send until one is picked.
			if (getIntent().getStringExtra("sex").equals("女")) {
				women.setChecked(true);
			} else if (getIntent().getStringExtra("sex").equals("男")) {
				man.setChecked(true);
			}
			openEdit();
		}else{
			LoadDatahandler loadDatahandler = new LoadDatahandler() {
				
				@Override
				public void onSuccess(PssGenericResponse pssresponse) {
					// The response payload is read as a flat map from field names to values.
					Map<String, Object> datamap = (Map<String, Object>) pssresponse.getConcreteDataObject();
					// A non-empty "appnum" wins over "NO", e.g. appnum "A12" with NO "3" shows
					// "A12".
					if(!StringUtils.isEmpty(CommonTools.getStringByMap(datamap, "appnum"))){
						no.setText(CommonTools.getStringByMap(datamap, "appnum"));
					}else{
						no.setText(CommonTools.getStringByMap(datamap, "NO"));
					}
					nickname.setText(CommonTools.getStringByMap(datamap, "NICKNAME"));
					mail.setText(CommonTools.getStringByMap(datamap, "MAIL"));
					// Here the server values "FEMALE" and "MALE" select the buttons; anything else
					// leaves both unchecked.
					if (CommonTools.getStringByMap(datamap, "SEX").equals("FEMALE")) {
						women.setChecked(true);
					} else if (CommonTools.getStringByMap(datamap, "SEX").equals("MALE")) {
						man.setChecked(true);
					}
					openEdit();
				}
				
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					// Even after a failed query the fields are unlocked, so the user can still
					// type the whole profile by hand.
					CommonTools.showShortToast(PersonalInfoActivity.this, StringUtils.getText(PersonalInfoActivity.this, R.string.failedtogetdata)+"！");
					openEdit();
				}
			};
			RequestParams params = new RequestParams();
			// The query's only parameter is the session id held by baseApplication.
			params.add("sid", baseApplication.getSessionId());
			HttpClientUtil.asyncPost("http://api.school-service.example:8091/rest/session/query", params,
					new GenericResponseHandler(this, loadDatahandler));
		}
		
	}
	/* 新的昵称 */
	private String newNickname;
	/**
	 * Built as a field on the UI thread, so handleMessage runs there and may touch views even
	 * though it is fed from HTTP callbacks. Messages with arg1 other than 1 are ignored; arg2 of 1
	 * means the update succeeded.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				if (msg.arg2 == 1) {// 更新成功
					CommonTools.showShortToast(PersonalInfoActivity.this,StringUtils.getText(PersonalInfoActivity.this, R.string.modifysuccess));
					// newNickname was captured in onConfirm before the request went out, so it
					// reflects the field at confirm time, not later edits.
					baseApplication.setUsernickname(newNickname);
					setNickname(newNickname);
					// Passing true makes backUp report RESULT_OK on the path without a data
					// string.
					backUp(true);
				} else {// 更新失败
					// obj carries the server's error message from onFailure; an empty one falls
					// back to the generic failure text plus an exclamation mark.
					if(StringUtils.isEmpty(msg.obj.toString())){
						CommonTools.showShortToast(PersonalInfoActivity.this,StringUtils.getText(PersonalInfoActivity.this, R.string.modifyfaild)+"！");
					}else{
						CommonTools.showShortToast(PersonalInfoActivity.this,msg.obj.toString());
					}
				}
			}
		};
	};
	private void setNickname(String newNickname) {
	}

	/**
	 * 确定按钮的事件，用来检测输入数据
	 * 
	 * @param v
	 */
	public void onConfirm(View v) {
		// Collects the names of failed fields, each preceded by "、"; the toast later cuts off the
		// leading separator.
		StringBuffer errorbuffer = new StringBuffer();
		Boolean indicator = true;
		// 检查账号是否符合规则
		if (!checkData(0, no.getText().toString().trim()).equals("")) {
			indicator = false;
			no.setError(dialogError(checkData(0, no.getText().toString()
					.trim())));
			errorbuffer.append("、" + "账号");
		}
		// 检查昵称是否符合规则
		if (!checkData(4, nickname.getText().toString().trim()).equals("")) {
			indicator = false;
			nickname.setError(dialogError(checkData(4, nickname.getText()
					.toString().trim())));
			errorbuffer.append("、" + "昵称");
		}

		// 检查邮箱是否符合规则
		if (!checkData(2, mail.getText().toString().trim()).equals("")) {
			indicator = false;
			mail.setError(dialogError(checkData(2, mail.getText().toString()
					.trim())));
			errorbuffer.append("、" + "邮箱");
		}
		// Example: if account and mail fail, errorbuffer holds "、账号、邮箱" and the toast reads
		// "账号、邮箱信息有错"; nothing is posted.
		if (indicator) {
			newNickname = nickname.getText().toString().trim();
			LoadDatahandler loadDatahandler = new LoadDatahandler() {

				@Override
				public void onSuccess(PssGenericResponse pssresponse) {
					android.os.Message msg = new android.os.Message();
					msg.arg1 = 1;
					msg.arg2 = 1;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(String errorCode, String errorMessage) {
					android.os.Message msg = new android.os.Message();
					msg.arg1 = 1;
					msg.arg2 = 0;
					msg.obj = errorMessage;
					mHandler.sendMessage(msg);
				}
			};
			RequestParams params = new RequestParams();
			params.add("no", no.getText().toString().trim());
			params.add("sid", baseApplication.getSessionId());
			// name, qq and img are always sent empty, so this form only supplies account,
			// nickname, sex and mail.
			params.add("name", "");
			params.add("nickname", nickname.getText().toString().trim());
			if (man.isChecked()) {
				params.add("sex", "1");
			} else {
				if (women.isChecked()) {
					params.add("sex", "0");
				} else {
					CommonTools.showShortToast(this, StringUtils.getText(this, R.string.erroringenderselectionpleasecheckthedata));
					return;
				}

			}
			params.add("qq", "");
			params.add("mail", mail.getText().toString().trim());
			params.add("img", "");
			HttpClientUtil.asyncPost("http://api.school-service.example:8091/rest/session/set2",
					params, new GenericResponseHandler(this, loadDatahandler));

		} else {
			// substring(1) removes the separator before the first field name.
			CommonTools.showShortToast(PersonalInfoActivity.this, errorbuffer
					.substring(1, errorbuffer.length())
					+ "信息有错");
		}
	}

	/**
	 * 检查字符串是否含有非法字符或是格式是否合法
	 * 
	 * @param type
	 *            0-账号 1-密码 2-邮箱 3-手机号码 4-昵称
	 * @param msg
	 *            信息 return 返回的错误信息
	 */
	public String checkData(int type, String msg) {
		// An empty result means the value is acceptable; onConfirm only uses types 0, 2 and 4.
		String result = "";
		switch (type) {
		case 0: {
			if (!StringUtils.isEmpty(msg)) {
				// The negated class accepts one or more characters, none of them from the listed
				// punctuation set, so "abc123" passes and "ab@c" is rejected; an empty account
				// gets the separate not-empty message instead.
				if (!msg.matches("[^`~\\-\\_\\!\\\\@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+")) {
					result = StringUtils.getText(PersonalInfoActivity.this, R.string.illegalcharacter)+"！";
				}
			} else {
				result = StringUtils.getText(PersonalInfoActivity.this, R.string.accountisnotempty)+"！";
			}
			break;
		}
		case 1:
			if (!StringUtils.isEmpty(msg)) {
				// Same character rule as the account, but an empty password is accepted without a
				// message.
				if (!msg.matches("[^`~\\-\\_\\!\\\\@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+")) {
					result = StringUtils.getText(PersonalInfoActivity.this, R.string.illegalcharacter)+"！";
				}
			}
			break;
		case 2:
			if (!StringUtils.isEmpty(msg)) {
				if (!msg.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
					result = StringUtils.getText(PersonalInfoActivity.this, R.string.incorrectmailboxformat);
				}
			}
			break;
		case 3:
			if (!StringUtils.isEmpty(msg)) {
				// Only the length is checked: any value of 11 or more characters passes, and an
				// empty one is accepted.
				if (msg.length() < 11) {
					result = StringUtils.getText(PersonalInfoActivity.this, R.string.pleaseenterthecorrectphonenumber);
				}
			}
			break;
		case 4:
			// Nickname follows the account's character rule, and an empty nickname gets its own
			// not-empty message.
			if (!StringUtils.isEmpty(msg)) {
				if (!msg.matches("[^`~\\-\\_\\!\\\\@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+")) {
					result = StringUtils.getText(PersonalInfoActivity.this, R.string.illegalcharacter)+"！";
				}
			} else {
				result = StringUtils.getText(PersonalInfoActivity.this, R.string.nicknameisnotempty)+"！";
			}
			break;
		default:
			break;
		}
		return result;
	}

	// 修改提示框的显示颜色为黑色
	public SpannableStringBuilder dialogError(String error) {
		// One span from 0 to the text's length colours the whole error black, so the popup shown
		// by setError uses black text.
		ForegroundColorSpan fco = new ForegroundColorSpan(getResources().getColor(R.color.black));
		SpannableStringBuilder ssb = new SpannableStringBuilder(error);
		ssb.setSpan(fco, 0, error.length(), 0);
		return ssb;
	}

	/*
	 * 返回按钮的事件
	 */
	public void onBackBtn(View v) {
		backUp(false);
	}

	/*
	 * 重写onKeyDown事件，按返回键时退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backUp runs first, and the key event is still handed on to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 当点击手机的返回键时，触发的操作
			backUp(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 监听ActivityResult事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			Log.e(TAG, "ActivityResult resultCode error");
			return;
		}
	}


	/**
	 * Unlocks every field except the account field.
	 */
	public void openEdit() {
		nickname.setEnabled(true);
		mail.setEnabled(true);
		man.setEnabled(true);
		women.setEnabled(true);
	}

	/*
	 * 退出，finish
	 */
	public void backUp(boolean result) {
		// Any non-null data string, even an empty one, takes this path: the caller always gets
		// RESULT_OK with a new empty Intent, whatever result is.
		if(isFromIntergral != null){
			setResult(Activity.RESULT_OK,new Intent());
			finish();
		}else{
			if (result) {
				// Returns the launching intent itself, so the caller gets back the extras it sent.
				setResult(Activity.RESULT_OK, getIntent());
			} else {
				setResult(Activity.RESULT_CANCELED, getIntent());
			}
			// Closes through AppManager's killActivity rather than calling finish() directly.
			AppManager.getInstance().killActivity(this);
		}
	}
}
