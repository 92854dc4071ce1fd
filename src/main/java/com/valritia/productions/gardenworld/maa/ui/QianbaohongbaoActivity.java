/*
 * Lets the user send a wallet red packet to the recipient whose appnum arrives in the launching
 * intent. The user types an amount and an optional note, and the button checks the amount before
 * it shows the password pad. When the pad reports that input is finished, a progress dialog opens
 * and getHttpResponse posts the session id, appnum, amount, password and note. Both server
 * callbacks wrap their outcome in a Message with arg1 set to 1 or 2 and send it to handler. The
 * handler resets the pad, closes the dialog and shows a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.paypwd.OnPasswordInputFinish;
import com.valritia.productions.gardenworld.maa.utils.paypwd.PasswordView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class QianbaohongbaoActivity extends BaseActivity {
	private TextView tvmoney,tvTitle;
	private EditText money,note;
	private Button yes;
	private PasswordView pwdView;
	private String appnum;
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity. Before branching it always hides and clears the password pad and dismisses the
	 * progress dialog, so the screen returns to its idle state on success and on failure alike.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pwdView.setVisibility(View.GONE);
			pwdView.clean();
			dismissProgressDialog();
			if(msg.arg1==1){
				// On a reply the server accepted, a data content of exactly "0" counts as a failed
				// send; any other content, including null, takes the success toast.
				if("0".equals(msg.obj)){
                    CommonTools.showLongToast(QianbaohongbaoActivity.this,"发送失败");
				}
				else{
					Log.e("vvvv","bbbbbbbbbbbbbbb");
                    CommonTools.showLongToast(QianbaohongbaoActivity.this,"发送成功");
				}
			}
			if(msg.arg1==2){
                CommonTools.showLongToast(QianbaohongbaoActivity.this, "" + msg.obj.toString());
			}


		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbaohongbao);
		initViews();
	}

	/**
	 * findViewById must run first, because initView dereferences every field it assigns.
	 */
	protected void initViews() {
		findViewById();
		initView();
	}

	protected void findViewById() {
		tvmoney=(TextView)findViewById(R.id.tvmoney);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		money=(EditText)findViewById(R.id.money);
		note=(EditText)findViewById(R.id.note);
		yes=(Button)findViewById(R.id.yes);
		pwdView=(PasswordView)findViewById(R.id.pwd_view);
	}

	protected void initView() {
		tvTitle.setText("发红包");
       // Filled by QianbaolianxirenActivity when a contact row is tapped; it is null if the screen
       // is started without that extra.
       appnum=  getIntent().getStringExtra("appnum");
		// Tapping either text field hides the password pad.
		money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdView.setVisibility(View.GONE);
			}
		});
		note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdView.setVisibility(View.GONE);
			}
		});

		// The progress dialog opened here is closed only by handler, once one of the request
		// callbacks has posted its Message.
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				showProgressDialog();
				getHr();
			}
		});

		// Clearing on cancel means the pad starts empty the next time it opens.
		pwdView.getCancelImageView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pwdView.setVisibility(View.GONE);
						pwdView.clean();
					}
				});

		// Mirrors the raw typed text into the preview label without reformatting it. For example,
		// typing "12.5" shows "￥12.5", and clearing the field shows "￥0.00".
		money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.toString()!=null&&!s.toString().isEmpty()) {
					tvmoney.setText("￥"+s);
				}else{
					tvmoney.setText("￥0.00");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs in order: empty text gives one toast, and an amount that
				// StringUtils.parseAmount returns as zero or less gives another. Only otherwise
				// does it hide the soft keyboard and show the password pad.
				if(money.getText().toString().isEmpty()||money.getText().toString()==null)
				{
                    CommonTools.showLongToast(QianbaohongbaoActivity.this,"请输入金额！");
				}else if( StringUtils.parseAmount(money.getText().toString())<=0){
                    CommonTools.showLongToast(QianbaohongbaoActivity.this,"不得小于0元！");
				}
				else{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(money.getWindowToken(), 0);
					pwdView.getCancelImageView();
					pwdView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	protected void initEvents() {

	}
	public void onBackBtn(View v) {
		this.finish();
	}
	public void getHr(){
		getHttpResponse();
	}
	public void getHttpResponse() {
		// amt is sent as the typed text, not the parsed number. The password comes from the pad's
		// current input.
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("appnum",appnum);
		params.add("amt",money.getText().toString());
		params.add("password",pwdView.getStrPassword());
		// An empty note is replaced by a fixed greeting, so the note parameter is always sent.
		if(note.getText().toString().isEmpty()||note.getText().toString()==null) {
			params.add("note","恭喜发财，万事如意！");
		}else{
			params.add("note",note.getText().toString());
		}
		// The callbacks do not touch views; they hand the result to handler. arg1 1 carries the
		// data content and arg1 2 carries the failure message.
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/wallet/rendredbag", params,
				new GenericResponseHandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse response) {
								Message msg=new Message();
								msg.obj=response.getDataContent();
								msg.arg1=1;
								handler.sendMessage(msg);
							}
							@Override
							public void onFailure(String responseCode, String responseMsg) {
								Message msg=new Message();
								msg.obj=responseMsg;
								msg.arg1=2;
								handler.sendMessage(msg);
                                responseMsg.toString();
							}
						}));
	}



}
