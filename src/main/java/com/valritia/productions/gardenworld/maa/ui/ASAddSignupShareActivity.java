/*
 * Lets the user write a description of up to 50 characters and attach up to nine photos for the
 * sign-up given by the mainid extra, then uploads them. The grid adapter's list holds local file
 * paths plus a "0" placeholder entry that acts as the add tile. addPhoto opens a chooser that
 * starts either the gallery picker (request 2) or the camera (request 1). onActivityResult merges
 * the returned paths into the list, or removes an image the editor screen discarded (request 3).
 * The OK button checks the input and hands the paths and form fields to ASSignupShareMultiPost,
 * whose result comes back through mHandler.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.AddImgsAdapter;
import com.valritia.productions.gardenworld.maa.components.ASSignupShareMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddSignShareView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ASAddSignupShareActivity extends BaseActivity {
	/**
	 * Maximum description length in characters. It is enforced by the text watcher in initView.
	 */
	private final int MAXSIZE = 50;
	private TextView tvTitle;
	private Button btnOk;
	private EditText etcontent;
	private UnSlideGridView gvResource;
	private TextView tvContentSize;
	private String mainid;
	private AddImgsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addsignupshare);
		// The camera writes straight into this directory, so it has to exist before any capture
		// starts.
		File fileDir = new File(Constants.CAMERAIMG);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		if (savedInstanceState != null) {
			// Restores the pending camera file path if the activity is recreated while the camera
			// app is in front.
			image_path = savedInstanceState.getString("image_path");
		}
		findViewById();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_path", image_path);
	}

	@Override
	protected void findViewById() {
		etcontent = (EditText) findViewById(R.id.etcontent);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = (Button) findViewById(R.id.btnOk);
		gvResource = (UnSlideGridView) findViewById(R.id.gvResource);
		tvContentSize = (TextView) findViewById(R.id.tvContentSize);
	}

	/**
	 * 添加片的dialog
	 */
	private AddSignShareView choiseImgDialog;

	/**
	 * Hides the soft keyboard, then shows a bottom popup whose two buttons start the gallery
	 * picker or the camera.
	 */
	public void addPhoto() {
		if (ASAddSignupShareActivity.this.getCurrentFocus() != null) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ASAddSignupShareActivity.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		choiseImgDialog = new AddSignShareView(this, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// R.id values are not constants in this library module, so no switch
				int viewId = view.getId();
				if (viewId == R.id.btn_photo) {
					// An entry ending in ".mp3" raises the size limit by one, because it shares
					// the list with the images and the placeholder.
					boolean flagPhotoAudio = false;
					for (String url : ASAddSignupShareActivity.this.adapter
							.getData()) {
						if (!url.equals("0"))
							if (url.length() >= 4
									&& url
											.substring(url.length() - 4,
													url.length()).equals(".mp3")) {
								flagPhotoAudio = true;
								break;
							}
					}
					// The size counts the "0" placeholder: with no mp3, a list of 10 holds 9
					// images plus the tile and is full. With an mp3 it takes 11 to be full.
					if (flagPhotoAudio == true) {
						if (adapter.getData().size() >= 11) {
							CommonTools.showShortToast(ASAddSignupShareActivity.this,
									"最多只能添加9张图片");
							return;
						}
					} else {
						if (adapter.getData().size() >= 10) {
							CommonTools.showShortToast(ASAddSignupShareActivity.this,
									"最多只能添加9张图片");
							return;
						}
					}
					Intent i = new Intent(ASAddSignupShareActivity.this,
							ImgGridViewCheckActivity.class);
					Bundle bn = new Bundle();
					// The picker receives only the current image paths, without the placeholder or
					// any mp3 entry, so it can show them as already selected.
					ArrayList<String> selectedList = new ArrayList<String>();
					for (String url : ASAddSignupShareActivity.this.adapter
							.getData()) {
						if (!url.equals("0"))
							if (!url.contains(".mp3"))
								selectedList.add(url);
					}
					bn.putStringArrayList("selectedList", selectedList);
					i.putExtras(bn);
					startActivityForResult(i, 2);
				} else if (viewId == R.id.btn_cameia) {
					boolean flagCamearaAudio = false;
					for (String url : ASAddSignupShareActivity.this.adapter
							.getData()) {
						if (!url.equals("0"))
							if (url.length() >= 4
									&& url
											.substring(url.length() - 4,
													url.length()).equals(".mp3")) {
								flagCamearaAudio = true;
								break;
							}
					}
					if (flagCamearaAudio == true) {
						if (adapter.getData().size() >= 11) {
							CommonTools.showShortToast(ASAddSignupShareActivity.this,
									"最多只能添加9张图片");
							return;
						}
					} else {
						if (adapter.getData().size() >= 10) {
							CommonTools.showShortToast(ASAddSignupShareActivity.this,
									"最多只能添加9张图片");
							return;
						}
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// A random name means each capture gets its own file. image_path remembers the
					// file until onActivityResult reads it.
					String fileName = UUID.randomUUID().toString() + ".jpg";
					image_path = Constants.CAMERAIMG + fileName;

					File file = new File(image_path);
					if (file.exists()) {
						file.delete();
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 1);
				}
			}
		}, true);
		// 显示窗口
		choiseImgDialog
				.showAtLocation(
						(View) findViewById(R.id.lay_addcircleinfo), // 设置layout在PopupWindow中显示的位置
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void onBackBtn(View v) {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Grid position of the image opened in the editor. It is read when request 3 returns so the
	 * right entry is removed.
	 */
	private int currentOnclickPosition;

	@Override
	protected void initView() {
		tvTitle.setText("晒图");
		mainid = getIntent().getStringExtra("mainid");
		adapter = new AddImgsAdapter(this);
		// The "0" entry is the add tile. Clicking it opens addPhoto, and it is skipped whenever
		// real paths are collected.
		adapter.getData().add("0");
		gvResource.setAdapter(adapter);
		gvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.getData().get(position).equals("0")) {
					addPhoto();
				} else {
					Intent intent = new Intent(ASAddSignupShareActivity.this,
							ImageSingleEditActivity.class);
					intent.putExtra("imgMainUrl", "file:/"
							+ adapter.getData().get(position));
					startActivityForResult(intent, 3);
					currentOnclickPosition = position;
				}
			}
		});
		etcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Text longer than 50 characters is cut back to 50, e.g. pasting 60 characters
				// deletes the last 10. setText makes the watcher run once more, and that run sees
				// exactly 50 characters.
				if (editable.length() > MAXSIZE) {
					tvContentSize.setText("50/50(需50字以内)");
					editable.delete(MAXSIZE, editable.length());
					etcontent.setText(editable);
					etcontent.setSelection(MAXSIZE);
					CommonTools.showShortToast(ASAddSignupShareActivity.this,
							"超出50字，已截取！");
				} else {
					tvContentSize.setText(editable.length()
							+ "/50(需50字以内)");
				}
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!NetworkUtils
						.isNetworkAvailable(ASAddSignupShareActivity.this
								.getApplicationContext())) {
					CommonTools.showShortToast(ASAddSignupShareActivity.this,
							"未打开网络链接");
					return;
				}
				if (etcontent.getText().toString().length() == 0) {
					CommonTools.showShortToast(ASAddSignupShareActivity.this,
							"请填写描述");
					return;
				}
				// A size of one or less means only the placeholder is left, so no image has been
				// chosen.
				if (adapter.getData().size() <= 1) {
					CommonTools.showShortToast(ASAddSignupShareActivity.this,
							"请选择图片");
					return;
				}
				showProgressDialog();
				ArrayList<String> urls = new ArrayList<String>();
				// Collects every entry except the placeholder, mp3 entries included, as the files
				// to upload.
				for (String url : adapter.getData()) {
					if (url.equals("0"))
						continue;
					urls.add(url);
				}
				HashMap<String,String> params = new HashMap<>();
				params.put("s_id", baseApplication.getSessionId());
				params.put("child_id", BaseApplication.currentChild.getId());
				params.put("content", etcontent.getText().toString());
				params.put("ouid", BaseApplication.getCurrentChild().getNurseryId());
				params.put("appnum", baseApplication.getAppnum());
				params.put("mainid",mainid);
				// The upload runs as an AsyncTask on a new cached thread pool and reports back
				// through mHandler.
				new ASSignupShareMultiPost(urls, params, mHandler).executeOnExecutor(
						Executors.newCachedThreadPool(), new String[0]);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result from any of the three requests is ignored.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 1 && resultCode == RESULT_OK && image_path != null) {
			File file = new File(image_path);
			try {
				Uri uri = Uri.fromFile(file);
				BitmapFactory.Options options = new BitmapFactory.Options();


				options.inJustDecodeBounds = true;
				InputStream boundsIn = getContentResolver().openInputStream(uri);
				try {
					BitmapFactory.decodeStream(boundsIn, null, options);
				} finally {
					boundsIn.close();
				}


				// Decodes the photo at one quarter of its width and height, e.g. 4000x3000 becomes
				// 1000x750, before inserting it into the media store.
				options.inSampleSize = 4;

				options.inJustDecodeBounds = false;
				InputStream imgIn = getContentResolver().openInputStream(uri);
				Bitmap bMap;
				try {
					bMap = BitmapFactory.decodeStream(imgIn, null, options);
				} finally {
					imgIn.close();
				}

				MediaStore.Images.Media.insertImage(getContentResolver(), bMap,
						null, null);

				// The media-scan broadcast lets gallery apps pick up the new file.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				// The list keeps the full-size file path, not the smaller bitmap.
				adapter.addTofirst(image_path);
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				CommonTools.showShortToast(ASAddSignupShareActivity.this,
						"图片读取失败");
			}
		}
		// The picker returns the complete selection, so the list is rebuilt as the placeholder
		// plus every returned path.
		if (requestCode == 2) {
			adapter.getData().clear();
			adapter.getData().add("0");
			Bundle bundle = data.getExtras();
			ArrayList<String> selectedList = bundle
					.getStringArrayList("files");
			for (String file : selectedList) {
				adapter.addTofirst(file);
			}
			adapter.notifyDataSetChanged();

		}
		if (requestCode == 3 && resultCode == RESULT_OK) {
			Bundle bn = data.getExtras();
			// The editor sets isCanle to true when the image was discarded. The entry at the
			// remembered position is then removed.
			if (bn.getBoolean("isCanle", false)) {
				adapter.removeItem(currentOnclickPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Back is handled like the title-bar back button: the result is cancelled and the screen
	 * closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, null);
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Path of the file the camera is writing to. It is saved in onSaveInstanceState so it survives
	 * recreation.
	 */
	public String image_path;
	/**
	 * Upload results: arg1 1 ends the screen with RESULT_OK. arg1 2 shows the message in obj, or a
	 * default failure text when obj is null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				dismissProgressDialog();
				CommonTools.showShortToast(ASAddSignupShareActivity.this, "亲子活动晒图成功");
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				dismissProgressDialog();
				if (msg.obj != null) {
					CommonTools.showShortToast(ASAddSignupShareActivity.this, msg.obj
							.toString());
				} else {
					CommonTools.showShortToast(ASAddSignupShareActivity.this,
							"校园活动晒图失败！");
				}
				break;
			}
		}

	};

}
