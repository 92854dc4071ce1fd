package com.valritia.productions.gardenworld.maa.entity;

/**
 * 乐园  直播视频（NewParkEntity.livevideo 的元素）
 */
public class LiveVideo {

}
