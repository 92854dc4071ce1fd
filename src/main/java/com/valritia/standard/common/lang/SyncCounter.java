/*
 * Keeps an int count that threads raise, lower and read under the instance lock, so each call sees
 * the others' updates.
 */
package com.valritia.standard.common.lang;

import java.io.Serializable;

/**
 * 同步计数器<br>
 * <p>基本功能为带同步机制的计数器</p>
 */
public class SyncCounter implements Serializable {

	private static final long serialVersionUID = -1437499374454715299L;
	private int value = 0;

	public SyncCounter(int initValue) {
		value = initValue;
	}

	public synchronized int getValue() {
		return value;
	}

	public synchronized void plus() {
		value++;
	}

	public synchronized void sub() {
		value--;
	}
}
