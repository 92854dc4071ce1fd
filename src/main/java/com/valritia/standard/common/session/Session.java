package com.valritia.standard.common.session;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 系统基础SESSION类
 * </p>
 *
 */
public class Session implements Serializable {

	private static final long serialVersionUID = -1882023536459776314L;

	protected String sessionId = null;

	protected String sessionAddr = null;

	protected Date activedTime = null;

	/**
	 * isLiving reads this as seconds. The default -1 makes isLiving return false right away.
	 */
	int timeoutMins = -1;

	protected boolean living = true;

	protected Object sessionObject = null;

	protected Date lastActive;

	/**
	 * Instantiates a new session.
	 */
	public Session() {
		activedTime = new Date();
		// A separate Date with the same time, so the two fields never share one mutable object.
		lastActive = new Date(activedTime.getTime());
	}

	/**
	 * Instantiates a new session.
	 *
	 * @param sessionId
	 *            the session id
	 * @param sessionAddr
	 *            the session addr
	 */
	public Session(String sessionId, String sessionAddr) {
		this();
		this.sessionId = sessionId;
		this.sessionAddr = sessionAddr;
	}

	/**
	 * Gets the session addr.
	 *
	 * @return the session addr
	 */
	public String getSessionAddr() {
		return sessionAddr;
	}

	/**
	 * Gets the session id.
	 *
	 * @return the session id
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Gets the session object.
	 *
	 * @return the session object
	 */
	public Object getSessionObject() {
		return sessionObject;
	}

	/**
	 * Checks if is living.
	 *
	 * @return true, if is living
	 */
	public boolean isLiving() {
		// 超时值按秒计算
		if (new Date().getTime() - lastActive.getTime() > timeoutMins * 1000) {
			// Recomputed on every call, so keepLiving can revive it. Example: timeoutMins 600
			// gives 600000 ms, and an idle time of 600001 ms marks it dead.
			living = false;
		} else {
			living = true;
		}

		return living;
	}

	/**
	 * Keep living.
	 */
	public void keepLiving() {
		lastActive = new Date();
	}

	/**
	 * Sets the session addr.
	 *
	 * @param sessionAddr
	 *            the new session addr
	 */
	public void setSessionAddr(String sessionAddr) {
		this.sessionAddr = sessionAddr;
	}

	/**
	 * Sets the session id.
	 *
	 * @param sessionId
	 *            the new session id
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Sets the session object.
	 *
	 * @param sessionObject
	 *            the new session object
	 */
	public void setSessionObject(Object sessionObject) {
		this.sessionObject = sessionObject;
	}

	/**
	 * Sets the timeout mins.
	 *
	 * @param timeoutMins
	 *            the new timeout mins
	 */
	public void setTimeoutMins(int timeoutMins) {
		this.timeoutMins = timeoutMins;
	}
}
