/*
 * Shows one image from the "imgMainUrl" extra in a DragImageView and returns whether it should be
 * kept. Once layout runs, the view is told the usable screen size, and a loaded bitmap is resized
 * against the screen width. confirm returns RESULT_OK with the boolean extra "isCanle", set to the
 * inverse of the checkbox, while the back key returns RESULT_CANCELED. An empty URL returns
 * RESULT_OK with "isCanle" true straight away.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;

import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.DragImageView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageSingleEditActivity extends BaseActivity {

    private DragImageView imgMain;              // 图片
    private CheckBox chBox;                     // 删除图片

    /**
     * Static, so the loader and the options are shared by all instances and replaced on each
     * onCreate.
     */
    private static ImageLoader imageLoader;

    private static DisplayImageOptions options;

    private String imgMainUrl;

    private int state_height;                          // 状态栏的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagesingle_edit);
        imgMainUrl = getIntent().getStringExtra("imgMainUrl");
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);
        // RGB_565 stores two bytes per pixel instead of four and drops alpha; empty URIs and
        // failed loads show their own drawables.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisk(true)// 是否緩存到sd卡上
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        imgMain = (DragImageView) findViewById(R.id.imgMain);// 初始化图片控件
        imgMain.setmActivity(this);
        imgMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {// 布局完成后设置图片控件可用的屏幕尺寸
                // Because state_height is set back to 0 below, this block runs on every layout
                // pass. The usable height is the screen height minus the top of the visible frame,
                // for example 1920 - 63 = 1857.
                if (state_height == 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    state_height = frame.top;// 获取状态的高度
                    imgMain.setScreen_H(height - state_height);
                    imgMain.setScreen_W(width);
                    state_height = 0;
                }

            }
        });
        chBox=(CheckBox)findViewById(R.id.cBox);
    }

    @Override
    protected void initView() {
        // An empty URL ends the screen at once with RESULT_OK and isCanle true, the same result as
        // confirming with the checkbox cleared.
        if(StringUtils.isEmpty(imgMainUrl)){
            CommonTools.showShortToast(this,"错误图片,已经删除此图片");
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCanle", true);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            imageLoader.displayImage(imgMainUrl, imgMain, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a completed load is handled here. The loaded bitmap is replaced by the
                    // result of ImageUtils.resizeImageByWidth at screen width, and the other
                    // callbacks leave the placeholder and error images from the options in place.
                    imgMain.setImageBitmap(ImageUtils.resizeImageByWidth(bitmap, width));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    public void confirm(View v) {
        isDelImage();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED with no data, so the caller gets no isCanle; the event
        // still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    // 删除图片的方法
    public void isDelImage() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // A checked box gives isCanle false and an unchecked one gives true; the activity's own
        // intent is reused to carry the value back.
        bundle.putBoolean("isCanle", !chBox.isChecked());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
