/*
 * Shows the device's media images in a grid and lets a tap select at most one, which is then
 * handed back to the caller as a file path. init loads the map of ImgCheckModel entries keyed by
 * position. It marks the entries matching the caller's "selectedList" and copies those paths into
 * filelist. A click selects only while filelist is empty and deselects by path, then redraws the
 * grid. sendfiles returns filelist under "files" with RESULT_OK, while back cancels with no data.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.adapter.ImgGridViewCheckAdapter;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ImgSingleCheckActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private TextView tvTitle;
    /**
     * Paths returned under "files". A new tap selection is allowed only while this list is empty.
     */
    private ArrayList<String> filelist;
    private GridView gridView;
    private ImgGridViewCheckAdapter adapter;
    private HashMap<Integer, ImgCheckModel> mediaImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_gridview_check_activity);
        init();
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("相册");
        gridView = (GridView) findViewById(R.id.gridview);
        filelist = new ArrayList<String>();
        mediaImage = ImageUtils.getMediaImage(this);
        ArrayList<String> selectedImageList = new ArrayList<String>();
        // Every caller path is kept whether or not it matches an image. A caller passing three
        // paths leaves filelist at size 3, and that blocks new tap selections until it is empty
        // again.
        if (getIntent().getStringArrayListExtra("selectedList")!=null) {
			for (String selectedImage : getIntent().getStringArrayListExtra("selectedList")) {
				filelist.add(selectedImage);
				
				for (ImgCheckModel imgCheckModel : mediaImage.values()) {
					// An empty path skips matching but stays in filelist.
					if (StringUtils.isEmpty(selectedImage)) {
						break;
					}
					// Matching ignores case and does not stop at the first hit, so every model
					// with this path is marked, in place.
					if (selectedImage.equalsIgnoreCase(imgCheckModel.absolutePath)) {
						imgCheckModel.isChecked = true;
					}
				}
			}
		}
        adapter = new ImgGridViewCheckAdapter(this, mediaImage);
        // Images loading
        gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                false, false));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ImageView image2 = (ImageView) view.findViewById(R.id.image2);
            if (image2.getVisibility() == View.GONE) {
                // Example: with one path already in filelist, tapping another unselected image
                // only shows the one-image toast. The check uses >=, so lists preloaded with more
                // than one path are blocked too.
                if (filelist.size() >= 1) {
                    CommonTools.showShortToast(this, "最多只能选择"
                            + 1 + "张图片");
                } else {
                    filelist.add(mediaImage.get(position).absolutePath);
                    mediaImage.put(position,
                            new ImgCheckModel(mediaImage.get(position).url,
                                    mediaImage.get(position).absolutePath, true));
                }
            } else {
                // Deselecting drops the first equal path from filelist, using a case-insensitive
                // comparison.
                for (int i = 0; i < filelist.size(); i++) {
                    if (filelist.get(i).equalsIgnoreCase(mediaImage.get(position).absolutePath)) {
                        filelist.remove(i);
                        // The break limits this to one removal, so a path that appears twice in
                        // filelist keeps one copy.
                        break;
                    }
                }
                // The map entry is unchecked even if no path in filelist matched.
                mediaImage.put(position,
                        new ImgCheckModel(mediaImage.get(position).url,
                                mediaImage.get(position).absolutePath, false));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonTools.showShortToast(this, "图片加载错误!");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            CheckBox cBox = (CheckBox) view.findViewById(R.id.cBox);
            mediaImage.put(position,
                    new ImgCheckModel(mediaImage.get(position).url,
                            mediaImage.get(position).absolutePath, !cBox
                            .isChecked()));
            if (!cBox.isChecked()) {
                if (filelist.size() == 9) {
                    CommonTools.showShortToast(this, "最多只能选择"
                            + 9 + "张图片");
                    cBox.setChecked(false);
                } else {
                    filelist.add(mediaImage.get(position).absolutePath);
                }
            } else {
                filelist.remove(mediaImage.get(position).absolutePath);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonTools.showShortToast(this, "图片加载错误！");
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void sendfiles(View v) {
        // Reuses the launching Intent, so the result carries its existing extras as well as
        // "files".
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("files", filelist);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onBackBtn(View v) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and finishes, and the key is still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
    }
}
