/*
 * Passes data between threads. Producers push items onto a shared list, set the ready flag and
 * wake every thread waiting on the instance lock. A consumer blocks in waitFor until ready is set,
 * then drains the list with pollAllAdditionData, which clears ready again. The list is guarded by
 * a separate lock object, and notifyObject or destory release waiters without adding data.
 */
package com.valritia.standard.common.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步数据传递机制基础类
 * <ul>
 * <li>接收者读取</li>
 * <li>数据的先进先出</li>
 * </ul>
 * <p>
 * 用于实现多处理程序的异步数据传递功能
 * </p>
 *
 */
public class SyncObject implements Serializable {

	private static final long serialVersionUID = 7654333604877749788L;

	static Logger logger = LoggerFactory.getLogger(SyncObject.class);

	private boolean ready = false;

	/**
	 * Items are pushed at the head, so taking from the tail returns the oldest first.
	 */
	private LinkedList syncList = new LinkedList();

	/**
	 * Serves only as the lock for syncList and carries no data itself.
	 */
	private Object additionData = new Object();

	private boolean flag = true;

	private HashSet syncTargets = new HashSet();

	private String name;

	public SyncObject() {
		this("");
	}

	public SyncObject(String name) {
		this.name = name;
	}

	public void addSyncTargets(HashSet syncTargets) {
		this.syncTargets.addAll(syncTargets);
	}

	public boolean areReady() {
		return ready;
	}

	/**
	 * 清楚同步数据队列
	 */
	public void clearTargets() {
		if (syncTargets != null) {
			synchronized (additionData) {
				syncList.clear();
			}
		}
	}

	public synchronized void destory() {
		ready = true;
		notifyAll();
	}

	public String getName() {
		return name;
	}

	public HashSet getSyncTargets() {
		return syncTargets;
	}

	public synchronized boolean isTrue() {
		return flag;
	}

	/**
	 * 唤醒
	 */
	public synchronized void notifyObject() {
		ready = true;
		notifyAll();
	}

	/**
	 * 返回并重置携带的数据
	 *
	 * @return
	 */
	public List pollAllAdditionData() {
		List newList = new ArrayList();
		synchronized (additionData) {
			while (syncList.size() > 0) {
				// Pushing A then B gives a result of [A, B], in arrival order.
				newList.add(syncList.pollLast());
			}
			ready = false;
		}
		return newList;
	}

	/**
	 * 添加数据进入队列并唤醒执行
	 */
	public void pushAdditionDataAndNotifyAll(SyncObjectAdditionData data) {
		synchronized (additionData) {
			syncList.push(data);
		}
		ready = true;
		synchronized (this) {
			notifyAll();
		}
	}

	public synchronized void reset() {
		ready = false;
	}

	public synchronized void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSyncTargets(HashSet syncTargets) {
		if (syncTargets != null) {
			this.syncTargets = syncTargets;
		}
	}

	/**
	 * 等待
	 */
	public synchronized void waitFor() {
		logger.debug("entering waitfor");
		// The loop re-checks ready, so a wakeup without ready set, or a caught interrupt, goes
		// back to waiting.
		while (!ready) {
			try {
				wait();
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
				e.printStackTrace();
			}
		}
		logger.debug("resuming execution");
	}

	/**
	 * 定时等待
	 *
	 * @param t
	 */
	public synchronized void waitFor(long t) {
		// Ignores ready and returns on notify, interrupt or after at most t milliseconds; 0 waits
		// until notified.
		try {
			wait(t);
		} catch (InterruptedException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}
}
