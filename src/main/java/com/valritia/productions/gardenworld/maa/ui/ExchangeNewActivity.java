/*
 * Lets the user compose a new topic: pick a receiver from a list fetched from the server, pick a
 * category from arrays passed in the launching intent, type a title and content, then post it to
 * the server. The receiver arrays are filled by an asynchronous response, while category and
 * receiver ids are set by dialog selections; sending is only allowed once both ids are set and the
 * title is non-empty. On a successful post the topic's details go back to the caller in a result
 * intent with FLAG "1"; leaving by back returns FLAG "0" instead.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 
 * 新建主题
 * 
 *
 */

public class ExchangeNewActivity extends BaseActivity {
	
	/**
	 * Formats the send and update times put into the result intent, as year-month-day then 24-hour
	 * hour:minute:second.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private EditText textReceiver;// 收件人
	private EditText textTopic;// 输入邮件主题
	private EditText textContent;// 邮件内容
	private EditText txtcate;// 分类
	
	private Button btnSend;// 发送按钮
	private TextView tvTitle;// 顶部标题

	// 需要发送到服务器的数据
		// 分类id
		private String cateID;
		/**
		 * Stays null until a receiver is picked in the dialog, and the send check refuses to post
		 * while it is null.
		 */
		private String receiverID;
		// select support list for spinner
		private String[] empIDs = null;
		private String[] empNames = null;
		/**
		 * cateIDs and cateNames come from the launching intent's extras and are parallel in the
		 * same way; either may be null if the extra was absent.
		 */
		private String[] cateIDs = null;
		private String[] cateNames = null;
		/**
		 * Sent back to the caller under the key "receiverNames".
		 */
		private String receiverName; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById looks up views, and the category arrays are
		// read before the views so the category dialog has data on first tap.
		setContentView(R.layout.activity_sendmail);
		Intent intent = this.getIntent();
		cateIDs = intent.getStringArrayExtra("cateIDs");
		cateNames = intent.getStringArrayExtra("cateNames");
		findViewById();
		initView();
	}

	/**
	 * 初始化控件并添加监听器
	 */
	@Override
	protected void findViewById() {
		textReceiver = (EditText) findViewById(R.id.receiver);
		textTopic = (EditText) findViewById(R.id.topic);
		textContent = (EditText) findViewById(R.id.mailcontent);
		txtcate = (EditText) findViewById(R.id.txtcate);
    	this.btnSend = (Button) findViewById(R.id.btnOk);
		this.tvTitle = (TextView) findViewById(R.id.tvTitle);
		// One shared listener handles all three views and tells them apart by view id.
		btnSend.setOnClickListener(listener);
		textReceiver.setOnClickListener(listener);
		txtcate.setOnClickListener(listener);
	}
	
	/**
	 * 返回按钮监听
	 * @param view
	 */
	public void onBackBtn(View view){
		Intent data=new Intent();
		// FLAG "0" tells the caller that no topic was created.
		data.putExtra("FLAG", "0");
		this.setResult(Activity.RESULT_OK, data);
		finish();
	}
	

	/***********************************************************************
	 * <Android手机按返回键 响应事件的处理>
	 * @param keyCode
	 * @param event
	 * @return
	 ***********************************************************************/
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Back sets the same FLAG "0" result and finishes, and the key event is still passed to super
	 // afterwards.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 Intent data=new Intent();
		data.putExtra("FLAG", "0");
		this.setResult(Activity.RESULT_OK, data);
		 finish();
	 }
	return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 初始化邮件界面,及其布局
	 */
	@Override
	protected void initView() {
		tvTitle.setText("新建主题");
		// render spinner..
		renderSpinner();
		
	}
   /***********************************************************************
	 * <渲染组合框>
	 ***********************************************************************/
	private void renderSpinner(){
		LoadDatahandler handler =new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse response) {
				
				List<Map<String, Object>> dataMaps = (List<Map<String, Object>>) response.getConcreteDataObject();
				// A null or empty list returns early, so the arrays keep their earlier value (null
				// at first) and the receiver dialog shows its "no receiver" title.
				if (dataMaps == null || dataMaps.size() == 0) {
					return;
				}
				empIDs = new String[dataMaps.size()];
				empNames = new String[dataMaps.size()];
				empIDs[0] = dataMaps.get(0).get("emp_id").toString();
				empNames[0] = dataMaps.get(0).get("emp_name").toString();
				
				// Every row must hold non-null emp_id and emp_name values, because toString is
				// called on each of them.
				for (int i = 0; i < dataMaps.size(); i++) {
					empIDs[i] = dataMaps.get(i).get("emp_id").toString();
					empNames[i] = dataMaps.get(i).get("emp_name").toString();
				}
			}
			
			@Override
			public void onFailure(String arg0, String arg1) {
				// On failure only a toast is shown, and the receiver arrays stay as they were.
				CommonTools.showShortToast(ExchangeNewActivity.this,"没有获取到接收人老师");
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id",baseApplication.getSessionId());
		// The receiver list is requested for the session and for the child currently selected in
		// the application.
		params.add("child_id",BaseApplication.getCurrentChild().getId());
		// 请求接收人
		HttpClientUtil.asyncPost("http://www.nursery-server.example:8091/rest/communicate/query/receivers",params, new GenericResponseHandler(this,handler));
	}
	

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 接收人事件
			if (v.getId() == R.id.receiver) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ExchangeNewActivity.this);
				// The title depends on whether any names were loaded, and when empNames is null
				// the dialog lists no items.
				builder.setTitle((empNames == null || empNames.length == 0) ? "不存在接收人"
						: "选择一个接收人"); // 设置对话框的标题
				builder.setItems(empNames,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped row, so picking the second name (which = 1)
								// stores empIDs[1] and empNames[1].
								receiverID = empIDs[which];
								receiverName = empNames[which];
								textReceiver.setText(receiverName); // 选中后返回所选值
							}
						}).show();
			}

			// 分类 
			else if (v.getId() == R.id.txtcate) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ExchangeNewActivity.this);
				builder.setTitle((cateNames == null || cateNames.length == 0) ? "不存在分类"
						: "选择一个分类"); // 设置对话框的标题
				builder.setItems(cateNames,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same index mapping into the parallel category arrays, so cateIDs
								// must be at least as long as cateNames.
								cateID = cateIDs[which]; // 记录所选分类的id
								txtcate.setText(cateNames[which]); // 选中后返回所选值
							}
						}).show();
			}

			else if (v.getId() == R.id.btnOk) {
				// Content may be empty, and a title made only of spaces passes because it is not
				// trimmed.
				if (cateID == null
						|| receiverID == null
						|| textTopic.getText()
								.toString().equals("")) {
					CommonTools.showShortToast(ExchangeNewActivity.this,
							"请将所有项选填上");
				} else {
				LoadDatahandler handler = new LoadDatahandler(){

					@Override
					public void onSuccess(PssGenericResponse response) {
						Map<String, Object> responseMap = (Map<String, Object>) response.getConcreteDataObject();
						// The presence of communicate_id is the success signal; without it nothing
						// happens and the screen stays open.
						if (responseMap.get("communicate_id")  != null)
						{
							/**
							 * 发布新消息 把结果返回给调用方
							 */
							Intent intent = new Intent();
							// FLAG "1" tells the caller a new topic was created, and its send and
							// update times are both set to the current moment.
							intent.putExtra("FLAG", "1");
							intent.putExtra("cateID", cateID);
							intent.putExtra("title", textTopic.getText().toString());
							intent.putExtra("topicID", CommonTools.getStringByMap(responseMap, "communicate_id"));
							intent.putExtra("sendName", baseApplication.getUsernickname());
							intent.putExtra("sendTime",
									dateFormat.format(System.currentTimeMillis()));
							intent.putExtra("updateTime",
									dateFormat.format(System.currentTimeMillis()));
							intent.putExtra("receiverNames", receiverName);
							intent.putExtra("senderId", baseApplication.getUserid());
							intent.putExtra("receiveId", receiverID);
							intent.putExtra("content", textContent.getText().toString());
							/**
							 * 发布之后 清除所有信息，下次发布就是新的了
							 */
							textReceiver.getText().clear();
							textTopic.getText().clear();
							txtcate.getText().clear();
							textContent.getText().clear();
							CommonTools.showShortToast(ExchangeNewActivity.this,
									"发布成功");
								// The result must be set before finish so the caller receives it.
								setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onFailure(String arg0, String arg1) {
						
					}
					
				};
				RequestParams params = new RequestParams();
				params.add("s_id",baseApplication.getSessionId());
				// The nursery id comes from the current child, and the chosen category id is sent
				// as the communicate type.
				params.add("nursery_id",BaseApplication.getCurrentChild().getNurseryId());
				params.add("communicate_type",cateID);
				params.add("communicate_title", textTopic.getText().toString());
				params.add("communicate_receiver",receiverID);
				params.add("communicatedtl_content",textContent.getText().toString());
					// 发布新主题
				HttpClientUtil.asyncPost("http://www.nursery-server.example:8091/rest/communicate/create/newcommunication",params, new GenericResponseHandler(ExchangeNewActivity.this,handler));
					
			
			} 
			}
		}
	};

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * 转换用户对应的个人信息
	 */
	private Child upDateUIForUserInfo(Bundle savedInstanceState) {
		// savedInstanceState must be non-null; its "id" string is used to look up the child in the
		// application.
		return baseApplication.getChild(savedInstanceState
				.getString("id"));
	}

	
}
