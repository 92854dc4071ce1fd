package com.valritia.productions.gardenworld.maa.entity;

/**
 * 育儿列表项. Only the element type of an unused list in ResourceFragment; no member is read.
 */
public class YuRrListIInfo {
}
