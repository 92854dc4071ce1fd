/*
 * Lists every entry in the Constants.RECORDPATH directory as a video. Each entry becomes a JSON
 * object holding its absolute path under "url" and its last-modified Date under "date".
 * initVideoUrldata fills the shared filesData array, which is then given to the adapter. Tapping a
 * row opens AddVideotapeActivity with that path. The button starts RecordVideosActivity with
 * request code 1, and a rescan follows when it returns.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.MyRecordVideoAdapter;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.Date;

/*
 * 我的视频：列出本地录制的视频
 */
public class MyRecordVideoActivity extends BaseActivity {
	
	private TextView tvTitle;
	private Button btnOk;
	private ListView lsVideos;
	private MyRecordVideoAdapter adapter;
	private JSONArray filesData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecordvideo);
		findViewById();
		initView();

	}
	@Override
	protected void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		btnOk=(Button)findViewById(R.id.btnOk);
		lsVideos=(ListView)findViewById(R.id.lsVideos);
	}

	@Override
	protected void initView() {
		tvTitle.setText("我的视频");
		btnOk.setText("拍摄");
		// The array must exist before initVideoUrldata adds to it.
		filesData=new JSONArray();
		//跳转到录制视频的页面
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyRecordVideoActivity.this,RecordVideosActivity.class);
				startActivityForResult(intent,1);
			}
		});
		adapter=new MyRecordVideoAdapter(this);
		// At this first call the adapter has no data yet, which is why the scan checks for null.
		initVideoUrldata();
		adapter.setDatas(filesData);
		lsVideos.setAdapter(adapter);
		//跳转到查看视频的页面
		lsVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
				Intent intent=new Intent(MyRecordVideoActivity.this,AddVideotapeActivity.class);
				// The row position indexes the adapter's array, which is filesData after setDatas.
				intent.putExtra("videoUrl", adapter.getDatas().getJSONObject(position).getString("url"));
				startActivity(intent);
			}
		});
		
	}
	
	/*
	 * 查找本地中url和路径
	 */
	public void initVideoUrldata()	{
		// Whatever array the adapter holds is emptied before the rescan, so files are not listed
		// twice.
		if(adapter.getDatas()!=null)
		{
			adapter.getDatas().clear();
		}
		File file=new File(Constants.RECORDPATH);
		// If the directory is missing or cannot be listed, the list stays empty. Entries are not
		// filtered by type.
		if(file.exists()){
			File files[]=file.listFiles();
			if(files!=null){
				for(int i=0;i<files.length;i++)
				{
					com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
					jsonObject.put("url", files[i].getAbsolutePath());
					// lastModified is in milliseconds since the epoch, and it is stored as a Date.
					jsonObject.put("date",new Date(files[i].lastModified()));
					filesData.add(jsonObject);
				}
			}
		}
		
	}

	/*
	 * 从RecordVideosActivity返回后重新加载视频列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The rescan runs for any result code, including a cancelled recording.
		if(requestCode==1)
		{
			initVideoUrldata();
			adapter.setDatas(filesData);
			adapter.notifyDataSetChanged();
		}
	}

	public void onBackBtn(View v) {
		finish();
	}

}
