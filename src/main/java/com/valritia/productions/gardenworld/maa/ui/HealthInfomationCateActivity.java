/*
 * Shows the health-information categories in a grid and opens the entry screen for a tapped
 * category. onCreate stops after a toast when the session id is empty; otherwise findViewById
 * wires the adapter to the activity's lists, and initView posts the session id to the category
 * service. The success callback clears and refills five parallel lists (image names, names, ids,
 * notes, tags) so that index i describes one category, then notifies the adapter, which reads
 * those same list objects. A tap turns position i into a map through getItem and passes its five
 * values as extras to HealthInfomationActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保健信息列表
 */
public class HealthInfomationCateActivity extends BaseActivity {

	private GridView gridviewCate;
	private ListHealthAdapter listAdapter;
	/**
	 * Five parallel lists filled together in initView; they must keep the same length, since
	 * getItem reads index i from all of them while getCount uses only imgs.
	 */
	private List <String> imgs=new ArrayList<String>();
	private List <String> cateNames=new ArrayList<String>();
	private List <String> cateIds=new ArrayList<String>();
	private List <String> cateNotes=new ArrayList<String>();
	private List <String> tags=new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthinfomation_cate);
		// Without a session id neither the views nor the request are set up, so only the bare
		// layout remains after the toast.
		if(StringUtils.isEmpty(baseApplication.getSessionId())){
			CommonTools.showShortToast(HealthInfomationCateActivity.this, GlobalVariables.UNLLOGIN);
			return;
		}
		
        findViewById();   	
        initView();

	}

	
	/**
	 *  加载布局元素
	 */	
	@Override
	protected void findViewById() {
         
		gridviewCate = (GridView) findViewById(R.id.informa_cate);
		// The adapter stores references to these lists, not copies, so refilling them in initView
		// and calling notifyDataSetChanged is enough to redraw the grid.
		listAdapter= new ListHealthAdapter(HealthInfomationCateActivity.this,imgs,cateIds,cateNames);
		gridviewCate.setAdapter(listAdapter);
		gridviewCate.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// getItemAtPosition hands back the map built by ListHealthAdapter.getItem; its
				// keys cateID, cateName, cateNote, img and tag are the ones read here.
				Map<String,Object> che= (Map<String, Object>) gridviewCate.getItemAtPosition(position);
				Intent intent = new Intent(HealthInfomationCateActivity.this, HealthInfomationActivity.class);
				intent.putExtra("cateID", CommonTools.getStringByMap(che, "cateID"));
				intent.putExtra("cateName", CommonTools.getStringByMap(che, "cateName"));
				intent.putExtra("cateNote", CommonTools.getStringByMap(che, "cateNote"));
				intent.putExtra("img", CommonTools.getStringByMap(che, "img"));
				intent.putExtra("tag", CommonTools.getStringByMap(che, "tag"));
				startActivity(intent);
				
			}

			});
	}
	
    
	  /** 
	    * Drawable转换成Bitmap 
	    * @param drawable 
	    * @return 
	    */  
	  public static Bitmap drawableToBitmap(Drawable drawable) {  
	 
	    // Draws the drawable at its intrinsic size into a new bitmap; a drawable reporting
	    // anything other than OPAQUE gets ARGB_8888 to keep alpha, and an opaque one gets RGB_565
	    // at two bytes per pixel.
	    Bitmap bitmap = Bitmap  
	        .createBitmap(  
	        		drawable.getIntrinsicWidth(),  
	        		drawable.getIntrinsicHeight(),  
	        		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
	                : Bitmap.Config.RGB_565);  
	    Canvas canvas = new Canvas(bitmap);  
	  
	    // Bounds must match the bitmap size before draw, otherwise the drawable paints at whatever
	    // bounds it already had.
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());  
	    drawable.draw(canvas);
	  
	    return bitmap;  
	  }  

	
	@Override
	protected void initView() {
		
		LoadDatahandler loadDatahandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				
				if (response!=null&&response.getConcreteDataObject()!=null) {
				
                  Map<String, Object> map=(Map<String, Object>) response.getConcreteDataObject();
                  // The response is a map whose informContent entry is a list of category maps
                  // with note, tag, img, name and id keys.
                  List<Map<String, Object>> list=(List<Map<String, Object>>) map.get("informContent");
                  // Clearing first makes a repeated load replace the data instead of appending to
                  // it, which keeps the five lists aligned.
                  imgs.clear();
                  cateNames.clear();
                  cateIds.clear();
                  cateNotes.clear();
                  tags.clear();
                  for(int i=0;i<list.size();i++){
                	  // note and tag go through getStringByMap, while img, name and id are cast
                	  // directly, so those three must arrive as strings.
                	  cateNotes.add(CommonTools.getStringByMap(list.get(i), "note"));
                	  tags.add(CommonTools.getStringByMap(list.get(i), "tag"));
                	  imgs.add((String) list.get(i).get("img"));
                	  cateNames.add((String) list.get(i).get("name"));
                	  cateIds.add((String) list.get(i).get("id"));                  
                  }
                  listAdapter.notifyDataSetChanged();
 
                }

			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(HealthInfomationCateActivity.this, errorMessage);
			}
		};

		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://api.gardenworld.example:8091/rest/infomation/query/catelist2", params, new GenericResponseHandler(this, loadDatahandler));


	}
	
	
	/**
	 * Grid adapter over the activity's category lists; as an inner class it also reads the outer
	 * cateNotes and tags in getItem.
	 */
	public class ListHealthAdapter extends BaseAdapter {

		
		private int resource=R.layout.list_item_infomationcate;
		private LayoutInflater layoutInflater;
		private List<String> imgs;
		private List<String> cateIds;
		private List<String> cateNames;
		private Context context;
		
		public ListHealthAdapter(Context context,List<String> imgs,List<String> cateIds,List<String> cateNames) {
			this.imgs=imgs;
			this.cateIds=cateIds;
			this.cateNames=cateNames;
			this.context=context;
		

		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		
		@Override
		public Object getItem(int position) {
			// Builds a fresh map per call; for example, position 2 yields cateIds[2],
			// cateNames[2], imgs[2], cateNotes[2] and tags[2] under the keys the click listener
			// expects.
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("cateID", cateIds.get(position));
			map.put("cateName", cateNames.get(position));
			map.put("img", imgs.get(position));
			map.put("cateNote", cateNotes.get(position));
			map.put("tag", tags.get(position));
			return map;
		}

		
		@Override
		public void notifyDataSetChanged() {
			
			super.notifyDataSetChanged();
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			layoutInflater=LayoutInflater.from(context);
			// A row is inflated only when no view is recycled; a recycled row brings its holder
			// back through its tag.
			if(convertView==null){
				
				convertView=layoutInflater.inflate(resource, null);
				holder.img =(ImageView)convertView.findViewById(R.id.img_cate);
				holder.cateName=(TextView)convertView.findViewById(R.id.cate_name);
				   
				convertView.setTag(holder);
			}else{
				
				holder=(ViewHolder) convertView.getTag();
				
			}
			
			// The img value is treated as a drawable resource name in this app's package, not a
			// web address; getIdentifier returns 0 when no drawable has that name.
			int img=getResources().getIdentifier(imgs.get(position), "drawable", getPackageName());
			holder.img .setImageResource(img);
			holder.cateName.setText(cateNames.get(position));
			return convertView;
			
		}
	
	}
	
	
	/**
	 * Holds a row's child views so that recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder{
		
		TextView cateName;
		TextView cateNote;
		ImageView img;		
		
	}
	
}
