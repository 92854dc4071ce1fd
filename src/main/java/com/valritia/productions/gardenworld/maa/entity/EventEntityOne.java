package com.valritia.productions.gardenworld.maa.entity;

/**
 * 校园活动的另一种列表项. Declared by the activity list screen but never filled.
 */
public class EventEntityOne {
}
