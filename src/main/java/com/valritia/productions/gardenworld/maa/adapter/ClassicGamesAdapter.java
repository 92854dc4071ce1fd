/*
 * Fills a grid-style AdapterView with game categories, each cell showing an image and a name. Each
 * cell's image size is derived from the width passed to the constructor, and the image comes
 * through Glide, either from a full URL or from a path placed after UrlConstants.DOWNLOAD_IMG.
 * setDatas swaps in a new list and refreshes the view.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ClassicGamesInfo;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

//各科目内容适配器
public class ClassicGamesAdapter extends BaseAdapter {

    private List<ClassicGamesInfo> datas;
    private Context context;
    private int width;

    /**
     * width is the reference width used to size every cell image; datas may be null, giving zero
     * items.
     */
    public ClassicGamesAdapter(Context context , List<ClassicGamesInfo> datas , int width) {
        this.context  = context;
        this.datas = datas;
        this.width =width;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a reused row this new holder is thrown away and replaced by the one stored on the
        // tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_didacticalgame,null);
            holder.img = (ImageView)convertView.findViewById(R.id.img_cate);
            android.view.ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
            // Sizes use integer arithmetic: with width 1080, the image width is 1080*287/700 = 442
            // and the height 442*140/130 = 476. They are set only when a row is first inflated,
            // which is enough because width cannot change after construction.
            layoutParams.width = width*287/700;
            layoutParams.height = layoutParams.width*140/130;
            holder.cateName = (TextView)convertView.findViewById(R.id.cate_name);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        String s = datas.get(position).getImg();
        // An img that contains http anywhere is loaded as it stands; otherwise it is treated as a
        // path placed after DOWNLOAD_IMG. img must be non-null, as indexOf is called on it.
        if(s.indexOf("http")!=-1){
            Glide.with(context).load(s).centerCrop().placeholder(R.color.white)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.img);
        }else {
            Glide.with(context).load(UrlConstants.DOWNLOAD_IMG+s).centerCrop().placeholder(R.color.white)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.img);
        }

        holder.cateName.setText(datas.get(position).getName());
        return convertView;
    }
    /**
     * Keeps the caller's list itself rather than a copy, then refreshes the view.
     */
    public void setDatas(List<ClassicGamesInfo> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    class ViewHolder{
        ImageView img;
        TextView cateName;
    }
}
