/*
 * Edits a child's name, sex and birthday and saves them to the server. initView fills the form
 * from intent extras and turns a birthday written with 年, 月 and 日 into the dashed yyyy-MM-dd form
 * for the edit box. save requires a chosen sex, posts the fields, and passes the outcome to the
 * handler as a Message with arg1 set to 1 or -1. The handler shows a toast; only on success does
 * it set RESULT_OK and close the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

import java.text.SimpleDateFormat;

/**
 * 修改宝宝资料: name, sex and birthday of the child in the "child_id" extra, filled from the
 * extras childName, sex (男/女) and childBirthday (yyyy年MM月dd日). Saving posts to
 * /rest/session/update/child and returns RESULT_OK.
 */
public class DataModificationActivity extends BaseActivity {
	private TextView tvTitle;
	private EditText etName;
	private EditText etBirthday;
	private RadioButton man;
	private RadioButton women;
	private Button btnSave;
	/**
	 * childId is only sent back in the request; the form never changes it.
	 */
	private String childId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datamodification);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etName = (EditText) findViewById(R.id.etName);
		etBirthday = (EditText) findViewById(R.id.etBirthday);
		man = (RadioButton) findViewById(R.id.sex_m);
		women = (RadioButton) findViewById(R.id.sex_w);
		btnSave = (Button) findViewById(R.id.btnSave);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.editdatas));
		childId = getIntent().getStringExtra("child_id");
		etName.setText(getIntent().getStringExtra("childName"));
		String birthday = getIntent().getStringExtra("childBirthday");
		try {
			// The value is parsed with the Chinese pattern and reformatted with dashes, keeping
			// the same digits. Anything that fails to parse, null included, is caught and left as
			// received.
			birthday = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd日").parse(birthday));
		} catch (Exception e) {
			// 不是 yyyy年MM月dd日 时原样显示
		}
		etBirthday.setText(birthday);
		// A sex extra other than exactly 男 or 女 leaves both buttons unchecked, and save() then
		// refuses until the user picks one.
		if ("男".equals(getIntent().getStringExtra("sex"))) {
			man.setChecked(true);
		} else if ("女".equals(getIntent().getStringExtra("sex"))) {
			women.setChecked(true);
		}
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void save() {
		String sex;
		// 男 is sent as "1" and 女 as "0". With neither checked, the method returns before any
		// request is built.
		if (man.isChecked()) {
			sex = "1";
		} else if (women.isChecked()) {
			sex = "0";
		} else {
			CommonTools.showShortToast(this, StringUtils.getText(this, R.string.erroringenderselectionpleasecheckthedata));
			return;
		}
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("child_id", childId);
		params.add("child_name", etName.getText().toString().trim());
		params.add("child_sex", sex);
		// Name and birthday are trimmed but not otherwise checked. The birthday goes out as typed,
		// which at the start is the yyyy-MM-dd form set in initView.
		params.add("child_birthday", etBirthday.getText().toString().trim());
		HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/session/update/child", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// Both callbacks post a Message instead of touching views. The handler was
						// created in the field initializer on the main thread, so handleMessage
						// runs there.
						Message msg = new Message();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				}, true));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 means success: show a toast, set RESULT_OK, then close through AppManager. On
			// failure the form stays open so the user can retry.
			if (msg.arg1 == 1) {
				CommonTools.showShortToast(DataModificationActivity.this, StringUtils.getText(DataModificationActivity.this, R.string.modifysuccess));
				setResult(Activity.RESULT_OK);
				AppManager.getInstance().killActivity(DataModificationActivity.this);
			} else if (msg.arg1 == -1) {
				// An empty server message falls back to the generic failure text followed by "！".
				if (StringUtils.isEmpty((String) msg.obj)) {
					CommonTools.showShortToast(DataModificationActivity.this, StringUtils.getText(DataModificationActivity.this, R.string.modifyfaild) + "！");
				} else {
					CommonTools.showShortToast(DataModificationActivity.this, (String) msg.obj);
				}
			}
		}
	};

	public void onBackBtn(View v) {
		// Back sets RESULT_CANCELED explicitly so the caller can tell an exit without saving from
		// a successful save.
		setResult(Activity.RESULT_CANCELED);
		AppManager.getInstance().killActivity(this);
	}
}
