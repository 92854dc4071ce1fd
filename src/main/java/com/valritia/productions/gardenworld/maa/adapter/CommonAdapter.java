/*
 * Generic base adapter that holds a caller's list and a row layout id. It gets a ViewHolder per
 * position from ViewHolder.get and passes it, with the item, to the subclass's convert. The
 * data-changing methods each call notifyDataSetChanged.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Kept by reference, so addDatas and removeDatas change the caller's list, which must be
     * modifiable.
     */
    protected List<T> datas;
    protected LayoutInflater inflate;
    protected int layoutId ;

    /**
     * @param context 应用上下文
     * @param datas 数据集合
     * @param layoutId 子项布局ID
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId){
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, though getItem has no such guard.
        return (null!= datas && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public T getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = ViewHolder.get(context, parent, position, layoutId, convertView);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 自设的方法，设置数据源
     * @param datas  数据源集合
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 自设的方法，添加到数据源
     * @param datas  数据源集合
     */
    public void addDatas(List<T> datas){
        // Throws NullPointerException if the list is null.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 自设的方法，删除数据源某位置元素
     * @param position 给定删除元素的位置
     */
    public void removeDatas(int position){
        // Removes by index; an index outside 0 to size minus one throws IndexOutOfBoundsException.
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 处理子项cell的方法
     * @param holder holder实例对象
     * @param t 数据源泛型
     */
    public abstract void convert(ViewHolder holder, T t);
}
