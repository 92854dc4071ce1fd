package com.valritia.standard.common.session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 会话管理器（基础类）
 * </p>
 *
 */
public class SessionManager {

	/** The session map. */
	protected Map sessionMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Instantiates a new session manager.
	 */
	protected SessionManager() {

	}

	/**
	 * Cancel session.
	 *
	 * @param sessionKey
	 *            the session key
	 */
	public synchronized void cancelSession(String sessionKey) {
		sessionMap.remove(sessionKey);
	}

	/**
	 * Gets the all.
	 *
	 * @return the all
	 */
	public synchronized Set getAll() {
		// Returns the backing entry view, not a copy. Iterate it while holding sessionMap's lock,
		// as Collections.synchronizedMap requires.
		return sessionMap.entrySet();
	}

	/**
	 * Checks if is living.
	 *
	 * @param sessionKey
	 *            the session key
	 * @return true, if is living
	 */
	public synchronized boolean isLiving(String sessionKey) {
		// Checks presence only; session timeouts are not consulted.
		return sessionMap.containsKey(sessionKey);
	}

	/**
	 * Register session.
	 *
	 * @param sessionKey
	 *            the session key
	 * @param sessionObj
	 *            the session obj
	 */
	public synchronized void registerSession(String sessionKey,
			Object sessionObj) {
		sessionMap.put(sessionKey, sessionObj);
	}
}
