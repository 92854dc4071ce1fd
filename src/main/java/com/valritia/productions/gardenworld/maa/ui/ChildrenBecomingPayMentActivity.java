package com.valritia.productions.gardenworld.maa.ui;

/**
 * 儿童话剧--单个节目支付界面
 */
public class ChildrenBecomingPayMentActivity extends StoryPayMentActivity {
}
