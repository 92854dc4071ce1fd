/*
 * Shows the device's media images in a grid for picking several at once, and hands the picked file
 * paths back to the caller. init loads a map of ImgCheckModel entries keyed by position. It marks
 * as checked the entries whose path matches the caller's "selectedList", then binds the map to the
 * grid adapter. Each grid click toggles one entry, keeps filelist in step with it and redraws the
 * grid. sendfiles returns filelist, while the back button or back key cancels with no data.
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

public class ImgGridViewCheckActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private TextView tvTitle;
    /**
     * 图片选择的最大数量
     */
    private final int IMGMASSIEZE = 30;

    /**
     * Paths chosen so far, in selection order. This is the list returned under "files", and its
     * size is what the selection cap is checked against.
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
        // Every path the caller passes is copied into filelist even if no media image matches it,
        // so such paths still count toward the cap and are returned by sendfiles.
        if (getIntent().getStringArrayListExtra("selectedList") != null) {
            for (String selectedImage : getIntent().getStringArrayListExtra(
                    "selectedList")) {
                filelist.add(selectedImage);

                for (ImgCheckModel imgCheckModel : mediaImage.values()) {
                    // An empty path skips the comparison loop, but it has already been added to
                    // filelist.
                    if (StringUtils.isEmpty(selectedImage)) {
                        break;
                    }
                    // Matching ignores case and does not stop at the first hit, so every model
                    // with this path is marked, and each is changed in place.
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
                // Example: with 30 paths already in filelist, a click on an unselected image only
                // shows the limit toast and changes neither the list nor the map.
                if (filelist.size() == IMGMASSIEZE) {
                    CommonTools.showShortToast(this, "最多只能选择"
                            + IMGMASSIEZE + "张图片");
                } else {
                    filelist.add(mediaImage.get(position).absolutePath);
                    mediaImage.put(position,
                            new ImgCheckModel(mediaImage.get(position).url,
                                    mediaImage.get(position).absolutePath, true));
                }
            } else {
                // remove(Object) drops only the first exactly equal string. A path that came from
                // "selectedList" in a different letter case therefore stays in filelist.
                filelist.remove(mediaImage.get(position).absolutePath);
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
                if (filelist.size() == IMGMASSIEZE) {
                    CommonTools.showShortToast(this, "最多只能选择"
                            + IMGMASSIEZE + "张图片");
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

    /**
     * The extras are added to the launching Intent, so the result also carries that Intent's
     * existing extras next to "files".
     */
    public void sendfiles(View v) {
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
        // For the back key the activity is cancelled and finished, and the key is still passed on
        // to the superclass afterwards.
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
