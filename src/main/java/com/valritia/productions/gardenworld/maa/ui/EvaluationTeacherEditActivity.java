/*
 * Lets the user rate evaluation items for the teachers whose IDs arrive in the
 * "teacherIdChooseList" intent extra, then posts the ratings back. initView reads that list and
 * calls getHttpResponse, whose callbacks only post a Message with an arg1 code to mHandler, so
 * listData and the adapter are changed on the UI thread. Rating bar changes are recorded in
 * evaluationMap by evaluateid. The OK button fills in every item the user did not touch from
 * listData, then saveHttpResponse sends one "empid" per teacher and one "data" pair per item.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师评价edit页面
 */
public class EvaluationTeacherEditActivity extends BaseActivity {
	private TextView tvTitle;// 标题
	private ListviewAdapter adapter;// listview适配器
	private ListView listViewEvaluation;// listview
	private Button btnOk;// 确认按钮 
	
	/**
	 * Each row holds string values under "level", "evaluatename" and "evaluateid"; rows are added
	 * only by mHandler case 3.
	 */
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();// listview的数据源
	/**
	 * Replaced in initView by the intent extra; both requests add one repeated "empid" parameter
	 * per entry.
	 */
	private ArrayList<String> teacherIdChooseList = new ArrayList<String>();
	/**
	 * Maps evaluateid to an integer rating. Rating bar callbacks fill it, and the OK click tops it
	 * up from listData, so each listed item is posted exactly once.
	 */
	private HashMap<String, Integer> evaluationMap = new HashMap<String, Integer>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_teacher_edit);
		imageLoader=getImageLoader();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		listViewEvaluation=(ListView)findViewById(R.id.listViewEvaluation);
		btnOk=(Button)findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		Intent intent=getIntent();
		// This must run before getHttpResponse, which iterates this list to build its parameters.
		teacherIdChooseList=intent.getStringArrayListExtra("teacherIdChooseList");
		
		tvTitle.setText("老师点评");
		adapter=new ListviewAdapter();
		listViewEvaluation.setAdapter(adapter);
		btnOk.setOnClickListener(new clickListener());
		getHttpResponse();
	}
   
	/**
	 * 提交保存数据-http请求
	 */
	private void saveHttpResponse(){
		// Without a network, arg1 2 makes the handler show a toast. Nothing is posted and the
		// screen stays open, so the user can press OK again.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
		
		RequestParams params = new RequestParams();
		for(int i=0;i<teacherIdChooseList.size();i++){
			params.add("empid", teacherIdChooseList.get(i));
		}
		// Each entry becomes a repeated "data" parameter written as key=value; evaluateid "7"
		// rated 4 is sent as "7=4". The order follows HashMap iteration.
		for(Map.Entry<String, Integer> entry : evaluationMap.entrySet()){ 
            Object key = entry.getKey(); 
            Object val = entry.getValue(); 
			params.add("data", key+"="+val);
		} 
		// ouid carries the Base64 encoding of the current child's getNkId, while childid is sent
		// unencoded.
		params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		params.add("childid", BaseApplication.currentChild.getId());
		String url="http://api.service.example:8091/rest/empEvaluate/saveEmpEvaluate";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse data) {
				// Only a data content of exactly "1" counts as success and closes the screen. Any
				// other value, like onFailure, keeps the screen open for a retry.
				if("1".equals(data.getDataContent())){
					// 提交成功
					CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "评价成功");
					EvaluationTeacherEditActivity.this.finish(); 
				}else{
					CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "评价失败");
				}
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "评价失败");
			}
		}));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public void getHttpResponse() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
            return;
        }
		
		RequestParams params = new RequestParams();
		for(int i=0;i<teacherIdChooseList.size();i++){
			params.add("empid", teacherIdChooseList.get(i));
		}
		params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		params.add("childid", BaseApplication.currentChild.getId());
		String url="http://api.service.example:8091/rest/empEvaluate/show";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse data) {
				JSONObject  obj = (JSONObject)data.getConcreteDataObject();
				// A null or empty object takes the same path as no data: arg1 1 shows a toast and
				// finishes the activity.
				if(obj==null||obj.size()==0){
					Message msg = new Message();
		            msg.arg1 = 1;
		            mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
		            msg.arg1 = 3;
		            msg.obj = obj;
		            mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				Message msg = new Message();
				// Error code "E-6505" is routed to arg1 1 and every other code to -1. Both handler
				// cases show a toast and close the screen.
				if(errCode.equals("E-6505"))
				{
					msg.arg1 = 1;
				}
				else
					msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		}));
	}
	
	// 返回按钮点击事件
	public void onBackBtn(View view) {
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
	}
	
	//点击
	private class clickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.btnOk){
				// Saving needs at least one rating change. After that, items the user left alone
				// are added with their loaded level, e.g. a level of "3" becomes 3, so the full
				// set is posted.
				if(evaluationMap.size()>0){
					//未改动的条目沿用原有评分一并提交
					for(int i=0;i<listData.size();i++){
						HashMap<String, Object> item=listData.get(i);
						String evaluateid=item.get("evaluateid").toString();
						String level=item.get("level").toString();
						if(!evaluationMap.containsKey(evaluateid)){
							evaluationMap.put(evaluateid, Integer.parseInt(level));
						}
					} 
					saveHttpResponse();
				}else{
					CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "请先评价再保存");
				}
			}
		}
	}
	
	private class ViewHolder
	{
		TextView txtEvaluation;// 评价名称
		RatingBar ratingbar;// 评价评分
	}
	
	// listview 的适配器
	private class ListviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);		
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView=View.inflate(EvaluationTeacherEditActivity.this, R.layout.list_item_evalustion_teacher, null);
				holder=new ViewHolder();
				holder.txtEvaluation=(TextView)convertView.findViewById(R.id.txtEvaluation);
				holder.ratingbar=(RatingBar)convertView.findViewById(R.id.ratingbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtEvaluation.setText(listData.get(position).get("evaluatename").toString());
			// The old listener is removed before setRating. Otherwise restoring a recycled row's
			// rating would fire the listener of the row that used this view before and write this
			// rating under that row's evaluateid.
			holder.ratingbar.setOnRatingBarChangeListener(null);
			holder.ratingbar.setRating(Float.parseFloat(listData.get(position).get("level").toString()));
			
			holder.ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
			{
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
					// The float rating is truncated to int, so 3.5 is stored as 3. The position is
					// the final parameter of this bind, so the key always matches the row that is
					// currently shown.
					evaluationMap.put(listData.get(position).get("evaluateid").toString(), (int)rating); 
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * The handler is created as a field while the activity is built on the main thread, so
	 * handleMessage runs there. Codes -1 and 1 close the screen, 2 only shows a toast, and 3 fills
	 * the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.arg1) {
			case -1:
				CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "请求错误，请重试");
				EvaluationTeacherEditActivity.this.finish(); 
				break;
			case 2:
				CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "网络不可用，请检查网络");
				break;
			case 1:
				CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "无返回数据");
				EvaluationTeacherEditActivity.this.finish(); 
				break;
			case 3:
				JSONObject  obj = (JSONObject) message.obj;
				// When the response has "false" equal to "1", the toast asks for a single teacher
				// and the screen closes without loading any items.
				if(obj.get("false")!=null&&"1".equals(obj.get("false").toString())){
					CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "多选老师评价情况不同，请单选");
					EvaluationTeacherEditActivity.this.finish();
				}else{
					// Every element of "all" must carry level, evaluatename and evaluateid,
					// because each is read with toString. An empty array shows "no data" and
					// closes the screen.
					JSONArray list = (JSONArray)obj.get("all");
					if(list.size()>0){
						for (int i = 0; i < list.size(); i++) {
							JSONObject item = (JSONObject) list.get(i);
							HashMap<String, Object> hashMap=new HashMap<String, Object>();
							hashMap.put("level", item.get("level").toString());// 级别
							hashMap.put("evaluatename", item.get("evaluatename").toString());// 评价名字
							hashMap.put("evaluateid", item.get("evaluateid").toString());//评价项目ID
							listData.add(hashMap);
						}
						adapter.notifyDataSetChanged();
					}else{
						CommonTools.showShortToast(EvaluationTeacherEditActivity.this, "无返回数据");
						EvaluationTeacherEditActivity.this.finish(); 
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
