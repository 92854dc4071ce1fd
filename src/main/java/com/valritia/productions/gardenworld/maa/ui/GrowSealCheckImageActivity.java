/*
 * Lets the user tick images from the device gallery in a grid and, once exactly the requested
 * number are ticked, sends their file paths on to GrowSealDiyActivity. init loads a position-keyed
 * map of images from ImageUtils, reads the required count ("size") and a "background" string from
 * the launching intent, and gives the map to the adapter. Each tap toggles one entry: filelist
 * gains or loses that image's absolute path, and the map slot is replaced by a new ImgCheckModel
 * with the flipped checked flag before the grid redraws. sendfiles is the only way forward, and it
 * checks the count.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.adapter.ImgGridViewCheckAdapter;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *@Description: 成长印记多选图片
 */
public class GrowSealCheckImageActivity extends BaseActivity  implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private TextView tvTitle;
    private GridView gridView;
    /**
     * Paths of the ticked images in tap order; this list is what sendfiles passes on.
     */
    private ArrayList<String> filelist;
    private ImgGridViewCheckAdapter adapter;
    /**
     * Keyed by grid position and shared with the adapter, so replacing an entry here changes how
     * that cell is drawn after notifyDataSetChanged.
     */
    private HashMap<Integer,ImgCheckModel> mediaImage;
    /**
     * Required image count. With no "size" extra it stays 0, so filelist.size()==0 already equals
     * it: every tap shows the limit toast and sendfiles goes ahead with an empty list.
     */
    private int IMGMASSIEZE = 0;
    private String background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_gridview_check_activity);
        init();
    }

    /**
     * @method: 功能：初始化
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("相册");
        gridView = (GridView)findViewById(R.id.gridview);
        filelist = new ArrayList<>();
        mediaImage = ImageUtils.getMediaImage(this);
        IMGMASSIEZE =getIntent().getIntExtra("size",0);
        background = getIntent().getStringExtra("background");
        adapter = new ImgGridViewCheckAdapter(this,mediaImage);
        // With both flags false, the image loader is not paused while the grid scrolls or flings.
        gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // A tapped cell whose image2 view is GONE is treated as not yet selected; any other
            // visibility means the tap deselects it.
            if(view.findViewById(R.id.image2).getVisibility() == View.GONE){
                // Equality is enough here because the list can only grow one path per tap, e.g.
                // with size 3 and three chosen, a fourth tap is refused.
                if (filelist.size()==IMGMASSIEZE){
                    CommonTools.showShortToast(this, "最多只能选择" + IMGMASSIEZE+"张图片");
                }else {
                    filelist.add(mediaImage.get(position).absolutePath);
                    // The map entry is replaced rather than edited, keeping url and path and
                    // setting the checked flag to true.
                    mediaImage.put(position,new ImgCheckModel(mediaImage.get(position).url,mediaImage.get(position).absolutePath,true));
                }
            }else {
                // Removes the first equal path from the list, then marks the map entry unchecked.
                filelist.remove(mediaImage.get(position).absolutePath);
                mediaImage.put(position,new ImgCheckModel(mediaImage.get(position).url,mediaImage.get(position).absolutePath,false));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonTools.showShortToast(this, "图片加载错误!");
        }
    }

    @Override
    protected void findViewById() {

    }  @Override
    protected void initView() {
    }
    /**
     * Same toggle driven by the cell's CheckBox: an unchecked box means the tap selects. The map
     * entry is rewritten with the inverse of the box before the limit check runs.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        try {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cBox);
            mediaImage.put(position,new ImgCheckModel(mediaImage.get(position).url,mediaImage.get(position).absolutePath,!checkBox.isChecked()));
            if(!checkBox.isChecked()){
                if (filelist.size()==IMGMASSIEZE){
                    CommonTools.showShortToast(this, "最多只能选择" + IMGMASSIEZE+"张图片");
                    checkBox.setChecked(false);
                }else {
                    filelist.add(mediaImage.get(position).absolutePath);
                }
            }else {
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
     * @method: 功能：发送图片
     */
    public void sendfiles(View view) {
        // Requires exactly IMGMASSIEZE paths, not just at most, e.g. size 4 with three picked
        // shows the "must choose 4" toast.
        if (filelist.size()==IMGMASSIEZE) {
            Intent intent = new Intent(this,GrowSealDiyActivity.class);
            Bundle bundle = new Bundle();
            // The "files" and "background" keys are the ones GrowSealDiyActivity.initView reads
            // back.
            bundle.putStringArrayList("files", filelist);
            bundle.putString("background",background);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            CommonTools.showShortToast(this, "必须选择" + IMGMASSIEZE + "张图片");
        }
    }
    public void onBackBtn(View view){
        finish();
    }
}
