/*
 * Lets the user write a caption of at most 50 characters, attach up to nine images from a gallery
 * picker or the camera, and upload them through SignupShareMultiPost together with the session id,
 * current child id and the caller's "mainid". The adapter's data list holds file paths plus a "0"
 * placeholder entry; tapping the placeholder opens the add-photo popup, and tapping a path opens
 * the single-image editor. Results from the picker, camera and editor come back through
 * onActivityResult under request codes 2, 1 and 3 and rewrite that list. Upload outcome arrives on
 * mHandler, which finishes the activity on success.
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
import com.valritia.productions.gardenworld.maa.components.SignupShareMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddSignShareView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AddSignupShareActivity extends BaseActivity {
	private EditText etcontent;
	private TextView tvTitle;
	private UnSlideGridView gvResource;
	private Button btnOk;
	private TextView tvContentSize;
	private AddImgsAdapter adapter;

	/**
	 * Read from the launching intent in initView and sent unchanged as the "mainid" upload field.
	 */
	private String mainid;

	/**
	 * Caption limit enforced in afterTextChanged; the counter label text hard-codes the same 50.
	 */
	private final int MAXSIZE = 50;

	private AddSignShareView choiseImgDialog;
	/**
	 * Target path of the current camera capture; it is saved in the instance state so
	 * onActivityResult can still find the photo if the activity is recreated while the camera app
	 * runs.
	 */
	public String image_path;
	/**
	 * Grid position of the image opened in the editor, so a delete result under request code 3
	 * removes the right entry.
	 */
	private int currentOnclickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addsignupshare);

		// The camera writes into this directory, so it must exist before a capture intent points
		// EXTRA_OUTPUT at it.
		File f = new File(Constants.CAMERAIMG);
		if (!f.exists()) {
			f.mkdirs();
		}

		// Restores the pending camera path saved by onSaveInstanceState.
		if (savedInstanceState != null) {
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
	 * 添加图片
	 */
	public void addPhoto() {
		// Hides the soft keyboard so it does not cover the popup shown at the bottom.
		if (getCurrentFocus() != null) {
			(( InputMethodManager ) getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}

		choiseImgDialog = new AddSignShareView(this, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean ismpei = false;
				int id = view.getId();
				if (id == R.id.btn_photo) {
					// An entry ending in ".mp3" raises the size limit by one, because the list
					// then holds nine images, the audio entry and the "0" placeholder (11 entries)
					// instead of nine images and the placeholder (10).
					for (String str : adapter.getData()) {
						if (!str.equals("0") && str.length() >= 4
								&& str.substring(str.length() - 4,
								str.length()).equals(".mp3")) {
							ismpei = true;
							break;
						}
					}

					if (ismpei == true) {
						if (adapter.getData().size() >= 11) {
							CommonTools.showShortToast(
									AddSignupShareActivity.this, "最多只能添加9张图片");
							return;
						}
					} else {
						if (adapter.getData().size() >= 10) {
							CommonTools.showShortToast(
									AddSignupShareActivity.this, "最多只能添加9张图片");
							return;
						}
					}

					Intent intent = new Intent(AddSignupShareActivity.this,
							ImgGridViewCheckActivity.class);
					Bundle b = new Bundle();
					// The picker gets only real image paths as its current selection; the
					// placeholder and audio entries are left out.
					ArrayList<String> arr = new ArrayList<String>();
					for (String str : adapter.getData()) {
						if (!str.equals("0") && !str.contains(".mp3")) {
							arr.add(str);
						}
					}

					b.putStringArrayList("selectedList", arr);
					intent.putExtras(b);
					startActivityForResult(intent, 2);
				} else if (id == R.id.btn_cameia) {
					for (String str : adapter.getData()) {
						if (!str.equals("0") && str.length() >= 4
								&& str.substring(str.length() - 4,
								str.length()).equals(".mp3")) {
							ismpei = true;
							break;
						}
					}

					if (ismpei == true) {
						if (adapter.getData().size() >= 11) {
							CommonTools.showShortToast(
									AddSignupShareActivity.this, "最多只能添加9张图片");
							return;
						}
					} else {
						if (adapter.getData().size() >= 10) {
							CommonTools.showShortToast(
									AddSignupShareActivity.this, "最多只能添加9张图片");
							return;
						}
					}

					Intent intent1 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// A random file name per capture keeps photos from overwriting each other; any
					// leftover file at that path is deleted first.
					String twoPictureName = UUID.randomUUID()
							.toString() + ".jpg";
					image_path = Constants.CAMERAIMG + twoPictureName;
					File out = new File(image_path);
					if (out.exists()) {
						out.delete();
					}

					Uri uri = Uri.fromFile(out);
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// Request code 1 routes the result to the camera branch of onActivityResult.
					startActivityForResult(intent1, 1);
				}

			}
		}, true);
		// 设置layout在PopupWindow中显示的位置
		choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addcircleinfo),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void initView() {
		tvTitle.setText("晒图");

		mainid = getIntent().getStringExtra("mainid");

		adapter = new AddImgsAdapter(this);
		// The placeholder starts the list, so a fresh grid shows only the add button.
		adapter.getData().add("0");

		gvResource.setAdapter(adapter);
		gvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The placeholder is matched by its exact "0" value; every other entry is treated
				// as a local file path.
				if (adapter.getData().get(position).equals("0")) {
					addPhoto();
				} else {
					Intent i = new Intent(AddSignupShareActivity.this,
							ImageSingleEditActivity.class);
					// The editor receives the path prefixed with "file:/" as a URI string.
					i.putExtra("imgMainUrl",
							"file:/" + adapter.getData().get(position));
					startActivityForResult(i, 3);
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
			public void afterTextChanged(Editable s) {
				// Pasting 60 characters keeps the first 50; setText runs this watcher again with
				// length 50, which takes the else branch, and the cursor is moved to the end.
				if (s.length() > MAXSIZE) {
					tvContentSize.setText("50/50(限50字以内)");
					s.delete(MAXSIZE, s.length());
					etcontent.setText(s);
					etcontent.setSelection(MAXSIZE);
					CommonTools.showShortToast(AddSignupShareActivity.this,
							"超出50字，已截取！");
				} else {
					tvContentSize.setText(s.length() + "/50(限50字以内)");
				}

			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils
						.isNetworkAvailable(getApplicationContext())) {
					CommonTools.showShortToast(AddSignupShareActivity.this, "未打开网络链接");
					return;
				}

				if (etcontent.getText().toString().length() == 0) {
					CommonTools
							.showShortToast(AddSignupShareActivity.this, "请填写描述");
					return;
				}

				// A size of 1 means only the placeholder remains, so no image has been chosen.
				if (adapter.getData().size() <= 1) {
					CommonTools
							.showShortToast(AddSignupShareActivity.this, "请选择图片");
					return;
				}

				showProgressDialog();
				ArrayList<String> fileList = new ArrayList<String>();
				// The placeholder is skipped so only real files are uploaded.
				for (String s : adapter.getData()) {
					if (s.equals("0"))
						continue;
					fileList.add(s);
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("s_id", baseApplication.getSessionId());
				map.put("child_id", BaseApplication.currentChild.getId());
				map.put("content", etcontent.getText().toString());
				map.put("content", etcontent.getText().toString());
				map.put("mainid", mainid);

				// The upload runs on a new cached thread pool and reports back through mHandler.
				SignupShareMultiPost multiPost = new SignupShareMultiPost(
						fileList, map, mHandler);
				multiPost.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
	}

	/**
	 * Dispatches on msg.arg1: 1 means success, after which the activity returns RESULT_OK and
	 * closes; 2 means failure and shows msg.obj's text, or a default message if it is null.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					dismissProgressDialog();
					CommonTools.showShortToast(AddSignupShareActivity.this,
							"亲子活动晒图成功");

					setResult(RESULT_OK);
					finish();
					break;
				case 2:
					dismissProgressDialog();
					if (msg.obj != null) {
						CommonTools.showShortToast(AddSignupShareActivity.this,
								msg.obj.toString());
					} else
						CommonTools.showShortToast(AddSignupShareActivity.this,
								"亲子活动晒图失败！");
				default:
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, picker or editor changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1 && resultCode == RESULT_OK) {
			File file = new File(image_path);
			try {
				Uri uri = Uri.fromFile(file);

				// 先只读取图片尺寸
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the image bounds and allocates no pixels.
				options.inJustDecodeBounds = true;

				InputStream in = getContentResolver().openInputStream(uri);
				try {
					BitmapFactory.decodeStream(in, null, options);
				} finally {
					IoUtils.closeSilently(in);
				}

				// A sample size of 4 decodes a quarter of each dimension, so a 4000x3000 photo
				// becomes a 1000x750 bitmap for the gallery copy.
				options.inSampleSize = 4;
				// 再次为false之后，进行压缩
				options.inJustDecodeBounds = false;

				Bitmap bitmap;
				in = getContentResolver().openInputStream(uri);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					IoUtils.closeSilently(in);
				}
				// 保存到照相册
				MediaStore.Images.Media.insertImage(getContentResolver(),
						bitmap, null, null);
				// 发送广播,更新照相册
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				// The list gets the full-size camera file path, not the downsampled bitmap.
				adapter.addTofirst(image_path);
				adapter.notifyDataSetChanged();

			} catch (FileNotFoundException e) {
				// 拍照文件不存在时忽略
			}
		}

		if (requestCode == 2) {
			// The picker returns the whole selection, so the list is rebuilt from the placeholder
			// plus each returned path.
			adapter.getData().clear();
			adapter.getData().add("0");
			ArrayList<String> s = data.getExtras().getStringArrayList("files");
			for (String str : s) {
				adapter.addTofirst(str);
			}
			adapter.notifyDataSetChanged();
		}

		// The editor signals a deletion by setting the "isCanle" extra to true.
		if (requestCode == 3 && resultCode == RESULT_OK
				&& data.getExtras().getBoolean("isCanle", false)) {
			adapter.removeItem(currentOnclickPosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED so the caller knows nothing was posted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onBackBtn(View v) {
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
