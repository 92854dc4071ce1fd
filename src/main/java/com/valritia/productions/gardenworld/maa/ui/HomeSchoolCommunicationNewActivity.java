package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.valritia.productions.gardenworld.maa.tencentui.chat.ChatActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;

/**
 * 家校沟通: opens the IM chat with the teacher whose IM account is the "appnum" extra, named by
 * the "name" extra, and closes itself. It shows no view of its own.
 */
public class HomeSchoolCommunicationNewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		ChatInfo info = new ChatInfo();
		info.setType(V2TIMConversation.V2TIM_C2C);
		info.setId(getIntent().getStringExtra("appnum"));
		info.setChatName(getIntent().getStringExtra("name"));
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatInfo", info);
		startActivity(intent);
		finish();
	}
}
