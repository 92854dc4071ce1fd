/*
 * Feeds a list of rows that each show a remotely loaded picture and a caption, taken from string
 * maps with the keys "img" and "name". The constructor borrows the owning activity's image loader
 * and builds one set of display options shared by every row. setDataList copies the caller's maps
 * into the adapter's own list and redraws. getView then reads that list by position, reusing
 * recycled row views through a Holder kept as the view tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.ClassicSongsActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取经典儿歌分组信息
 */
public class ClassicSongsAdapter extends BaseAdapter {

    private ClassicSongsActivity context;
    private List<HashMap<String, String>> dataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ClassicSongsAdapter(ClassicSongsActivity context){
        this.context = context;
        this.dataList = new ArrayList<HashMap<String, String>>();
        this.imageLoader = context.getImageLoader();
        // Built once for all rows: a placeholder while loading or for an empty address, an error
        // image on failure, memory and disk caching, EXIF orientation, integer subsampling and
        // two-byte RGB_565 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        // A row is inflated and its image sized only when no recycled view is offered, so a
        // recycled row keeps the size it got here.
        if(convertView == null){
            h = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
            h.imgStorycate = (ImageView) convertView.findViewById(R.id.img_cate);
            android.view.ViewGroup.LayoutParams params = h.imgStorycate .getLayoutParams();
            // Multiplying before dividing keeps integer precision; on a 1080 pixel wide screen the
            // width is 1080*292/700 = 450 and the height 450*140/130 = 484 after truncation.
            params.width = getScreenWidth() * 292/700;
            params.height = params.width*140/130;
            h.tvStorycate = (TextView) convertView.findViewById(R.id.cate_name);
            convertView.setTag(h);
        }
        else{
            h = (Holder) convertView.getTag();
        }

        // A missing "img" key appends the text "null" to the base address.
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img"), h.imgStorycate, options);
        h.tvStorycate.setText(dataList.get(position).get("name"));
        return convertView;
    }

    public List<HashMap<String, String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<HashMap<String, String>> dataList) {
        // The adapter keeps its own list, so later changes to the caller's list show only after
        // another call; a null argument fails in the loop after the old rows are cleared.
        if(this.dataList != null && this.dataList.size() > 0)
            this.dataList.clear();
        for(HashMap<String, String> map : dataList)
            this.dataList.add(map);
        notifyDataSetChanged();
    }

    class Holder{
        ImageView imgStorycate;
        TextView tvStorycate;
    }

    public int getScreenWidth(){
        return context.getWindowManager().getDefaultDisplay().getWidth();
    }
}
