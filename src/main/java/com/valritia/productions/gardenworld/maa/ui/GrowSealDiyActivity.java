/*
 * Opens the collage editing screen for the images chosen in GrowSealCheckImageActivity. onCreate
 * binds the views first and then calls initView, which needs tvTitle and stickerView to be set
 * already. initView reads the image paths and the background string from the extras and then
 * builds the StickerView. That setup gives the view a delete icon and a zoom icon and adds one
 * centered blue text sticker.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.widgets.sticker.BitmapStickerIcon;
import com.valritia.productions.gardenworld.maa.widgets.sticker.DeleteIconEvent;
import com.valritia.productions.gardenworld.maa.widgets.sticker.StickerView;
import com.valritia.productions.gardenworld.maa.widgets.sticker.TextSticker;
import com.valritia.productions.gardenworld.maa.widgets.sticker.ZoomIconEvent;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GrowSealDiyActivity  extends BaseActivity{
    private TextView tvTitle;
    private StickerView stickerView;
    private ArrayList<String> files;
    private ImageView img;
    private String background;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growsealdiy_layout);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle  = (TextView)findViewById(R.id.tvTitle);
        stickerView = (StickerView)findViewById(R.id.stickerview);
        img = (ImageView)findViewById(R.id.img);
    }
    @Override
    protected void initView() {
        tvTitle.setText("拼图");
        // Expects the extras set by GrowSealCheckImageActivity.sendfiles: a "files" string list
        // and a "background" string.
        Bundle bundle = getIntent().getExtras();
         files = bundle.getStringArrayList("files");
        background = bundle.getString("background");
        initStickerView();
    }

    public void onBackBtn(View view){
        finish();
    }

    private void initStickerView() {
        // 0: top-left corner, 3: bottom-right corner
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        // Tapping the top-left icon runs DeleteIconEvent on the sticker it belongs to.
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        // The bottom-right icon runs ZoomIconEvent, so dragging it scales the sticker.
        zoomIcon.setIconEvent(new ZoomIconEvent());

        // Both corner icons are handed to the view in a single list.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));

        TextSticker sticker = new TextSticker(this);
        sticker.setText("Hello, world!");
        sticker.setTextColor(Color.BLUE);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Called only after the text, color and alignment are all set, so the sizing works from
        // the final text.
        sticker.resizeText();

        stickerView.addSticker(sticker);
    }
}
