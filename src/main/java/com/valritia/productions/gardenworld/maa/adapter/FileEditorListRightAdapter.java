/*
 * Builds the right-hand rows of a form editor, choosing a layout from each entry's ctrltype:
 * "textbox", "img" or "textarea". Any other value falls back to the textbox layout. Each field's
 * initial content comes from matching ids in the datalist groups; if none match, the entry's own
 * value is used. Edits to text fields are written as FileEditorMapEntity records, keyed by field
 * id and tagged with pageid, into the caller-supplied map list. That list is shared with the
 * caller and is appended to and de-duplicated in place. Every getView call inflates a fresh row,
 * so convertView is never reused.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.FielEditorDataOneEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorMapEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorRightEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 功能说明：表单编辑右侧填充适配器
 */
public class FileEditorListRightAdapter extends BaseAdapter {
    private Context context;
    private List<FileEditorRightEntity> list;
    /**
     * Shared edit records; after each change the watcher logic leaves at most one record per id,
     * the most recently added.
     */
    private List<FileEditorMapEntity> map;
    /**
     * Saved values grouped in entries whose getList items are matched to rows by id.
     */
    private List<FielEditorDataOneEntity> datalist;
    private String pageid;
    LayoutInflater inflater;
    LinearLayout linearLayout = null;
    TextView tex;
    /**
     * Three types are declared to the list, but getItemViewType returns BaseAdapter's default of 0
     * for every row.
     */
    final int VIEW_TYPE = 3;// 设置需要加载布局的总数
    final int TYPE_1 = 0;// 布局类型1
    final int TYPE_2 = 1;// 布局类型2
    final int TYPE_3 = 2;// 布局类型3
    private Integer index = -1;//任意指定一个不可能到达的索引号

    public FileEditorListRightAdapter(Context context, List<FileEditorRightEntity> list, List<FileEditorMapEntity> map
            , List<FielEditorDataOneEntity> datalist, int witch, String pageid) {
        // All lists are kept by reference, so the caller sees every change made to map.
        this.context = context;
        this.list = list;
        this.map = map;
        this.datalist = datalist;
        this.viewjudge = witch;
        this.pageid = pageid;

    }

    private int viewjudge;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public int getCount() {
        // list must be non-null; unlike the other adapters, there is no null check here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        int type = TYPE_1;
        // getCtrltype must be non-null, since equals is called on it.
        if (list.get(position).getCtrltype().equals("textbox")) {
            type = TYPE_1;
        } else if (list.get(position).getCtrltype().equals("img")) {
            type = TYPE_2;

        } else if (list.get(position).getCtrltype().equals("textarea")) {
            type = TYPE_3;

        }
        // The incoming view is ignored and a new row is always inflated, so each call creates new
        // holders and new text watchers.
        inflater = LayoutInflater.from(context);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        switch (type) {
            case TYPE_1:

                view = inflater.inflate(R.layout.item_fileeditorright_one, parent, false);
                holder1 = new ViewHolder1();
                holder1.tv1 = view.findViewById(R.id.tv);
                holder1.et = view.findViewById(R.id.et);
                view.setTag(holder1);
                break;
            case TYPE_2:

                view = inflater.inflate(R.layout.item_fileeditorright_two, parent, false);


                holder2 = new ViewHolder2();
                holder2.iv2 = view.findViewById(R.id.iv_one);

                holder2.tv = view.findViewById(R.id.tv);

                view.setTag(holder2);

                break;

            case TYPE_3:

                view = inflater.inflate(R.layout.item_fileeditorright_three, parent, false);
                holder3 = new ViewHolder3();
                holder3.et = view.findViewById(R.id.et);
                holder3.tv = view.findViewById(R.id.tv);

                view.setTag(holder3);
                break;

        }


        switch (type) {
            case TYPE_1:
                holder1.tv1.setText(list.get(position).getName());
                int h = 0;
                // Scans every group; each id match overwrites the text, so the last match wins and
                // h counts the matches. The "" + value concatenation turns a null value into the
                // text "null".
                for (int d = 0; d < datalist.size(); d++) {
                    for (int m = 0; m < datalist.get(d).getList().size(); m++) {
                        if (list.get(position).getId().equals(datalist.get(d).getList().get(m).getId())) {
                            holder1.et.setText("" + datalist.get(d).getList().get(m).getValue());//字符串强行转换
                            h = h + 1;
                        }
                    }
                }
                // With no saved match, the entry's own value is used, and a null value is shown as
                // empty.
                if (h == 0) {
                    holder1.et.setText(list.get(position).getValue() == null ? "" : "" + list.get(position).getValue());//字符串强行转换
                }


                // The watcher is attached after setText, so filling the initial value records
                // nothing. Later, onTextChanged and afterTextChanged each append a record, giving
                // two records per change before de-duplication.
                holder1.et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        map.add(new FileEditorMapEntity(list.get(position).getId(), s.toString(), pageid));

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        map.add(new FileEditorMapEntity(list.get(position).getId(), s.toString(), pageid));
                        // For each i, later entries are compared from the end, and a match removes
                        // the earlier one at i. For example, [A1,A2,A3] goes to [A2,A3] at j=2,
                        // then to [A3] at j=1, keeping only the newest record for A.
                        for (int i = 0; i < map.size(); i++) {
                            for (int j = map.size() - 1; j > i; j--) {
                                if (map.get(i).getId().equals(map.get(j).getId())) {
                                    map.remove(i);
                                }

                            }

                        }

                    }
                });
                break;
            case TYPE_2:
                holder2.tv.setText(list.get(position).getName());
                int t = 0;
                Log.e("aaaaaaaaaaaaaaaaa", "img   " + datalist.size());
                for (int b = 0; b < datalist.size(); b++) {
                    for (int q = 0; q < datalist.get(b).getList().size(); q++) {
                        Log.e("bbbbbbbbbbbbbbbbbbb", "img   " + datalist.get(b).getList().size());
                        Log.e("ccccccc", "img   " + list.get(position).getId() + "    d  " + datalist.get(b).getList().get(q).getId());
                        if (list.get(position).getId().equals(datalist.get(b).getList().get(q).getId())) {
                            // A matched value is loaded as-is, as a URL or path, with full disk
                            // caching; for several matches, each new request into the same
                            // ImageView replaces the previous one.
                            Glide.with(context).load(datalist.get(b).getList().get(q).getValue())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder2.iv2);
                            t = t + 1;
                            Log.e("adapteradapterimg", "img   " + datalist.get(b).getList().get(q).getValue());

                        }
                    }
                }
                // The fallback loads only a non-null, non-empty entry value prefixed with
                // DOWNLOAD_IMG; otherwise the ImageView keeps its layout default.
                if (t == 0) {

                    if (list.get(position).getValue() != null && !list.get(position).getValue().isEmpty()) {

                        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + list.get(position).getValue())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder2.iv2);
                    }
                }


                break;


            case TYPE_3:
                holder3.tv.setText(list.get(position).getName());
                int x = 0;
                for (int n = 0; n < datalist.size(); n++) {
                    for (int m = 0; m < datalist.get(n).getList().size(); m++) {
                        if (list.get(position).getId().equals(datalist.get(n).getList().get(m).getId())) {
                            holder3.et.setText("" + datalist.get(n).getList().get(m).getValue());//字符串强行转换
                            x = x + 1;
                        }
                    }
                }
                if (x == 0) {
                    // Same fallback as the textbox row: with no saved match, the entry's own value
                    // is used, and null shows as empty.
                    holder3.et.setText(list.get(position).getValue() == null ? "" : "" + list.get(position).getValue());//字符串强行转换
                }
                // Unlike the textbox watcher, this one appends only in afterTextChanged, so each
                // change adds one record before de-duplication.
                holder3.et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        map.add(new FileEditorMapEntity(list.get(position).getId(), s.toString(), pageid));
                        for (int i = 0; i < map.size(); i++) {
                            for (int j = map.size() - 1; j > i; j--) {
                                if (map.get(i).getId().equals(map.get(j).getId())) {
                                    map.remove(i);
                                }

                            }

                        }
                    }
                });
                break;

        }


        return view;


    }

    public static class ViewHolder1 {

        TextView tv1;
        EditText et;

    }


    public static class ViewHolder2 {

        ImageView iv2;
        TextView tv;

    }

    public static class ViewHolder3 {


        EditText et;
        TextView tv;

    }

    /////////////――――――――――――-图片进行压缩的方法开始
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = ImageTool.calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }


}
