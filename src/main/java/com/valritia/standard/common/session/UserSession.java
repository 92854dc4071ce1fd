/*
 * A Session for a logged-in user. It adds the user id and name, sets of monitored data types and
 * devices, and a map of named SyncObjects used to wake the user's waiting threads. The address is
 * stored as host and port joined by '|', the form isSameMachine compares against. destory clears
 * living, both timestamps and the session object.
 */
package com.valritia.standard.common.session;

import com.valritia.standard.common.lang.SyncObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 用户会话对象
 * </p>
 *
 */
public class UserSession extends Session implements Serializable {

	private static final long serialVersionUID = 622745791506165981L;

	private Set monitoringDataType;

	private Set monitoringDevices;

	int userId = -1;

	String userName = null;

	HashMap syncObjectMap = new HashMap();

	public UserSession(String sessionId) {
		this(sessionId, "", "");
	}

	public UserSession(String sessionId, String userName, String sessionAddr) {
		super(sessionId, sessionAddr);
		this.userName = userName;
	}

	public UserSession(String sessionId, String userName, String host,
			String port) {
		// Joins host and port, so hostA and 8080 give hostA|8080.
		this(sessionId, userName, host + "|" + port);
	}

	public void destory() {
		living = false;
		activedTime = null;
		lastActive = null;
		super.setSessionObject(null);
	}

	public Set getMonitoringDataTypes() {
		return monitoringDataType;
	}

	public Set getMonitoringDevices() {
		return monitoringDevices;
	}

	@Override
	public Object getSessionObject() {
		return super.getSessionObject();
	}

	public SyncObject getSyncObject(String key) {
		return (SyncObject) syncObjectMap.get(key);
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return userName;
	}

	public boolean isSameMachine(String host, String port) {
		return sessionAddr.equals(host + "|" + port);
	}

	public void notifyAllSyncObjects() {
		// Sets each stored SyncObject's ready flag, so threads blocked in its waitFor resume.
		for (Map.Entry entry : (Set<Map.Entry>) syncObjectMap.entrySet()) {
			((SyncObject) entry.getValue()).notifyObject();
		}
	}

	public void putSyncObject(String key, SyncObject syncObj) {
		// Renames the object to its key, and a repeated key replaces the earlier SyncObject.
		syncObj.setName(key);
		syncObjectMap.put(key, syncObj);
	}

	public void setAsyncMonitoringDataTypes(Set monitoringDataTypes) {
		this.monitoringDataType = monitoringDataTypes;
	}

	public void setAsyncMonitoringDevices(Set monitoringDevices) {
		this.monitoringDevices = monitoringDevices;
	}

	@Override
	public void setSessionObject(Object sessionObject) {
		super.setSessionObject(sessionObject);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
