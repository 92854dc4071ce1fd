/*
 * Shows photo album categories as cards in a RecyclerView, each with a name and a cover image.
 * Binding sets the name, puts icon_error as the image background, and hands a new HttpImageViewTwo
 * the cover URL, built from UrlConstants.DOWNLOAD_VIDEO, a slash and the entity's img. Tapping a
 * card starts ClassDetailPhotoActivity, passing the category id, the current child's nursery id
 * and the category name as extras.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.HttpImageViewTwo;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ClassPhotoEntity;
import com.valritia.productions.gardenworld.maa.ui.ClassDetailPhotoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class ClassPhotoCateAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private static final String TAG = "sun";
    private List<ClassPhotoEntity> datas;
    private BaseApplication baseApplication;

    /**
     * datas is held by reference; a null list yields zero items.
     */
    public ClassPhotoCateAdapter(Context context , List<ClassPhotoEntity> datas){
        this.context  = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.activity_class_photo_card,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder)holder;
        normalViewHolder.title.setText(datas.get(position).getName());
        // A background is drawn behind the image, so icon_error stays visible wherever no image
        // has been drawn over it.
        normalViewHolder.img.setBackgroundResource(R.drawable.icon_error);

        // A new HttpImageViewTwo instance is created for every bind.
        new HttpImageViewTwo().setImage(normalViewHolder.img, UrlConstants.DOWNLOAD_VIDEO + "/" + datas.get(position).getImg(), 75, 75, 5);

        Log.d(TAG, "onBindViewHolder:imgURL "+datas.get(position).getImg());
        // The listener is replaced on every bind and captures that bind's position; the id and
        // name are read from datas only when the card is tapped.
        normalViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ClassDetailPhotoActivity.class);
                intent.putExtra("cateid",datas.get(position).getId());
                // getCurrentChild() must return a child when the card is tapped, otherwise the
                // getNurseryId call throws.
                intent.putExtra("ouid",BaseApplication.getCurrentChild().getNurseryId());
                intent.putExtra("name",datas.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * The item layout must provide photocate_item as a LinearLayout, which receives the click,
     * plus photocate_name and photocate_img.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder{
        private final LinearLayout cardView; // 整个布局
        TextView title;
        ImageView img;
        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.photocate_item);
            title = (TextView)itemView.findViewById(R.id.photocate_name);
            img =  (ImageView)itemView.findViewById(R.id.photocate_img);
        }
    }
}
