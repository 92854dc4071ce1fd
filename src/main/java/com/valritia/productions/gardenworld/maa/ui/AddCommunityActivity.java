/*
 * Runs the screen for writing a post, with text of up to 5000 characters and a grid of attached
 * file paths, and hands both back to the screen that started it. The adapter's list always holds a
 * "0" entry, and tapping it opens the add-photo popup. Images come in by three routes, each ending
 * in onActivityResult: the camera (request 1), the gallery picker (request 2), and the
 * single-image editor, which can remove an entry (request 3). image_path and
 * currentOnclickPosition carry state from the launch of a request to the handling of its result.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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

import com.valritia.productions.gardenworld.maa.adapter.AddImgsAdapter;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddCircleImageView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.RecorderView;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class AddCommunityActivity extends BaseActivity {
	private UnSlideGridView gvResource;
	private AddImgsAdapter adapter;
	private TextView tvTitle;
	private Button btnOk;
	private AddCircleImageView choiseImgDialog;
	private RecorderView recorderDialog;
	private EditText tvcontent;
	/**
	 * Used by the text watcher: longer input is cut back to this many characters.
	 */
	private final int MAXSIZE = 5000;
	/**
	 * Image limit checked in addPhoto. The comparisons there add one slot for the "0" entry and
	 * another when an .mp3 entry is present.
	 */
	private final int IMGMAXSIZE = 30;
	/**
	 * Target file of the latest camera capture. It is set before the camera starts and read back
	 * in onActivityResult for request 1.
	 */
	public String image_path;
	/**
	 * Grid position of the image opened in the editor, so a removal result (request 3) knows which
	 * entry to drop.
	 */
	private int currentOnclickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcommunity);
		// Creates the camera output directory up front, so the file path handed to the camera can
		// be written.
		File catch_img_path = new File(Constants.CAMERAIMG);
		if (!catch_img_path.exists())
			catch_img_path.mkdirs();
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		tvcontent = (EditText) findViewById(R.id.tvcontent);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = (Button) findViewById(R.id.btnOk);
		gvResource = (UnSlideGridView) findViewById(R.id.gvResource);
	}

	/**
	 * 添加图片
	 */
	public void addPhoto() {
		// Hides the soft keyboard before the popup slides in from the bottom.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		choiseImgDialog = new AddCircleImageView(this, new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.btn_photo) {
					boolean setmp3 = false;
					// Looks for any entry ending in ".mp3". If one is found, it occupies a slot
					// that does not count against the image limit.
					for (String image : adapter.getData()) {
						if (!image.equals("0")) {
							if (image.length() >= 4) {
								if (image.substring(image.length() - 4, image.length()).equals(".mp3")) {
									setmp3 = true;
									break;
								}
							}
						}
					}
					if (setmp3) {
						// With an .mp3 present, the list may hold 30 images, the "0" entry and the
						// .mp3 (32 entries). At 32 or more the add is refused.
						if (adapter.getData().size() >= IMGMAXSIZE + 2) {
							CommonTools.showShortToast(AddCommunityActivity.this, "最多只能添加" + IMGMAXSIZE + "张图片");
							return;
						}
					} else {
						// With no .mp3, 30 images plus "0" make 31 entries. For example, 30 images
						// already added gives size 31 >= 31, so the toast is shown and nothing
						// opens.
						if (adapter.getData().size() >= IMGMAXSIZE + 1) {
							CommonTools.showShortToast(AddCommunityActivity.this, "最多只能添加" + IMGMAXSIZE + "张图片");
							return;
						}
					}
					Intent intent = new Intent(AddCommunityActivity.this, ImgGridViewCheckActivity.class);
					Bundle bundle = new Bundle();
					// Passes the current images, without the "0" entry or any .mp3, so the picker
					// starts with them already selected.
					ArrayList<String> list = new ArrayList<String>();
					for (String image : adapter.getData()) {
						if (!image.equals("0") && !image.contains(".mp3")) {
							list.add(image);
						}
					}
					bundle.putStringArrayList("selectedList", list);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else if (v.getId() == R.id.btn_cameia) {
					boolean setmp3 = false;
					for (String image : adapter.getData()) {
						if (!image.equals("0")) {
							if (image.length() >= 4) {
								if (image.substring(image.length() - 4, image.length()).equals(".mp3")) {
									setmp3 = true;
									break;
								}
							}
						}
					}
					if (setmp3) {
						if (adapter.getData().size() >= IMGMAXSIZE + 2) {
							CommonTools.showShortToast(AddCommunityActivity.this, "最多只能添加" + IMGMAXSIZE + "张图片");
							return;
						}
					} else {
						if (adapter.getData().size() >= IMGMAXSIZE + 1) {
							CommonTools.showShortToast(AddCommunityActivity.this, "最多只能添加" + IMGMAXSIZE + "张图片");
							return;
						}
					}
					Intent mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A random UUID name gives each capture a new file. Any file already at that
					// path is deleted first.
					java.util.UUID uuid = java.util.UUID.randomUUID();
					String name = String.valueOf(uuid);
					name = name + ".jpg";
					image_path = Constants.CAMERAIMG + name;
					File f = new File(image_path);
					if (f.exists())
						f.delete();
					// EXTRA_OUTPUT makes the camera write the full-size photo to image_path
					// instead of returning a thumbnail.
					mintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(mintent, 1);
				} else if (v.getId() == R.id.btn_cancel) {

				}
			}
		}, false);

		choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addcommunity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void initView() {
		tvTitle.setText("发帖");
		adapter = new AddImgsAdapter(this);
		adapter.getData().add("0");
		gvResource.setAdapter(adapter);
		gvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The "0" entry starts adding. Taps on .mp3 entries do nothing, and any other
				// entry opens in the editor.
				if (adapter.getData().get(position).equals("0")) {
					addPhoto();
				} else {
					if (!adapter.getData().get(position).endsWith(".mp3")) {
						Intent intent = new Intent(AddCommunityActivity.this, ImageSingleEditActivity.class);
						// The editor receives the local path with a "file:/" prefix.
						intent.putExtra("imgMainUrl", "file:/" + adapter.getData().get(position));
						startActivityForResult(intent, 3);
						currentOnclickPosition = position;
					}
				}
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					CommonTools.showShortToast(AddCommunityActivity.this, "未打开网络链接");
					return;
				}
				// Refuses to post when the text is empty and the list holds only the "0" entry
				// (size 1).
				if (StringUtils.isEmpty(tvcontent.getText().toString()) && adapter.getData().size() <= 1) {
					CommonTools.showShortToast(AddCommunityActivity.this,
							getResources().getString(R.string.emptycontentcannotbereleased));
				} else {
					// Returns the launching intent with extras added. Every entry except "0" goes
					// into imgFiles, including any .mp3.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					ArrayList<String> imgFiles = new ArrayList<String>();
					for (String image : adapter.getData()) {
						if (image.equals("0")) {
							continue;
						}
						imgFiles.add(image);
					}
					// With no attachments the "imgFiles" key is left out entirely, rather than
					// sent as an empty list.
					if (imgFiles.size() > 0) {
						bundle.putStringArrayList("imgFiles", imgFiles);
					}
					bundle.putString("content", tvcontent.getText().toString());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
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
				// For example, pasting text that reaches 5020 characters deletes the last 20 and
				// puts the cursor at 5000. Setting the text fires this watcher again, but the
				// length is then 5000 and is not cut further.
				if (s.length() > MAXSIZE) {// 如果大于最大值，截取并提示

					s.delete(MAXSIZE, s.length());
					tvcontent.setText(s);
					tvcontent.setSelection(MAXSIZE);
					CommonTools.showShortToast(AddCommunityActivity.this, "超出" + MAXSIZE + "字，已截取！");
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result leaves the grid unchanged.
		if (resultCode != RESULT_OK)
			return;
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			// 获得拍的照片
			File pic = new File(image_path);
			Uri imageFileUri;
			try {
				imageFileUri = Uri.fromFile(pic);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the image bounds into opts, without allocating pixels.
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(imageFileUri);
				try {
					BitmapFactory.decodeStream(in, null, opts);
				} finally {
					IoUtils.closeSilently(in);
				}
				// The second pass decodes at one quarter of the width and height, for example
				// 4000x3000 to 1000x750. That copy is what goes into the media store, while the
				// grid keeps the full-size file path.
				opts.inSampleSize = 4;
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(imageFileUri);
				Bitmap resizedBitmap;
				try {
					resizedBitmap = BitmapFactory.decodeStream(in, null, opts);
				} finally {
					IoUtils.closeSilently(in);
				}
				MediaStore.Images.Media.insertImage(getContentResolver(), resizedBitmap, null, null);
				// Asks the media scanner to index the new file.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri));
				adapter.addTofirst(image_path);
				adapter.notifyDataSetChanged();
			} catch (FileNotFoundException e) {
			}
		}
		if (requestCode == 2) {
			// The picker returns the complete selection in "files", so the list is rebuilt as "0"
			// plus those paths. This also drops any earlier entries, including an .mp3.
			adapter.getData().clear();
			adapter.getData().add("0");
			Bundle extras = data.getExtras();
			ArrayList<String> files = extras.getStringArrayList("files");
			for (String img : files) {
				adapter.addTofirst(img);
			}
			adapter.notifyDataSetChanged();
		}
		if (requestCode == 3) {
			// The editor sets "isCanle" to ask for deletion of the entry recorded when it was
			// opened.
			if (data.getExtras().getBoolean("isCanle", false)) {
				adapter.removeItem(currentOnclickPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onBackBtn(View v) {
		// Closes without returning any post data.
		setResult(RESULT_CANCELED, null);
		this.finish();
	}
}
