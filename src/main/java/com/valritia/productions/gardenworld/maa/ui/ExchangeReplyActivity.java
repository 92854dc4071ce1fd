/*
 * Shows one conversation topic as a chat list and lets the user post replies to it. The list
 * starts with the topic's opening message from the launching intent, then loads pages of replies
 * from the server. getCommunicationDtl serves the first load, pull-to-refresh and load-more, and
 * its direction argument decides where new rows go in the shared chatList. mapTopic, keyed by
 * reply id, keeps a reply from appearing twice across fetches and sends. ChatAdapter renders
 * chatList, drawing the other side's messages on the left and the user's own on the right.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeReplyActivity extends BaseActivity implements  XListView.IXListViewListener
{
	private EditText contentEditText = null; // 发送内容
	private ChatAdapter chatAdapter = null;// 适配器
	private List<ChatEntity> chatList = new ArrayList<ChatEntity>(); // 信息数据
	private Button sendButton; // 发送按钮
	private TextView textTitle; // 标题
	private ImageView imageView; //头像
	private String topicID; // 主题ID
	/**
	 * Keys are communicatedtl_id values, from fetched rows and from send responses, and only their
	 * presence is checked. The seed entry built from the intent has no id, so it is never recorded
	 * here.
	 */
	private Map<String, Boolean> mapTopic = new HashMap<String, Boolean>(); // 便于控制重复的信息
	private String topic; // 对话主题
	private String content; // 对话内容
	private String senderName; // 发送人
	private String senderTime; // 对话时间
	private String nurseryID; // 幼儿园ID
	private String myImgUrl; // 我的头像
	private String teacherImgUrl; // 老师头像
	private String receiverName; // 接收人名字(老师)
	private DisplayImageOptions ImgOptions; // 图片处理类
	private XListView chatListView; // 列表
	/**
	 * Only onRefresh advances this, and a failed refresh steps it back. For example, two refreshes
	 * move it from 1 to 3, and if the second request fails it returns to 2. The first load and
	 * load-more always ask for page 1 regardless.
	 */
	private int startPage = 1; // 信息加载的起始页
	private int count = 10; // 每页获取的信息条数

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mailchat);
		senderName = baseApplication.getUsernickname(); // 发送人
		// The avatar URL is the download prefix joined to the user's image path; the teacher's URL
		// is built the same way from the intent extra.
		myImgUrl = UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(); // 我的头像
		Intent intent = getIntent();// 得到intent
		topicID = intent.getStringExtra("topicId");// 点击跳转传递过来的值
		topic = intent.getStringExtra("topic");//对话主题
		content =intent.getStringExtra("content");//对话内容
		nurseryID = intent.getStringExtra("nurseryID");//幼儿园ID
		receiverName = intent.getStringExtra("receiverName"); // 接收人名字
		senderTime = intent.getStringExtra("senderTime");//对话时间
		teacherImgUrl =  UrlConstants.DOWNLOAD_IMG + intent.getStringExtra("teacherImg"); // 老师头像
		// Avatars are cached on disk but not in memory, subsampled by powers of two and decoded as
		// RGB_565, which uses two bytes per pixel instead of four.
		ImgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Views, the adapter and the seed entry must exist before initView, because the fetch
		// callback writes to chatList, chatAdapter and chatListView.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById()
	{
		contentEditText = (EditText) findViewById(R.id.chatcontent); // 发送的内容
		sendButton = (Button) findViewById(R.id.sendchatBtn); // 发送按钮
		textTitle = (TextView) findViewById(R.id.newmail);  // 标题
		imageView = (ImageView)findViewById(R.id.imageView1);  // 头像
		// The avatar is a square one-thirteenth of width with integer division, so a width of 1080
		// gives 83 pixels per side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 13, width / 13);    
		imageView.setLayoutParams(params);     
		// The topic's opening message always sits at index 0 and is shown as the user's own
		// message. The refresh path inserts at index 1 so that this entry stays on top.
		ChatEntity entity = new ChatEntity(); // 新建第一条数据
		entity.setChatTime(senderTime);
		entity.setComeMsg(false);
		entity.setUserName(senderName);
		entity.setUserImage(myImgUrl);
		entity.setContent(content);
		chatList.add(entity);
		textTitle.setText(topic); // 标题设置
		sendButton.setOnClickListener(new View.OnClickListener() // 发送按钮的事件
		{
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty string is rejected; text made of spaces is still sent.
				if (!contentEditText.getText().toString().equals(""))
				{
					send();
				}
				else
				{
					CommonTools.showShortToast(ExchangeReplyActivity.this, "内容为空");
				}
			}
		});
		chatListView = (XListView) findViewById(R.id.chatlistview); // 聊天内容列表
		chatAdapter = new ChatAdapter(this, chatList); // 构建聊天列表适配器
		chatListView.setAdapter(chatAdapter);
		// The activity is the listener, so pulling down calls onRefresh and pulling up calls
		// onLoadMore.
		chatListView.setXListViewListener(this);
		chatListView.setPullLoadEnable(true);
		chatListView.setPullRefreshEnable(true);
	}

	@Override
	protected void initView() //创建获取信息列表
	{
		// Direction 0 is the first load, and the empty tip means an empty first page shows an
		// empty toast.
		getCommunicationDtl(nurseryID, topicID, "" + startPage, "" + count, 0, "");
	}
	
	/**
	 * 获取信息列表
	 * @param nurseryID 幼儿园id
	 * @param communicateId 信息通讯id
	 * @param startPage 起始页
	 * @param count 每页信息条数
	 * @param direction 促发数据来源  0：首次获取  1：刷新   -1:加载
	 * @param tip 返回数据为空时的提示
	 */
	@SuppressWarnings("unchecked")
	protected void getCommunicationDtl(String nurseryID, final String communicateId, final String startPage,
			final String count, final Integer direction,final String tip)
	{
		// The callbacks run after the asynchronous post returns. Both of them end by stopping the
		// list's refresh and load-more indicators, whichever gesture started the request.
		LoadDatahandler loadDatahandler = new LoadDatahandler()
		{
			@Override
			public void onSuccess(PssGenericResponse resp)
			{
				if(resp != null && resp.getConcreteDataObject() != null)
				{
					// The payload is expected to be a list of row maps keyed by communicatedtl_*
					// field names.
					List<Map<String, Object>> list = (List<Map<String, Object>>) (resp.getConcreteDataObject());
					if (list.size() > 0)
					{
						switch (direction) // 根据不同的值区分
						{
							// Load-more: rows whose ids have not been seen are appended to the end
							// of the list, keeping their order in the batch.
							case -1:
								List<ChatEntity> newerChats = new ArrayList<ChatEntity>();
								for (int i = 0; i < list.size(); i++)
								{
									Map<String, Object> commnDtl = list.get(i); // 获取Map
									String communicatedtlId = CommonTools.getStringByMap(commnDtl, "communicatedtl_id");
									if (mapTopic.containsKey(communicatedtlId)) // 判断是否包含在内，如果包含，则不处理
									{
										continue;
									}
									ChatEntity entity = new ChatEntity();
									String content = CommonTools.getStringByMap(commnDtl, "communicatedtl_content");// 获取内容
									// The server time must be at least 19 characters long, the
									// length of yyyy-MM-dd HH:mm:ss. Keeping 19 characters makes
									// fetched times match the format used for locally sent
									// messages.
									String time = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtime")
											.substring(0, 19);//截取时间字符串 19个字符
									String sendType = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtype");// 获取类型
									// A send type of "0" marks the user's own reply. Any other
									// value is treated as the teacher's and gets the teacher's
									// avatar and name.
									if (sendType.equals("0"))// 我发出的信息
									{
										entity.setComeMsg(false);
										entity.setUserImage(myImgUrl);
										entity.setUserName(senderName); //发送者名称
									}
									else
									//老师发出的信息
									{
										entity.setComeMsg(true);
										entity.setUserImage(teacherImgUrl);
										entity.setUserName(receiverName); //接收者名称
									}
									entity.setContent(content);
									entity.setChatTime(time);
									newerChats.add(entity);// 加到数组中
									// The id is recorded so that the same reply on a later page,
									// refresh or load is skipped.
									mapTopic.put(communicatedtlId, true);
								}
								// The adapter is notified only when at least one new row was
								// added.
								if(newerChats.size()>0)
								{
									chatList.addAll(newerChats);
									chatAdapter.notifyDataSetChanged();
								}
								break;
							// First load: new rows are appended right after the seed entry, and
							// the adapter is notified even if every row was a duplicate.
							case 0: // 首次获取
								for (int i = 0; i < list.size(); i++)
								{
									ChatEntity entity = new ChatEntity();
									Map<String, Object> commnDtl = list.get(i); // 获取数据
									String communicatedtlId = CommonTools.getStringByMap(commnDtl, "communicatedtl_id");
									String content = CommonTools.getStringByMap(commnDtl, "communicatedtl_content");// 内容
									String time = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtime")
											.substring(0, 19); // 时间，截取前19个字符
									String sendType = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtype");// 类型
									if (mapTopic.containsKey(communicatedtlId)) // 判断是否包含在内，如果包含，则不处理
									{
										continue;
									}
									if (sendType.equals("0")) // 我发出的信息
									{
										entity.setComeMsg(false);
										entity.setUserImage(myImgUrl);
										entity.setUserName(senderName);
									}
									else
									//老师发出的信息
									{
										entity.setComeMsg(true);
										entity.setUserImage(teacherImgUrl);
										entity.setUserName(receiverName);
									}
									entity.setContent(content);
									entity.setChatTime(time);
									chatList.add(entity);
									mapTopic.put(communicatedtlId, true);
								}
								chatAdapter.notifyDataSetChanged(); // 提示改变
								break;
							// Refresh: the new rows go in at index 1, after the seed entry and
							// ahead of every earlier reply. For example, [seed, A, B] plus the
							// batch [X, Y] becomes [seed, X, Y, A, B].
							case 1:
								List<ChatEntity> olderChats = new ArrayList<ChatEntity>();
								for (int i = 0; i < list.size(); i++)
								{
									Map<String, Object> commnDtl = list.get(i); // 获取Map
									String communicatedtlId = CommonTools.getStringByMap(commnDtl, "communicatedtl_id");
									if (mapTopic.containsKey(communicatedtlId)) // 判断是否包含在内，如果包含，则不处理
									{
										continue;
									}
									ChatEntity entity = new ChatEntity();
									String content = CommonTools.getStringByMap(commnDtl, "communicatedtl_content");// 获取内容
									String time = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtime")
											.substring(0, 19);//截取时间字符串 19个字符
									String sendType = CommonTools.getStringByMap(commnDtl, "communicatedtl_sendtype");// 获取类型
									if (sendType.equals("0"))// 我发出的信息
									{
										entity.setComeMsg(false);
										entity.setUserImage(myImgUrl);
										entity.setUserName(senderName); //发送者名称
									}
									else
									//老师发出的信息
									{
										entity.setComeMsg(true);
										entity.setUserImage(teacherImgUrl);
										entity.setUserName(receiverName); //接收者名称
									}
									entity.setContent(content);
									entity.setChatTime(time);
									olderChats.add(entity);// 加到数组中
									mapTopic.put(communicatedtlId, true);
								}
								if(olderChats.size()>0)
								{
									chatList.addAll(1, olderChats);
									chatAdapter.notifyDataSetChanged();
								}
								break;
						}
					}
					else
					{
						// An empty page shows the caller's tip, such as the refresh message that
						// all conversation has been loaded.
						CommonTools.showShortToast(ExchangeReplyActivity.this,tip);
					}
				}
				chatListView.stopLoadMore();
				chatListView.stopRefresh();
			}
			
			@Override
			public void onFailure(String resultCode, String exceptionMsg)
			{
				// Only a refresh changes startPage, so only a refresh rolls it back; the next pull
				// then retries the same page number.
				if (direction == 1)
				{
					ExchangeReplyActivity.this.startPage -= 1;
				}
				chatListView.stopLoadMore();
				chatListView.stopRefresh();
			}
	    };
	    // The query names the session, nursery, topic, page number and page size, with all values
	    // sent as strings.
	    RequestParams params = new RequestParams();
	    params.add("s_id", baseApplication.getSessionId());
	    params.add("nursery_id", this.nurseryID);
	    params.add("communicate_id", topicID);
	    params.add("startpage", startPage);
	    params.add("count", count);
	    HttpClientUtil.asyncPost("http://api.example:8091/rest/communicate/query/communicationdtls",params, new GenericResponseHandler(this,loadDatahandler));
	}
	 
    /**
     * Closes this screen through AppManager, in the same way as the hardware back key.
     */
    public void onBackBtn(View view)
    {
    	AppManager.getInstance().killTopActivity();
    }
    
    /**
     * One chat row. isComeMsg true means the message came from the other side and is drawn on the
     * left.
     */
    public class ChatEntity
	{
		private boolean isComeMsg; // to,from
		private String content;
		private String chatTime;
		private String userName;
		private String userImageUrl;

		public String getUserImage()
		{
			return userImageUrl;
		}

		public void setUserImage(String userImage)
		{
			this.userImageUrl = userImage;
		}

		public String getUserName()
		{
			return userName;
		}

		public void setUserName(String userName)
		{
			this.userName = userName;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getChatTime()
		{
			return chatTime;
		}

		public void setChatTime(String chatTime)
		{
			this.chatTime = chatTime;
		}

		public boolean isComeMsg()
		{
			return isComeMsg;
		}

		public void setComeMsg(boolean isComeMsg)
		{
			this.isComeMsg = isComeMsg;
		}
	}

	/**
	 * The adapter holds the same list object as the activity, so the activity's adds and inserts
	 * followed by notifyDataSetChanged appear here directly.
	 */
	@SuppressLint("InflateParams")
	private class ChatAdapter extends BaseAdapter
	{
		private Context context = null;
		private List<ChatEntity> chatList = null;
		private LayoutInflater inflater = null;
		/**
		 * Android requires view type values to lie between 0 and getViewTypeCount() minus 1, which
		 * these two values do.
		 */
		private int COME_MSG = 0;
		private int TO_MSG = 1;

		public ChatAdapter(Context context, List<ChatEntity> chatList)
		{
			this.context = context;
			this.chatList = chatList;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getCount()
		{
			return chatList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return chatList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are just positions, so they shift whenever refresh inserts rows at index 1.
			return position;
		}

		@Override
		public int getItemViewType(int position)
		{
			if (chatList.get(position).isComeMsg())
			{
				return COME_MSG;
			}
			else
			{
				return TO_MSG;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ChatHolder chatHolder;

			// A new item view is inflated only when there is none to recycle, and its child views
			// are cached in a holder stored as the tag.
			if (convertView == null)
			{
				chatHolder = new ChatHolder();
				convertView = inflater.inflate(R.layout.listview_item_exchange, null);
				chatHolder.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
				chatHolder.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
				chatHolder.tvLeftContent = (TextView) convertView.findViewById(R.id.tvLeftContent);
				chatHolder.tvRightContent = (TextView) convertView.findViewById(R.id.tvRightContent);
				chatHolder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
				chatHolder.tvRightName = (TextView) convertView.findViewById(R.id.tvRightName);
				chatHolder.ivLeftHead = (ImageView) convertView.findViewById(R.id.ivLeftHead);
				chatHolder.ivRightHead = (ImageView) convertView.findViewById(R.id.ivRightHead);
				chatHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(chatHolder);
			}
			else
			{
				chatHolder = (ChatHolder) convertView.getTag();
			}

			// Every item layout holds both a left and a right block. One is shown and the other
			// set to GONE, so a recycled view can serve either message type.
			if (chatList.get(position).isComeMsg())
			{

				chatHolder.layLeft.setVisibility(View.VISIBLE);
				chatHolder.layRight.setVisibility(View.GONE);
				chatHolder.tvLeftContent.setText(chatList.get(position).getContent());
				chatHolder.tvLeftName.setText(chatList.get(position).getUserName());
				// On failure the default head image is shown. On success the bitmap is passed
				// through ImageTool.transformCircle before being set.
				ImageLoader.getInstance().displayImage(chatList.get(position).getUserImage(), 
						chatHolder.ivLeftHead, ImgOptions, new ImageLoadingListener()
					    {
							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason)
							{
								chatHolder.ivLeftHead.setImageResource(R.drawable.defult_head);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage)
							{
								chatHolder.ivLeftHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view)
							{
								
							}
					    });
			}
			else
			{
				chatHolder.layLeft.setVisibility(View.GONE);
				chatHolder.layRight.setVisibility(View.VISIBLE);
				chatHolder.tvRightContent.setText(chatList.get(position).getContent());
				chatHolder.tvRightName.setText(chatList.get(position).getUserName());
				ImageLoader.getInstance().displayImage(chatList.get(position).getUserImage(), 
						chatHolder.ivRightHead, ImgOptions, new ImageLoadingListener()
					    {
							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason)
							{
								chatHolder.ivRightHead.setImageResource(R.drawable.defult_head);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage)
							{
								chatHolder.ivRightHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view)
							{
								
							}
					    });
			}
			// The time line is set for every row, whichever side it is on.
			chatHolder.tvTime.setText(chatList.get(position).getChatTime());
			return convertView;
		}

		private class ChatHolder
		{
			LinearLayout layLeft;
			LinearLayout layRight;
			TextView tvLeftContent;
			TextView tvRightContent;
			TextView tvLeftName;
			TextView tvRightName;
			ImageView ivLeftHead;
			ImageView ivRightHead;
			TextView tvTime;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back closes the activity through AppManager, and the event is still passed on to the
			// superclass.
			case KeyEvent.KEYCODE_BACK:
				AppManager.getInstance().killTopActivity();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 发送回复内容
	 */
	@SuppressWarnings("unchecked")
	private void send()
	{
		// The text is captured now so the success callback can tell whether the user typed more
		// while the request was running.
		final String sentText = contentEditText.getText().toString();
		LoadDatahandler loadDatahandler = new LoadDatahandler()
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(PssGenericResponse resp)
			{
				// The new entry is built locally with the device's current time, formatted to the
				// same 19 characters as fetched rows.
				if(resp != null && resp.getConcreteDataObject() != null)
				{
					Map<String, String> content = (Map<String, String>) resp.getConcreteDataObject();
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					ChatEntity entity = new ChatEntity(); // 新建信息
					entity.setChatTime(simpleDateFormat.format(date));
					entity.setContent(sentText);
					entity.setComeMsg(false);
					entity.setUserName(senderName);
					entity.setUserImage(myImgUrl);
					chatList.add(entity);// 加到数组中
					chatAdapter.notifyDataSetChanged(); // 提示改变
					// Scrolls to the last row so the reply just sent is visible.
					chatListView.setSelection(chatList.size() - 1); // 跳到最后
					// The input is cleared only if it still holds exactly the sent text, so
					// anything typed during the request is kept.
					if (contentEditText.getText().toString().equals(sentText))
					{
						contentEditText.setText(""); // 清空
					}
					// The server's id for the new reply is recorded, so a later refresh or
					// load-more that returns it does not add it a second time.
					mapTopic.put(content.get("communicatedtl_id").toString(), true);
				}
			}
			
			@Override
			public void onFailure(String resultCode, String exceptionMsg)
			{
				// On failure the input is left untouched and the handler's message is shown.
				CommonTools.showShortToast(ExchangeReplyActivity.this,exceptionMsg);
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("nursery_id", nurseryID);
		params.add("communicate_id", topicID);
		params.add("communicatedtl_content", contentEditText.getText().toString());
		HttpClientUtil.asyncPost("http://api.example:8091/rest/communicate/create/communicationdtl",params, 
				new GenericResponseHandler(this,loadDatahandler));
	}

	//刷新
	@Override
	public void onRefresh()
	{
		// Pulling down asks for the next page number, and its rows are inserted at the top of the
		// list below the seed entry.
		startPage += 1;
		getCommunicationDtl(nurseryID, topicID, "" + startPage, "" + count, 1, "全部对话加载完毕");
	}
	
	//加载
	@Override
	public void onLoadMore()
	{
		// Pulling up always requests page 1, and rows already shown are filtered out by mapTopic,
		// so only unseen replies are appended.
		getCommunicationDtl(nurseryID, topicID, "1", "" + count, -1, "已经是最新对话");
	}
}
