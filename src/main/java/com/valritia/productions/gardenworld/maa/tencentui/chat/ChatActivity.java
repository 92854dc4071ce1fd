package com.valritia.productions.gardenworld.maa.tencentui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单聊. Shows whom the chat is with (the ChatInfo in the "chatInfo" extra) and the text messages
 * that this person sends while the screen is open. One IM listener is added for the whole app
 * and hands the messages to the chat screen last resumed, until it is destroyed.
 */
public class ChatActivity extends BaseActivity {
	private static ChatActivity current;
	private static boolean listening = false;

	private TextView tvTitle;
	private ListView lvMessage;
	private ArrayAdapter<String> adapter;
	private ChatInfo chatInfo;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvMessage = (ListView) findViewById(R.id.lvMessage);
	}

	@Override
	protected void initView() {
		chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
		tvTitle.setText(chatInfo.getChatName());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lvMessage.setAdapter(adapter);
		if (!listening) {
			listening = true;
			TUIKit.addIMEventListener(new IMEventListener() {
				@Override
				public void onNewMessage(V2TIMMessage msg) {
					if (current != null) {
						current.showMessage(msg);
					}
				}
			});
		}
	}

	private void showMessage(V2TIMMessage msg) {
		if (msg.getSender() == null || !msg.getSender().equals(chatInfo.getId())) {
			return;
		}
		String text = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? msg.getTextElem().getText() : "[新消息]";
		adapter.add(dateFormat.format(new Date(msg.getTimestamp() * 1000)) + "  " + text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
