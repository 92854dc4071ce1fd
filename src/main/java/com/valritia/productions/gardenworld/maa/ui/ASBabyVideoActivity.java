/*
 * Lets the user record a short video, caption it and upload both to the server for the entry named
 * by the mainid extra. onAddRecord launches the recorder with request code 1; onActivityResult
 * then builds a thumbnail from the fixed record path and swaps the add icon for the video frame,
 * whose visibility the submit check uses to tell whether a video exists. clickRecord offers to
 * play or delete that file, and deleting swaps the views back. The OK button validates the caption
 * and the video, then hands paths and fields to ASBabyVideoMultiPost, whose message to handler
 * either finishes with RESULT_OK or re-enables the button.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.components.ASBabyVideoMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.ClickRecordView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class ASBabyVideoActivity extends BaseActivity {
	private ImageView ivVideoBg;
	private Button btnOk;
	private TextView tvTitle, tvcontent;
	/**
	 * Id taken from the launching intent and sent unchanged as mainid in the upload.
	 */
	private String mainid;
	private ImageView ivAdd;
	private FrameLayout fraVideo;
	private ClickRecordView clickRecordView;
	private TextView tvContentSize;
	/**
	 * Caption length cap, enforced by the text watcher and shown in the counter.
	 */
	private final int MAXSIZE = 100;
	/**
	 * Receives the upload outcome: what == 1 finishes the screen, and any other value re-enables
	 * the OK button.
	 */
	private Handler handler;
	/**
	 * Thumbnail path built after recording, or "0" when no path came back; it is sent as the
	 * second upload path.
	 */
	private String indexImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyvideo);
		mainid=getIntent().getStringExtra("mainid");
		this.findViewById();
		this.initView();
	}

	public void onBackBtn(View v) {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected void findViewById() {
		ivVideoBg = (ImageView) findViewById(R.id.ivVideoBg);
		btnOk = (Button) findViewById(R.id.btnOk);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		fraVideo = (FrameLayout) findViewById(R.id.fraVideo);
		tvContentSize = (TextView) findViewById(R.id.tvContentSize);

	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.shaishortfilm));
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
                    // Success returns RESULT_OK with an empty intent and closes the screen.
                    setResult(RESULT_OK, new Intent());
                    finish();
				} else {
					btnOk.setEnabled(true);
				}
				
			}
		};
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before uploading, the caption must be non-empty and the video frame must be
				// visible; each failed check toasts and returns.
				if(tvcontent.getText().toString().length()==0){
					CommonTools.showShortToast(ASBabyVideoActivity.this, StringUtils
							.getText(ASBabyVideoActivity.this, R.string.tellmewhatirecorded));
					return;
				}
				if(fraVideo.getVisibility()==View.GONE){
					CommonTools.showShortToast(ASBabyVideoActivity.this, StringUtils
							.getText(ASBabyVideoActivity.this, R.string.pleaserecordavideo));
					return;
				}
				
				try {
					ArrayList<String> paths = new ArrayList<>();
					// The path list holds the recorded video first and the thumbnail path second.
					paths.add(Constants.RECORDPATH + "/record.mp4");
					paths.add(indexImg);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("s_id", baseApplication.getSessionId());
					params.put("ouid", BaseApplication.getCurrentChild().getNurseryId());
					params.put("appnum", baseApplication.getAppnum());
					params.put("mainid", mainid);
					params.put("content", tvcontent.getText().toString());
					ASBabyVideoMultiPost asBabyVideoMultiPost = new ASBabyVideoMultiPost(paths, params, handler);
					// The button is disabled before the task starts, so repeated taps cannot start
					// a second upload; it is re-enabled by the catch block or by a non-success
					// message.
					btnOk.setEnabled(false);
					asBabyVideoMultiPost.executeOnExecutor(Executors.newCachedThreadPool());
				} catch (Exception e) {
					btnOk.setEnabled(true);
					CommonTools.showShortToast(ASBabyVideoActivity.this, StringUtils
							.getText(ASBabyVideoActivity.this, R.string.pleasetryagain));
				}
				
			}
		});
		tvcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@SuppressLint("SetTextI18n")
            @Override
			public void afterTextChanged(Editable s) {
				// Over-long text is cut to MAXSIZE: typing 105 characters deletes characters 100
				// to 104 and shows 100/100. The setText call fires this watcher again with 100
				// characters, which takes the else branch.
				if (s.length() > MAXSIZE) {
					tvContentSize.setText(MAXSIZE + "/" + MAXSIZE + "("
							+ StringUtils.getText(ASBabyVideoActivity.this, R.string.limit) + MAXSIZE
							+ StringUtils.getText(ASBabyVideoActivity.this, R.string.wordless) + ")");
					s.delete(MAXSIZE, s.length());
					tvcontent.setText(s);
					CommonTools.showShortToast(ASBabyVideoActivity.this,
							StringUtils.getText(ASBabyVideoActivity.this, R.string.gobeyond) + MAXSIZE
									+ StringUtils.getText(ASBabyVideoActivity
											.this, R.string.wordhasbeenintercepted));
				} else {
					tvContentSize.setText(s.length() + "/" + MAXSIZE + "("
							+ StringUtils.getText(ASBabyVideoActivity.this, R.string.limit) + MAXSIZE
							+ StringUtils.getText(ASBabyVideoActivity.this, R.string.wordless) + ")");
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The thumbnail is derived from the same fixed record path that the player and the
				// uploader use.
				indexImg = ImageTool.getVideoThumbnail(Constants.RECORDPATH + "/record.mp4", this);
				if (!StringUtils.isEmpty(indexImg)) {
					imageLoader.displayImage("file://" + indexImg, ivVideoBg, options);
				}else {
					// An empty thumbnail result stores "0" and leaves ivVideoBg showing whatever
					// it held before.
					indexImg = "0";
				}
				// Showing fraVideo is what lets the submit check pass.
				ivAdd.setVisibility(View.GONE);
				fraVideo.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * 点击已录视频：播放或删除
	 */
	public void clickRecord(View v) {

		// Popup with two actions: btn_photo plays the recorded file, and btn_cameia asks for
		// confirmation before deleting it.
		clickRecordView = new ClickRecordView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_photo) {
					Intent intent = PlayerActivity.newIntent(ASBabyVideoActivity.this)
							.setData(Uri.parse(Constants.RECORDPATH + "/record.mp4"))
							.putExtra("extension", "mp4")
							.setAction("com.google.android.exoplayer.demo.action.VIEW");
					startActivity(intent);
				} else if (id == R.id.btn_cameia) {
					 MessageDialog.confirmDialog(ASBabyVideoActivity.this,
							StringUtils.getText(ASBabyVideoActivity.this, R.string.delete),
							StringUtils.getText(ASBabyVideoActivity
                                    .this, R.string.areyousureyouwanttodeletethisvideo),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Deletes the recorded file if it exists and restores the add
									// icon, so a new recording is required before submitting.
									File file=new File(Constants.RECORDPATH + "/record.mp4");
									if(file.exists()){
										file.delete();
									}
									ivAdd.setVisibility(View.VISIBLE);
									fraVideo.setVisibility(View.GONE);
									MessageDialog.dialogDel.dismiss();
								}
							});
				}
			}
		});
		clickRecordView.showAtLocation((View) findViewById(R.id.layAddRecord), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	public void onAddRecord(View v) {
		// Hides the soft keyboard only when a view holds focus, since the window token is read
		// from that focused view.
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Request code 1 is the one onActivityResult checks before reading the recording.
		startActivityForResult(new Intent(this, RecordVideoActivity.class), 1);
	}
}
