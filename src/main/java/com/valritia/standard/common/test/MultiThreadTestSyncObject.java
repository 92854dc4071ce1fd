/*
 * Synchronized countdown counter: threads call subtraction as they finish, and waitForComplete
 * polls completed every 100 ms until the count is exactly zero.
 */
package com.valritia.standard.common.test;

public class MultiThreadTestSyncObject {
	private int count;
	
	public MultiThreadTestSyncObject (int count) {
		this.count = count;
	}
	
	public synchronized boolean completed () {
		return count == 0;
	}
	
	public synchronized void subtraction () {
		this.count--;
	}
	
	/**
	 * 启动其他线程后不可以直接退出，需要等待其他线程结束
	 */
	public void waitForComplete () {
		while (!this.completed()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
