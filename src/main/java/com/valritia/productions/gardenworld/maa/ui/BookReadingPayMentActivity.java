package com.valritia.productions.gardenworld.maa.ui;

/**
 * 绘本阅读--单本绘本支付界面
 */
public class BookReadingPayMentActivity extends StoryPayMentActivity {
}
