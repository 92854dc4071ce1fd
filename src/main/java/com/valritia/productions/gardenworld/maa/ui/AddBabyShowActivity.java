/*
 * Builds a growth-record post from photos, an optional weight and height, free text and a public
 * flag, then hands it to BabyShowMultiPost for background upload. Photos come back through
 * onActivityResult from a camera capture (request 1) or a gallery picker (request 2), and the edit
 * screen (request 3) can remove one. All photos are kept as file paths in the AddImgsAdapter list.
 * That list also holds a "0" entry, which the grid shows as the add tile in its last position. The
 * camera target path is kept in the static image_path and saved with the instance state until the
 * capture result arrives. The OK button validates the form, strips the placeholder, starts the
 * upload and closes the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.adapter.AddImgsAdapter;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.components.BabyShowMultiPost;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.AddCircleImageView;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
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
 * 添加宝宝秀
 */
public class AddBabyShowActivity extends BaseActivity implements OnItemClickListener, OnItemSelectedListener {

    private CheckBox ckOpen;// 是否公开
    private EditText tvcontent;// 留言
    private UnSlideGridView imgGridView;// 选择图片
    private AddImgsAdapter addImgsAdapter;

    /**
     * Grid position of the photo opened for editing, read back when request 3 returns so the right
     * item can be removed.
     */
    private int currentOnclickPosition;

    private AddCircleImageView choiseImgDialog;
    /**
     * Static, so it outlives this instance; onCreate restores it from the saved state only when it
     * is null.
     */
    public static String image_path;

    /**
     * Sent as isOpen "1" or "0"; toggled by ckOpen's click listener.
     */
    private boolean isOpen = true; // 是否公开，默认公开
    private TextView tvTitle;

    private EditText etWeight; // 体重
    private EditText etHeight; // 身高
    private Button btnOk;

    private BabyShowMultiPost post = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The process may be recreated while the camera app runs; the saved path restores the
        // capture target so the request 1 result can still find the file.
        if (savedInstanceState != null && image_path == null) {
            image_path = savedInstanceState.getString("image_path");
        }
        setContentView(R.layout.activity_addbabyshow);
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
        ckOpen = (CheckBox) findViewById(R.id.ckOpen);
        imgGridView = (UnSlideGridView) findViewById(R.id.gridView1);
        tvcontent = (EditText) findViewById(R.id.tvcontent);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etWeight = (EditText) findViewById(R.id.etWeight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(AddBabyShowActivity.this, R.string.growthrecord));

        ckOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box means private: it shows the unopen drawable and clears isOpen, so
                // the default unchecked state posts publicly.
                if (ckOpen.isChecked()) {
                    ckOpen.setBackgroundResource(R.drawable.unopen);
                    isOpen = false;
                } else {
                    ckOpen.setBackgroundResource(R.drawable.open);
                    isOpen = true;
                }
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                // Without a session id nothing is validated or sent.
                if (StringUtils.isEmpty(baseApplication.getSessionId())) {
                    CommonTools
                            .showShortToast(AddBabyShowActivity.this, GlobalVariables.UNLLOGIN);
                    return;
                }

                ArrayList<String> imgUrls = new ArrayList<String>();
                // A size above 1 means at least one photo besides the "0" placeholder.
                if (addImgsAdapter.getData().size() > 1) {
                    // Weight and height are optional, but when filled they must lie in 1..1000
                    // inclusive: "0" and "1001" are rejected, while "1000" passes.
                    if (!StringUtils.isEmpty(etWeight.getText().toString())
                            && (Integer.parseInt(etWeight.getText().toString()) < 1 || Integer
                            .parseInt(etWeight.getText().toString()) > 1000)) {
                        CommonTools.showShortToast(AddBabyShowActivity.this,
                                StringUtils.getText(AddBabyShowActivity.this, R.string.pleasefillinthewrongweight));
                        return;
                    }
                    if (!StringUtils.isEmpty(etHeight.getText().toString())
                            && (Integer.parseInt(etHeight.getText().toString()) < 1 || Integer
                            .parseInt(etHeight.getText().toString()) > 1000)) {
                        CommonTools.showShortToast(AddBabyShowActivity.this,
                                StringUtils.getText(AddBabyShowActivity.this, R.string.pleasefillinthewrongheight));
                        return;
                    }
                    // 去掉"添加"占位项
                    addImgsAdapter.getData().remove("0");
                    for (String Iimg : addImgsAdapter.getData()) {
                        imgUrls.add(Iimg);
                    }
                    // All fields go out as strings; an empty weight or height is sent as an empty
                    // string.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("s_id", baseApplication.getSessionId());
                    params.put("weight", etWeight.getText().toString());
                    params.put("height", etHeight.getText().toString());
                    params.put("content", tvcontent.getText().toString());
                    if (isOpen)
                        params.put("isOpen", "1");
                    else
                        params.put("isOpen", "0");

                    // The upload runs on its own cached thread pool and is started before
                    // finish(), which closes the screen without waiting for it.
                    post = new BabyShowMultiPost(imgUrls, params);
                    post.executeOnExecutor(Executors.newCachedThreadPool());

                    CommonTools.showShortToast(AddBabyShowActivity.this,
                            StringUtils.getText(AddBabyShowActivity.this, R.string.uploadpleasewaitamoment));
                    finish();

                } else {
                    CommonTools.showShortToast(AddBabyShowActivity.this,
                            StringUtils.getText(AddBabyShowActivity.this, R.string.pleaseaddbabycutephotos));
                    return;
                }
            }
        });

        // Limits input to digits with no sign or decimal point, matching the integer parsing in
        // the OK handler.
        etHeight.setKeyListener(new DigitsKeyListener(false, false));
        etWeight.setKeyListener(new DigitsKeyListener(false, false));

        // 图片选择区
        addImgsAdapter = new AddImgsAdapter(this);
        // The "0" entry is the add tile; onItemClick treats the grid's last position as that tile.
        addImgsAdapter.getData().add("0");
        imgGridView.setAdapter(addImgsAdapter);
        imgGridView.setOnItemClickListener(this);

        // Only a warning here; the OK handler repeats the check and blocks sending.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(AddBabyShowActivity.this, GlobalVariables.UNLLOGIN);
        }
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gridView1) {
            // Any position other than the last opens that photo in ImageSingleEditActivity under
            // request code 3.
            if (position == addImgsAdapter.getCount() - 1) { // 点击加号
                addPhoto();
            } else {// 点击图片
                Intent intent = new Intent(this, ImageSingleEditActivity.class);
                intent.putExtra("imgMainUrl", "file:/" + addImgsAdapter.getData().get(position));
                startActivityForResult(intent, 3);
                // Stored so that the result of request 3 removes the right item.
                currentOnclickPosition = position;
            }
        }
    }

    /**
     * 拍照相关
     */
    public void addPhoto() {
        choiseImgDialog = new AddCircleImageView(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_photo) {
                    /* 去手机相册选择图片 */
                    Intent intent = new Intent(AddBabyShowActivity.this, ImgGridViewCheckActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<String> selectedList = new ArrayList<String>();
                    // The picker receives the current photos as selectedList, without the
                    // placeholder.
                    for (String imgString : addImgsAdapter.getData()) {
                        if (imgString.equals("0"))
                            continue;
                        else
                            selectedList.add(imgString);
                    }
                    bundle.putStringArrayList("selectedList", selectedList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                } else if (id == R.id.btn_cameia) {
                    // 调用摄像头
                    Intent intent2 = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Random file name under Constants.CAMERAIMG. The path goes into image_path
                    // before launch because onActivityResult reads the captured file from there.
                    String imageUrl = UUID.randomUUID().toString() + ".jpg";
                    image_path = Constants.CAMERAIMG + imageUrl;
                    File file = new File(image_path);
                    // Any old file with that name is deleted before its path is handed to the
                    // camera as the output target.
                    if (file.exists()) {
                        file.delete();
                    }

                    intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    startActivityForResult(intent2, 1);
                }
            }
        }, false);

        choiseImgDialog.showAtLocation((View) findViewById(R.id.lay_addbabyshow),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cancelled or failed result is dropped here, including a cancelled picker or edit
        // screen.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (image_path == null)
                return;
            File file = new File(image_path);
            try {
                // 先获取到图片的路径
                Uri uri = Uri.fromFile(file);
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;

                // 只读取图片的属性（如高和宽），不加载到内存
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    BitmapFactory.decodeStream(in, null, newOpts);
                } finally {
                    IoUtils.closeSilently(in);
                }
                // A sample size of 4 keeps every fourth pixel in each dimension, so a 4000x3000
                // photo decodes to 1000x750; this smaller bitmap is what goes into the gallery.
                newOpts.inSampleSize = 4;
                newOpts.inJustDecodeBounds = false;

                // 按1/4尺寸再次解析
                Bitmap bitmap2;
                InputStream in2 = getContentResolver().openInputStream(uri);
                try {
                    bitmap2 = BitmapFactory.decodeStream(in2, null, newOpts);
                } finally {
                    IoUtils.closeSilently(in2);
                }

                // 插入相册
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        bitmap2, null, null);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));
                // The grid gets the full-size file path, not the downsampled bitmap.
                addImgsAdapter.addTofirst(image_path);
                addImgsAdapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                // 拍摄的图片不存在时忽略
            }
        }
        // The picker's "files" list replaces the current photos: the list is reset to only the
        // placeholder, and then each returned path is added with addTofirst.
        if (requestCode == 2) {// 多选
            addImgsAdapter.getData().clear();
            addImgsAdapter.getData().add("0");
            Bundle l = data.getExtras();
            for (String filestring : l.getStringArrayList("files")) {
                addImgsAdapter.addTofirst(filestring);
            }
            addImgsAdapter.notifyDataSetChanged();
        }
        if (requestCode == 3) {// 编辑照片
            if (resultCode == RESULT_OK) {
                // The edit screen returns isCanle true when the photo should be removed; if the
                // extra is missing, the photo is kept.
                boolean isCanle = data.getExtras().getBoolean("isCanle", false);
                if (isCanle) { // 删除该图片
                    addImgsAdapter.removeItem(currentOnclickPosition);
                    addImgsAdapter.notifyDataSetChanged();

                }
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
