package com.valritia.standard.common.session;

import com.valritia.standard.common.lang.SyncObject;
import com.valritia.standard.spring.DefaultApplicationContextAware;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.scheduling.annotation.Scheduled;

/**
 * <p>
 * 用户会话管理器
 * </p>
 *
 */
public class UserSessionManager extends SessionManager {

	/** 会话超时时间（单位：秒） */
	private static final int SESSION_TIMEOUT = 10 * 60;

	/** 会话ID随机源 */
	private static final SecureRandom SESSION_RANDOM = new SecureRandom();

	/**
	 * Instantiates a new user session manager.
	 */
	private UserSessionManager() {
		sessionMap = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Generate session id.
	 *
	 * @param param
	 *            the param
	 * @return the string
	 */
	public static String generateSessionId(Object[] param) {
		// Concatenates each param's toString and hashes it with MD5 plus 32 fresh random bytes, so
		// equal params still give different ids. A null element throws NullPointerException.
		MessageDigest md5Server = null;
		StringBuffer sbValue = new StringBuffer();
		for (Object obj : param) {
			sbValue.append(obj.toString());
		}
		byte[] valueBytes = null;
		try {
			valueBytes = sbValue.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		try {
			md5Server = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		md5Server.update(valueBytes);
		byte[] randomBytes = new byte[32];
		SESSION_RANDOM.nextBytes(randomBytes);
		md5Server.update(randomBytes);
		byte[] byteDigest = md5Server.digest();
		StringBuffer md5DigestBuf = new StringBuffer();
		for (byte b : byteDigest) {
			// Each byte is appended as a signed decimal. For example, bytes 0x0A and 0xFF give
			// "10-1", so the id length varies.
			md5DigestBuf.append(b);
		}
		return md5DigestBuf.toString();
	}

	/**
	 * Gets the user session manager.
	 *
	 * @return the user session manager
	 */
	public static UserSessionManager getUserSessionManager() {
		// Returns the bean held in the Spring context rather than building one.
		return DefaultApplicationContextAware.getContext()
				.getBean(UserSessionManager.class);
	}

	/**
	 * Cancel session.
	 *
	 * @param userName
	 *            the user name
	 */
	@Override
	public synchronized void cancelSession(String userName) {
		// The key is the user name, matching registerUserSession. The session is destroyed before
		// it is removed.
		if (sessionMap.containsKey(userName)) {
			((UserSession) sessionMap.get(userName)).destory();
		}
		super.cancelSession(userName);
	}

	/**
	 * Cancel timeout session.
	 */
	@Scheduled(fixedRate = SESSION_TIMEOUT * 1000)
	public synchronized void cancelTimeoutSession() {
		// Runs every SESSION_TIMEOUT * 1000 = 600000 ms. Keys are collected first and removed
		// after the loop, because removing during keySet iteration throws
		// ConcurrentModificationException.
		ArrayList removeList = new ArrayList();
		for (Object name : sessionMap.keySet()) {
			UserSession userSession = (UserSession) sessionMap.get(name);
			if (!userSession.isLiving()) {
				removeList.add(name);
			}
		}

		for (Object userName : removeList) {
			sessionMap.remove(userName);
		}
	}

	/**
	 * Gets the living sessions.
	 *
	 * @return the living sessions
	 */
	public synchronized List getLivingSessions() {
		ArrayList sessions = new ArrayList();
		for (Object userName : sessionMap.keySet()) {
			UserSession userSession = (UserSession) sessionMap.get(userName);
			if (userSession.isLiving()) {
				sessions.add(userSession);
			}
		}
		return sessions;
	}

	public UserSession getSession(String sessionId) {
		// Scans linearly by session id rather than by the user-name key. Returns null when nothing
		// matches.
		synchronized (sessionMap) {
			for (Object userName : sessionMap.keySet()) {
				UserSession userSession = (UserSession) sessionMap.get(userName);
				if (userSession.getSessionId().equals(sessionId)) {
					return userSession;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the session id.
	 *
	 * @param userName
	 *            the user name
	 * @return the session id
	 */
	public synchronized String getSessionID(String userName) {
		return sessionMap.containsKey(userName) ? ((UserSession) sessionMap
				.get(userName)).getSessionId() : null;
	}

	/**
	 * Gets the user session.
	 *
	 * @param userName
	 *            the user name
	 * @return the user session
	 */
	public synchronized UserSession getUserSession(String userName) {
		return (UserSession) sessionMap.get(userName);
	}

	/**
	 * Checks if is living.
	 *
	 * @param userName
	 *            the user name
	 * @return true, if is living
	 */
	@Override
	public synchronized boolean isLiving(String userName) {
		// Absent keys count as not living. Present ones use the session's own timeout check.
		return sessionMap.containsKey(userName) ? ((Session) sessionMap
				.get(userName)).isLiving() : false;
	}

	/**
	 * Keep living.
	 *
	 * @param userName
	 *            the user name
	 */
	public synchronized void keepLiving(String userName) {
		if (sessionMap.containsKey(userName)) {
			((UserSession) sessionMap.get(userName)).keepLiving();
		}
	}

	public UserSession registerUserSession(String sessionId, String userName,
			int userId, String host, String port, SyncObject syncObj) {
		UserSession result = null;

		result = new UserSession(sessionId, userName, host, port);
		// SESSION_TIMEOUT is 600, and Session reads it as seconds: 600 * 1000 = 600000 ms, or ten
		// idle minutes.
		result.setTimeoutMins(SESSION_TIMEOUT);
		result.setUserId(userId);
		// Stored under its current name, which putSyncObject writes back unchanged. A null syncObj
		// throws NullPointerException.
		result.putSyncObject(syncObj.getName(), syncObj);
		// Keyed by user name, so a second registration for the same user replaces the earlier
		// session.
		super.registerSession(userName, result);

		return result;
	}

}
