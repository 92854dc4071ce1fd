/*
 * Lists the local videos gathered by SmallTaskShowAddvideoActivity and returns the one the user
 * picks. initView reads that activity's static smallAllVideoList, shows a row per video with its
 * name, shortened path and a picture from its path, and on a tap sends the video's path back under
 * "imagepath" with RESULT_OK, then finishes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 功能 : 小视频发视频的列表
 */

public class SmallTaskShowAddVideoListActivity extends BaseActivity {
    private ListView listview;
    private TextView tvTitle;
    /**
     * Holds the same list object as SmallTaskShowAddvideoActivity.smallAllVideoList, not a copy.
     */
    private List<VideoInfo> allVideoList;//保存本地所有视频的集合
    private CommonAdapter<VideoInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smalltaskshowaddvideolist);
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        listview = (ListView) this.findViewById(R.id.smalladdvideolist);
    }
    /**
     * 功能 : 返回键的监听
     */
    public void onBackBtn(View view) {
        finish();
    }
    /**
     * 功能 : 初始化视图和数据
     */
    @Override
    protected void initView() {
        tvTitle.setText("视频列表");
        allVideoList = SmallTaskShowAddvideoActivity.smallAllVideoList;
        // A null or empty list only shows a toast: no adapter or click listener is set, so the
        // screen stays blank until the user goes back without a result.
        if (allVideoList == null || allVideoList.size() == 0) {
            CommonTools.showShortToast(this, "本地视频为空");
            return;
        }
        adapter = new CommonAdapter<VideoInfo>(this, allVideoList, R.layout.item_smalltaskshowaddvideolist) {
            @Override
            public void convert(ViewHolder holder, VideoInfo info) {
                holder.setText(R.id.smalladdvideoname, info.getDisplayName());
                // The shown address drops the external storage root from the path when present. For example,
                // "/storage/emulated/0/Movies/a.mp4" is shown as "Movies/a.mp4".
                String path = info.getPath();
                String root = Environment.getExternalStorageDirectory().getPath() + "/";
                // The row text is the full path when it is not under the external storage root.
                holder.setText(R.id.smalladvideoaddress, path.startsWith(root) ? path.substring(root.length()) : path);
                holder.setBitMapImageView(R.id.smalladdvideoimg, info.getPath());
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                // The picked video's full path is returned under the key "imagepath".
                bundle.putString("imagepath", allVideoList.get(position).getPath());
                i.putExtras(bundle);
                // RESULT_OK with the path is set before finish(), so the starting activity
                // receives it in its result callback.
                setResult(RESULT_OK, i);// 设置结果并跳出
                finish();
            }
        });
    }
}
