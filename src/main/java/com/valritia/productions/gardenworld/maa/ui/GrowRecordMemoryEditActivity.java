/*
 * Lets the user edit one memory entry of a growth record: its description text and, optionally,
 * one replacement photo. Launch extras supply the entry's ids, current note and image URL; the
 * entry is then saved in one of two ways. With no new photo, only a changed description is posted,
 * and on success the updated fields are returned to the caller. With a photo, the path and all
 * form fields go to GrowRecordMemoryMultiPost on a background executor. The photo grid's adapter
 * list always ends with the "0" sentinel cell, and a new photo comes from the camera, a gallery
 * picker or a single-image editor via onActivityResult.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.GrowRecordMemoryEditAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.GrowRecordMemoryMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddCircleImageView;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/** 编辑成长纪录回忆 */
public class GrowRecordMemoryEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private UnSlideGridView imgGridView;
	private Button btnOk;
	private EditText tvcontent;
	private TextView tvTitle;

	private AddCircleImageView choiseImgDialog;
	private GrowRecordMemoryMultiPost post = null;
	private GrowRecordMemoryEditAdapter addImgsAdapter;
	private String imgNote = "";
	private String mainid = "";
	private String pageid = "";
	private String ctrlid = "";
	private String textctrlid = "";
	private String imgUrl = "";
	/**
	 * Static so it outlives this instance; it holds the file the camera app writes to and is read
	 * back when request code 1 returns.
	 */
	public static String image_path;
	/**
	 * Grid position of the picture opened in the single-image editor, used when request code 3
	 * returns.
	 */
	private int currentOnclickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record_photo_add);
		// Restores the camera target only if the static copy was lost, for example when the
		// process was killed while the camera app was in front.
		if (savedInstanceState != null && image_path == null) {
			image_path = savedInstanceState.getString("image_path");
		}
		// Views must be bound before initView, which sets their text and listeners.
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
		imgGridView = (UnSlideGridView) findViewById(R.id.gridView1);
		tvcontent = (EditText) findViewById(R.id.tvcontent);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		imgNote = intent.getStringExtra("imgNote");
		mainid = intent.getStringExtra("mainid");
		pageid = intent.getStringExtra("pageid");
		ctrlid = intent.getStringExtra("ctrlid");
		textctrlid = intent.getStringExtra("textctrlid");
		imgUrl = intent.getStringExtra("imgUrl");
		tvTitle.setText(StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.editorialactivities));
		tvcontent.setText(imgNote);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list holds only the sentinel, so only the text can be saved; an unchanged
				// trimmed note is rejected locally without a request.
				if (addImgsAdapter.getData().size() == 1) {// 说明没有选择图片
					if (imgNote.equals(tvcontent.getText().toString().trim())) {
						CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.nodescriptionchangednoeditingrequired));
					} else {
						editMemoryNote();
					}

				} else {
					// A photo upload requires a non-blank description; an empty trimmed string
					// stops here.
					if ("".equals(tvcontent.getText().toString().trim())) {
						CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.pleaseadddescription));
					} else {// 有图片的情况:如果用户选择了图片就请求网络将图片和文字保存到数据库
						// The chosen picture is added ahead of the sentinel, so it is at index 0.
						addPhotoHttpResponse(addImgsAdapter.getData().get(0).toString());
					}
				}
			}
		});

		addImgsAdapter = new GrowRecordMemoryEditAdapter(this);
		// Seeds the list with the sentinel, so a fresh grid has a size of one and shows only the
		// add cell.
		addImgsAdapter.getData().add("0");// 默认的加号下表为0
		imgGridView.setAdapter(addImgsAdapter);
		imgGridView.setOnItemClickListener(this);
		// Only warns when there is no session; the screen stays usable, but addPhotoHttpResponse
		// refuses to upload.
		if (StringUtils.isEmpty(this.baseApplication.getSessionId())) {
			CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, GlobalVariables.UNLLOGIN);
		}
	}

	/**
	 * The text-only save sends the note under the text control id (textctrlid) with the child's id
	 * Base64-encoded. It treats only a data content of "1" as success; any other value or a
	 * transport failure shows the edit-failure toast and keeps the screen open.
	 */
	public void editMemoryNote() {
		RequestParams params = new RequestParams();
		params.add("ouId", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		params.add("pageId", pageid);
		params.add("ctrlId", textctrlid);
		params.add("value", tvcontent.getText().toString());
		params.add("mainid", mainid);
		HttpClientUtil.asyncPost("http://api.kindergarten.example:8091/rest/albumSchool/saveContent", params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				if ("1".equals(response.getDataContent())) {
					CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.editsuccess));
					// Returns the new note together with the unchanged ids and imgUrl, so the
					// caller can update its entry without reloading.
					Intent data = new Intent();
					data.putExtra("ctrlid", ctrlid);
					data.putExtra("textctrlid", textctrlid);
					data.putExtra("imgUrl", imgUrl);
					data.putExtra("imgNote", tvcontent.getText().toString());
					data.putExtra("mainid", mainid);
					data.putExtra("pageid", pageid);
					setResult(RESULT_OK, data);
					finish();
				} else {
					CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.editfailure));
				}
			}

			@Override
			public void onFailure(String error, String content) {
				CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.editfailure));
			}

		}));
	}

	/**
	 * 异步上传图片和描述,多线程形式
	 *
	 * @param path
	 */
	private void addPhotoHttpResponse(String path) {
		// Checks the network and the session before touching the adapter list, so a refused upload
		// leaves the grid unchanged.
		if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			CommonTools.showShortToast(this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.networkconnectionnotopen));
			return;
		}
		if (StringUtils.isEmpty(this.baseApplication.getSessionId())) {
			CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, GlobalVariables.UNLLOGIN);
			return;
		}
		// remove("0") takes the Object overload, so it drops the sentinel element
		// rather than index 0.
		addImgsAdapter.getData().remove("0");
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		// Unlike editMemoryNote, this sends the id under "ouid" and carries both the image control
		// id and the text control id.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		hashmap.put("pageId", pageid);
		hashmap.put("ctrlId", ctrlid);
		hashmap.put("textctrlid", textctrlid);
		hashmap.put("value", tvcontent.getText().toString());
		hashmap.put("mainid", mainid);
		post = new GrowRecordMemoryMultiPost(list, hashmap, this);
		// Each call creates a new cached thread pool for the task, and the toast below appears at
		// once rather than after the upload ends.
		post.executeOnExecutor(Executors.newCachedThreadPool());
		CommonTools.showShortToast(this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.pleaseuploadlater));
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gridView1) {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// The last cell is the add cell. With two entries, one picture and the sentinel,
			// another pick is refused, which keeps the photo limit at one.
			if (position == addImgsAdapter.getCount() - 1) {

				if (addImgsAdapter.getCount() == 2) {// 除加号外已有一张图片
					CommonTools.showShortToast(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.selectapictureatmost));
				} else {
					// Asks the user to confirm replacing the original photo before the picker
					// dialog opens; the confirm handler closes the shared dialog only if it is
					// still showing.
					MessageDialog.confirmDialog(GrowRecordMemoryEditActivity.this, StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.confirmoth), StringUtils.getText(GrowRecordMemoryEditActivity.this, R.string.makesuretoreplacetheoriginalphot), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addPhoto();
							if (MessageDialog.dialogDel.isShowing()) {
								MessageDialog.dialogDel.dismiss();
							}
						}
					});
				}

			} else {// 单张图片编辑
				// Any other cell is a chosen picture; its local path gets a "file:/" prefix for
				// the editor, and request code 3 marks the result.
				Intent intent = new Intent(this, ImageSingleEditActivity.class);
				intent.putExtra("imgMainUrl", "file:/" + addImgsAdapter.getData().get(position));
				startActivityForResult(intent, 3);
				currentOnclickPosition = position;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void addPhoto() {
		choiseImgDialog = new AddCircleImageView(GrowRecordMemoryEditActivity.this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_photo) {// 从手机存储中选取照片
					Intent intent = new Intent(GrowRecordMemoryEditActivity.this, ImgSingleCheckActivity.class);
					Bundle bundle = new Bundle();
					ArrayList<String> selectedList = new ArrayList<String>();
					// Passes the picker the current selections minus the sentinel, so a fresh grid
					// sends an empty list.
					for (String item : addImgsAdapter.getData()) {
						if (item.equals("0")) {
							continue;
						}
						selectedList.add(item);
					}
					bundle.putStringArrayList("selectedList", selectedList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else if (id == R.id.btn_cameia) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// 系统自带相机
					UUID uuid = UUID.randomUUID();
					String sdcardPathDir = uuid.toString();
					sdcardPathDir += ".jpg";
					image_path = Constants.CAMERAIMG + sdcardPathDir;
					File file = new File(image_path);
					if (file.exists()) {// 判断文件是否已经存在，存在则删除
						file.delete();
					}
					// With EXTRA_OUTPUT the camera writes the full image to this file, which is
					// why the result handler reads image_path instead of the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 1);
				} else if (id == R.id.btn_cancel) {
				}
			}
		}, false);
		choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addbabyshow), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from all three request codes are ignored here, so the later
		// checks only ever see RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 相机返回的处理
		if (requestCode == 1 && resultCode == RESULT_OK) {
			File filetemp = new File(image_path);
			try {
				final Uri uri = Uri.fromFile(filetemp);
				// 获得图片的宽高
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass decodes only the bounds into options and yields no pixels; the
				// stream is reopened because the first one has been read and closed.
				options.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(uri);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					IoUtils.closeSilently(in);
				}
				// An inSampleSize of 4 decodes each side at a quarter, e.g. a 4000x3000 capture
				// becomes a 1000x750 bitmap, which is then inserted into the system gallery.
				options.inSampleSize = 4;
				options.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(uri);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					IoUtils.closeSilently(in);
				}
				MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
				// 刷新相册
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				// The full-size file path, not the reduced bitmap, is what the grid shows and what
				// gets uploaded. If the file cannot be opened, the catch below leaves the grid
				// unchanged.
				addImgsAdapter.addTofirst(image_path);
				addImgsAdapter.notifyDataSetChanged();
			} catch (FileNotFoundException e) {
			}
		}
		// 从手机选择照片返回处理
		if (requestCode == 2) {
			// The picker result replaces the whole selection: the list is rebuilt from the
			// sentinel, then each returned path is put in front of it.
			addImgsAdapter.getData().clear();
			addImgsAdapter.getData().add("0");
			ArrayList<String> pathList = data.getExtras().getStringArrayList("files");
			for (String item : pathList) {
				addImgsAdapter.addTofirst(item);
			}
			addImgsAdapter.notifyDataSetChanged();
		}

		if (requestCode == 3 && resultCode == RESULT_OK) {
			// The editor sets this flag when the picture should be dropped; the item at the stored
			// position is then removed from the grid.
			boolean isCancle = data.getExtras().getBoolean("isCanle", false);
			if (isCancle) {
				addImgsAdapter.removeItem(currentOnclickPosition);
				addImgsAdapter.notifyDataSetChanged();
			}
		}

	}

}
