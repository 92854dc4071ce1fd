/*
 * Shows one day's class photos as image cells in a RecyclerView, each loaded through
 * HttpImageView.setImageURL from UrlConstants.DOWNLOAD_VIDEO followed by the entity's img. Tapping
 * a photo starts ShowImageViewTwo with the tapped position as index, flag set to 1, and a string
 * list lsUrl of photo URLs in a Bundle. Binding keeps appending to ls, so repeated binds alone
 * would leave duplicates that shift positions; the click handler therefore rebuilds ls before the
 * intent is filled.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.HttpImageView;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ClassPhotoDayCateEntity;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewTwo;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public class ClassPhotoImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ClassPhotoDayCateEntity.listEntity> datas;
    private static final String TAG = "sun";
    /**
     * Appended to during binding, and rebuilt from datas when a photo is tapped so that it holds
     * each item's URL once, in order.
     */
    private List<String> ls = new ArrayList<>();
    private BaseApplication baseApplication;

    /**
     * Created by the outer day adapter on every bind with that day's photo list; datas is held by
     * reference and may be null, giving zero items.
     */
    public ClassPhotoImageAdapter(Context context , List<ClassPhotoDayCateEntity.listEntity> datas){
        this.context  = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.activity_class_photo_detail_image,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ls.add(UrlConstants.DOWNLOAD_VIDEO +datas.get(position).getImg());
        Log.d(TAG, "onBindViewHolder: "+position+"///"+datas.size());
        NormalViewHolder normalViewHolder = (NormalViewHolder)holder;
        normalViewHolder.img.setImageURL(UrlConstants.DOWNLOAD_VIDEO +datas.get(position).getImg());

        Log.d(TAG, "onBindViewHolder:imgURL "+datas.get(position).getImg());
        // The listener captures this bind's position and is replaced each time the cell is bound
        // again.
        normalViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowImageViewTwo.class);
                // The index is the adapter position, which matches ls as rebuilt from datas.
                ls.clear();
                for (ClassPhotoDayCateEntity.listEntity item : datas) {
                    ls.add(UrlConstants.DOWNLOAD_VIDEO + item.getImg());
                }
                // With three photos and the second one tapped, index is 1 and lsUrl holds three
                // URLs, the second being the tapped photo.
                intent.putExtra("index",position);
                intent.putExtra("flag","1");
                Bundle bundle = new Bundle();
                // The cast holds because ls is always created as an ArrayList.
                bundle.putStringArrayList("lsUrl", (ArrayList<String>) ls);
                Log.d(TAG, "onClick:lsUrl "+ls);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder{

        /**
         * The layout's datailimage view must be an HttpImageView, otherwise the cast fails.
         */
        HttpImageView img;
        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            img = (HttpImageView) itemView.findViewById(R.id.datailimage);

        }
    }
}
