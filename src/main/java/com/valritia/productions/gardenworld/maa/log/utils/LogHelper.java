package com.valritia.productions.gardenworld.maa.log.utils;

import android.util.Log;

/**
 * Log工具，类似android.util.Log
 */
public class LogHelper {
	private static final int RETURN_NOLOG = -1;

	public static boolean enableDefaultLog;

	/**
	 * Send an INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public static int i(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.i(tag, msg) : RETURN_NOLOG;
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public static int d(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.d(tag, msg) : RETURN_NOLOG;
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public static int e(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.e(tag, msg) : RETURN_NOLOG;
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public static int w(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.w(tag, msg) : RETURN_NOLOG;
	}
}
