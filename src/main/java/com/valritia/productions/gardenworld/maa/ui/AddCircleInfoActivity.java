/*
 * Composes a friend-circle post of at most 500 characters of text and at most 30 images, uploads
 * them through FriendCircleMultiPost, and finishes with RESULT_OK once the upload reports success.
 * The image grid's data list holds local file paths plus the marker "0", which the grid shows as
 * the add button; every size check and every loop over the list allows for that extra entry.
 * Images come from the gallery picker (request 2) or the camera (request 1), and the single-image
 * editor (request 3) can remove one. Upload progress and completion come back as messages to
 * handler.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.AddImgsAdapter;
import com.valritia.productions.gardenworld.maa.components.FriendCircleMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddCircleImageView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 发表说说：文字加图片，经 FriendCircleMultiPost 发到朋友圈，成功后返回 RESULT_OK。
 */
public class AddCircleInfoActivity extends BaseActivity {
	private TextView tvTitle;
	private Button btnOk;
	private EditText tvcontent;
	private UnSlideGridView gvResource;
	private AddImgsAdapter adapter;
	private AddCircleImageView choiseImgDialog;
	private ProgressDialog progressDialog;
	private final int MAXSIZE = 500;// 字数长度
	/**
	 * The list may hold this many paths plus the "0" add entry, so the limit check compares
	 * against 31.
	 */
	private final int IMGMAXSIZE = 30;// 可选图片个数
	public String image_path;
	/**
	 * Grid position last opened in the single-image editor; onActivityResult removes that entry
	 * when the editor reports it cancelled.
	 */
	private int currentOnclickPosition;

	/**
	 * Messages come from FriendCircleMultiPost: what 2 means the post succeeded, and what 3
	 * carries an Integer upload percentage in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				CommonTools.showShortToast(AddCircleInfoActivity.this, "发表说说成功！");
				setResult(RESULT_OK, new Intent());
				dismissProgressDialog();
				finish();
			} else if (msg.what == 3) {
				int progress = (int) msg.obj;
				progressDialog.setProgress(progress);
				// At 100 the horizontal bar is replaced by the dialog from showProgressDialog,
				// which the what 2 branch dismisses.
				if (progress == 100) {
					progressDialog.dismiss();
					showProgressDialog();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcircleinfo);
		// The camera writes its photo into this directory, so the directory is created before any
		// capture can start.
		File f = new File(Constants.CAMERAIMG);
		if (!f.exists()) {
			f.mkdirs();
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = (Button) findViewById(R.id.btnOk);
		tvcontent = (EditText) findViewById(R.id.tvcontent);
		gvResource = (UnSlideGridView) findViewById(R.id.gvResource);
	}

	@Override
	protected void initView() {
		tvTitle.setText("发表说说");
		adapter = new AddImgsAdapter(this);
		// "0" 为添加按钮
		adapter.getData().add("0");
		gvResource.setAdapter(adapter);
		gvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the "0" entry opens the source chooser. Tapping an image opens the
				// editor with a "file:/" URL of its path and remembers the position for request 3.
				if (adapter.getData().get(position).equals("0")) {
					addPhoto();
				} else {
					Intent intent = new Intent(AddCircleInfoActivity.this, ImageSingleEditActivity.class);
					intent.putExtra("imgMainUrl", "file:/" + adapter.getData().get(position));
					startActivityForResult(intent, 3);
					currentOnclickPosition = position;
				}
			}
		});
		btnOk.setText("发表");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					CommonTools.showShortToast(AddCircleInfoActivity.this, "未打开网络链接");
					return;
				}
				// When the list holds only the "0" entry there are no images, so empty text blocks
				// posting; text alone or a single image is enough.
				if (StringUtils.isEmpty(tvcontent.getText().toString()) && adapter.getData().size() <= 1) {
					CommonTools.showShortToast(AddCircleInfoActivity.this,
							StringUtils.getText(AddCircleInfoActivity.this, R.string.emptycontentcannotbereleased));
					return;
				}
				progressDialog = new ProgressDialog(AddCircleInfoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("正在上传，请稍等。。。");
				progressDialog.setIndeterminate(false);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The "0" marker is left out so that only real file paths are uploaded.
				ArrayList<String> imgs = new ArrayList<String>();
				for (String s : adapter.getData()) {
					if (!s.equals("0")) {
						imgs.add(s);
					}
				}
				friendsRequest(imgs, tvcontent.getText().toString());
			}
		});
		tvcontent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pasting past the limit, for example to 520 characters, deletes characters 500 to
				// 519 and puts the cursor at 500. setText fires this watcher again, but the text
				// is now within the limit, so nothing more happens.
				if (s.length() > MAXSIZE) {
					s.delete(MAXSIZE, s.length());
					tvcontent.setText(s);
					tvcontent.setSelection(MAXSIZE);
					CommonTools.showShortToast(AddCircleInfoActivity.this, "超出" + MAXSIZE + "字，已截取！");
				}
			}
		});
	}

	/**
	 * 添加图片：相册或拍照
	 */
	public void addPhoto() {
		// Hides the keyboard before the chooser opens at the bottom of the layout.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		choiseImgDialog = new AddCircleImageView(this, new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns before the size check. Both sources are checked against the limit
				// before either is launched.
				if (v.getId() == R.id.btn_cancel) {
					return;
				}
				// 列表中还有一个添加按钮项
				if (adapter.getData().size() >= IMGMAXSIZE + 1) {
					CommonTools.showShortToast(AddCircleInfoActivity.this, "最多只能添加" + IMGMAXSIZE + "张图片");
					return;
				}
				if (v.getId() == R.id.btn_photo) {
					// The gallery picker receives the current paths without "0" so it can show
					// them as already selected; its result then replaces the whole list.
					Intent intent = new Intent(AddCircleInfoActivity.this, ImgGridViewCheckActivity.class);
					Bundle bundle = new Bundle();
					ArrayList<String> list = new ArrayList<String>();
					for (String image : adapter.getData()) {
						if (!image.equals("0")) {
							list.add(image);
						}
					}
					bundle.putStringArrayList("selectedList", list);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else if (v.getId() == R.id.btn_cameia) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A random UUID file name keeps each capture from overwriting an earlier one.
					// The path is kept in image_path because onActivityResult reads the photo from
					// this path, not from the returned intent.
					image_path = Constants.CAMERAIMG + UUID.randomUUID().toString() + ".jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(image_path)));
					startActivityForResult(intent, 1);
				}
			}
		}, false);
		choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addcircleinfo),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request that did not return RESULT_OK leaves the list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			// 拍照图片
			adapter.addTofirst(image_path);
			adapter.notifyDataSetChanged();
		} else if (requestCode == 2) {
			// 相册图片：返回的是全部已选图片
			adapter.getData().clear();
			// The list is reset to just "0". The returned files are then added from last to first
			// with addTofirst, so if each call inserts at the front, the files end up in their
			// returned order ahead of "0".
			adapter.getData().add("0");
			ArrayList<String> files = data.getExtras().getStringArrayList("files");
			for (int i = files.size() - 1; i >= 0; i--) {
				adapter.addTofirst(files.get(i));
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == 3) {
			// The editor sets "isCanle" when the image should be removed; the remembered position
			// is then dropped from the list.
			if (data.getExtras().getBoolean("isCanle", false)) {
				adapter.removeItem(currentOnclickPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 发说说：s_id、child_id、content 与图片一起上传
	 */
	public void friendsRequest(ArrayList<String> paths, String content) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("s_id", baseApplication.getSessionId());
			params.put("child_id", BaseApplication.currentChild.getId());
			params.put("content", content);
			// A new cached thread pool is made for each post, and FriendCircleMultiPost reports
			// back through handler.
			new FriendCircleMultiPost(paths, params, handler).executeOnExecutor(Executors.newCachedThreadPool());
		} catch (Exception e) {
			CommonTools.showShortToast(this, "发布说说失败，请检查网络");
			progressDialog.dismiss();
		}
	}

	public void onBackBtn(View view) {
		// The caller gets RESULT_CANCELED and no data, meaning nothing was posted.
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
