package com.valritia.productions.gardenworld.maa.common.io;

/**
 * 数据行状态：Normal when loaded, Modify once a value was put or removed.
 */
public enum StatusType {
	Normal, Modify
}
