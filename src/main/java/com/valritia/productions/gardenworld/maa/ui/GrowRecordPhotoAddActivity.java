/*
 * Lets the user choose one photo from a picker or the camera, optionally open it in an editor,
 * enter a description, and upload it. The grid adapter's data list holds the chosen paths plus a
 * "0" placeholder that stands for the add tile. The last grid position is treated as that tile,
 * and a count of two (one photo plus the tile) blocks further additions. Saving checks for a photo
 * and a description, takes the first real path, and starts a GrowRecordPhotoMultiPost with the
 * child's ids and the note. The camera output path lives in the static image_path and is also kept
 * in saved instance state.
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
import com.valritia.productions.gardenworld.maa.adapter.GrowRecordPhotoAddAdapter;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.components.GrowRecordPhotoMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddCircleImageView;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Only onItemClick does work; both selection callbacks are empty.
 */
public class GrowRecordPhotoAddActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private TextView tvTitle;
    private EditText tvcontent;
    private UnSlideGridView imgGridView; // 添加图片GridView
    /**
     * Path the camera is asked to write to. It is static and also saved in onSaveInstanceState, so
     * the camera result can still find it after this activity is recreated.
     */
    public static String image_path;  //照相
    private GrowRecordPhotoAddAdapter addImgsAdapter;
    private Button btnOk;
    private AddCircleImageView choiseImgDialog;
    /**
     * Grid position sent to the editor. It is removed if the editor's result marks it as
     * cancelled.
     */
    private int currentOnclickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores from the bundle only when the static field is empty, as it is after the process
        // has been recreated.
        if (savedInstanceState != null && image_path == null) {
            image_path = savedInstanceState.getString("image_path");
        }
        setContentView(R.layout.activity_grow_record_photo_add);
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
        tvTitle.setText(StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.growthalbum));
        btnOk.setText(StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.save));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of one means only the "0" placeholder is present, so no photo has been
                // chosen yet.
                if (addImgsAdapter.getData().size() == 1) {
                    CommonTools.showShortToast(GrowRecordPhotoAddActivity.this, StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.pleaseselectchildrenphotos));
                } else if ("".equals(tvcontent.getText().toString().trim())) {
                    CommonTools.showShortToast(GrowRecordPhotoAddActivity.this, StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.pleaseadddescription));
                } else {
                    // Drops the placeholder by value so that get(0) is the chosen photo path. The
                    // tile is added back right after the path is read.
                    addImgsAdapter.getData().remove("0");
                    String filePath = addImgsAdapter.getData().get(0).toString();
                    addImgsAdapter.getData().add("0");
                    // Only the single path read above is uploaded.
                    addPhotoHttpResponse(filePath);
                }
            }
        });

        // 添加图片适配器
        addImgsAdapter = new GrowRecordPhotoAddAdapter(GrowRecordPhotoAddActivity.this);
        // Seeds the placeholder that the grid shows as the add tile and that all "0" checks in
        // this class look for.
        addImgsAdapter.getData().add("0");
        imgGridView.setAdapter(addImgsAdapter);
        imgGridView.setOnItemClickListener(this);
        // Only warns when there is no session. addPhotoHttpResponse checks again and refuses to
        // upload.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
        }
    }

    private GrowRecordPhotoMultiPost post = null;

    // Add photo HTTP request
    private void addPhotoHttpResponse(String path) {
        // Network and session are checked before any request fields are built, and either failure
        // ends with just a toast.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            CommonTools.showShortToast(this, StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.networkconnectionnotopen));
            return;
        }
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        // Form fields: "ouid" is the Base64 of currentChild's getNkId, "note" is the raw
        // description, and "childid" is the child id.
        HashMap<String, String> getComments = new HashMap<>();
        getComments.put("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
        getComments.put("note", tvcontent.getText().toString());
        getComments.put("childid", BaseApplication.currentChild.getId());
        post = new GrowRecordPhotoMultiPost(list, getComments, this);
        // Each upload gets a new cached thread pool. The "please wait" toast is shown as soon as
        // the task starts, not when it completes.
        post.executeOnExecutor(Executors.newCachedThreadPool());
        CommonTools.showShortToast(this, StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.uploadpleasewaitamoment));

    }

    // 返回
    public void onBackBtn(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (parent.getId() == R.id.gridView1) {
            InputMethodManager imm = (InputMethodManager) view
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so the description field does not cover the grid or the popup.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (position == (addImgsAdapter.getCount() - 1)) {
                // The count includes the add tile. Two means one photo plus the tile, so only one
                // photo can be chosen.
                if (addImgsAdapter.getCount() == 2) {
                    CommonTools.showShortToast(GrowRecordPhotoAddActivity.this, StringUtils.getText(GrowRecordPhotoAddActivity.this, R.string.selectapictureatmost));
                } else {
                    addPhoto();
                }
            } else {
                Intent intent = new Intent(GrowRecordPhotoAddActivity.this,
                        ImageSingleEditActivity.class);
                // Any tile other than the last opens the editor with "file:/" prefixed to the
                // stored path, under request code 3.
                intent.putExtra("imgMainUrl", "file:/" + addImgsAdapter.getData().get(position));
                startActivityForResult(intent, 3);
                // Saved here and read in onActivityResult, which runs only after the editor
                // returns.
                this.currentOnclickPosition = position;
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Add photo from the phone or photos
    public void addPhoto() {
        // Popup with two buttons: btn_photo opens the in-app picker and btn_cameia starts the
        // system camera.
        choiseImgDialog = new AddCircleImageView(GrowRecordPhotoAddActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.btn_photo) {
                            Intent intent = new Intent(GrowRecordPhotoAddActivity.this,
                                    ImgSingleCheckActivity.class);
                            Bundle bundle = new Bundle();
                            ArrayList<String> list = new ArrayList<>();
                            // The picker receives the current selections with the "0" placeholder
                            // filtered out.
                            for (String str : addImgsAdapter.getData()) {
                                if (str.equals("0")) {
                                    continue;
                                }
                                list.add(str);
                            }
                            bundle.putStringArrayList("selectedList", list);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 2);
                        } else if (viewId == R.id.btn_cameia) {
                            Intent intent = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            // A random UUID file name under Constants.CAMERAIMG. Any existing file
                            // with that name is deleted, and EXTRA_OUTPUT asks the camera to write
                            // the photo there.
                            String path = UUID.randomUUID().toString() + ".jpg";
                            image_path = Constants.CAMERAIMG + path;
                            File img = new File(image_path);
                            if (img.exists()) {
                                img.delete();
                            }
                            Uri photoUri = Uri.fromFile(img);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, 1);
                        }
                    }
                }, false);

        // Shown at the bottom centre, anchored to the lay_addbabyshow layout.
        choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addbabyshow), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Every branch below runs only when the result is RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Reads the static image_path set when the camera was launched, or restored in
            // onCreate.
            File img = new File(image_path);
            Uri photoUri;
            try {
                photoUri = Uri.fromFile(img);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the bounds. The second decode then uses a fixed
                // inSampleSize of 4, so a 4000x3000 photo decodes to 1000x750.
                opts.inJustDecodeBounds = true;
                InputStream boundsIn = getContentResolver().openInputStream(photoUri);
                BitmapFactory.decodeStream(boundsIn, null, opts);
                IoUtils.closeSilently(boundsIn);
                opts.inSampleSize = 4;
                opts.inJustDecodeBounds = false;
                // The stream is reopened because the bounds pass has already consumed the first
                // one.
                InputStream pixelsIn = getContentResolver().openInputStream(photoUri);
                Bitmap bitmap = BitmapFactory.decodeStream(pixelsIn, null, opts);
                IoUtils.closeSilently(pixelsIn);
                // Save the picture
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                // Ask the media scanner to pick up the new file
                Intent camearUpdateIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                // Broadcasts a media scan for the camera file so other apps can see it.
                sendBroadcast(camearUpdateIntent);
                // The full-size file path is added to the grid; the downsampled bitmap is only
                // used for the MediaStore insert above.
                addImgsAdapter.addTofirst(image_path);
                addImgsAdapter.notifyDataSetChanged();
            } catch (FileNotFoundException e1) {
                // no photo was written; nothing to add
            }
        }

        // A picker result rebuilds the list from scratch: it clears it, re-adds "0", then adds
        // each returned path.
        if (requestCode == 2) {
            addImgsAdapter.getData().clear();
            addImgsAdapter.getData().add("0");
            // Expects the extras to be present with a "files" string list.
            Bundle bundle = intent.getExtras();
            ArrayList<String> list = bundle.getStringArrayList("files");
            for (String str : list) {
                addImgsAdapter.addTofirst(str);
            }
            addImgsAdapter.notifyDataSetChanged();
        }

        // Remove the picture when the edit screen reports it as deleted
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            // The editor reports a deleted image through "isCanle". When it is true, the tile at
            // the saved position is removed.
            boolean isCanle = bundle.getBoolean("isCanle", false);
            if (isCanle) {
                addImgsAdapter.removeItem(currentOnclickPosition);
                addImgsAdapter.notifyDataSetChanged();
            }
        }
    }

}
