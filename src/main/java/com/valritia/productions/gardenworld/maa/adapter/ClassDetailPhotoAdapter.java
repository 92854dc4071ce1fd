/*
 * Shows class photos grouped by day: each outer row shows the date of a ClassPhotoDayCateEntity as
 * its title, above an inner RecyclerView that lays out that day's photos three per line.
 * onBindViewHolder builds a new GridLayoutManager and a new ClassPhotoImageAdapter for the inner
 * list on every bind, so a reused row shows the photos of the entity now at its position. The list
 * passed to the constructor is held by reference, not copied.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.common.HttpImageView;
import com.valritia.productions.gardenworld.maa.entity.ClassPhotoDayCateEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

//图片分类后的图片显示的适配器
public class ClassDetailPhotoAdapter extends RecyclerView.Adapter implements RecyclerView.RecyclerListener {

    private List<ClassPhotoDayCateEntity> datas;
    private Context context;
    private LayoutInflater inflater;
    private HttpImageView imageView;
    private String TAG= "sun";

    /**
     * datas may be null, in which case getItemCount reports no rows.
     */
    public ClassDetailPhotoAdapter(List<ClassPhotoDayCateEntity> datas, Context context){
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.activity_class_photo_detail,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder)holder;
        normalViewHolder.title.setText(datas.get(position).getDate());
        datas.get(position).getListDocGcphoto();
        // Three columns per line, so seven photos fill two full lines plus one photo on a third
        // line.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        normalViewHolder.imgs.setLayoutManager(layoutManager);
        // The inner adapter gets the inner RecyclerView's own context and that day's photo list.
        ClassPhotoImageAdapter classPhotoImageAdapter = new ClassPhotoImageAdapter(normalViewHolder.imgs.getContext(),datas.get(position).getListDocGcphoto());
        normalViewHolder.imgs.setAdapter(classPhotoImageAdapter);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private HttpImageView image;
        private RecyclerView imgs;
        private LinearLayout linearLayout;
        /**
         * Only title and imgs are looked up, so the layout must contain photoDetail_title and
         * photoDetail_recylerView.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.photoDetail_title);
            imgs = (RecyclerView)itemView.findViewById(R.id.photoDetail_recylerView);
        }
    }

}
