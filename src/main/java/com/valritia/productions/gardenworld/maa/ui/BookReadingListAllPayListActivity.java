package com.valritia.productions.gardenworld.maa.ui;

/**
 * 绘本阅读--全部未购买绘本的缴费列表，在本界面一次支付
 */
public class BookReadingListAllPayListActivity extends StoryListAllPayListActivity {
}
