/*
 * Shows teaching example drawings in two lists: the left list holds themes from the server, and
 * tapping a theme fills the right list with that theme's drawings. getThePicture posts the current
 * child's nursery, session and class ids and fills both adapters, keeping the last chosen theme
 * when its index is still in range. Tapping a drawing's like area posts a like and raises the
 * shown count. Tapping the drawing card posts a view and stores the drawing's image list in the
 * static datas2; once the post succeeds, the lists are reloaded and
 * DidacticalPictureDetailActivity opens and reads datas2.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DidacticalPictureInfo;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureThreeInfo;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureTwoInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DidacticalPictureActivity extends BaseActivity{
	private ListView listview1,listview2;
	
	private List<DidacticalPictureInfo> datas;
	private List<DidcticalPictureTwoInfo> datas1;
	/**
	 * Passes the tapped drawing's image list to DidacticalPictureDetailActivity, which reads it
	 * while building its list; it stays null until a drawing card is tapped.
	 */
	public static List<DidcticalPictureThreeInfo> datas2;
	private CommonAdapter<DidacticalPictureInfo> adapter;
	private CommonAdapter<DidcticalPictureTwoInfo> adapter1;
	/**
	 * Index of the last tapped theme, kept so that a reload after viewing a drawing shows the same
	 * theme's drawings again.
	 */
	private int selectedTheme = 0;
	
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_didacticalpicture);
		// Must run before initView, because the response handler started there writes into the
		// adapters and lists created in findViewById.
		findViewById();
		initView();
	}
	
	/**
	 * 返回按钮的事件
	 */
	public void onBackBtn(View view) {
		this.finish();
	}
	
	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("教学范画");
		listview1 = (ListView)findViewById(R.id.listview1);
		listview2 = (ListView)findViewById(R.id.listview2);
		datas = new ArrayList<DidacticalPictureInfo>();
		adapter = new CommonAdapter<DidacticalPictureInfo>(this, datas, R.layout.item_didacticalgamegame) {
			
			@Override
			public void convert(ViewHolder holder, DidacticalPictureInfo item) {
				holder.setText(R.id.text, item.getThemename());
			}

		};
		listview1.setAdapter(adapter);
		
		datas1 = new ArrayList<DidcticalPictureTwoInfo>();
		adapter1 = new CommonAdapter<DidcticalPictureTwoInfo>(this, datas1, R.layout.item_didcticalpicturetwo) {
			@Override
			public void convert(ViewHolder holder, final DidcticalPictureTwoInfo item) {
				holder.setText(R.id.liulan, "浏览" + item.getVisitors());
				holder.setText(R.id.zan, "赞:" + item.getLikes());
				ImageView image = (ImageView) holder.getView(R.id.img);
				// A drawing with no images loads null instead of reading index 0 of an empty list,
				// so only the white placeholder shows.
				Glide.with(context)
						.load(item.getSource().isEmpty() ? null : item.getSource().get(0).getImg())
						.placeholder(R.color.white)
						.transition(DrawableTransitionOptions.withCrossFade())
						.centerCrop()
						.into(image);
				holder.setText(R.id.title, item.getTitle());
				LinearLayout layout_like = (LinearLayout) holder.getView(R.id.l_zan);
				final TextView textView_like = (TextView) holder.getView(R.id.zan);
				final TextView liulan = (TextView) holder.getView(R.id.liulan);
				layout_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "1" records a like and true makes the success branch only update the
						// count text, from the value captured when the row was bound: a drawing
						// with 5 likes shows "赞:6".
						getTheLike(item.getId(), "1", true, textView_like, item.getLikes());
					}
				});
				RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rr);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "0" records a view; false makes a successful post reload the lists and
						// open the detail screen.
						getTheLike(item.getId(), "0", false, liulan, item.getVisitors());
						// Assigned after the post is started but before its success callback runs,
						// so the detail screen opened from that callback finds this drawing's
						// images.
						datas2 = item.getSource();
					}
				});
			}
		};
		listview2.setAdapter(adapter1);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {
				selectedTheme = positon;
				// The right list is switched to the tapped theme's own drawing list.
				datas1 = datas.get(positon).getDraw();
				adapter1.setDatas(datas1);
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}

	@Override
	protected void initView() {
		getThePicture();
	}
	/*
	* 获取教学范画列表
	* */
	public void getThePicture(){
		RequestParams params = new RequestParams();
		params.add("ouid",baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id",baseApplication.getSessionId());
		params.add("gcid", baseApplication.getCurrentChild().getGcId());
		HttpClientUtil.asyncPost("http://www.schoolservice.example:8091/rest/themeeducationdraw/query/drawlist", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse plainData) {
						datas = JSONArray.parseArray(plainData.getDataContent(),
								DidacticalPictureInfo.class);
						adapter.setDatas(datas);
						// Falls back to the first theme when the saved index is past the new list:
						// with selectedTheme 3 and 2 themes returned, pos is 0.
						int pos = selectedTheme < datas.size() ? selectedTheme : 0;
						// The isEmpty check prevents get(0) on an empty theme list; a theme with
						// no drawings leaves the right list showing its previous drawings.
						if(!datas.isEmpty() && datas.get(pos).getDraw().size()>0){
							datas1 = datas.get(pos).getDraw();
							adapter1.setDatas(datas1);
						}
					}
					@Override
					public void onFailure(String errorCode, String pssMessage) {
						CommonTools.showShortToast(DidacticalPictureActivity.this, pssMessage);
					}
				}, true));
	}
	/**
	 * 点赞或浏览；浏览成功后打开范画详情
	 */
	public void getTheLike(String conversationId,String like , final boolean boo, final TextView textView, final int loves){
		// drawid carries the drawing id passed as conversationId; textView and loves are used only
		// in the like branch.
		RequestParams params = new RequestParams();
		params.add("ouid",baseApplication.getCurrentChild().getNurseryId());
		params.add("s_id",baseApplication.getSessionId());
		params.add("drawid", conversationId);
		params.add("like", like);
		HttpClientUtil.asyncPost("http://www.schoolservice.example:8091/rest/themeeducationdraw/update/like", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse plainData) {
						if(boo){
							textView.setText("赞:" + (loves + 1));
						}else{
							// Reloads the lists so the new visitor count is shown when the user
							// returns from the detail screen.
							getThePicture();
							Intent intent = new Intent(DidacticalPictureActivity.this,DidacticalPictureDetailActivity.class);
							startActivity(intent);
						}
					}
					@Override
					public void onFailure(String errorCode, String pssMessage) {
						CommonTools.showShortToast(DidacticalPictureActivity.this, pssMessage);
					}
				}, true));
	}
}
