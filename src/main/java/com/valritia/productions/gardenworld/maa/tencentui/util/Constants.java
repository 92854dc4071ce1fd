/*
 * String key names for logout, account, password, icon URL, auto-login, chat info, user info and
 * room values, shared as public constants.
 */
package com.valritia.productions.gardenworld.maa.tencentui.util;

public class Constants {
	public static final String 		LOGOUT = "logout";
	public static final String 		ACCOUNT = "account";
	public static final String 		PWD = "password";
	public static final String		ICON_URL ="icon_url";
	public static final String		AUTO_LOGIN = "auto_login";
	public static final String		CHAT_INFO = "chatInfo";
	public static final String 		USERINFO = "userInfo";
	public static final String 		ROOM = "room";
}
