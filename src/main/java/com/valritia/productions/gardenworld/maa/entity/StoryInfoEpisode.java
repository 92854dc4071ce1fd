package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 故事的一集（BookReadingListDetailInfo.StoryInfoEpisode 的元素）
 */
public class StoryInfoEpisode implements Serializable {

}
