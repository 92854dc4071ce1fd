package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 故事标签（BookReadingListDetailInfo.StoryInfoLabel 的元素）
 */
public class StoryInfoLabel implements Serializable {

}
